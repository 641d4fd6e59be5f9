/*
 * Binds the sub-level activity's root layout into its rl field and routes back-image clicks to
 * finish(View). unbind clears both and throws on a second call.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class BalloonSmallLevelActivity_ViewBinding implements Unbinder {
  private BalloonSmallLevelActivity target;

  /**
   * Held so unbind can remove the back-image listener.
   */
  private View imgBackView;

  public BalloonSmallLevelActivity_ViewBinding(BalloonSmallLevelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BalloonSmallLevelActivity_ViewBinding(final BalloonSmallLevelActivity target,
      View source) {
    this.target = target;

    View view;
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    BalloonSmallLevelActivity target = this.target;
    // Nulling target first turns a repeated unbind into an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
