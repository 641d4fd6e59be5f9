/*
 * Shows plain strings in item_tv rows and marks one position by text color, driven by
 * setSelectedPosition.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.JYKTApplication;

import java.util.List;

public class DJSAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts at -2, which matches no layout position and is not the -1 reset value, so convert
     * sets no color at first and the layout's own text color shows.
     */
    private int selectedPosition = -2;

    public DJSAdapter(List<String> data) {
        super(R.layout.item_tv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
        // The row at the chosen position gets the daojishi_cd_ing color. When the value is -1,
        // every row gets daojishi_cd. Any other row is left with the color it already had.
        if (selectedPosition == helper.getLayoutPosition()) {
            helper.setTextColor(R.id.tv, JYKTApplication.getAppContext().getResources().getColor(R.color.daojishi_cd_ing));
        } else if (selectedPosition == -1) {
            helper.setTextColor(R.id.tv, JYKTApplication.getAppContext().getResources().getColor(R.color.daojishi_cd));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // For -1 every row is redrawn to apply the reset color. For any other value only the newly
        // chosen row is rebound.
        if (selectedPosition == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(this.selectedPosition);
        }
    }
}
