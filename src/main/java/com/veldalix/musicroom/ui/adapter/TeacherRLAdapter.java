/*
 * Shows a ranking list in which each row's rank comes from the item's position in the adapter
 * data, so the data must already be in rank order.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.TeacherRLEntity;

import java.util.List;

public class TeacherRLAdapter extends BaseQuickAdapter<TeacherRLEntity.RankListBean,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, TeacherRLEntity.RankListBean item) {
        int position=getItemPosition(item);
        // The first three positions show the ic_jinpai, ic_yinpai and ic_tongpai images and hide
        // the number text. Later rows hide the image and show the number instead.
        if (position==0){
            helper.setVisible(R.id.img_no,true)
                    .setVisible(R.id.tv_no,false)
                    .setImageResource(R.id.img_no,R.mipmap.ic_jinpai);
        }else if (position==1){
            helper.setVisible(R.id.img_no,true)
                    .setVisible(R.id.tv_no,false)
                    .setImageResource(R.id.img_no,R.mipmap.ic_yinpai);
        }else if (position==2){
            helper.setVisible(R.id.img_no,true)
                    .setVisible(R.id.tv_no,false)
                    .setImageResource(R.id.img_no,R.mipmap.ic_tongpai);
        }else {
            int n=position+1;
            String str="";
            // Ranks below 10 are padded to two digits: position 4 is rank 5 and shows 05, while
            // position 11 shows 12.
            if (n<10){
                str="0"+n;
            }else {
                str=n+"";
            }
            helper.setVisible(R.id.img_no,false)
                    .setVisible(R.id.tv_no,true)
                    .setText(R.id.tv_no,str);
        }
        // The int cast drops any fractional part of the hot value, so 12.9 shows as 12.
        helper.setText(R.id.tv_name,item.getTop_name())
                .setText(R.id.tv_num,((int)item.getHot_value())+"");
    }

    public TeacherRLAdapter(List<TeacherRLEntity.RankListBean> data) {
        super(R.layout.item_teacher_rl_ph, data);
    }


}
