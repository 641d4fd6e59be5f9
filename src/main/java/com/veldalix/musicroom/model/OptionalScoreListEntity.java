/*
 * Extends NormalResult with a list of OptionalListBean groups. Each group pairs one
 * OptionalInfoBean, which names a class and a course system by id, with a list of
 * OptionalResultBean rows and an integer is_pay_course_system value. Each row carries a keyboard
 * string, a name, point, star and coin counts, a practice time, a score id and a report marker.
 * Getters return the stored references directly, so nested lists can be changed in place by
 * callers.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class OptionalScoreListEntity extends NormalResult {
    private List<OptionalListBean> optional_list;

    public List<OptionalListBean> getOptional_list() {
        return optional_list;
    }

    public void setOptional_list(List<OptionalListBean> optional_list) {
        this.optional_list = optional_list;
    }

    public static class OptionalListBean {
        /**
         * A single object per group, unlike optional_result, which is a list; both start null
         * until set.
         */
        private OptionalInfoBean optional_info;
        private List<OptionalResultBean> optional_result;
        /**
         * Kept as an int rather than a boolean; the class neither restricts nor interprets it.
         */
        private int is_pay_course_system;


        public OptionalInfoBean getOptional_info() {
            return optional_info;
        }

        public void setOptional_info(OptionalInfoBean optional_info) {
            this.optional_info = optional_info;
        }


        public int getIs_pay_course_system() {
            return is_pay_course_system;
        }

        public void setIs_pay_course_system(int is_pay_course_system) {
            this.is_pay_course_system = is_pay_course_system;
        }


        public List<OptionalResultBean> getOptional_result() {
            return optional_result;
        }

        public void setOptional_result(List<OptionalResultBean> optional_result) {
            this.optional_result = optional_result;
        }

        /**
         * One result row; all numeric fields default to 0 and the two strings to null when never
         * set.
         */
        public static class OptionalResultBean {
            /**
             * An int with no range check; the class attaches no meaning to its values.
             */
            private int have_report;

            private String keyboard;
            /**
             * star_num and coin_num are separate counts; nothing here ties one to the other.
             */
            private int star_num;
            private int coin_num;
            private String name;
            private int point;
            /**
             * An int, so whatever time unit it uses is limited to signed 32-bit values.
             */
            private int practice_time;
            private int score_id;


            public int getStar_num() {
                return star_num;
            }

            public void setStar_num(int star_num) {
                this.star_num = star_num;
            }

            public int getCoin_num() {
                return coin_num;
            }

            public void setCoin_num(int coin_num) {
                this.coin_num = coin_num;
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

            public int getPractice_time() {
                return practice_time;
            }

            public void setPractice_time(int practice_time) {
                this.practice_time = practice_time;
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

            public int getHave_report() {
                return have_report;
            }

            public void setHave_report(int have_report) {
                this.have_report = have_report;
            }
        }

        /**
         * Identifies the group: class_id and course_system_id are independent ints, and name is
         * free text with no enforced link to either.
         */
        public static class OptionalInfoBean {
            private int class_id;
            private String name;
            private int course_system_id;

            public int getClass_id() {
                return class_id;
            }

            public void setClass_id(int class_id) {
                this.class_id = class_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCourse_system_id() {
                return course_system_id;
            }

            public void setCourse_system_id(int course_system_id) {
                this.course_system_id = course_system_id;
            }
        }
    }
}
