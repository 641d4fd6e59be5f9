/*
 * Lists the timbres of a style by timbre name and marks any entry whose isSelected flag is set
 * with a background drawable and a visible tick. Full binds set the name through convert. The
 * highlight is reapplied on every bind, including payload-only refreshes that leave the name text
 * alone.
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

public class TSBSelectYueQiAdapter extends BaseQuickAdapter<TSBStyleListEntity.StyleListBean.TimbresBean, BaseViewHolder> {

    public TSBSelectYueQiAdapter(List<TSBStyleListEntity.StyleListBean.TimbresBean> data) {
        super(R.layout.item_tsb_select_yueqi, data);
    }

    /**
     * 绑定乐器名
     */
    @Override
    protected void convert(BaseViewHolder helper, TSBStyleListEntity.StyleListBean.TimbresBean item) {
        helper.setText(R.id.tv_name, item.getTimbre_name());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List payloads) {
        // A non-empty payload skips convert; either way the tick and highlight are drawn from
        // isSelected.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        }
        // 更新选中状态
        RelativeLayout rl = holder.getView(R.id.rl);
        ImageView img_duigou = holder.getView(R.id.img_duigou);
        // An unselected row must have its background cleared and its tick set to GONE, or a
        // recycled holder would keep a stale highlight.
        if (getItem(position).isSelected()) {
            rl.setBackgroundResource(R.drawable.bg_tsb_select_style);
            img_duigou.setVisibility(View.VISIBLE);
        } else {
            rl.setBackground(null);
            img_duigou.setVisibility(View.GONE);
        }
    }
}
