/*
 * Holds one score's performance data as received in a response. score_info carries the score's
 * metadata, layout settings, per-row play positions, note messages and page layout, and rank_info
 * carries ranking rows; cacheTime and mUriList are only set through setters. Field names follow
 * snake_case JSON keys, and @SerializedName maps the Gson key status onto statusX. Many nested
 * types implement Parcelable: each writeToParcel writes its fields in a fixed sequence, and the
 * matching protected Parcel constructor reads them back in that same sequence. The sample MIDI
 * list can arrive only as encrypted text; getSample_midi decrypts and parses it on first use and
 * then caches it in its field.
 */
package com.veldalix.musicroom.model;

import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.veldalix.musicroom.utlis.CryptoUtils;

import java.util.List;

/**
 * Outer holder of one response. score_info and rank_info carry the received data, while cacheTime
 * and mUriList are plain values kept alongside them. This class itself is not Parcelable, so
 * moving a score between Android components goes through ScoreInfoBean, which is.
 */
public class ScoreYanZouEntity extends NormalResult {

    private long cacheTime;//本地数据
    /**
     * The main payload. With Gson's default naming, the JSON key must be score_info, because the
     * field name is used as the key. It stays null when the key is absent, so callers must check
     * it before reaching into settings, play data or pages.
     */
    private ScoreInfoBean score_info;
    /**
     * Ranking rows in the order received. Nothing here sorts or filters them. The list is null,
     * not empty, when the key is missing.
     */
    private List<RankListBean> rank_info;
    private List<String> mUriList;//本地数据

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public List<String> getmUriList() {
        return mUriList;
    }

    public void setmUriList(List<String> mUriList) {
        this.mUriList = mUriList;
    }

    public ScoreInfoBean getScore_info() {
        return score_info;
    }

    public void setScore_info(ScoreInfoBean score_info) {
        this.score_info = score_info;
    }

    public List<RankListBean> getRank_info() {
        return rank_info;
    }

    public void setRank_info(List<RankListBean> rank_info) {
        this.rank_info = rank_info;
    }

    /**
     * A single picture path for a score. ScoreInfoBean.score_pic_list holds these and parcels them
     * with writeTypedList, so this type's CREATOR is what rebuilds them on the other side. The
     * public no-arg constructor lets code build entries directly, which ScoreInfoBean does not
     * allow.
     */
    public static class ScorePicListBean implements Parcelable {

        private String pic_path;

        public ScorePicListBean() {
        }

        /**
         * Reads the single string that writeToParcel wrote. A null pic_path round-trips as null,
         * because Parcel.writeString and readString both carry null.
         */
        protected ScorePicListBean(Parcel in) {
            pic_path = in.readString();
        }

        /**
         * Android looks up a Parcelable's factory through this public static field, which must be
         * named CREATOR. createFromParcel delegates to the Parcel constructor, and newArray only
         * allocates an empty array of the requested size.
         */
        public static final Creator<ScorePicListBean> CREATOR = new Creator<ScorePicListBean>() {
            @Override
            public ScorePicListBean createFromParcel(Parcel in) {
                return new ScorePicListBean(in);
            }

            @Override
            public ScorePicListBean[] newArray(int size) {
                return new ScorePicListBean[size];
            }
        };

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        /**
         * Returns 0 because the object holds no file descriptors. Every Parcelable type in this
         * file returns 0 here.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes only pic_path, so the Parcel constructor must read exactly one string and nothing
         * else.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pic_path);
        }
    }

    /**
     * A ranking row filled from rank_info entries. It does not implement Parcelable, so a row
     * cannot be passed as a Parcelable extra on its own; it travels only inside the outer response
     * object.
     */
    public static class RankListBean {

        /**
         * complete_time is a long, while the time fields in ScoreInfoBean are ints. Code that
         * compares or mixes the two must widen the int side first.
         */
        private long complete_time;
        private String icon;
        private String keyboard;
        private int level;
        private String level_icon;
        private String mobile;
        private String name;
        private int pass_count;
        private int point;
        /**
         * score_id is an int here but a String in ScoreInfoBean. Matching a row to its score needs
         * a conversion, for example comparing String.valueOf(score_id) with
         * ScoreInfoBean.getScore_id().
         */
        private int score_id;
        private int star_num;
        private int student_id;

        public int getPass_count() {
            return pass_count;
        }

        public void setPass_count(int pass_count) {
            this.pass_count = pass_count;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public long getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(long complete_time) {
            this.complete_time = complete_time;
        }

        public String getKeyboard() {
            return keyboard;
        }

        public void setKeyboard(String keyboard) {
            this.keyboard = keyboard;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public String getLevel_icon() {
            return level_icon;
        }

        public void setLevel_icon(String level_icon) {
            this.level_icon = level_icon;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Score metadata plus all playback and layout data for one score. Its only declared
     * constructor is the protected Parcel one, so outside the Parcel path it is created by
     * reflection, as Gson does. The nested lists reuse the nested types below: play_score_info
     * holds PlayScoreInfoBean rows, and play_note_info holds PlayNoteInfoBean rows whose
     * play_notes reuse CompareMidiBean.MsgsBeanX. The Parcel format is one long hand-kept sequence
     * shared by the constructor and writeToParcel.
     */
    public static class ScoreInfoBean implements Parcelable {
        private String show_name;
        /**
         * show_right, show_collection_flag, b_start and a_start are declared first but are
         * parceled near the end, after is_yyjs_score. Where a field sits in the class has no
         * bearing on its parcel position.
         */
        private int show_right;
        private int show_collection_flag;
        private int b_start;
        private int a_start;

        private String poster_path;

        /**
         * video_price and price are doubles and pass through writeDouble and readDouble.
         * Fractional amounts therefore come back bit-for-bit after a parcel round trip.
         */
        private double video_price;

        private int have_video;

        private int have_pay_score;

        private int have_pay_score_video;

        private String yf_reg_name;
        private int is_yyjs_score;
        private int have_download;
        private String xml_name;
        private String b00_syx_md5;
        /**
         * settings, play_segment and correct_parameters are Parcelable objects written with
         * writeParcelable. correct_settings holds a CorrectSettingsBean, which has no Parcel
         * support.
         */
        private SettingsBean settings;
        private SegmentBean play_segment;
        private CorrectParametersBean correct_parameters;
        private CorrectSettingsBean correct_settings;
        /**
         * play_score_info and score_pic_list are typed lists. They are parceled with
         * writeTypedList and rebuilt with the element type's CREATOR.
         */
        private List<PlayScoreInfoBean> play_score_info;
        private List<ScorePicListBean> score_pic_list;

        private String test_teacher;//测试乐谱老师
        private String description;//乐谱描述
        private String teach_poster_path;
        private double price;

        private int search;
        /**
         * Kept as a String, unlike the int score_id in RankListBean. If the JSON has a number
         * here, Gson stores its text, so 123 becomes "123".
         */
        private String score_id;
        private int tempo;
        private String poster_name;
        private String composer;
        private String keyboard;
        private int tone;

        private int music_category;
        private String yf_reg_syx;
        private int ratio;
        private int is_delete;
        private int audition_num;
        private int score_view;
        private int music_type;
        private String yf_mp3_path;
        private int is_weak;
        private String encrypt_b00_syx_path;
        private int weak_type;
        private int admin_id;

        private String yf_mp3_name;
        private int is_protected;
        private int video_id;
        private String b00_name;
        private String name;
        /**
         * ending, intro and breaking share the same start/end int shape but are three separate
         * types. None of them is Parcelable.
         */
        private ScoreYanZouEntity.ScoreInfoBean.EndingBean ending;
        private String arranger;
        private String compare_midi_name;
        private String sample_audio_name;
        private int weight;
        private int score_type;
        private ScoreYanZouEntity.ScoreInfoBean.IntroBean intro;
        private int is_repeat;
        private ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking;
        private int hot_rank;
        private int vip_type;
        private String sample_audio_path;
        private int change_tone;
        private int music_genre;
        /**
         * Gson reads the JSON key status into statusX through this annotation. The Java field can
         * be renamed freely, as long as the annotation keeps the key status.
         */
        @SerializedName("status")
        private int statusX;
        private int publish_time;
        private int update_time;
        private int difficulty;
        private int music_style;
        private int create_time;
        private String encrypt_sample_midi;

        /**
         * Gson's default naming matches keys case-sensitively, so the JSON key must be spelled Id.
         * setId takes a lowercase parameter and assigns it to this field.
         */
        private int Id;

        /**
         * Each entry groups MsgsBeanX messages under a number and a page_number.
         */
        private List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi;

        /**
         * Two levels of lists: the outer list groups inner lists of PagesBean. Reading one entry
         * therefore takes two indexes; for example, getPages().get(0).get(2) is the third entry of
         * the first group.
         */
        private List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pages;

        /**
         * Returns the encrypted text that getSample_midi decrypts. It is the last value in the
         * parcel sequence, so it survives a round trip even when the plain list was never built.
         */
        public String getEncrypt_sample_midi() {
            return encrypt_sample_midi;
        }

        public void setEncrypt_sample_midi(String encrypt_sample_midi) {
            this.encrypt_sample_midi = encrypt_sample_midi;
        }

        /**
         * Rebuilds the object from a Parcel in exactly the order writeToParcel used. Reading is
         * positional, so one swapped or missing line shifts every later value. For example, if
         * tone 2 and music_category 5 were written but their reads were swapped, the copy would
         * get tone 5 and music_category 2. Fields declared further down the class, such as
         * have_favorite, teach_poster_name and sample_midi_name, are assigned here too.
         */
        protected ScoreInfoBean(Parcel in) {
            poster_path = in.readString();
            yf_reg_name = in.readString();
            have_download = in.readInt();
            poster_name = in.readString();
            composer = in.readString();
            keyboard = in.readString();
            tone = in.readInt();
            music_category = in.readInt();
            yf_reg_syx = in.readString();
            ratio = in.readInt();
            is_delete = in.readInt();
            audition_num = in.readInt();
            score_view = in.readInt();
            music_type = in.readInt();
            yf_mp3_path = in.readString();
            xml_name = in.readString();
            b00_syx_md5 = in.readString();
            is_weak = in.readInt();
            test_teacher = in.readString();
            admin_id = in.readInt();
            teach_poster_name = in.readString();
            yf_mp3_name = in.readString();
            name = in.readString();
            show_name = in.readString();
            // readParcelable needs the nested class's loader to find SettingsBean's CREATOR. A
            // null written by writeParcelable reads back as null, so a score without settings
            // stays without them.
            settings = in.readParcelable(SettingsBean.class.getClassLoader());
            have_favorite = in.readInt();
            encrypt_b00_syx_path = in.readString();
            video_price = in.readDouble();
            arranger = in.readString();
            create_time = in.readInt();
            correct_parameters = in.readParcelable(CorrectParametersBean.class.getClassLoader());
            compare_midi_name = in.readString();
            sample_audio_name = in.readString();
            weak_type = in.readInt();
            weight = in.readInt();
            score_type = in.readInt();
            is_repeat = in.readInt();
            b00_name = in.readString();
            hot_rank = in.readInt();
            teach_poster_path = in.readString();
            price = in.readDouble();
            statusX = in.readInt();
            update_time = in.readInt();
            publish_time = in.readInt();
            description = in.readString();
            tempo = in.readInt();
            music_genre = in.readInt();
            vip_type = in.readInt();
            sample_audio_path = in.readString();
            difficulty = in.readInt();
            music_style = in.readInt();
            change_tone = in.readInt();
            search = in.readInt();
            video_id = in.readInt();
            is_protected = in.readInt();
            score_id = in.readString();
            sample_midi_name = in.readString();
            Id = in.readInt();
            // createTypedArrayList rebuilds each element with the given CREATOR. It returns null
            // when a null list was written, so the difference between null and empty is preserved.
            play_score_info = in.createTypedArrayList(PlayScoreInfoBean.CREATOR);
            // Restores sample_midi directly. A copy whose list was already decrypted returns it
            // from getSample_midi without decrypting again. A null here leaves the lazy decryption
            // path in place.
            sample_midi = in.createTypedArrayList(SampleMidiBean.CREATOR);
            score_pic_list = in.createTypedArrayList(ScorePicListBean.CREATOR);
            play_note_info = in.createTypedArrayList(ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean.CREATOR);
            have_pay_score_video = in.readInt();
            have_pay_score = in.readInt();
            have_video = in.readInt();
            is_yyjs_score = in.readInt();
            show_collection_flag = in.readInt();
            b_start = in.readInt();
            a_start = in.readInt();
            show_right = in.readInt();
            // play_segment and encrypt_sample_midi come last in both directions. A new field must
            // be added at the same relative position here and in writeToParcel.
            play_segment = in.readParcelable(SegmentBean.class.getClassLoader());
            encrypt_sample_midi = in.readString();
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        /**
         * Can be null when the response had no segment or the parcel carried a null in its place.
         */
        public SegmentBean getPlay_segment() {
            return play_segment;
        }

        public void setPlay_segment(SegmentBean play_segment) {
            this.play_segment = play_segment;
        }

        /**
         * Factory Android uses to rebuild a ScoreInfoBean from a Parcel, for example when a score
         * is read back from an Intent extra or a Bundle. It calls the protected Parcel
         * constructor.
         */
        public static final Creator<ScoreYanZouEntity.ScoreInfoBean> CREATOR = new Creator<ScoreInfoBean>() {
            @Override
            public ScoreInfoBean createFromParcel(Parcel in) {
                return new ScoreInfoBean(in);
            }

            @Override
            public ScoreInfoBean[] newArray(int size) {
                return new ScoreInfoBean[size];
            }
        };

        public int getShow_collection_flag() {
            return show_collection_flag;
        }

        public void setShow_collection_flag(int show_collection_flag) {
            this.show_collection_flag = show_collection_flag;
        }

        public int getB_start() {
            return b_start;
        }

        public void setB_start(int b_start) {
            this.b_start = b_start;
        }

        public int getA_start() {
            return a_start;
        }

        public void setA_start(int a_start) {
            this.a_start = a_start;
        }

        public int getShow_right() {
            return show_right;
        }

        public void setShow_right(int show_right) {
            this.show_right = show_right;
        }

        /**
         * Writes the fields in the fixed sequence the Parcel constructor reads. flags is passed on
         * to the nested writeParcelable calls, so settings, correct_parameters and play_segment
         * are written under the same flags as this object.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(poster_path);
            dest.writeString(yf_reg_name);
            dest.writeInt(have_download);
            dest.writeString(poster_name);
            dest.writeString(composer);
            dest.writeString(keyboard);
            dest.writeInt(tone);
            dest.writeInt(music_category);
            dest.writeString(yf_reg_syx);
            dest.writeInt(ratio);
            dest.writeInt(is_delete);
            dest.writeInt(audition_num);
            dest.writeInt(score_view);
            dest.writeInt(music_type);
            dest.writeString(yf_mp3_path);
            dest.writeString(xml_name);
            dest.writeString(b00_syx_md5);
            dest.writeInt(is_weak);
            dest.writeString(test_teacher);
            dest.writeInt(admin_id);
            dest.writeString(teach_poster_name);
            dest.writeString(yf_mp3_name);
            dest.writeString(name);
            dest.writeString(show_name);
            dest.writeParcelable(settings, flags);
            dest.writeInt(have_favorite);
            dest.writeString(encrypt_b00_syx_path);
            dest.writeDouble(video_price);
            dest.writeString(arranger);
            dest.writeInt(create_time);
            dest.writeParcelable(correct_parameters, flags);
            dest.writeString(compare_midi_name);
            dest.writeString(sample_audio_name);
            dest.writeInt(weak_type);
            dest.writeInt(weight);
            dest.writeInt(score_type);
            dest.writeInt(is_repeat);
            dest.writeString(b00_name);
            dest.writeInt(hot_rank);
            dest.writeString(teach_poster_path);
            dest.writeDouble(price);
            dest.writeInt(statusX);
            dest.writeInt(update_time);
            dest.writeInt(publish_time);
            dest.writeString(description);
            dest.writeInt(tempo);
            dest.writeInt(music_genre);
            dest.writeInt(vip_type);
            dest.writeString(sample_audio_path);
            dest.writeInt(difficulty);
            dest.writeInt(music_style);
            dest.writeInt(change_tone);
            dest.writeInt(search);
            dest.writeInt(video_id);
            dest.writeInt(is_protected);
            dest.writeString(score_id);
            dest.writeString(sample_midi_name);
            dest.writeInt(Id);
            // writeTypedList writes the list size and then each element's own writeToParcel
            // output. For a null list it writes a marker that createTypedArrayList turns back into
            // null.
            dest.writeTypedList(play_score_info);
            // Writes the sample_midi field itself rather than calling getSample_midi, so nothing
            // is decrypted here. A list that was never decrypted goes out as null, and the
            // receiver can still decrypt later from encrypt_sample_midi, which is written at the
            // end.
            dest.writeTypedList(sample_midi);
            dest.writeTypedList(score_pic_list);
            dest.writeTypedList(play_note_info);
            dest.writeInt(have_pay_score_video);
            dest.writeInt(have_pay_score);
            dest.writeInt(have_video);
            dest.writeInt(is_yyjs_score);
            dest.writeInt(show_collection_flag);
            dest.writeInt(b_start);
            dest.writeInt(a_start);
            dest.writeInt(show_right);
            dest.writeParcelable(play_segment, flags);
            dest.writeString(encrypt_sample_midi);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public List<ScorePicListBean> getScore_pic_list() {
            return score_pic_list;
        }

        public void setScore_pic_list(List<ScorePicListBean> score_pic_list) {
            this.score_pic_list = score_pic_list;
        }

        public int getIs_yyjs_score() {
            return is_yyjs_score;
        }

        public void setIs_yyjs_score(int is_yyjs_score) {
            this.is_yyjs_score = is_yyjs_score;
        }

        public int getHave_pay_score_video() {
            return have_pay_score_video;
        }

        public void setHave_pay_score_video(int have_pay_score_video) {
            this.have_pay_score_video = have_pay_score_video;
        }

        public int getHave_video() {
            return have_video;
        }

        public void setHave_video(int have_video) {
            this.have_video = have_video;
        }

        public int getHave_pay_score() {
            return have_pay_score;
        }

        public void setHave_pay_score(int have_pay_score) {
            this.have_pay_score = have_pay_score;
        }

        /**
         * Declared among the accessors but parceled right after settings; declaration position has
         * no effect on the parcel order.
         */
        private int have_favorite;

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public String getYf_reg_name() {
            return yf_reg_name;
        }

        public void setYf_reg_name(String yf_reg_name) {
            this.yf_reg_name = yf_reg_name;
        }

        public int getHave_download() {
            return have_download;
        }

        public void setHave_download(int have_download) {
            this.have_download = have_download;
        }

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public String getComposer() {
            return composer;
        }

        public void setComposer(String composer) {
            this.composer = composer;
        }

        public String getKeyboard() {
            return keyboard;
        }

        public void setKeyboard(String keyboard) {
            this.keyboard = keyboard;
        }

        public int getTone() {
            return tone;
        }

        public void setTone(int tone) {
            this.tone = tone;
        }

        public int getMusic_category() {
            return music_category;
        }

        public void setMusic_category(int music_category) {
            this.music_category = music_category;
        }

        public String getYf_reg_syx() {
            return yf_reg_syx;
        }

        public void setYf_reg_syx(String yf_reg_syx) {
            this.yf_reg_syx = yf_reg_syx;
        }

        public int getRatio() {
            return ratio;
        }

        public void setRatio(int ratio) {
            this.ratio = ratio;
        }

        public int getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(int is_delete) {
            this.is_delete = is_delete;
        }

        public int getAudition_num() {
            return audition_num;
        }

        public void setAudition_num(int audition_num) {
            this.audition_num = audition_num;
        }

        public int getScore_view() {
            return score_view;
        }

        public void setScore_view(int score_view) {
            this.score_view = score_view;
        }

        public int getMusic_type() {
            return music_type;
        }

        public void setMusic_type(int music_type) {
            this.music_type = music_type;
        }

        public String getYf_mp3_path() {
            return yf_mp3_path;
        }

        public void setYf_mp3_path(String yf_mp3_path) {
            this.yf_mp3_path = yf_mp3_path;
        }

        public String getXml_name() {
            return xml_name;
        }

        public void setXml_name(String xml_name) {
            this.xml_name = xml_name;
        }

        public String getB00_syx_md5() {
            return b00_syx_md5;
        }

        public void setB00_syx_md5(String b00_syx_md5) {
            this.b00_syx_md5 = b00_syx_md5;
        }

        public int getIs_weak() {
            return is_weak;
        }

        public void setIs_weak(int is_weak) {
            this.is_weak = is_weak;
        }

        public String getTest_teacher() {
            return test_teacher;
        }

        public void setTest_teacher(String test_teacher) {
            this.test_teacher = test_teacher;
        }

        public int getAdmin_id() {
            return admin_id;
        }

        public void setAdmin_id(int admin_id) {
            this.admin_id = admin_id;
        }

        public String getTeach_poster_name() {
            return teach_poster_name;
        }

        public void setTeach_poster_name(String teach_poster_name) {
            this.teach_poster_name = teach_poster_name;
        }

        public String getYf_mp3_name() {
            return yf_mp3_name;
        }

        public void setYf_mp3_name(String yf_mp3_name) {
            this.yf_mp3_name = yf_mp3_name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String teach_poster_name;

        /**
         * Can be null when the response had no settings object or a parcel carried null.
         */
        public SettingsBean getSettings() {
            return settings;
        }

        public void setSettings(SettingsBean settings) {
            this.settings = settings;
        }

        public int getHave_favorite() {
            return have_favorite;
        }

        public void setHave_favorite(int have_favorite) {
            this.have_favorite = have_favorite;
        }

        public String getEncrypt_b00_syx_path() {
            return encrypt_b00_syx_path;
        }

        public void setEncrypt_b00_syx_path(String encrypt_b00_syx_path) {
            this.encrypt_b00_syx_path = encrypt_b00_syx_path;
        }

        public double getVideo_price() {
            return video_price;
        }

        public void setVideo_price(double video_price) {
            this.video_price = video_price;
        }

        public String getArranger() {
            return arranger;
        }

        public void setArranger(String arranger) {
            this.arranger = arranger;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public ScoreYanZouEntity.ScoreInfoBean.CorrectParametersBean getCorrect_parameters() {
            return correct_parameters;
        }

        public void setCorrect_parameters(ScoreYanZouEntity.ScoreInfoBean.CorrectParametersBean correct_parameters) {
            this.correct_parameters = correct_parameters;
        }

        public String getCompare_midi_name() {
            return compare_midi_name;
        }

        public void setCompare_midi_name(String compare_midi_name) {
            this.compare_midi_name = compare_midi_name;
        }

        public String getSample_audio_name() {
            return sample_audio_name;
        }

        public void setSample_audio_name(String sample_audio_name) {
            this.sample_audio_name = sample_audio_name;
        }

        public int getWeak_type() {
            return weak_type;
        }

        public void setWeak_type(int weak_type) {
            this.weak_type = weak_type;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getScore_type() {
            return score_type;
        }

        public void setScore_type(int score_type) {
            this.score_type = score_type;
        }

        public ScoreYanZouEntity.ScoreInfoBean.IntroBean getIntro() {
            return intro;
        }

        public void setIntro(ScoreYanZouEntity.ScoreInfoBean.IntroBean intro) {
            this.intro = intro;
        }

        public int getIs_repeat() {
            return is_repeat;
        }

        public void setIs_repeat(int is_repeat) {
            this.is_repeat = is_repeat;
        }

        public String getB00_name() {
            return b00_name;
        }

        public void setB00_name(String b00_name) {
            this.b00_name = b00_name;
        }

        public ScoreYanZouEntity.ScoreInfoBean.BreakingBean getBreaking() {
            return breaking;
        }

        public void setBreaking(ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking) {
            this.breaking = breaking;
        }

        public int getHot_rank() {
            return hot_rank;
        }

        public void setHot_rank(int hot_rank) {
            this.hot_rank = hot_rank;
        }

        public String getTeach_poster_path() {
            return teach_poster_path;
        }

        public void setTeach_poster_path(String teach_poster_path) {
            this.teach_poster_path = teach_poster_path;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public int getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(int publish_time) {
            this.publish_time = publish_time;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getTempo() {
            return tempo;
        }

        public void setTempo(int tempo) {
            this.tempo = tempo;
        }

        public int getMusic_genre() {
            return music_genre;
        }

        public void setMusic_genre(int music_genre) {
            this.music_genre = music_genre;
        }

        public int getVip_type() {
            return vip_type;
        }

        public void setVip_type(int vip_type) {
            this.vip_type = vip_type;
        }

        public String getSample_audio_path() {
            return sample_audio_path;
        }

        public void setSample_audio_path(String sample_audio_path) {
            this.sample_audio_path = sample_audio_path;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public int getMusic_style() {
            return music_style;
        }

        public void setMusic_style(int music_style) {
            this.music_style = music_style;
        }

        public int getChange_tone() {
            return change_tone;
        }

        public void setChange_tone(int change_tone) {
            this.change_tone = change_tone;
        }

        public int getSearch() {
            return search;
        }

        public void setSearch(int search) {
            this.search = search;
        }

        public ScoreYanZouEntity.ScoreInfoBean.EndingBean getEnding() {
            return ending;
        }

        public void setEnding(ScoreYanZouEntity.ScoreInfoBean.EndingBean ending) {
            this.ending = ending;
        }

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public int getIs_protected() {
            return is_protected;
        }

        public void setIs_protected(int is_protected) {
            this.is_protected = is_protected;
        }

        public String getScore_id() {
            return score_id;
        }

        public void setScore_id(String score_id) {
            this.score_id = score_id;
        }

        public String getSample_midi_name() {
            return sample_midi_name;
        }

        public void setSample_midi_name(String sample_midi_name) {
            this.sample_midi_name = sample_midi_name;
        }

        private String sample_midi_name;

        public CorrectSettingsBean getCorrect_settings() {
            return correct_settings;
        }

        public void setCorrect_settings(CorrectSettingsBean correct_settings) {
            this.correct_settings = correct_settings;
        }

        public int getId() {
            return Id;
        }

        /**
         * The lowercase parameter id has a different name from the capitalized field Id, so no
         * this. qualifier is needed.
         */
        public void setId(int id) {
            Id = id;
        }

        public List<PlayScoreInfoBean> getPlay_score_info() {
            return play_score_info;
        }

        public void setPlay_score_info(List<PlayScoreInfoBean> play_score_info) {
            this.play_score_info = play_score_info;
        }

        /**
         * Null until one of four things fills it: Gson binds a plain sample_midi key, a caller
         * uses the setter, a Parcel restores it, or getSample_midi decrypts it. A null value is
         * what tells the getter that decryption is still needed.
         */
        private List<SampleMidiBean> sample_midi;
        /**
         * Rows of PlayNoteInfoBean, parceled through that type's CREATOR. Their play_notes lists
         * reuse CompareMidiBean.MsgsBeanX.
         */
        private List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> play_note_info;

        // lazily decrypts the sample midi list when it was not delivered in plain form
        public List<SampleMidiBean> getSample_midi() {
            // The null check caches the result. After one successful parse, every call returns the
            // same list, and later changes to encrypt_sample_midi have no effect unless
            // setSample_midi(null) is called first.
            if (sample_midi == null) {
                // A new Gson instance is created for each decryption attempt, which happens only
                // while the field is null.
                Gson gson = new Gson();
                // Decrypts encrypt_sample_midi with CryptoUtils.decryptBase64String, using the key
                // string PrefsHelper returns for CACHE_KEY_AES_KEY with AES_KEY as its second
                // argument, then parses the resulting JSON. The anonymous TypeToken subclass keeps
                // the full List<SampleMidiBean> type at runtime, which a plain List.class would
                // lose. Without it, the elements would not become SampleMidiBean objects.
                sample_midi = gson.fromJson(CryptoUtils.decryptBase64String(getEncrypt_sample_midi(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)),
                        new TypeToken<List<SampleMidiBean>>() {
                        }.getType());
            }
            // The result can still be null: Gson returns null for null or empty text. In that case
            // the field stays null and the next call tries decryption again.
            return sample_midi;
        }

        /**
         * Setting a list replaces any decrypted one and stops getSample_midi from decrypting.
         * Setting null makes the next get decrypt again.
         */
        public void setSample_midi(List<SampleMidiBean> sample_midi) {
            this.sample_midi = sample_midi;
        }

        public List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> getPlay_note_info() {
            return play_note_info;
        }

        public void setPlay_note_info(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> play_note_info) {
            this.play_note_info = play_note_info;
        }

        public List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> getCompare_midi() {
            return compare_midi;
        }

        public void setCompare_midi(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi) {
            this.compare_midi = compare_midi;
        }

        public List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> getPages() {
            return pages;
        }

        public void setPages(List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pages) {
            this.pages = pages;
        }

        /**
         * Score-wide layout and timing values: picture size, line and space widths, x and y
         * ratios, tempo, score_type, beat values, staff height, and two string lists for channels
         * and clefs. ScoreInfoBean writes it with writeParcelable and reads it back with
         * readParcelable.
         */
        public static class SettingsBean implements Parcelable {

            private double pic_height;
            private double line_width;
            private double space_width;
            private double pic_width;
            private double y_ratio;
            private double x_ratio;

            /**
             * Reads six doubles, then two ints, then two doubles, two ints and two string lists,
             * mirroring writeToParcel. tempo and the fields after it are declared below the
             * accessors, which Java allows.
             */
            protected SettingsBean(Parcel in) {
                pic_height = in.readDouble();
                line_width = in.readDouble();
                space_width = in.readDouble();
                pic_width = in.readDouble();
                y_ratio = in.readDouble();
                x_ratio = in.readDouble();
                // tempo and score_type are ints placed between the ratio doubles and beat_time.
                // Reading either one with readDouble would consume the wrong amount of data and
                // corrupt every later value.
                tempo = in.readInt();
                score_type = in.readInt();
                beat_time = in.readDouble();
                staff_height = in.readDouble();
                beat_type = in.readInt();
                beat_num = in.readInt();
                // createStringArrayList returns null when writeStringList was given null, so
                // channels and clef_list keep a null state across a parcel.
                channels = in.createStringArrayList();
                clef_list = in.createStringArrayList();
            }

            /**
             * Used through SettingsBean's class loader when ScoreInfoBean calls readParcelable for
             * settings.
             */
            public static final Creator<SettingsBean> CREATOR = new Creator<SettingsBean>() {
                @Override
                public SettingsBean createFromParcel(Parcel in) {
                    return new SettingsBean(in);
                }

                @Override
                public SettingsBean[] newArray(int size) {
                    return new SettingsBean[size];
                }
            };

            public double getPic_height() {
                return pic_height;
            }

            public void setPic_height(double pic_height) {
                this.pic_height = pic_height;
            }

            public double getLine_width() {
                return line_width;
            }

            public void setLine_width(double line_width) {
                this.line_width = line_width;
            }

            public double getSpace_width() {
                return space_width;
            }

            public void setSpace_width(double space_width) {
                this.space_width = space_width;
            }

            public double getPic_width() {
                return pic_width;
            }

            public void setPic_width(double pic_width) {
                this.pic_width = pic_width;
            }

            public double getY_ratio() {
                return y_ratio;
            }

            public void setY_ratio(double y_ratio) {
                this.y_ratio = y_ratio;
            }

            public double getX_ratio() {
                return x_ratio;
            }

            public void setX_ratio(double x_ratio) {
                this.x_ratio = x_ratio;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            /**
             * This tempo is separate from ScoreInfoBean.tempo, SegmentBean.tempo and the per-row
             * tempo fields. Nothing in this class keeps them in step.
             */
            private int tempo;
            private int score_type;
            private double beat_time;
            private double staff_height;
            private int beat_type;
            private int beat_num;
            private List<String> channels;
            private List<String> clef_list;

            public int getScore_type() {
                return score_type;
            }

            public void setScore_type(int score_type) {
                this.score_type = score_type;
            }

            public double getBeat_time() {
                return beat_time;
            }

            public void setBeat_time(double beat_time) {
                this.beat_time = beat_time;
            }

            public double getStaff_height() {
                return staff_height;
            }

            public void setStaff_height(double staff_height) {
                this.staff_height = staff_height;
            }

            public int getBeat_type() {
                return beat_type;
            }

            public void setBeat_type(int beat_type) {
                this.beat_type = beat_type;
            }

            public int getBeat_num() {
                return beat_num;
            }

            public void setBeat_num(int beat_num) {
                this.beat_num = beat_num;
            }

            public List<String> getChannels() {
                return channels;
            }

            public void setChannels(List<String> channels) {
                this.channels = channels;
            }

            public List<String> getClef_list() {
                return clef_list;
            }

            public void setClef_list(List<String> clef_list) {
                this.clef_list = clef_list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the same types in the same order the constructor reads. Changing a double to
             * an int on one side alone would misalign everything after it, since Parcel stores an
             * int in 4 bytes and a double in 8.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(pic_height);
                dest.writeDouble(line_width);
                dest.writeDouble(space_width);
                dest.writeDouble(pic_width);
                dest.writeDouble(y_ratio);
                dest.writeDouble(x_ratio);
                dest.writeInt(tempo);
                dest.writeInt(score_type);
                dest.writeDouble(beat_time);
                dest.writeDouble(staff_height);
                dest.writeInt(beat_type);
                dest.writeInt(beat_num);
                // writeStringList writes the list length and each string, or a null marker, which
                // createStringArrayList reads on the other side.
                dest.writeStringList(channels);
                dest.writeStringList(clef_list);
            }
        }

        /**
         * Three ints, tempo, start and end, held by ScoreInfoBean in play_segment and parceled in
         * that order.
         */
        public static class SegmentBean implements Parcelable{

            private int tempo;
            private int start;
            private int end;

            protected SegmentBean(Parcel in) {
                tempo = in.readInt();
                start = in.readInt();
                // Values are taken as written; nothing here requires start to be below end, so a
                // segment from 8 to 4 comes back unchanged.
                end = in.readInt();
            }

            /**
             * Used when ScoreInfoBean reads play_segment through readParcelable.
             */
            public static final Creator<SegmentBean> CREATOR = new Creator<SegmentBean>() {
                @Override
                public SegmentBean createFromParcel(Parcel in) {
                    return new SegmentBean(in);
                }

                @Override
                public SegmentBean[] newArray(int size) {
                    return new SegmentBean[size];
                }
            };

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(tempo);
                dest.writeInt(start);
                dest.writeInt(end);
            }
        }

        /**
         * Four doubles parceled in the order off_lpercent, on_percent, check_dup_rate,
         * off_rpercent. This differs from the declaration order, and the parcel sequence is the
         * one that must be kept.
         */
        public static class CorrectParametersBean implements Parcelable{

            private double on_percent;
            private double off_lpercent;
            private double off_rpercent;
            private double check_dup_rate;

            public double getOff_lpercent() {
                return off_lpercent;
            }

            /**
             * For example, with off_lpercent 0.1 and on_percent 0.5, the first double read is 0.1
             * and goes to off_lpercent. Reading on_percent first would swap the two values.
             */
            protected CorrectParametersBean(Parcel in) {
                off_lpercent = in.readDouble();
                on_percent = in.readDouble();
                check_dup_rate = in.readDouble();
                off_rpercent = in.readDouble();
            }

            /**
             * Used when ScoreInfoBean reads correct_parameters through readParcelable.
             */
            public static final Creator<CorrectParametersBean> CREATOR = new Creator<CorrectParametersBean>() {
                @Override
                public CorrectParametersBean createFromParcel(Parcel in) {
                    return new CorrectParametersBean(in);
                }

                @Override
                public CorrectParametersBean[] newArray(int size) {
                    return new CorrectParametersBean[size];
                }
            };

            public void setOff_lpercent(double off_lpercent) {
                this.off_lpercent = off_lpercent;
            }

            public double getOn_percent() {
                return on_percent;
            }

            public void setOn_percent(double on_percent) {
                this.on_percent = on_percent;
            }

            public double getCheck_dup_rate() {
                return check_dup_rate;
            }

            public void setCheck_dup_rate(double check_dup_rate) {
                this.check_dup_rate = check_dup_rate;
            }

            public double getOff_rpercent() {
                return off_rpercent;
            }

            public void setOff_rpercent(double off_rpercent) {
                this.off_rpercent = off_rpercent;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(off_lpercent);
                dest.writeDouble(on_percent);
                dest.writeDouble(check_dup_rate);
                dest.writeDouble(off_rpercent);
            }
        }

        /**
         * Six int settings: miss, error, slow_off, slow, fast_off and fast. They are bound from
         * JSON only; this type has no Parcel support. ScoreInfoBean holds it in correct_settings.
         */
        public static class CorrectSettingsBean {

            private int miss;
            private int error;
            private int slow_off;
            private int slow;
            private int fast_off;
            private int fast;

            public int getSlow() {
                return slow;
            }

            public void setSlow(int slow) {
                this.slow = slow;
            }

            public int getFast_off() {
                return fast_off;
            }

            public void setFast_off(int fast_off) {
                this.fast_off = fast_off;
            }

            public int getFast() {
                return fast;
            }

            public void setFast(int fast) {
                this.fast = fast;
            }

            public int getSlow_off() {
                return slow_off;
            }

            public void setSlow_off(int slow_off) {
                this.slow_off = slow_off;
            }

            public int getError() {
                return error;
            }

            public void setError(int error) {
                this.error = error;
            }

            public int getMiss() {
                return miss;
            }

            public void setMiss(int miss) {
                this.miss = miss;
            }
        }

        /**
         * One row of play_score_info. It holds position and size (x, y, height, page), timing
         * (tempo, beat_time, beat_num, beat_type), repeat, ending and start flags as ints, clef
         * strings, and two lists of MlinesBean, mlines and mballs.
         */
        public static class PlayScoreInfoBean implements Parcelable {

            private int is_repeat_backward;
            private int is_repeat_forward;
            private int is_start;
            private int tempo;
            private int number;
            /**
             * page is public while the other fields are private, so it can be read or written
             * directly as well as through getPage and setPage.
             */
            public int page;
            private double beat_time;
            private int is_ending_stop;
            private double y;
            private double x;
            private int beat_type;
            private double height;
            private int is_ending_start;
            private int beat_num;
            private List<MlinesBean> mlines;
            /**
             * Doubles here, whereas PagesBean keeps staff_height_list as strings. Moving values
             * between the two needs parsing or formatting.
             */
            private List<Double> staff_height_list;
            private List<String> clef_list;
            /**
             * mballs uses MlinesBean as its element type, so its entries carry MlinesBean's fields
             * and are parceled through MlinesBean.CREATOR.
             */
            private List<MlinesBean> mballs;

            /**
             * Reads the ints and doubles in writeToParcel's order, then mlines, clef_list and
             * mballs.
             */
            protected PlayScoreInfoBean(Parcel in) {
                is_repeat_backward = in.readInt();
                is_repeat_forward = in.readInt();
                is_start = in.readInt();
                tempo = in.readInt();
                number = in.readInt();
                page = in.readInt();
                beat_time = in.readDouble();
                is_ending_stop = in.readInt();
                y = in.readDouble();
                x = in.readDouble();
                beat_type = in.readInt();
                height = in.readDouble();
                is_ending_start = in.readInt();
                beat_num = in.readInt();
                mlines = in.createTypedArrayList(MlinesBean.CREATOR);
                clef_list = in.createStringArrayList();
                mballs = in.createTypedArrayList(MlinesBean.CREATOR);
            }

            /**
             * Passed to createTypedArrayList when ScoreInfoBean rebuilds play_score_info.
             */
            public static final Creator<PlayScoreInfoBean> CREATOR = new Creator<PlayScoreInfoBean>() {
                @Override
                public PlayScoreInfoBean createFromParcel(Parcel in) {
                    return new PlayScoreInfoBean(in);
                }

                @Override
                public PlayScoreInfoBean[] newArray(int size) {
                    return new PlayScoreInfoBean[size];
                }
            };

            public int getIs_repeat_backward() {
                return is_repeat_backward;
            }

            public void setIs_repeat_backward(int is_repeat_backward) {
                this.is_repeat_backward = is_repeat_backward;
            }

            public int getIs_repeat_forward() {
                return is_repeat_forward;
            }

            public void setIs_repeat_forward(int is_repeat_forward) {
                this.is_repeat_forward = is_repeat_forward;
            }

            public int getIs_start() {
                return is_start;
            }

            public void setIs_start(int is_start) {
                this.is_start = is_start;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public double getBeat_time() {
                return beat_time;
            }

            public void setBeat_time(double beat_time) {
                this.beat_time = beat_time;
            }

            public int getIs_ending_stop() {
                return is_ending_stop;
            }

            public void setIs_ending_stop(int is_ending_stop) {
                this.is_ending_stop = is_ending_stop;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public int getBeat_type() {
                return beat_type;
            }

            public void setBeat_type(int beat_type) {
                this.beat_type = beat_type;
            }

            public double getHeight() {
                return height;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public int getIs_ending_start() {
                return is_ending_start;
            }

            public void setIs_ending_start(int is_ending_start) {
                this.is_ending_start = is_ending_start;
            }

            public int getBeat_num() {
                return beat_num;
            }

            public void setBeat_num(int beat_num) {
                this.beat_num = beat_num;
            }

            public List<MlinesBean> getMlines() {
                return mlines;
            }

            public void setMlines(List<MlinesBean> mlines) {
                this.mlines = mlines;
            }

            public List<Double> getStaff_height_list() {
                return staff_height_list;
            }

            public void setStaff_height_list(List<Double> staff_height_list) {
                this.staff_height_list = staff_height_list;
            }

            public List<String> getClef_list() {
                return clef_list;
            }

            public void setClef_list(List<String> clef_list) {
                this.clef_list = clef_list;
            }

            public List<MlinesBean> getMballs() {
                return mballs;
            }

            public void setMballs(List<MlinesBean> mballs) {
                this.mballs = mballs;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(is_repeat_backward);
                dest.writeInt(is_repeat_forward);
                dest.writeInt(is_start);
                dest.writeInt(tempo);
                dest.writeInt(number);
                dest.writeInt(page);
                dest.writeDouble(beat_time);
                dest.writeInt(is_ending_stop);
                dest.writeDouble(y);
                dest.writeDouble(x);
                dest.writeInt(beat_type);
                dest.writeDouble(height);
                dest.writeInt(is_ending_start);
                dest.writeInt(beat_num);
                dest.writeTypedList(mlines);
                dest.writeStringList(clef_list);
                // mballs is written last, after clef_list, so the constructor reads it last too.
                dest.writeTypedList(mballs);
            }

            /**
             * A mark entry with position (x, y, page), duration, total, ntype, number, tempo and
             * startTime, plus the boolean isTheLastOne. PlayScoreInfoBean uses it for both mlines
             * and mballs.
             */
            public static class MlinesBean implements Parcelable{

                private double duration;
                private double y;
                private int total;
                private int ntype;
                private double x;
                private int page;
                private int number;
                /**
                 * false is also Java's default for a boolean, so an instance gets false whether or
                 * not this initializer runs, until setTheLastOne or data with a matching key
                 * changes it.
                 */
                private boolean isTheLastOne = false;
                private double startTime;
                private int tempo;

                protected MlinesBean(Parcel in) {
                    duration = in.readDouble();
                    y = in.readDouble();
                    total = in.readInt();
                    ntype = in.readInt();
                    x = in.readDouble();
                    page = in.readInt();
                    number = in.readInt();
                    // Parcel stores the flag as one byte, and any nonzero byte reads back as true.
                    // Writing 1 for true and 0 for false therefore gives true and false again.
                    isTheLastOne = in.readByte() != 0;
                    startTime = in.readDouble();
                    tempo = in.readInt();
                }

                public int getTempo() {
                    return tempo;
                }

                public void setTempo(int tempo) {
                    this.tempo = tempo;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public double getStartTime() {
                    return startTime;
                }

                public void setStartTime(double startTime) {
                    this.startTime = startTime;
                }

                /**
                 * The getter has the same name as the field, and the setter is setTheLastOne. Gson
                 * binds by field, so its JSON key would be isTheLastOne.
                 */
                public boolean isTheLastOne() {
                    return isTheLastOne;
                }

                public void setTheLastOne(boolean theLastOne) {
                    isTheLastOne = theLastOne;
                }

                public int getPage() {
                    return page;
                }

                public void setPage(int page) {
                    this.page = page;
                }

                /**
                 * Used for both the mlines and mballs lists, since both hold MlinesBean.
                 */
                public static final Creator<MlinesBean> CREATOR = new Creator<MlinesBean>() {
                    @Override
                    public MlinesBean createFromParcel(Parcel in) {
                        return new MlinesBean(in);
                    }

                    @Override
                    public MlinesBean[] newArray(int size) {
                        return new MlinesBean[size];
                    }
                };

                public double getDuration() {
                    return duration;
                }

                public void setDuration(double duration) {
                    this.duration = duration;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public int getNtype() {
                    return ntype;
                }

                public void setNtype(int ntype) {
                    this.ntype = ntype;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes in the constructor's order, with startTime and tempo following the flag
                 * byte.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeDouble(duration);
                    dest.writeDouble(y);
                    dest.writeInt(total);
                    dest.writeInt(ntype);
                    dest.writeDouble(x);
                    dest.writeInt(page);
                    dest.writeInt(number);
                    dest.writeByte((byte) (isTheLastOne ? 1 : 0));
                    dest.writeDouble(startTime);
                    dest.writeInt(tempo);
                }
            }

            /**
             * Holds duration, y, total, ntype and x, with the same names and types as part of
             * MlinesBean. It has no page, number, tempo or Parcel support.
             */
            public static class MballsBean {

                private double duration;
                private double y;
                private int total;
                private int ntype;
                private double x;

                public double getDuration() {
                    return duration;
                }

                public void setDuration(double duration) {
                    this.duration = duration;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public int getNtype() {
                    return ntype;
                }

                public void setNtype(int ntype) {
                    this.ntype = ntype;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }
            }
        }

        /**
         * One row of play_note_info. It has position, timing and clef data, plus play_notes, a
         * list of lists of CompareMidiBean.MsgsBeanX.
         */
        public static class PlayNoteInfoBean implements Parcelable{

            private int beat_num;
            private int tempo;
            private int number;
            private double height;
            private double beat_time;
            private double y;
            private double x;
            private int beat_type;
            private int is_start;
            private int page;
            private List<String> clef_list;

            private List<Double> staff_height_list;
            /**
             * Two levels deep: play_notes.get(i) is one list of MsgsBeanX messages, so a single
             * message is play_notes.get(i).get(j).
             */
            private List<List<CompareMidiBean.MsgsBeanX>> play_notes;

            /**
             * Reads the scalar fields and clef_list in writeToParcel's order: three values, then
             * four doubles, then three ints, then the list.
             */
            protected PlayNoteInfoBean(Parcel in) {
                beat_num = in.readInt();
                tempo = in.readInt();
                number = in.readInt();
                height = in.readDouble();
                beat_time = in.readDouble();
                y = in.readDouble();
                x = in.readDouble();
                beat_type = in.readInt();
                is_start = in.readInt();
                page = in.readInt();
                clef_list = in.createStringArrayList();
            }

            /**
             * Rebuilds the play_note_info rows in ScoreInfoBean's Parcel constructor.
             */
            public static final Creator<PlayNoteInfoBean> CREATOR = new Creator<PlayNoteInfoBean>() {
                @Override
                public PlayNoteInfoBean createFromParcel(Parcel in) {
                    return new PlayNoteInfoBean(in);
                }

                @Override
                public PlayNoteInfoBean[] newArray(int size) {
                    return new PlayNoteInfoBean[size];
                }
            };

            public int getBeat_num() {
                return beat_num;
            }

            public void setBeat_num(int beat_num) {
                this.beat_num = beat_num;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public double getHeight() {
                return height;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public double getBeat_time() {
                return beat_time;
            }

            public void setBeat_time(double beat_time) {
                this.beat_time = beat_time;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public int getBeat_type() {
                return beat_type;
            }

            public void setBeat_type(int beat_type) {
                this.beat_type = beat_type;
            }

            public int getIs_start() {
                return is_start;
            }

            public void setIs_start(int is_start) {
                this.is_start = is_start;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public List<Double> getStaff_height_list() {
                return staff_height_list;
            }

            public void setStaff_height_list(List<Double> staff_height_list) {
                this.staff_height_list = staff_height_list;
            }

            public List<List<CompareMidiBean.MsgsBeanX>> getPlay_notes() {
                return play_notes;
            }

            public void setPlay_notes(List<List<CompareMidiBean.MsgsBeanX>> play_notes) {
                this.play_notes = play_notes;
            }

            public List<String> getClef_list() {
                return clef_list;
            }

            public void setClef_list(List<String> clef_list) {
                this.clef_list = clef_list;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(beat_num);
                dest.writeInt(tempo);
                dest.writeInt(number);
                dest.writeDouble(height);
                dest.writeDouble(beat_time);
                dest.writeDouble(y);
                dest.writeDouble(x);
                dest.writeInt(beat_type);
                dest.writeInt(is_start);
                dest.writeInt(page);
                dest.writeStringList(clef_list);
            }
        }

        /**
         * A number plus a list of MsgsBean messages. getSample_midi produces these from decrypted
         * JSON, and ScoreInfoBean parcels them with writeTypedList.
         */
        public static class SampleMidiBean implements Parcelable {

            private int number;
            private List<MsgsBean> msgs;

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public List<MsgsBean> getMsgs() {
                return msgs;
            }

            public void setMsgs(List<MsgsBean> msgs) {
                this.msgs = msgs;
            }

            /**
             * Reads number first, then rebuilds msgs through MsgsBean.CREATOR. A null msgs list
             * comes back null.
             */
            protected SampleMidiBean(Parcel in) {
                number = in.readInt();
                msgs = in.createTypedArrayList(MsgsBean.CREATOR);
            }

            /**
             * Rebuilds the sample_midi list in ScoreInfoBean's Parcel constructor.
             */
            public static final Creator<SampleMidiBean> CREATOR = new Creator<SampleMidiBean>() {
                @Override
                public SampleMidiBean createFromParcel(Parcel in) {
                    return new SampleMidiBean(in);
                }

                @Override
                public SampleMidiBean[] newArray(int size) {
                    return new SampleMidiBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(number);
                dest.writeTypedList(msgs);
            }

            /**
             * Five values per message: mtype, data and channel as strings, and start and time as
             * doubles.
             */
            public static class MsgsBean implements Parcelable{

                private String mtype;
                private double start;
                private String data;
                private String channel;
                private double time;

                /**
                 * Reads in the order string, double, string, string, double, mirroring
                 * writeToParcel.
                 */
                protected MsgsBean(Parcel in) {
                    mtype = in.readString();
                    start = in.readDouble();
                    data = in.readString();
                    channel = in.readString();
                    time = in.readDouble();
                }

                /**
                 * Rebuilds the msgs entries inside SampleMidiBean.
                 */
                public static final Creator<MsgsBean> CREATOR = new Creator<MsgsBean>() {
                    @Override
                    public MsgsBean createFromParcel(Parcel in) {
                        return new MsgsBean(in);
                    }

                    @Override
                    public MsgsBean[] newArray(int size) {
                        return new MsgsBean[size];
                    }
                };

                public String getMtype() {
                    return mtype;
                }

                public void setMtype(String mtype) {
                    this.mtype = mtype;
                }

                public double getStart() {
                    return start;
                }

                public void setStart(double start) {
                    this.start = start;
                }

                public String getData() {
                    return data;
                }

                public void setData(String data) {
                    this.data = data;
                }

                public String getChannel() {
                    return channel;
                }

                public void setChannel(String channel) {
                    this.channel = channel;
                }

                public double getTime() {
                    return time;
                }

                public void setTime(double time) {
                    this.time = time;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(mtype);
                    dest.writeDouble(start);
                    dest.writeString(data);
                    dest.writeString(channel);
                    dest.writeDouble(time);
                }
            }
        }

        /**
         * Groups MsgsBeanX messages under a number and a page_number. It is not Parcelable itself,
         * though its message type is.
         */
        public static class CompareMidiBean {

            private int number;
            private List<MsgsBeanX> msgs;
            /**
             * An int alongside number, bound from the JSON key page_number.
             */
            private int page_number;

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public int getPage_number() {
                return page_number;
            }

            public void setPage_number(int page_number) {
                this.page_number = page_number;
            }

            public List<MsgsBeanX> getMsgs() {
                return msgs;
            }

            public void setMsgs(List<MsgsBeanX> msgs) {
                this.msgs = msgs;
            }

            /**
             * A mutable message used in compare_midi and in PlayNoteInfoBean.play_notes. Its
             * fields are public and also wrapped by accessors, so direct writes and setter calls
             * change the same field. Besides the received values, it carries values recorded
             * during play, such as touchTime, lineX, up_y, down_y, zhifaLeft and zhifaTop, and all
             * of these travel through a Parcel.
             */
            public static class MsgsBeanX implements Parcelable {

                public String mtype;
                public double start;
                public String data;
                public String channel;
                public double time;

                //上一次随音下落后，小节线重置的flag
                public double flagY;

                public int getNote() {
                    return note;
                }

                public void setNote(int note) {
                    this.note = note;
                }

                /**
                 * An int field, separate from data, which is a String; neither is derived from the
                 * other in this class.
                 */
                public int note;

                /**
                 * Reads 20 values in writeToParcel's order: strings and ints first, then doubles,
                 * the long touchTime in eighth place, and four floats at the end.
                 */
                protected MsgsBeanX(Parcel in) {
                    mtype = in.readString();
                    dtype = in.readString();
                    ntype = in.readInt();
                    start = in.readDouble();
                    data = in.readString();
                    channel = in.readString();
                    time = in.readDouble();
                    // touchTime is the only long in the sequence, so it is read with readLong to
                    // match writeLong.
                    touchTime = in.readLong();
                    y = in.readDouble();
                    x = in.readDouble();
                    note = in.readInt();
                    cpi = in.readInt();
                    status = in.readInt();
                    number = in.readInt();
                    page = in.readInt();
                    lineX = in.readDouble();
                    // up_y through zhifaTop are floats and go through readFloat and writeFloat,
                    // while lineX, x and y are doubles. Keep each read matched to its write type.
                    up_y = in.readFloat();
                    down_y = in.readFloat();
                    zhifaLeft = in.readFloat();
                    zhifaTop = in.readFloat();
                }

                /**
                 * Rebuilds a MsgsBeanX from the 20-value sequence the Parcel constructor reads.
                 */
                public static final Creator<MsgsBeanX> CREATOR = new Creator<MsgsBeanX>() {
                    @Override
                    public MsgsBeanX createFromParcel(Parcel in) {
                        return new MsgsBeanX(in);
                    }

                    @Override
                    public MsgsBeanX[] newArray(int size) {
                        return new MsgsBeanX[size];
                    }
                };

                /**
                 * The order must stay the same as in the constructor. Putting writeFloat where
                 * writeDouble was expected would shift every later value, because a float takes 4
                 * bytes and a double 8.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(mtype);
                    dest.writeString(dtype);
                    dest.writeInt(ntype);
                    dest.writeDouble(start);
                    dest.writeString(data);
                    dest.writeString(channel);
                    dest.writeDouble(time);
                    dest.writeLong(touchTime);
                    dest.writeDouble(y);
                    dest.writeDouble(x);
                    dest.writeInt(note);
                    dest.writeInt(cpi);
                    dest.writeInt(status);
                    dest.writeInt(number);
                    dest.writeInt(page);
                    dest.writeDouble(lineX);
                    dest.writeFloat(up_y);
                    dest.writeFloat(down_y);
                    dest.writeFloat(zhifaLeft);
                    dest.writeFloat(zhifaTop);
                }

                /**
                 * Public no-arg constructor, so code can create a message and fill its public
                 * fields. Until then the fields hold Java defaults: null for strings, 0 for ints
                 * and longs, 0.0 for floating types.
                 */
                public MsgsBeanX() {

                }

                public float getZhifaLeft() {
                    return zhifaLeft;
                }

                public void setZhifaLeft(float zhifaLeft) {
                    this.zhifaLeft = zhifaLeft;
                }

                public float getZhifaTop() {
                    return zhifaTop;
                }

                public void setZhifaTop(float zhifaTop) {
                    this.zhifaTop = zhifaTop;
                }

                //记录时间
                public long touchTime;
                public int page;
                //记录小节线X点位置
                public double lineX;
                //记录按下琴键时的y坐标
                public float up_y;
                //记录松开琴键时的y坐标
                public float down_y;
                //记录zhifa的坐标
                public float zhifaLeft;
                public float zhifaTop;

                public String dtype;
                public int ntype;
                public int number;

                public double y;
                public double x;
                public int cpi;
                public int status;

                @Override
                public int describeContents() {
                    return 0;
                }

                public int getCpi() {
                    return cpi;
                }

                public void setCpi(int cpi) {
                    this.cpi = cpi;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getMtype() {
                    return mtype;
                }

                public void setMtype(String mtype) {
                    this.mtype = mtype;
                }

                public double getStart() {
                    return start;
                }

                public void setStart(double start) {
                    this.start = start;
                }

                public String getData() {
                    return data;
                }

                public void setData(String data) {
                    this.data = data;
                }

                public String getChannel() {
                    return channel;
                }

                public void setChannel(String channel) {
                    this.channel = channel;
                }

                public double getTime() {
                    return time;
                }

                public void setTime(double time) {
                    this.time = time;
                }

                public String getDtype() {
                    return dtype;
                }

                public void setDtype(String dtype) {
                    this.dtype = dtype;
                }

                public int getNtype() {
                    return ntype;
                }

                public void setNtype(int ntype) {
                    this.ntype = ntype;
                }

                public int getNumber() {
                    return number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public long getTouchTime() {
                    return touchTime;
                }

                public void setTouchTime(long touchTime) {
                    this.touchTime = touchTime;
                }

                public int getPage() {
                    return page;
                }

                public void setPage(int page) {
                    this.page = page;
                }

                public double getLineX() {
                    return lineX;
                }

                public void setLineX(double lineX) {
                    this.lineX = lineX;
                }

                public float getUp_y() {
                    return up_y;
                }

                public void setUp_y(float up_y) {
                    this.up_y = up_y;
                }

                public float getDown_y() {
                    return down_y;
                }

                public void setDown_y(float down_y) {
                    this.down_y = down_y;
                }

                public double getFlagY() {
                    return flagY;
                }

                public void setFlagY(double flagY) {
                    this.flagY = flagY;
                }
            }
        }

        /**
         * Two ints, start and end, held in ScoreInfoBean.ending. It is bound from JSON only and is
         * not Parcelable.
         */
        public static class EndingBean {

            private int start;//开始差值小节数
            private int end;//结束差值小节数

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }
        }

        /**
         * Same start/end shape as EndingBean, held in ScoreInfoBean.breaking. Because it is a
         * separate type, values move between the two only by copying each field.
         */
        public static class BreakingBean {

            private int start;
            private int end;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }
        }

        /**
         * Same start/end shape again, held in ScoreInfoBean.intro and bound from JSON only.
         */
        public static class IntroBean {

            private int start;
            private int end;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }
        }

        /**
         * An entry in the nested pages lists. It holds position and size (x, y, width, height),
         * timing, repeat, ending and start flags, the staff1, staff2 and staff3 lists, and string
         * lists for staff heights, clefs and cm_index. It is Parcelable, although only staff2's
         * element type is.
         */
        public static class PagesBean implements Parcelable {

            private int is_repeat_backward;
            private int is_repeat_forward;
            private double beat_time;
            private int beat_num;
            private int tempo;
            private int number;
            private double height;
            private double width;
            private double y;
            private double x;
            private int beat_type;
            private int is_ending_stop;
            private int is_ending_start;
            private int is_start;
            private List<ScoreYanZouEntity.ScoreInfoBean.PagesBean.Staff1Bean> staff1;
            private List<ScoreYanZouEntity.ScoreInfoBean.PagesBean.Staff2Bean> staff2;
            /**
             * Declared as List<?>, so Gson has no element type to bind to and fills it with
             * generic objects such as maps, lists, strings and doubles. Callers must inspect or
             * cast each entry.
             */
            private List<?> staff3;
            /**
             * Strings here, but doubles in PlayScoreInfoBean and PlayNoteInfoBean. Gson stores a
             * JSON number's text in a String element, so parse it before doing arithmetic:
             * Double.parseDouble("12.5") gives 12.5.
             */
            private List<String> staff_height_list;
            private List<String> clef_list;
            private List<String> cm_index;

            /**
             * Reads 14 scalars, then staff_height_list, staff2, clef_list and cm_index, mirroring
             * writeToParcel.
             */
            protected PagesBean(Parcel in) {
                is_repeat_backward = in.readInt();
                is_repeat_forward = in.readInt();
                beat_time = in.readDouble();
                beat_num = in.readInt();
                tempo = in.readInt();
                number = in.readInt();
                height = in.readDouble();
                width = in.readDouble();
                y = in.readDouble();
                x = in.readDouble();
                beat_type = in.readInt();
                is_ending_stop = in.readInt();
                is_ending_start = in.readInt();
                is_start = in.readInt();
                staff_height_list = in.createStringArrayList();
                // Rebuilds staff2 through Staff2Bean.CREATOR; staff2 is the one staff list whose
                // elements are Parcelable.
                staff2 = in.createTypedArrayList(Staff2Bean.CREATOR);
                clef_list = in.createStringArrayList();
                cm_index = in.createStringArrayList();
            }

            /**
             * Rebuilds a single PagesBean. The pages field in ScoreInfoBean that holds these is a
             * list of lists.
             */
            public static final Creator<PagesBean> CREATOR = new Creator<PagesBean>() {
                @Override
                public PagesBean createFromParcel(Parcel in) {
                    return new PagesBean(in);
                }

                @Override
                public PagesBean[] newArray(int size) {
                    return new PagesBean[size];
                }
            };

            public int getIs_repeat_backward() {
                return is_repeat_backward;
            }

            public void setIs_repeat_backward(int is_repeat_backward) {
                this.is_repeat_backward = is_repeat_backward;
            }

            public int getIs_repeat_forward() {
                return is_repeat_forward;
            }

            public void setIs_repeat_forward(int is_repeat_forward) {
                this.is_repeat_forward = is_repeat_forward;
            }

            public double getBeat_time() {
                return beat_time;
            }

            public void setBeat_time(double beat_time) {
                this.beat_time = beat_time;
            }

            public int getBeat_num() {
                return beat_num;
            }

            public void setBeat_num(int beat_num) {
                this.beat_num = beat_num;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }

            public double getHeight() {
                return height;
            }

            public void setHeight(double height) {
                this.height = height;
            }

            public double getWidth() {
                return width;
            }

            public void setWidth(double width) {
                this.width = width;
            }

            public double getY() {
                return y;
            }

            public void setY(double y) {
                this.y = y;
            }

            public double getX() {
                return x;
            }

            public void setX(double x) {
                this.x = x;
            }

            public int getBeat_type() {
                return beat_type;
            }

            public void setBeat_type(int beat_type) {
                this.beat_type = beat_type;
            }

            public int getIs_ending_stop() {
                return is_ending_stop;
            }

            public void setIs_ending_stop(int is_ending_stop) {
                this.is_ending_stop = is_ending_stop;
            }

            public int getIs_ending_start() {
                return is_ending_start;
            }

            public void setIs_ending_start(int is_ending_start) {
                this.is_ending_start = is_ending_start;
            }

            public int getIs_start() {
                return is_start;
            }

            public void setIs_start(int is_start) {
                this.is_start = is_start;
            }

            public List<?> getStaff3() {
                return staff3;
            }

            public void setStaff3(List<?> staff3) {
                this.staff3 = staff3;
            }

            public List<String> getStaff_height_list() {
                return staff_height_list;
            }

            public void setStaff_height_list(List<String> staff_height_list) {
                this.staff_height_list = staff_height_list;
            }

            public List<Staff2Bean> getStaff2() {
                return staff2;
            }

            public void setStaff2(List<Staff2Bean> staff2) {
                this.staff2 = staff2;
            }

            public List<String> getClef_list() {
                return clef_list;
            }

            public void setClef_list(List<String> clef_list) {
                this.clef_list = clef_list;
            }

            public List<String> getCm_index() {
                return cm_index;
            }

            public void setCm_index(List<String> cm_index) {
                this.cm_index = cm_index;
            }

            public List<Staff1Bean> getStaff1() {
                return staff1;
            }

            public void setStaff1(List<Staff1Bean> staff1) {
                this.staff1 = staff1;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(is_repeat_backward);
                dest.writeInt(is_repeat_forward);
                dest.writeDouble(beat_time);
                dest.writeInt(beat_num);
                dest.writeInt(tempo);
                dest.writeInt(number);
                dest.writeDouble(height);
                dest.writeDouble(width);
                dest.writeDouble(y);
                dest.writeDouble(x);
                dest.writeInt(beat_type);
                dest.writeInt(is_ending_stop);
                dest.writeInt(is_ending_start);
                dest.writeInt(is_start);
                dest.writeStringList(staff_height_list);
                dest.writeTypedList(staff2);
                dest.writeStringList(clef_list);
                dest.writeStringList(cm_index);
            }

            /**
             * One element of staff1. accidental, clef, dtype, stem, tie and staccato are strings;
             * it also has positions, duration, voice, staff, end and a nested PitchBeanX. It is
             * bound from JSON only. Unlike Staff2Bean, it has a dtype field.
             */
            public static class Staff1Bean {

                private String accidental;
                private double defaultx;
                private String clef;
                private String dtype;
                private int defaulty;
                private int ntype;
                private String stem;
                private double start;
                private ScoreYanZouEntity.ScoreInfoBean.PagesBean.Staff1Bean.PitchBeanX pitch;
                private int duration;
                private String tie;
                private int voice;
                private String staccato;
                private double y;
                private double x;
                private int end;
                private int staff;
                private double stemy;
                /**
                 * Same status-to-statusX mapping as in ScoreInfoBean, through the same annotation.
                 */
                @SerializedName("status")
                private int statusX;

                public int getStatusX() {
                    return statusX;
                }

                public void setStatusX(int statusX) {
                    this.statusX = statusX;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public int getEnd() {
                    return end;
                }

                public void setEnd(int end) {
                    this.end = end;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public String getAccidental() {
                    return accidental;
                }

                public void setAccidental(String accidental) {
                    this.accidental = accidental;
                }

                public String getClef() {
                    return clef;
                }

                public void setClef(String clef) {
                    this.clef = clef;
                }

                public String getDtype() {
                    return dtype;
                }

                public void setDtype(String dtype) {
                    this.dtype = dtype;
                }

                public int getNtype() {
                    return ntype;
                }

                public void setNtype(int ntype) {
                    this.ntype = ntype;
                }

                public String getStem() {
                    return stem;
                }

                public void setStem(String stem) {
                    this.stem = stem;
                }

                public double getStart() {
                    return start;
                }

                public void setStart(double start) {
                    this.start = start;
                }

                public String getStaccato() {
                    return staccato;
                }

                public void setStaccato(String staccato) {
                    this.staccato = staccato;
                }

                public double getStemy() {
                    return stemy;
                }

                public void setStemy(double stemy) {
                    this.stemy = stemy;
                }

                public Staff1Bean.PitchBeanX getPitch() {
                    return pitch;
                }

                public void setPitch(Staff1Bean.PitchBeanX pitch) {
                    this.pitch = pitch;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public String getTie() {
                    return tie;
                }

                public void setTie(String tie) {
                    this.tie = tie;
                }

                public int getVoice() {
                    return voice;
                }

                public void setVoice(int voice) {
                    this.voice = voice;
                }

                public int getDefaulty() {
                    return defaulty;
                }

                public void setDefaulty(int defaulty) {
                    this.defaulty = defaulty;
                }

                public double getDefaultx() {
                    return defaultx;
                }

                public void setDefaultx(double defaultx) {
                    this.defaultx = defaultx;
                }

                public int getStaff() {
                    return staff;
                }

                public void setStaff(int staff) {
                    this.staff = staff;
                }

                /**
                 * Pitch data for Staff1Bean: shift and alter are ints, step and octave are
                 * strings. Staff2Bean.PitchBean stores octave as an int, so comparing pitches
                 * across the two staves needs Integer.parseInt on this side, for example "4"
                 * becomes 4.
                 */
                public static class PitchBeanX {

                    private int shift;
                    private String octave;
                    private String step;
                    private int alter;

                    public int getShift() {
                        return shift;
                    }

                    public void setShift(int shift) {
                        this.shift = shift;
                    }

                    public String getStep() {
                        return step;
                    }

                    public void setStep(String step) {
                        this.step = step;
                    }

                    public int getAlter() {
                        return alter;
                    }

                    public void setAlter(int alter) {
                        this.alter = alter;
                    }

                    public String getOctave() {
                        return octave;
                    }

                    public void setOctave(String octave) {
                        this.octave = octave;
                    }
                }
            }

            /**
             * One element of staff2. It has the same fields as Staff1Bean except that there is no
             * dtype, and its pitch type stores octave as an int. Unlike Staff1Bean, it is
             * Parcelable.
             */
            public static class Staff2Bean implements Parcelable {

                private String accidental;
                private double defaultx;
                private String clef;
                private int defaulty;
                private int ntype;
                private String stem;
                private double start;
                private ScoreYanZouEntity.ScoreInfoBean.PagesBean.Staff2Bean.PitchBean pitch;
                private int duration;
                private String tie;
                private int voice;
                private String staccato;
                private double y;
                private double x;
                private int end;
                private int staff;
                private double stemy;
                @SerializedName("status")
                private int statusX;

                /**
                 * Reads 17 values, starting with statusX, then x, end and y, an order unlike the
                 * declaration order. writeToParcel uses the same sequence, and that sequence is
                 * what must be kept.
                 */
                protected Staff2Bean(Parcel in) {
                    statusX = in.readInt();
                    x = in.readDouble();
                    end = in.readInt();
                    y = in.readDouble();
                    accidental = in.readString();
                    clef = in.readString();
                    ntype = in.readInt();
                    stem = in.readString();
                    start = in.readDouble();
                    staccato = in.readString();
                    stemy = in.readDouble();
                    duration = in.readInt();
                    tie = in.readString();
                    voice = in.readInt();
                    defaulty = in.readInt();
                    defaultx = in.readDouble();
                    staff = in.readInt();
                }

                /**
                 * Rebuilds the staff2 entries inside PagesBean's Parcel constructor.
                 */
                public static final Creator<Staff2Bean> CREATOR = new Creator<Staff2Bean>() {
                    @Override
                    public Staff2Bean createFromParcel(Parcel in) {
                        return new Staff2Bean(in);
                    }

                    @Override
                    public Staff2Bean[] newArray(int size) {
                        return new Staff2Bean[size];
                    }
                };

                public int getStatusX() {
                    return statusX;
                }

                public void setStatusX(int statusX) {
                    this.statusX = statusX;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public int getEnd() {
                    return end;
                }

                public void setEnd(int end) {
                    this.end = end;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }

                public String getAccidental() {
                    return accidental;
                }

                public void setAccidental(String accidental) {
                    this.accidental = accidental;
                }

                public String getClef() {
                    return clef;
                }

                public void setClef(String clef) {
                    this.clef = clef;
                }

                public int getNtype() {
                    return ntype;
                }

                public void setNtype(int ntype) {
                    this.ntype = ntype;
                }

                public String getStem() {
                    return stem;
                }

                public void setStem(String stem) {
                    this.stem = stem;
                }

                public double getStart() {
                    return start;
                }

                public void setStart(double start) {
                    this.start = start;
                }

                public String getStaccato() {
                    return staccato;
                }

                public void setStaccato(String staccato) {
                    this.staccato = staccato;
                }

                public double getStemy() {
                    return stemy;
                }

                public void setStemy(double stemy) {
                    this.stemy = stemy;
                }

                public Staff2Bean.PitchBean getPitch() {
                    return pitch;
                }

                public void setPitch(Staff2Bean.PitchBean pitch) {
                    this.pitch = pitch;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public String getTie() {
                    return tie;
                }

                public void setTie(String tie) {
                    this.tie = tie;
                }

                public int getVoice() {
                    return voice;
                }

                public void setVoice(int voice) {
                    this.voice = voice;
                }

                public int getDefaulty() {
                    return defaulty;
                }

                public void setDefaulty(int defaulty) {
                    this.defaulty = defaulty;
                }

                public double getDefaultx() {
                    return defaultx;
                }

                public void setDefaultx(double defaultx) {
                    this.defaultx = defaultx;
                }

                public int getStaff() {
                    return staff;
                }

                public void setStaff(int staff) {
                    this.staff = staff;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(statusX);
                    dest.writeDouble(x);
                    dest.writeInt(end);
                    dest.writeDouble(y);
                    dest.writeString(accidental);
                    dest.writeString(clef);
                    dest.writeInt(ntype);
                    dest.writeString(stem);
                    dest.writeDouble(start);
                    dest.writeString(staccato);
                    dest.writeDouble(stemy);
                    dest.writeInt(duration);
                    dest.writeString(tie);
                    dest.writeInt(voice);
                    dest.writeInt(defaulty);
                    dest.writeDouble(defaultx);
                    dest.writeInt(staff);
                }

                /**
                 * Pitch for Staff2Bean, with octave as an int. Gson accepts a JSON number or a
                 * numeric string here, but text such as "4a" makes parsing fail with an exception.
                 */
                public static class PitchBean {

                    private int shift;
                    private int octave;
                    private String step;
                    private int alter;

                    public int getShift() {
                        return shift;
                    }

                    public void setShift(int shift) {
                        this.shift = shift;
                    }

                    public String getStep() {
                        return step;
                    }

                    public void setStep(String step) {
                        this.step = step;
                    }

                    public int getAlter() {
                        return alter;
                    }

                    public void setAlter(int alter) {
                        this.alter = alter;
                    }

                    public int getOctave() {
                        return octave;
                    }

                    public void setOctave(int octave) {
                        this.octave = octave;
                    }
                }
            }
        }
    }
}
