/*
 * Shows a three-step countdown over two looping frame animations, then passes the level data it
 * was launched with on to BalloonGameActivity and closes itself. initData reads the launch extras,
 * starts both animations and posts the first message. The handler turns message 88 into a call to
 * tick, which re-posts itself once a second until the count runs out. The received extras are
 * forwarded unchanged under the same keys, so the launching screen and BalloonGameActivity must
 * agree on those keys. onDestroy drops any pending message so that no tick can fire after the
 * screen is gone.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class XiaoChouActivity extends BaseMvpActivity {
    @BindView(R.id.rl_xiaochou)
    RelativeLayout rlXiaoChou;
    @BindView(R.id.tv_djs)
    TextView tvDJS;
    @BindView(R.id.img_house)
    ImageView imgHouse;
    @BindView(R.id.img_xiaochou)
    ImageView imgXiaoChou;

    private BalloonSettingEntity balloonSetting;
    List<Integer> lowerBounds;
    List<Integer> upperBounds;
    private int position;
    private int hintRate;
    private List<BalloonSmallLevelEntity.LevelsBean> levelList;

    /**
     * Number shown by the first tick; each tick shows the current value and then decrements it.
     */
    private int countdown = 3;
    private AnimationDrawable houseAnimation;
    private AnimationDrawable xiaoChouAnimation;
    /**
     * Only message code 88 does anything here; any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88:
                    tick();
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.layout_xiaochouqiche);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvDJS.setTypeface(FontUtils.loadFont());
        // These extras are stored only to be forwarded in tick; the two int extras fall back to -1
        // when absent.
        balloonSetting = getIntent().getParcelableExtra("entity");
        lowerBounds = getIntent().getIntegerArrayListExtra("lower");
        upperBounds = getIntent().getIntegerArrayListExtra("upper");
        position = getIntent().getIntExtra("position", -1);
        hintRate = getIntent().getIntExtra("hint_rate", -1);
        levelList = getIntent().getParcelableArrayListExtra("list");

        // Both image backgrounds must be frame animations set in the layout, otherwise these casts
        // throw ClassCastException.
        houseAnimation = (AnimationDrawable) imgHouse.getBackground();
        houseAnimation.start();
        xiaoChouAnimation = (AnimationDrawable) imgXiaoChou.getBackground();
        xiaoChouAnimation.start();

        // The first tick runs at once, with no delay.
        handler.sendEmptyMessage(88);
    }

    /**
     * Trace from countdown 3: "3" shows at once, "2" after one second, "1" after two seconds, and
     * in that same tick the count reaches 0, so the game is launched right after "1" appears
     * rather than a second later.
     */
    private void tick() {
        tvDJS.setText(countdown + "");
        countdown--;
        if (countdown <= 0) {
            // Both animations are stopped before the screen is left.
            if (houseAnimation != null) {
                houseAnimation.stop();
            }
            if (xiaoChouAnimation != null) {
                xiaoChouAnimation.stop();
            }

            Intent intent = new Intent(this, BalloonGameActivity.class);
            intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) levelList);
            intent.putExtra("position", position);
            intent.putExtra("hint_rate", hintRate);
            intent.putExtra("entity", (Parcelable) balloonSetting);
            intent.putIntegerArrayListExtra("lower", (ArrayList<Integer>) lowerBounds);
            intent.putIntegerArrayListExtra("upper", (ArrayList<Integer>) upperBounds);
            startActivity(intent);
            // Finishing here keeps the countdown out of the back stack, so leaving the game does
            // not land on it again.
            finish();
        } else {
            // Re-posting the same code keeps the loop going at one-second steps until the branch
            // above is taken.
            handler.sendEmptyMessageDelayed(88, 1000L);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending 88 message, which would otherwise start the game screen after this
        // one was destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
