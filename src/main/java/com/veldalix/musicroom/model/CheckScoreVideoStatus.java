/*
 * Wraps a single ScoreVideoInfoBean inside a NormalResult-based response; the bean holds an
 * integer status and a message string.
 */
package com.veldalix.musicroom.model;

import com.google.gson.annotations.SerializedName;

public class CheckScoreVideoStatus extends NormalResult {

    private ScoreVideoInfoBean score_video_info;

    public ScoreVideoInfoBean getScore_video_info() {
        return score_video_info;
    }

    public void setScore_video_info(ScoreVideoInfoBean score_video_info) {
        this.score_video_info = score_video_info;
    }

    public static class ScoreVideoInfoBean {
        /**
         * Gson reads and writes this field under the key "status", so the Java name statusX can
         * change freely, but the annotation value must match the payload.
         */
        @SerializedName("status")
        private int statusX;
        private String msg;

        public int getStatusX() {
            return statusX;
        }

        public void setStatusX(int statusX) {
            this.statusX = statusX;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
