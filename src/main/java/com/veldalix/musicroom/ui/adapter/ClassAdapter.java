/*
 * Shows class entries as item_class rows, each with the class name and a selected or unselected
 * look. Selected rows get a green background and a visible check image; unselected rows get a
 * white background and the check is gone. A bind with no payload goes through the library's full
 * bind, which ends in convert and sets both the name and the look. A bind with any payload only
 * restyles the selection, so a caller can flip isSelected on an entry and call
 * notifyItemChanged(position, payload) without rebinding the text.
 */
package com.veldalix.musicroom.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudyCalenderEntity;

import java.util.List;

public class ClassAdapter extends BaseQuickAdapter<StudyCalenderEntity.ClassesBean, BaseViewHolder> {
    public ClassAdapter(List<StudyCalenderEntity.ClassesBean> data) {
        super(R.layout.item_class, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List payloads) {
        // A null or empty payload list means a plain notify such as notifyDataSetChanged, so the
        // whole row must be rebound.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(helper, position, payloads);
        } else {
            // Partial refresh: only update the selection state
            LinearLayout ll = helper.getView(R.id.ll);
            ImageView img_duigou = helper.getView(R.id.img_duigou);
            // getItem(position) is used here in place of the bound item. It is expected to give the same
            // ClassesBean for this position, so this branch and convert() agree.
            if (getItem(position).isSelected()) {
                ll.setBackgroundResource(R.drawable.bg_green_5);
                img_duigou.setVisibility(View.VISIBLE);
            } else {
                ll.setBackgroundResource(R.drawable.bg_white_5);
                img_duigou.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyCalenderEntity.ClassesBean item) {
        helper.setText(R.id.tv_name, item.getClass_name());
        LinearLayout ll = helper.getView(R.id.ll);
        ImageView img_duigou = helper.getView(R.id.img_duigou);
        // The same two styles are set in the payload branch of onBindViewHolder, so a change to
        // either look has to be made in both places.
        if (item.isSelected()) {
            ll.setBackgroundResource(R.drawable.bg_green_5);
            img_duigou.setVisibility(View.VISIBLE);
        } else {
            ll.setBackgroundResource(R.drawable.bg_white_5);
            img_duigou.setVisibility(View.GONE);
        }
    }
}
