/*
 * Walks the park's tile grid as three kinds of account and checks, tile by tile, which screen each
 * opens or which toast refuses it. Each test logs in, then openPark reaches the park from the home
 * screen and waits out its loading dialog. tap clears the last toast, clicks one grid position,
 * and returns the started screen's class name, with the toast text in its array argument. The last
 * test checks the angel badge for an approved account and one without an application.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldalix.musicroom.ui.activity.BKPBigLevelActivity;
import com.veldalix.musicroom.ui.activity.BalloonActivity;
import com.veldalix.musicroom.ui.activity.GetPhoneCodeActivity;
import com.veldalix.musicroom.ui.activity.KeHouLeYuanActivity;
import com.veldalix.musicroom.ui.activity.MyTSBActivity;
import com.veldalix.musicroom.ui.activity.QuKuActivity;
import com.veldalix.musicroom.ui.activity.RegisterActivity;
import com.veldalix.musicroom.ui.activity.StudyCalenderActivity;
import com.veldalix.musicroom.ui.activity.UserDayReportActivity;
import com.veldalix.musicroom.ui.activity.XunLianChuangBianActivity;
import com.veldalix.musicroom.ui.activity.XunLianShiChangActivity;
import com.veldalix.musicroom.ui.activity.XunLianShiZouActivity;
import com.veldalix.musicroom.ui.activity.XunLianTingZouActivity;
import com.veldalix.musicroom.ui.activity.XunLianZhuanXiangActivity;
import com.veldalix.musicroom.ui.activity.YLCGActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The after-class park (课后乐园) from the home screen: its tiles behind the class and teacher
 * gates, the daily report and the angel badge. Classes are the seed's study_classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkTest extends AppTestSupport {

    /**
     * The refusal a pupil without a class gets on a tile that needs one.
     */
    private static final String NEED_CLASS = "您需要加入班级后才可以使用此功能";
    /** The screen each tile opens, in the order of ItemData.ITEMS (null: 未开放). */
    private static final Class<?>[] TILES = {StudyCalenderActivity.class, QuKuActivity.class, BalloonActivity.class,
            BKPBigLevelActivity.class, YLCGActivity.class, MyTSBActivity.class, XunLianShiZouActivity.class,
            XunLianTingZouActivity.class, XunLianShiChangActivity.class, XunLianChuangBianActivity.class,
            XunLianZhuanXiangActivity.class, null};

    /** Opens the park from the home screen and waits for its profile and class entry. */
    private KeHouLeYuanActivity openPark() {
        Activity home = HomeTest.launch();
        click(home, R.id.img_khly);
        KeHouLeYuanActivity park = start(KeHouLeYuanActivity.class, nextStarted(home));
        // Assumes the park showed a dialog while loading; otherwise getLatestDialog is null and
        // this wait fails.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return park;
    }

    /** Taps a tile; returns the screen it opened, or null, with the toast it showed in toast[0]. */
    private static String tap(KeHouLeYuanActivity park, int position, String[] toast) {
        // Cleared first so a toast from an earlier tap is not read as this tap's refusal.
        ShadowToast.reset();
        RecyclerView grid = park.findViewById(R.id.recyclerView);
        // The tile's holder must already be laid out, or findViewHolderForAdapterPosition returns
        // null.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The toast carries its own view, so the text is read from its message view.
        toast[0] = ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
        Intent next = nextStarted(park);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Registers a new pupil through the phone-code and register screens, then logs in. */
    private void registerAndLogIn(String mobile) {
        // comefrom 2 is the value the login screen's register link passes.
        GetPhoneCodeActivity code = start(GetPhoneCodeActivity.class, new Intent().putExtra("comefrom", 2));
        type(code, R.id.edt_phone, mobile);
        click(code, R.id.tv_getcode);
        waitForToast("发送成功");
        type(code, R.id.edt_code, server.smsCode(mobile));
        click(code, R.id.img_check);
        click(code, R.id.tv_next);
        // The phone-code screen finishes and starts the register screen, whose intent is taken
        // next.
        waitUntil(code::isFinishing);
        RegisterActivity register = start(RegisterActivity.class, nextStarted(code));
        type(register, R.id.edt_name, "小刚");
        click(register, R.id.rb_man);
        type(register, R.id.edt_pwd, "pass1234");
        type(register, R.id.edt_pwd2, "pass1234");
        click(register, R.id.tv_sure);
        waitForToast("注册成功");
        // Consumed here so a later nextStarted does not pick up the login screen's intent.
        nextStarted(register); // the login screen it opens
        login(mobile, "pass1234");
    }

    @Test
    public void aPupilWithoutAClassOpensOnlyTheOpenTiles() {
        registerAndLogIn("13700000008");
        KeHouLeYuanActivity park = openPark();
        String[] toast = new String[1];
        for (int i = 0; i < TILES.length; i++) {
            String opened = tap(park, i, toast);
            // Without a class, only the library (1) and the training tiles at 9 and 10 open.
            // Position 11's entry in TILES is null, so it must stay in the else branch, where the
            // not-yet-open toast is expected.
            if (i == 1 || i == 9 || i == 10) {
                assertEquals(TILES[i].getName(), opened);
            } else {
                assertNull(opened);
                assertEquals(i == 11 ? "该功能暂未开放" : NEED_CLASS, toast[0]);
            }
        }
    }

    @Test
    public void aPupilOfAClassOpensEveryTileAndTheDayReport() {
        login("13800000001", "123456");
        KeHouLeYuanActivity park = openPark();
        // Waiting for the profile's point of 30 means the profile has loaded before the gates are
        // tried.
        waitUntil(() -> ((TextView) park.findViewById(R.id.tv_point)).getText().toString().equals("30"));
        String[] toast = new String[1];
        // The last tile is left out because it has no screen to open.
        for (int i = 0; i < TILES.length - 1; i++) {
            assertEquals(TILES[i].getName(), tap(park, i, toast));
        }
        click(park, R.id.tv_star);
        Intent report = nextStarted(park);
        assertEquals(UserDayReportActivity.class.getName(), report.getComponent().getClassName());
        // The longs are compared as doubles with a delta, so start and end may differ by at most
        // 1000.
        assertEquals(report.getLongExtra("start_time", 0), report.getLongExtra("end_time", 0), 1000);
    }

    @Test
    public void aTeacherIsRefusedAllButTheLibrary() {
        login("13900000009", "teacher01");
        KeHouLeYuanActivity park = openPark();
        String[] toast = new String[1];
        for (int i = 0; i < TILES.length; i++) {
            String opened = tap(park, i, toast);
            // The teacher gets only the library; every other tile, the unopened one included, gets
            // the permission toast.
            if (i == 1) {
                assertEquals(QuKuActivity.class.getName(), opened);
            } else {
                assertNull(opened);
                assertEquals("该账号没有该权限", toast[0]);
            }
        }
    }

    @Test
    public void anApprovedAngelShowsItsBadge() {
        login("13800000002", "abc12345");
        ImageView badge = openPark().findViewById(R.id.img_jyt);
        waitUntil(() -> badge.getDrawable() != null);
        // The badge is checked by the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_tianshi_kehou, shadowOf(badge.getDrawable()).getCreatedFromResId());

        login("13800000001", "123456"); // no application: no badge
        KeHouLeYuanActivity park = openPark();
        // Waits for the profile before checking, so a missing badge is not just one that has not
        // loaded yet.
        waitUntil(() -> ((TextView) park.findViewById(R.id.tv_point)).getText().toString().equals("30"));
        assertNull(park.<ImageView>findViewById(R.id.img_jyt).getDrawable());
    }
}
