/*
 * Checks for an update once in initData, sending the app's version name and a fixed public type.
 * onResult shows a dialog only when the reply has update_info. The click methods are public and
 * take a View, which is the signature Android needs for onClick attributes in a layout. Three of
 * them go through openWithSession; the rest open their screens directly. The session is not
 * cached, so each click asks UserManager again.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.UpdateVersionListener;
import com.veldalix.musicroom.model.UpdateVersionEntity;
import com.veldalix.musicroom.presenter.VersionPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.CacheUtil;

/**
 * Home screen (the launcher): profile, join a class, ranking and the after-class park, and the
 * service agreement and privacy policy. On start it asks the server whether a newer version than
 * the app's exists and says what is offered; nothing is downloaded. Profile, class and ranking need
 * a session: without one they open the login screen, which comes back here.
 */
public class MainActivity extends BaseMvpActivity<VersionPresenter> implements UpdateVersionListener {

    ImageView imgGRZX;
    ImageView imgJRKT;
    ImageView imgPH;

    /** public_type of the update check: the Android app of the pupils. */
    private static final int PUBLIC_TYPE = 1;

    @Override
    protected VersionPresenter createPresenter() {
        return new VersionPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs once per creation, so a recreated screen, for example after rotation, checks again.
        presenter.checkUpdate(CacheUtil.getVersionName(this), PUBLIC_TYPE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    public void clickGRZXEvent(View view) {
        openWithSession(UserInfoActivity.class);
    }

    public void joinKT(View view) {
        openWithSession(JoinClassActivity.class);
    }

    public void goRLPH(View view) {
        openWithSession(TeacherRLActivity.class);
    }

    public void goKHLY(View view) {
        startActivity(new Intent(this, KeHouLeYuanActivity.class));
    }

    public void fwxy(View view) {
        startActivity(new Intent(this, YHXYActivity.class));
    }

    public void yszc(View view) {
        startActivity(new Intent(this, YSZCActivity.class));
    }

    private void openWithSession(Class<?> screen) {
        // Asked on every click, so after the pupil logs in and comes back these open without a
        // restart.
        if (UserManager.getInstance().isPushRegistered()) {
            startActivity(new Intent(this, screen));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onResult(boolean success, String message, UpdateVersionEntity entity) {
        // A failed check only shows the message as a toast.
        if (!success) {
            showToast(message);
            return;
        }
        UpdateVersionEntity.UpdateInfoBean info = entity.getUpdate_info();
        // A null update_info shows nothing.
        if (info == null) {
            return;
        }
        // A new dialog is built for each reply. It carries only the description and a heading with
        // the offered version name.
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_check_update);
        ((TextView) dialog.findViewById(R.id.tv_des)).setText(info.getDescription());
        ((TextView) dialog.findViewById(R.id.tv_time_check)).setText("发现新版本 " + info.getVersion_name());
        dialog.show();
    }
}
