/*
 * Links XunLianShiChangActivity's title, pager and dot-container fields to the views with matching
 * ids and sends clicks on img_back to the activity's finish(View). Each lookup throws if the view
 * is missing or has another type, and the one-argument constructor searches the window's whole
 * decor view. unbind may run only once: it nulls the fields, detaches the click listener and drops
 * the back view; a second call throws IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class XunLianShiChangActivity_ViewBinding implements Unbinder {
  private XunLianShiChangActivity target;

  /**
   * Kept so that unbind can clear the listener set in the constructor.
   */
  private View viewBack;

  public XunLianShiChangActivity_ViewBinding(XunLianShiChangActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public XunLianShiChangActivity_ViewBinding(final XunLianShiChangActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewBack = view;
    // Clicks go through the debouncing listener's doClick to the activity's click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    XunLianShiChangActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vp = null;
    target.llPoint = null;

    // The listener refers to the target, so it is detached before the reference to the view is
    // cleared.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
