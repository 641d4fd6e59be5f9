/*
 * Connects the back image in a YHXYActivity layout to the activity's finish(View) through a
 * debouncing click listener, and removes that listener on unbind. The one-argument constructor
 * searches the window's decor view. Each binding can be unbound once; a second unbind throws
 * IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class YHXYActivity_ViewBinding implements Unbinder {
  private YHXYActivity target;

  private View viewImgBack;

  public YHXYActivity_ViewBinding(YHXYActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YHXYActivity_ViewBinding(final YHXYActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
