/*
 * Lists students to choose from, each with a name, an avatar loaded through GlideUtil and a status
 * icon tied to the student's is_send value.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class ChooseStudentAdapter extends BaseQuickAdapter<QPStudentListEntity.ClassListBean.StudentListBean, BaseViewHolder> {

    private Context context;
    public ChooseStudentAdapter(Context context, List<QPStudentListEntity.ClassListBean.StudentListBean> data) {
        super(R.layout.item_choose_student, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, QPStudentListEntity.ClassListBean.StudentListBean item) {

        // The status icon is shown only when is_send equals 1, and any other value hides it.
        helper.setText(R.id.tv, item.getStudent_name())
                .setVisible(R.id.img_status, item.getIs_send() == 1);
        ImageView img = helper.getView(R.id.img);
        GlideUtil.loadImage(context, item.getIcon(), img);
    }
}
