/*
 * Extends NormalResult with a list of HarmonyScoreListBean entries. Each entry describes one score
 * by name, arranger, composer and poster path, plus a difficulty number, a sequence number and two
 * ids. The list getter hands back the stored list itself, so edits made by a caller show up in the
 * entity.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class HarmonyScoreListEntity extends NormalResult {
    private List<HarmonyScoreListBean> harmony_score_list;

    public List<HarmonyScoreListBean> getHarmony_score_list() {
        return harmony_score_list;
    }

    public void setHarmony_score_list(List<HarmonyScoreListBean> harmony_score_list) {
        this.harmony_score_list = harmony_score_list;
    }

    public static class HarmonyScoreListBean {
        /**
         * Kept beside score_id as a separate id; the class never derives one from the other, so
         * both must be supplied.
         */
        private int harmony_score_id;
        /**
         * Plain int with no ordering applied here; any sorting by seq has to happen in the caller.
         */
        private int seq;
        private String name;
        private String arranger;
        private String composer;
        /**
         * No range is enforced; the setter accepts any int, negatives included.
         */
        private int difficulty;
        private int score_id;
        private String poster_path;

        public String getPoster_path() {
            return poster_path;
        }

        public void setPoster_path(String poster_path) {
            this.poster_path = poster_path;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public int getHarmony_score_id() {
            return harmony_score_id;
        }

        public void setHarmony_score_id(int harmony_score_id) {
            this.harmony_score_id = harmony_score_id;
        }

        public int getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(int difficulty) {
            this.difficulty = difficulty;
        }

        public String getArranger() {
            return arranger;
        }

        public void setArranger(String arranger) {
            this.arranger = arranger;
        }

        public String getComposer() {
            return composer;
        }

        public void setComposer(String composer) {
            this.composer = composer;
        }

        public int getScore_id() {
            return score_id;
        }

        public void setScore_id(int score_id) {
            this.score_id = score_id;
        }
    }
}
