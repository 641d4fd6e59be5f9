// Stand-in for com.haibin.calendarview.CalendarView (CalendarView 3.7.1, not served): the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A calendar showing a month grid (month_view) or the selected day's week (week_view, with
 * calendar_show_mode="only_week_view"); the view classes are named in the layout, as with the
 * library. It keeps the selected day and the scheme the app sets, tells the select listener of a
 * selection (isClick true for a tap) and the month listener when another month is shown.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called here, because no date range is kept; the library calls it when a day
         * outside its range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final BaseView dayView;
    private final boolean weekMode;
    private int year;
    private int month;
    private Calendar selected;
    private Map<String, Calendar> schemes;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String monthView = null;
        String weekView = null;
        boolean weekMode = false;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) monthView = attrs.getAttributeValue(i);
            if ("week_view".equals(attrs.getAttributeName(i))) weekView = attrs.getAttributeValue(i);
            if ("calendar_show_mode".equals(attrs.getAttributeName(i))) weekMode = "only_week_view".equals(attrs.getAttributeValue(i));
        }
        this.weekMode = weekMode;
        try {
            // The layout must name a view class for the mode shown; the library falls back to its
            // default month and week views.
            dayView = (BaseView) Class.forName(weekMode ? weekView : monthView).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no month_view/week_view to show", e);
        }
        dayView.calendarView = this;
        addView(dayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        year = getCurYear();
        month = getCurMonth();
        selected = day(year, month, getCurDay());
        fill();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** The days of the shown month's grid: six weeks from the Sunday before its first day. */
    public List<Calendar> getCurrentMonthCalendars() {
        return weeks(year, month, 1, 6);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /** Keyed by each day's toString (yyyyMMdd); the days found are drawn with their scheme. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        fill();
    }

    /** Shows and selects the day (not a click). */
    public void scrollToCalendar(int year, int month, int day) {
        select(day(year, month, day), false);
    }

    /**
     * This moves a whole month even when only the week is shown; the library moves the week pager
     * by one week in that case.
     */
    public void scrollToNext() {
        scrollToMonth(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
    }

    public void scrollToPre() {
        scrollToMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
    }

    /** Another month: its first day is selected, today in today's month. */
    private void scrollToMonth(int year, int month) {
        boolean thisMonth = year == getCurYear() && month == getCurMonth();
        select(day(year, month, thisMonth ? getCurDay() : 1), false);
    }

    void select(Calendar day, boolean isClick) {
        selected = day(day.getYear(), day.getMonth(), day.getDay());
        boolean monthChanged = day.getYear() != year || day.getMonth() != month;
        year = day.getYear();
        month = day.getMonth();
        fill();
        if (selectListener != null) selectListener.onCalendarSelect(selected, isClick);
        if (monthChanged && monthListener != null) monthListener.onMonthChange(year, month);
    }

    private void fill() {
        dayView.items.clear();
        dayView.items.addAll(weekMode ? weeks(selected.getYear(), selected.getMonth(), selected.getDay(), 1)
                : getCurrentMonthCalendars());
        dayView.requestLayout();
        dayView.invalidate();
    }

    /** count weeks from the Sunday on or before the given day, marked for the shown month. */
    private List<Calendar> weeks(int year, int month, int day, int count) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        c.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < count * 7; i++) {
            Calendar d = day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
            d.setCurrentMonth(d.getYear() == this.year && d.getMonth() == this.month);
            days.add(d);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private Calendar day(int year, int month, int day) {
        Calendar d = new Calendar();
        d.setYear(year);
        d.setMonth(month);
        d.setDay(day);
        d.setCurrentDay(year == getCurYear() && month == getCurMonth() && day == getCurDay());
        Calendar scheme = schemes == null ? null : schemes.get(d.toString());
        if (scheme != null) d.setScheme(scheme.getScheme());
        return d;
    }
}
