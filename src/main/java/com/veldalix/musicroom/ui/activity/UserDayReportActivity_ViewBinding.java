/*
 * Connects UserDayReportActivity's annotated fields and click handlers to its layout, and undoes
 * that on unbind. The constructor looks up each id under source, checks its type and assigns it to
 * the activity field. It then installs debouncing click listeners that forward the back and
 * calendar views to close and goCalendar. unbind clears every field and listener, and a second
 * call throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.ui.view.RoundProgressBar;

public class UserDayReportActivity_ViewBinding implements Unbinder {
	/**
	 * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
	 */
	private UserDayReportActivity target;

	/**
	 * Kept only so unbind can detach the listener installed on this view, as is imgCalendarView.
	 */
	private View imgBackView;

	private View imgCalendarView;

	public UserDayReportActivity_ViewBinding(UserDayReportActivity target) {
		// Uses the window's decor view as the search root, so ids anywhere in the activity's
		// content are found.
		this(target, target.getWindow().getDecorView());
	}

	public UserDayReportActivity_ViewBinding(final UserDayReportActivity target,
			View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws when the id is missing or the view has another type; the
		// quoted field name goes into that error message.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
				TextView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'",
				TextView.class);
		target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'",
				ImageView.class);
		target.rbTZQM = Utils.findRequiredViewAsType(source, R.id.rb_tzqm, "field 'rbTZQM'",
				RoundProgressBar.class);
		target.tvProgressTZQM = Utils.findRequiredViewAsType(source, R.id.tv_progress_tzqm,
				"field 'tvProgressTZQM'", TextView.class);
		target.tvTZQM = Utils.findRequiredViewAsType(source, R.id.tv_tzqm, "field 'tvTZQM'",
				TextView.class);
		target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'",
				CalendarView.class);
		target.rbLQSC = Utils.findRequiredViewAsType(source, R.id.rb_lqsc, "field 'rbLQSC'",
				RoundProgressBar.class);
		target.tvProgressLQSC = Utils.findRequiredViewAsType(source, R.id.tv_progress_lqsc,
				"field 'tvProgressLQSC'", TextView.class);
		target.tvLQSC = Utils.findRequiredViewAsType(source, R.id.tv_lqsc, "field 'tvLQSC'",
				TextView.class);
		target.rbNO1 = Utils.findRequiredViewAsType(source, R.id.rb_no1, "field 'rbNO1'",
				RoundProgressBar.class);
		target.tvProgressNO1 = Utils.findRequiredViewAsType(source, R.id.tv_progress_no1,
				"field 'tvProgressNO1'", TextView.class);
		target.tvNO1 = Utils.findRequiredViewAsType(source, R.id.tv_no1_num, "field 'tvNO1'",
				TextView.class);
		target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'",
				TextView.class);
		target.tvZQL = Utils.findRequiredViewAsType(source, R.id.tv_zql, "field 'tvZQL'",
				TextView.class);
		target.tvTimes2 = Utils.findRequiredViewAsType(source, R.id.tv_times2, "field 'tvTimes2'",
				TextView.class);
		target.tvZQL2 = Utils.findRequiredViewAsType(source, R.id.tv_zql2, "field 'tvZQL2'",
				TextView.class);
		target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.cl, "field 'calendarLayout'", CalendarLayout.class);
		// The local view variable is reused for each click target, and each value is also saved in
		// a field so unbind can reach it.
		view = Utils.findRequiredView(source, R.id.img_back, "method 'close'");
		imgBackView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
		// does not run close twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.close(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.img_calendar, "method 'goCalendar'");
		imgCalendarView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.goCalendar(v);
			}
		});
	}

	@Override public void unbind() {
		UserDayReportActivity target = this.target;
		// A second unbind throws instead of passing silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvName = null;
		target.imgHead = null;
		target.rbTZQM = null;
		target.tvProgressTZQM = null;
		target.tvTZQM = null;
		target.mCalendarView = null;
		target.rbLQSC = null;
		target.tvProgressLQSC = null;
		target.tvLQSC = null;
		target.rbNO1 = null;
		target.tvProgressNO1 = null;
		target.tvNO1 = null;
		target.tvTimes = null;
		target.tvZQL = null;
		target.tvTimes2 = null;
		target.tvZQL2 = null;
		target.calendarLayout = null;

		// Listeners are removed before the references are dropped, so the views no longer hold
		// callbacks into the activity.
		imgBackView.setOnClickListener(null);
		imgBackView = null;
		imgCalendarView.setOnClickListener(null);
		imgCalendarView = null;
	}
}
