/*
 * Opens a special-training score in the play screen and plays it on the virtual organ. It checks
 * the uploaded result, segment play, the no-organ notice, the score pages and the teacher's
 * sign-off marks. The order is fixed: openWithOrgan waits out the sound upload, and startPlaying
 * registers the key counter and pauses frames before the start click. Then play presses notes
 * against the moved clock, and result lets the play end and takes the last upload. Time moves only
 * through advance, in 10 ms looper steps.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.PlayZhiFaVideoActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.activity.YuePuActivity;
import com.veldalix.musicroom.ui.view.DrawCustomView;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Play along (弹奏): a special-training score opened in TanZouActivity, played on the virtual organ.
 * Score 601 (C大调音阶): a count-in bar, then C D E F | G A B C in quarters at 120 bpm.
 */
@RunWith(RobolectricTestRunner.class)
// The screen times played notes by System.currentTimeMillis(): instrumented, its calls read the
// looper's clock, which the test moves.
@Config(instrumentedPackages = "com.veldalix.musicroom.ui.activity")
public class PlayAlongTest extends AppTestSupport {
    /**
     * The scale's eight notes as MIDI note numbers, with 60 as middle C: C D E F G A B C.
     */
    private static final int[] SCALE = {60, 62, 64, 65, 67, 69, 71, 72};

    @Before
    public void login() {
        login("13800000001", "123456");
    }

    /** As ZXScoreListActivity opens a score of special training. */
    private static TanZouActivity open(int scoreId, String name) {
        // The sptrain_id extra is echoed back in the uploaded result, which the first test checks.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TanZouActivity.class)
                .putExtra("name", name).putExtra("score_id", scoreId).putExtra("playType", 5).putExtra("sptrain_id", 1);
        return start(TanZouActivity.class, intent);
    }

    /** Moves the clock on in frame-sized steps, running what falls due on the way. */
    private static void advance(long millis) {
        // Rounds up to the next 10 ms: advance(5) moves 10 ms, and advance(2000) idles 200 steps.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * A press and its release each add one, so each note waits for heard + 1 and then heard + 2.
     */
    private final AtomicInteger keys = new AtomicInteger();

    /** Told on the organ's thread, after the screen's delivery is queued on the main looper. */
    @Subscribe
    public void onKey(AboutQinMsg msg) {
        if (msg.type == 7) keys.incrementAndGet();
    }

    @After
    public void offTheBus() {
        EventBus.getDefault().unregister(this);
    }

    /** Waits for the organ's key to reach the screen's queue, then lets the screen take it. */
    private void delivered(int count) {
        // Once the count is reached, the screen's delivery is already queued, so the next advance
        // runs it at the current clock.
        waitUntil(() -> keys.get() >= count);
    }

    /**
     * The size of organ.sent() when play started, so the first test can tell the start's messages
     * from the sound file's.
     */
    private int soundFileSent;

    /** Opens the score with the organ plugged in and lets its sound file reach the organ. */
    private TanZouActivity openWithOrgan() {
        // Attached before the screen opens; the no-organ test shows the screen without it.
        attachOrgan();
        TanZouActivity activity = open(601, "C大调音阶");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("请耐心等待")); // while the sound set goes over
        organ.sendSystemExclusive(new byte[0]); // the organ reports its update done
        // The update is over only when the organ has been sent the message looked for and the flag
        // is set in preferences, and startPlaying must come after both.
        waitUntil(() -> organ.sent().stream().anyMatch(m -> m.toString().contains("F0 7D 04 F7")));
        waitUntil(() -> !organ.sent().isEmpty() && PrefsHelper.getBoolean("cache_key_qin_is_update", false));
        return activity;
    }

    /** Starts the play; from here frames come with the clock as the test moves it, not on their own. */
    private TanZouActivity startPlaying(TanZouActivity activity) {
        // Registered before the click so the counter sees every key of the play.
        EventBus.getDefault().register(this);
        // With frames paused, they come only as advance moves the clock, so drawing keeps time
        // with the notes.
        ShadowChoreographer.setPaused(true);
        soundFileSent = organ.sent().size();
        click(activity, R.id.img_start_yanzou);
        return activity;
    }

    private TanZouActivity openAndStart() {
        return startPlaying(openWithOrgan());
    }

    /** Plays one note per beat from the second bar on (after the count-in), each held 0.4 s. */
    private void play(int[] notes) {
        // Skips the count-in bar: four beats of 500 ms at 120 bpm.
        advance(2000);
        for (int note : notes) {
            int heard = keys.get();
            // Press, hold 400, release, rest 100 gives 500 ms per note, one beat. So the eighth
            // note is pressed at 2000 + 7 × 500 = 5500 ms.
            organ.press(0, note, 100);
            // Delivered before the clock moves, so the press is timed now and not 400 ms late.
            delivered(heard + 1);
            advance(400);
            organ.release(0, note, 0);
            delivered(heard + 2);
            advance(100);
        }
    }

    private JsonObject result() {
        // Lets the last beat and the play's end pass before waiting for the upload; the last
        // upload is taken in case there are several.
        advance(1500);
        waitUntil(() -> !server.results().isEmpty());
        List<JsonObject> results = server.results();
        return results.get(results.size() - 1);
    }

    @Test
    public void playTheScoreOnTheOrganAndUploadTheResult() {
        TanZouActivity activity = openAndStart();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/files/sounds/B00_piano.syx")));

        play(SCALE);
        // after the sound file, starting sent the play's opening message to the organ
        assertTrue(organ.sent().size() > soundFileSent);

        JsonObject result = result();
        // 8 of 8 right gives a point of 100.
        assertEquals(14, result.get("type").getAsInt());
        assertEquals(1, result.get("sptrain_id").getAsInt());
        assertEquals(8, result.get("total_num").getAsInt());
        assertEquals(8, result.get("right_num").getAsInt());
        assertEquals(100, result.get("point").getAsInt());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wrongNotesScoreLowerAndShowAsErrors() {
        TanZouActivity activity = openAndStart();
        // The first four notes match SCALE, and the last four (66, 68, 70, 71 against 67, 69, 71,
        // 72) each miss by one. So 4 of 8 are right, and 4 of 8 gives a point of 50.
        play(new int[] {60, 62, 64, 65, 66, 68, 70, 71});

        JsonObject result = result();
        assertEquals(4, result.get("right_num").getAsInt());
        assertEquals(50, result.get("point").getAsInt());
        RelativeLayout rl = activity.findViewById(R.id.rl);
        int marks = 0;
        for (int i = 0; i < rl.getChildCount(); i++) {
            // Any child of the score layout that carries a tag is counted as an error mark.
            if (rl.getChildAt(i).getTag() != null) marks++;
        }
        assertTrue("error marks on the score", marks > 0);
    }

    /** As the pupil taps a bar of the score (in view pixels: the page is 1080 wide on a 320 px screen). */
    private static void tapBar(TanZouActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at the point, with down and event time both now, stands for the pupil's
        // tap on the list.
        activity.findViewById(R.id.recyclerView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aSegmentPlaysAndScoresOnlyItsBars() {
        TanZouActivity activity = openWithOrgan();
        // 分段 on its first use: nothing is chosen yet, so 止 and 演奏 ask for the bars
        click(activity, R.id.tv_fenduan);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fenduan).getVisibility());
        click(activity, R.id.tv_end);
        waitForToast("请先选择开始小节");
        click(activity, R.id.img_start_yanzou);
        waitForToast("请选择开始或结束小节");
        // the second bar of notes (G A B C) as both start and end
        tapBar(activity, 250, 80);
        click(activity, R.id.tv_start);
        // The same bar tapped again before 止 makes the segment one bar long, with start and end
        // both 2.
        tapBar(activity, 250, 80);
        click(activity, R.id.tv_end);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_end_flag).getVisibility());

        // The segment's play still opens with the count-in, so play's first 2000 ms apply
        // unchanged.
        startPlaying(activity);
        play(new int[] {67, 69, 71, 72});
        JsonObject result = result();
        // Only the segment's four notes count toward total_num.
        assertEquals(4, result.get("total_num").getAsInt());
        assertEquals(4, result.get("right_num").getAsInt());
        assertEquals(2, result.get("segment_start").getAsInt());
        assertEquals(2, result.get("segment_end").getAsInt());
    }

    @Test
    public void withoutAnOrganTheScreenSaysSoAndSendsNoSound() {
        TanZouActivity activity = open(601, "C大调音阶");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        // Without attachOrgan the screen shows the not-connected text and a dialog, and asks the
        // server for no sound file.
        assertTrue(texts(activity).contains("未连接"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("双排键未连接，请确认",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.startsWith("/files/sounds/")));
    }

    @Test
    public void scorePagesOpenFromThePlayScreen() {
        TanZouActivity activity = open(601, "C大调音阶");
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        click(activity, R.id.tv_yuepu);
        Intent pages = nextStarted(activity);
        assertEquals(YuePuActivity.class.getName(), pages.getComponent().getClassName());

        YuePuActivity yuePu = start(YuePuActivity.class, pages);
        assertEquals(1, ((RecyclerView) yuePu.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        RecyclerView list = yuePu.findViewById(R.id.recyclerView);
        waitUntil(() -> {
            // Each poll moves the clock 50 ms so the page image's load can finish.
            advance(50);
            return list.getChildCount() == 1 && ((ImageView) list.getChildAt(0)).getDrawable() != null;
        });
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/files/scores/page.png")));
    }

    @Test
    public void theTeachersSignOffIsDrawnOverTheScore() {
        TanZouActivity activity = open(601, "C大调音阶");
        RelativeLayout rl = activity.findViewById(R.id.rl);
        waitUntil(() -> {
            advance(100);
            // Polls in 100 ms steps until all five sign-off views are over the score.
            return count(rl, DrawCustomView.class) == 5;
        });
        // The sign-off is fetched by mobile and score id.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/signs/13800000001/601.plist")));
        // the oval, the wave (mark 9) and the hairpin (mark 22) as the teacher's editor draws them
        List<View> marks = new ArrayList<>();
        for (int i = 0; i < rl.getChildCount(); i++) {
            if (rl.getChildAt(i) instanceof DrawCustomView) marks.add(rl.getChildAt(i));
        }
        // Indexes follow the order the marks were added to rl. Each mark is checked by the single
        // paint call of its own kind and by none of the other kind.
        ShadowCanvas oval = drawn(marks.get(0)), wave = drawn(marks.get(1)), hairpin = drawn(marks.get(3));
        assertEquals(1, oval.getOvalPaintHistoryCount());
        assertEquals(0, oval.getLinePaintHistoryCount());
        assertEquals(1, wave.getPathPaintHistoryCount());
        assertEquals(0, wave.getRectPaintHistoryCount());
        assertEquals(1, hairpin.getPathPaintHistoryCount());
        assertEquals(0, hairpin.getRoundRectPaintHistoryCount());

        // the audio mark: a plain ImageView added over the score, which plays the recording
        View audio = null;
        for (int i = 0; i < rl.getChildCount(); i++) {
            View child = rl.getChildAt(i);
            // The exact class match excludes ImageView subclasses, and the last plain clickable
            // ImageView wins.
            if (child.getClass() == ImageView.class && child.hasOnClickListeners()) audio = child;
        }
        String audioUrl = server.baseUrl() + "files/signs/sign_audio.wav";
        // Registers the recording with ShadowMediaPlayer as 500 ms long with no preparation delay,
        // so the idle below prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(audioUrl)), new ShadowMediaPlayer.MediaInfo(500, 0));
        audio.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the player started: its prepared listener set the icon's animation going
        assertTrue(((AnimationDrawable) audio.getBackground()).isRunning());

        // the video mark opens the fingering video
        View video = null;
        for (int i = 0; i < rl.getChildCount(); i++) {
            // The video mark is the last clickable DrawCustomView.
            if (rl.getChildAt(i) instanceof DrawCustomView && rl.getChildAt(i).hasOnClickListeners()) video = rl.getChildAt(i);
        }
        video.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(server.baseUrl() + "files/signs/sign_video.mp4", intent.getStringExtra("url"));
        PlayZhiFaVideoActivity player2 = start(PlayZhiFaVideoActivity.class, intent);
        assertEquals(intent.getStringExtra("url"),
                shadowOf((VideoView) player2.findViewById(R.id.video_view)).getVideoURIString());
    }

    private static int count(ViewGroup group, Class<?> type) {
        int n = 0;
        // Counts direct children only, so views nested inside a child are not seen.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) n++;
        }
        return n;
    }
}
