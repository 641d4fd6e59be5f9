/*
 * Holds a list of report records, each a flat set of counts and identifiers for one score. Most
 * numbers are boxed Integer and can be null when not supplied. mode, segment_start, segment_end
 * and tempo are primitive ints that default to 0, so callers must treat the two groups differently
 * when reading them.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class ScoreReportEntity extends NormalResult {

    /**
     * Null until it is set or filled, so check it before iterating.
     */
    private List<ReportBean> report;

    public List<ReportBean> getReport() {
        return report;
    }

    public void setReport(List<ReportBean> report) {
        this.report = report;
    }

    /**
     * The getters do not follow the field order. Each one returns its field with no conversion or
     * defaulting.
     */
    public static class ReportBean {

        private Integer score_id;
        /**
         * An Integer here, while ScoreDownloadEntity stores a field of the same name as a String,
         * so the two cannot be compared without converting one of them.
         */
        private Integer course_system_id;
        private Integer coin_num;
        private Integer star_num;
        private Integer student_id;
        /**
         * An Integer, so its range stops at 2147483647.
         */
        private Integer complete_time;
        private Integer complete_num;
        private Integer time_num;
        private Integer total_num;
        private Integer point;
        /**
         * miss_num and error_num, like the timing counts below, are independent fields, and
         * nothing here checks them against total_num or right_num.
         */
        private Integer miss_num;
        private Integer error_num;
        /**
         * The only text field in the record, stored as given.
         */
        private String keyboard;
        /**
         * Capitalised like the other Id fields in this package, so with default field naming it
         * matches the key Id.
         */
        private Integer Id;
        /**
         * These four are primitives. A record that lacks them reads 0, which cannot be told apart
         * from an explicit 0.
         */
        private int mode;
        private int segment_end;
        private int segment_start;
        private int tempo;
        /**
         * slow_num, fast_num, their _off variants and right_num are all boxed, and each may be
         * null independently. For example, getSlow_num() + getFast_num() throws
         * NullPointerException if either one is null.
         */
        private Integer slow_num;
        private Integer fast_num;
        private Integer right_num;
        private Integer fast_off_num;
        private Integer slow_off_num;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getSegment_end() {
            return segment_end;
        }

        public void setSegment_end(int segment_end) {
            this.segment_end = segment_end;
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

        /**
         * Boxed, so comparing two values with == compares references; use equals, or unbox after a
         * null check.
         */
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

        public Integer getTotal_num() {
            return total_num;
        }

        public void setTotal_num(Integer total_num) {
            this.total_num = total_num;
        }

        public Integer getTime_num() {
            return time_num;
        }

        public void setTime_num(Integer time_num) {
            this.time_num = time_num;
        }

        public Integer getPoint() {
            return point;
        }

        public void setPoint(Integer point) {
            this.point = point;
        }

        public Integer getSlow_off_num() {
            return slow_off_num;
        }

        public void setSlow_off_num(Integer slow_off_num) {
            this.slow_off_num = slow_off_num;
        }

        public Integer getStudent_id() {
            return student_id;
        }

        public void setStudent_id(Integer student_id) {
            this.student_id = student_id;
        }

        public Integer getSlow_num() {
            return slow_num;
        }

        public void setSlow_num(Integer slow_num) {
            this.slow_num = slow_num;
        }

        public Integer getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(Integer complete_time) {
            this.complete_time = complete_time;
        }

        public Integer getRight_num() {
            return right_num;
        }

        public void setRight_num(Integer right_num) {
            this.right_num = right_num;
        }

        public Integer getFast_num() {
            return fast_num;
        }

        public void setFast_num(Integer fast_num) {
            this.fast_num = fast_num;
        }

        public Integer getComplete_num() {
            return complete_num;
        }

        public void setComplete_num(Integer complete_num) {
            this.complete_num = complete_num;
        }

        public Integer getScore_id() {
            return score_id;
        }

        public void setScore_id(Integer score_id) {
            this.score_id = score_id;
        }

        public String getKeyboard() {
            return keyboard;
        }

        public void setKeyboard(String keyboard) {
            this.keyboard = keyboard;
        }

        public Integer getMiss_num() {
            return miss_num;
        }

        public void setMiss_num(Integer miss_num) {
            this.miss_num = miss_num;
        }

        public Integer getError_num() {
            return error_num;
        }

        public void setError_num(Integer error_num) {
            this.error_num = error_num;
        }

        public Integer getCourse_system_id() {
            return course_system_id;
        }

        public void setCourse_system_id(Integer course_system_id) {
            this.course_system_id = course_system_id;
        }

        public Integer getId() {
            return Id;
        }

        public void setId(Integer Id) {
            this.Id = Id;
        }

        public Integer getFast_off_num() {
            return fast_off_num;
        }

        public void setFast_off_num(Integer fast_off_num) {
            this.fast_off_num = fast_off_num;
        }
    }
}
