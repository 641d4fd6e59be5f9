/*
 * Lists ScoreListBean items of a HearPlayListEntity by name only. It reuses the item_shizou_info
 * row layout that ZXScoreAdapter also fills, and it keeps no state of its own.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.HearPlayListEntity;

import java.util.List;

public class TingZouScoreAdapter extends BaseQuickAdapter<HearPlayListEntity.HearPlayListBean.ScoreListBean, BaseViewHolder> {

    public TingZouScoreAdapter(List<HearPlayListEntity.HearPlayListBean.ScoreListBean> data) {
        super(R.layout.item_shizou_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HearPlayListEntity.HearPlayListBean.ScoreListBean item) {
        helper.setText(R.id.tv_name,item.getName());
    }
}
