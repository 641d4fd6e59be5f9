/*
 * Lists SptrainInfoBean entries by score name in the item_shizou_info row, the same layout
 * TingZouScoreAdapter fills. No other view or state is touched.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;

import java.util.List;

public class ZXScoreAdapter extends BaseQuickAdapter<ZhuanXiangInfoEntity.SptrainInfoBean, BaseViewHolder> {
    public ZXScoreAdapter(List<ZhuanXiangInfoEntity.SptrainInfoBean> data) {
        super(R.layout.item_shizou_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhuanXiangInfoEntity.SptrainInfoBean item) {
        helper.setText(R.id.tv_name,item.getScore_name());
    }
}
