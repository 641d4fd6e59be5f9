/*
 * Adds two accompaniment lists, one for each part, to the ScoreYanZouEntity reply; both lists use
 * the same bean type. Each bean tracks its own selection through isSelected, which Gson leaves
 * false, so both lists start with nothing selected.
 */
package com.veldalix.musicroom.model;

import java.util.List;

/**
 * Score data of a harmony piece: the ScoreYanZouEntity score_info plus the accompaniment choices
 * for parts A and B.
 */
public class HarmonyScoreInfoEntity extends ScoreYanZouEntity {

    private List<BAccompanyListBean> a_accompany_list;
    private List<BAccompanyListBean> b_accompany_list;

    public List<BAccompanyListBean> getA_accompany_list() {
        return a_accompany_list;
    }

    public List<BAccompanyListBean> getB_accompany_list() {
        return b_accompany_list;
    }

    /**
     * One accompaniment option (used for both lists). isSelected is a local selection flag, not
     * sent by the server.
     */
    public static class BAccompanyListBean {

        private int accompany_id;
        private String pic_path;
        /**
         * setSelected touches only this bean, so keeping one choice per list is left to the
         * caller.
         */
        private boolean isSelected;

        public int getAccompany_id() {
            return accompany_id;
        }

        public String getPic_path() {
            return pic_path;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
