/*
 * Binds the map image and body layout of YLCGBigLevelActivity, and routes taps on the back image
 * to its finish(View). unbind clears both fields and detaches the back listener; it may run only
 * once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class YLCGBigLevelActivity_ViewBinding implements Unbinder {
  private YLCGBigLevelActivity target;

  private View viewImgBack;

  public YLCGBigLevelActivity_ViewBinding(YLCGBigLevelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public YLCGBigLevelActivity_ViewBinding(final YLCGBigLevelActivity target, View source) {
    this.target = target;

    View view;
    target.imgMap = Utils.findRequiredViewAsType(source, R.id.img_map, "field 'imgMap'", ImageView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl_body, "field 'rl'", RelativeLayout.class);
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
    // The local copy lets the activity's fields be cleared after the binding's own reference is
    // nulled, and a second call throws.
    YLCGBigLevelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgMap = null;
    target.rl = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
