/*
 * Models a student's homework data. StudentWorkInfoEntity, a NormalResult subclass, holds a
 * teacher_mobile string and a list of HomeworkListBean entries. Each entry has a status, a time
 * and a list of HomeWorkInfo items. HomeWorkInfo is the only Parcelable type here. Besides the
 * private fields named in its sample record, it has the public fields is_start, number, cm_index,
 * page, singleHeight, staff_height_list, width, height, x and y, and these are parcelled along
 * with the rest. Its writeToParcel and Parcel constructor must list all 29 values in the same
 * order.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学员的作业信息 StudentWorkInfo
 */
public class StudentWorkInfoEntity extends NormalResult {

    /**
     * Neither field has an initializer, so both stay null until set.
     */
    private String teacher_mobile;
    private List<HomeworkListBean> homework_list;

    public String getTeacher_mobile() {
        return teacher_mobile;
    }

    public void setTeacher_mobile(String teacher_mobile) {
        this.teacher_mobile = teacher_mobile;
    }

    public List<HomeworkListBean> getHomework_list() {
        return homework_list;
    }

    public void setHomework_list(List<HomeworkListBean> homework_list) {
        this.homework_list = homework_list;
    }

    /**
     * Not Parcelable itself, so a HomeworkListBean can't be passed to writeParcelable. Only its
     * HomeWorkInfo elements can be written to a Parcel.
     */
    public static class HomeworkListBean {
        /**
         * homework_status : 1
         * homework_time : 1570441779
         * homework_info : [{"time_list":[],"score_name":"Lemon Tree","segment_end":27,"point":65,"vip_type":0,"finish_num":1,"segment_start":7,"tempo":0,"push_homework_id":5255,"price":"3元","practice_num":2,"mode":1,"score_id":250,"keyboard":"C","is_yyjs_score":1,"have_report":0,"have_pay_score":1,"homework_id":854}]
         */

        private int homework_status;
        /**
         * An int, like the sample value 1570441779, so it can hold at most 2147483647.
         */
        private int homework_time;
        /**
         * In the sample this list holds a single HomeWorkInfo object.
         */
        private List<HomeWorkInfo> homework_info;

        public int getHomework_status() {
            return homework_status;
        }

        public void setHomework_status(int homework_status) {
            this.homework_status = homework_status;
        }

        public int getHomework_time() {
            return homework_time;
        }

        public void setHomework_time(int homework_time) {
            this.homework_time = homework_time;
        }

        public List<HomeWorkInfo> getHomework_info() {
            return homework_info;
        }

        public void setHomework_info(List<HomeWorkInfo> homework_info) {
            this.homework_info = homework_info;
        }

        /**
         * One homework item. It can be built empty with the public no-argument constructor and
         * then filled through setters and public fields, or rebuilt from a Parcel through CREATOR.
         */
        public static class HomeWorkInfo implements Parcelable {
            /**
             * The first value written and read, as a String list, through writeStringList and
             * createStringArrayList.
             */
            private List<String> time_list;
            /**
             * These public fields have no accessors and are read and written directly. In the
             * parcel they come after play_back and height.
             */
            public boolean is_start;
            public int number;
            public List<Integer> cm_index;
            public int page;
            public int singleHeight;
            public List<String> staff_height_list;

            public double width;
            public double y;
            public double x;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The Parcel constructor depends on this order, not on the declaration order.
                // play_back is declared before tempo but is written after homework_id, and the
                // public fields follow height.
                dest.writeStringList(time_list);
                dest.writeString(score_name);
                dest.writeInt(segment_end);
                dest.writeInt(point);
                dest.writeInt(vip_type);
                dest.writeInt(finish_num);
                dest.writeInt(segment_start);
                dest.writeInt(tempo);
                dest.writeInt(push_homework_id);
                dest.writeString(price);
                dest.writeInt(practice_num);
                dest.writeInt(mode);
                dest.writeInt(score_id);
                dest.writeString(keyboard);
                dest.writeInt(is_yyjs_score);
                dest.writeInt(have_report);
                dest.writeInt(have_pay_score);
                dest.writeInt(homework_id);
                dest.writeInt(play_back);
                dest.writeDouble(height);
                // is_start is written as one byte, 1 for true and 0 for false.
                dest.writeByte((byte) (is_start ? 1 : 0));
                dest.writeInt(number);
                // writeList stores each Integer with a type tag. The reader rebuilds them with
                // readArrayList, passing Integer's class loader.
                dest.writeList(cm_index);
                dest.writeInt(page);
                dest.writeInt(singleHeight);
                dest.writeStringList(staff_height_list);
                dest.writeDouble(width);
                dest.writeDouble(y);
                dest.writeDouble(x);
            }

            /**
             * Reads the 29 values in the order writeToParcel wrote them. Any mismatch shifts every
             * later value into the wrong field or type.
             */
            protected HomeWorkInfo(Parcel in) {
                time_list = in.createStringArrayList();
                score_name = in.readString();
                segment_end = in.readInt();
                point = in.readInt();
                vip_type = in.readInt();
                finish_num = in.readInt();
                segment_start = in.readInt();
                tempo = in.readInt();
                push_homework_id = in.readInt();
                price = in.readString();
                practice_num = in.readInt();
                mode = in.readInt();
                score_id = in.readInt();
                keyboard = in.readString();
                is_yyjs_score = in.readInt();
                have_report = in.readInt();
                have_pay_score = in.readInt();
                homework_id = in.readInt();
                play_back = in.readInt();
                height = in.readDouble();
                // Any nonzero byte reads back as true, which matches the 1 written for true.
                is_start = in.readByte() != 0;
                number = in.readInt();
                cm_index = in.readArrayList(Integer.class.getClassLoader());
                page = in.readInt();
                singleHeight = in.readInt();
                staff_height_list = in.createStringArrayList();
                width = in.readDouble();
                y = in.readDouble();
                x = in.readDouble();
            }

            /**
             * Android looks up this public static CREATOR field when unparcelling.
             * createFromParcel delegates to the protected constructor, and newArray returns an
             * array of nulls of the given length.
             */
            public static final Creator<HomeWorkInfo> CREATOR = new Creator<HomeWorkInfo>() {
                @Override
                public HomeWorkInfo createFromParcel(Parcel in) {
                    return new HomeWorkInfo(in);
                }

                @Override
                public HomeWorkInfo[] newArray(int size) {
                    return new HomeWorkInfo[size];
                }
            };

            public List<String> getTime_list() {
                return time_list;
            }

            public void setTime_list(List<String> time_list) {
                this.time_list = time_list;
            }

            /**
             * Every field keeps its default here: lists and strings are null, numbers are 0, and
             * is_start is false until set.
             */
            public HomeWorkInfo() {

            }

            /**
             * score_name : Lemon Tree
             * segment_end : 27
             * point : 65
             * vip_type : 0
             * finish_num : 1
             * segment_start : 7
             * tempo : 0
             * push_homework_id : 5255
             * price : 3元
             * practice_num : 2
             * mode : 1
             * score_id : 250
             * keyboard : C
             * is_yyjs_score : 1
             * have_report : 0
             * have_pay_score : 1
             * homework_id : 854
             */

            private String score_name;
            /**
             * segment_start and segment_end are plain ints; the sample record gives 7 and 27.
             */
            private int segment_end;
            private int point;
            private int vip_type;
            private int finish_num;
            private int segment_start;
            /**
             * play_back has a getter and setter like the other fields, but it is not among the
             * keys in the sample record.
             */
            private int play_back;
            private int tempo;
            private int push_homework_id;
            private String price;
            private int practice_num;
            private int mode;
            private int score_id;
            private String keyboard;
            private int is_yyjs_score;
            private int have_report;
            private int have_pay_score;
            private int homework_id;
            /**
             * Public and a double. It is parcelled right after play_back and before the other
             * public fields.
             */
            public double height;

            public String getScore_name() {
                return score_name;
            }

            public void setScore_name(String score_name) {
                this.score_name = score_name;
            }

            public int getSegment_end() {
                return segment_end;
            }

            public void setSegment_end(int segment_end) {
                this.segment_end = segment_end;
            }

            public int getPoint() {
                return point;
            }

            public int getPlay_back() {
                return play_back;
            }

            public void setPlay_back(int play_back) {
                this.play_back = play_back;
            }

            public void setPoint(int point) {
                this.point = point;
            }

            public int getVip_type() {
                return vip_type;
            }

            public void setVip_type(int vip_type) {
                this.vip_type = vip_type;
            }

            public int getFinish_num() {
                return finish_num;
            }

            public void setFinish_num(int finish_num) {
                this.finish_num = finish_num;
            }

            public int getSegment_start() {
                return segment_start;
            }

            public void setSegment_start(int segment_start) {
                this.segment_start = segment_start;
            }

            public int getTempo() {
                return tempo;
            }

            public void setTempo(int tempo) {
                this.tempo = tempo;
            }

            public int getPush_homework_id() {
                return push_homework_id;
            }

            public void setPush_homework_id(int push_homework_id) {
                this.push_homework_id = push_homework_id;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public int getPractice_num() {
                return practice_num;
            }

            public void setPractice_num(int practice_num) {
                this.practice_num = practice_num;
            }

            public int getMode() {
                return mode;
            }

            public void setMode(int mode) {
                this.mode = mode;
            }

            public int getScore_id() {
                return score_id;
            }

            public void setScore_id(int score_id) {
                this.score_id = score_id;
            }

            public String getKeyboard() {
                return keyboard;
            }

            public void setKeyboard(String keyboard) {
                this.keyboard = keyboard;
            }

            public int getIs_yyjs_score() {
                return is_yyjs_score;
            }

            public void setIs_yyjs_score(int is_yyjs_score) {
                this.is_yyjs_score = is_yyjs_score;
            }

            public int getHave_report() {
                return have_report;
            }

            public void setHave_report(int have_report) {
                this.have_report = have_report;
            }

            public int getHave_pay_score() {
                return have_pay_score;
            }

            public void setHave_pay_score(int have_pay_score) {
                this.have_pay_score = have_pay_score;
            }

            public int getHomework_id() {
                return homework_id;
            }

            public void setHomework_id(int homework_id) {
                this.homework_id = homework_id;
            }
        }
    }
}
