/*
 * Collects a password typed twice and submits it with a mobile number and a code handed over by
 * the launching screen. initData reads those two extras, and initListener swaps the dog image
 * while either password field has focus. The confirm tap validates the input, shows a loading
 * dialog and calls AccountPresenter.registerAccount. onStatus then closes the dialog and either
 * finishes the screen or toasts the error.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.NormalActionListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.presenter.AccountPresenter;
import com.veldalix.musicroom.utlis.LoadingDialogs;

public class ForgetPwdActivity2 extends BaseMvpActivity implements NormalActionListener {

    @BindView(R.id.edt_pwd1)
    EditText edtPwd1;
    @BindView(R.id.edt_pwd2)
    EditText edtPwd2;
    @BindView(R.id.img_dog)
    ImageView imgDog;
    Dialog loadingDialog;

    /**
     * Read from the intent extras and passed on as they are; they are null when the launching
     * intent did not supply them.
     */
    private String code;
    private String mobile;

    @Override
    protected BasePresenter createPresenter() {
        return createForgetPwdPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pwd2);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        code = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    protected void initListener() {
        // ic_dog_close shows while this field has focus, and ic_dog_open shows once it loses
        // focus. The second field below does the same.
        edtPwd1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgDog.setImageResource(R.mipmap.ic_dog_close);
                } else {
                    imgDog.setImageResource(R.mipmap.ic_dog_open);
                }
            }
        });
        edtPwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    imgDog.setImageResource(R.mipmap.ic_dog_close);
                } else {
                    imgDog.setImageResource(R.mipmap.ic_dog_open);
                }
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @OnClick(R.id.tv_sure)
    public void findPwd(View view) {
        // Both inputs are trimmed, so a spaces-only entry counts as empty and " abc " matches
        // "abc".
        String pwd1 = edtPwd1.getText().toString().trim();
        String pwd2 = edtPwd2.getText().toString().trim();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            showToast("请输入密码");
            return;
        }
        if (!pwd2.equals(pwd1)) {
            showToast("两次密码不一致");
            return;
        }
        // A new dialog is created for each submit and is dismissed in onStatus whatever the
        // outcome.
        loadingDialog = LoadingDialogs.createLoadingDialog(this);
        LoadingDialogs.showDialog(loadingDialog);
        ((AccountPresenter) presenter).registerAccount(mobile, pwd1, code);
    }

    protected AccountPresenter createForgetPwdPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public void onStatus(Boolean isSuccess, String errMsg) {
        LoadingDialogs.dismissDialog(loadingDialog);
        // On success the screen closes after the toast. On failure it stays open with the typed
        // passwords, so the user can try again.
        if (isSuccess) {
            showToast("操作成功");
            finish();
        } else {
            showToast(errMsg);
        }
    }

    @Override
    public void onResult(boolean isSuccess, String errMsg, NormalResult normalResult) {

    }

    @Override
    public void onRetryResult(boolean isSuccess, String errMsg, NormalResult normalResult) {

    }
}
