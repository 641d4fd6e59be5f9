/*
 * Gson reply model for one BKP level: the level's score and its rounds in order, each with a
 * picture path, a title, a time limit and target boxes. Nothing here converts units. The boxes
 * stay in the pixels of the source picture, so any code that draws them on screen has to scale
 * them to the picture as shown.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Rounds of one BKP level, with the level's total score.
 */
public class BKPQuestionInfoEntity extends NormalResult {

    /**
     * One value for the whole level, sent alongside the rounds.
     */
    private int bkp_total_score;
    private List<RoundsBean> rounds;

    public int getBkp_total_score() {
        return bkp_total_score;
    }

    public List<RoundsBean> getRounds() {
        return rounds;
    }

    /**
     * One round: the picture to search, its title, the time limit in seconds and the targets.
     */
    public static class RoundsBean {

        private String bkp_target_name;
        private String path;
        private int time;
        /**
         * The targets to find in this round's picture.
         */
        private List<TargetsBean> targets;

        public String getBkp_target_name() {
            return bkp_target_name;
        }

        public String getPath() {
            return path;
        }

        public int getTime() {
            return time;
        }

        public List<TargetsBean> getTargets() {
            return targets;
        }

        /**
         * One target box in source-image pixels, with its hint text and audio paths.
         */
        public static class TargetsBean {

            /**
             * Doubles, so fractional corners survive parsing; a box's width is bottom_right_x
             * minus top_left_x, for example 120.5 − 20.5 = 100.
             */
            private double top_left_x;
            private double top_left_y;
            private double bottom_right_x;
            private double bottom_right_y;
            private String description;
            private String desc_audio_path;
            private String target_audio_path;

            public double getTop_left_x() {
                return top_left_x;
            }

            public double getTop_left_y() {
                return top_left_y;
            }

            public double getBottom_right_x() {
                return bottom_right_x;
            }

            public double getBottom_right_y() {
                return bottom_right_y;
            }

            public String getDescription() {
                return description;
            }

            public String getDesc_audio_path() {
                return desc_audio_path;
            }

            public String getTarget_audio_path() {
                return target_audio_path;
            }
        }
    }
}
