/*
 * Holds a parsed user-profile response. The outer object carries a user record, a jtc record, an
 * int mark and a loosely typed list, and Gson fills each field from the JSON key of the same name.
 * UserInfoBean is the only type here that can travel through an Android Parcel, so it can be
 * handed between components on its own, taking its nested AngelInfo with it. UserJtcInfoBean and
 * the outer object cannot. Parcel support depends on the read constructor and writeToParcel
 * visiting every field in the same order and with the same types.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds four response fields to whatever NormalResult declares. Any key missing from the JSON
 * leaves its field at the Java default: null for the objects and the list, and 0 for
 * task_daily_have_mark. Callers must therefore null-check user_info and user_jtc_info before
 * reading them.
 */
public class UserProfileEntity extends NormalResult {
    private UserInfoBean user_info;
    /**
     * Gson accepts a number or a numeric string here. A JSON true or false makes the whole parse
     * fail rather than leaving 0.
     */
    private int task_daily_have_mark;
    private UserJtcInfoBean user_jtc_info;
    /**
     * Declared with a wildcard, so Gson has no element type to target. Under Gson's default
     * settings, JSON objects in this list come out as generic maps and numbers as Double, and
     * callers must cast each element.
     */
    private List<?> hidden_list;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public int getTask_daily_have_mark() {
        return task_daily_have_mark;
    }

    public void setTask_daily_have_mark(int task_daily_have_mark) {
        this.task_daily_have_mark = task_daily_have_mark;
    }

    public UserJtcInfoBean getUser_jtc_info() {
        return user_jtc_info;
    }

    public void setUser_jtc_info(UserJtcInfoBean user_jtc_info) {
        this.user_jtc_info = user_jtc_info;
    }

    public List<?> getHidden_list() {
        return hidden_list;
    }

    public void setHidden_list(List<?> hidden_list) {
        this.hidden_list = hidden_list;
    }

    /**
     * Carries the user account record and implements Parcelable by hand. Its only constructor is
     * the protected Parcel one, so code outside this package and its subclasses gets instances
     * from CREATOR or from reflection-based parsing rather than from new.
     */
    public static class UserInfoBean implements Parcelable {
        /**
         * The JSON key status lands in statusX through this annotation, so the Java field can be
         * renamed while the key stays fixed. Every other field relies on its own name matching the
         * key, and renaming one of those leaves it at its default after parsing.
         */
        @SerializedName("status")
        private int statusX;
        private String nick_name;
        private String acc_token;
        private int next_level_experience;
        private String name;
        private int point;
        private int is_general_white_user;
        private int user_type;
        private int member_type;
        private int create_time;
        private String mobile;
        private int cur_user_type;
        private int verify_vip_days;
        private String password;
        private int auth_status;
        private String icon;
        private int star_num;
        private int regist_type;
        private int left_download_num;
        private int user_id;
        private String uuid;
        private String alias;
        /**
         * The only long among the numeric fields, and both Parcel methods use the long variants
         * for it. A JSON value beyond the int range fits here, but the same value in an int field
         * such as create_time or login_time would fail parsing.
         */
        private long vip_expire_time;
        private int gender;
        private int level;
        private int is_yyjs_user;
        private int experience;
        private String accid;
        private String level_icon;
        /**
         * Held as a double, so the Parcel pair moves it with writeDouble and readDouble, eight
         * bytes each way.
         */
        private double wallet;
        private int active_code_num;
        private int download_num;
        private String teacher_mobile;
        private String teacher_nick_name;
        private int left_num;
        /**
         * Capitalised, so under Gson's default naming it is filled only from a JSON key spelled
         * Id, which is separate from user_id. Its accessors are named getId and setId.
         */
        private int Id;
        private int set_id;
        private int login_time;
        /**
         * A nested object read through readParcelable and written with writeParcelable. It stays
         * null when the JSON has no angel_info key, and a null value survives a Parcel round trip
         * as null.
         */
        private AngelInfo angel_info;

        /**
         * Rebuilds a bean from a Parcel by reading fields in exactly the order writeToParcel wrote
         * them. A Parcel stores no field names, so each read simply takes the next value. Any
         * reordering, added field or type change must be made in both methods at once, or every
         * later field is misread.
         */
        protected UserInfoBean(Parcel in) {
            statusX = in.readInt();
            nick_name = in.readString();
            acc_token = in.readString();
            next_level_experience = in.readInt();
            name = in.readString();
            point = in.readInt();
            is_general_white_user = in.readInt();
            user_type = in.readInt();
            member_type = in.readInt();
            create_time = in.readInt();
            mobile = in.readString();
            cur_user_type = in.readInt();
            verify_vip_days = in.readInt();
            password = in.readString();
            auth_status = in.readInt();
            icon = in.readString();
            star_num = in.readInt();
            regist_type = in.readInt();
            left_download_num = in.readInt();
            user_id = in.readInt();
            uuid = in.readString();
            alias = in.readString();
            // readLong consumes eight bytes here. Reading this with readInt would take only four
            // of them and shift gender, level and every field after them onto the wrong bytes.
            vip_expire_time = in.readLong();
            gender = in.readInt();
            level = in.readInt();
            is_yyjs_user = in.readInt();
            experience = in.readInt();
            accid = in.readString();
            level_icon = in.readString();
            wallet = in.readDouble();
            active_code_num = in.readInt();
            download_num = in.readInt();
            teacher_mobile = in.readString();
            teacher_nick_name = in.readString();
            left_num = in.readInt();
            Id = in.readInt();
            set_id = in.readInt();
            login_time = in.readInt();
            // Passing AngelInfo's own class loader lets the Parcel resolve the class name that
            // writeParcelable stored ahead of the fields. A null loader would fall back to the
            // framework loader, which cannot find app classes.
            angel_info = in.readParcelable(AngelInfo.class.getClassLoader());
        }

        /**
         * Writes every field in the order the Parcel constructor reads them. Strings may be null,
         * because writeString records null distinctly and readString returns it as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(statusX);
            dest.writeString(nick_name);
            dest.writeString(acc_token);
            dest.writeInt(next_level_experience);
            dest.writeString(name);
            dest.writeInt(point);
            dest.writeInt(is_general_white_user);
            dest.writeInt(user_type);
            dest.writeInt(member_type);
            dest.writeInt(create_time);
            dest.writeString(mobile);
            dest.writeInt(cur_user_type);
            dest.writeInt(verify_vip_days);
            dest.writeString(password);
            dest.writeInt(auth_status);
            dest.writeString(icon);
            dest.writeInt(star_num);
            dest.writeInt(regist_type);
            dest.writeInt(left_download_num);
            dest.writeInt(user_id);
            dest.writeString(uuid);
            dest.writeString(alias);
            dest.writeLong(vip_expire_time);
            dest.writeInt(gender);
            dest.writeInt(level);
            dest.writeInt(is_yyjs_user);
            dest.writeInt(experience);
            dest.writeString(accid);
            dest.writeString(level_icon);
            dest.writeDouble(wallet);
            dest.writeInt(active_code_num);
            dest.writeInt(download_num);
            dest.writeString(teacher_mobile);
            dest.writeString(teacher_nick_name);
            dest.writeInt(left_num);
            dest.writeInt(Id);
            dest.writeInt(set_id);
            dest.writeInt(login_time);
            // Writes the AngelInfo class name followed by AngelInfo's own writeToParcel output,
            // passing flags through unchanged. A null angel_info is written as a null marker that
            // readParcelable turns back into null.
            dest.writeParcelable(angel_info, flags);
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only flag Android
         * defines for this bit mask.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android finds this field by the exact name CREATOR when unparceling, so it must keep
         * that name and stay public, static and final. createFromParcel defers to the Parcel
         * constructor, and newArray only allocates an array of nulls for typed array reads.
         */
        public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
            @Override
            public UserInfoBean createFromParcel(Parcel in) {
                return new UserInfoBean(in);
            }

            @Override
            public UserInfoBean[] newArray(int size) {
                return new UserInfoBean[size];
            }
        };

        /**
         * Returns null when the response carried no angel_info object, so callers check for null
         * before reading its status or type.
         */
        public AngelInfo getAngel_info() {
            return angel_info;
        }

        public void setAngel_info(AngelInfo angel_info) {
            this.angel_info = angel_info;
        }

        /**
         * A two-int nested record that is Parcelable on its own, so that UserInfoBean can embed it
         * with writeParcelable. Like its parent, it has only the Parcel constructor.
         */
        public static class AngelInfo implements Parcelable {
            private int angel_status;
            private int angel_type;

            /**
             * Reads angel_status and then angel_type, matching the write order below. Swapping
             * either side would exchange the two values without raising any error.
             */
            protected AngelInfo(Parcel in) {
                angel_status = in.readInt();
                angel_type = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(angel_status);
                dest.writeInt(angel_type);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Required by readParcelable in UserInfoBean's Parcel constructor, which looks up this
             * field after loading AngelInfo by name through the supplied class loader.
             */
            public static final Creator<AngelInfo> CREATOR = new Creator<AngelInfo>() {
                @Override
                public AngelInfo createFromParcel(Parcel in) {
                    return new AngelInfo(in);
                }

                @Override
                public AngelInfo[] newArray(int size) {
                    return new AngelInfo[size];
                }
            };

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

        /**
         * Exposes the value parsed from the JSON key status. The X suffix exists only on the Java
         * side.
         */
        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAcc_token() {
            return acc_token;
        }

        public void setAcc_token(String acc_token) {
            this.acc_token = acc_token;
        }

        public int getNext_level_experience() {
            return next_level_experience;
        }

        public void setNext_level_experience(int next_level_experience) {
            this.next_level_experience = next_level_experience;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getIs_general_white_user() {
            return is_general_white_user;
        }

        public void setIs_general_white_user(int is_general_white_user) {
            this.is_general_white_user = is_general_white_user;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public int getMember_type() {
            return member_type;
        }

        public void setMember_type(int member_type) {
            this.member_type = member_type;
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

        public int getCur_user_type() {
            return cur_user_type;
        }

        public void setCur_user_type(int cur_user_type) {
            this.cur_user_type = cur_user_type;
        }

        public int getVerify_vip_days() {
            return verify_vip_days;
        }

        public void setVerify_vip_days(int verify_vip_days) {
            this.verify_vip_days = verify_vip_days;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getAuth_status() {
            return auth_status;
        }

        public void setAuth_status(int auth_status) {
            this.auth_status = auth_status;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getStar_num() {
            return star_num;
        }

        public void setStar_num(int star_num) {
            this.star_num = star_num;
        }

        public int getRegist_type() {
            return regist_type;
        }

        public void setRegist_type(int regist_type) {
            this.regist_type = regist_type;
        }

        public int getLeft_download_num() {
            return left_download_num;
        }

        public void setLeft_download_num(int left_download_num) {
            this.left_download_num = left_download_num;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public long getVip_expire_time() {
            return vip_expire_time;
        }

        public void setVip_expire_time(long vip_expire_time) {
            this.vip_expire_time = vip_expire_time;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getIs_yyjs_user() {
            return is_yyjs_user;
        }

        public void setIs_yyjs_user(int is_yyjs_user) {
            this.is_yyjs_user = is_yyjs_user;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getLevel_icon() {
            return level_icon;
        }

        public void setLevel_icon(String level_icon) {
            this.level_icon = level_icon;
        }

        public double getWallet() {
            return wallet;
        }

        public void setWallet(double wallet) {
            this.wallet = wallet;
        }

        public int getActive_code_num() {
            return active_code_num;
        }

        public void setActive_code_num(int active_code_num) {
            this.active_code_num = active_code_num;
        }

        public int getDownload_num() {
            return download_num;
        }

        public void setDownload_num(int download_num) {
            this.download_num = download_num;
        }

        public String getTeacher_mobile() {
            return teacher_mobile;
        }

        public void setTeacher_mobile(String teacher_mobile) {
            this.teacher_mobile = teacher_mobile;
        }

        public String getTeacher_nick_name() {
            return teacher_nick_name;
        }

        public void setTeacher_nick_name(String teacher_nick_name) {
            this.teacher_nick_name = teacher_nick_name;
        }

        public int getLeft_num() {
            return left_num;
        }

        public void setLeft_num(int left_num) {
            this.left_num = left_num;
        }

        public int getId() {
            return Id;
        }

        /**
         * The parameter is lowercase id, so plain assignment to Id needs no this qualifier, since
         * the two names differ only in case.
         */
        public void setId(int id) {
            Id = id;
        }

        public int getSet_id() {
            return set_id;
        }

        public void setSet_id(int set_id) {
            this.set_id = set_id;
        }

        public int getLogin_time() {
            return login_time;
        }

        public void setLogin_time(int login_time) {
            this.login_time = login_time;
        }
    }

    /**
     * A plain Gson-filled record without Parcelable support, so unlike UserInfoBean it cannot be
     * put in a Bundle or Intent. Its time fields are ints, so a JSON value beyond the int range
     * fails parsing. An absent jtc object leaves user_jtc_info null rather than creating an empty
     * record.
     */
    public static class UserJtcInfoBean {
        private int jtc_status;
        private int jtc_end_time;
        private int set_end_time;
        private int set_create_time;
        private int verify_status;
        private int jtc_start_time;
        /**
         * The only string in the record. It is null when the key is missing, because Gson skips
         * absent keys and keeps the Java default.
         */
        private String jtc_code;

        public int getJtc_status() {
            return jtc_status;
        }

        public void setJtc_status(int jtc_status) {
            this.jtc_status = jtc_status;
        }

        public int getJtc_end_time() {
            return jtc_end_time;
        }

        public void setJtc_end_time(int jtc_end_time) {
            this.jtc_end_time = jtc_end_time;
        }

        public int getSet_end_time() {
            return set_end_time;
        }

        public void setSet_end_time(int set_end_time) {
            this.set_end_time = set_end_time;
        }

        public int getSet_create_time() {
            return set_create_time;
        }

        public void setSet_create_time(int set_create_time) {
            this.set_create_time = set_create_time;
        }

        public int getVerify_status() {
            return verify_status;
        }

        public void setVerify_status(int verify_status) {
            this.verify_status = verify_status;
        }

        public int getJtc_start_time() {
            return jtc_start_time;
        }

        public void setJtc_start_time(int jtc_start_time) {
            this.jtc_start_time = jtc_start_time;
        }

        public String getJtc_code() {
            return jtc_code;
        }

        public void setJtc_code(String jtc_code) {
            this.jtc_code = jtc_code;
        }
    }
}
