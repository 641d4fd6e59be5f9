/*
 * Shows emoji drawables in item_emoji_qp cells of a grid, with each cell sized square to one ninth
 * of 180dp.
 */
package com.veldalix.musicroom.ui.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.List;

public class QPEmojiAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public QPEmojiAdapter(List<Integer> data) {
        super(R.layout.item_emoji_qp, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView img = helper.getView(R.id.img);
        // The dp value is converted to pixels for the current screen, so the cell size depends on
        // screen density.
        int width = DensityUtils.dp2px(180.0F);
        int column = 9;

        GridLayoutManager.LayoutParams itemView = (GridLayoutManager.LayoutParams) img.getLayoutParams();
        // width / column is integer division and truncates, so a width of 545px gives 60px.
        int itemSize = (int) (width / column + 0.5);//每个条目的宽度
        itemView.width = itemSize;
        itemView.height = itemSize;

        helper.setImageResource(R.id.img, item);
    }
}
