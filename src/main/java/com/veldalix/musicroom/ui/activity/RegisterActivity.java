/*
 * Collects a nickname, a gender choice and a password typed twice, checks them in a fixed order,
 * and hands them to RegisterPresenter together with the mobile number and verification code taken
 * from the launching Intent. The presenter answers through onResult, which opens LoginActivity on
 * success or shows the returned message otherwise. Focus listeners on both password fields swap
 * the dog picture while a password field is focused. The view fields are null until
 * ButterKnife.bind runs in initView, so the listeners and submitRegister depend on that binding
 * having happened first.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.NormalResultListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.presenter.RegisterPresenter;

public class RegisterActivity extends BaseMvpActivity implements NormalResultListener {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_pwd)
    EditText edtPwd1;
    @BindView(R.id.edt_pwd2)
    EditText edtPwd2;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.img_dog)
    ImageView imgDog;
    //性别0 女 1 男
    private int gender = -1;
    //验证码
    private String verifyCode;
    //手机号
    private String mobile;

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        // Binds the annotated view fields and the two click handlers; it has to follow
        // setContentView, because the views are looked up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras are read once here and passed unchanged to the presenter at submit time; if
        // the launching Intent lacks them they stay null.
        verifyCode = getIntent().getStringExtra("code");
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    protected void initListener() {
        // The gender comes from the checked button's label text, not its id: only the label 女生
        // maps to 0, and any other label maps to 1, so editing the labels in the layout changes
        // the mapping.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(group.getCheckedRadioButtonId());
                String radioText = radioButton.getText().toString();
                if (radioText.equals("女生")) {
                    gender = 0;
                } else {
                    gender = 1;
                }
            }
        });
        // Shows the closed-eye dog while this password field has focus and the open one once it
        // loses focus; the confirmation field below repeats the same swap.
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

    @OnClick(R.id.tv_sure)
    public void register(View view) {
        submitRegister();
    }

    /**
     * Checks nickname, gender, password, confirmation and then equality, stopping at the first
     * failure so only one toast appears. All text is trimmed first, so a whitespace-only entry
     * counts as empty and " abc " matches "abc".
     */
    private void submitRegister() {
        String nikeName = edtName.getText().toString().trim();
        String pwd1 = edtPwd1.getText().toString().trim();
        String pwd2 = edtPwd2.getText().toString().trim();

        if (TextUtils.isEmpty(nikeName)) {
            showToast("请输入昵称");
            return;
        }
        // gender stays -1 until a radio button is checked, so this rejects a form where no gender
        // was chosen.
        if (gender == -1) {
            showToast("请选择性别");
            return;
        }

        if (TextUtils.isEmpty(pwd1)) {
            showToast("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(pwd2)) {
            showToast("请输入确认密码");
            return;
        }
        // Only the first password is sent to the presenter; the confirmation exists just for this
        // equality check.
        if (!pwd1.equals(pwd2)) {
            showToast("两次密码不一致");
            return;
        }
        ((RegisterPresenter) presenter).register(mobile, nikeName, gender, pwd1, verifyCode);
    }


    /**
     * Back arrow: this one-argument overload forwards to the Activity's own no-argument finish(),
     * closing the screen.
     */
    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    /**
     * On success LoginActivity is started on top while this screen stays in the back stack; on
     * failure the presenter's message is shown as is.
     */
    @Override
    public void onResult(boolean state, String msg, NormalResult result) {
        if (state) {
            showToast("注册成功");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            showToast(msg);
        }
    }
}
