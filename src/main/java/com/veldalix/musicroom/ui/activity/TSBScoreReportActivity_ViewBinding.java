/*
 * Binds a TSBScoreReportActivity's title text into its field and wires a debounced click on the
 * back image to back. unbind runs once: it nulls the title field and detaches the listener, and a
 * repeated call throws IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class TSBScoreReportActivity_ViewBinding implements Unbinder {
  private TSBScoreReportActivity target;

  /**
   * Held so unbind can detach the click listener.
   */
  private View backView;

  public TSBScoreReportActivity_ViewBinding(TSBScoreReportActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TSBScoreReportActivity_ViewBinding(final TSBScoreReportActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TSBScoreReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.tvTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
