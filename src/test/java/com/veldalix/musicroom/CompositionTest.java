/*
 * Drives the composition flow end to end under Robolectric. A logged-in pupil picks an item, which
 * sends a permission request, then picks a score, which opens the play screen. Notes played on the
 * simulated organ come back as an uploaded result, checked field by field. openAndStart must run
 * before play: it registers this test on the default EventBus and pauses the choreographer. play
 * then counts key messages through onKey while stepping the looper's clock, so timing follows the
 * simulated clock rather than wall time. result reads the last upload the stub server kept.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.CBScoreListActivity;
import com.veldalix.musicroom.ui.activity.TanZouCBActivity;
import com.veldalix.musicroom.ui.activity.XunLianChuangBianActivity;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Composition (和声创编): item list → permission → score list → TanZouCBActivity on the organ.
 * Score 801 (C大调分解和弦): a count-in bar, then C E G E | F A C A in quarters at 120 bpm.
 */
@RunWith(RobolectricTestRunner.class)
// As in PlayAlongTest: the screen's System.currentTimeMillis() reads the looper's clock.
@Config(instrumentedPackages = "com.veldalix.musicroom.ui.activity")
public class CompositionTest extends AppTestSupport {
    /**
     * MIDI note numbers for score 801: 60, 64 and 67 are C, E and G from middle C; 65, 69 and 72
     * are F, A and the C an octave up.
     */
    private static final int[] CHORDS = {60, 64, 67, 64, 65, 69, 72, 69};

    @Test
    public void pickItemAndScoreThenPlayOnTheOrgan() {
        login("13800000001", "123456");
        XunLianChuangBianActivity list = start(XunLianChuangBianActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("即兴伴奏"));
        // The list's texts, joined with newlines, must hold the heading and the three items in
        // this order.
        assertTrue(texts(list).contains("和声创编\n和弦连接\n旋律配和声\n即兴伴奏\n"));

        clickItem(list, "和弦连接");
        Intent toScores = waitForStart(list);
        assertEquals(CBScoreListActivity.class.getName(), toScores.getComponent().getClassName());
        // The click sends a permission check for item 1 before the score list opens; the same id
        // travels on as hmtrain_id below.
        assertTrue(server.requests().stream()
                .anyMatch(r -> r.path.equals("/student/v1/hmtrain_permission?hmtrain_id=1")));

        CBScoreListActivity scores = start(CBScoreListActivity.class, toScores);
        waitUntil(() -> texts(scores).contains("正格终止"));
        assertEquals("和弦连接\nC大调分解和弦\n正格终止\n", texts(scores));

        clickItem(scores, "C大调分解和弦");
        Intent play = waitForStart(scores);
        assertEquals(TanZouCBActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(801, play.getIntExtra("score_id", 0));
        assertEquals(1, play.getIntExtra("hmtrain_id", 0));

        // Opened with no keyboards switched off, so every note of the score counts.
        TanZouCBActivity activity = openAndStart(play);
        assertTrue(texts(activity).contains("C大调分解和弦"));
        play(CHORDS);
        JsonObject result = result();
        assertEquals(13, result.get("type").getAsInt());
        assertEquals(801, result.get("score_id").getAsInt());
        assertEquals(8, result.get("total_num").getAsInt());
        // All eight notes were played on their beats, so right_num equals total_num and the point
        // is the full 100.
        assertEquals(8, result.get("right_num").getAsInt());
        assertEquals(100, result.get("point").getAsInt());
    }

    /** A pupil the item was not granted to sees the server's reason, and no score list opens. */
    @Test
    public void withoutPermissionTheServerMessageShows() {
        login("13800000002", "abc12345");
        ShadowToast.reset();
        XunLianChuangBianActivity list = start(XunLianChuangBianActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("和弦连接"));

        clickItem(list, "和弦连接");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("您还没有开通该创编训练，请联系老师",
                ((TextView) toast.getView().findViewById(R.id.message)).getText().toString());
        assertNull(nextStarted(list));
    }

    /**
     * The lower keyboard switched off before playing: its notes leave the score, so playing the
     * upper part alone (正格终止: melody over a bass line) scores full marks.
     */
    @Test
    public void aKeyboardSwitchedOffIsLeftOutOfTheScore() {
        login("13800000001", "123456");
        // The play screen is opened directly with the extras the score list would pass, here for
        // score 802.
        Intent play = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TanZouCBActivity.class)
                .putExtra("name", "正格终止").putExtra("score_id", 802).putExtra("score_type", 1).putExtra("hmtrain_id", 1);
        // tv_xiajian is clicked before the start button, switching the lower keyboard off for this
        // run.
        openAndStart(play, R.id.tv_xiajian);
        play(new int[] {67, 71, 74, 71, 72, 67, 64, 60});
        JsonObject result = result();
        // The upload records which keyboards were on; this is the value reported after tv_xiajian
        // was clicked.
        assertEquals("101", result.get("keyboard").getAsString());
        // Only the eight upper-part notes played here are counted, so eight right out of eight
        // gives 100.
        assertEquals(8, result.get("total_num").getAsInt());
        assertEquals(100, result.get("point").getAsInt());
    }

    /** Clicks the list row that shows the text, as a tap on it does. */
    private static void clickItem(Activity activity, String text) {
        // Precondition: the text is shown inside a RecyclerView row; the search takes the first
        // match.
        View view = find(activity.getWindow().getDecorView(), text);
        // The click listener sits on the row, the RecyclerView's direct child, so the loop climbs
        // from the matched TextView up to it; a click on the TextView itself would not reach that
        // listener.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted to the main looper, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order; returns the first TextView whose whole text equals the
     * given one, or null when none does.
     */
    private static View find(View view, String text) {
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
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // first non-null intent out of it.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /** Moves the clock on in frame-sized steps, running what falls due on the way. */
    private static void advance(long millis) {
        // 10 ms steps: advance(2000) makes 200 idleFor calls, so tasks and frame callbacks run
        // near their due time instead of all at once after one long jump.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Incremented on the organ's thread and read on the test thread, hence atomic.
     */
    private final AtomicInteger keys = new AtomicInteger();

    /** Told on the organ's thread, after the screen's delivery is queued on the main looper. */
    @Subscribe
    public void onKey(AboutQinMsg msg) {
        // Only type 7 messages count; play expects one per press and one per release.
        if (msg.type == 7) keys.incrementAndGet();
    }

    @After
    public void offTheBus() {
        // Runs after every test, so a test that opened the organ screen leaves the default bus,
        // which outlives the test.
        EventBus.getDefault().unregister(this);
    }

    /** Opens the score on the plugged-in organ, lets its sound file arrive, switches keyboards off, starts. */
    private TanZouCBActivity openAndStart(Intent intent, int... switchedOff) {
        attachOrgan();
        TanZouCBActivity activity = start(TanZouCBActivity.class, intent);
        // The adapter is set once the score has loaded, so the screen is ready for the organ's
        // answer.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        organ.sendSystemExclusive(new byte[0]); // the organ reports its update done
        // Waits until a message containing this byte sequence has been sent to the organ in reply.
        waitUntil(() -> organ.sent().stream().anyMatch(m -> m.toString().contains("F0 7D 04 F7")));
        // Also waits for the screen to record the update in preferences before anything is played.
        waitUntil(() -> !organ.sent().isEmpty() && PrefsHelper.getBoolean("cache_key_qin_is_update", false));
        // Registered only now, so onKey hears key messages from this point on.
        EventBus.getDefault().register(this);
        // Paused so frame callbacks wait for the looper clock that advance moves.
        ShadowChoreographer.setPaused(true);
        // Keyboards are switched off before the start, so the run is scored without them.
        for (int id : switchedOff) click(activity, id);
        click(activity, R.id.img_start_yanzou);
        return activity;
    }

    /** Plays one note per beat from the second bar on (after the count-in), each held 0.4 s. */
    private void play(int[] notes) {
        // At 120 bpm a beat is 500 ms; 2000 ms lets four beats of count-in pass before the first
        // note.
        advance(2000);
        for (int note : notes) {
            // Read before the press, so each wait below sees only this note's messages.
            int heard = keys.get();
            organ.press(0, note, 100);
            // The press must be heard before the clock moves, or the note would land after its
            // beat.
            waitUntil(() -> keys.get() >= heard + 1);
            // Held 400 ms, then 100 ms after release makes 500 ms, one beat per note: eight notes
            // take 4000 ms.
            advance(400);
            organ.release(0, note, 0);
            waitUntil(() -> keys.get() >= heard + 2);
            advance(100);
        }
    }

    private JsonObject result() {
        // Lets the last beat end so the screen can finish and upload.
        advance(1500);
        waitUntil(() -> !server.results().isEmpty());
        List<JsonObject> results = server.results();
        // Earlier uploads may be kept, so the latest one is this run's.
        return results.get(results.size() - 1);
    }
}
