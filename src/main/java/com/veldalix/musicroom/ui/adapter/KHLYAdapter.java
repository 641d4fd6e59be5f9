/*
 * Shows each Integer as a drawable resource id in an item_img_khly row. Each entry must therefore
 * be a valid resource id.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;

import java.util.List;

public class KHLYAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public KHLYAdapter(List<Integer> data) {
        super(R.layout.item_img_khly, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img, item);
    }
}
