/*
 * Downloads course 2301 through the download screen and checks the files on disk and the progress
 * kept in preferences. It also covers a second visit after the screen was left mid-file. Progress
 * is read as the JSON string stored under the course's preference key. The stub server counts each
 * file request, so a resumed download can be told apart from a restarted one.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veldalix.musicroom.ui.activity.StudentDownloadClassActivity;
import com.veldalix.musicroom.utlis.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Downloading a course's material (我的下载), as JoinClassActivity opens the screen: course 2301
 * has a picture, a sound and an encrypted video (lesson.mp4, decrypted to decrypt_lesson.mp4).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadClassTest extends AppTestSupport {

    /**
     * Where the course's files land, under the app's files directory.
     */
    private static final File COURSE_DIR = new File(RuntimeEnvironment.getApplication().getFilesDir(), "2301");

    @Test
    public void pickACourseAndItsFilesDownloadDecryptedToTheEnd() throws Exception {
        login("13800000001", "123456");
        StudentDownloadClassActivity screen = start(StudentDownloadClassActivity.class, new Intent());
        waitUntil(() -> texts(screen).contains("认识键盘"));
        assertTrue(texts(screen).contains("双排键启蒙课程"));
        course(screen, 0).performClick();
        // Stored progress reaching 100 means every file has been fetched and the video decrypted.
        waitUntil(() -> percent().contains("\"percent\":100.0"));

        // The decrypted video must match the server's source byte for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/class/2301/lesson.mp4")),
                Files.readAllBytes(new File(COURSE_DIR, "decrypt_lesson.mp4").toPath()));
        assertTrue(new File(COURSE_DIR, "song.mp3").isFile());
        // the progress is kept: the screen opened again shows the course done
        StudentDownloadClassActivity again = start(StudentDownloadClassActivity.class, new Intent());
        waitUntil(() -> texts(again).contains("认识键盘"));
        // img3 shown and tv hidden is the finished state, read back by a fresh screen from the
        // kept progress.
        assertEquals(View.VISIBLE, course(again, 0).findViewById(R.id.img3).getVisibility());
        assertEquals(View.INVISIBLE, course(again, 0).findViewById(R.id.tv).getVisibility());
    }

    @Test
    public void aFileInterruptedByLeavingIsFetchedAgain() {
        login("13800000001", "123456");
        // The server holds lesson.mp4 until release runs, so the screen can be left while the
        // video is on its way.
        Runnable release = server.holdFile("lesson.mp4");
        ActivityController<StudentDownloadClassActivity> first =
                Robolectric.buildActivity(StudentDownloadClassActivity.class, new Intent()).setup();
        waitUntil(() -> texts(first.get()).contains("认识键盘"));
        course(first.get(), 0).performClick();
        // Half done, with the video requested once, is the moment to leave.
        waitUntil(() -> fetches("lesson.mp4") == 1 && percent().contains("\"percent\":50.0"));
        first.pause().stop().destroy(); // leaves while the video is on its way
        release.run();
        // The index stored on leaving is still there after the held file is released.
        assertTrue(percent().contains("\"downloadIndex\":2"));

        StudentDownloadClassActivity again = start(StudentDownloadClassActivity.class, new Intent());
        // The reopened screen shows the kept 50%.
        waitUntil(() -> texts(again).contains("50%"));
        course(again, 0).performClick();
        waitUntil(() -> percent().contains("\"percent\":100.0"));
        // Only the interrupted video is fetched again; the poster, already done, is not.
        assertEquals(2, fetches("lesson.mp4"));
        assertEquals(1, fetches("poster.png"));
        assertTrue(new File(COURSE_DIR, "decrypt_lesson.mp4").isFile());
    }

    private static View course(StudentDownloadClassActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Null when the row at that position is not laid out.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String percent() {
        return PrefsHelper.getString("cache_key_download_class2301", "");
    }

    private long fetches(String file) {
        // Counts the requests for one of course 2301's files.
        return server.requests().stream().filter(r -> r.path.endsWith("/2301/" + file)).count();
    }
}
