/*
 * Shows a student's score videos with view and like counts, a background loaded from the poster
 * through GlideUtil.loadBackground, and a foreground poster. The foreground width is set only
 * after Glide delivers the bitmap: the bitmap is scaled to fit 164 dp of height, and its width is
 * capped at 293 dp.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class StudentVideoAdapter extends BaseQuickAdapter<StudentVideoListEntity.ScoreVideoListBean,BaseViewHolder>{
    Context context;
    public StudentVideoAdapter(List<StudentVideoListEntity.ScoreVideoListBean> data, Context context) {
        super(R.layout.item_student_video, data);
        this.context  = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentVideoListEntity.ScoreVideoListBean item) {
        helper.setText(R.id.tv_look, item.getView_num()+"")
                .setText(R.id.tv_praise, item.getThumbs_up_num()+"");
        GlideUtil.loadBackground(context,item.getPoster_path(),(ImageView) helper.getView(R.id.img_bg),50);

        ImageView imageView = helper.getView(R.id.img);
        // The view's own layout params object is changed in place inside the callback below.
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        // The target box in pixels: a fixed height of 164 dp and a width of at most 293 dp.
        float myHeight = DensityUtils.dp2px(164);
        float myWidth = DensityUtils.dp2px(293);
        Glide.with(context).asBitmap().load(item.getPoster_path()).into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap bitmap,Transition<? super Bitmap> transition) {
                int h = bitmap.getHeight();
                // The width is scaled by the height ratio; for example, a 600×400 bitmap with a
                // target height of 328 px gives 600 × 0.82 = 492 px.
                float  w = bitmap.getWidth()*(myHeight / h);//计算压缩的比率
                // Images wider than the cap get the maximum width; adding 0.5 before the int cast
                // rounds to the nearest pixel.
                if(w>= myWidth){
                    para.width = (int)(myWidth+0.5);
                }else {
                    para.width = (int)(w+0.5);
                }
                imageView.setImageBitmap(bitmap);
            }
        });


    }

}
