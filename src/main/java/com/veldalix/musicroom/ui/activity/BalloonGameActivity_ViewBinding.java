/*
 * Looks up the balloon game activity's views under a root view, stores them in its fields, and
 * sends clicks on the back image to the activity's finish(View). unbind clears those fields and
 * the listener, and it can run only once per binding, because a second call finds target null and
 * throws.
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

public class BalloonGameActivity_ViewBinding implements Unbinder {
  private BalloonGameActivity target;

  /**
   * Held only so unbind can remove the click listener set in the constructor.
   */
  private View imgBackView;

  public BalloonGameActivity_ViewBinding(BalloonGameActivity target) {
    // Searches from the window's decor view, so the layout must already be set or each required
    // lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public BalloonGameActivity_ViewBinding(final BalloonGameActivity target, View source) {
    this.target = target;

    View view;
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", LinearLayout.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.tvReducePoint = Utils.findRequiredViewAsType(source, R.id.tv_reduce_point, "field 'tvReducePoint'", TextView.class);
    target.rlBody = Utils.findRequiredViewAsType(source, R.id.rl_body, "field 'rlBody'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBackView = view;
    // ButterKnife's debouncing listener filters rapid repeated taps before calling finish(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    BalloonGameActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.tvPoint = null;
    target.tvReducePoint = null;
    target.rlBody = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
