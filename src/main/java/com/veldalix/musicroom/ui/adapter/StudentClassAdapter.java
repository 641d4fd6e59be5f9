/*
 * Shows a student's class courses with a round download progress bar and state icons, and supports
 * two kinds of refresh. A full bind reads the course's cached download record from preferences and
 * parses it with Gson to restore its percent. A partial bind, triggered by updateProgress with a
 * Double payload, only moves the bar and label and starts or ends a bouncing animation on the
 * download icon. At 100 percent the progress icons and text are hidden, and the done and delete
 * icons are shown.
 */
package com.veldalix.musicroom.ui.adapter;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentClassEntity;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.ui.view.RoundProgressBar;

import java.util.List;

public class StudentClassAdapter extends BaseQuickAdapter<StudentClassEntity.ClassHomepageBean.CourseListBean,BaseViewHolder> {
    /**
     * A single animation for the whole adapter; the first partial bind creates it, and reaching 0
     * or 100 cancels and clears it.
     */
    TranslateAnimation animation;
    /**
     * The last value given to updateProgress, used when the newest payload is not a Double.
     */
    private double progress = 0;

    public StudentClassAdapter(List<StudentClassEntity.ClassHomepageBean.CourseListBean> data) {
        super(R.layout.item_student_class, data);
    }

    Gson gson = new Gson();

    @Override
    protected void convert(BaseViewHolder helper, final StudentClassEntity.ClassHomepageBean.CourseListBean course) {
        helper.setText(R.id.tv_name, course.getName());
         //下载进度
        String download = PrefsHelper.getString("cache_key_download_class"+course.getCourse_id(),"");
        RoundProgressBar progressBar = helper.getView(R.id.rb_student);
        // The bar runs from 0 to 100, matching the percent values bound below.
        progressBar.setMaxProgress(100);
        if (TextUtils.isEmpty(download)) {
            helper.setVisible(R.id.img1,true)
                    .setVisible(R.id.img2,true)
                    .setVisible(R.id.img3,false)
                    .setVisible(R.id.img_delete,false)
                    .setVisible(R.id.tv,true)
                    .setText(R.id.tv,"0%");
            progressBar.setCurrentProgress(0);
        } else {
            //获取当前下载的课程
            StudentClassEntity.ClassHomepageBean.CourseListBean list= gson.fromJson(download, StudentClassEntity.ClassHomepageBean.CourseListBean.class);
            double cur = list.getPercent();
            // Example: percent 100 hides img1, img2 and the text and shows img3 and img_delete;
            // percent 45.7 keeps the progress icons and shows "45%", because the int cast
            // truncates.
            helper.setVisible(R.id.img1,cur>=100 ? false : true)
                    .setVisible(R.id.img2,cur>=100 ? false : true)
                    .setVisible(R.id.img3,cur>=100 ? true : false)
                    .setVisible(R.id.img_delete,cur>=100 ? true : false)
                    .setVisible(R.id.tv,cur>=100 ? false : true)
                    .setText(R.id.tv,(int)(cur)+"%");
            progressBar.setCurrentProgress(cur);
            course.setPercent(cur);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List payloads) {
        // Any non-empty payload takes the partial path, which updates only the progress views
        // instead of running convert again.
        if (payloads != null && payloads.size() !=0) {
            // Only the newest payload counts, since several queued updates can arrive in one bind.
            Object last = payloads.get(payloads.size() - 1);
            double progress = last instanceof Double ? (Double) last : this.progress;
            ImageView img2 = helper.getView(R.id.img2);
            // The animation starts only when none exists, so repeated progress updates do not
            // restart it; it moves img2 down by 40% of its own height and back every 600 ms,
            // without end.
            if(animation == null){
                animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.4f);
                animation.setDuration(600);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setFillAfter(false);
                img2.startAnimation(animation);
            }

            //刷新进度
            RoundProgressBar progressBar = helper.getView(R.id.rb_student);
            TextView tv = helper.getView(R.id.tv);
            progressBar.setCurrentProgress(progress);
            tv.setText((int)(progress)+"%");
            // Only exactly 0 or 100 switches the icons; a value such as 99.5 leaves them as they
            // are.
            if(progress == 100 || progress==0){
                //是否显示
                helper.setVisible(R.id.img1,progress>=100 ? false : true)
                        .setVisible(R.id.img2,progress>=100 ? false : true)
                        .setVisible(R.id.img3,progress>=100 ? true : false)
                        .setVisible(R.id.img_delete,progress>=100 ? true : false)
                        .setVisible(R.id.tv,progress>=100 ? false : true);
                //结束动画
                if(animation != null){
                    // Cancelling and then nulling lets the next partial bind create and start a
                    // fresh animation.
                    animation.cancel();
                    animation = null;
                }
            }
            StudentClassEntity.ClassHomepageBean.CourseListBean course  = getItem(position);
            // Writes the shown percent back to the item, so the data matches the bar.
            course.setPercent(progress);

        } else {
            //完全刷新
           super.onBindViewHolder(helper,position,payloads);
        }
    }

    /**
     * Any payload would trigger the partial bind; the payload carries this row's progress value.
     */
    public void updateProgress(int positon,double progress) {
        // Stored as well as sent, so the partial bind has a fallback value when the newest payload
        // is not a Double.
        this.progress = progress;
        // The double is boxed into a Double payload, which the instanceof check in
        // onBindViewHolder accepts.
        notifyItemChanged(positon, progress);
    }
    public void stopAnimation(){
        // Cancels the running icon animation if one has been created.
        if(animation != null){
            animation.cancel();
        }
    }
}
