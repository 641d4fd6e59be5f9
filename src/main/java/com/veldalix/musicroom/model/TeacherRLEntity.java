/*
 * Reply data for the teacher ranking: the activity's title, content and time range, and a list of
 * rows, each with a name and a hot value. Everything is read-only, and the rows keep the order of
 * the reply.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Teacher hot-power ranking (getHotPowerRank) with the current activity's info.
 */
public class TeacherRLEntity extends NormalResult {

    private ActivityInfoBean activity_info;
    private List<RankListBean> rank_list;

    public ActivityInfoBean getActivity_info() {
        return activity_info;
    }

    public List<RankListBean> getRank_list() {
        return rank_list;
    }

    /**
     * Title, theme and time range of the ranking activity.
     */
    public static class ActivityInfoBean {

        private String title;
        private String content;
        /**
         * A single string taken as sent. It is not split into a start and an end here.
         */
        private String time_range;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime_range() {
            return time_range;
        }
    }

    /**
     * One ranking row, in rank order.
     */
    public static class RankListBean {

        private String top_name;
        /**
         * A double, so fractional hot values are kept. Rounding for display is left to the caller.
         */
        private double hot_value;

        public String getTop_name() {
            return top_name;
        }

        public double getHot_value() {
            return hot_value;
        }
    }
}
