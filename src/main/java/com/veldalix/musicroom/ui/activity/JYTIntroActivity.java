/*
 * Shows the intro and keeps the button's label and destination in step with whether an application
 * exists. onResume asks the presenter each time the screen comes back, so returning from the form
 * refreshes the button. onResult sets applied and the label. A click reads applied as it stands,
 * so a logged-in pupil who taps before the reply arrives goes to the form.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.JYTIdentifyListener;
import com.veldalix.musicroom.model.JYTIdentifyInfoEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ProvinceEntity;
import com.veldalix.musicroom.presenter.IdentifyPresenter;
import com.veldalix.musicroom.utlis.FontUtils;

/**
 * What the angel application is, opened from the profile. Its button sends the pupil on to the
 * application form, or, once an application has been sent (GET /angel_info finds one), to the
 * read-only view of it; a pupil not logged in is sent to log in first.
 */
public class JYTIntroActivity extends BaseMvpActivity implements JYTIdentifyListener {
    private TextView tvNext;
    /**
     * Stays false until a reply with angel_info arrives. A later failed or empty reply sets it
     * back to false.
     */
    private boolean applied;

    @Override
    protected BasePresenter createPresenter() {
        return new IdentifyPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jyt_intro);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTypeface(FontUtils.loadFont());
        tvNext = findViewById(R.id.tv_next);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only with a session. Without one no request is sent, and the button keeps the label
        // it already had.
        if (UserManager.getInstance().isPushRegistered()) {
            ((IdentifyPresenter) presenter).loadIdentifyInfo(UserManager.getInstance().getMobile());
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        tvNext.setOnClickListener(v -> {
            // Checked again at click time rather than remembered from onResume, so a login made in
            // between is honoured.
            if (!UserManager.getInstance().isPushRegistered()) {
                startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            startActivity(new Intent(context, applied ? JYTLookIdentifyActivity.class : JYTIdentifyActivity.class));
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean success, String message, JYTIdentifyInfoEntity entity) {
        // Only a successful reply with a non-null angel_info counts as applied. A null entity is
        // treated the same as no application.
        applied = success && entity != null && entity.getAngel_info() != null;
        tvNext.setText(applied ? "查看我的认证" : "立即认证");
    }

    @Override
    public void onResult(boolean success, String message, ProvinceEntity entity) {

    }

    @Override
    public void onResult(boolean success, String message, NormalResult entity) {

    }
}
