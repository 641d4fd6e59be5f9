/*
 * Wraps a student profile on top of NormalResult and makes that profile, with its nested
 * AngelInfo, transportable as an Android Parcel. StudentInfoBean writes its fields in a fixed
 * order and its Parcel constructor reads them back in that same order, prefixing each boxed
 * Integer with a presence byte so null survives the trip. AngelInfo is written and read as a
 * nested Parcelable through writeParcelable and readParcelable. Only the nested types implement
 * Parcelable; the outer entity does not.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoEntity  extends NormalResult {
    private StudentInfoBean student_info;

    public StudentInfoBean getStudent_info() {
        return student_info;
    }

    public void setStudent_info(StudentInfoBean student_info) {
        this.student_info = student_info;
    }

    public static class StudentInfoBean  implements Parcelable {

        /**
         * Boxed Integer fields can be null, unlike the int fields of AngelInfo, which read as 0
         * when unset; the Parcel code keeps that distinction.
         */
        private Integer star_num;
        private Integer coin_num;
        private String name;
        private String mobile;
        private Integer gender;
        private Integer Id;

        private String icon;

        private AngelInfo angel_info;

        public AngelInfo getAngel_info() {
            return angel_info;
        }

        public void setAngel_info(AngelInfo angel_info) {
            this.angel_info = angel_info;
        }

        public static class AngelInfo implements Parcelable {
            /**
             * Written and read as two plain ints in this order, so the writer and the Parcel
             * constructor must change together.
             */
            private int angel_status;
            private int angel_type;

            public int getAngel_status() {
                return angel_status;
            }

            public void setAngel_status(int angel_status) {
                this.angel_status = angel_status;
            }

            public int getAngel_type() {
                return angel_type;
            }

            public void setAngel_type(int angel_type) {
                this.angel_type = angel_type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.angel_status);
                dest.writeInt(this.angel_type);
            }

            protected AngelInfo(Parcel in) {
                this.angel_status = in.readInt();
                this.angel_type = in.readInt();
            }

            public static final Creator<AngelInfo> CREATOR = new Creator<AngelInfo>() {
                @Override
                public AngelInfo createFromParcel(Parcel source) {
                    return new AngelInfo(source);
                }

                @Override
                public AngelInfo[] newArray(int size) {
                    return new AngelInfo[size];
                }
            };
        }


        /**
         * Each boxed field is read as a marker byte followed by an int only when the marker is
         * non-zero; e.g. star_num 5 and coin_num null were written as byte 1, int 5, byte 0, so
         * coin_num reads back as null with no int consumed.
         */
        protected StudentInfoBean(Parcel in) {
            if (in.readByte() == 0) {
                star_num = null;
            } else {
                star_num = in.readInt();
            }
            if (in.readByte() == 0) {
                coin_num = null;
            } else {
                coin_num = in.readInt();
            }
            name = in.readString();
            mobile = in.readString();
            if (in.readByte() == 0) {
                gender = null;
            } else {
                gender = in.readInt();
            }
            if (in.readByte() == 0) {
                Id = null;
            } else {
                Id = in.readInt();
            }
            icon = in.readString();
            // The class loader tells readParcelable where to find AngelInfo's CREATOR; a null
            // angel_info written by writeParcelable reads back as null.
            angel_info = in.readParcelable(AngelInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The marker byte must come before the value and stand alone for null, because the
            // constructor decides from that byte whether an int follows; skipping the marker or
            // writing a value without it would shift every later field.
            if (star_num == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(star_num);
            }
            if (coin_num == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(coin_num);
            }
            dest.writeString(name);
            dest.writeString(mobile);
            if (gender == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(gender);
            }
            if (Id == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(Id);
            }
            dest.writeString(icon);
            // Last in the stream, matching the final read in the constructor.
            dest.writeParcelable(this.angel_info, flags);
        }
        @Override
        public int describeContents() {
            return 0;
        }


        public Integer getStar_num() {
            return star_num;
        }

        public void setStar_num(Integer star_num) {
            this.star_num = star_num;
        }

        public Integer getCoin_num() {
            return coin_num;
        }

        public void setCoin_num(Integer coin_num) {
            this.coin_num = coin_num;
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

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }

        public Integer getId() {
            return Id;
        }

        /**
         * Assigns the capitalised field directly; the lowercase parameter does not shadow it.
         */
        public void setId(Integer id) {
            Id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        /**
         * Lets StudentInfoBean be read back through readParcelable or getParcelableExtra by way of
         * the Parcel constructor.
         */
        public static final Creator<StudentInfoBean> CREATOR = new Creator<StudentInfoBean>() {
            @Override
            public StudentInfoBean createFromParcel(Parcel in) {
                return new StudentInfoBean(in);
            }

            @Override
            public StudentInfoBean[] newArray(int size) {
                return new StudentInfoBean[size];
            }
        };
    }

}
