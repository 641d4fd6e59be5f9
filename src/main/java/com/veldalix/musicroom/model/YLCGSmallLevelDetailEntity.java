/*
 * Models the detail response for one sublevel: NormalResult plus a SublevelInfoBean that holds
 * level data, an optional bonus entry and a list of tests, each test carrying four OptionInfo
 * answer options. Every nested class implements Parcelable, so the whole tree can be written to
 * and rebuilt from a Parcel. In each class the Parcel constructor and writeToParcel must read and
 * write the same fields in the same order, and that shared order is the only thing tying them
 * together. SublevelInfoBean writes its bonus entry with writeParcelable and its tests with
 * writeTypedList, and each test writes its own options, so one call on the top bean serializes
 * everything below it. OptionInfo also implements MultiItemEntity, letting a list adapter render
 * options by their layout type.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class YLCGSmallLevelDetailEntity extends NormalResult {

    /**
     * Null until set by the setter or by deserialization.
     */
    private SublevelInfoBean sublevel_info;


    public SublevelInfoBean getSublevel_info() {
        return sublevel_info;
    }

    public void setSublevel_info(SublevelInfoBean sublevel_info) {
        this.sublevel_info = sublevel_info;
    }

    /**
     * The sublevel payload; its Integer fields may be null, so writeToParcel records a presence
     * flag before each, while Strings, the bonus entry and the test list rely on Parcel's own null
     * handling.
     */
    public static class SublevelInfoBean implements Parcelable {

        /**
         * seq_type, level_id, life_num, read_time and sublevel_id are the five Integer fields that
         * get presence flags in the parcel; the rest are Strings or objects.
         */
        private Integer seq_type;
        private String poster_path;
        private String poster_path_ipad;
        private String name;
        private Integer level_id;
        /**
         * Thanks to the presence flags a null life_num stays null after a parcel round trip, so
         * readers must still check before unboxing.
         */
        private Integer life_num;
        private Integer read_time;
        private Integer sublevel_id;
        /**
         * bunus_info is written with writeParcelable, so it may be null on both sides of a round
         * trip.
         */
        private BunusInfoBean bunus_info;
        private String b00_syx;
        /**
         * createTypedArrayList in the Parcel constructor returns an ArrayList, which fits this
         * declared type directly.
         */
        private ArrayList<TestListBean> test_list;

        public String getPoster_path_ipad() {
            return poster_path_ipad;
        }

        public void setPoster_path_ipad(String poster_path_ipad) {
            this.poster_path_ipad = poster_path_ipad;
        }

        public Integer getSeq_type() {
            return seq_type;
        }

        public void setSeq_type(Integer seq_type) {
            this.seq_type = seq_type;
        }

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getLevel_id() {
            return level_id;
        }

        public void setLevel_id(Integer level_id) {
            this.level_id = level_id;
        }

        public Integer getLife_num() {
            return life_num;
        }

        public void setLife_num(Integer life_num) {
            this.life_num = life_num;
        }

        public Integer getRead_time() {
            return read_time;
        }

        public void setRead_time(Integer read_time) {
            this.read_time = read_time;
        }

        public Integer getSublevel_id() {
            return sublevel_id;
        }

        public void setSublevel_id(Integer sublevel_id) {
            this.sublevel_id = sublevel_id;
        }

        public BunusInfoBean getBunus_info() {
            return bunus_info;
        }

        public void setBunus_info(BunusInfoBean bunus_info) {
            this.bunus_info = bunus_info;
        }

        public String getB00_syx() {
            return b00_syx;
        }

        public void setB00_syx(String b00_syx) {
            this.b00_syx = b00_syx;
        }

        /**
         * Returns the stored list itself, so adding or removing tests through it changes this
         * bean.
         */
        public ArrayList<TestListBean> getTest_list() {
            return test_list;
        }

        public void setTest_list(ArrayList<TestListBean> test_list) {
            this.test_list = test_list;
        }

        /**
         * Optional bonus entry with two strings and an int; it declares only the protected Parcel
         * constructor, so code outside the package and subclasses cannot build one with new.
         */
        public static class BunusInfoBean implements Parcelable {

            private String poster_path;
            private String packet_name;
            private int packet_id;

            /**
             * Reads poster_path, packet_name and then packet_id, the exact order writeToParcel
             * writes them; swapping two reads would shift every later value and misread the int.
             */
            protected BunusInfoBean(Parcel in) {
                poster_path = in.readString();
                packet_name = in.readString();
                packet_id = in.readInt();
            }

            /**
             * Parcelable needs a public static final field named CREATOR; readParcelable looks it
             * up by reflection to rebuild the object.
             */
            public static final Creator<BunusInfoBean> CREATOR = new Creator<BunusInfoBean>() {
                @Override
                public BunusInfoBean createFromParcel(Parcel in) {
                    return new BunusInfoBean(in);
                }

                // Supplies a typed array of the requested size, its slots all null, for reading
                // arrays of this type.
                @Override
                public BunusInfoBean[] newArray(int size) {
                    return new BunusInfoBean[size];
                }
            };

            public String getPoster_path() {
                return poster_path;
            }

            public void setPoster_path(String poster_path) {
                this.poster_path = poster_path;
            }

            public String getPacket_name() {
                return packet_name;
            }

            public void setPacket_name(String packet_name) {
                this.packet_name = packet_name;
            }

            public int getPacket_id() {
                return packet_id;
            }

            public void setPacket_id(int packet_id) {
                this.packet_id = packet_id;
            }

            /**
             * Returning 0 declares that the contents hold no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the three fields in the constructor's read order; writeString records a null
             * marker for a null string, which reads back as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(poster_path);
                dest.writeString(packet_name);
                dest.writeInt(packet_id);
            }
        }

        /**
         * One test within the sublevel, holding timing, scoring, layout and keyboard values, the
         * four answer options a_info to d_info and an answerStatus, all of which are carried
         * through the parcel.
         */
        public static class TestListBean implements Parcelable {
            private int status;
            /**
             * The initializer runs before the Parcel constructor body, which replaces it with the
             * parcelled value, so a round trip keeps the sender's value rather than resetting it
             * to 100.
             */
            private int target_point = 100;
            /**
             * time_limit and create_time are longs and go through writeLong and readLong; reading
             * either with readInt would leave the stream misaligned for every field after it.
             */
            private long time_limit;
            private String question_path;
            /**
             * Each option may be null; writeParcelable writes a null marker for it and
             * readParcelable then returns null.
             */
            private OptionInfo c_info;
            private int seq;
            private String test_desc_name;
            private String question_name;
            private int cost_life;
            private OptionInfo a_info;
            private int sublevel_id;
            private int content_type;
            private int test_id;
            private int layout;
            private String name;
            private String test_desc;
            private OptionInfo d_info;
            private String test_desc_path;
            private long create_time;
            private OptionInfo b_info;
            private int type;
            private int Id;
            private int score_id;
            private int miniscore_id;
            private String keyboard;
            private int tempo;
            private int mode;
            /**
             * Starts at 0 and is parcelled like the rest, so a value set through setAnswerStatus
             * before writing is kept on the receiving side.
             */
            private int answerStatus = 0;

            /**
             * Reads all 28 fields in exactly writeToParcel's order, e.g. status as an int,
             * time_limit as a long, then question_path and c_info; options come back as c, a, d, b
             * because that is the write order.
             */
            protected TestListBean(Parcel in) {
                status = in.readInt();
                time_limit = in.readLong();
                question_path = in.readString();
                // Passing OptionInfo's class loader lets readParcelable resolve the OptionInfo
                // class named in the parcel and reach its CREATOR.
                c_info = in.readParcelable(OptionInfo.class.getClassLoader());
                seq = in.readInt();
                test_desc_name = in.readString();
                question_name = in.readString();
                cost_life = in.readInt();
                a_info = in.readParcelable(OptionInfo.class.getClassLoader());
                sublevel_id = in.readInt();
                content_type = in.readInt();
                test_id = in.readInt();
                layout = in.readInt();
                name = in.readString();
                test_desc = in.readString();
                d_info = in.readParcelable(OptionInfo.class.getClassLoader());
                test_desc_path = in.readString();
                create_time = in.readLong();
                b_info = in.readParcelable(OptionInfo.class.getClassLoader());
                type = in.readInt();
                Id = in.readInt();
                score_id = in.readInt();
                keyboard = in.readString();
                // target_point is read after keyboard, not at its place in the field list, because
                // the read order follows writeToParcel rather than the declarations.
                target_point = in.readInt();
                tempo = in.readInt();
                mode = in.readInt();
                answerStatus = in.readInt();
                // miniscore_id is last on both sides; a new field has to be added at the same
                // position in both this constructor and writeToParcel.
                miniscore_id = in.readInt();
            }


            /**
             * Used both by readParcelable and by createTypedArrayList in SublevelInfoBean to
             * rebuild each test.
             */
            public static final Creator<TestListBean> CREATOR = new Creator<TestListBean>() {
                @Override
                public TestListBean createFromParcel(Parcel in) {
                    return new TestListBean(in);
                }

                @Override
                public TestListBean[] newArray(int size) {
                    return new TestListBean[size];
                }
            };

            public int getAnswerStatus() {
                return answerStatus;
            }

            public void setAnswerStatus(int answerStatus) {
                this.answerStatus = answerStatus;
            }

            public int getMiniscore_id() {
                return miniscore_id;
            }

            public void setMiniscore_id(int miniscore_id) {
                this.miniscore_id = miniscore_id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public long getTime_limit() {
                return time_limit;
            }

            public void setTime_limit(long time_limit) {
                this.time_limit = time_limit;
            }

            public String getQuestion_path() {
                return question_path;
            }

            public void setQuestion_path(String question_path) {
                this.question_path = question_path;
            }

            public OptionInfo getC_info() {
                return c_info;
            }

            public void setC_info(OptionInfo c_info) {
                this.c_info = c_info;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getTest_desc_name() {
                return test_desc_name;
            }

            public void setTest_desc_name(String test_desc_name) {
                this.test_desc_name = test_desc_name;
            }

            public String getQuestion_name() {
                return question_name;
            }

            public void setQuestion_name(String question_name) {
                this.question_name = question_name;
            }

            public int getCost_life() {
                return cost_life;
            }

            public void setCost_life(int cost_life) {
                this.cost_life = cost_life;
            }

            public OptionInfo getA_info() {
                return a_info;
            }

            public void setA_info(OptionInfo a_info) {
                this.a_info = a_info;
            }

            public int getSublevel_id() {
                return sublevel_id;
            }

            public void setSublevel_id(int sublevel_id) {
                this.sublevel_id = sublevel_id;
            }

            public int getContent_type() {
                return content_type;
            }

            public void setContent_type(int content_type) {
                this.content_type = content_type;
            }

            public int getTest_id() {
                return test_id;
            }

            public void setTest_id(int test_id) {
                this.test_id = test_id;
            }

            public int getLayout() {
                return layout;
            }

            public void setLayout(int layout) {
                this.layout = layout;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTest_desc() {
                return test_desc;
            }

            public void setTest_desc(String test_desc) {
                this.test_desc = test_desc;
            }

            public OptionInfo getD_info() {
                return d_info;
            }

            public void setD_info(OptionInfo d_info) {
                this.d_info = d_info;
            }

            public String getTest_desc_path() {
                return test_desc_path;
            }

            public void setTest_desc_path(String test_desc_path) {
                this.test_desc_path = test_desc_path;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public OptionInfo getB_info() {
                return b_info;
            }

            public void setB_info(OptionInfo b_info) {
                this.b_info = b_info;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public int getScore_id() {
                return score_id;
            }

            public void setScore_id(int score_id) {
                this.score_id = score_id;
            }

            public String getKeyboard() {
                return keyboard;
            }

            public void setKeyboard(String keyboard) {
                this.keyboard = keyboard;
            }

            public int getTarget_point() {
                return target_point;
            }

            public void setTarget_point(int target_point) {
                this.target_point = target_point;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Mirrors the Parcel constructor field by field; the incoming flags are passed on to
             * each nested option write.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(status);
                dest.writeLong(time_limit);
                dest.writeString(question_path);
                // writeParcelable writes the option's class name before its fields, or only a null
                // marker when the option is absent.
                dest.writeParcelable(c_info, flags);
                dest.writeInt(seq);
                dest.writeString(test_desc_name);
                dest.writeString(question_name);
                dest.writeInt(cost_life);
                dest.writeParcelable(a_info, flags);
                dest.writeInt(sublevel_id);
                dest.writeInt(content_type);
                dest.writeInt(test_id);
                dest.writeInt(layout);
                dest.writeString(name);
                dest.writeString(test_desc);
                dest.writeParcelable(d_info, flags);
                dest.writeString(test_desc_path);
                dest.writeLong(create_time);
                dest.writeParcelable(b_info, flags);
                dest.writeInt(type);
                dest.writeInt(Id);
                dest.writeInt(score_id);
                dest.writeString(keyboard);
                dest.writeInt(target_point);
                dest.writeInt(tempo);
                dest.writeInt(mode);
                dest.writeInt(answerStatus);
                dest.writeInt(miniscore_id);
            }

            /**
             * One answer option, also used as an adapter item through MultiItemEntity. It can be parcelled,
             * with the selection state included.
             */
            public static class OptionInfo implements Parcelable, MultiItemEntity {
                private String origin;
                private String path;
                private int is_answer;
                private boolean selected = false;
                /**
                 * Defaults to 1, which getItemType returns unless setLayoutType changes it.
                 */
                private int layoutType = 1;

                /**
                 * Reads selected first, then origin, path, is_answer and layoutType, the order
                 * writeToParcel uses; any nonzero byte reads back as true.
                 */
                protected OptionInfo(Parcel in) {
                    selected = in.readByte() != 0;
                    origin = in.readString();
                    path = in.readString();
                    is_answer = in.readInt();
                    layoutType = in.readInt();
                }


                /**
                 * Used when a TestListBean restores a_info through d_info with readParcelable.
                 */
                public static final Creator<OptionInfo> CREATOR = new Creator<OptionInfo>() {
                    @Override
                    public OptionInfo createFromParcel(Parcel in) {
                        return new OptionInfo(in);
                    }

                    @Override
                    public OptionInfo[] newArray(int size) {
                        return new OptionInfo[size];
                    }
                };

                public int getLayoutType() {
                    return layoutType;
                }

                public void setLayoutType(int layoutType) {
                    this.layoutType = layoutType;
                }

                public boolean isSelected() {
                    return selected;
                }

                public void setSelected(boolean selected) {
                    this.selected = selected;
                }

                public String getOrigin() {
                    return origin;
                }

                public void setOrigin(String origin) {
                    this.origin = origin;
                }

                public String getPath() {
                    return path;
                }

                public void setPath(String path) {
                    this.path = path;
                }

                public int getIs_answer() {
                    return is_answer;
                }

                public void setIs_answer(int is_answer) {
                    this.is_answer = is_answer;
                }

                // The adapter picks the item layout from layoutType
                @Override
                public int getItemType() {
                    return layoutType;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // The boolean is stored as one byte, 1 for true and 0 for false, which the
                    // constructor turns back into a boolean with a nonzero test.
                    dest.writeByte((byte) (selected ? 1 : 0));
                    dest.writeString(origin);
                    dest.writeString(path);
                    dest.writeInt(is_answer);
                    dest.writeInt(layoutType);
                }
            }
        }

        /**
         * Returning 0 declares that none of the contents is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the header fields, the bonus entry and the tests in the order the Parcel
         * constructor reads them; for example level_id 7 becomes byte 1 then int 7, while a null
         * level_id writes only byte 0.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each nullable Integer is preceded by a byte telling whether a value follows
            if (seq_type == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                // Without the flag check, writeInt would auto-unbox a null seq_type and throw
                // NullPointerException.
                dest.writeInt(seq_type);
            }
            dest.writeString(poster_path);
            dest.writeString(poster_path_ipad);
            dest.writeString(name);
            if (level_id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(level_id);
            }
            if (life_num == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(life_num);
            }
            if (read_time == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(read_time);
            }
            if (sublevel_id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(sublevel_id);
            }
            // A null bunus_info is written as a null marker and comes back null.
            dest.writeParcelable(bunus_info, flags);
            dest.writeString(b00_syx);
            // writeTypedList writes the element count and then each test; a null list is recorded
            // as -1, so createTypedArrayList returns null rather than an empty list.
            dest.writeTypedList(test_list);
        }

        /**
         * Reads a flag byte before each Integer; on 0 it sets the field null and skips readInt, so
         * the next read lines up with the next written field.
         */
        protected SublevelInfoBean(Parcel in) {
            if (in.readByte() == 0) {
                seq_type = null;
            } else {
                seq_type = in.readInt();
            }
            poster_path = in.readString();
            poster_path_ipad = in.readString();
            name = in.readString();
            if (in.readByte() == 0) {
                level_id = null;
            } else {
                level_id = in.readInt();
            }
            if (in.readByte() == 0) {
                life_num = null;
            } else {
                life_num = in.readInt();
            }
            if (in.readByte() == 0) {
                read_time = null;
            } else {
                read_time = in.readInt();
            }
            if (in.readByte() == 0) {
                sublevel_id = null;
            } else {
                sublevel_id = in.readInt();
            }
            // The class loader lets readParcelable find the BunusInfoBean class and its CREATOR.
            bunus_info = in.readParcelable(BunusInfoBean.class.getClassLoader());
            b00_syx = in.readString();
            // Each element is built through TestListBean.CREATOR, which in turn rebuilds that
            // test's four options.
            test_list = in.createTypedArrayList(TestListBean.CREATOR);
        }

        /**
         * The public static final CREATOR field is how a SublevelInfoBean is rebuilt when read
         * back from a Parcel.
         */
        public static final Creator<SublevelInfoBean> CREATOR = new Creator<SublevelInfoBean>() {
            @Override
            public SublevelInfoBean createFromParcel(Parcel in) {
                return new SublevelInfoBean(in);
            }

            @Override
            public SublevelInfoBean[] newArray(int size) {
                return new SublevelInfoBean[size];
            }
        };
    }
}
