/*
 * Shows one sub-level's poster, name and question count, then starts the quiz. initData reads
 * subLevel_id and level_id from the intent and asks LevelDetailPresenter for the sub-level detail.
 * The reply reaches onResult, which stores the reward, name, test list and life count and fills
 * the views. start hands these values and both ids to AnswerYLCGQuestionActivity, and refuses
 * while the test list is still null.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.YLCGLevelDetailListener;
import com.veldalix.musicroom.model.YLCGBigLevelDetailEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.presenter.LevelDetailPresenter;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.ArrayList;

public class YLCGSmallLevelActivity extends BaseMvpActivity implements YLCGLevelDetailListener {
    @BindView(R.id.img_map)
    ImageView imgMap;
    @BindView(R.id.tv_level)
    TextView tvName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    /**
     * Both ids are -1 when the intent lacks them; only subLevelId decides whether details are
     * requested.
     */
    int subLevelId;
    int levelId;
    String levelName;
    YLCGSmallLevelDetailEntity.SublevelInfoBean.BunusInfoBean rewardBean;
    private ArrayList<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean> testList;
    /**
     * Stays null until details arrive, and is passed on as-is to the quiz screen.
     */
    private Integer lifeNum;

    @Override
    protected BasePresenter createPresenter() {
        return createSmallLevelPresenter();
    }

    protected LevelDetailPresenter createSmallLevelPresenter() {
        return new LevelDetailPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_small_level);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @OnClick(R.id.tv_start)
    public void start(View view) {
        // Covers a tap before the reply arrives, a failed request, and a reply without a test
        // list.
        if (testList == null) {
            showToast("数据异常，请退出重试");
            return;
        }
        Intent intent = new Intent(this, AnswerYLCGQuestionActivity.class);
        // The list and rewardBean travel as serialized extras, so the quiz screen receives copies.
        intent.putExtra("list", testList);
        intent.putExtra("life_num", lifeNum);
        intent.putExtra("level_id", levelId);
        intent.putExtra("subLevel_id", subLevelId);
        intent.putExtra("rewardBean", rewardBean);
        intent.putExtra("levelName", levelName);
        startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        subLevelId = getIntent().getIntExtra("subLevel_id", -1);
        levelId = getIntent().getIntExtra("level_id", -1);
        // Without a sub-level id no request is sent, so the views stay empty and start only shows
        // the toast.
        if (subLevelId != -1) {
            ((LevelDetailPresenter) presenter).loadSmallLevelDetail(subLevelId);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean success, String msg, YLCGBigLevelDetailEntity entity) {

    }

    @Override
    public void onResult(boolean success, String msg, YLCGSmallLevelDetailEntity entity) {
        if (success) {
            if (entity != null) {
                showSublevelInfo(entity.getSublevel_info());
            }
        } else {
            showToast(msg);
        }
    }

    private void showSublevelInfo(YLCGSmallLevelDetailEntity.SublevelInfoBean sublevelInfo) {
        // A null sublevel_info leaves earlier state and views unchanged.
        if (sublevelInfo == null) {
            return;
        }
        rewardBean = sublevelInfo.getBunus_info();
        levelName = sublevelInfo.getName();
        GlideUtil.loadImage((Context) this, (Object) sublevelInfo.getPoster_path_ipad(), imgMap);
        tvName.setText(levelName);
        testList = sublevelInfo.getTest_list();
        lifeNum = sublevelInfo.getLife_num();
        // The count is shown only when a list exists; for example, 5 tests produce 共5题.
        if (testList != null) {
            tvNum.setText("共" + testList.size() + "题");
        }
    }
}
