/*
 * Carries one video's display data between Android components through a Parcel. Three constructors
 * fill different subsets of the fields, while the Parcel constructor and writeToParcel copy every
 * field in one shared order. Fields that a constructor skips stay at their Java defaults until a
 * setter runs.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoUsedCreatePlayer implements Parcelable {
    private String des;
    private int videoId;
    private String url;
    private String title;
    /**
     * Stored and parcelled as a double; this class does not fix its unit.
     */
    private double time;
    private boolean isNeedLook15 = false;
    private boolean isGFVideo = false;

    private int praiseStatus;
    private int lookNum;
    private int praiseNum;
    private boolean isShowNum;
    private String cover;

    /**
     * Leaves every string null, every number 0 and both flags false until setters run.
     */
    public VideoUsedCreatePlayer() {
    }

    /**
     * Fills lookNum and the two flags, but leaves the praise fields at 0, isShowNum false, and
     * cover and des null. isGFVideo comes before isNeedLook15 in the parameter list, the reverse
     * of the field order, so the two adjacent booleans are easy to swap at a call site.
     */
    public VideoUsedCreatePlayer(int videoId,String url,String title,double time,int lookNum,boolean isGFVideo,boolean isNeedLook15) {
        this.videoId = videoId;
        this.url = url;
        this.title = title;
        this.time = time;
        this.lookNum = lookNum;
        this.isNeedLook15 = isNeedLook15;
        this.isGFVideo = isGFVideo;
    }

    /**
     * Fills the praise counts, isShowNum and cover, but not des. It also leaves isNeedLook15 and
     * isGFVideo false.
     */
    public VideoUsedCreatePlayer(int videoId,String url,String title,double time,boolean isShowNum,int praiseStatus,int lookNum,int praiseNum,String cover) {
        this.videoId = videoId;
        this.url = url;
        this.title = title;
        this.time = time;
        this.praiseStatus = praiseStatus;
        this.lookNum = lookNum;
        this.praiseNum = praiseNum;
        this.isShowNum = isShowNum;
        this.cover = cover;
    }

    /**
     * Same as the nine-argument form, with des added as the last argument.
     */
    public VideoUsedCreatePlayer(int videoId,String url,String title,double time,boolean isShowNum,int praiseStatus,int lookNum,int praiseNum,String cover,String des) {
        this.videoId = videoId;
        this.url = url;
        this.title = title;
        this.time = time;
        this.praiseStatus = praiseStatus;
        this.lookNum = lookNum;
        this.praiseNum = praiseNum;
        this.isShowNum = isShowNum;
        this.cover = cover;
        this.des = des;
    }


    /**
     * Reads in the write order, which differs from the declaration order: des comes first, and
     * isNeedLook15 and isGFVideo come last, after cover. Any change must be mirrored in
     * writeToParcel, or later fields are read from the wrong slot.
     */
    protected VideoUsedCreatePlayer(Parcel in) {
        des = in.readString();
        videoId = in.readInt();
        url = in.readString();
        title = in.readString();
        time = in.readDouble();
        praiseStatus = in.readInt();
        lookNum = in.readInt();
        praiseNum = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false. The read treats any
        // nonzero byte as true.
        isShowNum = in.readByte() != 0;
        cover = in.readString();
        isNeedLook15 = in.readByte() != 0;
        isGFVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(des);
        dest.writeInt(videoId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeDouble(time);
        dest.writeInt(praiseStatus);
        dest.writeInt(lookNum);
        dest.writeInt(praiseNum);
        dest.writeByte((byte) (isShowNum ? 1 : 0));
        dest.writeString(cover);
        dest.writeByte((byte) (isNeedLook15 ? 1 : 0));
        dest.writeByte((byte) (isGFVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by the exact name CREATOR when unparceling, so it must keep that name and stay
     * public, static and final.
     */
    public static final Creator<VideoUsedCreatePlayer> CREATOR = new Creator<VideoUsedCreatePlayer>() {
        @Override
        public VideoUsedCreatePlayer createFromParcel(Parcel in) {
            return new VideoUsedCreatePlayer(in);
        }

        @Override
        public VideoUsedCreatePlayer[] newArray(int size) {
            return new VideoUsedCreatePlayer[size];
        }
    };

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isNeedLook15() {
        return isNeedLook15;
    }

    public void setNeedLook15(boolean needLook15) {
        isNeedLook15 = needLook15;
    }

    public boolean isGFVideo() {
        return isGFVideo;
    }

    public void setGFVideo(boolean GFVideo) {
        isGFVideo = GFVideo;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public int getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(int praiseStatus) {
        this.praiseStatus = praiseStatus;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public boolean isShowNum() {
        return isShowNum;
    }

    public void setShowNum(boolean showNum) {
        isShowNum = showNum;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
