/*
 * Takes a signed-in pupil through the angel application: the profile opens the intro, the intro
 * opens the form, the form is filled on its fields and region wheels, and a photo is picked
 * through a fake gallery. The submission is checked both as the JSON the server received and as
 * the bytes stored under the uploaded key, and the resumed intro then leads to a read-only view of
 * the same data. The other tests check that a bad ID number or a missing photo stops the form
 * before any request, and that a refused upload stops it too. pickPhoto must set Gallery's shared
 * static path before the form queries the provider.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veldalix.musicroom.standin.StandInServer;
import com.veldalix.musicroom.ui.activity.JYTIdentifyActivity;
import com.veldalix.musicroom.ui.activity.JYTIntroActivity;
import com.veldalix.musicroom.ui.activity.JYTLookIdentifyActivity;
import com.veldalix.musicroom.ui.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/** The angel application (天使认证): from the profile through the intro to the form, then read back. */
@RunWith(RobolectricTestRunner.class)
public class AngelTest extends AppTestSupport {

    /** The gallery: answers the picked photo's file path (MediaStore's DATA column). */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pickPhoto before each pick; query answers it for every URI, so a value stays
         * until the next pick overwrites it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single row holding only the DATA column is all the form reads to find the picked
            // file; projection, selection, arguments and order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs 20 ms of main-looper clock, so layout and frames due in that span take place.
     */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Turns the wheel by this many rows, as a finger dragging it up does (it shows seven rows). */
    private static void spin(WheelView wheel, int rows) {
        // A wheel with no height has not been laid out yet, and a drag on it would move by zero
        // rows.
        waitUntil(() -> {
            frames();
            return wheel.getHeight() > 0;
        });
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Each row is a seventh of the height; for example, a 700 px wheel dragged by 1 row ends
        // 100 px above its centre.
        float to = y - rows * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up 50 ms apart form one quick upward drag on the same column; the idle
        // afterwards lets the wheel settle on its new row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills in the form but the photo; the region 浙江省 宁波市 鄞州区 is picked on the wheels. */
    private static void fillForm(JYTIdentifyActivity form, String idCard) {
        type(form, R.id.edt_name, "李小明");
        type(form, R.id.edt_no, idCard);
        type(form, R.id.edt_zdls, "王老师");
        type(form, R.id.edt_szjg, "星光琴行");
        type(form, R.id.edt_address, "中山路1号");
        click(form, R.id.rb_women);
        // The click is repeated on each pass, because a click made before the regions arrive opens
        // no picker with a province wheel.
        waitUntil(() -> { // the picker opens once the regions have arrived
            click(form, R.id.tv_city);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wv_province) != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each wheel is moved one row from where it starts, which the test expects to land on the
        // named province, city and district in turn.
        spin(picker.findViewById(R.id.wv_province), 1);
        spin(picker.findViewById(R.id.wv_city), 1);
        spin(picker.findViewById(R.id.wv_area), 1);
        picker.findViewById(R.id.tv_sure).performClick();
        // The three picked names are joined by tabs in the field.
        assertEquals("浙江省\t宁波市\t鄞州区", text(form, R.id.tv_city));
    }

    /** Picks a photo from the gallery for the form, as the pupil does. */
    private static File pickPhoto(JYTIdentifyActivity form) throws IOException {
        // The photo is written into the app's files so the path the gallery reports is a real
        // file; its bytes come from a profile picture in the server's file directory.
        File photo = new File(form.getFilesDir(), "photo.png");
        Files.copy(Path.of(StandInServer.FILES_DIR, "profile/head_13800000001.png"), photo.toPath());
        Gallery.path = photo.getPath();
        // Registered under the media authority, the provider answers the MediaStore content URI
        // used below, and query never reads that URI's trailing 7.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Granted beforehand so the form can read the gallery without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.img_pic);
        // The photo dialog's choose option must start an ACTION_PICK intent; its result is then
        // handed straight back, as if the gallery had answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
        // The delete button showing is the sign that the form took the photo.
        assertTrue(form.findViewById(R.id.img_delete_pic).isShown());
        return photo;
    }

    @Test
    public void applicationSentThenViewedReadOnly() throws IOException {
        login("13800000001", "123456");
        UserInfoActivity profile = start(UserInfoActivity.class, new Intent());
        click(profile, R.id.tv_jyt);
        ActivityController<JYTIntroActivity> intro = Robolectric.buildActivity(JYTIntroActivity.class, nextStarted(profile)).setup();
        // The intro's button text depends on what the angel_info request answers, so the assertion
        // waits until that request has been made.
        waitUntil(() -> server.requests().stream().anyMatch(r -> r.path.startsWith("/student/v1/angel_info")));
        assertEquals("立即认证", text(intro.get(), R.id.tv_next));
        click(intro.get(), R.id.tv_next);
        JYTIdentifyActivity form = start(JYTIdentifyActivity.class, nextStarted(intro.get()));
        assertEquals("13800000001", text(form, R.id.tv_hyzh));
        fillForm(form, "33020020100101123X");

        File photo = pickPhoto(form);
        click(form, R.id.tv_identify);
        waitForToast("提交成功，请等待审核");
        // A second of clock is run after the success toast because the form is expected to be
        // finishing only after that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form.isFinishing());
        // The first POST to angel_info is the submission, and its body is parsed as JSON.
        JsonObject sent = new Gson().fromJson(server.requests().stream()
                .filter(r -> r.method.equals("POST") && r.path.equals("/student/v1/angel_info"))
                .findFirst().get().body, JsonObject.class);
        // The region picked on the wheels is sent as one area code, and the women button as gender
        // 0.
        assertEquals("330212", sent.get("area").getAsString());
        assertEquals(0, sent.get("gender").getAsInt());
        // Everything up to the last slash is dropped, so a path such as a/b/c.png gives the key
        // c.png, and the object under that key must hold the picked file's exact bytes.
        String key = sent.get("pic_path").getAsString().replaceAll(".*/", "");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.ossObject(key));

        // The test relies on the intro asking again when resumed, so that it now finds the
        // application and changes its button.
        intro.pause().resume(); // back on the intro: the application now exists
        waitUntil(() -> text(intro.get(), R.id.tv_next).equals("查看我的认证"));
        click(intro.get(), R.id.tv_next);
        JYTLookIdentifyActivity look = start(JYTLookIdentifyActivity.class, nextStarted(intro.get()));
        waitUntil(() -> text(look, R.id.edt_name).equals("李小明"));
        assertEquals("33020020100101123X", text(look, R.id.edt_no));
        assertEquals("王老师", text(look, R.id.edt_zdls));
        assertEquals("星光琴行", text(look, R.id.edt_szjg));
        assertEquals("浙江省\t宁波市\t鄞州区", text(look, R.id.tv_city));
        assertEquals("中山路1号", text(look, R.id.edt_address));
        // The read-only view shows the saved values with its controls disabled and no delete
        // button on the photo.
        RadioButton women = look.findViewById(R.id.rb_women);
        assertTrue(women.isChecked());
        assertFalse(women.isEnabled());
        assertFalse(look.findViewById(R.id.img_delete_pic).isShown());
        // The photo counts as shown once the app has requested it from the musicroom bucket path
        // under the same key.
        waitUntil(() -> { // the photo is shown from where it was uploaded
            frames();
            return server.requests().stream().anyMatch(r -> r.toString().startsWith("GET /musicroom/" + key));
        });
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() {
        login("13800000001", "123456");
        JYTIdentifyActivity form = start(JYTIdentifyActivity.class, new Intent());
        // A ten-character number is refused first, before the photo check; once the number is
        // valid, the missing photo is the next refusal, and no angel_info request is made at any
        // point.
        fillForm(form, "3302002010");
        click(form, R.id.tv_identify);
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edt_no, "33020020100101123X");
        click(form, R.id.tv_identify);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/student/v1/angel_info")));
    }

    /** OSS refuses the photo: the form says what OSS answered and sends nothing. */
    @Test
    public void aRefusedPhotoSendsNothing() throws IOException {
        login("13800000001", "123456");
        // With the store read-only the upload is refused, and the form must show the error XML it
        // got back, stay open and not post the application.
        server.ossReadOnly(true);
        JYTIdentifyActivity form = start(JYTIdentifyActivity.class, new Intent());
        fillForm(form, "33020020100101123X");
        pickPhoto(form);
        click(form, R.id.tv_identify);
        // String.valueOf turns a missing toast into the text null, so the check keeps waiting
        // instead of throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("<Code>AccessDenied</Code>"));
        assertFalse(form.isFinishing());
        assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/student/v1/angel_info")));
    }
}
