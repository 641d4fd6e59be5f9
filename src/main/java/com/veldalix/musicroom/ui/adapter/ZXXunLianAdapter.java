/*
 * Fills each item_szxl row with the entry's name, in the typeface from FontUtils.loadFont, and its
 * poster, loaded through GlideUtil with the Context passed at construction. TingZouXunLianAdapter
 * binds this same layout the same way, so a change to the row layout must work for both adapters.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

/**
 * 专项训练列表
 */
public class ZXXunLianAdapter extends BaseQuickAdapter<ZhuanXiangListEntity.SptrainListBean, BaseViewHolder> {
    private int layoutType;
    private Context context;

    public ZXXunLianAdapter(List<ZhuanXiangListEntity.SptrainListBean> data, int layoutType, Context context) {
        super(R.layout.item_szxl, data);
        this.layoutType = layoutType;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhuanXiangListEntity.SptrainListBean item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getName());
        tv.setTypeface(FontUtils.loadFont());
        // The cast to Object makes the call use a loadImage overload that takes an Object source.
        GlideUtil.loadImage(context, (Object) item.getPoster_path(), (ImageView) helper.getView(R.id.img));
    }
}
