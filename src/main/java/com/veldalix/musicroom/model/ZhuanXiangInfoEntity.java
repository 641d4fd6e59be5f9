/*
 * Holds a list of SptrainInfoBean records on top of NormalResult. Each record pairs a sptrain id
 * and a score id with a poster path and a score name. Every member is a plain get/set pair with no
 * checks.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class ZhuanXiangInfoEntity extends NormalResult {

    /**
     * Null until set; the getter returns this same list object, so callers that change it change
     * this entity's contents.
     */
    private List<SptrainInfoBean> sptrain_info;

    public List<SptrainInfoBean> getSptrain_info() {
        return sptrain_info;
    }

    public void setSptrain_info(List<SptrainInfoBean> sptrain_info) {
        this.sptrain_info = sptrain_info;
    }

    /**
     * One record of the list; ints read 0 and strings read null when never set.
     */
    public static class SptrainInfoBean {

        private int sptrain_id;
        private String poster_path;
        private String score_name;
        private int score_id;

        public int getSptrain_id() {
            return sptrain_id;
        }

        public void setSptrain_id(int sptrain_id) {
            this.sptrain_id = sptrain_id;
        }

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public String getScore_name() {
            return score_name;
        }

        public void setScore_name(String score_name) {
            this.score_name = score_name;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }
    }
}
