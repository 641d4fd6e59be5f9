/*
 * Drives the account screens end to end against the test server. enterCode requests and enters an
 * SMS code on GetPhoneCodeActivity. Each test then follows the next started intent into the
 * register, reset or login step and checks the toasts and results. comefrom 2 leads to
 * RegisterActivity and comefrom 1 to ForgetPwdActivity2, as the tests assert.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.ui.activity.ForgetPwdActivity2;
import com.veldalix.musicroom.ui.activity.GetPhoneCodeActivity;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.ui.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registering and resetting a forgotten password, both through an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /** Asks for a code on the phone-code screen and enters it; returns that screen. */
    private GetPhoneCodeActivity enterCode(int comeFrom, String mobile, boolean rightCode) {
        GetPhoneCodeActivity screen = start(GetPhoneCodeActivity.class, new Intent().putExtra("comefrom", comeFrom));
        type(screen, R.id.edt_phone, mobile);
        click(screen, R.id.tv_getcode);
        // Waits for the send to be confirmed before asking the server for the code it issued.
        waitForToast("发送成功");
        String code = server.smsCode(mobile);
        // A wrong code is 1111, or 2222 when the real code is 1111, so it never matches: code 4821
        // gives 1111, and code 1111 gives 2222.
        type(screen, R.id.edt_code, rightCode ? code : (code.equals("1111") ? "2222" : "1111"));
        if (comeFrom == 2) {
            // Registration needs the agreement ticked, as the unticked case below shows; the reset
            // path goes straight on.
            click(screen, R.id.img_check);
        }
        click(screen, R.id.tv_next);
        // Returned so the caller can wait for the screen to finish or check that it stayed open.
        return screen;
    }

    @Test
    public void registerThenLogIn() {
        GetPhoneCodeActivity screen = enterCode(2, "13700000005", true);
        // A right code closes this screen and starts RegisterActivity with the mobile number.
        waitUntil(screen::isFinishing);
        Intent next = nextStarted(screen);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000005", next.getStringExtra("mobile"));

        RegisterActivity register = start(RegisterActivity.class, next);
        type(register, R.id.edt_name, "小刚");
        click(register, R.id.rb_man);
        type(register, R.id.edt_pwd, "pass1234");
        type(register, R.id.edt_pwd2, "pass1234");
        click(register, R.id.tv_sure);
        waitForToast("注册成功");
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());

        // The name given at registration is the one the logged-in user carries.
        login("13700000005", "pass1234");
        assertEquals("小刚", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void codeMustMatchAndAgreementMustBeTicked() {
        GetPhoneCodeActivity screen = enterCode(2, "13700000006", false);
        waitForToast("验证码错误");
        assertFalse(screen.isFinishing());

        GetPhoneCodeActivity unticked = start(GetPhoneCodeActivity.class, new Intent().putExtra("comefrom", 2));
        type(unticked, R.id.edt_phone, "13700000006");
        // The code typed is the server's code for this number and the box is left unticked, so the
        // agreement check is what refuses.
        type(unticked, R.id.edt_code, server.smsCode("13700000006"));
        click(unticked, R.id.tv_next);
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerChecksItsFieldsBeforeSending() {
        // Started straight from an intent carrying mobile and code, skipping the SMS step.
        Intent intent = new Intent().putExtra("mobile", "13700000007").putExtra("code", "1234");
        RegisterActivity register = start(RegisterActivity.class, intent);
        click(register, R.id.tv_sure);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edt_name, "小刚");
        click(register, R.id.tv_sure);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        click(register, R.id.rb_women);
        type(register, R.id.edt_pwd, "pass1234");
        type(register, R.id.edt_pwd2, "pass9999");
        click(register, R.id.tv_sure);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // Every refusal happened on the screen: no request reached the server.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void registeredMobileIsRefused() {
        // The server already treats this number as registered, so the code step passes but
        // registration is refused.
        GetPhoneCodeActivity screen = enterCode(2, "13800000001", true);
        waitUntil(screen::isFinishing);
        RegisterActivity register = start(RegisterActivity.class, nextStarted(screen));
        type(register, R.id.edt_name, "又一个");
        click(register, R.id.rb_women);
        type(register, R.id.edt_pwd, "pass1234");
        type(register, R.id.edt_pwd2, "pass1234");
        click(register, R.id.tv_sure);
        waitForToast("该手机号已注册");
        // A refused registration starts no further screen.
        assertNull(nextStarted(register));
    }

    @Test
    public void resetForgottenPassword() {
        GetPhoneCodeActivity screen = enterCode(1, "13800000002", true);
        waitUntil(screen::isFinishing);
        Intent next = nextStarted(screen);
        assertEquals(ForgetPwdActivity2.class.getName(), next.getComponent().getClassName());

        ForgetPwdActivity2 reset = start(ForgetPwdActivity2.class, next);
        type(reset, R.id.edt_pwd1, "newpass1");
        type(reset, R.id.edt_pwd2, "newpass2");
        click(reset, R.id.tv_sure);
        // Mismatched passwords are caught before the reset is sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edt_pwd2, "newpass1");
        click(reset, R.id.tv_sure);
        waitForToast("操作成功");
        assertTrue(reset.isFinishing());

        // The old password stops working once the reset succeeds, and the new one then logs in.
        login("13800000002", "abc12345");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        login("13800000002", "newpass1");
        assertEquals("13800000002", UserManager.getInstance().getMobile());
    }
}
