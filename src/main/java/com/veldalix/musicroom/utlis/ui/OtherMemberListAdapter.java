/*
 * Binds each pupil in the given list to one item_other_member row: the name goes into tv_name, and
 * the icon is loaded into img_icon through GlideUtil.
 */
package com.veldalix.musicroom.utlis.ui;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentsOfTeacherEntity;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

/**
 * The other pupils of the live class (the list the teacher sends): icon and name each.
 */
public class OtherMemberListAdapter extends BaseQuickAdapter<StudentsOfTeacherEntity.StudentListBean, BaseViewHolder> {
    /**
     * Kept for GlideUtil.loadImage, which convert calls once per bound row.
     */
    private final Context context;

    public OtherMemberListAdapter(List<StudentsOfTeacherEntity.StudentListBean> data, Context context) {
        super(R.layout.item_other_member, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentsOfTeacherEntity.StudentListBean item) {
        // Runs every time a row is bound, including a reused row, so both views are set each time.
        helper.setText(R.id.tv_name, item.getName());
        GlideUtil.loadImage(context, item.getIcon(), helper.getView(R.id.img_icon));
    }
}
