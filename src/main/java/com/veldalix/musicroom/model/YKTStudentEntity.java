/*
 * Holds one student's name, coin count, point total, mobile number and section id, all as strings.
 * Implements Parcelable so a student can be written to and rebuilt from a Parcel. The
 * three-argument constructor fills only the name, coins and points. The mobile number and section
 * id stay null until their setters are called.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YKTStudentEntity implements Parcelable {
    private String student_name;//昵称
    private String coin_num;//金币数
    private String point;//点数
    private String student_mobile;
    private String section_id;

    /**
     * The nick_name argument is stored as student_name. student_mobile and section_id are not set
     * here.
     */
    public YKTStudentEntity(String nick_name, String studentCoins, String studentPoint) {
        this.student_name = nick_name;
        this.coin_num = studentCoins;
        this.point = studentPoint;
    }

    /**
     * Reads five strings in the order writeToParcel writes them. Any null written, such as an
     * unset mobile number, comes back as null.
     */
    protected YKTStudentEntity(Parcel in) {
        student_name = in.readString();
        coin_num = in.readString();
        point = in.readString();
        student_mobile = in.readString();
        section_id = in.readString();
    }

    /**
     * Writes student_name, coin_num, point, student_mobile and section_id in that order. Change it
     * together with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(student_name);
        dest.writeString(coin_num);
        dest.writeString(point);
        dest.writeString(student_mobile);
        dest.writeString(section_id);
    }

    /**
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<YKTStudentEntity> CREATOR = new Creator<YKTStudentEntity>() {
        @Override
        public YKTStudentEntity createFromParcel(Parcel in) {
            return new YKTStudentEntity(in);
        }

        @Override
        public YKTStudentEntity[] newArray(int size) {
            return new YKTStudentEntity[size];
        }
    };


    public String getStudent_name() {
        return student_name;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public String getCoin_num() {
        return coin_num;
    }

    public void setCoin_num(String coin_num) {
        this.coin_num = coin_num;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getStudent_mobile() {
        return student_mobile;
    }

    public void setStudent_mobile(String student_mobile) {
        this.student_mobile = student_mobile;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
