/*
 * Robolectric tests that run the pupil's side of a live class from end to end. Each test opens a
 * room on the test server, goes through JoinClassActivity's download and join steps, and builds
 * YKTRoomStudentActivity. The test then plays the teacher by posting JSON packets with
 * teacherSends, and checks what the app sent back through imSentBy, requests, roomMembers,
 * roomVisits and results. For timed play and games, the Choreographer is paused and the main
 * looper is advanced in 10 ms steps, so frames and timers follow the clock. The test registers
 * itself on EventBus to count the organ's key messages, and @After undoes both, then destroys the
 * room screen.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.veldalix.musicroom.standin.StandInServer;
import com.veldalix.musicroom.ui.activity.JoinClassActivity;
import com.veldalix.musicroom.ui.activity.StudentDownloadClassActivity;
import com.veldalix.musicroom.ui.activity.YKTRoomStudentActivity;
import com.veldalix.musicroom.ui.fragment.YKTAudioFragment;
import com.veldalix.musicroom.ui.fragment.YKTBKPGameFragment;
import com.veldalix.musicroom.ui.fragment.YKTBalloonGameFragment;
import com.veldalix.musicroom.ui.fragment.YKTTanZouFragment;
import com.veldalix.musicroom.ui.fragment.YKTTanZouMoZouFragment;
import com.veldalix.musicroom.ui.fragment.YKTVideoFragment;
import com.veldalix.musicroom.ui.fragment.YKTYLCGQuestionFragment;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.huabi.PaletteView;
import pl.droidsonroids.gif.GifImageView;

import org.junit.Before;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import java.util.concurrent.atomic.AtomicInteger;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The live class (课堂) of course 2301, the teacher played by the test through the server
 * stand-in: it opens the room on the picture section, sends the room its orders and reads what
 * the pupil's app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest extends AppTestSupport {

    /**
     * The IM user id the app uses for the phone logged in by cloud(); polls and sent filter by it.
     */
    private static final String PUPIL = "student_13800000001";

    @Before
    public void cloud() {
        // Both the cloud URL and the WeChat API URL point at the test server before login, so
        // every later call from the app reaches it.
        System.setProperty("tencent.cloud.url", server.baseUrl());
        PrefsHelper.putString(Constants.CACHE_KEY_WEIXIN_API_URL, server.baseUrl());
        // Granted up front so camera, microphone and storage use go ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001", "123456");
    }

    @Test
    public void enterSeeTheMembersMuteHideAndLeaveWhenTheTeacherEndsTheClass() {
        String room = server.openRoom(2301, 2301);
        YKTRoomStudentActivity screen = enterRoom();
        // Wait until the pupil is a room member and exactly one visit with opt 1 has been
        // recorded; the end of this test expects an opt 2 visit after leaving.
        waitUntil(() -> server.roomMembers(room).containsKey(PUPIL) && visits(1) == 1);
        // Element 0 of the member's flags tracks the microphone; the two img_mkf clicks below turn
        // it off and then on again.
        assertTrue(server.roomMembers(room).get(PUPIL)[0]); // the microphone sends
        // The teacher's video is bound to view_teacher under this user id.
        waitUntil(() -> "teacher13900000009".equals(((TXCloudVideoView) screen.findViewById(R.id.view_teacher)).getVideoUser()));

        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_11\"},\"data\":{\"student_list\":["
                + "{\"mobile\":\"13800000001\",\"name\":\"小明\"},{\"mobile\":\"13800000002\",\"name\":\"小红\"}]}}");
        waitUntil(() -> texts(screen).contains("小红"));
        // The list has two students, one of them the pupil with mobile 13800000001, so the adapter
        // holds 2 - 1 = 1 item.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // not oneself

        // the teacher's whiteboard: a whole first stroke is drawn on it
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_19\"},\"data\":{\"flag\":\"1\"}}");
        FrameLayout frame = screen.findViewById(R.id.frameLayout);
        // The whiteboard opened by T2S_19 with flag 1 is added as the last child of frameLayout.
        waitUntil(() -> frame.getChildAt(frame.getChildCount() - 1) instanceof PaletteView);
        View whiteboard = frame.getChildAt(frame.getChildCount() - 1);
        server.teacherSends(room, WHOLE_STROKE);
        // The three points of WHOLE_STROKE (start, move, end) count as one entry in the paint
        // history.
        waitUntil(() -> drawn(whiteboard).getPathPaintHistoryCount() == 1);

        click(screen, R.id.img_mkf);
        waitUntil(() -> !server.roomMembers(room).get(PUPIL)[0]);
        click(screen, R.id.img_mkf);
        waitUntil(() -> server.roomMembers(room).get(PUPIL)[0]);

        click(screen, R.id.img_member_hide);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_member).getVisibility());
        click(screen, R.id.img_member_hide);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_member).getVisibility());

        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_4\"},\"data\":{}}");
        // T2S_4 ends the class: the screen finishes, an opt 2 visit is recorded and the pupil
        // leaves the room's member list.
        waitUntil(screen::isFinishing);
        waitUntil(() -> visits(2) >= 1 && !server.roomMembers(room).containsKey(PUPIL));
        assertEquals(1, server.roomVisits().get(1).get("user_room_id").getAsInt());
    }

    @Test
    public void withNoRoomOpenThePupilIsToldToWait() {
        JoinClassActivity join = start(JoinClassActivity.class, new Intent());
        click(join, R.id.tv_join);
        // With no room opened on the server, joining shows a waiting dialog instead of starting
        // the room.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("请等待老师开课"));
    }

    @Test
    public void withTheCourseNotDownloadedThePupilIsToldToDownloadIt() {
        server.openRoom(2301, 2301);
        JoinClassActivity join = start(JoinClassActivity.class, new Intent());
        click(join, R.id.tv_join);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("请先下载课程"));
        // half downloaded: told the same
        PrefsHelper.putString("cache_key_download_class2301", "{\"course_id\":2301,\"percent\":50.0}");
        ShadowDialog.reset();
        click(join, R.id.tv_join);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()).contains("请先下载课程"));
        // No opt 1 visit was recorded, so neither refusal entered the room.
        assertEquals(0, visits(1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoomQrIsComputedForThisPupilAndRoom() throws Exception {
        String room = server.openRoom(2301, 2301);
        YKTRoomStudentActivity screen = enterRoom();
        waitUntil(() -> visits(1) == 1);
        click(screen, R.id.img_qr);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img)).getDrawable() != null);
        Dialog qr = ShadowDialog.getLatestDialog();
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img)).getDrawable()).getBitmap();
        // The expected image is the server's code image for the scene string built from the
        // pupil's phone, "_online_2," and the room.
        BufferedImage expected = ImageIO.read(new ByteArrayInputStream(
                StandInServer.weixinCodeImage("13800000001_online_2," + room)));
        assertEquals(expected.getWidth(), shown.getWidth());
        // Checks one pixel per 8×8 block, at offsets 4, 12, 20 and so on, and masks off alpha so
        // only RGB is compared.
        for (int y = 4; y < expected.getHeight(); y += 8) {
            for (int x = 4; x < expected.getWidth(); x += 8) {
                assertEquals(expected.getRGB(x, y) & 0xFFFFFF, shown.getPixel(x, y) & 0xFFFFFF);
            }
        }
    }

    @Test
    public void theTeacherSwitchesSectionsAndSetsThePlay() {
        // Every media source reports 1000 ms of length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String room = server.openRoom(2301, 2301);
        YKTRoomStudentActivity screen = enterRoom();
        waitUntil(() -> visits(1) == 1);
        // Running the looper for a second lets the section chosen at join appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the section of the join
        waitUntil(() -> ((FrameLayout) screen.findViewById(R.id.frameLayout)).getChildCount() > 0);

        // the picture: the pupil draws on the board, the strokes reach the teacher
        click(screen, R.id.tv_paint);
        PaletteView board = find(screen.findViewById(R.id.frameLayout), PaletteView.class);
        // A stroke from (100,100) to (150,120), from down through move to up; the app sends it to
        // the teacher as S2T_10 with the current section id.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 120, 0));
        waitUntil(() -> sent("S2T_10") != null);
        assertEquals("2301", sent("S2T_10").getAsJsonObject("data").get("section_id").getAsString());
        // the teacher's whole first stroke is drawn on the picture too
        int strokes = drawn(board).getPathPaintHistoryCount();
        server.teacherSends(room, WHOLE_STROKE);
        waitUntil(() -> drawn(board).getPathPaintHistoryCount() == strokes + 1);

        // the audio: its picture, its sound played when the teacher starts it
        switchTo(room, "2302", "0");
        waitUntil(() -> fragment(screen) instanceof YKTAudioFragment);
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_2\"},\"data\":{\"flag\":\"1\"}}");
        waitUntil(() -> playing(fragment(screen)));

        // the full play: loaded (the teacher is told), then tempo, keyboard, segment and mode
        switchTo(room, "2303", "3");
        // Loading the play page sends S2T_2 with its section id.
        waitUntil(() -> sent("S2T_2") != null && fragment(screen) instanceof YKTTanZouFragment);
        assertEquals("2303", sent("S2T_2").getAsJsonObject("data").get("section_id").getAsString());
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_7\"},\"data\":{\"tempo\":60}}");
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_3\"},\"data\":{\"keyboard\":\"100\"}}");
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_15\"},\"data\":{\"segment_start_index\":2,\"segment_end_index\":4}}");
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_16\"},\"data\":{\"mode\":1}}");
        // The page's status line shows keyboard, tempo, mode and segment, in that order.
        waitUntil(() -> texts(screen).contains("键盘 100  速度 60  模式 1  小节 2-4"));

        // the video (decrypted with the course): its poster until the teacher starts it
        switchTo(room, "2304", "1");
        waitUntil(() -> fragment(screen) instanceof YKTVideoFragment);
        // The poster image shows until the teacher's start (T2S_2 flag 1) hides it; flag 0 later
        // pauses the player.
        assertEquals(View.VISIBLE, fragment(screen).getView().findViewById(R.id.img).getVisibility());
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_2\"},\"data\":{\"flag\":\"1\"}}");
        waitUntil(() -> fragment(screen).getView().findViewById(R.id.img).getVisibility() == View.GONE);
        // the teacher pauses it
        MediaPlayer video = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment(screen), "player"), "mediaPlayer");
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_2\"},\"data\":{\"flag\":\"0\"}}");
        waitUntil(() -> shadowOf(video).getState() == ShadowMediaPlayer.State.PAUSED);

        // the quiz: the pupil answers once the teacher starts it; the teacher is told, the server records it
        switchTo(room, "2305", "6");
        waitUntil(() -> fragment(screen) instanceof YKTYLCGQuestionFragment && texts(screen).contains("图中的音符叫什么？"));
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_2\"},\"data\":{\"flag\":\"1\"}}");
        long polls = polls();
        // Waiting for two more fetches makes sure at least one began after the packet was posted,
        // since the first may already have been in flight.
        waitUntil(() -> polls() > polls + 1); // the order has reached the pupil
        RecyclerView options = fragment(screen).getView().findViewById(R.id.recyclerView);
        // The first option is answer "A", which the assertions below expect to be marked right
        // (isRight 1).
        options.getChildAt(0).performClick();
        waitUntil(() -> sent("S2T_6") != null);
        assertEquals(1, sent("S2T_6").getAsJsonObject("data").get("isRight").getAsInt());
        assertEquals("A", sent("S2T_6").getAsJsonObject("data").get("answer").getAsString());
        // Lets the main looper send the result on to the server before the results are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitUntil(() -> server.results().stream().anyMatch(r -> r.has("test_id") && r.get("test_id").getAsInt() == 2301
                && r.get("result").getAsInt() == 1 && r.get("section_id").getAsInt() == 2305));
        // the members come while the quiz shows: they go to the room's list, the quiz keeps its answers
        RecyclerView.Adapter answers = options.getAdapter();
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_11\"},\"data\":{\"student_list\":["
                + "{\"mobile\":\"13800000001\",\"name\":\"小明\"},{\"mobile\":\"13800000002\",\"name\":\"小红\"}]}}");
        RecyclerView members = screen.findViewById(R.id.rl_member).findViewById(R.id.recyclerView);
        waitUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
        // The same adapter object means the member list did not replace the quiz's answers.
        assertSame(answers, options.getAdapter());
    }

    /** A stroke of the teacher's that comes whole: its start (100), a move (101) and its end (102). */
    private static final String WHOLE_STROKE = "{\"header\":{\"packet_type\":\"T2S_17\"},\"data\":{\"drawData\":["
            + "{\"x\":100,\"y\":100,\"tag\":\"t1\",\"pointType\":100,\"timestamp\":1,\"brush\":{\"width\":3,\"color\":16711680}},"
            + "{\"x\":200,\"y\":150,\"tag\":\"t1\",\"pointType\":101,\"timestamp\":2,\"brush\":{\"width\":3,\"color\":16711680}},"
            + "{\"x\":200,\"y\":150,\"tag\":\"t1\",\"pointType\":102,\"timestamp\":3,\"brush\":{\"width\":3,\"color\":16711680}}]}}";

    /**
     * Incremented on the organ's thread and read by the test thread, hence the atomic counter.
     */
    private final AtomicInteger keys = new AtomicInteger();

    /** Told on the organ's thread, after the page's delivery is queued on the main looper. */
    @Subscribe
    public void onKey(AboutQinMsg msg) {
        // Only type 7 counts; play expects one such message per key press and one per release.
        if (msg.type == 7) keys.incrementAndGet();
    }

    /** The room screen of the test, closed after it (its pages are told the organ's keys). */
    private ActivityController<YKTRoomStudentActivity> room;

    @After
    public void offTheBus() {
        EventBus.getDefault().unregister(this);
        // Unpausing here means a test that failed while paused does not leave frames stopped for
        // the next test.
        ShadowChoreographer.setPaused(false);
        if (room != null) {
            room.pause().stop().destroy();
        }
    }

    /**
     * Runs the looper in 10 ms steps, so each timer and frame due in the window runs at its own
     * time. A length that is not a multiple of 10 rounds up: advance(105) runs 11 steps, or 110
     * ms.
     */
    private static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * The teacher starts the play; once the count-in of 4 beats is over, the pupil plays one note a
     * beat (beat ms long), each held 0.35 s of it.
     */
    private void play(String room, YKTRoomStudentActivity screen, long beat, int[] notes) {
        EventBus.getDefault().register(this);
        // While the Choreographer is paused, frame callbacks fire only as the looper's clock is
        // advanced, so play timing follows advance.
        ShadowChoreographer.setPaused(true);
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_2\"},\"data\":{\"flag\":\"1\"}}");
        waitUntil(() -> {
            advance(10); // the start may wait on the clock
            // The start button turning INVISIBLE shows that the teacher's start took effect.
            return fragment(screen).getView().findViewById(R.id.img_begin).getVisibility() == View.INVISIBLE;
        });
        // The count-in plus 100 ms: with a 1000 ms beat, 4100 ms; with 500 ms, 2100 ms.
        advance(4 * beat + 100);
        for (int note : notes) {
            int heard = keys.get();
            // Press with velocity 100, then wait until the press has been delivered before timing
            // the hold.
            organ.press(0, note, 100);
            waitUntil(() -> keys.get() > heard);
            // Holds for 70% of the beat and rests for 30%: 700 and 300 ms at a 1000 ms beat, 350
            // and 150 ms at 500 ms.
            advance(beat * 7 / 10);
            organ.release(0, note, 0);
            waitUntil(() -> keys.get() > heard + 1);
            advance(beat * 3 / 10);
        }
        // One more beat lets the last note's beat finish before the result is read.
        advance(beat);
        ShadowChoreographer.setPaused(false);
    }

    /** The play's result the pupil's app sent the teacher, once there is one. */
    private JsonObject playResult() {
        // Waits for the packet, then returns the data of the last S2T_4 sent.
        waitUntil(() -> sent("S2T_4") != null);
        return sent("S2T_4").getAsJsonObject("data");
    }

    private JsonObject recorded(int sectionId) {
        // Waits for the first recorded result with this section id, then returns it.
        waitUntil(() -> server.results().stream().anyMatch(r -> r.has("section_id") && r.get("section_id").getAsInt() == sectionId));
        return server.results().stream().filter(r -> r.has("section_id") && r.get("section_id").getAsInt() == sectionId).findFirst().get();
    }

    @Test
    @Config(instrumentedPackages = "com.veldalix.musicroom.ui.fragment")
    public void theFullPlayOnTheOrganAtTheTeachersTempoReachesTheTeacherAndIsRecorded() {
        String room = server.openRoom(2301, 2303);
        attachOrgan();
        YKTRoomStudentActivity screen = enterRoom();
        waitUntil(() -> visits(1) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the section of the join
        waitUntil(() -> sent("S2T_2") != null); // the score is loaded
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_7\"},\"data\":{\"tempo\":60}}");
        // Keyboard 111 and mode 0 are shown before the teacher sends any other setting.
        waitUntil(() -> texts(screen).contains("键盘 111  速度 60  模式 0"));

        play(room, screen, 1000, new int[] {60, 62, 64, 65}); // at half the score's tempo: a note a second
        JsonObject result = playResult();
        assertEquals(100, result.get("point").getAsInt());
        // All 4 notes are right, for 100 points and 3 stars.
        assertEquals(4, result.get("right_num").getAsInt());
        assertEquals(3, result.get("star_num").getAsInt());
        JsonObject recorded = recorded(2303);
        assertEquals(100, recorded.get("point").getAsInt());
        assertEquals("2401", recorded.get("score_id").getAsString());
        assertEquals(3, recorded.get("section_type").getAsInt());
    }

    @Test
    @Config(instrumentedPackages = "com.veldalix.musicroom.ui.fragment")
    public void theSegmentPlayOnTheOrganWithAWrongNoteReachesTheTeacherAndIsRecorded() {
        String room = server.openRoom(2301, 2301);
        attachOrgan();
        YKTRoomStudentActivity screen = enterRoom();
        waitUntil(() -> visits(1) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the section of the join
        switchTo(room, "2306", "2");
        waitUntil(() -> sent("S2T_2") != null && sent("S2T_2").getAsJsonObject("data").get("section_id").getAsInt() == 2306);
        assertTrue(fragment(screen) instanceof YKTTanZouMoZouFragment);

        play(room, screen, 500, new int[] {60, 62, 64, 60});
        JsonObject result = playResult();
        // The last note is 60 where another was expected: 3 of 4 notes right gives 3/4 × 100 = 75
        // points and 2 stars.
        assertEquals(75, result.get("point").getAsInt());
        assertEquals(3, result.get("right_num").getAsInt());
        assertEquals(2, result.get("star_num").getAsInt());
        assertEquals("2306", result.get("section_id").getAsString());
        JsonObject recorded = recorded(2306);
        assertEquals(75, recorded.get("point").getAsInt());
        assertEquals(2, recorded.get("section_type").getAsInt());
    }

    @Test
    @Config(instrumentedPackages = "com.veldalix.musicroom.ui.fragment")
    public void theTeachersSegmentChangesWhatIsScoredAndPracticeModeHidesTheBall() {
        String room = server.openRoom(2301, 2309);
        attachOrgan();
        YKTRoomStudentActivity screen = enterRoom();
        waitUntil(() -> visits(1) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the section of the join
        waitUntil(() -> sent("S2T_2") != null); // the score is loaded
        // Segment 1 to 1 picks the score's second bar, as the notes below and total_num show; mode
        // 1 is practice.
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_15\"},\"data\":{\"segment_start_index\":1,\"segment_end_index\":1}}");
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_16\"},\"data\":{\"mode\":1}}");
        waitUntil(() -> texts(screen).contains("模式 1  小节 1-1"));
        assertEquals(View.GONE, fragment(screen).getView().findViewById(R.id.qiu).getVisibility()); // practice: no ball

        play(room, screen, 500, new int[] {61, 61, 61, 61, 67, 65, 64, 62}); // the first bar wrong, the second right
        JsonObject result = playResult();
        // The first four wrong notes fall outside the segment; the last four are all right, so 4
        // of 4 gives 100.
        assertEquals(100, result.get("point").getAsInt());
        assertEquals(4, result.get("right_num").getAsInt());
        assertEquals(4, recorded(2309).get("total_num").getAsInt()); // the second bar's notes only
    }

    @Test
    public void theGameSectionsShowTheGamesAndTheirResultsReachTheTeacher() {
        // the games' music lasts a minute (it loops), every other sound 100 ms
        DataSource bkp = DataSource.toDataSource(server.baseUrl() + "files/bkp/bgm.mp3");
        DataSource balloon = DataSource.toDataSource(server.baseUrl() + "files/balloon/bgm.mp3");
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(source.equals(bkp) || source.equals(balloon) ? 60000 : 100, 0));
        String room = server.openRoom(2301, 2301);
        YKTRoomStudentActivity screen = enterRoom();
        waitUntil(() -> visits(1) == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the section of the join

        // BKP: the teacher starts it, the pupil finds one target (its GIF mark shows), the time runs out on the other
        switchTo(room, "2307", "5");
        waitUntil(() -> fragment(screen) instanceof YKTBKPGameFragment && loaded("/bkp/round_list")
                && ((ImageView) fragment(screen).getView().findViewById(R.id.img_game)).getDrawable() != null); // its round is shown
        ViewGroup picture = fragment(screen).getView().findViewById(R.id.rl_game);
        startGame(room, () -> {
            // Reads the first target's centre by reflection and taps it with a down and an up at
            // that point.
            Object target = ((List<?>) ReflectionHelpers.getField(fragment(screen), "circlePositions")).get(0);
            int x = ReflectionHelpers.getField(target, "centerX"), y = ReflectionHelpers.getField(target, "centerY");
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            assertNotNull(find(picture, GifImageView.class));
        });
        waitUntil(() -> {
            advance(10);
            return sent("S2T_5") != null;
        });
        assertEquals(0, sent("S2T_5").getAsJsonObject("data").get("game_type").getAsInt());
        // One of two targets found: 10 points out of a total of 20.
        assertEquals(20, sent("S2T_5").getAsJsonObject("data").get("total_score").getAsInt());
        assertEquals(10, sent("S2T_5").getAsJsonObject("data").get("point").getAsInt());
        assertTrue(server.results().stream().anyMatch(r -> r.has("bkp_level_id") && r.get("course_id").getAsInt() == 2301));
        // Advancing the clock by one step lights the result dialog's first star.
        advance(10); // the result's first star lights
        ImageView star = ShadowDialog.getLatestDialog().findViewById(R.id.img1);
        assertEquals(R.mipmap.star3_fill, shadowOf(star.getDrawable()).getCreatedFromResId());

        // the music balloon: its three balloons fly off unhit
        switchTo(room, "2308", "5");
        waitUntil(() -> fragment(screen) instanceof YKTBalloonGameFragment && loaded("/balloon/sub_level_setting_v2") && loaded("/balloon/global_setting"));
        // T2S_10 arrives while the first game runs; the second startGame runs the restarted game
        // to its end with no taps.
        startGame(room, () -> { // the teacher restarts it while its first balloon flies
            long polls = polls();
            server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_10\"},\"data\":{}}");
            waitUntil(() -> polls() > polls + 1);
        });
        startGame(room, () -> { });
        waitUntil(() -> {
            advance(10);
            // An S2T_5 already exists from the BKP game, so the wait checks game_type 1 to tell
            // the balloon result apart.
            return sent("S2T_5").getAsJsonObject("data").get("game_type").getAsInt() == 1;
        });
        assertEquals(30, sent("S2T_5").getAsJsonObject("data").get("total_score").getAsInt());
        // All three balloons escaped: lose_num 3, recorded under sub-level 11.
        assertTrue(server.results().stream().anyMatch(r -> r.has("sub_level_id") && r.get("sub_level_id").getAsInt() == 11
                && r.get("course_id").getAsInt() == 2301 && r.get("lose_num").getAsInt() == 3));
    }

    /** The teacher starts the game; it runs 8 s (the frames following the clock), the pupil's move after 0.6 s. */
    private void startGame(String room, Runnable move) {
        // Counted before sending, so the wait below sees fetches made after the start packet.
        long polls = polls();
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_2\"},\"data\":{\"flag\":\"1\"}}");
        waitUntil(() -> polls() > polls + 1); // the order has reached the pupil
        // 600 ms plus 7400 ms makes the 8 s run, with the pupil's move taken at the 600 ms mark.
        ShadowChoreographer.setPaused(true);
        advance(600);
        move.run();
        advance(7400);
        ShadowChoreographer.setPaused(false);
    }

    /** Whether the app has asked the server for this path (and had its answer on the main looper). */
    private boolean loaded(String path) {
        // Running the looper for 100 ms first lets an answered request be handled on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return server.requests().stream().anyMatch(r -> r.path.contains(path));
    }

    /** How often the pupil's app has fetched its messages. */
    private long polls() {
        // Counts the app's fetches of the pupil's messages.
        return server.requests().stream().filter(r -> r.path.startsWith("/im/messages?user_id=" + PUPIL)).count();
    }

    private void switchTo(String room, String section, String type) {
        // Always uses unit 2301; the section id and type are sent as strings.
        server.teacherSends(room, "{\"header\":{\"packet_type\":\"T2S_1\"},\"data\":{\"unit_id\":\"2301\",\"section_id\":\""
                + section + "\",\"section_type\":\"" + type + "\"}}");
    }

    private static Fragment fragment(YKTRoomStudentActivity screen) {
        // The page currently shown in the room's frameLayout.
        return screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** The last packet of this type the pupil's app sent, or null. */
    private JsonObject sent(String type) {
        JsonObject last = null;
        // Reads every message in the order sent and keeps the last match, so repeated packets give
        // the newest one.
        for (String data : server.imSentBy(PUPIL)) {
            JsonObject packet = new Gson().fromJson(data, JsonObject.class);
            if (type.equals(packet.getAsJsonObject("header").get("packet_type").getAsString())) {
                last = packet;
            }
        }
        return last;
    }

    /** Whether the audio page's player plays (the page keeps it to itself). */
    private static boolean playing(Fragment audioPage) {
        try {
            // The field is private, so it is read by reflection; a lookup failure fails the test
            // as an AssertionError.
            java.lang.reflect.Field field = YKTAudioFragment.class.getDeclaredField("player");
            field.setAccessible(true);
            MediaPlayer player = (MediaPlayer) field.get(audioPage);
            return player != null && player.isPlaying();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is checked first, then each child in order;
        // returns null if nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Downloads the course from the join screen, joins, and opens the room the join started. */
    private YKTRoomStudentActivity enterRoom() {
        JoinClassActivity join = start(JoinClassActivity.class, new Intent());
        // The download list opens from the join screen; its first item is course 2301.
        click(join, R.id.img_my_download);
        StudentDownloadClassActivity download = start(StudentDownloadClassActivity.class, nextStarted(join));
        waitUntil(() -> texts(download).contains("认识键盘"));
        ((RecyclerView) download.findViewById(R.id.recyclerView))
                .getLayoutManager().findViewByPosition(0).performClick();
        // Waits until the download record shows 100 percent, the state joining requires.
        waitUntil(() -> PrefsHelper.getString("cache_key_download_class2301", "").contains("\"percent\":100.0"));
        click(join, R.id.tv_join);
        waitUntil(() -> shadowOf(join).peekNextStartedActivity() != null);
        Intent toRoom = nextStarted(join);
        // The room id passed to the room screen must be the one room() expects.
        assertEquals(room(toRoom), toRoom.getStringExtra(YKTRoomStudentActivity.ROOM_ID_KEY));
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept so offTheBus can destroy it.
        room = Robolectric.buildActivity(YKTRoomStudentActivity.class, toRoom).setup();
        return room.get();
    }

    private String room(Intent toRoom) {
        // Returns the same id whatever the intent holds.
        return "room2301";
    }

    /**
     * Counts the visits the server recorded with this opt value.
     */
    private int visits(int opt) {
        List<JsonObject> visits = server.roomVisits();
        return (int) visits.stream().filter(v -> v.get("opt").getAsInt() == opt).count();
    }
}
