/*
 * Covers the palette flow from the card list to the organ. A card opens the style and instrument
 * picker with its score id, and the picker's confirm opens the play screen with playType 4 and the
 * chosen style's score id. A timed play on the virtual organ then ends in an uploaded result. The
 * second test opens a played card's report and pages through it. Both tests open the palette
 * through openPalette, which keeps its controller in paletteScreen so offTheBus can tear it down.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.ui.activity.MyTSBActivity;
import com.veldalix.musicroom.ui.activity.TSBScoreReportActivity;
import com.veldalix.musicroom.ui.activity.TSBSelectedStyleAndYQActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.adapter.TSBReportAdapter;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * My palette (我的调色板): the pupil's palette scores, played in a style on an instrument, and
 * the report of what was played. Seed: 小星星 (styles 流行, 爵士, 古典; each a one-bar score after
 * the count-in, C C G G at 120 bpm) with earlier plays of seven style and instrument pairs, and
 * 欢乐颂, not played yet.
 */
@RunWith(RobolectricTestRunner.class)
// As in PlayAlongTest: the play screen's System.currentTimeMillis() reads the looper's clock.
@Config(instrumentedPackages = "com.veldalix.musicroom.ui.activity")
public class PaletteTest extends AppTestSupport {

    @Before
    public void login() {
        login("13800000001", "123456");
    }

    /**
     * Set by openPalette and destroyed in offTheBus, so every test must open the palette or the
     * teardown fails on null.
     */
    private ActivityController<MyTSBActivity> paletteScreen;

    /** As KeHouLeYuanActivity opens it. */
    private MyTSBActivity openPalette() {
        paletteScreen = Robolectric.buildActivity(MyTSBActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTSBActivity.class)).setup();
        MyTSBActivity palette = paletteScreen.get();
        RecyclerView cards = palette.findViewById(R.id.recyclerView);
        // Waits until every card has a child view, so that getChildAt with an adapter position
        // finds the right card.
        waitUntil(() -> cards.getAdapter() != null && cards.getChildCount() == cards.getAdapter().getItemCount());
        return palette;
    }

    private static void clickItem(RecyclerView list, int position) {
        // Waits for the row to be laid out, then clicks it and idles the main looper so the
        // click's posted work, such as starting a screen, has run before the caller checks.
        waitUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        // Steps in 10 ms slices so frames and delayed messages due in between run in order; a
        // length that is not a multiple of 10 rounds up, so advance(5) moves 10 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Counts the organ's key messages (type 7) as the screen gets them. A press and its release
     * add one each, which is why each note waits for heard + 1 and then heard + 2. It is atomic
     * because onKey runs on the organ's thread.
     */
    private final AtomicInteger keys = new AtomicInteger();

    @Subscribe
    public void onKey(AboutQinMsg msg) {
        if (msg.type == 7) keys.incrementAndGet();
    }

    @After
    public void offTheBus() {
        EventBus.getDefault().unregister(this);
        // the palette closes: while frames wait for the clock, the plays going by on its cards
        // would hold the looper's messages (the organ's detach among them) behind a layout
        paletteScreen.pause().stop().destroy();
    }

    @Test
    public void pickAStyleAndAnInstrumentThenPlayOnTheOrganAndUpload() {
        attachOrgan();
        MyTSBActivity palette = openPalette();
        String shown = texts(palette);
        assertTrue(shown, shown.contains("小星星") && shown.contains("欢乐颂") && shown.contains("敬请期待"));
        assertFalse("another pupil's score", shown.contains("茉莉花"));
        RecyclerView cards = palette.findViewById(R.id.recyclerView);
        // The third card is the coming-soon placeholder, and clicking it starts nothing.
        clickItem(cards, 2); // coming soon
        assertNull(nextStarted(palette));

        clickItem(cards, 0);
        Intent pick = nextStarted(palette);
        // The card passes its own score id, 1 for 小星星, to the picker.
        assertEquals(1, pick.getIntExtra("score_id", -1));
        TSBSelectedStyleAndYQActivity picker = start(TSBSelectedStyleAndYQActivity.class, pick);
        RecyclerView styles = picker.findViewById(R.id.recyclerView);
        RecyclerView instruments = picker.findViewById(R.id.rv_yueqi);
        clickItem(styles, 0);
        clickItem(instruments, 0);
        // The confirm button shows only once both a style and an instrument are picked.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_sure).getVisibility());
        clickItem(styles, 1); // another style: its instrument is picked again
        assertEquals(View.GONE, picker.findViewById(R.id.tv_sure).getVisibility());
        clickItem(instruments, 1);
        click(picker, R.id.tv_sure);

        Intent play = nextStarted(picker);
        assertEquals(TanZouActivity.class.getName(), play.getComponent().getClassName());
        // The play screen gets the id of the chosen style's score, 1702, not the card's 1.
        assertEquals(4, play.getIntExtra("playType", -1));
        assertEquals(1702, play.getIntExtra("score_id", -1));
        TanZouActivity tanZou = start(TanZouActivity.class, play);
        waitUntil(() -> ((RecyclerView) tanZou.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertTrue(texts(tanZou).contains("爵士\n小提琴"));
        organ.sendSystemExclusive(new byte[0]); // the organ reports its update done
        // Playing starts only after the organ has been sent the message the test looks for and the
        // update flag is set in preferences.
        waitUntil(() -> organ.sent().stream().anyMatch(m -> m.toString().contains("F0 7D 04 F7")));
        waitUntil(() -> PrefsHelper.getBoolean("cache_key_qin_is_update", false));
        // the style's score brings its sound file to the organ
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/files/sounds/B00_jazz.syx")));

        // Registered only now, so the counter sees just the play's keys; with the choreographer
        // paused, frames come only as advance moves the clock.
        EventBus.getDefault().register(this);
        ShadowChoreographer.setPaused(true);
        click(tanZou, R.id.img_start_yanzou);
        // after the count-in bar, each note 5 ms after its beat: the screen takes a note that starts
        // exactly with the score's note as outside it (TanZouActivity.clipRatio), and with the
        // palette's cards scrolling beneath, the play's first frame falls on the click itself
        advance(2000);
        // At 120 bpm a beat is 500 ms, and each loop below takes 400 + 100 = 500 ms. So the
        // presses land at 2005, 2505, 3005 and 3505 ms after the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        for (int note : new int[] {60, 60, 67, 67}) {
            int heard = keys.get();
            // Each press is delivered before the clock moves, so the screen stamps it at the
            // intended time rather than 400 ms later.
            organ.press(0, note, 100);
            waitUntil(() -> keys.get() >= heard + 1);
            advance(400);
            organ.release(0, note, 0);
            waitUntil(() -> keys.get() >= heard + 2);
            advance(100);
        }
        // The rest of the one-bar score and its end pass here; the last upload is taken in case
        // more than one arrives.
        advance(1500);
        waitUntil(() -> !server.results().isEmpty());
        List<JsonObject> results = server.results();
        JsonObject result = results.get(results.size() - 1);
        assertEquals(12, result.get("style_id").getAsInt());
        assertEquals(2, result.get("timbre_id").getAsInt());
        assertEquals(1702, result.get("score_id").getAsInt());
        // All four notes (C C G G) right gives 4 and a point of 100; the style and timbre ids are
        // those of the second style and second instrument picked.
        assertEquals(4, result.get("right_num").getAsInt());
        assertEquals(100, result.get("point").getAsInt());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theReportShowsEachStyleAndInstrumentPlayedPageByPage() {
        MyTSBActivity palette = openPalette();
        RecyclerView cards = palette.findViewById(R.id.recyclerView);
        // Only a played score's card has a report button; 欢乐颂 at position 1 was not played, so the
        // view is absent.
        assertNull("a score not played has no report", cards.getChildAt(1).findViewById(R.id.tv_report));
        cards.getChildAt(0).findViewById(R.id.tv_report).performClick();
        Intent intent = nextStarted(palette);
        assertEquals("小星星", intent.getStringExtra("name"));

        TSBScoreReportActivity report = start(TSBScoreReportActivity.class, intent);
        RecyclerView rows = report.findViewById(R.id.recyclerView);
        TSBReportAdapter adapter = (TSBReportAdapter) rows.getAdapter();
        // The first page holds six rows, and the seventh comes only from the second request.
        waitUntil(() -> adapter.getData().size() == 6);
        rows.scrollToPosition(adapter.getItemCount() - 1); // the end of the page asks for the next
        waitUntil(() -> adapter.getData().size() == 7);
        List<String> bodies = server.requests().stream()
                .filter(r -> r.path.endsWith("/calendar/tsb_score_report")).map(r -> r.body).collect(java.util.stream.Collectors.toList());
        // There are exactly two report requests, and the second pages on from the sixth row with
        // the same page size of 6.
        assertEquals(2, bodies.size());
        assertTrue(bodies.get(1), bodies.get(1).contains("\"last_id\":6") && bodies.get(1).contains("\"num\":6"));
        // 流行 on 钢琴 was played twice: 1 and 3 stars, a coin a star; another pupil's 古典 on 长笛 is not here
        assertEquals("流行 钢琴 4", adapter.getData().get(0).getStyle_name() + " " + adapter.getData().get(0).getTimbre_name()
                + " " + adapter.getData().get(0).getCoin_num());
        assertEquals("古典 小提琴", adapter.getData().get(6).getStyle_name() + " " + adapter.getData().get(6).getTimbre_name());
        assertTrue(texts(report).contains("流行\n钢琴\n4\n"));
    }
}
