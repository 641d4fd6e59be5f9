/*
 * Shows a list of style entries, with each row's name text bound in convert and its selection look
 * drawn from the entry's isSelected flag. The selection look is applied after every bind, not only
 * full ones, so a payload refresh can change selection alone and leave the name text as it was.
 */
package com.veldalix.musicroom.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.TSBStyleListEntity;

import java.util.List;

public class TSBSelectStyleAdapter extends BaseQuickAdapter<TSBStyleListEntity.StyleListBean, BaseViewHolder> {

    public TSBSelectStyleAdapter(List<TSBStyleListEntity.StyleListBean> data) {
        super(R.layout.item_tsb_select_style, data);
    }

    /**
     * 绑定风格名称
     */
    @Override
    protected void convert(BaseViewHolder helper, TSBStyleListEntity.StyleListBean item) {
        helper.setText(R.id.tv_name, item.getStyle_name());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind through convert; a payload skips it. Either way
        // the selection state is then drawn from isSelected.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        }
        // 更新选中状态
        RelativeLayout rl = holder.getView(R.id.rl);
        ImageView img_duigou = holder.getView(R.id.img_duigou);
        // Both branches set the background and the tick, because a recycled holder may still show
        // the look of the row it held before.
        if (getItem(position).isSelected()) {
            rl.setBackgroundResource(R.drawable.bg_tsb_select_style);
            img_duigou.setVisibility(View.VISIBLE);
        } else {
            rl.setBackground(null);
            img_duigou.setVisibility(View.GONE);
        }
    }
}
