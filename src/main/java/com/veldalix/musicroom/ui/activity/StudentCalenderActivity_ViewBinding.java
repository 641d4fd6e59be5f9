/*
 * Binds StudentCalenderActivity's calendar view and date text from a root view, and sends clicks
 * on the close, left and right images to bindClick. unbind reverses all of this and may run only
 * once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.veldalix.musicroom.R;

public class StudentCalenderActivity_ViewBinding implements Unbinder {
  private StudentCalenderActivity target;

  private View viewImgClose;

  private View viewImgLeft;

  private View viewImgRight;

  /**
   * Searches the activity's window decor view, so the whole content tree is covered.
   */
  public StudentCalenderActivity_ViewBinding(StudentCalenderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentCalenderActivity_ViewBinding(final StudentCalenderActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception if the layout lacks the id or the view is not a
    // CalendarView.
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'mCalendarView'", CalendarView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "method 'bindClick'");
    viewImgClose = view;
    // The three images share one handler; bindClick tells them apart by the clicked view's id.
    // DebouncingOnClickListener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bindClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_left, "method 'bindClick'");
    viewImgLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bindClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "method 'bindClick'");
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.bindClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StudentCalenderActivity target = this.target;
    // target is cleared first, so a second unbind fails instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarView = null;
    target.tvDate = null;

    // Clearing the listeners drops the click lambdas that reference the activity.
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
    viewImgLeft.setOnClickListener(null);
    viewImgLeft = null;
    viewImgRight.setOnClickListener(null);
    viewImgRight = null;
  }
}
