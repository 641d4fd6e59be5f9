/*
 * Robolectric tests of the library screens against the inherited fake `server`, whose seed the
 * class comment lists. Most tests open the library, wait until every score row is laid out and
 * then tap rows through `row`, which waits for the list and takes a child by index. Paying is done
 * with `server.markPaid` before the library opens; what the server recorded is then checked, such
 * as downloads, requests and their bodies. Refusals are read from the last toast's text, and
 * screens a tap started are read with `nextStarted` and then started by hand. Saved downloads are
 * checked in PrefsHelper under "cache_key_score_download" plus the score id, and on disk.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.ui.activity.MyDownloadActivity;
import com.veldalix.musicroom.ui.activity.OptionScoreInfoActivity;
import com.veldalix.musicroom.ui.activity.QianPiActivity;
import com.veldalix.musicroom.ui.activity.QianPiListActivity;
import com.veldalix.musicroom.ui.activity.QuKuActivity;
import com.veldalix.musicroom.ui.activity.QuPuActivity;
import com.veldalix.musicroom.ui.activity.ScoreReportActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.activity.UpLoadVideoActivity;
import com.veldalix.musicroom.ui.activity.VideoPlayerActivity;
import com.veldalix.musicroom.ui.view.StickerItem;
import com.veldalix.musicroom.ui.view.StickerView;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The library (曲库): course systems and their scores behind the payment gate, downloads, a
 * score's detail (rank list, pupils' videos, practice), its report chart, and a teacher's pages and
 * sign-offs. Seed: pupil 13800000001 has 启蒙曲库 (小星星, 两只老虎, 欢乐颂) and 进阶曲库 (粉刷匠), 考级曲库
 * is another pupil's; earlier plays of 小星星 by both pupils, two passed videos of it and one
 * under review, a download of 两只老虎 from another device, two sign-offs of 小星星 by 王老师.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestSupport {
    /**
     * The pupil account, used for logins and for `markPaid` and `downloads` on the server.
     */
    private static final String PUPIL = "13800000001";
    /**
     * The toast expected whenever an unpaid pupil taps a score or one of its buttons.
     */
    private static final String REFUSED = "当前账号尚未取得该曲目使用权限";

    /** As KeHouLeYuanActivity opens it; waits for the scores of the first course system. */
    private QuKuActivity openLibrary() {
        QuKuActivity quKu = start(QuKuActivity.class, new Intent());
        RecyclerView scores = quKu.findViewById(R.id.rv_score);
        // Waits until every item has a child view. This holds only because all the scores fit on
        // the screen at once.
        waitUntil(() -> scores.getAdapter() != null && scores.getChildCount() == scores.getAdapter().getItemCount());
        return quKu;
    }

    private static View row(Activity activity, int listId, int position) {
        // `getChildAt` counts laid-out children, so a position maps to a child only while nothing
        // is scrolled off.
        RecyclerView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private static void click(View view) {
        // Runs the click's posted work before the caller reads a toast or a started Intent.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToast() {
        // Reads the message view by the app's id, so it expects toasts built with the app's own
        // layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static void grantStorage() {
        // Granted ahead of time, so downloads write without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void choosePupilsCourseSystemThenItsScoresAreRefusedUnpaid() {
        login(PUPIL, "123456");
        grantStorage();
        QuKuActivity quKu = openLibrary();
        String shown = texts(quKu);
        assertTrue(shown, shown.contains("启蒙曲库\n进阶曲库") && shown.contains("小星星（曲库）") && shown.contains("两只老虎"));
        // Another pupil's course system is not listed.
        assertFalse("another pupil's course system", shown.contains("考级曲库"));

        // Row 1 of the course systems list is the second system, whose scores replace the first
        // system's.
        click(row(quKu, R.id.recyclerView, 1));
        waitUntil(() -> texts(quKu).contains("粉刷匠"));
        assertFalse(texts(quKu).contains("两只老虎"));

        View score = row(quKu, R.id.rv_score, 0);
        // The row itself, its download button and its star are each refused the same way.
        for (View tap : new View[] {score, score.findViewById(R.id.tv_download), score.findViewById(R.id.star)}) {
            // Cleared before each tap, so a toast from the tap before cannot satisfy the check.
            ShadowToast.reset();
            click(tap);
            assertEquals(REFUSED, latestToast());
            assertNull(nextStarted(quKu));
        }
        // The refused download left no record for score 2004 on the server.
        assertTrue(server.downloads(PUPIL).stream().noneMatch(d -> d.get("score_id").getAsInt() == 2004));
    }

    @Test
    public void teacherSeesTheCourseSystemsTaughtAndOpensTheScorePages() {
        login("13900000009", "teacher01");
        QuKuActivity quKu = openLibrary();
        String shown = texts(quKu);
        assertTrue(shown, shown.contains("启蒙曲库\n进阶曲库"));
        assertFalse(shown.contains("考级曲库"));
        // Row 0 of the first system is score 2001, which the Intent carries.
        click(row(quKu, R.id.rv_score, 0).findViewById(R.id.star)); // teachers view pages unpaid
        Intent pages = nextStarted(quKu);
        assertEquals(QuPuActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(2001, pages.getIntExtra("score_id", -1));
    }

    @Test
    public void downloadAPaidScoreThenOpenAndDeleteItInMyDownloads() {
        login(PUPIL, "123456");
        grantStorage();
        // Course 21 is paid for before the library opens.
        server.markPaid(PUPIL, 21);
        QuKuActivity quKu = openLibrary();
        click(row(quKu, R.id.rv_score, 0).findViewById(R.id.tv_download));
        // The saved entry's key ends in the score id, 2001.
        waitUntil(() -> !PrefsHelper.getString("cache_key_score_download2001", "").isEmpty());
        // The button's label changes once the download is done.
        waitUntil(() -> ((TextView) row(quKu, R.id.rv_score, 0).findViewById(R.id.tv_download)).getText().toString().equals("已下载"));
        assertTrue(server.downloads(PUPIL).stream().anyMatch(d -> d.get("score_id").getAsInt() == 2001));
        // the page is kept as a picture on the device, the sound file beside the app's files
        String saved = PrefsHelper.getString("cache_key_score_download2001", "");
        // Takes the first entry of "mUriList" from the saved JSON; (?s) lets the pattern cross
        // line breaks.
        String page = saved.replaceAll("(?s).*\"mUriList\":\\[\"([^\"]+)\".*", "$1");
        // The file behind that URI is not empty.
        assertTrue(page, new File(URI.create(page)).length() > 0);
        waitUntil(() -> new File(RuntimeEnvironment.getApplication().getFilesDir(), "B00_piano.syx").exists());

        click(quKu, R.id.img_my_download);
        MyDownloadActivity downloads = start(MyDownloadActivity.class, nextStarted(quKu));
        View downloaded = row(downloads, R.id.recyclerView, 1);
        // The header and everything above it are cut off. The download from another device comes
        // first, this one second.
        assertEquals("两只老虎\n小星星（曲库）\n", texts(downloads).replaceAll("(?s)^.*?我的下载\n", ""));
        // The question mark appears only on the row downloaded elsewhere.
        assertEquals(View.VISIBLE, row(downloads, R.id.recyclerView, 0).findViewById(R.id.img_wenhao).getVisibility());
        assertEquals(View.INVISIBLE, downloaded.findViewById(R.id.img_wenhao).getVisibility());
        click(row(downloads, R.id.recyclerView, 0)); // downloaded on another device
        assertEquals("本机未下载", latestToast());
        assertNull(nextStarted(downloads));

        click(downloaded);
        Intent open = nextStarted(downloads);
        assertTrue(open.getBooleanExtra("isDownLoad", false));
        // Counted before the info screen opens, so the check below can show no new request was
        // made.
        long asked = server.requests().stream().filter(r -> r.path.endsWith("/optional_score_info")).count();
        OptionScoreInfoActivity info = start(OptionScoreInfoActivity.class, open);
        waitUntil(() -> ((RecyclerView) info.findViewById(R.id.rv_rank)).getAdapter() != null);
        assertTrue(texts(info).contains("小星星（曲库）"));
        // read from the device, not asked for again
        assertEquals(asked, server.requests().stream().filter(r -> r.path.endsWith("/optional_score_info")).count());

        // Deleting removes the row, the server's record and the saved entry. Read with a default
        // of "", so a missing entry also compares equal.
        click(row(downloads, R.id.recyclerView, 1).findViewById(R.id.img_delete));
        waitUntil(() -> !texts(downloads).contains("小星星（曲库）"));
        assertTrue(server.downloads(PUPIL).stream().noneMatch(d -> d.get("score_id").getAsInt() == 2001));
        assertEquals("", PrefsHelper.getString("cache_key_score_download2001", ""));
    }

    @Test
    public void scoreDetailShowsRankAndVideosPracticesAndPlaysAVideoPraisedOnce() {
        login(PUPIL, "123456");
        server.markPaid(PUPIL, 21);
        QuKuActivity quKu = openLibrary();
        click(row(quKu, R.id.rv_score, 0));
        Intent open = nextStarted(quKu);
        assertEquals(OptionScoreInfoActivity.class.getName(), open.getComponent().getClassName());
        OptionScoreInfoActivity info = start(OptionScoreInfoActivity.class, open);
        RecyclerView videos = info.findViewById(R.id.rv_video);
        waitUntil(() -> videos.getAdapter() != null && ((RecyclerView) info.findViewById(R.id.rv_rank)).getAdapter() != null);
        String shown = texts(info);
        // each pupil's best play, best first; the video under review is not listed
        assertTrue(shown, shown.contains("小红\n得分\n95\n") && shown.indexOf("小红") < shown.indexOf("小明\n得分\n85\n"));
        // The two passed videos are listed; the one under review is not.
        assertEquals(2, videos.getAdapter().getItemCount());

        click(info, R.id.tv_practice);
        Intent practice = nextStarted(info);
        assertEquals(TanZouActivity.class.getName(), practice.getComponent().getClassName());
        // Plain practice uses playType 0; the homework test expects 1.
        assertEquals(0, practice.getIntExtra("playType", -1));
        assertEquals(2001, practice.getIntExtra("score_id", -1));
        assertEquals(21, practice.getIntExtra("course_id", -1));
        // The course and class ids come from the score's info.
        assertEquals(301, practice.getIntExtra("class_id", -1));
        click(info, R.id.tv_upload);
        Intent upload = nextStarted(info);
        assertEquals(UpLoadVideoActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(2001, upload.getIntExtra("score_id", -1));

        click(row(info, R.id.rv_video, 0));
        Intent watch = nextStarted(info);
        StudentVideoListEntity.ScoreVideoListBean video = watch.getParcelableExtra("bean");
        // Registers the video's source with a 12000 ms length and no preparation delay, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideo_path()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        VideoPlayerActivity player = start(VideoPlayerActivity.class, watch);
        // The start icon is hidden while playing.
        waitUntil(() -> player.findViewById(R.id.ic_start_or_pause).getVisibility() == View.GONE);
        // playing: the position the player reports moves the seek bar along
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 s of playing, the bar shows at least 1500 ms.
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getProgress() >= 1500);
        assertTrue(video.getVideo_path(), video.getVideo_path().endsWith("/files/videos/video_2.mp4"));
        // Opening the video is reported to the server as a view.
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.endsWith("/scorevideoview")));
        assertEquals("1", ((TextView) player.findViewById(R.id.tv_praise_num)).getText().toString());

        click(player, R.id.tv_praise_num);
        waitUntil(() -> ((TextView) player.findViewById(R.id.tv_praise_num)).getText().toString().equals("2"));
        // Praising posts `opt` 0, and the count shown goes up by one.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/scorevideothumbup") && r.body.contains("\"opt\":0")));
    }

    @Test
    public void homeworkPracticeOpensThePlayScreenInHomeworkMode() {
        login(PUPIL, "123456");
        // as CourseDetailActivity opens a homework's score
        Intent homework = new Intent().putExtra("class_id", 301).putExtra("loadType", 1).putExtra("homeworkKeyboard", "100")
                .putExtra("homeworkMode", 1).putExtra("course_id", 5).putExtra("score_id", 2001).putExtra("name", "小星星（曲库）")
                .putExtra("unit_id", 7).putExtra("section_type", 2).putExtra("section_id", 9).putExtra("homework_id", 11);
        OptionScoreInfoActivity info = start(OptionScoreInfoActivity.class, homework);
        click(info, R.id.tv_practice);
        Intent practice = nextStarted(info);
        // The homework extras make practice open in homework mode, playType 1. The homework id and
        // keyboard are passed through unchanged.
        assertEquals(1, practice.getIntExtra("playType", -1));
        assertEquals(11, practice.getIntExtra("homework_id", -1));
        assertEquals("100", practice.getStringExtra("homeworkKeyboard"));
    }

    @Test
    public void scoreReportChartsThePlaysAndShowsATappedPoint() {
        login(PUPIL, "123456");
        QuKuActivity quKu = openLibrary();
        click(row(quKu, R.id.rv_score, 0).findViewById(R.id.tv_report));
        ScoreReportActivity report = start(ScoreReportActivity.class, nextStarted(quKu));
        LineChart chart = report.findViewById(R.id.line_chart);
        // The chart's data is set once the report has loaded.
        waitUntil(() -> chart.getData() != null);
        // the pupil's two plays, oldest first
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        // Entry 1, the newer play, scored 85.
        assertEquals(85f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);

        long now = SystemClock.uptimeMillis();
        float x = chart.getWidth() - 41f; // the right end of the x axis: the newest play
        // A down and an up at the same point, 50 ms apart, make a tap on the chart, at half its
        // height.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog point = ShadowDialog.getLatestDialog();
        String detail = texts(point);
        // The dialog shows the tapped play's mode, tempo, section and score, then its mistakes
        // with their counts.
        assertTrue(detail, detail.contains("识谱模式 tempo：120 分段：1-2\n85\n"));
        assertTrue(detail, detail.contains("错音 x1") && detail.contains("松早 x1"));
        // The chart's marker also shows the score.
        assertEquals("85分", ((TextView) chart.getMarker().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void teacherListsTheSignOffsOfTheScorePagesAndDeletesOne() {
        login("13900000009", "teacher01");
        QuPuActivity pages = start(QuPuActivity.class, new Intent().putExtra("class_id", 301).putExtra("course_id", 21)
                .putExtra("score_id", 2001).putExtra("name", "小星星（曲库）"));
        waitUntil(() -> ((RecyclerView) pages.findViewById(R.id.recyclerView)).getAdapter() != null);
        // The score has one page.
        assertEquals(1, ((RecyclerView) pages.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(pages, R.id.img_qianpi);
        QianPiListActivity signs = start(QianPiListActivity.class, nextStarted(pages));
        waitUntil(() -> texts(signs).contains("节奏提示"));
        // The list's title, then the sign-offs of this score only; another score's sign-off is not
        // listed.
        assertTrue(texts(signs).contains("小星星（曲库）签批\n第一小节指法\n节奏提示\n"));
        assertFalse(texts(signs).contains("两只老虎的强弱"));
        // a seed sign-off opens in the editor with its marks: a text and an accent (重音)
        click(row(signs, R.id.recyclerView, 1));
        QianPiActivity edit = start(QianPiActivity.class, nextStarted(signs));
        StickerView marks = edit.findViewById(R.id.stickerView);
        // The editor loads the marks from the server, so it waits for both.
        waitUntil(() -> marks.getBank().size() == 2);
        // The assertions below take the bank's values in this order: the text first, then the
        // accent.
        List<StickerItem> items = new ArrayList<>(marks.getBank().values());
        assertEquals("注意节奏", items.get(0).text);
        assertEquals("重音", items.get(1).markImageName);
        // at the size the editor gives it on this screen, clear of the text
        assertTrue(items.get(1).bounds.width() > 20);
        assertFalse(RectF.intersects(items.get(0).bounds, items.get(1).bounds));

        // The edit icon of row 0 opens a dialog. Delete then asks for a confirmation in a second
        // dialog.
        click(row(signs, R.id.recyclerView, 0).findViewById(R.id.img_edit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.img_sure));
        waitUntil(() -> !texts(signs).contains("第一小节指法"));
        // Only the deleted sign-off is gone.
        assertTrue(texts(signs).contains("节奏提示"));
        // The delete is a POST to the sign-off list with the deleted sign-off's id, 1.
        assertTrue(server.requests().stream().anyMatch(r -> r.method.equals("POST") && r.path.endsWith("/teacher_sign_list")
                && r.body.contains("\"teacher_sign_id\":1")));
    }
}
