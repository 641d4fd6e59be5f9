/*
 * Shows score page images, sizing each ImageView so that a page designed at designWidth by
 * designHeight keeps its aspect ratio at the device's screen width. Each bind first clears any
 * Glide load still tied to the recycled view, then starts a bitmap load whose callback re-encodes
 * the image before showing it. The view tag carries the load target from one bind of that view to
 * the next, which links these two steps.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class TanZouYuePuAdapter extends BaseQuickAdapter<ScoreYanZouEntity.ScorePicListBean, BaseViewHolder> {

    double designWidth;
    double designHeight;
    /**
     * The ratio of design width to screen width, recomputed on every bind.
     */
    float scale;

    public TanZouYuePuAdapter(Context context, List<ScoreYanZouEntity.ScorePicListBean> data, double designWidth, double designHeight) {
        super(R.layout.item_img_yuepu, data);
        this.designWidth = designWidth;
        this.designHeight = designHeight;
        this.context = context;
    }

    private Context context;

    @Override
    protected void convert(final BaseViewHolder helper, ScoreYanZouEntity.ScorePicListBean item) {
        int screenWidth = DensityUtils.getScreenWidth(context);
        scale = (float) (designWidth / (screenWidth));
        // The height is the design height divided by that ratio, rounded to the nearest pixel: a
        // 1080 by 1920 design on a 720-pixel-wide screen gives a scale of 1.5 and a height of
        // 1280.
        final int height = (int) (designHeight / scale + 0.5);
        ImageView imageView = helper.getView(R.id.img);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);

        Object previousTarget = imageView.getTag();
        // Clearing the old target stops a load started for an earlier row from later putting its
        // bitmap into this recycled view.
        if (previousTarget instanceof SimpleTarget) {
            Glide.with(context).clear((SimpleTarget<?>) previousTarget);
        }
        SimpleTarget<Bitmap> target = Glide.with(context)
                .asBitmap()
                .load(item.getPic_path())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //图片加载完成后，按 JPEG 质量 80 重新压缩
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        byte[] bytes = baos.toByteArray();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);//用压缩后的数据重新生成bitmap
                        imageView.setImageBitmap(bitmap);
                    }
                });
        imageView.setTag(target);
    }
}
