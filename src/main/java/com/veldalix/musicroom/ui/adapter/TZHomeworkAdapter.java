/*
 * Binds one homework section row: the name, a requirement line built from the mode and a keyboard
 * label, a times count, a star rating, and views that depend on the report flag. When have_report
 * is 0, the alarm icon shows and the report, submit and pass-count views are hidden. When it is 1,
 * it is the other way round.
 */
package com.veldalix.musicroom.ui.adapter;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentResultEntity;
import com.veldalix.musicroom.utlis.MusicStringUtils;

import java.util.List;

public class TZHomeworkAdapter extends BaseQuickAdapter<StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean, BaseViewHolder> {

    public TZHomeworkAdapter(List<StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean> data) {
        super(R.layout.item_tanzouzuoye, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean item) {
        // Mode 0 reads as 纠错 and any other value as 识谱. is_submit 0 shows 提交 and anything else
        // shows 已提交. The library's setVisible hides a view as INVISIBLE, so hidden views keep
        // their space, while tv_pass_times below is set to GONE.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_yaoqiu, "要求：" + (item.getMode() == 0 ? "纠错 " : "识谱 ") + MusicStringUtils.keyLabel(item.getKeyboard()))
                .setText(R.id.tv_times, item.getTimes() + "次")
                .setVisible(R.id.img_naozhong, item.getHave_report() == 0)
                .setVisible(R.id.tv_report, item.getHave_report() == 1)
                .setVisible(R.id.tv_commit, item.getHave_report() == 1)
                .setText(R.id.tv_commit, item.getIs_submit()==0?"提交":"已提交");

        RatingBar ratingBar = helper.getView(R.id.ratingBar);
        // Star count and rating both take star_num, so every star shown is filled: a star_num of 3
        // gives three full stars.
        ratingBar.setNumStars(item.getStar_num());
        ratingBar.setRating(item.getStar_num());

        StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean.HomeworkResultBean homeworkResult = item.getHomework_result();
        TextView tv_pass_times = helper.getView(R.id.tv_pass_times);
        if(item.getHave_report()==0){
            tv_pass_times.setVisibility(View.GONE);
        }else {
            tv_pass_times.setVisibility(View.VISIBLE);
            tv_pass_times.setText(homeworkResult.getPass_count()+"次");
        }
    }
}
