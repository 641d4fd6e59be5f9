/*
 * Drives the level map and the game screen through Robolectric against the support class's test
 * server, then checks the uploaded result and the dialogs the game shows. Each test opens the map,
 * which returns only once both levels are bound and a fresh points-setting request has been seen.
 * `play` then taps a level, starts the game from the captured intent and moves the clock past the
 * opening audio. Taps go to the picture as down/up pairs, and the main looper is idled so that
 * scores and overlays are updated before the asserts. Time moves only through `advance`, in 10 ms
 * steps, so timers and sound completions fire in order.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.ui.activity.BKPBigLevelActivity;
import com.veldalix.musicroom.ui.activity.BKPGameActivity;
import com.veldalix.musicroom.ui.view.CircleMaskDrawable;
import com.veldalix.musicroom.ui.view.DrawCustomView2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * BKP (不靠谱): the level map, then the round of level 1: a 5 s round with two targets hidden on
 * its picture, at (70, 70) and (230, 330); plus 10 and minus 5 points, 20 in all.
 */
@RunWith(RobolectricTestRunner.class)
public class BkpTest extends AppTestSupport {

    /**
     * Runs before every test, so the duration rule is in place before login or any screen creates
     * a media player.
     */
    @Before
    public void pupil() {
        // the music lasts a minute (it loops), every other sound the game plays 100 ms
        DataSource music = DataSource.toDataSource(server.baseUrl() + "files/bkp/bgm.mp3");
        // Each source is compared with the music's `DataSource`, so only the bgm file gets 60000
        // ms and any other file gets 100 ms; the second argument, 0, is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(music) ? 60000 : 100, 0));
        // Both tests run as this account, so its stars and unlocks are what the map reads back.
        login("13800000001", "123456");
    }

    @Test
    public void findTheTargetsScoreAndUnlockTheNextLevel() {
        BKPBigLevelActivity map = openMap();
        // Index 1 is the second card, so this tap tries the level after level 1.
        level(map, 1).performClick(); // locked until level 1 has three stars
        assertEquals("前一关达到三颗星才能解锁呦～", dialogText(R.id.tv_content));
        // A null here means the locked card started no activity and only showed the dialog.
        assertNull(nextStarted(map));

        // Index 0 is level 1; `play` also checks that its intent carries 10 and 5 as the points.
        BKPGameActivity game = play(map, 0);
        ViewGroup picture = game.findViewById(R.id.rl_game);
        // (70, 70) is the first target, so the score goes from 0 to 10.
        tap(game, 70, 70);
        assertEquals("得分 10", text(game, R.id.tv_point));
        // Each found target adds one `GifImageView` child to the picture, so exactly one is
        // present after the first hit.
        assertEquals(1, count(picture, GifImageView.class));
        tap(game, 300, 20); // nothing there: minus 5, and the mark shows
        assertEquals("得分 5", text(game, R.id.tv_point));
        // The wrong tap's mark is added as a `DrawCustomView2` child of the same picture.
        assertEquals(1, count(picture, DrawCustomView2.class));
        tap(game, 230, 330); // the last target: the round, and the level, end at once

        // The result is only read after the last target is tapped, so it is the newest upload from
        // this round.
        JsonObject result = lastResult();
        assertEquals(1, result.get("bkp_level_id").getAsInt());
        // 15 = 10 for the first hit, minus 5 for the miss, plus 10 for the second hit; 20 is the
        // two targets at 10 each.
        assertEquals(15, result.get("point").getAsInt());
        assertEquals(20, result.get("bkp_total_score").getAsInt());
        assertEquals(2, result.get("right_num").getAsInt());
        assertEquals(2, result.get("total_num").getAsInt());
        assertEquals(1, result.get("wrong_num").getAsInt());
        // All targets were found, so the one wrong tap still leaves three stars.
        assertEquals(3, result.get("star_num").getAsInt());
        // The lock dialog from earlier may still be the latest, so the wait requires a dialog that
        // has the coin field before reading from it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin) != null);
        assertEquals("+3", dialogText(R.id.tv_coin));
        assertEquals("正确 X2", dialogText(R.id.tv_right_num));
        assertEquals("错误 X1", dialogText(R.id.tv_error_num));
        assertEquals("漏找 X0", dialogText(R.id.tv_miss_num));

        // three stars: level 2 is open, its stars show and it starts
        BKPBigLevelActivity again = openMap();
        // On a freshly opened map, `img1` on the second card is visible only after level 1 has
        // three stars; the other test expects it GONE with two stars.
        assertEquals(View.VISIBLE, level(again, 1).findViewById(R.id.img1).getVisibility());
        level(again, 1).performClick();
        Intent next = nextStarted(again);
        assertEquals(BKPGameActivity.class.getName(), next.getComponent().getClassName());
        // The position extra is the card's index, 1, not the level id.
        assertEquals(1, next.getIntExtra("position", -1));
    }

    /** Time up with a target left: it shows through the mask, is counted missed, and 2 stars keep level 2 shut. */
    @Test
    public void theTimeRunsOutWithATargetLeft() {
        // Only the first target is found, so one target is left when the time runs out.
        BKPGameActivity game = play(openMap(), 0);
        tap(game, 70, 70);
        View mask = game.findViewById(R.id.rl_mengceng);
        // Each check moves the clock 10 ms, and the loop ends when the mask's background becomes a
        // `CircleMaskDrawable`, that is, once the round has timed out.
        waitUntil(() -> {
            advance(10);
            return mask.getBackground() instanceof CircleMaskDrawable;
        });
        // The seek bar counts down, so progress 0 means the whole round was used.
        assertEquals("time is up", 0, ((SeekBar) game.findViewById(R.id.seekBar)).getProgress());

        JsonObject result = lastResult();
        // 10 = one hit with no wrong taps; one of two targets found yields 2 stars.
        assertEquals(10, result.get("point").getAsInt());
        assertEquals(1, result.get("right_num").getAsInt());
        assertEquals(2, result.get("total_num").getAsInt());
        assertEquals(2, result.get("star_num").getAsInt());
        // The result dialog is waited for by its missed-count field, because an earlier dialog may
        // still be the latest one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_miss_num) != null);
        assertEquals("漏找 X1", dialogText(R.id.tv_miss_num));
        // The map is reopened, so this reads the unlock state after the upload, and with 2 stars
        // the second card stays shut.
        assertEquals(View.GONE, level(openMap(), 1).findViewById(R.id.img1).getVisibility());
    }

    /** The level map, once its levels and the points setting have come. */
    private BKPBigLevelActivity openMap() {
        // Setting requests are counted before the screen starts, so the wait below needs a new
        // request from this map and not one left by an earlier map.
        int settings = requestsOf("/student/v1/bkp/global_setting");
        BKPBigLevelActivity map = start(BKPBigLevelActivity.class, new Intent());
        RecyclerView list = map.findViewById(R.id.recyclerView);
        // Two children means both level cards are bound; the list alone can be ready before the
        // setting reply arrives.
        waitUntil(() -> list.getChildCount() == 2 && requestsOf("/student/v1/bkp/global_setting") > settings);
        // Lets the setting reply reach the cards before the caller clicks them.
        settle();
        return map;
    }

    private static View level(BKPBigLevelActivity map, int index) {
        // Takes the child at this index in layout order, which matches the adapter position only
        // while both cards are on screen.
        return ((RecyclerView) map.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /** Taps the level, starts the game it opens and waits until the round's clock runs. */
    private static BKPGameActivity play(BKPBigLevelActivity map, int index) {
        level(map, index).performClick();
        Intent intent = nextStarted(map);
        // An intent without the extras gives 0 here and fails, so these come from the points
        // setting fetched by `openMap`.
        assertEquals(10, intent.getIntExtra("plus_point", 0));
        assertEquals(5, intent.getIntExtra("minus_point", 0));
        BKPGameActivity game = start(BKPGameActivity.class, intent);
        ImageView picture = game.findViewById(R.id.img_game);
        // The picture's drawable is set before the clock is moved, so the round cannot start
        // counting before the test can tap.
        waitUntil(() -> picture.getDrawable() != null);
        // 600 ms covers the 100 ms clip the media-info rule gives to every sound other than the
        // music.
        advance(600); // the target's audio (100 ms) plays first
        return game;
    }

    private static void tap(BKPGameActivity game, float x, float y) {
        // The events go straight to `rl_game`, so x and y are in that view's own coordinates and
        // match the target positions as given.
        View picture = game.findViewById(R.id.rl_game);
        long now = SystemClock.uptimeMillis();
        // Down and up share one time, so the pair is a zero-length tap at a single point.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the tap posted, such as score text and added marks, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BKPGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at direct children of the group, since the marks and hit views are added straight
     * to the picture.
     */
    private static int count(ViewGroup group, Class<?> type) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) n++;
        }
        return n;
    }

    private int requestsOf(String path) {
        // Matches the whole path exactly, so a path carrying a query or a different prefix is not
        // counted.
        return (int) server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    private JsonObject lastResult() {
        // The clock moves 10 ms per check, because the upload may wait on a timer or a sound in
        // the game.
        waitUntil(() -> {
            advance(10);
            return !server.results().isEmpty();
        });
        List<JsonObject> results = server.results();
        // Returns the newest upload; earlier results stay on the server across maps.
        return results.get(results.size() - 1);
    }

    /** Moves the clock on in 10 ms steps, running what falls due on the way. */
    private static void advance(long millis) {
        // For example, `advance(600)` makes 60 steps of 10 ms, and a length that is not a multiple
        // of 10 rounds up: 15 gives two steps, or 20 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets replies already on their way reach the screen. */
    private static void settle() {
        // The deadline uses the wall clock rather than the looper's clock, so the wait lasts 300
        // ms of real time however the looper is moved.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }
}
