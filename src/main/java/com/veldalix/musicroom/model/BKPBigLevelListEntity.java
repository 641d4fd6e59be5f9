/*
 * Reply model for the BKP game's levels; NormalResult supplies the status and message. Each level
 * writes itself to a Parcel field by field and reads itself back in the same order.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Level list of the BKP (不靠谱) game.
 */
public class BKPBigLevelListEntity extends NormalResult {

    private List<LevelsBean> levels;

    public List<LevelsBean> getLevels() {
        return levels;
    }

    /**
     * One level entry. It is Parcelable because the whole list is handed to the game screen as a
     * parcelable array list. lock_status is a string: "true" or "1" means unlocked.
     */
    public static class LevelsBean implements Parcelable {

        private String name;
        private int star;
        private String bgm_path;
        private String lock_status;
        private int Id;

        /**
         * Read order must match writeToParcel: name, star, bgm_path, lock_status, Id.
         */
        protected LevelsBean(Parcel in) {
            name = in.readString();
            star = in.readInt();
            bgm_path = in.readString();
            lock_status = in.readString();
            Id = in.readInt();
        }

        /**
         * CREATOR is required by the Parcelable contract; Android looks it up under exactly this
         * name when it rebuilds a level.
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

        public String getName() {
            return name;
        }

        public int getStar() {
            return star;
        }

        public String getBgm_path() {
            return bgm_path;
        }

        public String getLock_status() {
            return lock_status;
        }

        public int getId() {
            return Id;
        }

        @Override
        public int describeContents() {
            // No file descriptors are held, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the Parcel layout; a new field must be added at the same position here
            // and in the Parcel constructor.
            dest.writeString(name);
            dest.writeInt(star);
            dest.writeString(bgm_path);
            dest.writeString(lock_status);
            dest.writeInt(Id);
        }
    }
}
