/*
 * Reply data for the study calendar: the student's classes, each with its courses. Each class also
 * has a local selected flag that is set through setSelected. Courses carry their class id, course
 * id, name and an int status.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Study calendar: the student's classes, each with its courses.
 */
public class StudyCalenderEntity extends NormalResult {

    /**
     * This is null unless the reply fills it.
     */
    private List<ClassesBean> classes;

    public List<ClassesBean> getClasses() {
        return classes;
    }

    /**
     * One class. isSelected is a local selection flag, not sent by the server.
     */
    public static class ClassesBean {

        private String class_name;
        private List<CoursesBean> courses;
        /**
         * Defaults to false, so every class starts unselected after a reply is read. Only
         * setSelected changes it.
         */
        private boolean isSelected;

        public String getClass_name() {
            return class_name;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * One course of the class; course_status 0 means not open yet.
         */
        public static class CoursesBean {

            private int class_id;
            private int course_id;
            private String course_name;
            /**
             * Kept as the int that was sent. Apart from 0, no value is given a meaning here.
             */
            private int course_status;

            public int getClass_id() {
                return class_id;
            }

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }

            public int getCourse_status() {
                return course_status;
            }
        }
    }
}
