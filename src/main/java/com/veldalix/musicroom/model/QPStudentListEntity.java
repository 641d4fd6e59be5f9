/*
 * Reply data for the students of a teacher's sign, as a list of classes, each with a class name
 * and its students. Everything is read through getters; the one setter marks a single student's
 * is_send.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Students of a teacher's sign (签批), grouped by class.
 */
public class QPStudentListEntity extends NormalResult {

    /**
     * Nothing here gives this field a default, so it stays null unless the reply fills it.
     */
    private List<ClassListBean> class_list;

    public List<ClassListBean> getClass_list() {
        return class_list;
    }

    /**
     * One class with its students.
     */
    public static class ClassListBean {

        private String class_name;
        /**
         * This holds the same null default as class_list. A class without students may therefore
         * come with a null list rather than an empty one.
         */
        private List<StudentListBean> student_list;

        public String getClass_name() {
            return class_name;
        }

        public List<StudentListBean> getStudent_list() {
            return student_list;
        }

        /**
         * One student; is_send 1 means the sign was already sent to this student.
         */
        public static class StudentListBean {

            private String student_mobile;
            private String student_name;
            private String icon;
            /**
             * An int rather than a boolean, so a value other than 0 or 1 is kept as sent. It is 0
             * when the reply leaves it out.
             */
            private int is_send;

            public String getStudent_mobile() {
                return student_mobile;
            }

            public String getStudent_name() {
                return student_name;
            }

            public String getIcon() {
                return icon;
            }

            public int getIs_send() {
                return is_send;
            }

            /**
             * This is the only setter in the reply. It lets the in-memory student be marked after
             * a send without reading a new reply.
             */
            public void setIs_send(int is_send) {
                this.is_send = is_send;
            }
        }
    }
}
