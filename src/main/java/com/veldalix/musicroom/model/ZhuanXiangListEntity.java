/*
 * Holds a list of SptrainListBean records on top of NormalResult and makes each record Parcelable,
 * so it can travel inside an Intent or Bundle. writeToParcel writes a record, and the protected
 * constructor rebuilds it when the framework calls CREATOR. Both must handle the eight fields in
 * the same order and with the same int/string types. Otherwise values land in the wrong fields on
 * the receiving side.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZhuanXiangListEntity extends NormalResult {

    /**
     * Null until set; the getter hands out this same list rather than a copy.
     */
    private List<SptrainListBean> sptrain_list;

    public List<SptrainListBean> getSptrain_list() {
        return sptrain_list;
    }

    public void setSptrain_list(List<SptrainListBean> sptrain_list) {
        this.sptrain_list = sptrain_list;
    }

    public static class SptrainListBean implements Parcelable{

        /**
         * Gson fills this field from the key status; the other fields use their own names as keys
         * under Gson's default naming.
         */
        @SerializedName("status")
        private int statusX;
        private String poster_path;
        private String name;
        private int seq;
        private String poster_name;
        private int sptrain_id;
        private int create_time;
        private int Id;

        /**
         * Reads in exactly the order writeToParcel writes: int, string, string, int, string, int,
         * int, int. A new field must go in at the same place in both methods.
         */
        protected SptrainListBean(Parcel in) {
            statusX = in.readInt();
            poster_path = in.readString();
            name = in.readString();
            seq = in.readInt();
            poster_name = in.readString();
            sptrain_id = in.readInt();
            create_time = in.readInt();
            Id = in.readInt();
        }

        /**
         * flags is not used; writeString accepts null, and readString gives null back, so unset
         * strings survive the round trip.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statusX);
            dest.writeString(poster_path);
            dest.writeString(name);
            dest.writeInt(seq);
            dest.writeString(poster_name);
            dest.writeInt(sptrain_id);
            dest.writeInt(create_time);
            dest.writeInt(Id);
        }

        /**
         * 0 tells the framework that the contents hold no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs this static field: createFromParcel delegates to the reading
         * constructor, and newArray returns an array of the given size filled with nulls.
         */
        public static final Creator<SptrainListBean> CREATOR = new Creator<SptrainListBean>() {
            @Override
            public SptrainListBean createFromParcel(Parcel in) {
                return new SptrainListBean(in);
            }

            @Override
            public SptrainListBean[] newArray(int size) {
                return new SptrainListBean[size];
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

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public int getSptrain_id() {
            return sptrain_id;
        }

        public void setSptrain_id(int sptrain_id) {
            this.sptrain_id = sptrain_id;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public int getId() {
            return Id;
        }

        /**
         * Writes the capitalised field Id, which the parcel stores last.
         */
        public void setId(int id) {
            Id = id;
        }
    }
}
