/*
 * Models a response holding a view_play_list, where each entry carries its own score_list, and
 * lets both bean levels travel through Android Parcels. Gson fills fields from JSON by field name,
 * except statusX, which is bound to the key "status". ViewPlayListBean and its nested
 * ScoreListBean each write their fields to a Parcel in a fixed order and read them back in that
 * same order through a Parcel constructor reached via CREATOR. The outer bean hands its score list
 * to the inner bean's CREATOR, and the entity itself is not Parcelable.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 视奏获取视奏列表实体
 */
public class ShiZouListEntity extends NormalResult {


    /**
     * Stays null when the JSON has no view_play_list key, so callers must check before iterating;
     * an empty JSON array gives an empty list instead.
     */
    private List<ViewPlayListBean> view_play_list;


    public List<ViewPlayListBean> getView_play_list() {
        return view_play_list;
    }

    public void setView_play_list(List<ViewPlayListBean> view_play_list) {
        this.view_play_list = view_play_list;
    }

    /**
     * Parcel layout is positional: a field added here must be written in writeToParcel and read in
     * the Parcel constructor at the same position, or every later field reads the wrong bytes.
     */
    public static class ViewPlayListBean implements Parcelable {
        /**
         * Only the key "status" is read here; a JSON key spelled statusX would be ignored, because
         * the annotation replaces the field name as the lookup key.
         */
        @SerializedName("status")
        private int statusX;
        private int view_play_id;
        private String poster_path;
        private String name;
        private int seq;
        private String b00_name;
        private String encrypt_b00_syx;
        private String poster_name;
        private int create_time;
        private String b00_path;
        /**
         * With Gson's default naming the JSON key must be spelled Id with a capital I; a lowercase
         * id key would leave this at 0.
         */
        private int Id;
        private List<ScoreListBean> score_list;

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public int getView_play_id() {
            return view_play_id;
        }

        public void setView_play_id(int view_play_id) {
            this.view_play_id = view_play_id;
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

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getB00_name() {
            return b00_name;
        }

        public void setB00_name(String b00_name) {
            this.b00_name = b00_name;
        }

        public String getEncrypt_b00_syx() {
            return encrypt_b00_syx;
        }

        public void setEncrypt_b00_syx(String encrypt_b00_syx) {
            this.encrypt_b00_syx = encrypt_b00_syx;
        }

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getB00_path() {
            return b00_path;
        }

        public void setB00_path(String b00_path) {
            this.b00_path = b00_path;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public List<ScoreListBean> getScore_list() {
            return score_list;
        }

        public void setScore_list(List<ScoreListBean> score_list) {
            this.score_list = score_list;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; ints and strings
         * interleave, so reading name before poster_path would silently swap the two strings.
         */
        protected ViewPlayListBean(Parcel in) {
            statusX = in.readInt();
            view_play_id = in.readInt();
            poster_path = in.readString();
            name = in.readString();
            seq = in.readInt();
            b00_name = in.readString();
            encrypt_b00_syx = in.readString();
            poster_name = in.readString();
            create_time = in.readInt();
            b00_path = in.readString();
            Id = in.readInt();
            // Rebuilds the list through the nested bean's CREATOR; a null list written by
            // writeTypedList comes back as null here rather than as an empty list.
            score_list = in.createTypedArrayList(ScoreListBean.CREATOR);
        }

        /**
         * flags is not consulted; the write order below is the contract the Parcel constructor
         * depends on.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statusX);
            dest.writeInt(view_play_id);
            dest.writeString(poster_path);
            dest.writeString(name);
            dest.writeInt(seq);
            dest.writeString(b00_name);
            dest.writeString(encrypt_b00_syx);
            dest.writeString(poster_name);
            dest.writeInt(create_time);
            dest.writeString(b00_path);
            dest.writeInt(Id);
            // Must stay last to match the final read in the constructor; writeTypedList handles a
            // null score_list by writing a marker instead of elements.
            dest.writeTypedList(score_list);
        }

        @Override
        public int describeContents() {
            // Zero because no field holds a file descriptor.
            return 0;
        }

        /**
         * Android finds this field by name when unparcelling, so it must stay public static final
         * and named CREATOR.
         */
        public static final Parcelable.Creator<ViewPlayListBean> CREATOR = new Parcelable.Creator<ViewPlayListBean>() {
            @Override
            public ViewPlayListBean createFromParcel(Parcel in) {
                return new ViewPlayListBean(in);
            }

            @Override
            public ViewPlayListBean[] newArray(int size) {
                return new ViewPlayListBean[size];
            }
        };

        /**
         * Parcels five fields as four ints and one string; its CREATOR is what the parent's
         * constructor passes to createTypedArrayList, so the two classes must stay in step.
         */
        public static class ScoreListBean implements Parcelable {
            private int view_play_id;
            private int test_cost_time;
            private int seq;
            private String name;
            private int score_id;

            public int getTest_cost_time() {
                return test_cost_time;
            }

            public void setTest_cost_time(int test_cost_time) {
                this.test_cost_time = test_cost_time;
            }

            /**
             * Reads view_play_id, test_cost_time, seq, name, score_id; any change to this order
             * must be mirrored in writeToParcel below.
             */
            protected ScoreListBean(Parcel in) {
                view_play_id = in.readInt();
                test_cost_time = in.readInt();
                seq = in.readInt();
                name = in.readString();
                score_id = in.readInt();

            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the Parcel constructor reads
                dest.writeInt(view_play_id);
                dest.writeInt(test_cost_time);
                dest.writeInt(seq);
                dest.writeString(name);
                dest.writeInt(score_id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Needed by the parent's createTypedArrayList call; removing or renaming it breaks
             * unparcelling of the whole ViewPlayListBean.
             */
            public static final Parcelable.Creator<ScoreListBean> CREATOR = new Parcelable.Creator<ScoreListBean>() {
                @Override
                public ScoreListBean createFromParcel(Parcel in) {
                    return new ScoreListBean(in);
                }

                @Override
                public ScoreListBean[] newArray(int size) {
                    return new ScoreListBean[size];
                }
            };

            public int getView_play_id() {
                return view_play_id;
            }

            public void setView_play_id(int view_play_id) {
                this.view_play_id = view_play_id;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getScore_id() {
                return score_id;
            }

            public void setScore_id(int score_id) {
                this.score_id = score_id;
            }
        }
    }
}
