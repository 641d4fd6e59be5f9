/*
 * Fills each item_zx_sub_type row with the entry's score_type_name, applying the typeface from
 * FontUtils.loadFont before the text is set. The adapter keeps no state beyond the data list
 * handed to the library.
 */
package com.veldalix.musicroom.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

/**
 * 专项子类
 */
public class ZXSubTypeAdapter extends BaseQuickAdapter<ZXSubTypeEntity.SubSptrainListBean, BaseViewHolder> {
    public ZXSubTypeAdapter(List<ZXSubTypeEntity.SubSptrainListBean> data) {
        super(R.layout.item_zx_sub_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZXSubTypeEntity.SubSptrainListBean item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setTypeface(FontUtils.loadFont());
        tv.setText(item.getScore_type_name());
    }
}
