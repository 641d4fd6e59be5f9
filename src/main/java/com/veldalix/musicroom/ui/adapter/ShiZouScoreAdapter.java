/*
 * Binds each score of a ShiZouInfoEntity to a row showing only its name. It uses the same info-row
 * layout as ShiChangScoreAdapter.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ShiZouInfoEntity;

import java.util.List;

public class ShiZouScoreAdapter extends BaseQuickAdapter<ShiZouInfoEntity.ScoreListBean, BaseViewHolder> {

    public ShiZouScoreAdapter(List<ShiZouInfoEntity.ScoreListBean> data) {
        super(R.layout.item_shizou_info, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ShiZouInfoEntity.ScoreListBean item) {
        // The row's single text view shows the score name; other bean fields are not displayed.
        helper.setText(R.id.tv_name, item.getName());
    }
}
