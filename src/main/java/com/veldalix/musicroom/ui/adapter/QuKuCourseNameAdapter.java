/*
 * Shows one row per optional course entry with the course name, and highlights exactly one row as
 * selected. The selected row gets the white top-rounded background and every other row the yellow
 * one. setSelectedPosition stores the new index and redraws the whole list.
 */
package com.veldalix.musicroom.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.OptionalScoreListEntity;

import java.util.List;

public class QuKuCourseNameAdapter extends BaseQuickAdapter<OptionalScoreListEntity.OptionalListBean, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;

    public QuKuCourseNameAdapter(List<OptionalScoreListEntity.OptionalListBean> data) {
        super(R.layout.item_quku_course_name, data );
    }
    @Override
    protected void convert(BaseViewHolder helper, OptionalScoreListEntity.OptionalListBean item) {

        helper.setText(R.id.tv, item.getOptional_info().getName());

        //文字
        TextView name = helper.getView(R.id.tv);
        // Compares against the holder's layout position, so the highlight follows the row's place
        // in the list rather than the item object.
        if (selectedPosition == helper.getLayoutPosition()) {
            name.setBackgroundResource(R.drawable.bg_white_top_8);
        } else {
            name.setBackgroundResource(R.drawable.bg_yellow_top_8);
        }

    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh rebinds the old row as well as the new one; refreshing only the new row
        // would leave the old row white.
        notifyDataSetChanged();
    }

}
