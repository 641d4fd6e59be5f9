/*
 * Shows the balloon level map with nine fixed slots, each made of a layout, a name text and a lock
 * icon. initData gathers the bound views into three parallel arrays and asks BalloonLevelPresenter
 * for the level list. onResult then fills the slots, shows the lock icon on locked levels and sets
 * each slot's click to open either a shared lock dialog or the sub-level screen. Teacher-bound
 * users get a message instead of the sub-level screen.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.BalloonLevelListListener;
import com.veldalix.musicroom.model.BalloonLevelListEntity;
import com.veldalix.musicroom.presenter.BalloonLevelPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

/**
 * 气球音符列表（大关）
 */

public class BalloonActivity extends BaseMvpActivity implements BalloonLevelListListener {

    @BindView(R.id.ll1)
    RelativeLayout ll1;
    @BindView(R.id.ll2)
    RelativeLayout ll2;
    @BindView(R.id.ll3)
    RelativeLayout ll3;
    @BindView(R.id.ll4)
    RelativeLayout ll4;
    @BindView(R.id.ll5)
    RelativeLayout ll5;
    @BindView(R.id.ll6)
    RelativeLayout ll6;
    @BindView(R.id.ll7)
    RelativeLayout ll7;
    @BindView(R.id.ll8)
    RelativeLayout ll8;
    @BindView(R.id.ll9)
    RelativeLayout ll9;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tv5)
    TextView tv5;
    @BindView(R.id.tv6)
    TextView tv6;
    @BindView(R.id.tv7)
    TextView tv7;
    @BindView(R.id.tv8)
    TextView tv8;
    @BindView(R.id.tv9)
    TextView tv9;

    @BindView(R.id.lock1)
    ImageView img1;
    @BindView(R.id.lock2)
    ImageView img2;
    @BindView(R.id.lock3)
    ImageView img3;
    @BindView(R.id.lock4)
    ImageView img4;
    @BindView(R.id.lock5)
    ImageView img5;
    @BindView(R.id.lock6)
    ImageView img6;
    @BindView(R.id.lock7)
    ImageView img7;
    @BindView(R.id.lock8)
    ImageView img8;
    @BindView(R.id.lock9)
    ImageView img9;

    /**
     * The three arrays are parallel: index i holds the name text, the slot layout and the lock
     * icon of the same slot on screen. The arrays created here are replaced in initData.
     */
    private TextView[] levelTextViews;
    private RelativeLayout[] levelLayouts = new RelativeLayout[9];
    private ImageView[] lockImages = new ImageView[9];

    /**
     * Created on the first tap on a locked level and reused afterwards, so its views and fonts are
     * set up only once.
     */
    Dialog lockDialog;

    @Override
    protected BasePresenter createPresenter() {
        return createBalloonPresenter();
    }

    protected BalloonLevelPresenter createBalloonPresenter() {
        return new BalloonLevelPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_balloon);
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tv1.setTypeface(FontUtils.loadFont());
        tv2.setTypeface(FontUtils.loadFont());
        tv3.setTypeface(FontUtils.loadFont());
        tv4.setTypeface(FontUtils.loadFont());
        tv5.setTypeface(FontUtils.loadFont());
        tv6.setTypeface(FontUtils.loadFont());
        tv7.setTypeface(FontUtils.loadFont());
        tv8.setTypeface(FontUtils.loadFont());
        tv9.setTypeface(FontUtils.loadFont());

        // Built from the fields after they have been bound; when the fields are declared they
        // still hold null.
        levelTextViews = new TextView[] {tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9};
        levelLayouts = new RelativeLayout[] {ll1, ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9};
        lockImages = new ImageView[]{img1, img2, img3, img4, img5, img6, img7, img8, img9};

        // The loading indicator stays up until onResult runs, and onResult hides it on both
        // success and failure.
        showLoading();
        ((BalloonLevelPresenter)presenter).loadBalloonLevelList();
    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    public void onResult(boolean isSuccess, String msg, BalloonLevelListEntity balloonLevelListEntity) {
        hideLoading();

        if (isSuccess) {
            bindLevels(balloonLevelListEntity.getLevels());
        } else {
            showToast(msg);
        }
    }

    private void bindLevels(List<BalloonLevelListEntity.LevelsBean> levels) {
        if (levels == null) {
            showToast("数据异常");
            return;
        }

        // The slot is chosen as i % 9, so with more than nine levels the later ones reuse slots.
        // With 10 levels, index 9 lands in slot 0 and overwrites the name, lock icon and click
        // handler of level 0. With fewer than nine levels, the remaining slots keep their layout
        // text and get no click handler.
        for (int i = 0; i < levels.size(); i++) {
            BalloonLevelListEntity.LevelsBean level = levels.get(i);
            levelTextViews[i%9].setText(level.getName());
            // Lock status 0 means locked and shows the icon; any other value hides it with GONE.
            lockImages[i%9].setVisibility(level.getLock_status() == 0 ? View.VISIBLE : View.GONE);//锁的状态
            //弹框或进入小关 按钮的点击事件
            levelLayouts[i%9].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured level decides on each tap, so the click follows the status from
                    // the most recent list load.
                    if (level.getLock_status() == 0) {
                        showLockDialog();
                    } else {
                        // Progress is always 0 from here, so the sub-level screen always receives
                        // position 0.
                        openLevel(level.getId(),0);
                    }
                }
            });
        }

    }

    //气球锁定后弹起的对话框
    private void showLockDialog() {
        if (lockDialog == null) {
            // The dialog is shown before its views are looked up and styled. It cannot be closed
            // by touching outside or by pressing back, only by tapping the close text.
            lockDialog = new CustomDialog(this, R.style.customDialog,
                    R.layout.dialog_balloon_lock);
            lockDialog.show();
            lockDialog.setCanceledOnTouchOutside(false);
            lockDialog.setCancelable(false);
            Window dialogWindow = lockDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            //点击关闭按钮，取消弹框
            View v_close = dialogWindow.findViewById(R.id.tv_close);
            v_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss keeps the instance, so the else branch can show the same dialog
                    // again.
                    lockDialog.dismiss();
                }
            });
            TextView tv_title = (TextView) lockDialog
                    .findViewById(R.id.tv_title);
            TextView tv_close = (TextView) lockDialog
                    .findViewById(R.id.tv_close);
            TextView tv1 = (TextView) lockDialog
                    .findViewById(R.id.tv1);
            TextView tv2 = (TextView) lockDialog
                    .findViewById(R.id.tv2);

            tv_title.setTypeface(FontUtils.loadFont());
            tv_close.setTypeface(FontUtils.loadFont());
            tv1.setTypeface(FontUtils.loadFont());
            tv2.setTypeface(FontUtils.loadFont());
        } else {
            lockDialog.show();
        }
    }

    //点击气球，打开对应的小关
    private void openLevel(int levelId, int progress) {
        // A bound teacher gets a message and no navigation, whichever level is tapped.
        if (UserManager.getInstance().isTeacherBound()) {
            showToast("老师暂不支持");
            return;
        }

        Intent intent = new Intent(context, BalloonSmallLevelActivity.class);
        intent.putExtra("level_id", levelId);
        intent.putExtra("position", progress);
        startActivity(intent);
    }
}
