/*
 * Shows one item_img row per list entry. Each row displays the same bg_bkp image whatever the
 * Integer holds, so only the list's size matters.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public ImageAdapter(List<Integer> data) {
        super(R.layout.item_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img, R.mipmap.bg_bkp);
    }
}
