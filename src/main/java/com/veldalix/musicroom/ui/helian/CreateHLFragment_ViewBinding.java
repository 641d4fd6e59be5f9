/*
 * Binds the CreateHLFragment layout: it looks up the tv, tv_begin_hl, tv_end_hl, tv_sure_hl and
 * ll_waiting views by ID, stores them in the fragment's fields, and routes the three button clicks
 * to begin, end and sure. unbind clears those fields and listeners and may be called once.
 */
package com.veldalix.musicroom.ui.helian;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class CreateHLFragment_ViewBinding implements Unbinder {
  private CreateHLFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fragment's fields
   * are nulled.
   */
  private View beginView;

  private View endView;

  private View sureView;

  public CreateHLFragment_ViewBinding(final CreateHLFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the ID is absent from the inflated layout or the view is
    // not the expected type, so a layout change fails at bind time.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_begin_hl, "field 'tvBegin' and method 'begin'");
    target.tvBegin = Utils.castView(view, R.id.tv_begin_hl, "field 'tvBegin'", TextView.class);
    beginView = view;
    // DebouncingOnClickListener drops taps that arrive in quick succession, so a double tap on
    // Begin cannot start and stop a session at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.begin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_hl, "field 'tvEnd' and method 'end'");
    target.tvEnd = Utils.castView(view, R.id.tv_end_hl, "field 'tvEnd'", TextView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.end(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure_hl, "field 'tvSure' and method 'sure'");
    target.tvSure = Utils.castView(view, R.id.tv_sure_hl, "field 'tvSure'", TextView.class);
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sure(v);
      }
    });
    target.llWaiting = Utils.findRequiredViewAsType(source, R.id.ll_waiting, "field 'llWaiting'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CreateHLFragment target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.tvBegin = null;
    target.tvEnd = null;
    target.tvSure = null;
    target.llWaiting = null;

    beginView.setOnClickListener(null);
    beginView = null;
    endView.setOnClickListener(null);
    endView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
