/*
 * Drives the pupil's name and password screens under Robolectric against the test server. Each
 * test logs in, opens a screen with the pupil extra from withPupil, types into its fields and
 * clicks confirm. The server records every request in order, and the tests check what each request
 * carries and which toast appears for bad input. Logging in again afterwards reloads the user,
 * which is how the saved name and password are read back.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.standin.StandInServer;
import com.veldalix.musicroom.ui.activity.ChangeNameActivity;
import com.veldalix.musicroom.ui.activity.ChangePwdActivity;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.Digests;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Changing the logged-in pupil's name and password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    /** The "bean" extra the profile screen passes: the pupil as GET /profile returns it. */
    private static Intent withPupil() {
        // Parsed from JSON with Gson, so the bean holds exactly the fields a profile response
        // would fill; fields absent from the string keep their defaults.
        UserInfoEntity.StudentInfoBean bean = new Gson().fromJson(
                "{\"name\":\"小明\",\"mobile\":\"13800000001\",\"gender\":1,\"coin_num\":30}",
                UserInfoEntity.StudentInfoBean.class);
        return new Intent().putExtra("bean", bean);
    }

    @Test
    public void changeNameCarriesTheSession() {
        login("13800000001", "123456");
        ChangeNameActivity screen = start(ChangeNameActivity.class, withPupil());
        type(screen, R.id.edt_name, "明明");
        click(screen, R.id.tv_sure);
        // Waiting for the screen to finish gives the change request time to reach the server
        // before the recorded list is read.
        waitUntil(screen::isFinishing);

        List<StandInServer.Recorded> requests = server.requests();
        // The change is the newest recorded request, after the ones login made.
        StandInServer.Recorded change = requests.get(requests.size() - 1);
        assertEquals("/student/v1/profile", change.path);
        // Identity is expected to be the MD5 of the login password, so the request carries the
        // stored credential as well as the session cookie.
        assertEquals(Digests.md5("123456"), change.header("Identity"));
        assertTrue(change.header("Cookie").startsWith("session="));

        // Logging in again fetches the user afresh, so the new name shows the server stored it,
        // not just the screen.
        login("13800000001", "123456");
        assertEquals("明明", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void emptyNameIsNotSent() {
        login("13800000001", "123456");
        // Counted after login, so any request the screen sent would push the count above this.
        int sent = server.requests().size();
        ChangeNameActivity screen = start(ChangeNameActivity.class, withPupil());
        // Only spaces: the screen must treat a blank name as empty and warn instead of sending.
        type(screen, R.id.edt_name, "  ");
        click(screen, R.id.tv_sure);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests().size());
    }

    /** A restarted server no longer knows the session: status 108 logs the pupil out. */
    @Test
    public void goneSessionLogsOut() {
        login("13800000001", "123456");
        // A freshly started server has no sessions, so the login above is unknown to it.
        server.stop();
        server = StandInServer.start();
        // The new server may listen on another address, so the app is pointed at it through the
        // cached base URL.
        PrefsHelper.putString(Constants.CACHE_KEY_BASE_URL, server.baseUrl());
        ChangeNameActivity screen = start(ChangeNameActivity.class, withPupil());
        type(screen, R.id.edt_name, "明明");
        click(screen, R.id.tv_sure);
        waitForToast("登录已失效，请重新登录");
        // Here, being logged out shows up as the push registration being cleared.
        assertFalse(UserManager.getInstance().isPushRegistered());
        // The screen stays open, because a lost session is not a successful change.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        login("13800000001", "123456");
        ChangePwdActivity screen = start(ChangePwdActivity.class, withPupil());
        type(screen, R.id.edt_pwd1, "123456");
        type(screen, R.id.edt_pwd2, "654321");
        click(screen, R.id.tv_sure);
        // With the confirmation field still empty, the screen stops at this check.
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edt_pwd3, "654320");
        click(screen, R.id.tv_sure);
        // 654320 differs from 654321 in the last digit, so the two new entries do not match.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        // Now the new entries match but the old one is wrong; only the server can tell, so this
        // waits for its toast.
        type(screen, R.id.edt_pwd1, "111111");
        type(screen, R.id.edt_pwd3, "654321");
        click(screen, R.id.tv_sure);
        waitForToast("原密码错误");
        assertFalse(screen.isFinishing());

        // Only the old password is corrected; the new ones typed above are still in their fields.
        type(screen, R.id.edt_pwd1, "123456");
        click(screen, R.id.tv_sure);
        waitForToast("修改成功");
        assertTrue(screen.isFinishing());

        // This login succeeds only if the server stored the new password, and the user manager
        // then holds its MD5.
        login("13800000001", "654321");
        assertEquals(Digests.md5("654321"), UserManager.getInstance().getMd5Pwd());
    }
}
