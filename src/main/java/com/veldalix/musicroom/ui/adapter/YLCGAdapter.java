/*
 * Sizes each level card from the screen width, draws its poster with 12dp rounded corners through
 * GlideUtil, and toggles a lock icon from the item's is_lock value. The card size is recomputed on
 * every bind from the Context given at construction.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.YLCGEntity;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class YLCGAdapter extends BaseQuickAdapter<YLCGEntity.LevelListBean, BaseViewHolder> {

    private Context context;

    public YLCGAdapter(List<YLCGEntity.LevelListBean> data, Context context) {
        super(R.layout.item_ylcg, data);
        this.context = context;
    }

    double heightRatio;

    @Override
    protected void convert(BaseViewHolder helper, YLCGEntity.LevelListBean item) {
        RelativeLayout rl_body = helper.getView(R.id.rl_body);
        RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) rl_body.getLayoutParams();
        heightRatio = 0.4166666567325592;

        // The width subtracts 88dp from the screen width and halves the rest. The height is that
        // width times heightRatio, rounded: a 480-pixel width gives (int)(199.99 + 0.5) = 200.
        int w = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(88.0F)) / 2;
        int h = (int) (w * heightRatio + 0.5);
        params1.width = w;
        params1.height = h;

        ImageView img_bg = helper.getView(R.id.img_bg);
        GlideUtil.loadRoundImage(context, item.getPoster_path(), img_bg, DensityUtils.dp2px(12.0F));
        // Any nonzero is_lock shows the lock icon, and 0 hides it.
        helper.setVisible(R.id.img_lock, item.getIs_lock() == 0 ? false : true);
    }
}
