/*
 * Holds a list of audition entries on top of NormalResult and lets each entry travel between
 * Android components as a Parcel. Each AuditionListBean flattens itself field by field in
 * writeToParcel and rebuilds itself in its Parcel constructor, both in the same fixed order, and
 * its CREATOR calls that constructor. The two flags isSelected and isCancel are client-side state
 * kept next to the descriptive fields and are carried through the Parcel as single bytes.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TryListenList extends NormalResult implements Parcelable {

    /**
     * Null until setAudition_list is called; the getter hands back the same list object, so
     * changes made through it are seen by this instance.
     */
    private List<AuditionListBean> audition_list;

    public List<AuditionListBean> getAudition_list() {
        return audition_list;
    }

    public void setAudition_list(List<AuditionListBean> audition_list) {
        this.audition_list = audition_list;
    }

    public static class AuditionListBean  implements Parcelable{

        /**
         * Starts as true for entries made with the no-argument constructor; entries rebuilt from a
         * Parcel take whatever byte was written instead.
         */
        private boolean isSelected = true;// 标志当前试听列表是否为已选中状态

        private boolean isCancel = false;// 标志当前试听列表是否为取消状态

        private String sample_audio_path;
        private String composer;
        private String poster_path;
        private String name;
        private String mobile;
        private int audition_id;
        private String arranger;
        private int score_id;

        /**
         * Reads values in exactly the order writeToParcel writes them: five strings, audition_id,
         * arranger, score_id, then the two flag bytes; moving or adding a field on one side only
         * shifts every later read onto the wrong value.
         */
        protected AuditionListBean(Parcel in) {
            sample_audio_path = in.readString();
            composer = in.readString();
            poster_path = in.readString();
            name = in.readString();
            mobile = in.readString();
            audition_id = in.readInt();
            arranger = in.readString();
            score_id = in.readInt();
            // Any non-zero byte means true, matching the 1/0 that writeToParcel writes; e.g.
            // isSelected true and isCancel false go out as 1 then 0 and come back as true and
            // false.
            isSelected = in.readByte() != 0;
            isCancel = in.readByte() != 0;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isCancel() {
            return isCancel;
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public String getSample_audio_path() {
            return sample_audio_path;
        }

        public void setSample_audio_path(String sample_audio_path) {
            this.sample_audio_path = sample_audio_path;
        }

        public String getComposer() {
            return composer;
        }

        public void setComposer(String composer) {
            this.composer = composer;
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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getAudition_id() {
            return audition_id;
        }

        public void setAudition_id(int audition_id) {
            this.audition_id = audition_id;
        }

        public String getArranger() {
            return arranger;
        }

        public void setArranger(String arranger) {
            this.arranger = arranger;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }


        /**
         * Used by readParcelable and typed-list reads to rebuild entries; newArray only allocates
         * and leaves every slot null.
         */
        public static final Creator<AuditionListBean> CREATOR = new Creator<AuditionListBean>() {
            @Override
            public AuditionListBean createFromParcel(Parcel in) {
                return new AuditionListBean(in);
            }

            @Override
            public AuditionListBean[] newArray(int size) {
                return new AuditionListBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(sample_audio_path);
            parcel.writeString(composer);
            parcel.writeString(poster_path);
            parcel.writeString(name);
            parcel.writeString(mobile);
            parcel.writeInt(audition_id);
            parcel.writeString(arranger);
            parcel.writeInt(score_id);
            parcel.writeByte((byte) (isSelected ? 1 : 0));
            parcel.writeByte((byte) (isCancel ? 1 : 0));
        }

        /**
         * Keeps the field defaults, so a fresh entry is selected and not cancelled, with null
         * strings and zero ids.
         */
        public AuditionListBean() {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public TryListenList() {

    }

    protected TryListenList(Parcel in) {

    }


    public static final Creator<TryListenList> CREATOR = new Creator<TryListenList>() {
        @Override
        public TryListenList createFromParcel(Parcel in) {
            return new TryListenList(in);
        }

        @Override
        public TryListenList[] newArray(int size) {
            return new TryListenList[size];
        }
    };
}
