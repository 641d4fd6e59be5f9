/*
 * Checks the phone and the password, shows loading and asks LoginPresenter to log in. The answer
 * comes back in onResult. The password stays in a field between the tap and the reply, because
 * UserManager.login needs it together with the reply's entity. Register and forgot-password both
 * open GetPhoneCodeActivity with a different comefrom.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.LoginListener;
import com.veldalix.musicroom.model.LoginUserEntity;
import com.veldalix.musicroom.presenter.LoginPresenter;
import com.veldalix.musicroom.utlis.CommonUtils;

/**
 * Password login. On success the session is kept in UserManager and the screen closes, so the
 * screen that opened it resumes; it also leads to registering and to resetting a forgotten
 * password.
 */
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginListener {

    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_pwd)
    EditText edtPwd;
    /**
     * Written in login and read in onResult. A second tap before the reply overwrites it with the
     * newer input.
     */
    private String password;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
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

    @OnClick({R.id.img_back, R.id.tv_login, R.id.tv_register, R.id.tv_forget_pwd})
    public void bindClick(View v) {
        // Picks the action by view id. Any other id does nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_register:
                openPhoneCode(2);
                break;
            case R.id.tv_forget_pwd:
                openPhoneCode(1);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Both inputs are trimmed, so leading or trailing spaces typed in a password are not sent.
        String mobile = edtPhone.getText().toString().trim();
        password = edtPwd.getText().toString().trim();
        // The phone is checked first, so with both inputs empty only the phone message appears.
        if (!CommonUtils.isValidPhone(mobile)) {
            showToast("请输入有效手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // showLoading is matched by hideLoading in onResult, which runs on both outcomes.
        showLoading();
        presenter.loginWithPassword(mobile, password);
    }

    /**
     * comefrom 1 resets a forgotten password, 2 registers.
     */
    private void openPhoneCode(int comeFrom) {
        Intent intent = new Intent(this, GetPhoneCodeActivity.class);
        intent.putExtra("comefrom", comeFrom);
        startActivity(intent);
    }

    @Override
    public void onResult(boolean success, String message, LoginUserEntity entity) {
        // Hidden before the branch, so a failed login does not leave the loading state up.
        hideLoading();
        if (success) {
            // The session is stored before finish, so the screen underneath finds it when it
            // resumes.
            UserManager.getInstance().login(entity, password);
            showToast("登录成功");
            finish();
        } else {
            showToast(message);
        }
    }
}
