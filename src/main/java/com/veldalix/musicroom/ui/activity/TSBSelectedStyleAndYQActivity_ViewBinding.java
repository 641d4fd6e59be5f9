/*
 * Binds TSBSelectedStyleAndYQActivity's title, confirm and timbre-prompt text views into its
 * fields. It wires debounced clicks on the confirm view to goTanZou and on the back image to back.
 * unbind runs once: it nulls the three fields and detaches both listeners. A repeated call throws
 * IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class TSBSelectedStyleAndYQActivity_ViewBinding implements Unbinder {
  private TSBSelectedStyleAndYQActivity target;

  /**
   * Held with backView so unbind can remove both click listeners.
   */
  private View sureView;

  private View backView;

  public TSBSelectedStyleAndYQActivity_ViewBinding(TSBSelectedStyleAndYQActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TSBSelectedStyleAndYQActivity_ViewBinding(final TSBSelectedStyleAndYQActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'goTanZou'");
    // The view found for the click handler is reused and cast for the field, so that id must be a
    // TextView.
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goTanZou(v);
      }
    });
    target.tvXZYQ = Utils.findRequiredViewAsType(source, R.id.tv_xzyq, "field 'tvXZYQ'", TextView.class);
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
    TSBSelectedStyleAndYQActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.tvTitle = null;
    target.tvSure = null;
    target.tvXZYQ = null;

    // Detaching the listeners stops clicks from reaching the activity after unbinding.
    sureView.setOnClickListener(null);
    sureView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
