/*
 * Models a response extending NormalResult with a list of score entries, each holding a score_id,
 * name, difficulty, arranger, composer and poster path. Every accessor stores or returns its field
 * unchanged, and none of these classes is parcelled.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class ZhuanDiaoScoreList extends NormalResult {

    /**
     * Null until set; the getter returns the same list, so edits made through it change this
     * object.
     */
    private List<CollectionScoreListBean> collection_score_list;

    public List<CollectionScoreListBean> getCollection_score_list() {
        return collection_score_list;
    }

    public void setCollection_score_list(List<CollectionScoreListBean> collection_score_list) {
        this.collection_score_list = collection_score_list;
    }

    /**
     * An entry with no declared constructor, so the implicit no-argument one leaves its Strings
     * null and its ints 0.
     */
    public static class CollectionScoreListBean {

        private int score_id;
        private String name;
        /**
         * A missing difficulty reads as 0, which cannot be told apart from a real 0; the same
         * holds for score_id.
         */
        private int difficulty;
        private String arranger;
        private String composer;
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
