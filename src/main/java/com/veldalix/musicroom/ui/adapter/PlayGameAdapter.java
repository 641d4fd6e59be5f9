/*
 * Lists in-course student game units in item_study_course rows, showing the unit name and a report
 * label.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentResultEntity;

import java.util.List;

public class PlayGameAdapter extends BaseQuickAdapter<StudentResultEntity.OncourseStudentGameBean, BaseViewHolder> {
    public PlayGameAdapter(List<StudentResultEntity.OncourseStudentGameBean> data) {
        super(R.layout.item_study_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentResultEntity.OncourseStudentGameBean item) {
        // The report label shows only when have_report equals 1. Any other value, such as 0 or 2,
        // leaves it invisible.
        helper.setText(R.id.tv_name, item.getUnit_name())
                .setVisible(R.id.tv_report, item.getHave_report() == 1);
    }
}
