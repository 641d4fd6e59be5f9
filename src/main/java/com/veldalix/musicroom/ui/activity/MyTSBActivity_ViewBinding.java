/*
 * Looks up the title of the palette list and routes debounced taps on img_back to the activity's
 * back(). unbind() clears the title field and the listener, and throws if it is called again.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

/**
 * Binds the title and the back button of the palette list.
 */
public class MyTSBActivity_ViewBinding implements Unbinder {
  private MyTSBActivity target;

  private View backView;

  public MyTSBActivity_ViewBinding(MyTSBActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyTSBActivity_ViewBinding(final MyTSBActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    MyTSBActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // The listener is removed before the reference is dropped.
    backView.setOnClickListener(null);
    backView = null;
  }
}
