/*
 * Models a JSON response that holds a list of entries, and extends NormalResult. Each entry has
 * display names, file paths, integer ids and a nested score list. Gson fills the fields from JSON
 * keys with the same names, except statusX, which takes the key "status". Both nested beans
 * implement Parcelable, so they can be written to and rebuilt from a Parcel. A ViewSingListBean
 * writes each of its ScoreListBean children in place, so one parent write carries the whole tree.
 * The outer response class is not Parcelable.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewSingScoreListEntity extends NormalResult {

    /**
     * Stays null when the response has no view_sing_list key, so check it before iterating.
     */
    private List<ViewSingListBean> view_sing_list;

    public List<ViewSingListBean> getView_sing_list() {
        return view_sing_list;
    }

    public void setView_sing_list(List<ViewSingListBean> view_sing_list) {
        this.view_sing_list = view_sing_list;
    }

    public static class ViewSingListBean implements Parcelable {

        /**
         * Gson reads the JSON key "status" into statusX, so renaming the field keeps the key.
         * Dropping the annotation would make Gson look for "statusX" instead.
         */
        @SerializedName("status")
        private int statusX;
        private String poster_path;
        private String name;
        private int seq;
        private String b00_name;
        private String encrypt_b00_syx;
        private String poster_name;
        private int create_time;
        private String b00_path;
        private int Id;
        private int view_sing_id;
        /**
         * Sent as a typed list. A null list survives the round trip as null, because
         * writeTypedList marks it with a negative length.
         */
        private List<ScoreListBean> score_list;

        /**
         * This is the only constructor. It reads the values in exactly the order writeToParcel
         * wrote them: statusX, poster_path, name, seq, b00_name, encrypt_b00_syx, poster_name,
         * create_time, b00_path, Id, view_sing_id, then score_list. Any reordering or new field
         * must be made on both sides, or every later value lands in the wrong field.
         */
        protected ViewSingListBean(Parcel in) {
            statusX = in.readInt();
            poster_path = in.readString();
            name = in.readString();
            seq = in.readInt();
            b00_name = in.readString();
            encrypt_b00_syx = in.readString();
            poster_name = in.readString();
            create_time = in.readInt();
            b00_path = in.readString();
            Id = in.readInt();
            view_sing_id = in.readInt();
            // Builds each child through ScoreListBean.CREATOR and returns an ArrayList, or null
            // when a null list was written.
            score_list = in.createTypedArrayList(ScoreListBean.CREATOR);
        }

        /**
         * Writes the twelve values in the order listed at the constructor. flags is not read,
         * since no field needs special handling.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statusX);
            dest.writeString(poster_path);
            dest.writeString(name);
            dest.writeInt(seq);
            dest.writeString(b00_name);
            dest.writeString(encrypt_b00_syx);
            dest.writeString(poster_name);
            dest.writeInt(create_time);
            dest.writeString(b00_path);
            dest.writeInt(Id);
            dest.writeInt(view_sing_id);
            dest.writeTypedList(score_list);
        }

        /**
         * Parcel and Bundle readers call this to rebuild beans. newArray only allocates an array
         * of nulls of the requested size.
         */
        public static final Creator<ViewSingListBean> CREATOR = new Creator<ViewSingListBean>() {
            @Override
            public ViewSingListBean createFromParcel(Parcel in) {
                return new ViewSingListBean(in);
            }

            @Override
            public ViewSingListBean[] newArray(int size) {
                return new ViewSingListBean[size];
            }
        };

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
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

        public int getView_sing_id() {
            return view_sing_id;
        }

        public void setView_sing_id(int view_sing_id) {
            this.view_sing_id = view_sing_id;
        }

        public List<ScoreListBean> getScore_list() {
            return score_list;
        }

        public void setScore_list(List<ScoreListBean> score_list) {
            this.score_list = score_list;
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A single score entry. It has no Gson annotations, so each JSON key must match its field
         * name exactly.
         */
        public static class ScoreListBean implements Parcelable {

            private int seq;
            private String name;
            private int score_id;
            private int view_sing_id;

            /**
             * Reads seq, name, score_id and view_sing_id, the same sequence writeToParcel writes.
             * Change both methods together.
             */
            protected ScoreListBean(Parcel in) {
                seq = in.readInt();
                name = in.readString();
                score_id = in.readInt();
                view_sing_id = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(seq);
                dest.writeString(name);
                dest.writeInt(score_id);
                dest.writeInt(view_sing_id);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ScoreListBean> CREATOR = new Creator<ScoreListBean>() {
                @Override
                public ScoreListBean createFromParcel(Parcel in) {
                    return new ScoreListBean(in);
                }

                @Override
                public ScoreListBean[] newArray(int size) {
                    return new ScoreListBean[size];
                }
            };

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

            public int getView_sing_id() {
                return view_sing_id;
            }

            public void setView_sing_id(int view_sing_id) {
                this.view_sing_id = view_sing_id;
            }
        }
    }
}
