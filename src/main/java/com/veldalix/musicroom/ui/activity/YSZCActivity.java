/*
 * Shows a static screen from activity_yszc with no presenter and no data loading; its only action
 * is the back image, which closes the activity.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;

public class YSZCActivity extends BaseMvpActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yszc);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Bound by YSZCActivity_ViewBinding; the body calls Activity's no-argument finish, so it does
     * not recurse.
     */
    @OnClick(R.id.img_back)
    public  void finish(View view) {
        finish();
    }

}
