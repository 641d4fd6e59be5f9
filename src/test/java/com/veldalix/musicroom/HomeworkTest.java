/*
 * Robolectric test of a course's homework, from the course page through the score's info screen to
 * the play screen in homework mode, using the inherited fake `server` and virtual `organ`. The
 * notes are played as in HarmonyTest: the looper advances in 10 ms slices, and each press and
 * release waits for the screen's type-7 `AboutQinMsg`, counted in `keys`. The course page is kept
 * under a controller, so after the result is posted it can be paused and resumed to show the pass
 * count it reloads.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.CourseDetailActivity;
import com.veldalix.musicroom.ui.activity.OptionScoreInfoActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A course's homework done from its page: score 2201 (小星星, a count-in bar, then C C G G | A A G
 * at 100 bpm) played on the virtual organ, as PlayAlongTest plays a score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.veldalix.musicroom.ui.activity")
public class HomeworkTest extends AppTestSupport {

    /**
     * Steps the clock 10 ms at a time, so frames and timers run in order. A span that is not a
     * multiple of 10 rounds up to the next one.
     */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private final AtomicInteger keys = new AtomicInteger();

    @Subscribe
    public void onKey(AboutQinMsg msg) {
        if (msg.type == 7) keys.incrementAndGet();
    }

    @After
    public void offTheBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always reads the first row; the course in this test has a single homework.
     */
    private static String rowText(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void doTheHomeworkOnTheOrganAndSeeItsResult() {
        login("13800000001", "123456");
        attachOrgan();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        open.putExtra("course_id", 2211); // as StudyCalenderActivity
        open.putExtra("class_id", 2201);
        // A controller rather than `start`, so the page can be paused and resumed at the end.
        ActivityController<CourseDetailActivity> courseScreen = Robolectric.buildActivity(CourseDetailActivity.class, open).setup();
        CourseDetailActivity course = courseScreen.get();
        RecyclerView homework = course.findViewById(R.id.rv_tzzy);
        // The homework list fills after the course info arrives, with exactly one row for this
        // course.
        waitUntil(() -> homework.getChildCount() == 1);
        assertEquals(View.GONE, homework.getChildAt(0).findViewById(R.id.tv_pass_times).getVisibility()); // not played yet

        // The row opens the score's info screen. Its Intent is read straight from the shadow.
        homework.getChildAt(0).performClick();
        OptionScoreInfoActivity info = start(OptionScoreInfoActivity.class, shadowOf(course).getNextStartedActivity());
        waitUntil(() -> "小星星（作业）".equals(((TextView) info.findViewById(R.id.tv_title)).getText().toString()));
        click(info, R.id.tv_practice);
        Intent play = shadowOf(info).getNextStartedActivity();
        // Practising from a homework opens the play screen with playType 1; LibraryTest shows
        // plain practice uses 0.
        assertEquals(1, play.getIntExtra("playType", -1));
        TanZouActivity screen = start(TanZouActivity.class, play);
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        organ.sendSystemExclusive(new byte[0]); // the organ reports its update done
        // Waits both for a message from the screen to the organ and for the stored update flag,
        // which defaults to false.
        waitUntil(() -> !organ.sent().isEmpty() && PrefsHelper.getBoolean("cache_key_qin_is_update", false));
        EventBus.getDefault().register(this);
        ShadowChoreographer.setPaused(true);
        click(screen, R.id.img_start_yanzou);
        // At 100 bpm a beat is 600 ms, so four beats take 2400 ms.
        advance(2400); // the count-in bar
        // MIDI numbers for C C G G A A G, 60 being middle C.
        for (int note : new int[] {60, 60, 67, 67, 69, 69, 67}) {
            // Read before the press, so the waits count only this note's two messages.
            int heard = keys.get();
            organ.press(0, note, 100);
            waitUntil(() -> keys.get() >= heard + 1);
            // 500 ms held plus 100 ms after the release makes the 600 ms of one beat.
            advance(500);
            organ.release(0, note, 0);
            waitUntil(() -> keys.get() >= heard + 2);
            advance(100);
        }
        advance(2000);
        // Only homework results carry "unit_id", so earlier results of other kinds cannot end the
        // wait.
        waitUntil(() -> server.results().stream().anyMatch(r -> r.has("unit_id")));
        List<JsonObject> results = server.results();
        JsonObject result = results.get(results.size() - 1);
        assertEquals(2201, result.get("class_id").getAsInt());
        assertEquals(2223, result.get("unit_id").getAsInt());
        // The exact points depend on timing, so only a passing score of 60 or more is required.
        assertTrue(result.toString(), result.get("point").getAsInt() >= 60);
        // Unpaused before the page reloads, so its list is drawn in the usual way.
        ShadowChoreographer.setPaused(false);

        courseScreen.pause().resume(); // back on the course page: it reloads
        // The reloaded row now shows one pass.
        waitUntil(() -> "1次".equals(rowText(homework, R.id.tv_pass_times)));
    }
}
