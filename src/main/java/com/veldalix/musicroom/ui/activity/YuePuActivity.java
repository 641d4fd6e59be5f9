/*
 * Displays a list passed in through the launching intent. initData reads the parcelable list
 * stored under "list" and two sizes, hands them to a TanZouYuePuAdapter, and passes the adapter to
 * the base class's setupRecyclerView. The back image closes the screen.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;

import java.util.ArrayList;

public class YuePuActivity extends BaseMvpActivity {
    private TanZouYuePuAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yuepu);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList list=getIntent().getParcelableArrayListExtra("list");
        // Both sizes default to 0 when the extra is absent and go to the adapter unchanged.
        double width=getIntent().getDoubleExtra("width",0);
        double height=getIntent().getDoubleExtra("height",0);
        adapter=new TanZouYuePuAdapter(this,list,width,height);
        setupRecyclerView(adapter,null);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.img_back)
    public  void finish(View view) {
        finish();
    }

}
