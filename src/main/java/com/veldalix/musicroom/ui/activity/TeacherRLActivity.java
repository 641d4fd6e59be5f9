/*
 * Shows one of three XinXiuFragment lists in frameLayout and switches between them when view1,
 * view2 or view3 is tapped, swapping the header image to match. The screen opens on type 1.
 * currentTab records which type is shown, so tapping the active tab does nothing and no new
 * fragment is built.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.ui.fragment.XinXiuFragment;

public class TeacherRLActivity extends BaseMvpActivity {
    @BindView(R.id.img_bg)
    ImageView imgBG;
    @BindView(R.id.bg_rl)
    ImageView imgRL;
    @BindView(R.id.frameLayout)
    FrameLayout fl;
    @BindView(R.id.rl_fragment)
    RelativeLayout rl;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    /**
     * Starts at 1 to match the fragment added by initDefaultTab, so a first tap on view2 is
     * ignored.
     */
    private int currentTab = 1;

    private double scale;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_teacher_rl);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultTab();
    }

    private void initDefaultTab() {
        fragmentManager = getSupportFragmentManager();
        // For type 1, showFragment uses replace whatever isAdd says; on the still-empty container,
        // replace acts like add.
        showFragment(1, true);
    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    @OnClick({R.id.view1, R.id.view2, R.id.view3})
    public void changeBG(View v) {
        switch (v.getId()) {
            case R.id.view1:
                // Returns before touching the image or fragments when this tab is already shown.
                // The same guard appears in each case.
                if (currentTab == 0) {
                    return;
                }
                currentTab = 0;
                imgRL.setImageResource(R.drawable.ic_xinxiu_pad);
                showFragment(0, false);
                break;

            case R.id.view2:
                if (currentTab == 1) {
                    return;
                }
                currentTab = 1;
                imgRL.setImageResource(R.drawable.ic_yuedu_reli_pad);
                showFragment(1, false);
                break;

            case R.id.view3:
                if (currentTab == 2) {
                    return;
                }
                currentTab = 2;
                imgRL.setImageResource(R.drawable.ic_niandu_reli_pad);

                showFragment(2, false);

                break;
        }

    }

    //TYPE   0心秀 1 月度热力榜 2 年度热力榜
    private void showFragment(int type, boolean isAdd) {
        // Each call builds a new transaction and a new fragment. replace removes whatever is in
        // the container, so one list is shown at a time.
        fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = XinXiuFragment.newInstance(type);
        // isAdd matters only for type 0; types 1 and 2 always replace.
        if (type == 0) {
            //初始化
            if (isAdd) {
                fragmentTransaction.add(R.id.frameLayout, fragment).commit();
            } else {
                fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
            }
        } else {
            fragmentTransaction.replace(R.id.frameLayout, fragment).commit();
        }
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
