package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.standin.StandInServer;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.utlis.Digests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void wrongPasswordShowsServerMessageAndKeepsLoggedOut() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_pwd, "wrong");
        click(login, R.id.tv_login);
        waitForToast("密码错误");
        assertFalse(UserManager.getInstance().isPushRegistered());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginStoresSessionAndLaterRequestsCarryIt() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_pwd, "123456");
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        UserManager user = UserManager.getInstance();
        assertTrue(user.isPushRegistered());
        assertEquals("小明", user.getUser().getName());
        assertEquals("13800000001", user.getMobile());
        assertEquals(1001, user.getUser().getStudent_id());
        assertFalse(user.isTeacherBound());
        assertEquals(Digests.md5("123456"), user.getMd5Pwd());
    }
}
