package com.veldalix.musicroom.ui.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudyCalenderEntity;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.List;

public class ClassCourseAdapter extends BaseQuickAdapter<StudyCalenderEntity.ClassesBean.CoursesBean, BaseViewHolder> {
    public ClassCourseAdapter(List<StudyCalenderEntity.ClassesBean.CoursesBean> data) {
        super(R.layout.item_class_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyCalenderEntity.ClassesBean.CoursesBean item) {
        helper.setText(R.id.tv_no, item.getCourse_name());
        TextView tv_no = helper.getView(R.id.tv_no);
        tv_no.setTypeface(FontUtils.loadFont());
        LinearLayout ll = helper.getView(R.id.ll);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
        // Items for which getItemPosition(item) is odd are pushed down 40dp. Items for which it is even get zero
        // margins. Both branches set all four margins, so a recycled view never keeps the offset
        // of an earlier item.
        if (getItemPosition(item) % 2 == 0) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(0, DensityUtils.dp2px(40.0F), 0, 0);
        }
        // Only status 0 gets the yellow background and text. Every other status value, including
        // unknown ones, falls to the green styling.
        if (item.getCourse_status() == 0) {
            ll.setBackgroundResource(R.mipmap.bg_date_yellow);
            tv_no.setTextColor(Color.parseColor("#FFE362"));
        } else {
            ll.setBackgroundResource(R.mipmap.bg_date_green);
            tv_no.setTextColor(Color.parseColor("#ff9ee48c"));
        }
    }
}
