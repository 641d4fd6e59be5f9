/*
 * Holds a report split into per-day entries on top of NormalResult, each DayInfoListBean bundling
 * counts as ints and rates and durations as doubles. Nothing here computes or checks any value;
 * every getter returns exactly what its setter last stored, so any relationship between fields is
 * up to whoever fills them.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class UserDayReportEntity  extends NormalResult {
    /**
     * Null until set; an empty list and a missing list are different states that callers may need
     * to tell apart.
     */
    private List<DayInfoListBean> day_info_list;

    public List<DayInfoListBean> getDay_info_list() {
        return day_info_list;
    }

    public void setDay_info_list(List<DayInfoListBean> day_info_list) {
        this.day_info_list = day_info_list;
    }

    public static class DayInfoListBean  {
        /**
         * Stored independently of practice_time; setting one does not update the other, so the
         * text and the number can disagree.
         */
        private String practice_time_str;
        private int tag_time;

        /**
         * Unset double fields read as 0.0 and unset int fields as 0, so a day with no data looks
         * the same as a day whose values really are zero.
         */
        private double bkp_rate;
        private int level_num;
        /**
         * A double, so it can hold fractional amounts that an int field such as tag_time cannot.
         */
        private double practice_time;
        private double level_rate;
        private int point_total;
        /**
         * The three key_ rates are plain stored doubles; none is derived here from point_total,
         * score_num or practice_time.
         */
        private double key_practice_time_rate;
        private double key_point_rate;
        private double key_score_num_rate;
        private int score_num;
        private int bkp_num;

        public String getPractice_time_str() {
            return practice_time_str;
        }

        public void setPractice_time_str(String practice_time_str) {
            this.practice_time_str = practice_time_str;
        }

        public int getTag_time() {
            return tag_time;
        }

        public void setTag_time(int tag_time) {
            this.tag_time = tag_time;
        }

        public double getBkp_rate() {
            return bkp_rate;
        }

        public void setBkp_rate(double bkp_rate) {
            this.bkp_rate = bkp_rate;
        }

        public int getLevel_num() {
            return level_num;
        }

        public void setLevel_num(int level_num) {
            this.level_num = level_num;
        }

        public double getPractice_time() {
            return practice_time;
        }

        public void setPractice_time(double practice_time) {
            this.practice_time = practice_time;
        }

        public double getLevel_rate() {
            return level_rate;
        }

        public void setLevel_rate(double level_rate) {
            this.level_rate = level_rate;
        }

        public int getPoint_total() {
            return point_total;
        }

        public void setPoint_total(int point_total) {
            this.point_total = point_total;
        }

        public double getKey_practice_time_rate() {
            return key_practice_time_rate;
        }

        public void setKey_practice_time_rate(double key_practice_time_rate) {
            this.key_practice_time_rate = key_practice_time_rate;
        }

        public double getKey_point_rate() {
            return key_point_rate;
        }

        public void setKey_point_rate(double key_point_rate) {
            this.key_point_rate = key_point_rate;
        }

        public double getKey_score_num_rate() {
            return key_score_num_rate;
        }

        public void setKey_score_num_rate(double key_score_num_rate) {
            this.key_score_num_rate = key_score_num_rate;
        }

        public int getScore_num() {
            return score_num;
        }

        public void setScore_num(int score_num) {
            this.score_num = score_num;
        }

        public int getBkp_num() {
            return bkp_num;
        }

        public void setBkp_num(int bkp_num) {
            this.bkp_num = bkp_num;
        }
    }
}
