/*
 * Connects CBScoreListActivity to its layout. The constructor looks up tv_title into tvTitle and
 * makes taps on img_back call finish(View) through a debouncing listener, and unbind undoes both.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class CBScoreListActivity_ViewBinding implements Unbinder {
  private CBScoreListActivity target;

  private View backView;

  public CBScoreListActivity_ViewBinding(CBScoreListActivity target) {
    // Uses the activity window's decor view as the root to search for the views.
    this(target, target.getWindow().getDecorView());
  }

  public CBScoreListActivity_ViewBinding(final CBScoreListActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    CBScoreListActivity target = this.target;
    // Unbinding a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
