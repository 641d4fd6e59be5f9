/*
 * Holds a server result carrying a list of levels. The list holder itself is not Parcelable, but
 * each level is, so a single level can be passed between Android components. Each level carries a
 * star count, name, sequence number, music name and path, lock status and Id.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 关卡列表
 *
 */

public class BalloonSmallLevelEntity extends NormalResult{

    /**
     * Null when never set; getLevels returns this same list, not a copy.
     */
    private List<LevelsBean> levels;

    public List<LevelsBean> getLevels() {
        return levels;
    }

    public void setLevels(List<LevelsBean> levels) {
        this.levels = levels;
    }

    public static class LevelsBean implements Parcelable {

        private int star_num;
        private String name;
        private int seq;
        private String bgm_path;
        private int lock_status;
        private String bgm_name;
        /**
         * The capitalized name is kept as declared; getId and setId are its accessors.
         */
        private int Id;

        /**
         * Reads seven values in writeToParcel's order: star_num, name, seq, bgm_path, lock_status,
         * bgm_name, Id. The strings may come back null.
         */
        protected LevelsBean(Parcel in) {
            star_num = in.readInt();
            name = in.readString();
            seq = in.readInt();
            bgm_path = in.readString();
            lock_status = in.readInt();
            bgm_name = in.readString();
            Id = in.readInt();
        }

        /**
         * Android finds this field by name when a level is read back from a Parcel; newArray only
         * allocates an array of nulls.
         */
        public static final Creator<LevelsBean> CREATOR = new Creator<LevelsBean>() {
            @Override
            public LevelsBean createFromParcel(Parcel in) {
                return new LevelsBean(in);
            }

            @Override
            public LevelsBean[] newArray(int size) {
                return new LevelsBean[size];
            }
        };

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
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

        public String getBgm_path() {
            return bgm_path;
        }

        public void setBgm_path(String bgm_path) {
            this.bgm_path = bgm_path;
        }

        public int getLock_status() {
            return lock_status;
        }

        public void setLock_status(int lock_status) {
            this.lock_status = lock_status;
        }

        public String getBgm_name() {
            return bgm_name;
        }

        public void setBgm_name(String bgm_name) {
            this.bgm_name = bgm_name;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must stay aligned with the Parcel constructor; reordering only one side shifts
         * ints into string slots.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(star_num);
            dest.writeString(name);
            dest.writeInt(seq);
            dest.writeString(bgm_path);
            dest.writeInt(lock_status);
            dest.writeString(bgm_name);
            dest.writeInt(Id);
        }
    }
}
