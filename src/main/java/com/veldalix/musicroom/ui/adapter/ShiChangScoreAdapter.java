/*
 * Binds each score of a view-sing list entry to a single text row showing only its name. It uses
 * the same row layout as ShiZouScoreAdapter, so changing that layout affects both lists.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;

import java.util.List;

public class ShiChangScoreAdapter extends BaseQuickAdapter<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean, BaseViewHolder> {

    public ShiChangScoreAdapter(List<ViewSingScoreListEntity.ViewSingListBean.ScoreListBean> data) {
        super(R.layout.item_shizou_info, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ViewSingScoreListEntity.ViewSingListBean.ScoreListBean item) {
        // Only the name is displayed; no other field of the bean reaches the row.
        helper.setText(R.id.tv_name, item.getName());
    }
}
