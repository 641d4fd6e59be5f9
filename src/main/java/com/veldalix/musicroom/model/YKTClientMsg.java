/*
 * Describes one message as a Header plus a Data payload. The Header names the packet type, sender,
 * receiver and client type. The Data payload's nullable fields cover scores, positions, mode
 * switches, student lists, game info and drawing data. getInstance builds an empty message with
 * client_type set to "Android", and callers then fill in the header and payload fields their
 * message needs. The static strings are message codes, most numbered under an "S2T_" or "T2S_"
 * prefix. RedPoint and GameBean are Parcelable helpers: RedPoint carries position, timing and note
 * fields, using marker bytes for its nullable doubles, and GameBean carries a game type and level
 * id.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.veldalix.musicroom.utlis.ui.StudentInfo;

import java.util.List;

public class YKTClientMsg {

    /**
     * Codes are compared as plain strings, and the two prefixes are numbered independently, so
     * S2T_8 and T2S_8 are different codes.
     */
    public static String play_info_student = "S2T_1";
    public static String load_success_student = "S2T_2";//乐谱加载完成
    public static String kaishizanting = "T2S_8"; //开始或暂停
    public static String tiaosu = "T2S_9";
    public static String play_result_student = "S2T_4";  //判断弹奏的音符对错
    public static String game_result_student = "S2T_5";//游戏判断结果
    public static String yueli_answer_student = "S2T_6";//乐理判断结果
    public static String play_red_point_student = "S2T_8";
    public static String xuanzejianpan = "T2S_10";
    public static String fenduanxinxi = "T2S_12";//分段信息
    public static String xueshengliebiao = "T2S_13";//分段模式下学生列表
    public static String tuichufangjian = "T2S_14";
    public static String gaibianmoshi = "T2S_11";//改变模式
    public static String teacher_smooth = "T2S_18";
    public static String self_info_student = "S2T_22";
    public static String kejianqiehuan = "T2S_5";//分段模式下是否立即切换课件
    public static String huabi_info = "S2T_10";
    /**
     * These two codes are plain words rather than prefixed numbers.
     */
    public static String white_sysn = "white_sysn";//画笔同步
    public static String white_clear = "white_clear";
    public static String start_student = "S2T_21";//开始弹奏

    /**
     * Both fields are null after a bare new YKTClientMsg(); only getInstance fills them.
     */
    private Header header;
    private Data data;

    /**
     * Despite its name, this method returns a new message on each call rather than a shared one.
     * The Header gets only client_type, so packet_type, desc, sender and receiver stay null. Every
     * Data field starts null.
     */
    public static YKTClientMsg getInstance() {

        YKTClientMsg msg = new YKTClientMsg();
        Data data = new Data();
        Header header = new Header();
        header.client_type = "Android";
        msg.setHeader(header);
        msg.setUserData(data);
        return msg;
    }


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * The accessor pair is named UserData, but the field is data, so a field-based serializer such
     * as Gson writes it under the key "data".
     */
    public Data getUserData() {
        return data;
    }

    public void setUserData(Data userData) {
        this.data = userData;
    }

    /**
     * Public fields with no defaults. Only getInstance sets client_type.
     */
    public static class Header {
        public String packet_type;
        public String desc;
        public String sender;
        public String receiver;
        public String client_type;
    }

    /**
     * Every field is a boxed or reference type, so an unset value stays null and can be told apart
     * from a real 0 or 0.0. Assigning a null Integer field to an int throws NullPointerException.
     */
    public static class Data {
        /**
         * An untyped list: nothing here checks the element types.
         */
        public List<Object> data;
        public String section_id_online;
        public StudentInfo info;
        /**
         * Spelled orgin, while RedPoint uses origin_x. These are separate keys and do not map onto
         * each other.
         */
        public Double orgin_x;
        public Double orgin_y;
        public String section_id;
        public String nick_name; //nick_name：昵称
        public String mobile;
        public Integer right_num; //准确：
        public Integer fast_num; //快了：
        public Integer slow_num; //慢了：
        public Integer error_num; //错误：
        public Integer miss_num;
        public Integer total_score; //总分：
        public Integer star_num; //星星：
        public Integer coin_num; //金币：
        public Integer point; //点数
        public Integer tempo; //节拍器
        /*
        乐理
         */
        public String icon; //图片
        public String answer; //答案

        /*
        WEBSOCKET数据
         */
        public String dtype;
        public String keyboard;
        public String unit_id;
        public String section_type;
        public Integer type; //音区模式
        public Integer status;  //开始还是暂停
        public Integer segment_start_index; //分段模式起始区间
        public Integer segment_end_index; //分段模式结束区间

        /**
         * Reuses nested beans from other model classes, so changing those classes changes this
         * payload's shape.
         */
        public List<StudentsOfTeacherEntity.StudentListBean> student_list; // 学生列表
        public GameBean game;

        public Integer isRight;//是对还是错
        public String uvid;
        public String flag;
        public String name;
        public StudentWorkInfoEntity.HomeworkListBean.HomeWorkInfo model;

        public Integer load_result; //学生加载是否成功
        public String student_mobile; //学生手机号
        public Integer page;
        public List<YKTStudentEntity> result_list;//客户端传回来的结果列表

        public Integer game_type;//游戏方式

        public Integer speed;
        public String speed_type;//速度切换类型

        public List<DrawLineEntity> drawData;

        public String value;//获取音符信息
        public Integer mode;//音符是单音，还是多音

        public Integer offsetY;
        public Integer deviceWidth;
    }

    /**
     * Parcelable bean with public fields. Its seven Double fields are nullable and are sent with a
     * marker byte each.
     */
    public static class RedPoint implements Parcelable {
        public String channel;
        public String step;
        public String octave;


        public int cpi;
        public String mtype;
        public int status;
        public String data;
        public String dtype;
        public Double origin_x;
        public Double origin_y;
        public Double staff_y;
        public int statusValue;
        public Double start;
        public Double time;
        public Double x;
        public int correctIndex;
        public Double y;

        public int number;
        public int noteType;
        public int ntype;
        public int off_time;

        public int aNumber;

        public boolean isAddMark;

        public boolean isBu;

        /**
         * Leaves ints at 0, booleans false, and Doubles and Strings null. writeToParcel accepts
         * all of these: a null Double becomes a single 0 byte, and a null String is written as
         * null.
         */
        public RedPoint() {
        }

        // 可空的 Double 先写一个标记字节，0 表示 null
        protected RedPoint(Parcel in) {
            if (in.readByte() == 0) {
                origin_x = null;
            } else {
                origin_x = in.readDouble();
            }
            if (in.readByte() == 0) {
                origin_y = null;
            } else {
                origin_y = in.readDouble();
            }
            if (in.readByte() == 0) {
                staff_y = null;
            } else {
                staff_y = in.readDouble();
            }
            if (in.readByte() == 0) {
                start = null;
            } else {
                start = in.readDouble();
            }
            if (in.readByte() == 0) {
                time = null;
            } else {
                time = in.readDouble();
            }
            if (in.readByte() == 0) {
                x = null;
            } else {
                x = in.readDouble();
            }
            if (in.readByte() == 0) {
                y = null;
            } else {
                y = in.readDouble();
            }
            // After the seven optional doubles come nine ints, six strings and two booleans. This
            // order must match writeToParcel field for field.
            number = in.readInt();
            status = in.readInt();
            aNumber = in.readInt();
            cpi = in.readInt();
            statusValue = in.readInt();
            noteType = in.readInt();
            ntype = in.readInt();
            off_time = in.readInt();
            correctIndex = in.readInt();
            channel = in.readString();
            data = in.readString();
            dtype = in.readString();
            mtype = in.readString();
            octave = in.readString();
            step = in.readString();
            // Each boolean travels as one byte. true is written as 1, and any nonzero byte reads
            // back as true.
            isAddMark = in.readByte() != 0;
            isBu = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Example: origin_x = 12.5 writes byte 1 and then 12.5, while origin_x = null writes
            // only byte 0. On a 0 byte the reader skips readDouble, so both sides stay aligned.
            if (origin_x == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(origin_x);
            }
            if (origin_y == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(origin_y);
            }
            if (staff_y == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(staff_y);
            }
            if (start == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(start);
            }
            if (time == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(time);
            }
            if (x == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(x);
            }
            if (y == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(y);
            }
            // Same sequence the constructor reads, so a new field must go in at the same position
            // in both methods.
            dest.writeInt(number);
            dest.writeInt(status);
            dest.writeInt(aNumber);
            dest.writeInt(cpi);
            dest.writeInt(statusValue);
            dest.writeInt(noteType);
            dest.writeInt(ntype);
            dest.writeInt(off_time);
            dest.writeInt(correctIndex);
            dest.writeString(channel);
            dest.writeString(data);
            dest.writeString(dtype);
            dest.writeString(mtype);
            dest.writeString(octave);
            dest.writeString(step);
            dest.writeByte((byte) (isAddMark ? 1 : 0));
            dest.writeByte((byte) (isBu ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RedPoint> CREATOR = new Creator<RedPoint>() {
            @Override
            public RedPoint createFromParcel(Parcel in) {
                return new RedPoint(in);
            }

            @Override
            public RedPoint[] newArray(int size) {
                return new RedPoint[size];
            }
        };
    }

    /**
     * The only constructor is protected and takes a Parcel, so outside code gets instances from
     * CREATOR.
     */
    public static class GameBean implements Parcelable {

        private String type;
        private String level_id;

        /**
         * Reads type and then level_id, the order writeToParcel writes them.
         */
        protected GameBean(Parcel in) {
            type = in.readString();
            level_id = in.readString();
        }

        public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
            @Override
            public GameBean createFromParcel(Parcel in) {
                return new GameBean(in);
            }

            @Override
            public GameBean[] newArray(int size) {
                return new GameBean[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLevel_id() {
            return level_id;
        }

        public void setLevel_id(String level_id) {
            this.level_id = level_id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(level_id);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
