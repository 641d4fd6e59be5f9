/*
 * Binds TingZouInfoActivity's title from a root view and routes img_back clicks to its
 * finish(View). unbind nulls the field and removes the listener.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class TingZouInfoActivity_ViewBinding implements Unbinder {
  private TingZouInfoActivity target;

  private View imgBack;

  public TingZouInfoActivity_ViewBinding(TingZouInfoActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public TingZouInfoActivity_ViewBinding(final TingZouInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if tv_title is missing or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    TingZouInfoActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    imgBack.setOnClickListener(null);
    imgBack = null;
  }
}
