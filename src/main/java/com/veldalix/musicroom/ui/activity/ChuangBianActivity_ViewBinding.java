/*
 * Wires ChuangBianActivity's title text view and two RecyclerViews to views found under a root
 * view, and sends debounced taps on the back image to its finish(View) method. Every lookup is
 * required, so a layout missing one of these ids fails in the constructor instead of leaving a
 * null field. unbind reverses each step and may run only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class ChuangBianActivity_ViewBinding implements Unbinder {
  private ChuangBianActivity target;

  private View viewImgBack;

  public ChuangBianActivity_ViewBinding(ChuangBianActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChuangBianActivity_ViewBinding(final ChuangBianActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvLeft = Utils.findRequiredViewAsType(source, R.id.rv_left, "field 'rvLeft'", RecyclerView.class);
    target.rvRight = Utils.findRequiredViewAsType(source, R.id.rv_right, "field 'rvRight'", RecyclerView.class);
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
    ChuangBianActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvLeft = null;
    target.rvRight = null;

    // Detaching the listener stops a late tap from calling finish on the released activity.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
