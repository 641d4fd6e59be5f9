/*
 * Shows accompaniment entries as images, each on a background marking whether it is selected.
 * convert does a full bind of background and picture. onBindViewHolder turns any non-empty payload
 * update into a background-only refresh, so a selection change does not reload images.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.HarmonyScoreInfoEntity;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class AccompanyAdapter extends BaseQuickAdapter<HarmonyScoreInfoEntity.BAccompanyListBean, BaseViewHolder> {

    private Context context;

    public AccompanyAdapter(List<HarmonyScoreInfoEntity.BAccompanyListBean> datas, Context context) {
        super(R.layout.item_accompany, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, HarmonyScoreInfoEntity.BAccompanyListBean item) {
        LinearLayout ll = holder.getView(R.id.ll);

        // Every full bind applies the background that matches the entry's selected flag; payload
        // refreshes update it the same way.
        ll.setBackgroundResource(item.isSelected() ? R.drawable.bg_accompany_selected : R.drawable.bg_accompany_normal);

        GlideUtil.loadImage(context, (Object) item.getPic_path(), (ImageView)holder.getView(R.id.img));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List<Object> payloads) {

        // A null or empty payload list means a full bind through the superclass, which ends in
        // convert. Any non-empty payload re-reads the item's selected flag and swaps only the
        // background.
        if (payloads != null && payloads.size() != 0) {
            LinearLayout ll = helper.getView(R.id.ll);
            HarmonyScoreInfoEntity.BAccompanyListBean item = getItem(position);
            if (item.isSelected()) {
                ll.setBackgroundResource(R.drawable.bg_accompany_selected);
            } else {
                ll.setBackgroundResource(R.drawable.bg_accompany_normal);
            }
        } else {
            super.onBindViewHolder(helper, position, payloads);
        }
    }
}
