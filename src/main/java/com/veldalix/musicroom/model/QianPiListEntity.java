/*
 * Reply data listing a teacher's saved signs for one score. Each entry holds its id, name, url,
 * the score id and the teacher's mobile, and all of it is read-only.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * A teacher's saved signs (签批) for one score.
 */
public class QianPiListEntity extends NormalResult {

    private List<SignListBean> sign_list;

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    /**
     * One sign. Id is capitalised as in GetQianPiInfo.SignInfoBean.
     */
    public static class SignListBean {

        /**
         * Capitalised, so a reader that matches names fills it only from a key spelled the same
         * way. getId still exposes it under the usual getter name.
         */
        private int Id;
        private String name;
        private String url;
        private int score_id;
        private String teacher_mobile;

        public int getId() {
            return Id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public int getScore_id() {
            return score_id;
        }

        public String getTeacher_mobile() {
            return teacher_mobile;
        }
    }
}
