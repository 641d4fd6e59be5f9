/*
 * Shows view-sing list entries as cards: the name is drawn in the app's custom font, and the
 * poster is loaded through GlideUtil with the context given to the constructor. It shares its card
 * layout and binding steps with ShiZouXunLianAdapter.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class ShiChangXunLianAdapter extends BaseQuickAdapter<ViewSingScoreListEntity.ViewSingListBean,BaseViewHolder>{
    Context context;
    private int itemType;
    public ShiChangXunLianAdapter(List<ViewSingScoreListEntity.ViewSingListBean> data,int type,Context context) {
        super(R.layout.item_szxl,data);
        itemType = type;
        // The context is kept because convert passes it to the image loader for every row.
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ViewSingScoreListEntity.ViewSingListBean item) {
       TextView tv =  helper.getView(R.id.tv);
       tv.setText(item.getName());
       tv.setTypeface(FontUtils.loadFont());
       // The cast to Object makes the call resolve to a loadImage variant that accepts an Object
       // source, whatever type getPoster_path returns.
       GlideUtil.loadImage(context,(Object) item.getPoster_path(),(ImageView) helper.getView(R.id.img));
    }
}
