/*
 * Links XunLianChuangBianActivity's title, pager and dot-container fields to the views with
 * matching ids and sends clicks on img_back to the activity's finish(View). Each lookup throws if
 * the view is missing or of another type, and the one-argument constructor searches the window's
 * whole decor view. unbind may run only once: it nulls the fields, detaches the click listener and
 * drops the back view; a second call throws IllegalStateException.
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

public class XunLianChuangBianActivity_ViewBinding implements Unbinder {
  private XunLianChuangBianActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View viewBack;

  public XunLianChuangBianActivity_ViewBinding(XunLianChuangBianActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public XunLianChuangBianActivity_ViewBinding(final XunLianChuangBianActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewBack = view;
    // The debouncing listener passes the click on through doClick, which calls the activity's
    // click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    XunLianChuangBianActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vp = null;
    target.llPoint = null;

    // The listener holds the target, so it is removed before the view reference is dropped.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
