/*
 * Binds a StudyCalenderActivity's views: the constructor finds the class list and the change-class
 * text under the given root view, stores them in the activity's fields, and attaches debounced
 * click handlers that call changeClass and finish on the activity. unbind undoes this exactly
 * once, nulling the activity's fields and detaching both listeners; a second call throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class StudyCalenderActivity_ViewBinding implements Unbinder {
  private StudyCalenderActivity target;

  private View changeClassView;

  private View backView;

  public StudyCalenderActivity_ViewBinding(StudyCalenderActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout has to be in place
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public StudyCalenderActivity_ViewBinding(final StudyCalenderActivity target, View source) {
    this.target = target;

    View view;
    target.rvClass = Utils.findRequiredViewAsType(source, R.id.rrv_class, "field 'rvClass'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_change_class, "field 'tvChangeClass' and method 'changeClass'");
    target.tvChangeClass = Utils.castView(view, R.id.tv_change_class, "field 'tvChangeClass'", TextView.class);
    // Kept so unbind can later remove the listener from this view.
    changeClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeClass(v);
      }
    });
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
    StudyCalenderActivity target = this.target;
    // target is cleared on the first unbind, so a repeated unbind fails here instead of touching
    // already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvClass = null;
    target.tvChangeClass = null;

    changeClassView.setOnClickListener(null);
    changeClassView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
