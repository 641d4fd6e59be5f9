/*
 * Drives the login screen and checks what a successful login leaves in the UserManager singleton:
 * the profile, the mobile, the teacher flag and the password digest. The failing case checks that
 * the phone is validated before the password and that nothing is sent until both are filled. It
 * also checks that a refused password leaves the screen open, and that each link starts the
 * phone-code screen with its own comefrom extra.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.ui.activity.GetPhoneCodeActivity;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.utlis.Digests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void loginStoresTheSession() {
        login("13800000001", "123456");
        UserManager user = UserManager.getInstance();
        // Push registration is checked first because the session counts as complete only once it
        // has run; the password is kept as Digests.md5 of what was typed.
        assertTrue(user.isPushRegistered());
        assertEquals("小明", user.getUser().getName());
        assertEquals("13800000001", user.getMobile());
        assertEquals(1001, user.getUser().getStudent_id());
        assertFalse(user.isTeacherBound());
        assertEquals(Digests.md5("123456"), user.getMd5Pwd());
    }

    @Test
    public void teacherAccountIsBound() {
        login("13900000009", "teacher01");
        assertTrue(UserManager.getInstance().isTeacherBound());
        assertEquals("王老师", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void wrongPasswordOrEmptyFieldsShowAMessageAndStayLoggedOut() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_login);
        assertEquals("请输入有效手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_phone, "13800000001");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Both refusals come from the screen itself, so the server has seen no request yet.
        assertTrue(server.requests().isEmpty());

        type(login, R.id.edt_pwd, "wrong");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        // After the server refuses the password, push stays unregistered and the login screen is
        // not finishing.
        assertFalse(UserManager.getInstance().isPushRegistered());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerAndForgotPasswordLinksOpenThePhoneCodeScreen() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_register);
        Intent register = nextStarted(login);
        assertEquals(GetPhoneCodeActivity.class.getName(), register.getComponent().getClassName());
        // The register link passes 2 and the forgotten-password link 1; the default of -1 makes a
        // missing extra fail the assertion.
        assertEquals(2, register.getIntExtra("comefrom", -1));
        click(login, R.id.tv_forget_pwd);
        assertEquals(1, nextStarted(login).getIntExtra("comefrom", -1));
    }
}
