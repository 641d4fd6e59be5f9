/*
 * Drives the teacher's sign-off screens under Robolectric, logged in as the teacher before each
 * test. QianPiActivity is opened with extras for score 601, marks are added through its tool
 * buttons and rows, and saving uploads a plist and the page picture, then starts
 * QPSelectStudentActivity with the plist's path. sendTo opens that select screen, picks a pupil
 * row and sends; the server's sign list and recipients are then checked. Other tests reopen saved
 * plists, view sent sign-offs by class, and log in as the pupil to see the marks over the score in
 * TanZouActivity.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.gson.JsonObject;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.activity.QPClassActivity;
import com.veldalix.musicroom.ui.activity.QPSelectStudentActivity;
import com.veldalix.musicroom.ui.activity.QianPiActivity;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.view.DrawCustomView;
import com.veldalix.musicroom.ui.view.StickerItem;
import com.veldalix.musicroom.ui.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sign-off (签批): the teacher marks up a page of score 601, saves it and sends it to pupils.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOffTest extends AppTestSupport {
    /**
     * Used both to log in and as teacher_mobile, which the saved sign is checked against.
     */
    private static final String TEACHER = "13900000009";

    @Before
    public void loginTeacher() {
        // Every test starts as the teacher; tests that need the pupil log in again part way
        // through.
        login(TEACHER, "teacher01");
    }

    /** As QianPiListActivity.startQianPi opens a new sign-off (type 0, no path, id -1). */
    private QianPiActivity openNew() {
        return open(0, "", -1);
    }

    private QianPiActivity open(int type, String signPath, int signId) {
        ScoreYanZouEntity.ScorePicListBean page = new ScoreYanZouEntity.ScorePicListBean();
        // The page picture is fetched from the server, so the screen has a real image to mark up.
        page.setPic_path(server.baseUrl() + "files/scores/page.png");
        ArrayList<ScoreYanZouEntity.ScorePicListBean> pictures = new ArrayList<>(Collections.singletonList(page));
        // Page size 1080 by 1527 with ratio 1; the fingering test expects a tap at (200, 300) to
        // keep those coordinates.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QianPiActivity.class)
                .putParcelableArrayListExtra("picList", pictures)
                .putExtra("ypWidth", 1080.0).putExtra("ypHeight", 1527.0).putExtra("yRatio", 1.0)
                .putExtra("signPath", signPath).putExtra("score_id", 601).putExtra("class_id", -1)
                .putExtra("sign_id", signId).putExtra("course_id", 1).putExtra("teacher_mobile", TEACHER)
                .putExtra("type", type)
                .putParcelableArrayListExtra("pages", new ArrayList<ScoreYanZouEntity.ScoreInfoBean.PagesBean>());
        return start(QianPiActivity.class, intent);
    }

    private static void clickRow(RecyclerView list, int position) {
        // Rows are bound asynchronously, so this waits until the wanted row exists.
        waitUntil(() -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        waitUntil(() -> true);
    }

    private static List<StickerItem> marks(QianPiActivity activity) {
        // The tests index into this list, so they rely on the bank's value order matching the
        // order the marks were added.
        return new ArrayList<>(((StickerView) activity.findViewById(R.id.stickerView)).getBank().values());
    }

    /** Sends the sign-off the select screen was opened for to the pupil in the given row. */
    private static void sendTo(Intent select, int row) {
        QPSelectStudentActivity students = start(QPSelectStudentActivity.class, select);
        clickRow(students.findViewById(R.id.recyclerView), row);
        // Cleared so an earlier success toast cannot satisfy the wait below.
        ShadowToast.reset();
        click(students, R.id.tv_send);
        waitForToast("发送成功");
    }

    /** A mark, an oval and a text on a new sign-off, saved: the select screen it opens. */
    private Intent markUpAndSave() {
        QianPiActivity activity = openNew();
        // a score mark: the first of the marks (跳音)
        click(activity, R.id.tv_biaoji);
        clickRow(activity.findViewById(R.id.recyclerView), 0);
        // an oval
        click(activity, R.id.tv_tuoyuan);
        // a text, one of the teacher's phrases
        click(activity, R.id.tv_wenben);
        clickRow(activity.findViewById(R.id.rv_words), 0);
        // Picking a phrase fills the text input; the confirm button then places it.
        assertEquals("注意节奏", ((EditText) activity.findViewById(R.id.text_input)).getText().toString());
        click(activity, R.id.tv_sure);

        List<StickerItem> marks = marks(activity);
        // Three marks, indexed below in the order they were added.
        assertEquals(3, marks.size());
        // The score mark is stored as TYPE_TEXT_WITH_LABEL and the oval as TYPE_TEXT with a
        // non-empty box.
        assertEquals(StickerView.TYPE_TEXT_WITH_LABEL, marks.get(0).type);
        assertEquals("跳音", marks.get(0).markImageName);
        assertEquals(StickerView.TYPE_TEXT, marks.get(1).type);
        assertTrue(marks.get(1).bounds.width() > 0);
        assertEquals("注意节奏", marks.get(2).text);

        click(activity, R.id.tv_save);
        // Saving finishes the screen; the intent it started is the select screen, carrying the
        // saved plist's path.
        waitUntil(activity::isFinishing);
        Intent select = nextStarted(activity);
        assertEquals(QPSelectStudentActivity.class.getName(), select.getComponent().getClassName());
        return select;
    }

    @Test
    public void theTeacherMarksUpAPageAndSendsIt() {
        Intent select = markUpAndSave();
        // the plist of the marks and the picture of the page are on OSS
        String path = select.getStringExtra("path");
        // The OSS object is looked up by the last segment of that path.
        String plist = new String(server.ossObject(path.substring(path.lastIndexOf('/') + 1)), StandardCharsets.UTF_8);
        assertTrue(plist, plist.contains("<string>注意节奏</string>") && plist.contains("<string>跳音</string>"));
        // The page picture goes up as a PUT of a .png.
        assertTrue(server.requests().stream().anyMatch(r -> r.method.equals("PUT") && r.path.endsWith(".png")));

        // rows: 钢琴一班 小明, 小红; 钢琴二班 小红
        int seeded = server.teacherSigns().size();
        // Row 1 is the second pupil of the first class, whose mobile the recipient check below
        // expects.
        sendTo(select, 1);
        List<JsonObject> signs = server.teacherSigns();
        // Seed signs were counted first, so exactly one new sign must have been added, at the end.
        assertEquals(seeded + 1, signs.size());
        JsonObject sign = signs.get(seeded);
        assertEquals(601, sign.get("score_id").getAsInt());
        assertEquals(TEACHER, sign.get("teacher_mobile").getAsString());
        // The new sign points at the uploaded plist's path.
        assertEquals(select.getStringExtra("path"), sign.get("url").getAsString());
        assertEquals(Collections.singleton("13800000002"), server.signRecipients(sign.get("Id").getAsInt()));
    }

    @Test
    public void aSignOffIsViewedByClass() {
        // Opened directly with a plist already on the server and sign_id -1, so sending creates a
        // new sign without editing first.
        Intent select = new Intent(RuntimeEnvironment.getApplication(), QPSelectStudentActivity.class)
                .putExtra("sign_id", -1).putExtra("score_id", 601).putExtra("course_system_id", 1)
                .putExtra("type", 0).putExtra("path", server.baseUrl() + "files/signs/sign.plist").putExtra("name", "签批");
        // The pupil in row 1 is in both classes, so viewing by class shows one pupil in each.
        sendTo(select, 1);
        List<JsonObject> signs = server.teacherSigns();
        // The newest sign is the one just sent.
        JsonObject sign = signs.get(signs.size() - 1);

        // as QianPiListActivity's 查看 opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QPClassActivity.class)
                .putExtra("sign_id", sign.get("Id").getAsInt()).putExtra("score_id", 601)
                .putExtra("course_system_id", 1).putExtra("type", 3)
                .putExtra("path", sign.get("url").getAsString()).putExtra("isLook", true);
        QPClassActivity byClass = start(QPClassActivity.class, intent);
        waitUntil(() -> texts(byClass).contains("钢琴二班"));
        assertEquals("按班级查看\n钢琴一班\n1人\n钢琴二班\n1人\n", texts(byClass));
    }

    @Test
    public void anExistingSignOffOpensWithItsMarks() {
        // the seed's sign-off of score 601: an oval, a wave mark, a text, a hairpin, an audio and a video mark
        QianPiActivity activity = open(3, server.baseUrl() + "signs/13800000001/601.plist", 1);
        // The plist loads asynchronously; waiting for all six avoids reading a partial list.
        waitUntil(() -> marks(activity).size() == 6);
        List<StickerItem> marks = marks(activity);
        assertEquals(StickerView.TYPE_TEXT, marks.get(0).type);
        assertEquals(9, marks.get(1).markType);
        assertTrue(marks.get(1).bounds.width() > 0);
        assertEquals("注意指法", marks.get(2).text);
        assertEquals(22, marks.get(3).markType);
        // Audio and video marks keep URLs resolved against the server's base URL.
        assertEquals(server.baseUrl() + "files/signs/sign_audio.wav", marks.get(4).musicUrl);
        assertEquals(server.baseUrl() + "files/signs/sign_video.mp4", marks.get(5).videoUrl);
    }

    @Test
    public void thePupilSeesTheSentSignOffOverTheScore() {
        // The pupil in row 1 is the one who logs in next, so the sent sign reaches them.
        sendTo(markUpAndSave(), 1);
        login("13800000002", "abc12345");
        // as ZXScoreListActivity opens the score
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TanZouActivity.class)
                .putExtra("name", "C大调音阶").putExtra("score_id", 601).putExtra("playType", 5).putExtra("sptrain_id", 1);
        TanZouActivity score = start(TanZouActivity.class, intent);
        RelativeLayout rl = score.findViewById(R.id.rl);
        // the mark, the oval and the text
        waitUntil(() -> {
            // Each poll advances the looper 100 ms so downloads and layout can complete.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int marks = 0;
            for (int i = 0; i < rl.getChildCount(); i++) {
                if (rl.getChildAt(i) instanceof DrawCustomView) marks++;
            }
            // Exactly three DrawCustomView children: the mark, the oval and the text markUpAndSave
            // placed.
            return marks == 3;
        });
        // The pupil's copy is fetched from a path keyed by their mobile and the score id.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/signs/13800000002/601.plist")));
    }

    @Test
    public void aFingeringNumberIsPutOnThePageSavedAndSeenByThePupil() throws Exception {
        QianPiActivity activity = openNew();
        click(activity, R.id.tv_zhifa);
        // Row 2 of the fingering list is finger 3, as the text check below confirms.
        clickRow(activity.findViewById(R.id.recyclerView), 2);
        // the teacher taps the page where finger 3 goes
        View page = activity.findViewById(R.id.nsv);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap at (200, 300) on the page.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
        StickerItem mark = marks(activity).get(0);
        assertEquals(StickerView.TYPE_FIXED, mark.type);
        assertEquals("3", mark.text);
        // With width 1080 and ratio 1, the tap's x becomes the mark's left edge unchanged.
        assertEquals(200f, mark.bounds.left, 0);

        click(activity, R.id.tv_save);
        waitUntil(activity::isFinishing);
        Intent select = nextStarted(activity);
        // on OSS: a finger group of one finger of one frame
        String path = select.getStringExtra("path");
        // The plist's root is an array of groups; the first group holds the fingering.
        NSDictionary group = (NSDictionary) ((NSArray) PropertyListParser.parse(server.ossObject(path.substring(path.lastIndexOf('/') + 1)))).objectAtIndex(0);
        assertEquals(6, group.objectForKey("type").toJavaObject());
        // fingers nests two arrays deep; the inner dictionary carries the finger text.
        NSDictionary frame = (NSDictionary) ((NSArray) ((NSArray) group.objectForKey("fingers")).objectAtIndex(0)).objectAtIndex(0);
        assertEquals("3", frame.objectForKey("finger").toJavaObject());
        // opened again for editing, the number is back where it was put
        QianPiActivity again = open(3, path, -1);
        waitUntil(() -> marks(again).size() == 1);
        assertEquals(300f, marks(again).get(0).bounds.top, 1);

        // The same saved sign is then sent to row 1 and checked from the pupil's side.
        sendTo(select, 1);
        login("13800000002", "abc12345");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TanZouActivity.class)
                .putExtra("name", "C大调音阶").putExtra("score_id", 601).putExtra("playType", 5).putExtra("sptrain_id", 1);
        RelativeLayout rl = start(TanZouActivity.class, intent).findViewById(R.id.rl);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < rl.getChildCount(); i++) {
                View view = rl.getChildAt(i);
                // drawText is read by reflection to find the view showing finger 3.
                if (view instanceof DrawCustomView && "3".equals(ReflectionHelpers.getField(view, "drawText"))) return true;
            }
            return false;
        });
    }

    @Test
    public void aSaveThatCannotReachOssStaysOnTheScreen() {
        // With OSS refusing writes, the upload fails and the save goes no further.
        server.ossReadOnly(true);
        int seeded = server.teacherSigns().size();
        QianPiActivity activity = openNew();
        click(activity, R.id.tv_tuoyuan);
        ShadowToast.reset();
        click(activity, R.id.tv_save);
        waitForToast("上传失败");
        // The screen neither finishes nor starts the select screen.
        assertTrue(!activity.isFinishing() && nextStarted(activity) == null);
        // No sign is added on the server.
        assertEquals(seeded, server.teacherSigns().size());
    }
}
