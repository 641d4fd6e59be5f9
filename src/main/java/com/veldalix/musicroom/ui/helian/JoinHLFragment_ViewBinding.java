/*
 * Binds JoinHLFragment's tvJoinHL view and routes its clicks to joinHL; unbind undoes both.
 */
package com.veldalix.musicroom.ui.helian;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class JoinHLFragment_ViewBinding implements Unbinder {
  private JoinHLFragment target;

  private View joinHLView;

  public JoinHLFragment_ViewBinding(final JoinHLFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_join_hl, "field 'tvJoinHL' and method 'joinHL'");
    target.tvJoinHL = Utils.castView(view, R.id.tv_join_hl, "field 'tvJoinHL'", TextView.class);
    joinHLView = view;
    // DebouncingOnClickListener drops clicks that come too soon after another, so a quick double
    // tap reaches joinHL once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.joinHL(v);
      }
    });
  }

  @Override
  public void unbind() {
    JoinHLFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvJoinHL = null;

    // Removing the listener stops clicks from reaching the fragment after unbinding.
    joinHLView.setOnClickListener(null);
    joinHLView = null;
  }
}
