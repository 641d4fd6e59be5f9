/*
 * Holds a score_list response whose elements reuse the ScoreListBean type nested in
 * ViewSingScoreListEntity, so both responses parse into one shared element class.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class ViewSingScoreEntity extends NormalResult {

    private List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> score_list;

    public List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> score_list) {
        this.score_list = score_list;
    }

}
