/*
 * Lists discovered teacher services. Each row shows the middle part of the service name with a
 * suffix and a marker on the joined entry, and the selected row gets a highlighted icon and
 * colour.
 */
package com.veldalix.musicroom.ui.helian;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;

import java.util.List;

public class TeacherAdapter extends BaseQuickAdapter<TeacherItem, BaseViewHolder> {
    public TeacherAdapter(List<TeacherItem> list) {
        super(R.layout.item_teacher_hl, list);
    }

    /**
     * Starts at 0 to match JoinHLFragment's initial selectedIndex, so the first row shows as
     * selected before any tap.
     */
    private int selectedPosition = 0;

    @Override
    protected void convert(BaseViewHolder helper, TeacherItem item) {
        // Takes the second '-'-separated part of the key, so "jyqj-teacherA-42" shows as
        // "teacherA的合练".
        helper.setText(R.id.tv_name, item.key.split("-")[1] + "的合练")
                .setVisible(R.id.img_join, item.joined);
        ImageView imageView = (ImageView) helper.getView(R.id.img);
        TextView textView = (TextView) helper.getView(R.id.tv_name);
        if (helper.getLayoutPosition() == selectedPosition) {
            imageView.setImageResource(R.mipmap.ic_selected_teacher_hl);
            textView.setTextColor(Color.parseColor("#A94CE0"));
        } else {
            imageView.setImageResource(R.mipmap.ic_normal_teacher_hl);
            textView.setTextColor(Color.parseColor("#9E9E9E"));
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
