/*
 * Shows a static layout whose only bound action is a back button that closes the screen. It
 * creates no presenter and loads no data.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;

/**
 * 用户协议
 */


public class YHXYActivity extends BaseMvpActivity {



    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, so nothing here may rely on the presenter field.
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yhxy);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view){
        // Calls the no-argument Activity.finish, not this overload.
        this.finish();
    }

}
