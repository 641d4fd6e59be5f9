/*
 * Reply data for the student's class homepage: a course system name and its courses. Each course
 * also carries two local progress values that setters change after the reply is read. Courses are
 * Parcelable, so they can be put into a Bundle and rebuilt from it. The Parcel constructor and
 * writeToParcel form one pair that has to change together.
 */
package com.veldalix.musicroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The student's class homepage: course system name and its course list.
 */
public class StudentClassEntity extends NormalResult {

    /**
     * This stays null unless the reply fills it, so callers reach the course list through a
     * possibly null holder.
     */
    private ClassHomepageBean class_homepage;

    public ClassHomepageBean getClass_homepage() {
        return class_homepage;
    }

    /**
     * Course system of the student's class.
     */
    public static class ClassHomepageBean {

        private String course_system_name;
        private List<CourseListBean> course_list;

        public String getCourse_system_name() {
            return course_system_name;
        }

        public List<CourseListBean> getCourse_list() {
            return course_list;
        }

        /**
         * One course. percent and downloadIndex are local download progress (saved with Gson),
         * not sent by the server. It is Parcelable because pages of courses go into fragment
         * arguments.
         */
        public static class CourseListBean implements Parcelable {

            private int course_id;
            private String name;
            /**
             * A fresh course starts with percent at 0.0 and downloadIndex at 0, because nothing in
             * the reply sets them.
             */
            private double percent;
            private int downloadIndex;

            /**
             * Read order must match writeToParcel: course_id, name, percent, downloadIndex.
             */
            protected CourseListBean(Parcel in) {
                course_id = in.readInt();
                name = in.readString();
                percent = in.readDouble();
                downloadIndex = in.readInt();
            }

            /**
             * Android finds this creator by the field name CREATOR to rebuild the object. newArray
             * only allocates, so every slot starts out null.
             */
            public static final Creator<CourseListBean> CREATOR = new Creator<CourseListBean>() {
                @Override
                public CourseListBean createFromParcel(Parcel in) {
                    return new CourseListBean(in);
                }

                @Override
                public CourseListBean[] newArray(int size) {
                    return new CourseListBean[size];
                }
            };

            public int getCourse_id() {
                return course_id;
            }

            public String getName() {
                return name;
            }

            public double getPercent() {
                return percent;
            }

            /**
             * Nothing here clamps the value. Whatever range the caller uses, for example 0 to 1 or
             * 0 to 100, is kept unchanged.
             */
            public void setPercent(double percent) {
                this.percent = percent;
            }

            public int getDownloadIndex() {
                return downloadIndex;
            }

            public void setDownloadIndex(int downloadIndex) {
                this.downloadIndex = downloadIndex;
            }

            @Override
            public int describeContents() {
                // This is 0 because none of the written values is a file descriptor.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Example: course_id 5, name null, percent 0.5 and downloadIndex 2 are written as
                // int, string, double, int. The constructor reads them back in that same order. A
                // null name survives, because readString returns null for a null written by
                // writeString.
                dest.writeInt(course_id);
                dest.writeString(name);
                dest.writeDouble(percent);
                dest.writeInt(downloadIndex);
            }
        }
    }
}
