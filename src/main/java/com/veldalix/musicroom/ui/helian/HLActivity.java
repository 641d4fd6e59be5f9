/*
 * Hosts the practice screen as a two-tab pager, one CreateHLFragment and one JoinHLFragment for
 * the same score ID read from the Intent. Both pages report session state back, and the activity
 * then locks or unlocks swiping and shows or hides an overlay view. EventBus messages either
 * finish the activity or move its task to the back.
 */
package com.veldalix.musicroom.ui.helian;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.ui.adapter.VPAdapter;
import com.veldalix.musicroom.ui.helian.message.EmptyMessage;
import com.veldalix.musicroom.ui.helian.message.HLCommandEvent;
import com.veldalix.musicroom.ui.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 合练页面，包裹CreateHLFragment和JoinHLFragment
 */
public class HLActivity extends BaseMvpActivity {

    @BindView(R.id.tableLayout)
    TabLayout tabLayout;
    @BindView(R.id.view)
    View view1;
    @BindView(R.id.vp)
    CustomViewPager viewPager;

    private List<Fragment> fragments;
    private List<String> titles;
    private int scoreId;
    /**
     * Mirrors the last state a page reported; true means swiping between tabs is allowed.
     */
    private boolean canScroll = true;

    @Override
    protected void initEvent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_helian);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_close)
    public void hideA(View view) {
        // The close button hides the task instead of finishing, so a running session keeps going.
        moveTaskToBack(true);
    }

    @Override
    protected void initData(Bundle bundle) {
        // -1 means the Intent carried no score ID, and then no pages are built at all.
        scoreId = getIntent().getIntExtra("score_id", -1);
        if(scoreId != -1){
            setupViewPager();
        }else{
            showToast("数据异常，请稍后再试");
        }
    }

    /**
     * viewPager和tab绑定
     */
    private void setupViewPager() {
        // Lists are cleared rather than replaced if they already exist, so a second call does not
        // add duplicate tabs.
        if (titles == null) {
            titles = new ArrayList<>();
        } else {
            titles.clear();
        }
        // Titles are in the same order as the fragments added below: create first, join second.
        titles.add("发起合练");
        titles.add("加入合练");
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        CreateHLFragment mFragment = (CreateHLFragment) CreateHLFragment.newInstance(scoreId);
        mFragment.setSessionListener(new CreateHLFragment.SessionListener() {
            @Override
            public void onWaitingChanged(boolean waiting) {
                // waiting false from a started session disables swiping and shows view1 over the
                // tabs.
                canScroll = waiting;
                viewPager.setCanScroll(canScroll);
                view1.setVisibility(canScroll ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onBackRequested() {
                moveTaskToBack(true);
            }
        });

        JoinHLFragment jFragment = (JoinHLFragment) JoinHLFragment.newInstance(scoreId);
        // The join page uses the same rule: false locks the pager and shows the overlay, true
        // unlocks it.
        jFragment.sendMessage(new JoinHLFragment.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean b) {
                canScroll = b;
                viewPager.setCanScroll(canScroll);
                view1.setVisibility(canScroll ? View.GONE : View.VISIBLE);
            }
        });

        fragments.add(mFragment);
        fragments.add(jFragment);

        // The adapter pairs fragments and titles by index, and setupWithViewPager takes the tab
        // labels from it.
        VPAdapter vpAdapter = new VPAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(vpAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListener() {
        // The empty listener makes view1 take clicks, so while it is visible taps on the tabs
        // beneath it do nothing.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 接收结束事件，关闭页面
     */
    @Subscribe
    public void receiveFinish(EmptyMessage msg) {
        // Unlike hideA, this ends the activity.
        finish();
    }

    /*收到类型为1的指令时隐藏页面*/
    @Subscribe
    public void receiveJoinMsg(HLCommandEvent cmdEvent) {
        // Only command type 1 acts here; other types, such as 3 and 6 from CreateHLFragment, are
        // ignored.
        if (cmdEvent.type == 1) {
            moveTaskToBack(true);
        }
    }

}
