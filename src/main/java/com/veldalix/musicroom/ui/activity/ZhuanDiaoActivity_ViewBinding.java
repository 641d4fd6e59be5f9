/*
 * Wires a ZhuanDiaoActivity's title text field and back-button click to views found under a root
 * view, and releases both again in unbind. The one-argument constructor uses the activity window's
 * decor view as that root. Binding happens once, in the constructor. A second unbind call finds
 * the target already cleared and throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class ZhuanDiaoActivity_ViewBinding implements Unbinder {
  private ZhuanDiaoActivity target;

  private View viewImgBack;

  public ZhuanDiaoActivity_ViewBinding(ZhuanDiaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZhuanDiaoActivity_ViewBinding(final ZhuanDiaoActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'close'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZhuanDiaoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;

    // Clearing the listener drops the anonymous click handler, which holds the activity through
    // the captured target parameter.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
