/*
 * Lists multiple-choice homework entries from a student result, setting only each entry's name in
 * an item_mc_homework row.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentResultEntity;

import java.util.List;

public class MCHomeworkAdapter extends BaseQuickAdapter<StudentResultEntity.HomeworkMcBean, BaseViewHolder> {
    public MCHomeworkAdapter(List<StudentResultEntity.HomeworkMcBean> data) {
        super(R.layout.item_mc_homework, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentResultEntity.HomeworkMcBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
