/*
 * Runs the phone verification step: the user requests an SMS code for a phone number, then submits
 * the number and code, and on success moves on to the password reset or registration screen. The
 * "comefrom" extra sets both whether the agreement row is shown and where a successful submit
 * leads. Requesting a code disables tvSend, and a successful onResult starts a Handler countdown
 * that re-enables it after about 60 seconds. Submitting stores phone and verifyCode, shows a
 * loading dialog and calls the presenter; onRetryResult dismisses the dialog and forwards both
 * values.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.NormalActionListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.presenter.AccountPresenter;
import com.veldalix.musicroom.utlis.CommonUtils;
import com.veldalix.musicroom.utlis.LoadingDialogs;

public class GetPhoneCodeActivity extends BaseMvpActivity implements NormalActionListener {

    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.edt_code)
    EditText edtCode;
    @BindView(R.id.tv_getcode)
    TextView tvSend;
    /**
     * Read from the "comefrom" extra: 1 hides the agreement row and leads to ForgetPwdActivity2, 2
     * shows it and leads to RegisterActivity, and it is -1 when the extra is absent.
     */
    private int comeFrom;
    @BindView(R.id.tv_user_agreement)
    TextView tvUA;
    String phone, verifyCode;
    @BindView(R.id.img_check)
    ImageView imgCheck;
    @BindView(R.id.ll_xieyi)
    LinearLayout llXieYi;
    /**
     * Starts false, so outside comeFrom 1 the user must tap img_check once before tv_next submits.
     */
    boolean agreed = false;

    /**
     * Seconds left in the resend countdown, set to 60 in requestVerifyCode and counted down by
     * countdownHandler.
     */
    private int countdown;

    private String placeholder;
    /**
     * Each what==1 message is one tick. The first tick is sent at once from onResult and takes 60
     * to 59, so tvSend shows 59S, 58S, … 0S a second apart. About 60 seconds in, the next tick
     * reaches -1 and re-enables the button.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                countdown--;
                if (countdown < 0) {
                    tvSend.setClickable(true);
                    tvSend.setText("获取验证码");
                } else {
                    tvSend.setText("剩余" + countdown + "S");
                    // 请求下一秒的 后台更新时钟
                    Message message = Message.obtain();
                    message.what = 1;
                    // Re-posting from inside the tick is what chains the seconds; the chain stops
                    // only when countdown goes below zero or onDestroy clears the queue.
                    countdownHandler.sendMessageDelayed(message, 1000);
                }
            }
        }
    };

    /**
     * Created on the first submit and reused for later submits; onRetryResult dismisses it.
     */
    Dialog loadingDialog;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The casts to AccountPresenter in requestVerifyCode and submitVerifyCode rely on this
     * returning an AccountPresenter.
     */
    protected AccountPresenter newPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        comeFrom = getIntent().getIntExtra("comefrom", -1);
        if (comeFrom == 1) {
            llXieYi.setVisibility(View.GONE);
        }
        // Any other value, such as the -1 default, leaves the row at the layout's own visibility,
        // yet tv_next still requires agreement.
        if (comeFrom == 2) {
            llXieYi.setVisibility(View.VISIBLE);
        }
        // The label text must be at least 20 characters long, or setSpan throws
        // IndexOutOfBoundsException for the ranges below.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvUA.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#ffe8871c"));
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#ffe8871c"));
        // Ranges end exclusive: 7..13 colours characters 7–12 and 14..20 colours 14–19, leaving
        // character 13 plain between the two links.
        builder.setSpan(redSpan, 7, 13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(greenSpan, 14, 20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        /*
         * 对TextView显示的文字内容是不会给与响应的
         * 只有对文字单独弄一个点击响应的效果
         */
        ClickableSpan URLspan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //响应的事件
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://www.agreement-host.example/plus/list.php?tid=163");
                startActivity(intent);
            }

            // Not calling super keeps ClickableSpan from applying the link colour, so the
            // ForegroundColorSpan colour set above stays visible.
            @Override
            public void updateDrawState(TextPaint ds) {
                //表示是否在文字下添加下滑线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan URLspan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //响应的事件
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", "http://www.agreement-host.example/plus/list.php?tid=163");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //表示是否在文字下添加下滑线
                ds.setUnderlineText(false);
            }
        };
        // Both clickable ranges match the coloured ranges, and both open the same page in
        // WebViewActivity.
        builder.setSpan(URLspan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//在哪个地方添加
        builder.setSpan(URLspan1, 14, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//在哪个地方添加

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        tvUA.setMovementMethod(LinkMovementMethod.getInstance());
        tvUA.setText(builder);
        // A fully transparent highlight hides the background flash when a link is tapped.
        tvUA.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.img_back, R.id.tv_getcode, R.id.tv_next, R.id.img_check})
    public void bindClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_getcode:
                // Disabled first to block repeat requests. It is re-enabled by an invalid phone, a
                // failed onResult, or the end of the countdown.
                tvSend.setClickable(false);
                requestVerifyCode();
                break;
            case R.id.tv_next:
                // The agreement checkbox is checked only before submitting a code, not before
                // requesting one, and only where it is shown (not for a forgotten password).
                if (!agreed && comeFrom != 1) {
                    showToast("请阅读并同意《用户协议》和《隐私政策》");
                } else {
                    submitVerifyCode();
                }
                break;
            case R.id.img_check:
                // The image is chosen from the old value before agreed is flipped below.
                if (agreed) {
                    imgCheck.setImageResource(R.mipmap.ic_checkbox_normal);
                } else {
                    imgCheck.setImageResource(R.mipmap.ic_checkbox_selected);
                }
                agreed = !agreed;
                break;
            default:
                break;
        }
    }

    /**
     * Stores phone and verifyCode in fields, because onRetryResult forwards them to the next
     * screen.
     */
    private void submitVerifyCode() {
        phone = edtPhone.getText().toString().trim();
        verifyCode = edtCode.getText().toString().trim();
        // The phone is checked first, so an invalid number gives that toast even when the code is
        // also empty.
        if (!CommonUtils.isValidPhone(phone)) {
            showToast("请输入有效手机号");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.createLoadingDialog(this);
        }
        LoadingDialogs.showDialog(loadingDialog);
        ((AccountPresenter) presenter).loginByCode(phone, verifyCode);
    }

    @Override
    public void onStatus(Boolean status, String language) {

    }

    private void requestVerifyCode() {
        // Kept local: the phone field is only filled on submit, so a number changed after
        // requesting a code is the one forwarded.
        String phoneNumber = edtPhone.getText().toString().trim();
        if (!CommonUtils.isValidPhone(phoneNumber)) {
            showToast("请输入有效手机号");
            tvSend.setClickable(true);
            return;
        }
        // Set before the request but only used once onResult starts the ticks.
        countdown = 60;
        ((AccountPresenter) presenter).requestCode(phoneNumber);
    }

    @Override
    public void onResult(boolean success, String msg, NormalResult t) {
        if (success) {
            showToast("发送成功");
            Message message = Message.obtain();
            message.what = 1;
            // Sent without delay, so the first visible tick comes at once.
            countdownHandler.sendMessage(message); // 开始倒计时
        } else {
            tvSend.setClickable(true);
            showToast(msg);
        }
    }

    @Override
    public void onRetryResult(boolean status, String msg, NormalResult t) {
        LoadingDialogs.dismissDialog(loadingDialog);
        if (status) {
            // For any comeFrom other than 1 or 2, success only finishes this screen.
            if (comeFrom == 1) {
                Intent intent = new Intent(this, ForgetPwdActivity2.class);
                intent.putExtra("code", verifyCode);
                intent.putExtra("mobile", phone);
                startActivity(intent);
            } else if (comeFrom == 2) {
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("code", verifyCode);
                intent.putExtra("mobile", phone);
                startActivity(intent);
            }
            // Finishing on success keeps Back from returning to this screen.
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the countdown never updates tvSend after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
