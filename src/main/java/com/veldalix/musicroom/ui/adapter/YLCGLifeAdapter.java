/*
 * Shows one icon per list entry. Only the entry at selectedPosition shows ic_die_num, and all
 * others show ic_life_num. The Integer values themselves are never read.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;

import java.util.List;

public class YLCGLifeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * The value -1 matches no layout position, so every icon stays ic_life_num until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public YLCGLifeAdapter(List<Integer> data) {
        super(R.layout.item_ylcg_life, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        if (selectedPosition == helper.getLayoutPosition()) {//选中的位置显示 ic_die_num
            helper.setImageResource(R.id.img, R.mipmap.ic_die_num);
        } else {
            helper.setImageResource(R.id.img, R.mipmap.ic_life_num);
        }
    }

    public void setSelectedPosition(int index) {
        selectedPosition = index;
        notifyItemChanged(index);
    }
}
