/*
 * Lists harmony groups by name as item_harmony_left tabs and highlights the one at
 * selectedPosition. The highlighted tab has a white background with orange text, and every other
 * tab is grey.
 */
package com.veldalix.musicroom.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.HarmonyListEntity;

import java.util.List;

public class HarmonyLeftAdapter extends BaseQuickAdapter<HarmonyListEntity.HarmonyListBeanX, BaseViewHolder> {
    /**
     * Defaults to 0, so the first row is highlighted before setSelectedPosition is ever called.
     */
    private int selectedPosition;

    public HarmonyLeftAdapter(List<HarmonyListEntity.HarmonyListBeanX> data) {
        super(R.layout.item_harmony_left, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HarmonyListEntity.HarmonyListBeanX item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getName());
        if (helper.getLayoutPosition() == selectedPosition) {
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            tv.setTextColor(Color.parseColor("#E78C29"));
        } else {
            tv.setBackgroundColor(Color.parseColor("#F6F6F6"));
            tv.setTextColor(Color.parseColor("#999999"));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is redrawn so the old tab drops its highlight. For example, a call with 3
        // turns row 3 white and orange and every other row grey.
        notifyDataSetChanged();
    }
}
