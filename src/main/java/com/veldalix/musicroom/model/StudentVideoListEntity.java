/*
 * Holds a list of score-video records filled by Gson. The outer NormalResult subclass carries only
 * score_video_list, and each ScoreVideoListBean element holds one video's fields with plain
 * getters and setters. @SerializedName maps the JSON key status onto the field statusX. Each
 * element is Parcelable, so it can be put into a Bundle or Intent. writeToParcel and the Parcel
 * constructor must keep the same field order for a round trip to restore every value.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 老师视频列表
 */
public class StudentVideoListEntity extends NormalResult {

    /**
     * Has no initializer, so it stays null until Gson or setScore_video_list assigns it; callers
     * that iterate it should check for null first.
     */
    private List<ScoreVideoListBean> score_video_list;

    public List<ScoreVideoListBean> getScore_video_list() {
        return score_video_list;
    }

    public void setScore_video_list(List<ScoreVideoListBean> score_video_list) {
        this.score_video_list = score_video_list;
    }

    /**
     * One video entry. Its only declared constructor is the protected Parcel one, so code outside
     * the package and subclasses get instances through CREATOR rather than by calling new.
     */
    public static class ScoreVideoListBean implements Parcelable {
        /**
         * status : 3
         * poster_path :
         * poster_name : #.jpg
         * thumbs_up_num : 0
         * height : 320
         * create_time : 1567562931
         * mobile :
         * trans_status : 0
         * video_desc : 这是视频描述
         * deal_time : 339985939
         * have_thumb_up : 0
         * score_video_id : 9
         * video_path :
         * view_num : 0
         * trans_video_path :
         * width : 320
         * score_id : 8
         * time : 74.0
         * size : 2584995.0
         * Id : 11
         * video_name :
         */

        @SerializedName("status")
        private int statusX;
        /**
         * String fields go through writeString and readString, which carry null across a Parcel,
         * so a null path or name comes back as null.
         */
        private String poster_path;
        private String poster_name;
        private int thumbs_up_num;
        private int height;
        /**
         * create_time and deal_time are ints, so they can hold at most 2147483647; the sample
         * value 1567562931 is within that range.
         */
        private int create_time;
        private String mobile;
        private int trans_status;
        private String video_desc;
        private int deal_time;
        private int have_thumb_up;
        private int score_video_id;
        private String video_path;
        private int view_num;
        private String trans_video_path;
        private int width;
        private int score_id;
        /**
         * time and size are doubles and use writeDouble and readDouble; the sample gives them as
         * 74.0 and 2584995.0.
         */
        private double time;
        private double size;
        /**
         * Id starts with a capital letter, unlike the other fields. The setter's parameter is the
         * lower-case id, so setId can assign Id without this.
         */
        private int Id;
        private String video_name;

        /**
         * Rebuilds an element from a Parcel made by writeToParcel, reading the 21 values in
         * exactly the order they were written. Reading one value out of turn would shift every
         * later value into the wrong field or type.
         */
        protected ScoreVideoListBean(Parcel in) {
            statusX = in.readInt();
            poster_path = in.readString();
            poster_name = in.readString();
            thumbs_up_num = in.readInt();
            height = in.readInt();
            create_time = in.readInt();
            mobile = in.readString();
            trans_status = in.readInt();
            video_desc = in.readString();
            deal_time = in.readInt();
            have_thumb_up = in.readInt();
            score_video_id = in.readInt();
            video_path = in.readString();
            view_num = in.readInt();
            trans_video_path = in.readString();
            width = in.readInt();
            score_id = in.readInt();
            time = in.readDouble();
            size = in.readDouble();
            Id = in.readInt();
            video_name = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to unparcel the class.
         * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
         * array of the requested length whose slots are all null.
         */
        public static final Creator<ScoreVideoListBean> CREATOR = new Creator<ScoreVideoListBean>() {
            @Override
            public ScoreVideoListBean createFromParcel(Parcel in) {
                return new ScoreVideoListBean(in);
            }

            @Override
            public ScoreVideoListBean[] newArray(int size) {
                return new ScoreVideoListBean[size];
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

        public String getPoster_name() {
            return poster_name;
        }

        public void setPoster_name(String poster_name) {
            this.poster_name = poster_name;
        }

        public int getThumbs_up_num() {
            return thumbs_up_num;
        }

        public void setThumbs_up_num(int thumbs_up_num) {
            this.thumbs_up_num = thumbs_up_num;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getTrans_status() {
            return trans_status;
        }

        public void setTrans_status(int trans_status) {
            this.trans_status = trans_status;
        }

        public String getVideo_desc() {
            return video_desc;
        }

        public void setVideo_desc(String video_desc) {
            this.video_desc = video_desc;
        }

        public int getDeal_time() {
            return deal_time;
        }

        public void setDeal_time(int deal_time) {
            this.deal_time = deal_time;
        }

        public int getHave_thumb_up() {
            return have_thumb_up;
        }

        public void setHave_thumb_up(int have_thumb_up) {
            this.have_thumb_up = have_thumb_up;
        }

        public int getScore_video_id() {
            return score_video_id;
        }

        public void setScore_video_id(int score_video_id) {
            this.score_video_id = score_video_id;
        }

        public String getVideo_path() {
            return video_path;
        }

        public void setVideo_path(String video_path) {
            this.video_path = video_path;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }

        public String getTrans_video_path() {
            return trans_video_path;
        }

        public void setTrans_video_path(String trans_video_path) {
            this.trans_video_path = trans_video_path;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public double getTime() {
            return time;
        }

        public void setTime(double time) {
            this.time = time;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public String getVideo_name() {
            return video_name;
        }

        public void setVideo_name(String video_name) {
            this.video_name = video_name;
        }

        @Override
        public int describeContents() {
            // Zero tells Android that the parcelled data holds no file descriptors or other
            // special objects.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes the same 21 values in the order the Parcel constructor reads them. A new
            // field must be added here and there at the same position. The flags argument is not
            // used.
            dest.writeInt(statusX);
            dest.writeString(poster_path);
            dest.writeString(poster_name);
            dest.writeInt(thumbs_up_num);
            dest.writeInt(height);
            dest.writeInt(create_time);
            dest.writeString(mobile);
            dest.writeInt(trans_status);
            dest.writeString(video_desc);
            dest.writeInt(deal_time);
            dest.writeInt(have_thumb_up);
            dest.writeInt(score_video_id);
            dest.writeString(video_path);
            dest.writeInt(view_num);
            dest.writeString(trans_video_path);
            dest.writeInt(width);
            dest.writeInt(score_id);
            dest.writeDouble(time);
            dest.writeDouble(size);
            dest.writeInt(Id);
            dest.writeString(video_name);
        }
    }
}
