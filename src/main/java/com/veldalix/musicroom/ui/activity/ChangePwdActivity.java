/*
 * Lets the user change the password. initData hides the info block and styles the title, star and
 * point text. When a StudentInfoBean arrives under "bean", it also shows that student's coin count
 * and avatar. resetPwd checks the three password fields, raises the loading indicator and passes
 * the student's mobile with the old and new password to ChangePasswordPresenter. onResult hides
 * the indicator, then either confirms and closes the screen or toasts the message.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.SimpleResultListener;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.presenter.ChangePasswordPresenter;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.FontUtils;

public class ChangePwdActivity extends BaseMvpActivity implements SimpleResultListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_star)
    TextView tvStar;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.edt_pwd1)
    EditText edtPwd1;
    @BindView(R.id.edt_pwd2)
    EditText edtPwd2;
    @BindView(R.id.edt_pwd3)
    EditText edtPwd3;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    /**
     * Set from the "bean" extra. resetPwd takes the mobile number from it.
     */
    UserInfoEntity.StudentInfoBean studentInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createChangePwdPresenter();
    }

    protected ChangePasswordPresenter createChangePwdPresenter() {
        return new ChangePasswordPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rlInfo.setVisibility(View.GONE);
        studentInfo = getIntent().getParcelableExtra("bean");
        tvTitle.setTypeface(FontUtils.loadFont());
        tvStar.setTypeface(FontUtils.loadFont());
        tvPoint.setTypeface(FontUtils.loadFont());
        tvTitle.setText("修改密码");

        if (studentInfo != null)
            fillUserInfo(studentInfo);
    }

    private void fillUserInfo(UserInfoEntity.StudentInfoBean studentInfo) {
        if (studentInfo == null) {
            showToast("数据异常");
            return;
        }
        tvPoint.setText(studentInfo.getCoin_num() + "");
        GlideUtil.loadImage(this, studentInfo.getIcon(), imgHead);
    }

    @OnClick(R.id.tv_sure)
    public void resetPwd(View view) {
        // The fields are read without trimming, so surrounding spaces count as part of a password.
        String oldPwd = edtPwd1.getText().toString();
        String newPwd = edtPwd2.getText().toString();
        String confirmPwd = edtPwd3.getText().toString();

        // The checks run in a fixed order: old empty, new empty, confirm empty, then mismatch. The
        // first one to fail toasts and stops.
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            showToast("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            showToast("请确认密码");
            return;
        }
        // Only the new password and its confirmation are compared; for example "abc1" and "abc2"
        // get the mismatch toast and nothing is sent.
        if (!newPwd.equals(confirmPwd)) {
            showToast("两次输入的密码不一致");
            return;
        }
        // onResult hides the spinner on both outcomes.
        showLoading();
        ((ChangePasswordPresenter) presenter).changePassword(studentInfo.getMobile(),
                oldPwd, newPwd);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onResult(boolean success, String message) {
        hideLoading();
        // Success shows a confirmation toast before finishing. Failure toasts the presenter's
        // message and leaves the fields as typed.
        if (success) {
            showToast("修改成功");
            finish();
        } else {
            showToast(message);
        }
    }
}
