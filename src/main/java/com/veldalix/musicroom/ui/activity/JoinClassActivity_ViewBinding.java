/*
 * Connects JoinClassActivity's title and phone text views and routes clicks on the back, download
 * and join views to its finish, download and join methods through debouncing listeners. The three
 * clicked views are kept in fields so unbind can remove their listeners. A second unbind call
 * throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class JoinClassActivity_ViewBinding implements Unbinder {
  private JoinClassActivity target;

  private View backView;

  private View downloadView;

  private View joinView;

  public JoinClassActivity_ViewBinding(JoinClassActivity target) {
    // Looks views up from the window's decor view, so the activity must have set its content view
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public JoinClassActivity_ViewBinding(final JoinClassActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks the id or the view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the activity's one-argument finish overload, which then closes the activity.
        target.finish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_my_download, "method 'download'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_join, "method 'join'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Debouncing drops a rapid second tap, so a double tap cannot start two room lookups.
        target.join(v);
      }
    });
  }

  @Override
  public void unbind() {
    JoinClassActivity target = this.target;
    // Clearing target first makes any later call fail instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvPhone = null;

    // Removing each listener releases the anonymous listeners' hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
