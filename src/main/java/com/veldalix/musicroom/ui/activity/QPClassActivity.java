package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;

import com.veldalix.musicroom.base.BaseActivity;

public class QPClassActivity extends BaseActivity {

    @Override
    protected void initView() {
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
}
