/*
 * Shows one big level as a map image with clickable sub-level icons laid over it. initData reads
 * level_id and map_path from the intent and, when a path is given, loads the map bitmap with
 * Glide. When the map bitmap arrives, the callback computes the shared scale factor, sizes the map
 * view and asks LevelDetailPresenter for the sub-level list. onResult places each sub-level icon
 * at coordinates multiplied by that scale. Icons whose sub-level is unlocked open
 * YLCGSmallLevelActivity when tapped.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.YLCGLevelDetailListener;
import com.veldalix.musicroom.model.YLCGBigLevelDetailEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.presenter.LevelDetailPresenter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;

import java.math.BigDecimal;
import java.util.List;

public class YLCGBigLevelActivity extends BaseMvpActivity implements YLCGLevelDetailListener {
    @BindView(R.id.img_map)
    ImageView imgMap;
    @BindView(R.id.rl_body)
    RelativeLayout rl;
    /**
     * Holds -1 when the intent carries no level_id; in that case no detail request is made.
     */
    private int levelId;
    private String mapPath;
    private Dialog loadingDialog;
    /**
     * Stays 0 until the map bitmap loads. Because the detail request is sent only from that
     * callback, addSublevel always sees the computed value.
     */
    double scale;

    @Override
    protected BasePresenter createPresenter() {
        return createBigLevelPresenter();
    }

    protected LevelDetailPresenter createBigLevelPresenter() {
        return new LevelDetailPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_big_level);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        levelId = getIntent().getIntExtra("level_id", -1);
        mapPath = getIntent().getStringExtra("map_path");
        Logger.info("mapPath", mapPath);
        // An empty or missing map path skips loading entirely, so neither the map nor any
        // sub-level appears.
        if (!TextUtils.isEmpty(mapPath)) {
            loadMap();
        }
    }

    private void loadMap() {
        Glide.with(YLCGBigLevelActivity.this).asBitmap().load(mapPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                int screenW = DensityUtils.getScreenWidth((Context) context);
                // map is stretched so its height fills screenW; sub-level positions use the same factor
                scale = new BigDecimal((float) screenW / height).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                if (levelId != -1) {
                    ((LevelDetailPresenter) presenter).loadBigLevelDetail(levelId);
                }
                // Shown here and dismissed in onResult; if levelId is -1 no result
                // arrives to dismiss it.
                loadingDialog = LoadingDialogs.createLoadingDialog(YLCGBigLevelActivity.this);
                LoadingDialogs.showDialog(loadingDialog);
                // Adding 0.5 before the int cast rounds to nearest. With scale 0.54 and width 3000
                // this gives 1620, so the map view becomes 1620 by 1080.
                int scaleWidth = (int) (scale * width + 0.5);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgMap.getLayoutParams();
                layoutParams.width = scaleWidth;
                layoutParams.height = screenW;
                imgMap.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean success, String msg, YLCGBigLevelDetailEntity entity) {
        // Dismissed on both success and failure, so the dialog shown in the map callback never
        // outlives the reply.
        LoadingDialogs.dismissDialog(loadingDialog);
        if (success) {
            if (entity != null) {
                addSublevels(entity.getSublevel_list());
            }
        } else {
            showToast(msg);
        }
    }

    private void addSublevels(List<YLCGBigLevelDetailEntity.SublevelListBean> sublevelList) {
        // The list must be non-null. Each entry starts its own icon load, and icons are added to
        // rl as their images finish, in completion order rather than list order.
        for (YLCGBigLevelDetailEntity.SublevelListBean bean : sublevelList) {
            addSublevel(bean);
        }
    }

    private void addSublevel(YLCGBigLevelDetailEntity.SublevelListBean bean) {
        String imgPath;
        boolean unlocked;
        // Only is_lock 0 counts as unlocked; any other value uses the closed icon and makes the
        // icon unclickable.
        if (bean.getIs_lock().intValue() == 0) {
            //未锁
            unlocked = true;
            imgPath = bean.getIcon_open_path();
        } else {
            //锁了
            unlocked = false;
            imgPath = bean.getIcon_close_path();
        }
        float x, y;
        // Tablet and phone have separate coordinate sets, scaled like the map. For example, x_pad
        // 400 at scale 0.54 places the anchor at 216.0.
        if (DensityUtils.isTablet(this)) {
            x = (float) (bean.getX_pad() * scale);
            y = (float) (bean.getY_pad() * scale);
        } else {
            x = (float) (bean.getX() * scale);
            y = (float) (bean.getY() * scale);
        }
        addSublevelIcon(imgPath, x, y, unlocked, bean.getSublevel_id());
    }

    private void addSublevelIcon(String iconPath, float x, float y, boolean clickable, Integer sublevelId) {
        Glide.with(YLCGBigLevelActivity.this).asBitmap().load(iconPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // The icon's pixel size gets the same rounded scale as the map, so icons keep
                // their size relative to it.
                int scaleWidth = (int) (scale * width + 0.5);
                int scaleHeight = (int) (scale * height + 0.5);
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(bitmap);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaleWidth, scaleHeight);
                // scaleWidth/4 and scaleHeight/2 use integer division before subtraction. For
                // scaleWidth 101, scaleHeight 81, x 216 and y 108, this gives margins 191 and 68,
                // so the point sits a quarter in from the icon's left edge and at its vertical
                // center.
                layoutParams.leftMargin = (int) (x - scaleWidth / 4 + 0.5);
                layoutParams.topMargin = (int) (y - scaleHeight / 2 + 0.5);
                rl.addView(imageView, layoutParams);
                // Locked icons are still drawn but get no listener.
                if (clickable) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, YLCGSmallLevelActivity.class);
                            // Both ids are passed on; the small-level screen needs level_id
                            // besides its own sub-level id.
                            intent.putExtra("subLevel_id", sublevelId);
                            intent.putExtra("level_id", levelId);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResult(boolean success, String msg, YLCGSmallLevelDetailEntity entity) {

    }
}
