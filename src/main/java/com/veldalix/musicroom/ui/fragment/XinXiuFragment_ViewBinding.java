/*
 * Binds the four TextView fields of XinXiuFragment from the inflated view and routes clicks on
 * tv_sm to showSM through a debouncing listener; unbind reverses both and may run only once.
 */
package com.veldalix.musicroom.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class XinXiuFragment_ViewBinding implements Unbinder {
  private XinXiuFragment target;

  private View tvSmClickView;

  public XinXiuFragment_ViewBinding(final XinXiuFragment target, View source) {
    this.target = target;

    View view;
    // The view is kept in tvSmClickView so that unbind can detach its click listener after the
    // fragment field is cleared.
    view = Utils.findRequiredView(source, R.id.tv_sm, "field 'tvSM' and method 'showSM'");
    target.tvSM = Utils.castView(view, R.id.tv_sm, "field 'tvSM'", TextView.class);
    tvSmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSM();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTheme = Utils.findRequiredViewAsType(source, R.id.tv_theme, "field 'tvTheme'", TextView.class);
  }

  @Override
  public void unbind() {
    XinXiuFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSM = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvTheme = null;

    tvSmClickView.setOnClickListener(null);
    tvSmClickView = null;
  }
}
