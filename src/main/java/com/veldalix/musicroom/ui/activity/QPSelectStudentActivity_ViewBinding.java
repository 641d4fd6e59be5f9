/*
 * Attaches the student-selection screen's views to its activity. The constructor finds the title
 * TextView and the back image inside the given root, stores the title in the activity's field, and
 * sends back-image clicks to finish(View). unbind() reverses both steps.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class QPSelectStudentActivity_ViewBinding implements Unbinder {
    private QPSelectStudentActivity target;

    private View backView;

    /**
     * The window's decor view is the search root, so the activity's content view must already be
     * set when this runs.
     */
    public QPSelectStudentActivity_ViewBinding(QPSelectStudentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public QPSelectStudentActivity_ViewBinding(final QPSelectStudentActivity target, View source) {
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
        QPSelectStudentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so a second unbind() fails at the check above
        // instead of touching views that are already released.
        this.target = null;

        target.tvTitle = null;

        // The click listener captures the activity, so it is detached here; otherwise the view
        // would keep the activity reachable.
        backView.setOnClickListener(null);
        backView = null;
    }
}
