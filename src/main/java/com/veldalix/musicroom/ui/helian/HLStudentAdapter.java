/*
 * Shows each HLMessage in item_choose_student, with its body's name as text, an avatar loaded by
 * URL through GlideUtil, and a status icon that is visible only while the entry is selected.
 */
package com.veldalix.musicroom.ui.helian;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class HLStudentAdapter extends BaseQuickAdapter<HLMessage,BaseViewHolder>{

    public HLStudentAdapter(List<HLMessage> data) {
        super(R.layout.item_choose_student, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HLMessage item) {
        HLMessage.Body body = item.getBody();
        helper.setText(R.id.tv, body.name);
        // Visibility follows the selected flag, so a tap that flips it and calls notifyItemChanged
        // shows or hides the icon.
        helper.setVisible(R.id.img_status, body.selected);
        GlideUtil.loadImage(JYKTApplication.getAppContext(), body.avatar, (ImageView) helper.getView(R.id.img));

    }
}
