/*
 * Fills each item_szxl row with the entry's name, set in the typeface from FontUtils.loadFont, and
 * its poster, loaded through GlideUtil into the img view using the Context given at construction.
 * ZXXunLianAdapter binds the same layout in the same way, so a layout change must suit both.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

/**
 * 听奏训练列表
 */
public class TingZouXunLianAdapter extends BaseQuickAdapter<HearPlayListEntity.HearPlayListBean, BaseViewHolder> {

    private int layoutType;
    Context context;

    public TingZouXunLianAdapter(List<HearPlayListEntity.HearPlayListBean> data, int layoutType, Context context) {
        super(R.layout.item_szxl, data);
        this.layoutType = layoutType;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HearPlayListEntity.HearPlayListBean item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getName());
        tv.setTypeface(FontUtils.loadFont());
        // Casting the poster path to Object makes the call resolve to a loadImage overload that
        // takes an Object source.
        GlideUtil.loadImage(context, (Object) item.getPoster_path(), (ImageView) helper.getView(R.id.img));
    }
}
