/*
 * Binds the history entries of one TSB score to rows showing the student name, coin count, style
 * name and timbre name. TSBScoreAdapter creates one of these for the scrolling history list inside
 * each score card.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.TSBScoreListEntity;

import java.util.List;

public class TSBHistoryAdapter extends BaseQuickAdapter<TSBScoreListEntity.ScoreListBean.HistoryBean,BaseViewHolder> {

    public TSBHistoryAdapter(List<TSBScoreListEntity.ScoreListBean.HistoryBean> data) {
        super(R.layout.item_tsb_history,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TSBScoreListEntity.ScoreListBean.HistoryBean item) {
        helper.setText(R.id.tv_name,item.getStudent_name())
                .setText(R.id.tv_coin,item.getCoin_num()+"")
                .setText(R.id.tv_type,item.getStyle_name())
                .setText(R.id.tv_yueqi,item.getTimbre_name());
    }
}
