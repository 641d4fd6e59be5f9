/*
 * Looks up TeacherRLActivity's two image views, layout and frame from a root view, wires img_back
 * to back() and view1, view2 and view3 to changeBG(View). It keeps each clicked view so that
 * unbind can remove its listener and release every reference.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class TeacherRLActivity_ViewBinding implements Unbinder {
  private TeacherRLActivity target;

  private View imgBack;

  private View view1;

  private View view2;

  private View view3;

  public TeacherRLActivity_ViewBinding(TeacherRLActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public TeacherRLActivity_ViewBinding(final TeacherRLActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // mismatch fails at bind time.
    target.imgBG = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBG'", ImageView.class);
    target.imgRL = Utils.findRequiredViewAsType(source, R.id.bg_rl, "field 'imgRL'", ImageView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl_fragment, "field 'rl'", RelativeLayout.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'fl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    imgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // All three tab views call changeBG, which tells them apart by the clicked view's id. Each
    // view is stored so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.view1, "method 'changeBG'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeBG(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view2, "method 'changeBG'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeBG(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view3, "method 'changeBG'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeBG(v);
      }
    });
  }

  @Override
  public void unbind() {
    TeacherRLActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBG = null;
    target.imgRL = null;
    target.rl = null;
    target.fl = null;

    // Listeners are cleared before the references are dropped, so the views no longer call into
    // the activity.
    imgBack.setOnClickListener(null);
    imgBack = null;
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
