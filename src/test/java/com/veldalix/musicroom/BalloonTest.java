/*
 * Plays a balloon sub-level end to end with a VirtualOrgan attached. Keys pressed on the organ
 * reach the screens through EventBus, and press waits on onKey's count so the screen has taken
 * both events. With the choreographer paused, advance moves the clock in 10 ms steps, so the
 * countdown, balloon flight and scoring follow the test rather than real time. The game's posted
 * result is read back from the server, and resuming the kept sub-level screen must show 1-2
 * unlocked. The other tests check the lock dialog, a refused locked sub-level and a teacher
 * account.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.BalloonActivity;
import com.veldalix.musicroom.ui.activity.BalloonGameActivity;
import com.veldalix.musicroom.ui.activity.BalloonSettingActivity;
import com.veldalix.musicroom.ui.activity.BalloonSmallLevelActivity;
import com.veldalix.musicroom.ui.activity.XiaoChouActivity;
import com.veldalix.musicroom.ui.view.BalloonImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Music balloon (音乐气球): level → sub-level → keys → countdown → the game, on the organ stand-in.
 * Sub-level 1-1 plays C4 E4 G4 on the upper keyboard's middle octave (channel 0), one balloon a
 * second, each flying 2 s; plus 10 and minus 5 points, 30 in all.
 */
@RunWith(RobolectricTestRunner.class)
public class BalloonTest extends AppTestSupport {

    @Before
    public void sounds() {
        // the music lasts a minute (it loops), every other sound 100 ms
        DataSource music = DataSource.toDataSource(server.baseUrl() + "files/balloon/bgm.mp3");
        // The background music is picked out by its data source, and every other source, note
        // sounds included, gets 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(music) ? 60000 : 100, 0));
    }

    @Test
    public void popTheBalloonsOnTheOrganAndOpenTheNextSubLevel() {
        login("13800000001", "123456");
        attachOrgan();
        EventBus.getDefault().register(this);
        BalloonActivity levels = start(BalloonActivity.class, new Intent());
        waitUntil(() -> texts(levels).contains("第二关"));
        // For this account the first level starts open and the second locked.
        assertEquals(View.GONE, levels.findViewById(R.id.lock1).getVisibility());
        assertEquals(View.VISIBLE, levels.findViewById(R.id.lock2).getVisibility());
        click(levels, R.id.ll1);
        Intent toSubLevels = nextStarted(levels);
        // The first level passes level_id 1 to its sub-level list.
        assertEquals(1, toSubLevels.getIntExtra("level_id", 0));

        // The controller is kept so that this same sub-level screen can be paused and resumed
        // after the game.
        ActivityController<BalloonSmallLevelActivity> subLevelsScreen =
                Robolectric.buildActivity(BalloonSmallLevelActivity.class, toSubLevels).setup();
        BalloonSmallLevelActivity subLevels = subLevelsScreen.get();
        waitUntil(() -> texts(subLevels).contains("1-2"));
        // A locked sub-level's img1 is invisible; once the sub-level is unlocked it turns visible,
        // which is what the final wait looks for.
        assertEquals(View.INVISIBLE, row(subLevels, "1-2").findViewById(R.id.img1).getVisibility()); // locked
        row(subLevels, "1-1").performClick();
        BalloonSettingActivity keys = start(BalloonSettingActivity.class, nextStarted(subLevels));
        waitUntil(() -> ((RecyclerView) keys.findViewById(R.id.rv_up)).getAdapter() != null);

        // the arrow points at middle C of the upper keyboard: playing it starts the countdown
        press(0, 60);
        // The right key closes the key screen and starts the countdown.
        assertTrue(keys.isFinishing());
        XiaoChouActivity countdown = start(XiaoChouActivity.class, nextStarted(keys));
        assertEquals("3", ((TextView) countdown.findViewById(R.id.tv_djs)).getText().toString());
        // The countdown shows 3 at first and must have started the game within 2000 ms of clock.
        advance(2000);
        Intent toGame = nextStarted(countdown);
        assertEquals(BalloonGameActivity.class.getName(), toGame.getComponent().getClassName());

        // the balloons' flight follows the clock as the test moves it
        ShadowChoreographer.setPaused(true);
        BalloonGameActivity game = start(BalloonGameActivity.class, toGame);
        ViewGroup sky = game.findViewById(R.id.rl_body);
        // Each pass moves the clock 10 ms until the first balloon, C4, is in the sky.
        waitUntil(() -> {
            advance(10);
            return count(sky, BalloonImage.class) == 1; // C4
        });
        assertNotNull("the note's picture", ((BalloonImage) sky.getChildAt(0)).getDrawable());
        // Score steps: hitting C4 gives 10, the stray D4 takes 5 off to leave 5, and E4 adds 10
        // for 15; three balloons at 10 each make the 30 possible.
        press(0, 60);
        assertEquals("10", text(game, R.id.tv_point));
        press(0, 62); // D4: no balloon carries it
        assertEquals("5", text(game, R.id.tv_point));
        advance(1000); // E4 is up
        press(0, 64);
        assertEquals("15", text(game, R.id.tv_point));
        // G4 flies off unplayed; the round ends 3 s after the last balloon rose

        JsonObject result = lastResult();
        // The saved result counts two right presses, one wrong press and one missed balloon out of
        // three, and its points match the 15 on screen.
        assertEquals(11, result.get("sub_level_id").getAsInt());
        assertEquals(15, result.get("point").getAsInt());
        assertEquals(30, result.get("balloon_total_score").getAsInt());
        assertEquals(2, result.get("right_num").getAsInt());
        assertEquals(1, result.get("wrong_num").getAsInt());
        assertEquals(1, result.get("lose_num").getAsInt());
        assertEquals(3, result.get("total_num").getAsInt());
        assertEquals(-1, result.get("class_id").getAsInt());
        assertEquals(2, result.get("star_num").getAsInt());
        // The summary dialog shows the same three counts.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("正确 X2", dialogText(R.id.tv_right_num));
        assertEquals("错误 X1", dialogText(R.id.tv_error_num));
        assertEquals("漏弹 X1", dialogText(R.id.tv_miss_num));

        // back on the sub-levels (the game and the screens before it are gone): 1-2 is open
        subLevelsScreen.pause().resume();
        // After the pause and resume the list is rebuilt, so the row is looked up again on each
        // pass instead of reusing an earlier row view.
        waitUntil(() -> {
            advance(20); // the list is built anew
            View row = findRow(subLevels, "1-2");
            return row != null && row.findViewById(R.id.img1).getVisibility() == View.VISIBLE;
        });
    }

    /** A locked level shows its lock dialog; a locked sub-level's keys are refused with the server's words. */
    @Test
    public void lockedLevelsSaySo() {
        login("13800000001", "123456");
        BalloonActivity levels = start(BalloonActivity.class, new Intent());
        waitUntil(() -> texts(levels).contains("第二关"));
        // A locked level opens a dialog instead of starting anything, so nextStarted finds
        // nothing.
        click(levels, R.id.ll2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("关卡未解锁", dialogText(R.id.tv_title));
        assertNull(nextStarted(levels));

        click(levels, R.id.ll1);
        BalloonSmallLevelActivity subLevels = start(BalloonSmallLevelActivity.class, nextStarted(levels));
        waitUntil(() -> texts(subLevels).contains("1-2"));
        // The locked sub-level still opens its key screen, but the server refuses it, so the key
        // list never gets an adapter.
        row(subLevels, "1-2").performClick();
        BalloonSettingActivity keys = start(BalloonSettingActivity.class, nextStarted(subLevels));
        waitForToast("这一关还没有解锁，先完成前面的关卡吧～");
        assertNull(((RecyclerView) keys.findViewById(R.id.rv_up)).getAdapter());
    }

    /** A teacher's account can look at the levels but opens none (BalloonActivity:243). */
    @Test
    public void aTeacherIsTurnedAway() {
        login("13900000009", "teacher01");
        BalloonActivity levels = start(BalloonActivity.class, new Intent());
        waitUntil(() -> texts(levels).contains("第一关"));
        // For a teacher a level click only shows a toast.
        click(levels, R.id.ll1);
        waitForToast("老师暂不支持");
        assertNull(nextStarted(levels));
    }

    /**
     * Atomic because onKey runs on the organ's thread while press reads the count on the test
     * thread.
     */
    private final AtomicInteger keysHeard = new AtomicInteger();

    /** Told on the organ's thread after the screens (a lower priority), once their delivery is queued. */
    @Subscribe(priority = -1)
    public void onKey(AboutQinMsg msg) {
        // Only type-7 messages are counted; press waits for two of them per key, one for the press
        // and one for the release.
        if (msg.type == 7) keysHeard.incrementAndGet();
    }

    @After
    public void offTheBus() {
        EventBus.getDefault().unregister(this);
        // a pending frame holds the main looper's messages back: let it come before the organ is unplugged
        advance(50);
        // Unpausing undoes the pause set by the organ test.
        ShadowChoreographer.setPaused(false);
    }

    /** Presses and releases a key of the organ and lets the screen take both. */
    private void press(int channel, int note) {
        // The count is read before pressing, so the wait covers only messages from this key.
        int heard = keysHeard.get();
        organ.press(channel, note, 100);
        organ.release(channel, note, 0);
        waitUntil(() -> keysHeard.get() >= heard + 2);
        // Another 10 ms of clock runs the work the screen posted for the key.
        advance(10);
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        // findRow yields null when no laid-out row matches, and this turns that into a failed
        // test.
        View row = findRow(activity, text);
        if (row == null) throw new AssertionError("no row " + text);
        return row;
    }

    private static View findRow(Activity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Only rows the RecyclerView currently holds as children are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The match is by containment, not equality, so 1-1 would also match a row whose text
            // is 11-1.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static String texts(View view) {
        // Unlike the base class helper, this joins texts with no separator and includes hidden
        // views; a TextView's own text is returned without looking further.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Only direct children are counted, not deeper descendants.
     */
    private static int count(ViewGroup group, Class<?> type) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) n++;
        }
        return n;
    }

    private JsonObject lastResult() {
        // The clock keeps moving during the wait, because the result is posted only after the
        // round ends on that clock.
        waitUntil(() -> {
            advance(10);
            return !server.results().isEmpty();
        });
        List<JsonObject> results = server.results();
        // The latest result is taken in case earlier ones were recorded.
        return results.get(results.size() - 1);
    }

    /** Moves the clock on in 10 ms steps, running what falls due on the way. */
    private static void advance(long millis) {
        // Rounds up to whole 10 ms steps: advance(15) runs two steps for 20 ms, and advance(2000)
        // runs 200.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
