/*
 * Holds a response that extends NormalResult with a list of HmtrainInfoBean entries. Each entry
 * pairs a score's name and poster path with three integer ids and a type code. The outer getter
 * and setter pass the list reference through directly, not a copy, so a caller that changes the
 * returned list changes the entity's state.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class CBScoreListEntity extends NormalResult {
    /**
     * Starts as null because no initializer is given, so getHmtrain_info returns null until a list
     * is set.
     */
    private List<HmtrainInfoBean> hmtrain_info;

    public List<HmtrainInfoBean> getHmtrain_info() {
        return hmtrain_info;
    }

    public void setHmtrain_info(List<HmtrainInfoBean> hmtrain_info) {
        this.hmtrain_info = hmtrain_info;
    }

    public static class HmtrainInfoBean {
        private String score_name;
        private String poster_path;
        private int hmtrain_id;
        private int score_id;
        private int score_type;

        public String getScore_name() {
            return score_name;
        }

        public void setScore_name(String score_name) {
            this.score_name = score_name;
        }

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public int getHmtrain_id() {
            return hmtrain_id;
        }

        public void setHmtrain_id(int hmtrain_id) {
            this.hmtrain_id = hmtrain_id;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }

        public int getScore_type() {
            return score_type;
        }

        public void setScore_type(int score_type) {
            this.score_type = score_type;
        }
    }
}
