package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

/**
 * Binds the title and the back and backpack buttons of the level list screen.
 */
public class YLCGActivity_ViewBinding implements Unbinder {
  private YLCGActivity target;

  private View viewImgBack;

  private View viewImgBeibao;

  public YLCGActivity_ViewBinding(YLCGActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YLCGActivity_ViewBinding(final YLCGActivity target, View source) {
    this.target = target;

    View view;
    // The title view is required; the font and loading steps in initData rely on it being set.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_beibao, "method 'goMyPackage'");
    viewImgBeibao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goMyPackage(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Held locally so the target is marked cleared before its fields are nulled; a second call
    // throws.
    YLCGActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgBeibao.setOnClickListener(null);
    viewImgBeibao = null;
  }
}
