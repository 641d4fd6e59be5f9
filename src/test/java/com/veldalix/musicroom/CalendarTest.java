/*
 * Seeds practice records by uploading them through `PlayResultPresenter`, then opens the day
 * report, the practice calendar and the ranking screen and checks what they read back from the
 * test server. Days become noon epoch seconds for uploads and the current time for the report,
 * both in the system zone. Calendar cells are hit at the centre of a grid cell worked out from the
 * size of the calendar's first child. The day report is kept through its `ActivityController`, so
 * a later intent can reach the same instance, as a singleTask screen would receive it.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.presenter.PlayResultPresenter;
import com.veldalix.musicroom.ui.activity.StudentCalenderActivity;
import com.veldalix.musicroom.ui.activity.TeacherRLActivity;
import com.veldalix.musicroom.ui.activity.UserDayReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * Daily report, practice calendar and heat ranking, from the practice recorded. Seed scores: 601
 * (two bars of four beats at 120: 4 s) and the sight-playing score 901 (four notes at 120: 2 s).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestSupport {

    /** Records a practice as the practice screens upload it, finished at noon of the day. */
    private void practise(int scoreId, int point, LocalDate day) {
        // The result count is taken first, so the wait below ends only when this upload has
        // arrived and not on an earlier one.
        int before = server.results().size();
        GetPlayResultParams params = new GetPlayResultParams();
        params.score_id = scoreId;
        params.point = point;
        params.type = 9;
        // Noon, in the zone the screens also use, keeps each record well inside its day. For
        // example, the 3rd of a month becomes the epoch second of 12:00 on the 3rd.
        params.complete_time = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        // No view is passed; only the upload the presenter sends matters here.
        new PlayResultPresenter(null).uploadPlayResult(params);
        waitUntil(() -> server.results().size() > before);
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the cell of the calendar's grid (7 a row, rows rows) at this index. */
    private static void tapCell(CalendarView calendar, int index, int rows) {
        // The calendar's first child is taken as the day grid that receives the touches.
        View days = ((ViewGroup) calendar).getChildAt(0);
        // The tap lands in the centre of its cell. For example, with index 9 and a width of 700:
        // (2 + 0.5) × 700 / 7 = 250; with 6 rows and a height of 600: (1 + 0.5) × 100 = 150.
        float x = (index % 7 + 0.5f) * days.getWidth() / 7;
        float y = (index / 7 + 0.5f) * days.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        // The looper is not idled here; callers wait on the result instead.
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private ActivityController<UserDayReportActivity> openDayReport(long time) {
        // Start and end time are the same instant, so the report covers the single day it falls
        // in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDayReportActivity.class);
        intent.putExtra("start_time", time); // as KeHouLeYuanActivity, UserInfoActivity, BSMSActivity
        intent.putExtra("end_time", time);
        // `setup` carries the screen through create, start and resume, and the controller is
        // returned so a test can send it new intents later.
        return Robolectric.buildActivity(UserDayReportActivity.class, intent).setup();
    }

    @Test
    public void dayReportShowsThePracticeOfThatDayAndNothingOnAnother() {
        login("13800000001", "123456");
        LocalDate today = LocalDate.now();
        // 601 lasts 4 s and 901 lasts 2 s, so the day has 6 s of practice and a sum of 80 + 60 =
        // 140.
        practise(601, 80, today);
        practise(901, 60, today);
        UserDayReportActivity report = openDayReport(System.currentTimeMillis()).get();
        // `tv_tzqm` showing 2 marks that both records of today have loaded, so the other fields
        // are read only after that.
        waitUntil(() -> text(report, R.id.tv_tzqm).equals("2"));
        assertEquals("00:00:06", text(report, R.id.tv_lqsc));
        assertEquals("140", text(report, R.id.tv_no1_num));
        assertEquals("100.00%", text(report, R.id.tv_progress_lqsc)); // the day's only pupil
        assertEquals("闯关次数：0次", text(report, R.id.tv_times));

        // another day of the week strip
        int index = today.getDayOfWeek().getValue() % 7;
        tapCell(report.findViewById(R.id.calendarView), index == 0 ? 1 : index - 1, 1);
        // Waiting for 0 shows that the other day was loaded and not just redrawn with today's
        // values.
        waitUntil(() -> text(report, R.id.tv_tzqm).equals("0"));
        assertEquals("00:00:00", text(report, R.id.tv_lqsc));
        assertEquals("0", text(report, R.id.tv_no1_num));
    }

    @Test
    public void calendarMarksPractisedDaysReloadsOnAnotherMonthAndOpensADay() {
        login("13800000001", "123456");
        LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);
        LocalDate lastMonth = thisMonth.minusMonths(1);
        // Two days this month and one day last month, so each month has its own set of marks.
        practise(601, 90, thisMonth.withDayOfMonth(3));
        practise(601, 70, thisMonth.withDayOfMonth(17));
        practise(901, 50, lastMonth.withDayOfMonth(10));

        // The controller is kept so the day chosen on the calendar can be delivered to this same
        // report.
        ActivityController<UserDayReportActivity> reportScreen = openDayReport(System.currentTimeMillis());
        UserDayReportActivity report = reportScreen.get();
        click(report, R.id.img_calendar);
        Intent open = nextStarted(report);
        // The calendar is opened for the logged-in account's number, which the refusal test checks
        // against.
        assertEquals("13800000001", open.getStringExtra("mobile"));
        StudentCalenderActivity calendarScreen = start(StudentCalenderActivity.class, open);
        CalendarView calendar = calendarScreen.findViewById(R.id.calendarView);
        // A day is marked when its scheme is "1"; the wait ends once the month's records have been
        // applied.
        waitUntil(() -> marked(calendar, thisMonth.withDayOfMonth(3)));
        assertEquals(thisMonth.getYear() + "年" + thisMonth.getMonthValue() + "月", text(calendarScreen, R.id.tv_date));
        assertTrue(marked(calendar, thisMonth.withDayOfMonth(17)));
        // Exactly two marked days shows that last month's record does not leak into this month.
        assertEquals(2, markedDays(calendar));

        // The title changes at once, but the marks only appear after the new month is fetched,
        // hence the wait below.
        click(calendarScreen, R.id.img_left);
        assertEquals(lastMonth.getYear() + "年" + lastMonth.getMonthValue() + "月", text(calendarScreen, R.id.tv_date));
        waitUntil(() -> marked(calendar, lastMonth.withDayOfMonth(10)));
        assertEquals(1, markedDays(calendar));

        // the 10th: the grid starts on the Sunday before the 1st
        tapCell(calendar, lastMonth.getDayOfWeek().getValue() % 7 + 9, 6);
        Intent day = nextStarted(calendarScreen);
        assertEquals(10, day.getIntExtra("day", 0));
        reportScreen.newIntent(day); // the day report is singleTask
        // The report reloads for the 10th: one record of the 2 s score with 50 points.
        waitUntil(() -> text(report, R.id.tv_tzqm).equals("1"));
        assertEquals("00:00:02", text(report, R.id.tv_lqsc));
        assertEquals("50", text(report, R.id.tv_no1_num));
    }

    @Test
    public void calendarOfAnotherPupilIsRefused() {
        login("13800000001", "123456");
        // The number differs from the logged-in account, so the screen must refuse it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudentCalenderActivity.class);
        open.putExtra("mobile", "13800000002");
        start(StudentCalenderActivity.class, open);
        waitForToast("手机号与当前登录账号不一致");
    }

    private static boolean marked(CalendarView calendar, LocalDate day) {
        // Only days of the shown month are searched; a day outside it returns false.
        for (Calendar c : calendar.getCurrentMonthCalendars()) {
            if (c.getYear() == day.getYear() && c.getMonth() == day.getMonthValue() && c.getDay() == day.getDayOfMonth()) {
                // Only scheme "1" counts as marked here, while `markedDays` counts any non-empty
                // scheme.
                return "1".equals(c.getScheme());
            }
        }
        return false;
    }

    private static int markedDays(CalendarView calendar) {
        int n = 0;
        for (Calendar c : calendar.getCurrentMonthCalendars()) {
            if (c.getScheme() != null && !c.getScheme().isEmpty()) n++;
        }
        return n;
    }

    @Test
    public void heatRankingTabsListPupilsByTheirPractice() {
        LocalDate today = LocalDate.now();
        login("13800000002", "abc12345"); // 小红
        // Last year's 500 would rank this pupil first in every tab if it were counted, so the
        // order asserted below also shows that the date filter works.
        practise(601, 50, today);
        practise(601, 500, today.minusYears(1)); // last year's: in no tab
        login("13800000001", "123456"); // 小明
        // The other pupil's sum today is 80 + 70 = 150, above the 50 of the first account.
        practise(601, 80, today);
        practise(901, 70, today);

        // The screen opens on the monthly tab; `view1` and `view3` switch to the weekly and yearly
        // ones.
        TeacherRLActivity ranking = start(TeacherRLActivity.class, new Intent());
        assertRanking(ranking, today.getMonthValue() + "月热力榜");
        click(ranking, R.id.view1);
        assertRanking(ranking, "本周心秀");
        click(ranking, R.id.view3);
        assertRanking(ranking, today.getYear() + "年热力榜");
    }

    private static void assertRanking(TeacherRLActivity ranking, String title) {
        // The wait needs both the tab's title and two rows, so rows left over from the previous
        // tab are not checked by mistake.
        waitUntil(() -> title.equals(text(ranking, R.id.tv_name)) && ((RecyclerView) ranking.findViewById(R.id.recyclerView)).getChildCount() == 2);
        RecyclerView list = ranking.findViewById(R.id.recyclerView);
        // Rows are expected in descending order of the summed points: 150 first, then 50. The same
        // order holds in every tab because all counted records are from today.
        assertEquals("小明", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("150", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        assertEquals("小红", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("50", ((TextView) list.getChildAt(1).findViewById(R.id.tv_num)).getText().toString());
    }
}
