/*
 * Robolectric tests drive the harmony screens against the inherited fake `server` and virtual
 * `organ`: the group list leads to a harmony's score list, then to the play screen, its
 * accompaniment dialog and its transpose picker. Each step clicks a view, reads the Intent the
 * screen started, asserts its extras and then starts that screen by hand. Playing is timed by
 * stepping the main looper in 10 ms slices. Each key press and release is paired with an
 * `AboutQinMsg` of type 7 counted in `keys`, so the test moves time on only after the screen has
 * reacted. The test registers on the default EventBus only just before playing, and `offTheBus`
 * unregisters it after every test so it is never left subscribed.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.ChuangBianActivity;
import com.veldalix.musicroom.ui.activity.HarmonyScoreListActivity;
import com.veldalix.musicroom.ui.activity.LoginActivity;
import com.veldalix.musicroom.ui.activity.TanZouHarmonyActivity;
import com.veldalix.musicroom.ui.activity.ZhuanDiaoActivity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Harmony (和声): group → harmony → score → TanZouHarmonyActivity with accompaniments for parts A
 * and B, played on the virtual organ; and its transpose picker (转调). Score 701 (欢乐颂（C调）): a
 * count-in bar, then E E F G | G F E D in quarters at 120 bpm; 702 and 703 are its G and F versions.
 */
@RunWith(RobolectricTestRunner.class)
// The screen times played notes by System.currentTimeMillis(): instrumented, it reads the looper's clock.
@Config(instrumentedPackages = "com.veldalix.musicroom.ui.activity")
public class HarmonyTest extends AppTestSupport {
    /**
     * The score's eight notes as MIDI note numbers, where 60 is middle C: 64 64 65 67 67 65 64 62
     * are the E E F G G F E D of the class comment.
     */
    private static final int[] ODE = {64, 64, 65, 67, 67, 65, 64, 62};

    /** As HarmonyScoreListActivity opens a score. */
    private static Intent playIntent(int scoreId) {
        // "score_id" is the extra the play screen reads; the first test shows the score list
        // putting 701 under this key.
        return new Intent(RuntimeEnvironment.getApplication(), TanZouHarmonyActivity.class).putExtra("score_id", scoreId);
    }

    /**
     * Steps in 10 ms slices rather than one long idle, so that timers and frames run in order at
     * each step, as on a device. A span that is not a multiple of 10 rounds up: 25 runs three
     * steps, 30 ms.
     */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Taps the row at this position of the list, once it is laid out. */
    private static void clickRow(RecyclerView list, int position) {
        // A row has no view holder until the list lays it out, so each poll first lets 20 ms pass
        // for layout to run.
        waitUntil(() -> {
            advance(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Looked up again here: the wait has just shown the holder is not null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, such as starting a screen, before the caller reads
        // nextStarted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares whole paths, query string included, so the asserted parameters must be in the order
     * the app sends them.
     */
    private boolean requested(String path) {
        return server.requests().stream().anyMatch(r -> r.path.equals(path));
    }

    /**
     * The page list gets its adapter only once the score's info has arrived, which makes a
     * non-null adapter the sign that loading is done.
     */
    private static boolean loaded(TanZouHarmonyActivity play) {
        return ((RecyclerView) play.findViewById(R.id.recyclerView)).getAdapter() != null;
    }

    /**
     * Counts type-7 messages from the play screen. `play` expects one after each press and a
     * second after its release.
     */
    private final AtomicInteger keys = new AtomicInteger();

    @Subscribe
    public void onKey(AboutQinMsg msg) {
        if (msg.type == 7) keys.incrementAndGet();
    }

    @After
    public void offTheBus() {
        // Also runs after tests that never registered.
        EventBus.getDefault().unregister(this);
    }

    /** Plays one note per beat from the bar after the count-in, each held 0.4 s. */
    private void play(int[] notes) {
        // 2000 ms is the count-in bar: four beats of 500 ms at 120 bpm.
        advance(2000);
        for (int note : notes) {
            // Read before pressing, so the waits below measure only this note's press (+1) and
            // release (+2).
            int heard = keys.get();
            organ.press(0, note, 100);
            waitUntil(() -> keys.get() >= heard + 1);
            // 400 ms held plus 100 ms after the release gives each note the 500 ms of one beat.
            advance(400);
            organ.release(0, note, 0);
            waitUntil(() -> keys.get() >= heard + 2);
            advance(100);
        }
    }

    @Test
    public void pickAHarmonyScoreAndPlayItWithAccompaniment() {
        // The score list sends a pupil who is not logged in to the login screen, as the second
        // test shows, so this test logs in first.
        login("13800000001", "123456");
        ChuangBianActivity groups = start(ChuangBianActivity.class, new Intent());
        waitUntil(() -> texts(groups).contains("属七和弦"));
        // `texts` joins the screen's texts with newlines: the group names, then the harmony names
        // of the first group.
        assertTrue(texts(groups).contains("C\nG\n大三和弦\n属七和弦\n"));

        // Row 0 of the right-hand list is the harmony with id 1, which the next Intent carries as
        // "harmony_id".
        clickRow(groups.findViewById(R.id.rv_right), 0);
        Intent toScores = nextStarted(groups);
        assertEquals(1, toScores.getIntExtra("harmony_id", 0));
        HarmonyScoreListActivity scores = start(HarmonyScoreListActivity.class, toScores);
        waitUntil(() -> texts(scores).contains("小星星（C调）"));
        // Begins with the list's title and then the first score's name, composer, arranger and
        // level.
        assertTrue(texts(scores).startsWith("C大三和弦\n欢乐颂（C调）\n作曲：贝多芬\n编曲：音乐教室\n难度：1级\n"));

        clickRow(scores.findViewById(R.id.recyclerView), 0);
        Intent toPlay = nextStarted(scores);
        assertEquals(TanZouHarmonyActivity.class.getName(), toPlay.getComponent().getClassName());
        assertEquals(701, toPlay.getIntExtra("score_id", 0));

        // The organ is attached before the play screen starts, so the screen finds it while it is
        // being created.
        attachOrgan();
        TanZouHarmonyActivity play = start(TanZouHarmonyActivity.class, toPlay);
        waitUntil(() -> loaded(play));
        // On first load neither part has an accompaniment, so both ids are 0.
        assertTrue(requested("/student/v1/accompany_score_info?a_accompany_id=0&b_accompany_id=0&score_id=701"));
        organ.sendSystemExclusive(new byte[0]); // the organ reports its update done
        // The waited message must appear among those the screen sent to the organ.
        waitUntil(() -> organ.sent().stream().anyMatch(m -> m.toString().contains("F0 7D 04 F7")));
        // The flag's default is false, so the wait keeps polling until the screen has stored true.
        waitUntil(() -> PrefsHelper.getBoolean("cache_key_qin_is_update", false));

        // part B: the second accompaniment (长音); the score comes again with it
        RecyclerView.Adapter<?> pages = ((RecyclerView) play.findViewById(R.id.recyclerView)).getAdapter();
        // The B button opens a dialog listing accompaniments. Picking row 1 and confirming makes
        // the screen fetch the score again with the new ids, and a new adapter replaces `pages`.
        click(play, R.id.img_b);
        Dialog accompany = ShadowDialog.getLatestDialog();
        clickRow(accompany.findViewById(R.id.recyclerView_b), 1);
        accompany.findViewById(R.id.img_sure).performClick();
        waitUntil(() -> ((RecyclerView) play.findViewById(R.id.recyclerView)).getAdapter() != pages);
        // After the choice the request carries 11 for part A and 22 for part B.
        assertTrue(requested("/student/v1/accompany_score_info?a_accompany_id=11&b_accompany_id=22&score_id=701"));

        // Registered only now, so setup traffic adds nothing to `keys`.
        EventBus.getDefault().register(this);
        // While the choreographer is paused, frame callbacks run only as the looper clock moves,
        // which ties drawing to `advance`.
        ShadowChoreographer.setPaused(true);
        click(play, R.id.img_start_yanzou);
        play(ODE);

        // After the last note, 1500 ms lets the score end so the screen posts its result.
        advance(1500);
        waitUntil(() -> !server.results().isEmpty());
        List<JsonObject> results = server.results();
        // The last posted result is the one from this play.
        JsonObject result = results.get(results.size() - 1);
        assertEquals(701, result.get("score_id").getAsInt());
        assertEquals(0, result.get("type").getAsInt());
        // All 8 notes were played right, which gives the full 100 points and type 0.
        assertEquals(8, result.get("total_num").getAsInt());
        assertEquals(8, result.get("right_num").getAsInt());
        assertEquals(100, result.get("point").getAsInt());
        // The result dialog is ready once its coin view can be found.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin) != null);
    }

    /** The list is open to all, but a pupil who has not logged in is sent to log in. */
    @Test
    public void aPupilNotLoggedInIsSentToLogIn() {
        // No login has happened here, so there is no session. The extras are those the score list
        // is opened with.
        HarmonyScoreListActivity scores = start(HarmonyScoreListActivity.class, new Intent()
                .putExtra("harmony_id", 1).putExtra("name", "C大三和弦"));
        waitUntil(() -> texts(scores).contains("欢乐颂（C调）"));

        clickRow(scores.findViewById(R.id.recyclerView), 0);
        // Tapping a score goes to the login screen instead of the play screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(scores).getComponent().getClassName());
    }

    @Test
    public void transposeReopensThePlayScreenOnTheChosenKey() {
        login("13800000001", "123456");
        // Built with a controller rather than `start`, so that a new Intent can be delivered to
        // this same instance later.
        ActivityController<TanZouHarmonyActivity> controller =
                Robolectric.buildActivity(TanZouHarmonyActivity.class, playIntent(701)).setup();
        TanZouHarmonyActivity play = controller.get();
        waitUntil(() -> loaded(play));

        click(play, R.id.tv_zhuandiao);
        Intent toKeys = nextStarted(play);
        assertEquals(ZhuanDiaoActivity.class.getName(), toKeys.getComponent().getClassName());
        ZhuanDiaoActivity keys = start(ZhuanDiaoActivity.class, toKeys);
        // The picker lists the C, G and F versions; waiting for F, the last one, means all have
        // loaded.
        waitUntil(() -> texts(keys).contains("欢乐颂（F调）"));
        assertTrue(texts(keys).contains("选择转调曲目\n欢乐颂（C调）\n作曲：贝多芬\n编曲：音乐教室\n欢乐颂（G调）\n"));
        RecyclerView list = keys.findViewById(R.id.recyclerView);
        // The tick marks the key now playing, row 0 (C).
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_gou).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_gou).getVisibility());

        // Row 1 is the G version, score 702.
        clickRow(list, 1);
        Intent back = nextStarted(keys);
        assertEquals(TanZouHarmonyActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(702, back.getIntExtra("score_id", 0));
        // The picker finishes itself once it has started the play screen.
        assertTrue(keys.isFinishing());

        // singleTask: the open play screen takes the intent and loads the G version, accompaniments reset
        controller.newIntent(back);
        // Both accompaniment ids are back to 0 for the new score.
        waitUntil(() -> requested("/student/v1/accompany_score_info?a_accompany_id=0&b_accompany_id=0&score_id=702"));
        // The page image is fetched after the score info, so each poll advances 20 ms to let that
        // load go on.
        waitUntil(() -> {
            advance(20);
            return requested("/files/scores/harmony_g.png");
        });
    }

    /** A score in one key only offers no transposing. */
    @Test
    public void aScoreInOneKeyOffersNoTransposing() {
        login("13800000001", "123456");
        // Score 711 exists in one key only.
        TanZouHarmonyActivity play = start(TanZouHarmonyActivity.class, playIntent(711));
        waitUntil(() -> loaded(play));
        // GONE rather than INVISIBLE, so the transpose label takes no space.
        assertEquals(View.GONE, play.findViewById(R.id.tv_zhuandiao).getVisibility());
    }
}
