/*
 * Walks the special-training screens from the item list down to a score's play screen, checking
 * the texts each shows, the permission request made on opening an item and the extras handed to
 * the play screen. Rows are found by their text and clicked through clickItem, and each next
 * screen is started from the intent the previous one fired, via waitForStart. The other two tests
 * cover a pupil without the permission, who sees the server's message in a toast and opens
 * nothing, and a visitor without a session, whose list is refused.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.activity.XunLianZhuanXiangActivity;
import com.veldalix.musicroom.ui.activity.ZXScoreListActivity;
import com.veldalix.musicroom.ui.activity.ZXSubTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Special training (专项训练): item → permission → sub-type → score list → play. */
@RunWith(RobolectricTestRunner.class)
public class ZhuanXiangTest extends AppTestSupport {

    @Test
    public void pickItemSubTypeAndScoreToPlay() {
        login("13800000001", "123456");
        XunLianZhuanXiangActivity list = start(XunLianZhuanXiangActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("双手配合")); // the fifth item, on the second page
        // The header and the first four items, in this order.
        assertTrue(texts(list).contains("专项训练\n音阶训练\n琶音训练\n和弦训练\n节奏训练\n"));

        clickItem(list, "音阶训练");
        Intent toSubTypes = waitForStart(list);
        assertEquals(ZXSubTypeActivity.class.getName(), toSubTypes.getComponent().getClassName());
        // Opening an item asks the server for the permission of item 1.
        assertTrue(server.requests().stream()
                .anyMatch(r -> r.path.equals("/student/v1/sptrain_permission?sptrain_id=1")));

        ZXSubTypeActivity subTypes = start(ZXSubTypeActivity.class, toSubTypes);
        waitUntil(() -> texts(subTypes).contains("小调音阶"));
        assertTrue(texts(subTypes).contains("音阶训练\n大调音阶\n"));

        clickItem(subTypes, "大调音阶");
        ZXScoreListActivity scores = start(ZXScoreListActivity.class, waitForStart(subTypes));
        waitUntil(() -> texts(scores).contains("G大调音阶"));
        assertEquals("音阶训练\nC大调音阶\nG大调音阶\n", texts(scores));

        clickItem(scores, "G大调音阶");
        Intent play = waitForStart(scores);
        assertEquals(TanZouActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("G大调音阶", play.getStringExtra("name"));
        assertEquals(602, play.getIntExtra("score_id", 0));
        // playType 5 marks special training, and sptrain_id carries the chosen item along.
        assertEquals(5, play.getIntExtra("playType", 0));
        assertEquals(1, play.getIntExtra("sptrain_id", 0));
    }

    /** A pupil the item was not granted to sees the server's reason, and nothing opens. */
    @Test
    public void withoutPermissionTheServerMessageShows() {
        login("13800000002", "abc12345");
        // Toasts from the login are cleared, so the wait below sees only the one the click raises.
        ShadowToast.reset();
        XunLianZhuanXiangActivity list = start(XunLianZhuanXiangActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("音阶训练"));

        clickItem(list, "音阶训练");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, with its message in R.id.message.
        assertEquals("您还没有开通该专项训练，请联系老师",
                ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertNull(nextStarted(list));
    }

    /** Without a session the list request fails with the server's message and no page is built. */
    @Test
    public void withoutLoginTheListIsRefused() {
        XunLianZhuanXiangActivity list = start(XunLianZhuanXiangActivity.class, new Intent());
        waitForToast("登录已失效，请重新登录");
        assertFalse(texts(list).contains("音阶训练"));
    }

    /** Clicks the list row that shows the text, as a tap on it does. */
    private static void clickItem(Activity activity, String text) {
        // The text view found lies inside the row; climbing to the RecyclerView's direct child
        // gives the row itself, whose click the list handles. The text must lie in a RecyclerView
        // row, or the climb ends in an exception.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling runs what the click posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares the whole text, so a row reading C大调音阶 does not match G大调音阶; the
        // search goes depth first and returns the first match in child order, or null if there is
        // none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it saw, so the intent returned is the one the
        // wait found rather than one fetched a second time.
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }
}
