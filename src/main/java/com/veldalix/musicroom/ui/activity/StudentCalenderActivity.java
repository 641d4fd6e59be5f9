/*
 * Shows a right-docked calendar panel with one student's practice for the visible month, and marks
 * each day with a level based on how long they practised. initData reads the date and mobile from
 * the Intent, falls back to today, scrolls the calendar there and asks UserDayReportPresenter for
 * that month's report. Each month swipe repeats the request. onResult passes the day list to
 * markPracticeDays, which turns it into scheme Calendars on the view. Tapping a day opens
 * UserDayReportActivity for that date. Touching outside the panel or pressing the close image
 * finishes the activity.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.UserDayReportListener;
import com.veldalix.musicroom.model.UserDayReportEntity;
import com.veldalix.musicroom.presenter.UserDayReportPresenter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StudentCalenderActivity extends BaseMvpActivity implements UserDayReportListener {

    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.tv_date)
    TextView tvDate;

    /**
     * -1 means "not supplied"; loadMonthData replaces all three with today's date if any of them
     * is still -1.
     */
    int year = -1;
    int month = -1;
    int day = -1;

    /**
     * Reused buffer holding only the visible month's own days; it is cleared and refilled on every
     * markPracticeDays call.
     */
    List<Calendar> monthCalendars = new ArrayList<>();
    String mobile;

    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    @Override
    protected void initView() {
        // Sizes the window to 450dp wide and full screen height and docks it on the right.
        // FLAG_NOT_TOUCH_MODAL lets touches outside reach the windows behind, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers them to onTouchEvent as ACTION_OUTSIDE.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        int width = DensityUtils.dp2px(450);
        attributes.width = width;
        attributes.height = DensityUtils.getScreenHeight(this);
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.RIGHT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.activity_student_calender);
        ButterKnife.bind(this);

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Missing extras come back as -1, or null for mobile.
        year = getIntent().getIntExtra("year", -1);
        month = getIntent().getIntExtra("month", -1);
        day = getIntent().getIntExtra("day", -1);
        mobile = getIntent().getStringExtra("mobile");
        loadMonthData();
    }

    private void loadMonthData() {
        // If any one part is missing, all three are replaced, so a supplied year is never mixed
        // with today's month or day.
        if (year == -1 || month == -1 || day == -1) {
            year = mCalendarView.getCurYear();
            month = mCalendarView.getCurMonth();
            day = mCalendarView.getCurDay();
        }
        mCalendarView.scrollToCalendar(year, month, day);
        tvDate.setText(year + "年" + month + "月");
        // The month range is sent as start and end milliseconds divided by 1000, i.e. epoch
        // seconds. The loading indicator is hidden again in onResult.
        showLoading();
        ((UserDayReportPresenter) presenter).loadUserDayReport(mobile, TimeUtil.getMonthStartMillis(year, month) / 1000, TimeUtil.getMonthEndMillis(year, month) / 1000);
    }

    @Override
    protected void initListener() {
        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // The callback parameters shadow the fields, so the outer instance is named
                // explicitly; markPracticeDays later filters days against these fields.
                StudentCalenderActivity.this.year = year;
                StudentCalenderActivity.this.month = month;
                showLoading();
                tvDate.setText(year + "年" + month + "月");
                ((UserDayReportPresenter) presenter).loadUserDayReport(mobile, TimeUtil.getMonthStartMillis(year, month) / 1000, TimeUtil.getMonthEndMillis(year, month) / 1000);
            }
        });
        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Only selections reported with isClick true open the day report, so the scroll
                // done in loadMonthData does not start it.
                if(isClick){
                    Intent intent = new Intent(StudentCalenderActivity.this,UserDayReportActivity.class);
                    intent.putExtra("year",calendar.getYear());
                    intent.putExtra("month",calendar.getMonth());
                    intent.putExtra("day",calendar.getDay());
                    startActivity(intent);
                }
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This event arrives because of FLAG_WATCH_OUTSIDE_TOUCH set in initView; any touch
        // outside the panel closes it.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @OnClick({R.id.img_close, R.id.img_left, R.id.img_right})
    public void bindClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.img_left:
                mCalendarView.scrollToPre();
                break;
            case R.id.img_right:
                mCalendarView.scrollToNext();
                break;
        }
    }

    /**
     * Does nothing on a null or empty list, which leaves the previous marks on the view. Otherwise
     * it copies the view's current month calendars and drops the leading and trailing days that
     * belong to neighbouring months. Report entry i is then paired with the i-th remaining day, so
     * the list must be ordered from the first day and must not hold more entries than the month
     * has days.
     */
    protected void markPracticeDays(List<UserDayReportEntity.DayInfoListBean> dayInfoList) {
        if (dayInfoList == null || dayInfoList.size() == 0) return;
        monthCalendars.clear();
        monthCalendars.addAll(mCalendarView.getCurrentMonthCalendars());
        Iterator<Calendar> iterator = monthCalendars.iterator();
        while (iterator.hasNext()) {
            Calendar calendar = iterator.next();
            if (calendar.getYear() != year || calendar.getMonth() != month) iterator.remove();
        }
        if(monthCalendars == null){
            Logger.error(tag , "null");
            return;
        }
        // The capacity keeps the entry count under HashMap's default 0.75 load factor; for
        // example, 30 entries give 30 / 3 * 4 + 1 = 41.
        Map<String, Calendar> map = new HashMap<>(dayInfoList.size() / 3 * 4 + 1);
        for (int i = 0; i < dayInfoList.size(); i++) {
            UserDayReportEntity.DayInfoListBean dayInfoListBean = dayInfoList.get(i);
            // A null entry is skipped but still uses up its index, so later entries stay aligned
            // with their days.
            if (dayInfoListBean == null) continue;
            String type = "";
            // Practice time is converted to minutes and sorted into levels: (0,30] gives "1",
            // (30,60] gives "2", (60,90] gives "3" and above 90 gives "4". For example, 45 minutes
            // gives "2", and 0 minutes keeps the empty type.
            if (TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) > 0 && TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) <= 30) {
                type = "1";
            } else if (TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) > 30 && TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) <= 60) {
                type = "2";
            } else if (TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) > 60 && TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) <= 90) {
                type = "3";
            } else if (TimeUtil.toMinutes((int) dayInfoListBean.getPractice_time()) > 90) {
                type = "4";
            }
            // The key is the scheme Calendar's own toString, and the value is an equal Calendar
            // built from the same date and type.
            map.put(buildScheme(monthCalendars.get(i).getYear(), monthCalendars.get(i).getMonth(), monthCalendars.get(i).getDay(), type).toString(),
                    buildScheme(monthCalendars.get(i).getYear(), monthCalendars.get(i).getMonth(), monthCalendars.get(i).getDay(), type));
        }
        // Installs this month's marks on the view as a single map.
        mCalendarView.setSchemeDate(map);
    }


    /**
     * Builds a Calendar that carries only a date and the scheme text, which here holds the
     * practice level.
     */
    private Calendar buildScheme(int year, int month, int day, String other) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setScheme(other);
        return calendar;
    }

    protected UserDayReportPresenter createPresenter() {
        return new UserDayReportPresenter(this);
    }

    @Override
    public void onResult(boolean success, String errMsg, UserDayReportEntity data) {
        hideLoading();
        // data is dereferenced whenever success is true, so a successful result must carry a
        // non-null entity.
        if (success) markPracticeDays(data.getDay_info_list());
        else showToast(errMsg);
    }
}
