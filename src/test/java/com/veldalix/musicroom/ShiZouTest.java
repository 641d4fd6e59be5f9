/*
 * Runs the three training flows end to end under Robolectric: a list, a level, a score, then the
 * play screen. On the play screen, perform or sing acts as the pupil while the line moves. perform
 * steps the main looper in small slices tied to the wall clock and presses organ keys on each
 * beat. Voice feeds the shadowed AudioRecord a sine tone per beat. Every screen opened goes into
 * opened and is torn down in reverse after each test, with the audio source cleared. Results are
 * checked on the dialog's texts and on the last record the server received.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldalix.midilibrary.driver.midi.device.VirtualOrgan;
import com.veldalix.musicroom.ui.activity.ShiChangInfoActivity;
import com.veldalix.musicroom.ui.activity.ShiZouInfoActivity;
import com.veldalix.musicroom.ui.activity.TanZouShiZouActivity;
import com.veldalix.musicroom.ui.activity.TingZouInfoActivity;
import com.veldalix.musicroom.ui.activity.XunLianShiChangActivity;
import com.veldalix.musicroom.ui.activity.XunLianShiZouActivity;
import com.veldalix.musicroom.ui.activity.XunLianTingZouActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sight-playing (识奏), ear training (听奏) and sight-singing (视唱): list → item → its scores → the
 * score played or sung along the moving line, heard through the microphone, scored and recorded.
 * The screen scores sight-playing and ear training by the organ's keys (the pitches it hears are
 * kept but not compared) and sight-singing by the pitches it hears.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiZouTest extends AppTestSupport {
    /** Seconds per beat of the seeded scores at tempo 120. */
    private static final double BEAT = 0.5;

    /**
     * Controllers of every screen opened through open, in opening order, so closeScreens can take
     * each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Every media source reports an 80 ms duration and no preparation delay, so players the
        // screens start can prepare and complete without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(80, 0));
    }

    @After
    public void closeScreens() {
        // Reversed so the last screen opened is destroyed first, before the screen that started
        // it.
        Collections.reverse(opened);
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // Otherwise a later test's AudioRecord could still read from this test's Voice.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void sightPlaying() {
        login("13800000001", "123456");
        attachOrgan();
        grantMicrophone();
        XunLianShiZouActivity list = open(XunLianShiZouActivity.class, new Intent());
        // The list fills in asynchronously, so the test waits for a later row's text before
        // clicking.
        waitUntil(() -> texts(list).contains("视奏二级"));

        clickItem(list, "视奏一级");
        // Robolectric only records startActivity, so the intent the list started is taken and the
        // next screen is built from it here.
        ShiZouInfoActivity info = open(ShiZouInfoActivity.class, waitForStart(list));
        // texts lists visible non-empty texts depth first, so this pins the title and exactly two
        // score rows, in that order.
        assertEquals("视奏一级\n识奏练习一\n识奏练习二\n", texts(info));
        byte[] soundSet = soundFile("view_play_1.syx");
        // Compares the concatenation of all sysex messages sent, so it passes only once the organ
        // has received exactly the file's bytes.
        waitUntil(() -> Arrays.equals(soundSet, sysexSent())); // the item's sound set is on the organ

        clickItem(info, "识奏练习一");
        Intent toPlay = waitForStart(info);
        assertEquals(901, toPlay.getIntExtra("score_id", 0));
        assertEquals(2, toPlay.getIntExtra("time", 0));
        // Type 9 is the same value the saved record is expected to carry below.
        assertEquals(9, toPlay.getIntExtra("type", 0));
        TanZouShiZouActivity play = open(TanZouShiZouActivity.class, toPlay);
        // The same four MIDI pitches are pressed and heard, one per beat; Voice turns each number
        // into a tone.
        Dialog result = perform(play, new int[] {60, 64, 67, 72}, new int[] {60, 64, 67, 72});

        // All four notes right gives 100; the lines are the point, the right and wrong counts,
        // then the two buttons.
        assertEquals("100\n弹对：4\n弹错：0\n返回\n再来一次\n", texts(result.getWindow().getDecorView()));
        // Read from the server, so this checks what was uploaded, not only what the dialog shows.
        JsonObject record = lastRecord();
        assertEquals(9, record.get("type").getAsInt());
        assertEquals("901", record.get("score_id").getAsString());
        assertEquals(100, record.get("point").getAsInt());
        assertEquals("13800000001", record.get("mobile").getAsString());
    }

    @Test
    public void earTraining() {
        login("13800000001", "123456");
        attachOrgan();
        grantMicrophone();
        XunLianTingZouActivity list = open(XunLianTingZouActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("听奏二级"));
        // The heading comes before the rows in the text order.
        assertTrue(texts(list).startsWith("听奏训练\n"));

        clickItem(list, "听奏一级");
        TingZouInfoActivity info = open(TingZouInfoActivity.class, waitForStart(list));
        assertEquals("听奏一级\n听奏练习一\n", texts(info));
        byte[] soundSet = soundFile("hear_play_1.syx");
        waitUntil(() -> Arrays.equals(soundSet, sysexSent()));

        clickItem(info, "听奏练习一");
        Intent toPlay = waitForStart(info);
        assertEquals(11, toPlay.getIntExtra("type", 0));
        TanZouShiZouActivity play = open(TanZouShiZouActivity.class, toPlay);
        // A different four-note line from sight-playing, again one per beat and all correct.
        Dialog result = perform(play, new int[] {67, 64, 60, 64}, new int[] {67, 64, 60, 64});

        assertEquals("100\n弹对：4\n弹错：0\n返回\n再来一次\n", texts(result.getWindow().getDecorView()));
        assertEquals(11, lastRecord().get("type").getAsInt());
        assertEquals("911", lastRecord().get("score_id").getAsString());
    }

    @Test
    public void sightSinging() {
        login("13800000001", "123456");
        // No organ is attached; sight-singing is scored from the microphone alone.
        grantMicrophone();
        XunLianShiChangActivity list = open(XunLianShiChangActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("视唱二级"));

        clickItem(list, "视唱一级");
        ShiChangInfoActivity info = open(ShiChangInfoActivity.class, waitForStart(list));
        assertEquals("视唱一级\n视唱练习一\n", texts(info));

        clickItem(info, "视唱练习一");
        Intent toPlay = waitForStart(info);
        assertEquals(10, toPlay.getIntExtra("type", 0));
        // sing passes null keys, so only the microphone feeds the score.
        Dialog result = sing(open(TanZouShiZouActivity.class, toPlay), 60, 64, 67, 72);

        assertEquals("100\n唱对：4\n唱错：0\n返回\n再来一次\n", texts(result.getWindow().getDecorView()));
        assertEquals(10, lastRecord().get("type").getAsInt());
        assertEquals(100, lastRecord().get("point").getAsInt());
    }

    /** Two of the four notes sung an octave low: only the other two count. */
    @Test
    public void wrongPitchesScoreLower() {
        login("13800000001", "123456");
        grantMicrophone();
        // Opened directly with the extras the info screen would pass, skipping the list and item
        // screens.
        Intent toPlay = new Intent(RuntimeEnvironment.getApplication(), TanZouShiZouActivity.class)
                .putExtra("name", "视唱练习一").putExtra("score_id", 921).putExtra("type", 10);
        // 52 and 60 are an octave below 64 and 72, so two of the four pitches are wrong, and 2 of
        // 4 gives 50.
        Dialog result = sing(open(TanZouShiZouActivity.class, toPlay), 60, 52, 67, 60);

        assertEquals("50\n唱对：2\n唱错：2\n返回\n再来一次\n", texts(result.getWindow().getDecorView()));
        assertEquals(50, lastRecord().get("point").getAsInt());
    }

    /** The first time, the screen asks for the microphone as the count-in ends; allowed, it listens. */
    @Test
    public void microphoneAskedForFirst() {
        login("13800000001", "123456");
        // A Voice with no notes yields only silence but still counts every sample asked of it.
        Voice voice = new Voice(new int[0]);
        ShadowAudioRecord.setSourceProvider(record -> voice.at(record.getSampleRate()));
        Intent toPlay = new Intent(RuntimeEnvironment.getApplication(), TanZouShiZouActivity.class)
                .putExtra("name", "听奏练习一").putExtra("score_id", 911).putExtra("type", 11);
        TanZouShiZouActivity play = open(TanZouShiZouActivity.class, toPlay);
        // The permission request must appear within ten seconds of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(play).getLastRequestedPermission() == null) {
            assertTrue("not asked", System.currentTimeMillis() < end);
            // Advancing the looper 100 ms at a time lets the count-in run to where the request is
            // made; the short sleep gives other threads a turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(5);
        }
        ShadowActivity.PermissionsRequest asked = shadowOf(play).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // No sample has been read, so the screen has not recorded without the permission.
        assertEquals(0, voice.samples);

        // The grant is recorded before the callback, so any permission check inside the callback
        // sees it granted.
        grantMicrophone();
        // Robolectric does not answer requestPermissions by itself, so the test delivers the
        // result.
        play.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Any sample read shows the screen began listening once allowed.
        waitUntil(() -> voice.samples > 0);
    }

    // ---------------------------------------------------------------- the pupil

    /** Sight-singing waits for the start button; then the pupil sings. */
    private Dialog sing(TanZouShiZouActivity play, int... sung) {
        View start = play.findViewById(R.id.img_start);
        // Sight-singing does not begin by itself; the start button must be showing before it can
        // be clicked.
        waitUntil(() -> start.getVisibility() == View.VISIBLE);
        start.performClick();
        return perform(play, null, sung);
    }

    /**
     * Once the count-in is over, the pupil plays one note per beat: keys pressed on the organ (each
     * released just before the next beat) and the microphone hearing the tones sounded. The main
     * looper's clock is kept a little behind the wall clock the screen scores with. Returns the
     * result dialog.
     */
    private Dialog perform(TanZouShiZouActivity play, int[] keys, int[] sounded) {
        // Animation frames come as the clock goes, so the line moves in time with the pupil.
        ShadowChoreographer.setPaused(true);
        // A new Voice per run: its created time bounds this run's time limit, and its start stays
        // 0 until the line starts.
        Voice voice = new Voice(sounded);
        ShadowAudioRecord.setSourceProvider(record -> voice.at(record.getSampleRate()));
        // Two clocks are tracked: the wall clock, and the looper clock, which only moves when
        // idleFor moves it.
        long realStart = System.currentTimeMillis();
        long clockStart = SystemClock.uptimeMillis();
        boolean countingIn = false;
        int key = 0;
        while (true) {
            // The looper clock's lag behind the wall clock, less a 40 ms margin; with 500 ms wall
            // time and 450 ms looper time, the lag is 500 - 40 - 450 = 10 ms, so the step below
            // idles 8 ms.
            long behind = (System.currentTimeMillis() - realStart - 40) - (SystemClock.uptimeMillis() - clockStart);
            // Small steps, so that the start of the line is seen within a few milliseconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(8, Math.max(0, behind))));
            long now = System.currentTimeMillis();
            // Counted from Voice creation, so a screen that never shows its result fails instead
            // of looping forever.
            assertTrue("no result", now - voice.created < 30000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the dialog holding tv_point counts as the result; any other dialog is ignored.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_point) != null) {
                ShadowChoreographer.setPaused(false);
                // One frame is run with animations unpaused so the dialog's pending frame work is
                // done before its texts are read.
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
                return dialog;
            }
            // rv_djs being visible marks the count-in; having seen it arms the check for its end.
            RecyclerView countIn = play.findViewById(R.id.rv_djs);
            if (countIn != null && countIn.getVisibility() == View.VISIBLE) {
                countingIn = true;
            } else if (countingIn && voice.start == 0) {
                // The line has started: from here the clock is laid anew, so that the screen's
                // ticks never run ahead of the time it scores with.
                voice.start = System.currentTimeMillis();
                realStart = voice.start;
                clockStart = SystemClock.uptimeMillis();
            }
            // Each key takes two steps, even to press and odd to release, so 2 * keys.length steps
            // cover them all.
            if (keys != null && voice.start > 0 && key < 2 * keys.length) {
                int note = keys[key / 2];
                // Due times count from the line's start: key / 2 is the beat and the release comes
                // 0.8 beat in; step 3 is the second note's release, due at 1000 * 0.5 * 1.8 = 900
                // ms.
                long due = voice.start + (long) (1000 * BEAT * (key / 2 + (key % 2 == 0 ? 0 : 0.8)));
                if (now >= due) {
                    if (key % 2 == 0) {
                        organ.press(0, note, 90);
                    } else {
                        organ.release(0, note, 0);
                    }
                    // At most one step per pass, so a press and a release never happen in the same
                    // pass even if both are due.
                    key++;
                }
            }
            // Sleeps only when nearly caught up; otherwise the loop runs again at once to close
            // the gap.
            if (behind <= 8) {
                sleep(5);
            }
        }
    }

    /** What the microphone hears: each note as a tone for one beat from start, silence around. */
    private static final class Voice implements ShadowAudioRecord.AudioRecordSource {
        /**
         * MIDI note numbers, one per beat from start.
         */
        final int[] notes;
        /**
         * Wall time of creation; perform bounds its 30-second limit from it.
         */
        final long created = System.currentTimeMillis();
        /**
         * Wall time the line started, 0 until then, and silence while it is 0; volatile because
         * the test thread writes it while whichever thread reads the microphone reads it.
         */
        volatile long start;
        /**
         * Set by at() each time a recorder asks for a source, so tones are made at that recorder's
         * rate.
         */
        volatile int sampleRate;
        /** Samples the microphone has heard so far. */
        volatile long samples;

        Voice(int[] notes) {
            this.notes = notes;
        }

        /**
         * Returns itself, so the provider hands the same Voice to every recorder.
         */
        Voice at(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /** Blocks as a microphone does until the samples asked for have been heard. */
        @Override
        public int readInShortArray(short[] audioData, int offset, int size, boolean isBlocking) {
            // Sleeps for as long as the samples last, e.g. 1600 samples at 16000 Hz is 100 ms, so
            // reads are paced like a real microphone.
            sleep(1000L * size / sampleRate);
            double elapsed = (System.currentTimeMillis() - start) / 1000.0;
            // The beat the current wall time falls in: 1.2 s after start, with 0.5 s beats, gives
            // index 2.
            int index = (int) Math.floor(elapsed / BEAT);
            boolean sounding = start > 0 && index >= 0 && index < notes.length;
            // Equal-tempered pitch with note 69 at 440 Hz: note 60 gives 440 * 2^(-9/12) ≈ 261.6
            // Hz, and frequency 0 makes every sample 0.
            double frequency = sounding ? 440 * Math.pow(2, (notes[index] - 69) / 12.0) : 0;
            for (int i = 0; i < size; i++, samples++) {
                // samples carries on across calls, so the sine's phase continues from one read to
                // the next; amplitude 8000 stays inside the short range.
                audioData[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * frequency * samples / sampleRate));
            }
            // Always reports the full size as read.
            return size;
        }
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private static void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static byte[] soundFile(String name) {
        try {
            // Read relative to the working directory the tests run in.
            return Files.readAllBytes(Path.of("stubs/server/files/shizou", name));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] sysexSent() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Only sysex messages count; notes and other messages in between are skipped.
        for (VirtualOrgan.Message message : organ.sent()) {
            if (message.kind.equals("sysex")) {
                bytes.writeBytes(message.bytes);
            }
        }
        return bytes.toByteArray();
    }

    private JsonObject lastRecord() {
        List<JsonObject> records = server.results();
        // Fails with a message, instead of an index error, when nothing was uploaded.
        assertTrue("nothing recorded", !records.isEmpty());
        return records.get(records.size() - 1);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Interruption becomes an unchecked failure, so lambdas can call this without a throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visibility is checked per view, not per parent, so visible children of a hidden group
        // are still listed.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Clicks the list row that shows the text, as a tap on it does. */
    private static void clickItem(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        // Climbs from the matching text to the row itself, the RecyclerView's direct child, so the
        // click lands on the row.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs anything the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text matches too; the first
        // match depth first wins.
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
        // A one-slot array lets the lambda keep the intent it found while also serving as the
        // condition.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }
}
