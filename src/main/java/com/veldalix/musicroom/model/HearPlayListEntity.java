/*
 * Models a NormalResult response holding a list of HearPlayListBean entries, each with a status,
 * names, paths, a create time, ids and its own list of ScoreListBean entries. Both nested beans
 * are Parcelable: writeToParcel emits fields in a fixed order, and the protected Parcel
 * constructor reads them back in exactly that order. The score list is carried through
 * writeTypedList and createTypedArrayList using ScoreListBean.CREATOR. Any field added to a bean
 * has to go in at the same position on both sides, or every later read lands on the wrong value.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HearPlayListEntity extends NormalResult {
    /**
     * Starts null, and the getter returns the same list object the setter received.
     */
    private List<HearPlayListBean> hear_play_list;

    public List<HearPlayListBean> getHear_play_list() {
        return hear_play_list;
    }

    public void setHear_play_list(List<HearPlayListBean> hear_play_list) {
        this.hear_play_list = hear_play_list;
    }

    public static class HearPlayListBean implements Parcelable {
        /**
         * Gson maps the payload key "status" onto statusX; the Parcel path ignores the annotation
         * and simply writes the int in first position.
         */
        @SerializedName("status")
        private int statusX;

        private String poster_path;

        private String name;

        private int seq;

        private int hear_play_id;

        private String b00_name;

        private String encrypt_b00_syx;

        private String poster_name;

        private int create_time;

        private String b00_path;

        /**
         * Capital-I name; the setter assigns through this.Id because its parameter has the same
         * name and would otherwise shadow the field.
         */
        private int Id;

        private List<ScoreListBean> score_list;

        /**
         * Reads fields in this order: statusX, poster_path, name, seq, hear_play_id, b00_name,
         * encrypt_b00_syx, poster_name, create_time, b00_path, Id, then score_list. This matches
         * writeToParcel step for step.
         */
        protected HearPlayListBean(Parcel in) {
            statusX = in.readInt();
            poster_path = in.readString();
            name = in.readString();
            seq = in.readInt();
            hear_play_id = in.readInt();
            b00_name = in.readString();
            encrypt_b00_syx = in.readString();
            poster_name = in.readString();
            create_time = in.readInt();
            b00_path = in.readString();
            Id = in.readInt();
            // Rebuilds the list by calling ScoreListBean.CREATOR for each element that
            // writeTypedList wrote.
            score_list = in.createTypedArrayList(ScoreListBean.CREATOR);
        }

        /**
         * Lets parcel-reading code rebuild a bean from a parcel; newArray only allocates an array
         * of nulls of the given size.
         */
        public static final Creator<HearPlayListBean> CREATOR = new Creator<HearPlayListBean>() {
            @Override
            public HearPlayListBean createFromParcel(Parcel in) {
                return new HearPlayListBean(in);
            }

            @Override
            public HearPlayListBean[] newArray(int size) {
                return new HearPlayListBean[size];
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

        public int getHear_play_id() {
            return hear_play_id;
        }

        public void setHear_play_id(int hear_play_id) {
            this.hear_play_id = hear_play_id;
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

        public void setId(int Id) {
            this.Id = Id;
        }

        public List<ScoreListBean> getScore_list() {
            return score_list;
        }

        public void setScore_list(List<ScoreListBean> score_list) {
            this.score_list = score_list;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.statusX);
            dest.writeString(this.poster_path);
            dest.writeString(this.name);
            dest.writeInt(this.seq);
            dest.writeInt(this.hear_play_id);
            dest.writeString(this.b00_name);
            dest.writeString(this.encrypt_b00_syx);
            dest.writeString(this.poster_name);
            dest.writeInt(this.create_time);
            dest.writeString(this.b00_path);
            dest.writeInt(this.Id);
            // Must stay last to match createTypedArrayList at the end of the Parcel constructor.
            dest.writeTypedList(this.score_list);

        }

        /**
         * One score entry with a sequence number, a name, a score id and a hear_play_id. It is
         * also the element type of HearPlayEntity's list.
         */
        public static class ScoreListBean implements Parcelable {
            private int seq;
            private String name;
            private int score_id;
            /**
             * Holds an id under the same name as the outer bean's hear_play_id field; nothing here
             * checks that the two agree.
             */
            private int hear_play_id;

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

            public int getHear_play_id() {
                return hear_play_id;
            }

            public void setHear_play_id(int hear_play_id) {
                this.hear_play_id = hear_play_id;
            }

            /**
             * Reads seq, name, score_id and hear_play_id in the order writeToParcel writes them; a
             * mismatch would read a string where an int was written.
             */
            protected ScoreListBean(Parcel in) {
                seq = in.readInt();
                name = in.readString();
                score_id = in.readInt();
                hear_play_id = in.readInt();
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

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes four values in a fixed order; keep this in step with the Parcel
                // constructor above.
                dest.writeInt(this.seq);
                dest.writeString(this.name);
                dest.writeInt(this.score_id);
                dest.writeInt(this.hear_play_id);
            }
        }
    }
}
