package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldalix.musicroom.ui.activity.MusicActivity;
import com.veldalix.musicroom.utlis.BgMusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The study calendar's course page and what it opens: the class music.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends AppTestSupport {

    /** Drags the seek bar's thumb from its start to the given share of its width. */
    private static void drag(SeekBar bar, float share) {
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft();
        float to = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void classMusicPlaysPausesAndSeeks() {
        String audio = server.baseUrl() + "files/balloon/bgm.mp3";
        // the platform's player, as Robolectric's shadow: a 60 s track at that address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicActivity.class);
        intent.putExtra("picPath", server.baseUrl() + "files/harmony/poster_ode.png"); // as CourseDetailActivity
        intent.putExtra("name", "欢乐颂");
        intent.putExtra("audio_path", audio);
        MusicActivity music = start(MusicActivity.class, intent);
        assertEquals("欢乐颂", ((TextView) music.findViewById(R.id.tv_title)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // loads after 500 ms
        MediaPlayer player = BgMusicPlayer.getInstance().getPlayer();
        assertTrue(player.isPlaying());
        SeekBar bar = music.findViewById(R.id.seekBar);
        assertEquals(60000, bar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("00:02/01:00", ((TextView) music.findViewById(R.id.tv_time)).getText().toString());

        click(music, R.id.img_start);
        assertFalse(player.isPlaying());
        click(music, R.id.img_start);
        assertTrue(player.isPlaying());

        drag(bar, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(30000, bar.getProgress(), 3000); // about the middle, where the thumb was let go
        assertEquals(bar.getProgress(), player.getCurrentPosition());
    }
}
