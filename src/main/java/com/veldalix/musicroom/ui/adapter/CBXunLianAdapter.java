/*
 * Shows training entries as a titled poster grid. Each row sets its name in the loaded font and
 * loads the poster through GlideUtil when a path is present.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class CBXunLianAdapter extends BaseQuickAdapter<CBListEntity.HmtrainListBean, BaseViewHolder> {

    private Context context;
    private int pageType;

    public CBXunLianAdapter(List<CBListEntity.HmtrainListBean> datas, int pageType, Context context) {
        super(R.layout.item_szxl, datas);
        this.pageType = pageType;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CBListEntity.HmtrainListBean item) {
        TextView tv = holder.getView(R.id.tv);
        tv.setText(item.getName());
        // The typeface is set on every bind, because recycled rows come from the same layout.
        tv.setTypeface(FontUtils.loadFont());

        // An empty or null poster path skips loading and clears the image of a recycled view.
        if (!TextUtils.isEmpty(item.getPoster_path())) {
            GlideUtil.loadImage(context, (Object) item.getPoster_path(), (ImageView)holder.getView(R.id.img));
        } else {
            ((ImageView) holder.getView(R.id.img)).setImageDrawable(null);
        }
    }
}
