/*
 * Binds TanZouShiZouActivity's title, countdown label, fragment frame and countdown row from a
 * root view, and routes img_back clicks to the activity's finish(View). unbind releases those
 * fields and the click listener.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class TanZouShiZouActivity_ViewBinding implements Unbinder {
  private TanZouShiZouActivity target;

  private View imgBack;

  public TanZouShiZouActivity_ViewBinding(TanZouShiZouActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public TanZouShiZouActivity_ViewBinding(final TanZouShiZouActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // mismatch fails here at bind time.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mFL = Utils.findRequiredViewAsType(source, R.id.fl, "field 'mFL'", FrameLayout.class);
    target.llDJS = Utils.findRequiredViewAsType(source, R.id.ll_djs, "field 'llDJS'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBack = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call finish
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
    TanZouShiZouActivity target = this.target;
    // The first unbind nulls target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.mFL = null;
    target.llDJS = null;

    imgBack.setOnClickListener(null);
    imgBack = null;
  }
}
