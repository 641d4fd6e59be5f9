/*
 * Binds the HLActivity views: the tab layout, the pager and the overlay view are looked up by ID
 * and stored in the activity's fields, and the close image is wired to hideA. unbind clears them
 * and may run once.
 */
package com.veldalix.musicroom.ui.helian;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.ui.view.CustomViewPager;

public class HLActivity_ViewBinding implements Unbinder {
  private HLActivity target;

  private View closeView;

  /**
   * Without an explicit source, views are looked up from the window's decor view, which covers the
   * whole content set in initView.
   */
  public HLActivity_ViewBinding(HLActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HLActivity_ViewBinding(final HLActivity target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", CustomViewPager.class);
    target.view1 = Utils.findRequiredView(source, R.id.view, "field 'view1'");
    // The close image is not stored in a field; only its click goes to hideA, so the view is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'hideA'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideA(v);
      }
    });
  }

  @Override
  public void unbind() {
    HLActivity target = this.target;
    // Throws on a second unbind, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.view1 = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
