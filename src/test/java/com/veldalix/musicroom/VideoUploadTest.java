/*
 * Puts one video into Robolectric's media store before each test, with real bytes at the path the
 * store assigns and metadata the retriever can answer, then drives the upload screen through the
 * video picker. pickVideo is the shared path: log in as the second pupil, open the screen for
 * score 601, pick the one listed video and hand the picker's result back, which Robolectric does
 * not do itself. The success test follows the video to the server's record and to the object
 * store, comparing bytes. The refused test makes the bucket read-only and checks that nothing is
 * recorded.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Supplier;
import com.google.gson.JsonObject;
import com.veldalix.musicroom.ui.activity.SelectVideoActivity;
import com.veldalix.musicroom.ui.activity.UpLoadVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;

/**
 * Upload of a performance video (上传演奏视频): the pupil picks a video of the device, gives a title
 * and submits; it reaches the stand-in's OSS, /score_video records it and the review status shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest extends AppTestSupport {

    /**
     * Where the media store placed the video; set in the setup.
     */
    private File video;
    /**
     * The video's content, compared with what the object store receives.
     */
    private byte[] bytes;

    /** A video on the device's storage, listed by the media store and readable by the retriever. */
    @Before
    public void videoOnTheDevice() throws Exception {
        // The picker reads external storage, so both permissions are granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_20261214.mp4");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "DCIM/Camera");
        // 125900 ms is shown as 00:02:05 and sent as time 125, in whole seconds.
        values.put(MediaStore.Video.Media.DURATION, 125900);
        // 204800 bytes, which the picker shows as 0.20MB (204800 / 1048576 ≈ 0.195).
        values.put(MediaStore.Video.Media.SIZE, 200 * 1024);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Robolectric's media store answers the thumbnails' URI from its one table, which lacks the
        // thumbnails' column video_id: add it (no video has a thumbnail then)
        ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // dbSupplier is a private field of Robolectric's provider, reached by reflection to run
        // SQL on its table.
        Supplier<SQLiteDatabase> db = ReflectionHelpers.getField(media, "dbSupplier");
        db.get().execSQL("ALTER TABLE files ADD COLUMN " + MediaStore.Video.Thumbnails.VIDEO_ID + " INTEGER");
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        bytes = new byte[200 * 1024];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(bytes);
        // DATA holds the file path the store gave the new row; the file is then written there,
        // since inserting the row creates no file.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            video = new File(c.getString(0));
        }
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), bytes);
        // The shadow retriever answers these keys only for the path registered here, so it must be
        // the file's own path.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
    }

    @Test
    public void aPickedVideoIsUploadedAndAwaitsReview() {
        UpLoadVideoActivity upload = pickVideo();
        assertEquals(View.GONE, upload.findViewById(R.id.ll_check).getVisibility()); // no video of the score yet
        assertEquals("小红演奏的双排键视频：C大调音阶", ((EditText) upload.findViewById(R.id.edt_name)).getText().toString());
        type(upload, R.id.edt_name, "我的C大调音阶");
        click(upload, R.id.tv_commit);
        // the screen waits a second after the transcoder before it uploads
        waitUntil(() -> {
            // Each round moves the clock 100 ms, so the one-second delay has passed after about
            // ten rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "上传成功".equals(ShadowToast.getTextOfLatestToast());
        });
        waitUntil(() -> upload.findViewById(R.id.ll_check).getVisibility() == View.VISIBLE);
        assertTrue(texts(upload).contains("您的视频已提交完成，请耐心等待工作人员审核。"));

        List<JsonObject> videos = server.scoreVideos();
        JsonObject recorded = videos.get(videos.size() - 1);
        assertEquals("我的C大调音阶", recorded.get("video_name").getAsString());
        assertEquals(601, recorded.get("score_id").getAsInt());
        // 125900 ms of duration is recorded as 125 seconds.
        assertEquals(125, recorded.get("time").getAsInt());
        // Status 0: submitted and not yet reviewed.
        assertEquals(0, recorded.get("status").getAsInt());
        String url = recorded.get("video_path").getAsString();
        // The URL lies under the object store's endpoint in the musicroom folder, and its last
        // segment is the object key.
        assertTrue(url, url.startsWith(server.ossEndpoint() + "/musicroom/"));
        // The stored object equals the device file byte for byte.
        assertArrayEquals(bytes, server.ossObject(url.substring(url.lastIndexOf('/') + 1)));
    }

    /** The stand-in's bucket refuses the upload: the screen shows OSS's answer and nothing is recorded. */
    @Test
    public void aRefusedUploadSaysSo() {
        server.ossReadOnly(true);
        // Counted first, so the check below shows that no record was added.
        int seeded = server.scoreVideos().size();
        UpLoadVideoActivity upload = pickVideo();
        click(upload, R.id.tv_commit);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // String.valueOf turns a missing toast into "null", so contains does not throw while
            // no toast has shown yet.
            return String.valueOf(ShadowToast.getTextOfLatestToast()).contains("<Code>AccessDenied</Code>");
        });
        // The progress row is hidden again after the failure.
        assertEquals(View.GONE, upload.findViewById(R.id.ll_pb).getVisibility());
        assertEquals(seeded, server.scoreVideos().size());
    }

    /** Opens the upload screen as the score detail does, lets the status load, and picks the video. */
    private UpLoadVideoActivity pickVideo() {
        // The second pupil, for whom score 601 has no video yet.
        login("13800000002", "abc12345");
        UpLoadVideoActivity upload = start(UpLoadVideoActivity.class,
                new Intent().putExtra("score_id", 601).putExtra("name", "C大调音阶"));
        // Waits for the status request, so the status checked later comes from its answer.
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/student/v1/score_video_status")));
        click(upload, R.id.img_add_video);
        // The picker is started for a result, so its intent comes from the for-result record,
        // which receiveResult below needs in order to match the request.
        Intent next = shadowOf(upload).getNextStartedActivityForResult().intent;
        SelectVideoActivity select = start(SelectVideoActivity.class, next);
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // One row, as the store holds only this video.
        waitUntil(() -> list.getChildCount() == 1);
        // The name without its extension, 125900 ms as 00:02:05 and 204800 bytes as 0.20MB.
        assertTrue(texts(select).contains("VID_20261214\n00:02:05\n0.20MB"));
        list.getChildAt(0).performClick();
        // Picking a row sets the result and finishes the picker at once.
        assertTrue(select.isFinishing());
        // This delivers the picker's code and intent to the upload screen's onActivityResult.
        shadowOf(upload).receiveResult(next, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return upload;
    }
}
