/*
 * Models a course-info response as NormalResult's inherited part plus user, unit, online-room and
 * section blocks and a list of segment play URLs. Only the section block and the media, score and
 * game beans nested in it implement Parcelable, so a SectionInfoBean can travel through an Android
 * Parcel while the top-level object and its other blocks cannot. Each Parcelable pairs a protected
 * constructor that reads from a Parcel with a writeToParcel that writes to it. The two must visit
 * the same fields in the same order and with the same primitive types, because a Parcel is read
 * back strictly in sequence.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/*
 * 描述：老师端房间号获取课程信息
 */

public class TeacherRoomInfo extends NormalResult {

    private UserInfoBean user_info;
    private UnitInfoBean unit_info;
    private CourseOnlineInfoBean course_online_info;
    private SectionInfoBean section_info;
    /**
     * Elements are typed only as Object, so a caller must check or cast each element before using
     * it. The list is null until set.
     */
    private List<Object> segment_play_urls;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public UnitInfoBean getUnit_info() {
        return unit_info;
    }

    public void setUnit_info(UnitInfoBean unit_info) {
        this.unit_info = unit_info;
    }

    public CourseOnlineInfoBean getCourse_online_info() {
        return course_online_info;
    }

    public void setCourse_online_info(CourseOnlineInfoBean course_online_info) {
        this.course_online_info = course_online_info;
    }

    public SectionInfoBean getSection_info() {
        return section_info;
    }

    public void setSection_info(SectionInfoBean section_info) {
        this.section_info = section_info;
    }

    public List<Object> getSegment_play_urls() {
        return segment_play_urls;
    }

    public void setSegment_play_urls(List<Object> segment_play_urls) {
        this.segment_play_urls = segment_play_urls;
    }

    /**
     * Plain holder with no Parcelable support. Its int ids default to 0 and its String fields to
     * null when never set, so an id of 0 cannot be told apart from one that was never filled in.
     */
    public static class UserInfoBean {

        private int class_id;
        private int gender;
        private int course_id;
        private int student_id;
        private int section_id;
        private int unit_id;
        private String icon;
        private int section_type;
        private int course_status;
        private String token;
        private int teacher_id;
        private String teacher_push_id;
        private int coin_num;
        private int star_num;

        public int getTeacher_id() {
            return teacher_id;
        }

        public void setTeacher_id(int teacher_id) {
            this.teacher_id = teacher_id;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public int getCoin_num() {
            return coin_num;
        }

        public void setCoin_num(int coin_num) {
            this.coin_num = coin_num;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getSection_type() {
            return section_type;
        }

        public void setSection_type(int section_type) {
            this.section_type = section_type;
        }

        public int getSection_id() {
            return section_id;
        }

        public void setSection_id(int section_id) {
            this.section_id = section_id;
        }

        public int getCourse_status() {
            return course_status;
        }

        public void setCourse_status(int course_status) {
            this.course_status = course_status;
        }

        public String getTeacher_push_id() {
            return teacher_push_id;
        }

        public void setTeacher_push_id(String teacher_push_id) {
            this.teacher_push_id = teacher_push_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getStudent_id() {
            return student_id;
        }

        public void setStudent_id(int student_id) {
            this.student_id = student_id;
        }

        public int getCourse_id() {
            return course_id;
        }

        public void setCourse_id(int course_id) {
            this.course_id = course_id;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    public static class UnitInfoBean {

        private String show_name;
        private int unit_id;

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public int getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(int unit_id) {
            this.unit_id = unit_id;
        }
    }

    /**
     * Keeps class_id as an int but room_id and both online user ids as Strings, so those ids are
     * compared as text with equals, not numerically.
     */
    public static class CourseOnlineInfoBean {

        private int class_id;
        private String room_id;
        private String student_mobile;
        private String teacher_mobile;
        private String student_user_sig;
        private String student_online_user_id;
        private String teacher_online_user_id;

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }

        public String getTeacher_mobile() {
            return teacher_mobile;
        }

        public void setTeacher_mobile(String teacher_mobile) {
            this.teacher_mobile = teacher_mobile;
        }

        public String getStudent_user_sig() {
            return student_user_sig;
        }

        public void setStudent_user_sig(String student_user_sig) {
            this.student_user_sig = student_user_sig;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getStudent_online_user_id() {
            return student_online_user_id;
        }

        public void setStudent_online_user_id(String student_online_user_id) {
            this.student_online_user_id = student_online_user_id;
        }

        public String getStudent_mobile() {
            return student_mobile;
        }

        public void setStudent_mobile(String student_mobile) {
            this.student_mobile = student_mobile;
        }

        public String getTeacher_online_user_id() {
            return teacher_online_user_id;
        }

        public void setTeacher_online_user_id(String teacher_online_user_id) {
            this.teacher_online_user_id = teacher_online_user_id;
        }
    }

    /**
     * The one Parcelable block reachable from the top-level response. It holds three
     * teaching-media slots (two of them VideoTeachBean), seven FullScoreInfo slots, a game, a test
     * entry, three ints and a name. Any object slot may be null: writeParcelable stores a null
     * marker and readParcelable returns null for it. The parcel order differs from the field
     * declaration order here, and only the parcel order matters for a round trip.
     */
    public static class SectionInfoBean implements Parcelable {

        private AudioTeachBean audio_teach;
        private VideoTeachBean video_teach;
        private VideoTeachBean pic_teach;
        private FullScoreInfo full_play;
        private FullScoreInfo hear_play;
        private FullScoreInfo view_play;
        private FullScoreInfo segment_play;
        private FullScoreInfo view_sing;
        private FullScoreInfo harmony_create;
        private FullScoreInfo audition;
        private GameBKPBean game;
        /**
         * Typed as a bean nested in another entity. Because it is passed to writeParcelable below,
         * that bean must implement Parcelable.
         */
        private YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean test_info;
        private int teach_status;
        private int section_type;
        private int section_id;
        private String section_name;

        /**
         * Reads fields in exactly the order writeToParcel writes them: video_teach before
         * audio_teach, although the fields are declared the other way round, then pic_teach, the
         * seven FullScoreInfo slots, game, test_info, the three ints and section_name. Swapping
         * two reads would hand one slot the object written for another.
         */
        protected SectionInfoBean(Parcel in) {
            // Each class loader given to readParcelable resolves the concrete class whose name
            // writeParcelable stored ahead of the payload.
            video_teach = in.readParcelable(VideoTeachBean.class.getClassLoader());
            audio_teach = in.readParcelable(AudioTeachBean.class.getClassLoader());
            // pic_teach shares the VideoTeachBean type with video_teach, so it uses the same class
            // loader.
            pic_teach = in.readParcelable(VideoTeachBean.class.getClassLoader());
            full_play = in.readParcelable(FullScoreInfo.class.getClassLoader());
            hear_play = in.readParcelable(FullScoreInfo.class.getClassLoader());
            view_play = in.readParcelable(FullScoreInfo.class.getClassLoader());
            segment_play = in.readParcelable(FullScoreInfo.class.getClassLoader());
            view_sing = in.readParcelable(FullScoreInfo.class.getClassLoader());
            harmony_create = in.readParcelable(FullScoreInfo.class.getClassLoader());
            audition = in.readParcelable(FullScoreInfo.class.getClassLoader());
            game = in.readParcelable(GameBKPBean.class.getClassLoader());
            test_info = in.readParcelable(YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.class.getClassLoader());
            // These plain ints come after every nested object. A nested bean whose constructor
            // reads a different number of bytes than its writeToParcel wrote would shift
            // teach_status, section_type, section_id and section_name as well.
            teach_status = in.readInt();
            section_type = in.readInt();
            section_id = in.readInt();
            section_name = in.readString();
        }

        /**
         * Mirror of the Parcel constructor. A field added to this bean needs a write here and a
         * read at the same position there, or every later field is read from the wrong offset.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Passing flags on lets each nested bean's writeToParcel see the same write flags as
            // this one. A null slot is written as a null marker, so the reader gets null back
            // instead of an empty object.
            dest.writeParcelable(video_teach, flags);
            dest.writeParcelable(audio_teach, flags);
            dest.writeParcelable(pic_teach, flags);
            dest.writeParcelable(full_play, flags);
            dest.writeParcelable(hear_play, flags);
            dest.writeParcelable(view_play, flags);
            dest.writeParcelable(segment_play, flags);
            dest.writeParcelable(view_sing, flags);
            dest.writeParcelable(harmony_create, flags);
            dest.writeParcelable(audition, flags);
            dest.writeParcelable(game, flags);
            dest.writeParcelable(test_info, flags);
            dest.writeInt(teach_status);
            dest.writeInt(section_type);
            dest.writeInt(section_id);
            dest.writeString(section_name);
        }

        /**
         * Returns 0 because no field of this bean carries a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this public static CREATOR field by name to rebuild a SectionInfoBean from
         * a Parcel, which is why the Parcel constructor can stay protected.
         */
        public static final Creator<SectionInfoBean> CREATOR = new Creator<SectionInfoBean>() {
            @Override
            public SectionInfoBean createFromParcel(Parcel in) {
                return new SectionInfoBean(in);
            }

            @Override
            public SectionInfoBean[] newArray(int size) {
                return new SectionInfoBean[size];
            }
        };

        public FullScoreInfo getAudition() {
            return audition;
        }

        public void setAudition(FullScoreInfo audition) {
            this.audition = audition;
        }

        public FullScoreInfo getView_sing() {
            return view_sing;
        }

        public void setView_sing(FullScoreInfo view_sing) {
            this.view_sing = view_sing;
        }

        public FullScoreInfo getHarmony_create() {
            return harmony_create;
        }

        public void setHarmony_create(FullScoreInfo harmony_create) {
            this.harmony_create = harmony_create;
        }

        public GameBKPBean getGame() {
            return game;
        }

        public void setGame(GameBKPBean game) {
            this.game = game;
        }

        public VideoTeachBean getPic_teach() {
            return pic_teach;
        }

        public void setPic_teach(VideoTeachBean pic_teach) {
            this.pic_teach = pic_teach;
        }

        public AudioTeachBean getAudio_teach() {
            return audio_teach;
        }

        public void setAudio_teach(AudioTeachBean audio_teach) {
            this.audio_teach = audio_teach;
        }

        public FullScoreInfo getHear_play() {
            return hear_play;
        }

        public void setHear_play(FullScoreInfo hear_play) {
            this.hear_play = hear_play;
        }

        public FullScoreInfo getView_play() {
            return view_play;
        }

        public void setView_play(FullScoreInfo view_play) {
            this.view_play = view_play;
        }

        public FullScoreInfo getSegment_play() {
            return segment_play;
        }

        public void setSegment_play(FullScoreInfo segment_play) {
            this.segment_play = segment_play;
        }

        public YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean getTest_info() {
            return test_info;
        }

        public void setTest_info(YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean test_info) {
            this.test_info = test_info;
        }

        public FullScoreInfo getFull_play() {
            return full_play;
        }

        public void setFull_play(FullScoreInfo full_play) {
            this.full_play = full_play;
        }

        public VideoTeachBean getVideo_teach() {
            return video_teach;
        }

        public void setVideo_teach(VideoTeachBean video_teach) {
            this.video_teach = video_teach;
        }

        public int getTeach_status() {
            return teach_status;
        }

        public void setTeach_status(int teach_status) {
            this.teach_status = teach_status;
        }

        public int getSection_type() {
            return section_type;
        }

        public void setSection_type(int section_type) {
            this.section_type = section_type;
        }

        public int getSection_id() {
            return section_id;
        }

        public void setSection_id(int section_id) {
            this.section_id = section_id;
        }

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        /**
         * Serves both video_teach and pic_teach. start is an int while end is a double, so the two
         * bounds use different parcel primitives, and program_change_midi holds SampleMidiBean
         * entries from another entity.
         */
        public static class VideoTeachBean implements Parcelable {

            private String pic_path;
            private String back_poster_path;
            private String poster_path;
            private String encrypt_b00_syx_path;
            private String video_path;
            private int start;
            private int is_auto_play;
            private double end;
            private int play_type;
            private String yf_reg_syx;
            private String video_name;
            private List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> program_change_midi;

            /**
             * Reads back_poster_path before pic_path, matching writeToParcel rather than the
             * declaration order. Both are Strings, so swapping just these two reads would raise no
             * error but would silently exchange the two paths after a round trip.
             */
            protected VideoTeachBean(Parcel in) {
                back_poster_path = in.readString();
                pic_path = in.readString();
                poster_path = in.readString();
                encrypt_b00_syx_path = in.readString();
                video_path = in.readString();
                start = in.readInt();
                is_auto_play = in.readInt();
                // end must be read with readDouble because writeToParcel writes it with
                // writeDouble. Reading it as an int would take only 4 of its 8 bytes and shift
                // play_type and every field after it.
                end = in.readDouble();
                play_type = in.readInt();
                yf_reg_syx = in.readString();
                video_name = in.readString();
                // Rebuilds the list through SampleMidiBean.CREATOR, the counterpart of
                // writeTypedList in writeToParcel. A list written as null comes back as null, not
                // as an empty list.
                program_change_midi = in.createTypedArrayList(ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.CREATOR);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(back_poster_path);
                dest.writeString(pic_path);
                dest.writeString(poster_path);
                dest.writeString(encrypt_b00_syx_path);
                dest.writeString(video_path);
                dest.writeInt(start);
                dest.writeInt(is_auto_play);
                dest.writeDouble(end);
                dest.writeInt(play_type);
                dest.writeString(yf_reg_syx);
                dest.writeString(video_name);
                dest.writeTypedList(program_change_midi);
            }

            public static final Creator<VideoTeachBean> CREATOR = new Creator<VideoTeachBean>() {
                @Override
                public VideoTeachBean createFromParcel(Parcel in) {
                    return new VideoTeachBean(in);
                }

                @Override
                public VideoTeachBean[] newArray(int size) {
                    return new VideoTeachBean[size];
                }
            };

            public String getPic_path() {
                return pic_path;
            }

            public void setPic_path(String pic_path) {
                this.pic_path = pic_path;
            }

            public String getBack_poster_path() {
                return back_poster_path;
            }

            public void setBack_poster_path(String back_poster_path) {
                this.back_poster_path = back_poster_path;
            }

            public String getPoster_path() {
                return poster_path;
            }

            public void setPoster_path(String poster_path) {
                this.poster_path = poster_path;
            }

            public String getEncrypt_b00_syx_path() {
                return encrypt_b00_syx_path;
            }

            public void setEncrypt_b00_syx_path(String encrypt_b00_syx_path) {
                this.encrypt_b00_syx_path = encrypt_b00_syx_path;
            }

            public String getVideo_path() {
                return video_path;
            }

            public void setVideo_path(String video_path) {
                this.video_path = video_path;
            }

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getIs_auto_play() {
                return is_auto_play;
            }

            public void setIs_auto_play(int is_auto_play) {
                this.is_auto_play = is_auto_play;
            }

            public double getEnd() {
                return end;
            }

            public void setEnd(double end) {
                this.end = end;
            }

            public int getPlay_type() {
                return play_type;
            }

            public void setPlay_type(int play_type) {
                this.play_type = play_type;
            }

            public String getYf_reg_syx() {
                return yf_reg_syx;
            }

            public void setYf_reg_syx(String yf_reg_syx) {
                this.yf_reg_syx = yf_reg_syx;
            }

            public String getVideo_name() {
                return video_name;
            }

            public void setVideo_name(String video_name) {
                this.video_name = video_name;
            }

            public List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> getProgram_change_midi() {
                return program_change_midi;
            }

            public void setProgram_change_midi(List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> program_change_midi) {
                this.program_change_midi = program_change_midi;
            }

            /**
             * Returns 0 because no field of this bean carries a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

        }

        /**
         * Uses boxed Integer for play_type and is_auto_play so that absence stays null instead of
         * becoming 0. writeInt cannot carry null, so each of these fields gets an explicit
         * presence byte in the parcel.
         */
        public static class AudioTeachBean implements Parcelable {

            private String pic_path;
            private Integer play_type;
            private String audio_path;
            private Integer is_auto_play;


            protected AudioTeachBean(Parcel in) {
                pic_path = in.readString();
                // A presence byte of 0 means the writer held null and wrote no int after it; any
                // other value means an int follows. For example, play_type 2 is written as byte 1
                // then int 2 and read back as 2, while null is written as byte 0 alone and read
                // back as null.
                if (in.readByte() == 0) {
                    play_type = null;
                } else {
                    play_type = in.readInt();
                }
                audio_path = in.readString();
                // Same presence-byte scheme as play_type. It must come after audio_path because
                // that is where writeToParcel places it.
                if (in.readByte() == 0) {
                    is_auto_play = null;
                } else {
                    is_auto_play = in.readInt();
                }
            }

            public static final Creator<AudioTeachBean> CREATOR = new Creator<AudioTeachBean>() {
                @Override
                public AudioTeachBean createFromParcel(Parcel in) {
                    return new AudioTeachBean(in);
                }

                @Override
                public AudioTeachBean[] newArray(int size) {
                    return new AudioTeachBean[size];
                }
            };

            public String getPic_path() {
                return pic_path;
            }

            public void setPic_path(String pic_path) {
                this.pic_path = pic_path;
            }

            public Integer getPlay_type() {
                return play_type;
            }

            public void setPlay_type(Integer play_type) {
                this.play_type = play_type;
            }

            public String getAudio_path() {
                return audio_path;
            }

            public void setAudio_path(String audio_path) {
                this.audio_path = audio_path;
            }

            public Integer getIs_auto_play() {
                return is_auto_play;
            }

            public void setIs_auto_play(Integer is_auto_play) {
                this.is_auto_play = is_auto_play;
            }

            /**
             * Writes pic_path, then play_type's marker and value, then audio_path, then
             * is_auto_play's marker and value. This must match the constructor's order exactly.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(pic_path);
                if (play_type == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    // Unboxing happens only in this non-null branch, so the null check above must
                    // stay ahead of it.
                    dest.writeInt(play_type);
                }
                dest.writeString(audio_path);
                if (is_auto_play == null) {
                    dest.writeByte((byte) 0);
                } else {
                    dest.writeByte((byte) 1);
                    // Same pattern as play_type: the marker byte 1 tells the reader that an int
                    // follows.
                    dest.writeInt(is_auto_play);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

        }

        /**
         * Shared by the seven play-related slots of SectionInfoBean. time_limit and mode are plain
         * ints that default to 0, and score_info is a nested Parcelable taken from
         * ScoreYanZouEntity.
         */
        public static class FullScoreInfo implements Parcelable {

            private int time_limit;
            private String video_path;
            private int mode;
            private ScoreYanZouEntity.ScoreInfoBean score_info;
            private String keyboard;

            /**
             * Reads score_info first, then keyboard, time_limit, video_path and mode. This is the
             * order writeToParcel uses, not the declaration order, in which time_limit comes
             * first.
             */
            protected FullScoreInfo(Parcel in) {
                // The class loader resolves the ScoreInfoBean class named in the parcel. A null
                // score_info round-trips as null.
                score_info = in.readParcelable(ScoreYanZouEntity.ScoreInfoBean.class.getClassLoader());
                keyboard = in.readString();
                time_limit = in.readInt();
                video_path = in.readString();
                mode = in.readInt();
            }

            public static final Creator<FullScoreInfo> CREATOR = new Creator<FullScoreInfo>() {
                @Override
                public FullScoreInfo createFromParcel(Parcel in) {
                    return new FullScoreInfo(in);
                }

                @Override
                public FullScoreInfo[] newArray(int size) {
                    return new FullScoreInfo[size];
                }
            };

            public int getTime_limit() {
                return time_limit;
            }

            public void setTime_limit(int time_limit) {
                this.time_limit = time_limit;
            }

            public String getVideo_path() {
                return video_path;
            }

            public void setVideo_path(String video_path) {
                this.video_path = video_path;
            }

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public ScoreYanZouEntity.ScoreInfoBean getScore_info() {
                return score_info;
            }

            public void setScore_info(ScoreYanZouEntity.ScoreInfoBean score_info) {
                this.score_info = score_info;
            }

            public String getKeyboard() {
                return keyboard;
            }

            public void setKeyboard(String keyboard) {
                this.keyboard = keyboard;
            }

            /**
             * Returns 0 because no field of this bean carries a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * score_info goes first, so its whole nested payload sits ahead of the flat fields.
             * The constructor must consume it first for keyboard, time_limit, video_path and mode
             * to line up.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeParcelable(score_info, flags);
                dest.writeString(keyboard);
                dest.writeInt(time_limit);
                dest.writeString(video_path);
                dest.writeInt(mode);
            }


        }

        /**
         * Small Parcelable holding one String and two ints, written and read in declaration order.
         */
        public static class GameBKPBean implements Parcelable {

            private String bgm_path;
            private int level_id;
            private int type;

            /**
             * Must read bgm_path, level_id and type in the same order writeToParcel writes them.
             */
            protected GameBKPBean(Parcel in) {
                bgm_path = in.readString();
                level_id = in.readInt();
                type = in.readInt();
            }

            public static final Creator<GameBKPBean> CREATOR = new Creator<GameBKPBean>() {
                @Override
                public GameBKPBean createFromParcel(Parcel in) {
                    return new GameBKPBean(in);
                }

                @Override
                public GameBKPBean[] newArray(int size) {
                    return new GameBKPBean[size];
                }
            };

            public String getBgm_path() {
                return bgm_path;
            }

            public void setBgm_path(String bgm_path) {
                this.bgm_path = bgm_path;
            }

            public int getLevel_id() {
                return level_id;
            }

            public void setLevel_id(int level_id) {
                this.level_id = level_id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Writes bgm_path, then level_id, then type. Since level_id and type are both ints,
             * swapping them here without also swapping the reads would raise no error but would
             * give each field the other's value after a round trip; for example, level_id 3 and
             * type 1 would come back as 1 and 3.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(bgm_path);
                dest.writeInt(level_id);
                dest.writeInt(type);
            }

            /**
             * Returns 0 because no field of this bean carries a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }


        }
    }
}
