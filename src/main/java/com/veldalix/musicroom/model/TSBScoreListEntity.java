/*
 * Models practice-score rows for a list. TSBScoreListEntity, a NormalResult subclass, holds
 * ScoreListBean rows, and each row may carry a list of HistoryBean entries. Gson's @SerializedName
 * stores the JSON key status in statusX. None of these types is Parcelable; they are plain holders
 * with getters and setters, and the only logic is getItemType.
 */
package com.veldalix.musicroom.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 铜钢琴的列表，学员练习的分数
 * 合并老师查看学员以及学员自己（老师）查看自己的实体类
 */
public class TSBScoreListEntity extends NormalResult {

    /**
     * Has no initializer, so it stays null until set.
     */
    private List<ScoreListBean> score_list;

    public List<ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<ScoreListBean> score_list) {
        this.score_list = score_list;
    }

    /**
     * One score row. It implements MultiItemEntity so the list adapter can choose a layout from has_report.
     */
    public static class ScoreListBean implements MultiItemEntity {
        private String student_id;
        private int has_report;
        private String tsb_name;
        private int tsb_score_id;

        private List<HistoryBean> history;

        /**
         * The only constructor sets has_report alone, which is also the value getItemType returns.
         * Every other field stays null or 0, so history is null until setHistory is called.
         */
        public ScoreListBean(int has_report) {
            this.has_report = has_report;
        }

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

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

        /**
         * Gson fills statusX from the JSON key status, because the field name differs from the
         * key.
         */
        @SerializedName("status")
        private int statusX;
        private int star_num;
        private int coin_num;

        private int tsb_seq;

        public int getTsb_seq() {
            return tsb_seq;
        }

        public void setTsb_seq(int tsb_seq) {
            this.tsb_seq = tsb_seq;
        }

        public int getPractice_time() {
            return practice_time;
        }

        public void setPractice_time(int practice_time) {
            this.practice_time = practice_time;
        }

        /**
         * Declared after its accessors; where a field is declared doesn't change how Gson or the
         * accessors reach it.
         */
        private int practice_time;


        public String getTsb_name() {
            return tsb_name;
        }

        public void setTsb_name(String tsb_name) {
            this.tsb_name = tsb_name;
        }

        public int getTsb_score_id() {
            return tsb_score_id;
        }

        public void setTsb_score_id(int tsb_score_id) {
            this.tsb_score_id = tsb_score_id;
        }

        public int getHas_report() {
            return has_report;
        }

        public void setHas_report(int has_report) {
            this.has_report = has_report;
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public List<HistoryBean> getHistory() {
            return history;
        }

        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        @Override
        public int getItemType() {
            // Returns has_report unchanged, so each distinct has_report value is its own item
            // type. For example, a row with has_report 1 gets type 1.
            return has_report;
        }

        /**
         * timbre_name : Beauty60
         * style_name : AutumnGold
         * student_name :
         * student_id : 9
         */



        public static class HistoryBean {
            /**
             * One history entry. Here student_id is an int, while ScoreListBean's student_id is a
             * String, and the timbre, style and student names are strings.
             */
            private int star_num;
            private int coin_num;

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

            private int student_id;
            private String timbre_name;
            private String style_name;
            private String student_name;

            public int getStudent_id() {
                return student_id;
            }

            public void setStudent_id(int student_id) {
                this.student_id = student_id;
            }

            public String getTimbre_name() {
                return timbre_name;
            }

            public void setTimbre_name(String timbre_name) {
                this.timbre_name = timbre_name;
            }

            public String getStyle_name() {
                return style_name;
            }

            public void setStyle_name(String style_name) {
                this.style_name = style_name;
            }

            public String getStudent_name() {
                return student_name;
            }

            public void setStudent_name(String student_name) {
                this.student_name = student_name;
            }
        }


    }
}
