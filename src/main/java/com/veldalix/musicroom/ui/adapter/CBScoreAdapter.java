/*
 * Lists training score entries, showing each entry's score name as the row's only content in the
 * item_shizou_info layout.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.CBScoreListEntity;

import java.util.List;

public class CBScoreAdapter extends BaseQuickAdapter<CBScoreListEntity.HmtrainInfoBean, BaseViewHolder> {


    public CBScoreAdapter(List<CBScoreListEntity.HmtrainInfoBean> data) {
        super(R.layout.item_shizou_info, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CBScoreListEntity.HmtrainInfoBean item) {
        holder.setText(R.id.tv_name, item.getScore_name());
    }
}
