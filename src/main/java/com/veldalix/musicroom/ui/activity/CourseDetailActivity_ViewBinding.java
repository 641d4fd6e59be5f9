/*
 * Looks up CourseDetailActivity's title, its four section containers and its star and coin text
 * views under a root view, and stores them in the activity's fields. Debounced taps on the back
 * image go to back(). Each lookup is required, so a layout missing one of these ids fails in the
 * constructor rather than leaving a null field. unbind clears everything and may run only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class CourseDetailActivity_ViewBinding implements Unbinder {
  private CourseDetailActivity target;

  private View viewImgBack;

  public CourseDetailActivity_ViewBinding(CourseDetailActivity target) {
    // The window's decor view is the root, so ids are found anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public CourseDetailActivity_ViewBinding(final CourseDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llKTBX = Utils.findRequiredViewAsType(source, R.id.ll_ktbx, "field 'llKTBX'", LinearLayout.class);
    target.llMCZY = Utils.findRequiredViewAsType(source, R.id.ll_mczy, "field 'llMCZY'", LinearLayout.class);
    target.llMusic = Utils.findRequiredViewAsType(source, R.id.ll_music, "field 'llMusic'", LinearLayout.class);
    target.rlTZZY = Utils.findRequiredViewAsType(source, R.id.rl_tzzy, "field 'rlTZZY'", RelativeLayout.class);
    target.tvStar = Utils.findRequiredViewAsType(source, R.id.tv_star, "field 'tvStar'", TextView.class);
    target.tvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'tvCoin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    viewImgBack = view;
    // The debouncing listener ignores further taps until the main thread re-enables it, so a quick
    // double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    CourseDetailActivity target = this.target;
    // Calling unbind twice throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.llKTBX = null;
    target.llMCZY = null;
    target.llMusic = null;
    target.rlTZZY = null;
    target.tvStar = null;
    target.tvCoin = null;

    // Detaching the listener stops a late tap from calling back() on the released activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
