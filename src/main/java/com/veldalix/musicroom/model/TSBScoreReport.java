/*
 * Holds the report list of a practice-score report. Each ReportBean carries star and coin counts,
 * a complete_time, timbre and style names, and an id. The classes only store and return these
 * values through getters and setters.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class TSBScoreReport extends NormalResult {

    /**
     * report : [{"star_num":3,"coin_num":1,"complete_time":0,"timbre_name":"Beauty60","style_name":"AutumnGold"},{"star_num":1,"coin_num":0,"complete_time":0,"timbre_name":"MixVoice","style_name":"AutumnGold"}]
     */

    private List<ReportBean> report;

    public List<ReportBean> getReport() {
        return report;
    }

    public void setReport(List<ReportBean> report) {
        this.report = report;
    }

    public static class ReportBean {
        /**
         * star_num : 3
         * coin_num : 1
         * complete_time : 0
         * timbre_name : Beauty60
         * style_name : AutumnGold
         */

        private int star_num;
        private int coin_num;
        private int complete_time;
        private String timbre_name;
        private String style_name;
        /**
         * id is not among the keys in the sample report, so it keeps its default of 0 unless set.
         */
        private int id;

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

        public int getComplete_time() {
            return complete_time;
        }

        public void setComplete_time(int complete_time) {
            this.complete_time = complete_time;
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

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
