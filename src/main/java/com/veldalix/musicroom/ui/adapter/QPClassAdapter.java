/*
 * Lists classes in item_class_qp rows with the class name and a count of students whose is_send
 * flag is 1.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.QPStudentListEntity;

import java.util.List;

public class QPClassAdapter extends BaseQuickAdapter<QPStudentListEntity.ClassListBean, BaseViewHolder> {
    public QPClassAdapter(List<QPStudentListEntity.ClassListBean> data) {
        super(R.layout.item_class_qp, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QPStudentListEntity.ClassListBean item) {
        helper.setText(R.id.tv_name, item.getClass_name());
        int i = 0;
        // A null student list throws NullPointerException here. An empty list gives a count of 0.
        for (QPStudentListEntity.ClassListBean.StudentListBean studentListBean : item.getStudent_list()) {
            if (studentListBean.getIs_send() == 1) {
                i++;
            }
        }
        // A count of 0 hides the number. Otherwise it shows the count followed by the people
        // counter, so flags 1, 0, 1 give "2人".
        if (i == 0) {
            helper.setVisible(R.id.tv_number, false);
        } else {
            helper.setVisible(R.id.tv_number, true)
                    .setText(R.id.tv_number, i + "人");
        }
    }
}
