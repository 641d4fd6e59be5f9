/*
 * Extends NormalResult with a list of entries typed as
 * HearPlayListEntity.HearPlayListBean.ScoreListBean, so both responses share that one element type
 * and its parcel format.
 */
package com.veldalix.musicroom.model;

import java.util.List;

public class HearPlayEntity extends NormalResult {
    private List<HearPlayListEntity.HearPlayListBean.ScoreListBean> score_list;

    public List<HearPlayListEntity.HearPlayListBean.ScoreListBean> getScore_list() {
        return score_list;
    }

    public void setScore_list(List<HearPlayListEntity.HearPlayListBean.ScoreListBean> score_list) {
        this.score_list = score_list;
    }


}
