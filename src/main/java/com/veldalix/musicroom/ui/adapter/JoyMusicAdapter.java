/*
 * Lists score enjoyment entries from a student result, setting only each entry's name in an
 * item_enjoy_music row.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentResultEntity;

import java.util.List;

public class JoyMusicAdapter extends BaseQuickAdapter<StudentResultEntity.ScoreEnjoyListBean, BaseViewHolder> {
    public JoyMusicAdapter(List<StudentResultEntity.ScoreEnjoyListBean> data) {
        super(R.layout.item_enjoy_music, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentResultEntity.ScoreEnjoyListBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
