/*
 * Lists a student's course results, showing each score name. Each row also has a report marker
 * that appears only when have_report is 1.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentResultEntity;

import java.util.List;

public class StudyCourseAdapter extends BaseQuickAdapter<StudentResultEntity.OncourseStudentResultBean, BaseViewHolder> {

    public StudyCourseAdapter( List<StudentResultEntity.OncourseStudentResultBean> list) {
        super(R.layout.item_study_course, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentResultEntity.OncourseStudentResultBean item) {
        helper.setText(R.id.tv_name,item.getScore_name())
                .setVisible(R.id.tv_report,item.getHave_report()==1);

    }
}
