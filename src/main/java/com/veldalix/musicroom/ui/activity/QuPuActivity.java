/*
 * Displays one score's page images and prepares the data for QianPiListActivity. The ids in the
 * intent select the score, and the presenter fetches its detail. renderScore then sets the title,
 * builds the page adapter from decrypted image URLs, adjusts the height and y of every page item,
 * and flattens the items into one list. qp forwards the pages, sizes and flattened items to
 * QianPiListActivity, and does nothing until the detail has loaded.
 */
package com.veldalix.musicroom.ui.activity;

import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.QianPiListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QianPiListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.ScorePresenter2;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲谱查看界面
 */
public class QuPuActivity extends BaseMvpActivity implements QianPiListListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private int classId;
    private int courseId;
    private int scoreId;
    private String scoreName;
    /**
     * Page beans whose pic_path has been replaced by the decrypted URL; qp sends them to
     * QianPiListActivity.
     */
    List<ScoreYanZouEntity.ScorePicListBean> picList;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    /**
     * Holds the image height divided by scale; both this value and scale are computed in
     * renderScore.
     */
    private double scaledHeight;
    private double scale;
    //签批需要用到的谱的数据
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
    private ScoreYanZouEntity scoreEntity;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ScorePresenter2 newPresenter() {
        return new ScorePresenter2(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qupu);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        // Missing extras become -1 and are still sent to the presenter.
        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        scoreName = getIntent().getStringExtra("name");
        tvTitle.setText(scoreName);
        showLoading();
        ((ScorePresenter2) presenter).fetchScoreYanZou(classId, courseId, scoreId);
    }

    @Override
    public void onResult(boolean isSuccess, String msg, ScoreYanZouEntity entity) {
        hideLoading();
        if (isSuccess) {
            // qp checks the stored score info to know whether the detail has loaded.
            this.scoreEntity = entity;
            scoreInfo = entity.getScore_info();
            renderScore();
        }else{
            showToast(msg);
        }
    }

    private void renderScore() {
        if (scoreInfo == null) {
            return;
        }
        //设置谱名称
        tvTitle.setText(scoreInfo.getName());
        //设置谱
        int screenWidth = DensityUtils.getScreenWidth(context);
        // Ratio of the image width to the screen width. For example, an image 1440 wide on a 720
        // wide screen gives a scale of 2, and an image height of 2000 then gives a scaledHeight of
        // 1000.
        scale = scoreInfo.getSettings().getPic_width() / screenWidth;
        Logger.info("计算出的bl", "=" + scale);
        scaledHeight = scoreInfo.getSettings().getPic_height() / scale;
        // The adapter is built before the loop below, so it receives the unadjusted image width
        // and height.
        setupRecyclerView(createAdapter(scoreInfo.getSettings().getPic_width(), scoreInfo.getSettings().getPic_height()), null);

        //计算各页条目的高度和纵坐标
        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pagesList = scoreInfo.getPages();
        // Each inner list holds the items of one page image, and i is that page's index.
        for (int i = 0; i < pagesList.size(); i++) {
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> smallList = pagesList.get(i);
            // Reset for each page, so an item without a positive height inherits the last positive
            // height on the same page, never one from an earlier page.
            double lastHeight = 0;
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean : smallList) {
                if (pagesBean.getHeight() > 0) {
                    lastHeight = pagesBean.getHeight();
                } else {
                    pagesBean.setHeight(lastHeight);
                }
                // For type 1, every item gets a fixed 43dp height, which overrides any inherited
                // height. Each item is moved down by i page heights and up by 18dp, so with 1000px
                // pages, y = -50 on page 2 becomes 50 + 2000 - dp2px(18).
                if (scoreInfo.getScore_type() == 1) {
                    pagesBean.setHeight(DensityUtils.dp2px(43.0F));
                    pagesBean.setY(Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i - DensityUtils.dp2px(18.0F));
                } else if (i > 0) {
                    pagesBean.setY(Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i);
                }
            }
            // pages is only created here, so it stays null when the score has no pages, and qp
            // then passes null.
            if (pages == null) {
                pages = new ArrayList<>();
            }
            pages.addAll(smallList);
        }
    }

    private BaseQuickAdapter createAdapter(double pic_width, double pic_height) {
        // Decrypts each page path in place with the AES key from preferences, falling back to
        // Constants.AES_KEY, so the entity's beans hold plain URLs afterwards. The adapter
        // receives these beans together with the image width and height.
        List<ScoreYanZouEntity.ScorePicListBean> score_pic_list = scoreInfo.getScore_pic_list();
        for (ScoreYanZouEntity.ScorePicListBean scorePicListBean : score_pic_list) {
            if (picList == null) {
                picList = new ArrayList<>();
            }
            String pic_path = scorePicListBean.getPic_path();
            String picUrl = CryptoUtils.decryptBase64String(pic_path, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
            scorePicListBean.setPic_path(picUrl);
            picList.add(scorePicListBean);
        }
        return new TanZouYuePuAdapter(this, picList, pic_width, pic_height);
    }

    @OnClick(R.id.img_back)
    public void finish(View v) {
        finish();
    }

    @OnClick(R.id.img_qianpi)
    public void qp() {
        // Does nothing until onResult has stored the score info.
        if (scoreInfo == null) {
            return;
        }
        Intent intent = new Intent(context, QianPiListActivity.class);
        intent.putExtra("name", scoreName);
        // The casts to ArrayList hold because this class only ever creates picList and pages as
        // ArrayList.
        intent.putParcelableArrayListExtra("picList", (ArrayList) picList);
        intent.putExtra("ypWidth", scoreInfo.getSettings().getPic_width());
        intent.putExtra("ypHeight", scoreInfo.getSettings().getPic_height());
        intent.putExtra("yRatio", scoreInfo.getSettings().getY_ratio());
        // signPath and student_mobile are sent empty, and teacher_mobile comes from the logged-in
        // user.
        intent.putExtra("signPath", "");
        intent.putExtra("score_id", scoreId);
        intent.putExtra("class_id", classId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("teacher_mobile", UserManager.getInstance().getMobile());
        intent.putExtra("student_mobile", "");
        intent.putParcelableArrayListExtra("pages", (ArrayList) pages);
        startActivity(intent);
    }

    /**
     * This and the other empty callbacks are required by QianPiListListener; they do nothing on
     * this screen.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, NormalResult data) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean isSuccess, String msg, QianPiListEntity data) {

    }
}
