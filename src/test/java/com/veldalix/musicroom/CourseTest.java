/*
 * Checks the study calendar's screens against the stub server's seed. This covers the class and
 * course lists, the course page's rows for in-class scores, games, homework and music, what their
 * clicks start, the class music player and the game report charts. Tests log in and may first
 * upload results through the presenters, given a null view. They then start a screen and wait
 * until its lists hold the expected rows before reading them. Clicks go through performClick or
 * synthetic touch events, followed by an idle of the main looper, and each next screen is read
 * from the intent the previous one launched.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.presenter.BKPPlayPresenter;
import com.veldalix.musicroom.presenter.BalloonPlayPresenter;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.activity.CourseDetailActivity;
import com.veldalix.musicroom.ui.activity.MusicActivity;
import com.veldalix.musicroom.ui.activity.OptionScoreInfoActivity;
import com.veldalix.musicroom.ui.activity.StudyCalenderActivity;
import com.veldalix.musicroom.ui.activity.YLGameReportActivity;
import com.veldalix.musicroom.utlis.BgMusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The study calendar (学习日历): the pupil's classes and their courses, a course's page (in-class
 * results, homework, music) and what it opens: the class music and the game reports. Seed: class
 * 2201 (courses 2211, open, and 2212, not yet) and class 2202, with an earlier in-class play of 601
 * and a BKP run of 30 points.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends AppTestSupport {

    /** Drags the seek bar's thumb from its start to the given share of its width. */
    private static void drag(SeekBar bar, float share) {
        // All three events share one timestamp; only their actions and positions matter to the
        // bar.
        long now = SystemClock.uptimeMillis();
        // Vertical centre of the bar, inside its touch area.
        float y = bar.getHeight() / 2f;
        // The left padding is where the track begins, at progress 0.
        float from = bar.getPaddingLeft();
        // Track width is the bar's width less both paddings; share 0.5 lands at its middle, which
        // on a max of 60000 is about 30000.
        float to = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, y, 0));
        // Letting go here ends the drag at the thumb's new progress.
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
        // The player is a shared singleton, so the asserts read the same instance the screen
        // drives.
        MediaPlayer player = BgMusicPlayer.getInstance().getPlayer();
        assertTrue(player.isPlaying());
        SeekBar bar = music.findViewById(R.id.seekBar);
        // The bar's max is the track's duration in ms.
        assertEquals(60000, bar.getMax());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 600 + 2000 ms, with play starting near 500 ms, the position is about 2100 ms,
        // shown as 00:02; the 60000 ms length shows as 01:00.
        assertEquals("00:02/01:00", ((TextView) music.findViewById(R.id.tv_time)).getText().toString());

        // img_start toggles: the first click pauses, the second resumes.
        click(music, R.id.img_start);
        assertFalse(player.isPlaying());
        click(music, R.id.img_start);
        assertTrue(player.isPlaying());

        drag(bar, 0.5f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // The 3000 delta allows the thumb's pixel position to round away from exactly half.
        assertEquals(30000, bar.getProgress(), 3000); // about the middle, where the thumb was let go
        // The seek went to the bar's progress, so player and bar agree exactly.
        assertEquals(bar.getProgress(), player.getCurrentPosition());
    }

    private static void clickItem(RecyclerView list, int position) {
        // Waits for the row to be laid out; position is a child index, which matches the adapter
        // position while the list is at its top.
        waitUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        // Runs what the click posted, so nextStarted can see a started screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void studyCalendarShowsTheClassesCoursesAndOpensOnlyOpenOnes() {
        login("13800000001", "123456");
        StudyCalenderActivity calendar = start(StudyCalenderActivity.class, new Intent()); // as KeHouLeYuanActivity
        RecyclerView classes = calendar.findViewById(R.id.rrv_class);
        RecyclerView courses = calendar.findViewById(R.id.rv_course);
        // Both lists are filled: the seed's two classes, and class 2201's two courses.
        waitUntil(() -> courses.getAdapter() != null && courses.getChildCount() == 2 && classes.getChildCount() == 2);
        assertEquals("双排键启蒙班", rowText(classes, 0, R.id.tv_name));
        assertEquals("双排键提高班", rowText(classes, 1, R.id.tv_name));
        assertEquals("第2课", rowText(courses, 1, R.id.tv_no));
        // Course 2212 is not open yet, so its click starts nothing.
        clickItem(courses, 1); // not open yet
        assertNull(nextStarted(calendar));
        clickItem(courses, 0);
        Intent open = nextStarted(calendar);
        // The open course passes its own id and its class's id, the extras CourseDetailActivity is
        // given in openCourse.
        assertEquals(2211, open.getIntExtra("course_id", -1));
        assertEquals(2201, open.getIntExtra("class_id", -1));

        clickItem(classes, 1);
        // Class 2202 has a single course; choosing it hides the class list and shows the control
        // to change class.
        waitUntil(() -> courses.getChildCount() == 1);
        assertEquals(View.GONE, classes.getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.tv_change_class).getVisibility());
    }

    private CourseDetailActivity openCourse() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("course_id", 2211); // as StudyCalenderActivity
        intent.putExtra("class_id", 2201);
        CourseDetailActivity course = start(CourseDetailActivity.class, intent);
        RecyclerView music = course.findViewById(R.id.rv_music);
        // The music row appearing is the sign the page's data has arrived.
        waitUntil(() -> music.getChildCount() == 1);
        return course;
    }

    @Test
    public void coursePageShowsTheClassResultsHomeworkAndMusic() {
        login("13800000001", "123456");
        // a homework play, as the play screen uploads it for a course (courseMode 1)
        GetPlayResultParams params = new GetPlayResultParams();
        params.class_id = 2201;
        params.course_id = 2211;
        params.unit_id = 2223;
        params.score_id = 2201;
        params.point = 95;
        // Uploaded before the page opens, so the homework row counts this pass.
        new ScorePresenter(null).submitPlayResult(params);
        // Waits for the stub server to keep the upload before the page reads it.
        waitUntil(() -> server.results().size() == 1);

        CourseDetailActivity course = openCourse();
        RecyclerView scores = course.findViewById(R.id.rv_score);
        RecyclerView games = course.findViewById(R.id.rv_game);
        RecyclerView homework = course.findViewById(R.id.rv_tzzy);
        assertEquals("C大调音阶", rowText(scores, 0, R.id.tv_name)); // played in class (seed)
        assertEquals("不靠谱", rowText(games, 0, R.id.tv_name));
        assertEquals(View.VISIBLE, games.getChildAt(0).findViewById(R.id.tv_report).getVisibility());
        // INVISIBLE keeps the row's layout while hiding the report link of the balloon game, which
        // has not been played.
        assertEquals(View.INVISIBLE, games.getChildAt(1).findViewById(R.id.tv_report).getVisibility()); // balloon not played
        assertEquals("小星星", rowText(homework, 0, R.id.tv_name));
        assertEquals("1次", rowText(homework, 0, R.id.tv_pass_times));
        assertEquals("提交", rowText(homework, 0, R.id.tv_commit)); // one pass of two
        assertEquals("3", ((TextView) course.findViewById(R.id.tv_star)).getText().toString());
        assertEquals("欢乐颂", rowText(course.findViewById(R.id.rv_mczy), 0, R.id.tv_name));

        RecyclerView music = course.findViewById(R.id.rv_music);
        // The play control inside the music row is clicked, not the row itself.
        music.getChildAt(0).findViewById(R.id.img_joy_music).performClick();
        Intent listen = nextStarted(course);
        assertEquals("小星星", listen.getStringExtra("name"));
        // The course's music opens on the BKP background track's address.
        assertEquals(server.baseUrl() + "files/bkp/bgm.mp3", listen.getStringExtra("audio_path"));

        homework.getChildAt(0).performClick(); // do the homework
        Intent play = nextStarted(course);
        assertEquals(OptionScoreInfoActivity.class.getName(), play.getComponent().getClassName());
        // The homework row plays the same score the upload above named.
        assertEquals(2201, play.getIntExtra("score_id", -1));
    }

    @Test
    public void gameReportsChartTheBkpAndBalloonResultsRecordedInTheClass() {
        login("13800000001", "123456");
        // as the class's games upload them: BKP level 1 and balloon sub-level 11, class 2201, course 2211
        new BKPPlayPresenter(null).submitPlayResult(3, 4, 60, 100, 1, 1, 2201, 2211);
        // Each upload is waited for before the next is sent, so the server stores them in this
        // order.
        waitUntil(() -> server.results().size() == 1);
        new BKPPlayPresenter(null).submitPlayResult(4, 4, 90, 100, 0, 1, 2201, 2211);
        waitUntil(() -> server.results().size() == 2);
        new BalloonPlayPresenter(null).submitPlayResult(5, 6, 1, 50, 1, 11, 60, 2201, 2211);
        waitUntil(() -> server.results().size() == 3);

        CourseDetailActivity course = openCourse();
        RecyclerView games = course.findViewById(R.id.rv_game);
        // After the balloon upload its report link shows, unlike in the test above.
        assertEquals(View.VISIBLE, games.getChildAt(1).findViewById(R.id.tv_report).getVisibility());
        // The 60 and 90 uploaded above follow the seed's 30, so points are charted oldest first.
        assertChart(course, games, 0, "不靠谱", 30, 60, 90); // the earlier in-class one first
        // The balloon upload's 50 is its only point.
        assertChart(course, games, 1, "音乐气球", 50);
    }

    private void assertChart(CourseDetailActivity course, RecyclerView games, int row, String title, int... points) {
        games.getChildAt(row).findViewById(R.id.tv_report).performClick();
        // The report screen is started from the intent the click launched.
        YLGameReportActivity report = start(YLGameReportActivity.class, nextStarted(course));
        assertEquals(title, ((TextView) report.findViewById(R.id.tv_title)).getText().toString());
        LineChart chart = report.findViewById(R.id.line_chart);
        // Chart data arrives only after the report request returns.
        waitUntil(() -> chart.getData() != null);
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(points.length, set.getEntryCount());
        // Entries are compared by index with no tolerance, in the order the chart holds them.
        for (int i = 0; i < points.length; i++) assertEquals(points[i], set.getEntryForIndex(i).getY(), 0);
    }
}
