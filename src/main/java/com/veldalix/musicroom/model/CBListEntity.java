/*
 * Holds a server result carrying a list of training entries, each Parcelable so that one entry can
 * be handed between Android components. An entry holds an Id, a sequence number, a name, an
 * integer create time, a status, a poster name and path, and an hmtrain_id. Parcel order differs
 * from declaration order; only the constructor and writeToParcel must agree with each other.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 循环训练列表
 *
 */

public class CBListEntity extends NormalResult{


    /**
     * Null when never set; the getter returns this same list.
     */
    private List<HmtrainListBean> hmtrain_list;

    public List<HmtrainListBean> getHmtrain_list() {
        return hmtrain_list;
    }

    public void setHmtrain_list(List<HmtrainListBean> hmtrain_list) {
        this.hmtrain_list = hmtrain_list;
    }

    public static class HmtrainListBean implements Parcelable{
        private int Id;
        private int seq;
        private String name;
        private int create_time;
        /**
         * Gson maps the JSON key status onto statusX, so the Java name can differ from the key;
         * renaming the field keeps working, while changing the annotation value does not.
         */
        @SerializedName("status")
        private int statusX;
        private String poster_name;
        private String poster_path;
        private int hmtrain_id;

        /**
         * Reads in writeToParcel's order, not declaration order: statusX, poster_path, name, seq,
         * poster_name, hmtrain_id, create_time, Id.
         */
        protected HmtrainListBean(Parcel in) {
            statusX = in.readInt();
            poster_path = in.readString();
            name = in.readString();
            seq = in.readInt();
            poster_name = in.readString();
            hmtrain_id = in.readInt();
            create_time = in.readInt();
            Id = in.readInt();
        }

        public static final Creator<HmtrainListBean> CREATOR = new Creator<HmtrainListBean>() {
            @Override
            public HmtrainListBean createFromParcel(Parcel in) {
                return new HmtrainListBean(in);
            }

            @Override
            public HmtrainListBean[] newArray(int size) {
                return new HmtrainListBean[size];
            }
        };

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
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

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public int getHmtrain_id() {
            return hmtrain_id;
        }

        public void setHmtrain_id(int hmtrain_id) {
            this.hmtrain_id = hmtrain_id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eight values in the constructor's read order; add any new field at the same
         * position on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statusX);
            dest.writeString(poster_path);
            dest.writeString(name);
            dest.writeInt(seq);
            dest.writeString(poster_name);
            dest.writeInt(hmtrain_id);
            dest.writeInt(create_time);
            dest.writeInt(Id);
        }
    }
}
