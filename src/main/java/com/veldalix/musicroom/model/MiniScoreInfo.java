/*
 * Extends NormalResult with one miniscore_info value typed as ScoreYanZouEntity.ScoreInfoBean,
 * reusing that bean type rather than declaring its own.
 */
package com.veldalix.musicroom.model;

public class MiniScoreInfo extends NormalResult {
    private ScoreYanZouEntity.ScoreInfoBean miniscore_info;

    public ScoreYanZouEntity.ScoreInfoBean getMiniscore_info() {
        return miniscore_info;
    }

    public void setMiniscore_info(ScoreYanZouEntity.ScoreInfoBean miniscore_info) {
        this.miniscore_info = miniscore_info;
    }


}
