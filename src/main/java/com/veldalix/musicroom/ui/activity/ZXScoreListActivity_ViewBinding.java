/*
 * Binds ZXScoreListActivity's title view and sends taps on the back image to finish(View).
 * unbind() clears the title field, removes the back listener, and throws if it is called a second
 * time.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class ZXScoreListActivity_ViewBinding implements Unbinder {
  private ZXScoreListActivity target;

  private View imgBackView;

  public ZXScoreListActivity_ViewBinding(ZXScoreListActivity target) {
    // Views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ZXScoreListActivity_ViewBinding(final ZXScoreListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBackView = view;
    // Calls the finish(View) overload, which in turn calls the activity's plain finish().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    ZXScoreListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
