/*
 * Reply data for one page of game scores: a list of plays, each with its points and its creation
 * time.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * One page of a student's game score history (BKP or music balloon).
 */
public class YLGameReportEntity extends NormalResult {

    private List<ReportBean> report;

    public List<ReportBean> getReport() {
        return report;
    }

    /**
     * One play: its score and creation time.
     */
    public static class ReportBean {

        private int point;
        /**
         * Held as an int as sent. It is not a long millisecond value and cannot carry one beyond
         * the int range.
         */
        private int create_time;

        public int getPoint() {
            return point;
        }

        public int getCreate_time() {
            return create_time;
        }
    }
}
