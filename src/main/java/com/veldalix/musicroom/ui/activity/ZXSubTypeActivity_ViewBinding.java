/*
 * Binds ZXSubTypeActivity's title, ViewPager and indicator row to the layout's views and sends
 * taps on the back image to finish(View). Each lookup fails if its id is missing or the view has
 * another type. unbind() clears the three fields and the back listener, and throws if the bindings
 * were already cleared.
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

public class ZXSubTypeActivity_ViewBinding implements Unbinder {
  private ZXSubTypeActivity target;

  private View imgBackView;

  public ZXSubTypeActivity_ViewBinding(ZXSubTypeActivity target) {
    // The activity window's decor view is the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ZXSubTypeActivity_ViewBinding(final ZXSubTypeActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBackView = view;
    // The debouncing listener keeps taps that follow one another too quickly from reaching finish
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZXSubTypeActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vp = null;
    target.llPoint = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
