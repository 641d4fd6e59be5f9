/*
 * Models a teacher's student list. StudentsOfTeacherEntity, a NormalResult subclass, holds a list
 * of StudentListBean rows. Each row has account and profile strings, int counters and an optional
 * AngelInfo. When a row goes through a Parcel, its AngelInfo is nested with writeParcelable and
 * restored with readParcelable. getItemType returns 0 when mobile is null or empty and 1
 * otherwise.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 获取老师的学员列表
 *
 */
public class StudentsOfTeacherEntity extends NormalResult {

    /**
     * Has no initializer, so it stays null until set.
     */
    private List<StudentListBean> student_list;

    public List<StudentListBean> getStudent_list() {
        return student_list;
    }

    public void setStudent_list(List<StudentListBean> student_list) {
        this.student_list = student_list;
    }

    /**
     * One student row. It is Parcelable for passing between components, and it implements MultiItemEntity so
     * that getItemType can choose the row layout.
     */
    public static class StudentListBean implements Parcelable,MultiItemEntity {

        /**
         * Android looks up this public static CREATOR field when unparcelling a row.
         * createFromParcel hands the Parcel to the protected constructor.
         */
        public static final Parcelable.Creator<StudentListBean> CREATOR = new Parcelable.Creator<StudentListBean>() {
            @Override
            public StudentListBean createFromParcel(Parcel source) {
                return new StudentListBean(source);
            }

            @Override
            public StudentListBean[] newArray(int size) {
                return new StudentListBean[size];
            }
        };

        /**
         * accid :
         * acc_token :
         * alias :
         * mobile :
         * member_type : 20
         * name :
         * create_time : 1557823008
         * left_num : 0
         * is_yyjs_user : 0
         * icon :
         */
        private String accid;
        private String acc_token;
        private String alias;
        private String mobile;
        private int member_type;
        private String name;
        private int create_time;
        private int left_num;
        private int is_yyjs_user;
        private String icon;

        /**
         * angel_info : {"angel_status":1,"angel_type":1}
         */


        private AngelInfo angel_info;
        //用于学员列表
        private boolean isSelected;

        public AngelInfo getAngel_info() {
            return angel_info;
        }

        public void setAngel_info(AngelInfo angel_info) {
            this.angel_info = angel_info;
        }

        /**
         * TextUtils.isEmpty is true for both null and "". So a row whose mobile is null or "" gets
         * type 0, and any other mobile, for example "x", gets type 1; no other type is returned.
         */
        @Override
        public int getItemType() {
            return TextUtils.isEmpty(mobile) ? 0 : 1;
        }

        /**
         * Sets only name, icon and mobile. Every other field keeps its default: null strings, zero
         * ints, a null angel_info and isSelected false. The mobile argument therefore decides
         * getItemType for such a row.
         */
        public StudentListBean(String name, String icon,String mobile) {
            this.name = name;
            this.icon = icon;
            this.mobile = mobile;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * The read order must match writeToParcel: accid, acc_token, alias, mobile, member_type,
         * name, create_time, left_num, is_yyjs_user, icon, angel_info.
         */
        protected StudentListBean(Parcel in) {
            this.accid = in.readString();
            this.acc_token = in.readString();
            this.alias = in.readString();
            this.mobile = in.readString();
            this.member_type = in.readInt();
            this.name = in.readString();
            this.create_time = in.readInt();
            this.left_num = in.readInt();
            this.is_yyjs_user = in.readInt();
            // isSelected is not read, so it comes back as false after a round trip.
            this.icon = in.readString();
            // readParcelable uses AngelInfo's class loader to find its CREATOR. If writeParcelable
            // was given a null angel_info, this reads back null.
            this.angel_info = in.readParcelable(AngelInfo.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            // Zero means no file descriptors or other special objects are in the parcelled data.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes eleven values in the order the Parcel constructor reads them; a new field
            // needs the same position in both.
            dest.writeString(this.accid);
            dest.writeString(this.acc_token);
            dest.writeString(this.alias);
            dest.writeString(this.mobile);
            dest.writeInt(this.member_type);
            dest.writeString(this.name);
            dest.writeInt(this.create_time);
            dest.writeInt(this.left_num);
            dest.writeInt(this.is_yyjs_user);
            dest.writeString(this.icon);
            // writeParcelable records AngelInfo's class name before its fields and passes flags on
            // to AngelInfo.writeToParcel.
            dest.writeParcelable(this.angel_info, flags);
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getAcc_token() {
            return acc_token;
        }

        public void setAcc_token(String acc_token) {
            this.acc_token = acc_token;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getMember_type() {
            return member_type;
        }

        public void setMember_type(int member_type) {
            this.member_type = member_type;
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

        public int getLeft_num() {
            return left_num;
        }

        public void setLeft_num(int left_num) {
            this.left_num = left_num;
        }

        public int getIs_yyjs_user() {
            return is_yyjs_user;
        }

        public void setIs_yyjs_user(int is_yyjs_user) {
            this.is_yyjs_user = is_yyjs_user;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
        /**
         * Holds the two ints of the angel_info object. Its only constructor takes a Parcel and is
         * protected, so new instances come from CREATOR.
         */
        public static class AngelInfo implements Parcelable {

            /**
             * The creator's type parameter is this nested AngelInfo.
             */
            public static final Parcelable.Creator<AngelInfo> CREATOR = new Parcelable.Creator<AngelInfo>() {
                @Override
                public AngelInfo createFromParcel(Parcel source) {
                    return new AngelInfo(source);
                }

                @Override
                public AngelInfo[] newArray(int size) {
                    return new AngelInfo[size];
                }
            };
            /**
             * angel_status : 1
             * angel_type : 1
             */

            private int angel_status;
            private int angel_type;

            /**
             * Reads angel_status and then angel_type, the order writeToParcel uses.
             */
            protected AngelInfo(Parcel in) {
                this.angel_status = in.readInt();
                this.angel_type = in.readInt();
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
        }
    }
}
