/*
 * Hosts one LevelGameFragment in fl_game and otherwise offers only a back button. The fragment
 * takes the arguments that YKTBalloonGameFragment.newInstance builds. It counts its two successful
 * load callbacks and calls start on the second. There is no presenter, and the views are bound
 * late, in onStart.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.ui.fragment.YKTBalloonGameFragment;

import java.util.List;

/**
 * The balloon game of one sub-level, opened by the countdown (XiaoChouActivity) with the sub-level
 * list and the index of the one to play. The game is the live class's (YKTBalloonGameFragment):
 * it loads the sub-level's setting and the points itself, records the result without a class or
 * course (-1), and here starts as soon as both have come instead of waiting for the teacher.
 * The other extras (hint_rate, entity, lower, upper) are that same setting, which the page loads
 * by the sub-level's id.
 */
public class BalloonGameActivity extends BaseMvpActivity {
    // the game page's views, bound once the page has them
    @BindView(R.id.frameLayout)
    LinearLayout mFrameLayout;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_reduce_point)
    TextView tvReducePoint;
    @BindView(R.id.rl_body)
    RelativeLayout rlBody;

    @Override
    protected BasePresenter createPresenter() {
        // Null, because this screen makes no requests of its own; the fragment does all the
        // loading.
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_balloon_game);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the list extra is absent, levels is null and levels.get below throws a
        // NullPointerException.
        List<BalloonSmallLevelEntity.LevelsBean> levels = getIntent().getParcelableArrayListExtra("list");
        // Defaults to 0 and is not checked against the list size. A position past the end throws
        // IndexOutOfBoundsException.
        int position = getIntent().getIntExtra("position", 0);
        // Added only on a fresh start. After recreation the fragment manager restores the existing
        // game, and adding again would stack a second one.
        if (savedInstanceState == null) {
            LevelGameFragment game = new LevelGameFragment();
            // The fragment that newInstance returns is thrown away and only its Bundle is moved to
            // the subclass. This way the overridden callbacks below are the ones that run.
            game.setArguments(YKTBalloonGameFragment.newInstance(0, -1, -1, 0, levels.get(position).getId()).getArguments());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_game, game).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the game page has its views once it has started with the screen
        if (rlBody == null) {
            // Guarded by rlBody, so the bind runs once. Later starts find the field already set
            // and skip it.
            ButterKnife.bind(this);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initEvent() {
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        // The no-argument finish is Activity's own, so this call closes the screen and does not
        // call itself again.
        finish();
    }

    /** The class's game page, started once its sub-level setting and its points have both come. */
    public static class LevelGameFragment extends YKTBalloonGameFragment {
        /**
         * Counts successful loads. It starts at 0 and is never reset, so start can only run when
         * it reaches exactly 2.
         */
        private int loaded;

        @Override
        public void onResult(boolean success, String errorMsg, BalloonSettingEntity settingEntity) {
            // super runs first, so the base handling of the setting is done before start can be
            // called.
            super.onResult(success, errorMsg, settingEntity);
            startWhenLoaded(success);
        }

        @Override
        public void onResult(boolean success, String errorMsg, BKPSetting setting) {
            super.onResult(success, errorMsg, setting);
            startWhenLoaded(success);
        }

        private void startWhenLoaded(boolean success) {
            // A failure skips the increment because of the short-circuit. Example: setting ok
            // gives 1 and points failed stays at 1, so there is no start. Both ok reaches 2 and
            // starts the game. A third success gives 3 and does not start it again.
            if (success && ++loaded == 2) {
                start();
            }
        }
    }
}
