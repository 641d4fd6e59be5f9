/*
 * Binds HarmonyScoreListActivity's title TextView and routes img_back clicks to close; unbind
 * clears both and may be called only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class HarmonyScoreListActivity_ViewBinding implements Unbinder {
  private HarmonyScoreListActivity target;

  private View backView;

  public HarmonyScoreListActivity_ViewBinding(HarmonyScoreListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HarmonyScoreListActivity_ViewBinding(final HarmonyScoreListActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvName'", TextView.class);
    // img_back gets no field; backView is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'close'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    HarmonyScoreListActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
