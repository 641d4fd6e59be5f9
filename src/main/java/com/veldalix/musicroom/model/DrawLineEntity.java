/*
 * Carries one point record (position, tag, point type, timestamp, device width and brush) as a
 * Parcelable so it can pass through Android parcels. writeToParcel and the Parcel constructor must
 * keep the same field order. The nested BrushBean is parceled inside it by the same rule.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DrawLineEntity implements Parcelable {
    public float x;
    public float y;
    public String tag;
    public int pointType;
    public double timestamp;
    public int deviceWidth;
    public BrushBean brush;

    public DrawLineEntity() {

    }

    protected DrawLineEntity(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
        tag = in.readString();
        pointType = in.readInt();
        timestamp = in.readDouble();
        deviceWidth = in.readInt();
        // Uses BrushBean's class loader so the nested Parcelable can be rebuilt; this read must
        // stay last to match writeParcelable at the end of writeToParcel.
        brush = in.readParcelable(BrushBean.class.getClassLoader());
    }

    public static final Creator<DrawLineEntity> CREATOR = new Creator<DrawLineEntity>() {
        @Override
        public DrawLineEntity createFromParcel(Parcel in) {
            return new DrawLineEntity(in);
        }

        @Override
        public DrawLineEntity[] newArray(int size) {
            return new DrawLineEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor exactly; swapping or inserting a field
        // here without the same change there shifts every later read onto the wrong value.
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeString(tag);
        dest.writeInt(pointType);
        dest.writeDouble(timestamp);
        dest.writeInt(deviceWidth);
        dest.writeParcelable(brush, flags);
    }

    public static class BrushBean implements Parcelable{
        public static final long DRAW = 0xFF0000;
        /**
         * The L suffix keeps this at 4294967295 as a positive long; without it, the int literal
         * would be -1 and would stay -1 when widened to long.
         */
        public static final long ERASER = 0xFFFFFFFFL;
        public float width;
        public long color;

        public BrushBean() {

        }

        protected BrushBean(Parcel in) {
            width = in.readFloat();
            color = in.readLong();
        }

        public static final Creator<BrushBean> CREATOR = new Creator<BrushBean>() {
            @Override
            public BrushBean createFromParcel(Parcel in) {
                return new BrushBean(in);
            }

            @Override
            public BrushBean[] newArray(int size) {
                return new BrushBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(width);
            dest.writeLong(color);
        }
    }
}
