/*
 * Plays the challenge flow through its screens: the level list, a level's map, the sub-level page
 * and the question screen. Answers are given by tapping option rows, and the play question uses
 * the organ from the support class. An instance counter of key messages from the EventBus lets
 * `play` wait until each press and release has been seen before the looper clock moves on. Open
 * sub-levels are read from the map's clickable icons, so unlocks are checked on the screen itself.
 * After each test the instance leaves the bus and the choreographer is resumed, because `play`
 * changes both.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.AnswerYLCGQuestionActivity;
import com.veldalix.musicroom.ui.activity.MyPackageActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.activity.YLCGActivity;
import com.veldalix.musicroom.ui.activity.YLCGBigLevelActivity;
import com.veldalix.musicroom.ui.activity.YLCGSmallLevelActivity;
import com.veldalix.musicroom.utlis.BgMusicPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Music challenge (音乐闯关): the level list, a level's map, a sub-level and its questions. Level 1's
 * sub-level 101 (2 lives): listen and choose (B), choose by the picture (A), play C D E F on the
 * organ; its reward is 小提琴. Sub-level 102 opens once 101 is passed; 小红 passed it before.
 */
@RunWith(RobolectricTestRunner.class)
// The mini-score screen times played notes by System.currentTimeMillis(): instrumented, its calls
// read the looper's clock, which the test moves.
@Config(instrumentedPackages = "com.veldalix.musicroom.ui.fragment")
public class ChallengeTest extends AppTestSupport {

    /**
     * Every source gets 300 ms with no preparation delay, so the question and answer clips
     * complete within the `advance` calls below.
     */
    @Before
    public void sounds() {
        // the question sounds and the answer sounds are short clips to the player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // The player is a static singleton that outlives a single test, so it is released before
        // each test, and the path and playing state checked below come from this run.
        BgMusicPlayer.getInstance().release();
    }

    @After
    public void offTheBus() {
        // The default bus is static, so a registration left behind would keep counting keys in
        // later tests.
        EventBus.getDefault().unregister(this);
        // `play` pauses the choreographer; a test that fails in the middle of `play` would
        // otherwise leave it paused for the next test.
        ShadowChoreographer.setPaused(false);
    }

    private static void advance(long millis) {
        // Steps of 10 ms let timers that fall due along the way run in order.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The level list, as the after-class hub opens it. */
    private static YLCGActivity levels() {
        YLCGActivity levels = start(YLCGActivity.class, new Intent());
        RecyclerView cards = levels.findViewById(R.id.recyclerView);
        // Two cards means both levels are bound, so clicks on either card reach a real item.
        waitUntil(() -> cards.getChildCount() == 2);
        return levels;
    }

    /** The map of the level at position, with its sub-level icons. */
    private static YLCGBigLevelActivity map(YLCGActivity levels, int position, int icons) {
        ((RecyclerView) levels.findViewById(R.id.recyclerView)).getChildAt(position).performClick();
        // The body's one other child plus the icons must all be present before the map is used.
        YLCGBigLevelActivity map = start(YLCGBigLevelActivity.class, nextStarted(levels));
        RelativeLayout body = map.findViewById(R.id.rl_body);
        waitUntil(() -> body.getChildCount() == 1 + icons);
        return map;
    }

    /** The map's icons that open their sub-level, left to right. */
    private static List<View> openIcons(YLCGBigLevelActivity map) {
        RelativeLayout body = map.findViewById(R.id.rl_body);
        List<View> open = new ArrayList<>();
        // Child 0 is the body's other child, so the search starts at 1; only icons with a click
        // listener count as open.
        for (int i = 1; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).hasOnClickListeners()) open.add(body.getChildAt(i));
        }
        // Icons are sorted by left margin, so index 0 is the leftmost open sub-level whatever the
        // order of the children.
        open.sort(Comparator.comparingInt(v -> ((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin));
        return open;
    }

    /**
     * Kept so a test can check that this page finishes together with the questions.
     */
    private YLCGSmallLevelActivity sublevel;

    /** Opens the icon's sub-level and starts its questions. */
    private AnswerYLCGQuestionActivity questions(YLCGBigLevelActivity map, View icon) {
        icon.performClick();
        sublevel = start(YLCGSmallLevelActivity.class, nextStarted(map));
        // `tv_num` starting with "共" marks the sub-level's details as loaded before start is
        // tapped.
        waitUntil(() -> text(sublevel, R.id.tv_num).startsWith("共"));
        click(sublevel, R.id.img_start);
        return start(AnswerYLCGQuestionActivity.class, nextStarted(sublevel));
    }

    /** Waits for question number of the run to show, then taps its option (A = 0). */
    private static void choose(AnswerYLCGQuestionActivity answer, String number, int option) {
        RecyclerView options = answer.findViewById(R.id.recyclerView);
        // Waiting for the number as well as the four options keeps the tap from landing on the
        // previous question's rows.
        waitUntil(() -> text(answer, R.id.tv_question_no).equals(number) && options.getChildCount() == 4);
        options.getChildAt(option).performClick();
        // Runs the answer's work, such as the life update and the next-question timer, before the
        // caller moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Atomic because the count rises on the organ's thread and is read by the test thread.
     */
    private final AtomicInteger keys = new AtomicInteger();

    /** Told on the organ's thread, after the screen's delivery is queued on the main looper. */
    @Subscribe
    public void onKey(AboutQinMsg msg) {
        // `play` expects two counted messages per note: one when the key is pressed and one when
        // it is released.
        if (msg.type == 7) keys.incrementAndGet();
    }

    /** Starts the mini score and plays one note a beat after the count-in, each held 0.35 s. */
    private void play(FrameLayout miniScore, int[] notes) {
        // Registration comes before the first key, so no message is missed.
        EventBus.getDefault().register(this);
        ShadowChoreographer.setPaused(true);
        miniScore.findViewById(R.id.img_begin).performClick();
        // 2100 ms covers the count-in before the first note is due.
        advance(2100);
        // Each note takes 350 ms held plus 150 ms gap, 500 ms in all, so the notes fall one beat
        // apart.
        for (int note : notes) {
            int heard = keys.get();
            organ.press(0, note, 100);
            waitUntil(() -> keys.get() > heard);
            advance(350);
            organ.release(0, note, 0);
            waitUntil(() -> keys.get() > heard + 1);
            advance(150);
        }
        // Lets the last note's release and the scoring that follows run before frames resume.
        advance(200);
        ShadowChoreographer.setPaused(false);
    }

    private JsonObject lastResult() {
        // There is no waiting here, so callers call it only after the end dialog has appeared.
        List<JsonObject> results = server.results();
        return results.get(results.size() - 1);
    }

    @Test
    public void answerPlayAndPassASublevelForItsReward() {
        login("13800000001", "123456");
        // The organ is attached before the question screen opens, so the play question finds it
        // later.
        attachOrgan();
        YLCGActivity levels = levels();
        // level 2 waits for level 1: its card shows the lock and opens nothing
        RecyclerView cards = levels.findViewById(R.id.recyclerView);
        // The first card's lock is not visible, while the second card shows its lock.
        assertNotEquals(View.VISIBLE, cards.getChildAt(0).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.img_lock).getVisibility());
        cards.getChildAt(1).performClick();
        assertNull(nextStarted(levels));
        YLCGBigLevelActivity map = map(levels, 0, 2);
        // Only sub-level 101 is open, since 102 needs 101 to be passed first.
        assertEquals(1, openIcons(map).size());

        AnswerYLCGQuestionActivity answer = questions(map, openIcons(map).get(0));
        // listen and choose: the question's sound plays
        assertEquals("听一听，这是什么乐器？", text(answer, R.id.tv_question_name));
        assertEquals(server.baseUrl() + "files/ylcg/q_listen.wav", BgMusicPlayer.getInstance().getCurrentPath());
        assertTrue(BgMusicPlayer.getInstance().isPlaying());
        // Option 1 is B, the right answer to the listening question.
        choose(answer, "第1/3题", 1);
        advance(1000);
        // a wrong answer costs a life: the last life card goes grey
        choose(answer, "第2/3题", 1);
        RecyclerView lives = answer.findViewById(R.id.rv_life);
        // The drawable is matched by its resource id, because the life card is only swapped to the
        // grey image.
        waitUntil(() -> shadowOf(((ImageView) lives.getChildAt(1)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_die_num);
        advance(1000);

        // play the mini score on the organ: all four notes right, the target is 60
        waitUntil(() -> text(answer, R.id.tv_question_no).equals("第3/3题"));
        FrameLayout miniScore = answer.findViewById(R.id.frameLayout);
        // The mini score fills its list after the question loads, so both the view and its adapter
        // must exist before play starts.
        waitUntil(() -> miniScore.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) miniScore.findViewById(R.id.recyclerView)).getAdapter() != null);
        play(miniScore, new int[] {60, 62, 64, 65});
        Dialog score = ShadowDialog.getLatestDialog();
        // All four notes were hit on time, so the play question scores 100% against its target of
        // 60.
        assertEquals("100%", ((TextView) score.findViewById(R.id.tv_point)).getText().toString());
        score.findViewById(R.id.img_sure).performClick();
        advance(500);

        waitUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("挑战成功"));
        Dialog end = ShadowDialog.getLatestDialog();
        // 2 of 3 right is 66.7%, shown and uploaded rounded to 67.
        assertEquals("2/3", ((TextView) end.findViewById(R.id.tv_right_num)).getText().toString());
        assertEquals("67%", ((TextView) end.findViewById(R.id.tv_zhengquelv)).getText().toString());
        assertEquals("+20", ((TextView) end.findViewById(R.id.tv__reward_point)).getText().toString());
        assertEquals("小提琴", ((TextView) end.findViewById(R.id.tv_b_name)).getText().toString());
        JsonObject result = lastResult();
        assertEquals(101, result.get("sublevel_id").getAsInt());
        assertEquals(1, result.get("result").getAsInt());
        assertEquals(67, result.get("point").getAsInt());
        // Each pair is a question id with 1 for right and 0 for wrong, in question order; the
        // second question is the wrong one.
        assertEquals("[(1011,1),(1012,0),(1013,1)]", result.get("test_list").getAsString());

        // the reward is in the backpack, and the next sub-level is open
        end.findViewById(R.id.tv_beibao).performClick();
        // The backpack is started from the answer screen, which is where the end dialog lives.
        MyPackageActivity backpack = start(MyPackageActivity.class, nextStarted(answer));
        waitUntil(() -> texts(backpack).contains("小提琴\nx1"));
        // A fresh list and map are opened, so the count comes from the server after the pass.
        assertEquals(2, openIcons(map(levels(), 0, 2)).size());
    }

    @Test
    public void runningOutOfLivesFailsTheSublevel() {
        login("13800000001", "123456");
        YLCGBigLevelActivity map = map(levels(), 0, 2);
        AnswerYLCGQuestionActivity answer = questions(map, openIcons(map).get(0));
        // Option 0 is wrong on the first question and option 1 on the second, so both lives are
        // gone after two answers.
        choose(answer, "第1/3题", 0);
        advance(1000);
        choose(answer, "第2/3题", 1);
        advance(1000);

        waitUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("挑战失败"));
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("0/3", ((TextView) end.findViewById(R.id.tv_right_num)).getText().toString());
        JsonObject result = lastResult();
        assertEquals(0, result.get("result").getAsInt());
        // Only the two answered questions are counted as finished; the third is never shown.
        assertEquals(2, result.get("finish_num").getAsInt());
        // 返回地图 closes the questions and the sub-level: the map is shown again
        end.findViewById(R.id.ic_fanhui).performClick();
        // The questions and the sub-level are both finishing, while the map stays open.
        assertTrue(answer.isFinishing() && sublevel.isFinishing() && !map.isFinishing());
        // not passed: sub-level 102 stays locked
        assertEquals(1, openIcons(map(levels(), 0, 2)).size());
    }

    @Test
    public void aPlayQuestionNeedsTheOrgan() {
        login("13800000002", "abc12345");
        YLCGBigLevelActivity map = map(levels(), 0, 2);
        // This account has already passed 101, so two icons are open and index 1 is 102, whose
        // question is a play question.
        AnswerYLCGQuestionActivity answer = questions(map, openIcons(map).get(1));
        waitUntil(() -> text(answer, R.id.tv_name).equals("C大调音阶"));
        assertEquals("60", text(answer, R.id.tv_need_score));
        View begin = answer.findViewById(R.id.ll_yanzou).findViewById(R.id.img_begin);

        // The organ is not attached yet, so the tap only shows the toast.
        begin.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("双排键未连接",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertNull(nextStarted(answer));

        attachOrgan();
        begin.performClick();
        // With the organ attached, the same tap starts the play screen with the question's score
        // and target.
        Intent play = nextStarted(answer);
        assertEquals(TanZouActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("playType", -1));
        assertEquals(601, play.getIntExtra("score_id", -1));
        assertEquals(60, play.getIntExtra("targetPoint", -1));
        assertEquals("111", play.getStringExtra("keyboardYLCG"));
    }
}
