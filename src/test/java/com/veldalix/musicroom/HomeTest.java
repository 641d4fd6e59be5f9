/*
 * Tests the launcher screen against the inherited fake `server`. `launch` starts it from the
 * Intent the package manager resolves for the app, so the manifest's launcher entry is checked
 * too. `open` clicks a target, asserts the type of screen it started and starts that screen. The
 * last two tests cover the update check, which posts the installed version and shows an offer
 * dialog only when the server's version differs.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.veldalix.musicroom.ui.activity.JoinClassActivity;
import com.veldalix.musicroom.ui.activity.KeHouLeYuanActivity;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.ui.activity.MainActivity;
import com.veldalix.musicroom.ui.activity.TeacherRLActivity;
import com.veldalix.musicroom.ui.activity.UserInfoActivity;
import com.veldalix.musicroom.ui.activity.YHXYActivity;
import com.veldalix.musicroom.ui.activity.YSZCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen (MainActivity, the launcher): its six targets and the update check. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /** Starts the program as the host does: the manifest's launcher. */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The same launch Intent a device's home screen would resolve.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return start(MainActivity.class, launch);
    }

    /** Clicks the view and starts the screen it opens, which must be of this type. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // `nextStarted` gives the Intent the click produced; it is started by hand because
        // Robolectric does not start it.
        click(from, id);
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    @Test
    public void homeOpensItsSixTargets() {
        // The profile target needs a session, as the next test shows.
        login("13800000001", "123456");
        MainActivity home = launch();
        open(home, R.id.img_grzx, UserInfoActivity.class);
        open(home, R.id.img_jrkt, JoinClassActivity.class);
        open(home, R.id.img_ph, TeacherRLActivity.class);
        open(home, R.id.img_khly, KeHouLeYuanActivity.class);
        // The agreement and privacy screens are checked by their titles.
        assertTrue(texts(open(home, R.id.tv_fwxy, YHXYActivity.class)).contains("用户协议"));
        assertTrue(texts(open(home, R.id.tv_yszc, YSZCActivity.class)).contains("隐私政策"));
    }

    @Test
    public void withoutASessionProfileAsksForLogin() {
        // No login yet, so the profile target leads to the login screen.
        MainActivity home = launch();
        click(home, R.id.img_grzx);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The same home screen, unchanged, now opens the profile. This shows the session is
        // checked at each click, not when the screen is created.
        login("13800000001", "123456");
        click(home, R.id.img_grzx);
        assertEquals(UserInfoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void aNewerVersionIsOffered() {
        launch();
        // The dialog comes from the update check's reply, after the screen is up.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The release notes, then the offered version.
        assertEquals("修复已知问题，优化练习体验\n发现新版本 5.6.0\n", texts(offer));
        String sent = server.requests().stream().filter(r -> r.path.equals("/student/v1/update_version"))
                .findFirst().get().body;
        // The request body carries the installed version name, 5.5.5 here, and a public_type of 1.
        assertTrue(sent, sent.contains("\"version\":\"5.5.5\"") && sent.contains("\"public_type\":1"));
    }

    @Test
    public void theSameVersionIsNotOffered() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before launch, so the check sends 5.6.0, the same version the server offers.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "5.6.0";
        launch();
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.equals("/student/v1/update_version")));
        // Waits half a second after the request is seen, so a dialog coming from the reply would
        // have had time to appear before the null check.
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
