/*
 * Drives the profile screen under Robolectric against the test server, checking both what the
 * screen shows and what the server received or kept. Every test logs in first and reaches the
 * loaded profile through openProfile. Dialogs are worked through clickIn, which idles the main
 * looper after each click so their handlers have run before the next assertion. Robolectric
 * records the screens the profile starts without launching them, so each test reads the started
 * intent and starts that activity itself. Several checks read the last entry of the server's
 * request log, so they must come right after the action that sent it.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.ui.activity.BSMSActivity;
import com.veldalix.musicroom.ui.activity.ChangeNameActivity;
import com.veldalix.musicroom.ui.activity.ChangePwdActivity;
import com.veldalix.musicroom.ui.activity.HarmonyScoreListActivity;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** The profile (个人中心) as the home screen opens it: no extras. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends AppTestSupport {

    private static TextView text(UserInfoActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static ActivityController<UserInfoActivity> openProfile() {
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views exist before the wait below.
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
        // The label alone, 姓名：, is three characters, so any longer text means a name has arrived;
        // for example, 姓名：明明 is five.
        waitUntil(() -> text(controller.get(), R.id.tv_name).getText().length() > "姓名：".length());
        return controller;
    }

    private static void clickIn(Dialog dialog, int id) {
        // The looper is idled after the click so that whatever the click posted, such as
        // dismissing this dialog or opening the next, has run before the caller looks again.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileChangesGenderNameAndPassword() {
        login("13800000001", "123456");
        ActivityController<UserInfoActivity> controller = openProfile();
        UserInfoActivity screen = controller.get();
        // The profile as loaded for this account before any change; the steps below compare
        // against these values.
        assertEquals("性别：男", text(screen, R.id.tv_sex).getText().toString());
        assertEquals("账号：13800000001", text(screen, R.id.tv_account).getText().toString());
        assertEquals("30", text(screen, R.id.tv_point).getText().toString());
        assertEquals("当前版本：5.5.5", text(screen, R.id.tv_version_code).getText().toString());

        click(screen, R.id.tv_sex);
        // The latest dialog is the gender picker the click just opened; the label shows 女 only
        // once the change has gone through, hence the wait.
        clickIn(ShadowDialog.getLatestDialog(), R.id.tv_women);
        waitUntil(() -> text(screen, R.id.tv_sex).getText().toString().equals("性别：女"));

        click(screen, R.id.tv_name);
        // The name screen is an activity, not a dialog, so the test takes its intent and starts it
        // itself.
        Intent rename = nextStarted(screen);
        assertEquals(ChangeNameActivity.class.getName(), rename.getComponent().getClassName());
        ChangeNameActivity name = start(ChangeNameActivity.class, rename);
        type(name, R.id.edt_name, "明明");
        click(name, R.id.tv_sure);
        // The rename screen closes once saving is done; waiting for that keeps the profile's
        // reload from reading the old name.
        waitUntil(name::isFinishing);
        controller.pause().resume(); // back on the profile, which loads it again
        waitUntil(() -> text(screen, R.id.tv_name).getText().toString().equals("姓名：明明"));

        click(screen, R.id.tv_reset_pwd);
        Intent reset = nextStarted(screen);
        assertEquals(ChangePwdActivity.class.getName(), reset.getComponent().getClassName());
        ChangePwdActivity pwd = start(ChangePwdActivity.class, reset);
        // Current password first, then the new one typed twice.
        type(pwd, R.id.edt_pwd1, "123456");
        type(pwd, R.id.edt_pwd2, "654321");
        type(pwd, R.id.edt_pwd3, "654321");
        click(pwd, R.id.tv_sure);
        waitForToast("修改成功");
        // Logging in with the new password shows the change reached the server, and the user it
        // returns still carries the rename made above.
        login("13800000001", "654321");
        assertEquals("明明", UserManager.getInstance().getUser().getName());
    }

    @Test
    public void logOutEndsTheSession() {
        login("13800000001", "123456");
        UserInfoActivity screen = openProfile().get();
        // 退出登录 lies below the screen's bottom: the page scrolls to it
        View logout = screen.findViewById(R.id.tv_logout);
        // getGlobalVisibleRect returns false while no part of the view is on screen, so the button
        // starts out of sight.
        assertFalse(logout.getGlobalVisibleRect(new Rect()));
        // The content's first child is taken to be the page's ScrollView; a layout with another
        // root would fail this cast.
        ScrollView page = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Scrolling by the whole content height overshoots, and ScrollView clamps it to its
        // furthest position, which brings the bottom into view.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        assertTrue(logout.getGlobalVisibleRect(new Rect()));
        click(screen, R.id.tv_logout);
        waitUntil(screen::isFinishing);
        // Logging out also ends push registration, and the logout call is the last request sent.
        assertFalse(UserManager.getInstance().isPushRegistered());
        assertEquals("/student/v1/logout", server.requests().get(server.requests().size() - 1).path);

        // With no session left, tapping the first score of a harmony list must send the pupil to
        // LoginActivity.
        HarmonyScoreListActivity scores = start(HarmonyScoreListActivity.class, new Intent()
                .putExtra("harmony_id", 1).putExtra("name", "C大三和弦"));
        RecyclerView list = scores.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            // Each round advances the clock by 20 ms so layout passes run and the list binds its
            // first row; until then the view holder is null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(scores).getComponent().getClassName());
    }

    /** Records a practice result of the logged-in pupil, as the play screens send one. */
    private void recordResult() {
        // Counting first lets the wait below see this one result arrive even when the server
        // already holds others.
        int before = server.results().size();
        // The callback does nothing: only the result the server stores matters to the tests.
        ApiClient.submitPlayResult(RequestBody.create(MediaType.parse("application/json"),
                "{\"mobile\":\"13800000001\",\"score_id\":601,\"point\":80}"), new ResultCallback<PlayResultEntity>() {
            @Override
            protected void showMessage(String message) {
            }

            @Override
            protected void onSuccess(PlayResultEntity result) {
            }
        });
        waitUntil(() -> server.results().size() > before);
    }

    /** Deletes the account through both dialogs; ticks "also delete the data" if asked. */
    private UserInfoActivity deleteAccount(boolean withData) {
        UserInfoActivity screen = openProfile().get();
        Dialog confirm = confirmDelete(screen);
        if (withData) {
            // R.id.ll is the row that toggles deleting the data too; one click ticks it.
            clickIn(confirm, R.id.ll);
        }
        clickIn(confirm, R.id.img_sure);
        waitUntil(screen::isFinishing);
        return screen;
    }

    /** The confirm of 注销, past the password dialog (a wrong password first). */
    private static Dialog confirmDelete(UserInfoActivity screen) {
        // 注销 first asks for the password in its own dialog.
        click(screen, R.id.tv_delete);
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.edt_pwd)).setText("111111");
        // A wrong password shows 密码错误 and leaves the password dialog open for another try.
        clickIn(pwd, R.id.img_sure);
        waitForToast("密码错误");
        assertTrue(pwd.isShowing());
        ((EditText) pwd.findViewById(R.id.edt_pwd)).setText("123456");
        clickIn(pwd, R.id.img_sure);
        // The dialog opened after the right password replaces this one as the latest, and that
        // confirm is what is returned.
        waitUntil(() -> ShadowDialog.getLatestDialog() != pwd);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void deleteAccountWithItsData() {
        login("13800000001", "123456");
        recordResult();
        deleteAccount(true);
        assertFalse(UserManager.getInstance().isPushRegistered());
        // The confirm, sent with the box ticked, carries clear_data 1, and the server no longer
        // holds any result under this number.
        assertTrue(server.requests().get(server.requests().size() - 1).body.contains("\"clear_data\":1"));
        assertTrue(server.results().stream().noneMatch(r -> r.get("mobile").getAsString().equals("13800000001")));

        // The account is gone: logging in is refused with 用户不存在 and no user is kept.
        login("13800000001", "123456");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void deleteAccountKeepsItsDataUnlessTicked() {
        login("13800000001", "123456");
        recordResult();
        // ticked, then cancelled: the next confirm starts unticked
        UserInfoActivity screen = openProfile().get();
        Dialog first = confirmDelete(screen);
        clickIn(first, R.id.ll);
        // img_cancel closes the first confirm without deleting; confirmDelete then goes through
        // the password dialog again to reach a new confirm.
        clickIn(first, R.id.img_cancel);
        clickIn(confirmDelete(screen), R.id.img_sure);
        waitUntil(screen::isFinishing);
        assertTrue(server.requests().get(server.requests().size() - 1).body.contains("\"clear_data\":0"));
        // The result recorded before the deletion is still the first the server holds, under this
        // pupil's number.
        assertEquals("13800000001", server.results().get(0).get("mobile").getAsString());
        login("13800000001", "123456");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesIt() {
        Glide.tearDown(); // Glide outlives a test's application, and with it the cache directory it took
        login("13800000001", "123456");
        UserInfoActivity screen = openProfile().get();
        // The check below counts the entries of this directory, so the icon has to be written
        // beneath it.
        File cache = screen.getCacheDir();
        // the pupil's icon, fetched from the stand-in, is kept in Glide's cache (written before it shows)
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames: the icon's view is measured
            // All three must hold: the icon was requested, it is shown, and something now sits in
            // the cache directory.
            return server.requests().stream().anyMatch(r -> r.path.endsWith("head_13800000001.png"))
                    && ((ImageView) screen.findViewById(R.id.img_head)).getDrawable() != null && cache.list().length > 0;
        });

        // No wait follows the click, so the cache must already be emptied and the label set to 0KB
        // when the click returns.
        click(screen, R.id.tv_clear);
        assertEquals("清除缓存0KB", text(screen, R.id.tv_clear).getText().toString());
        assertEquals(0, cache.list().length);
    }

    /** As the library's score page opens a score to practise (OptionScoreInfoActivity). */
    private static Intent libraryScore() {
        // playType 0 is a normal library score, unlike playType 5 for special training below.
        return new Intent(RuntimeEnvironment.getApplication(), TanZouActivity.class).putExtra("score_id", 2001)
                .putExtra("course_id", 21).putExtra("class_id", 301).putExtra("playType", 0);
    }

    @Test
    public void competitionModeShowsTheBarWhenPlaying() {
        login("13800000001", "123456");
        TanZouActivity before = start(TanZouActivity.class, libraryScore());
        // Before competition mode is switched on, a play screen keeps the bar ll_bs hidden.
        assertFalse(before.findViewById(R.id.ll_bs).isShown());

        UserInfoActivity profile = openProfile().get();
        // tv_kj starts the competition-mode settings screen.
        click(profile, R.id.tv_kj);
        BSMSActivity bsms = start(BSMSActivity.class, nextStarted(profile));
        click(bsms, R.id.img_open);
        ImageView open = bsms.findViewById(R.id.img_open);
        // getCreatedFromResId tells which drawable resource the icon came from, here ic_open_s_bs
        // after the click.
        assertEquals(R.drawable.ic_open_s_bs, shadowOf(open.getDrawable()).getCreatedFromResId());

        // A play screen opened after the switch shows the bar, so the setting outlives the
        // settings screen.
        TanZouActivity play = start(TanZouActivity.class, libraryScore());
        assertTrue(play.findViewById(R.id.ll_bs).isShown());
        // special training's scores (playType 5) are never played in competition mode
        TanZouActivity special = start(TanZouActivity.class, new Intent().putExtra("score_id", 601).putExtra("playType", 5));
        assertFalse(special.findViewById(R.id.ll_bs).isShown());
    }
}
