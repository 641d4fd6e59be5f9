/*
 * Attaches the sign-list screen's views to QianPiListActivity. The constructor stores the title
 * TextView in the activity, and sends back-image clicks to finish(View) and add-image clicks to
 * addQP(). unbind() clears the title field, removes both listeners and marks the binding as used,
 * so a second call throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class QianPiListActivity_ViewBinding implements Unbinder {
    private QianPiListActivity target;

    /**
     * Held only so unbind() can detach the listeners. The activity itself has no fields for these
     * two images.
     */
    private View backView;
    private View addQPView;

    public QianPiListActivity_ViewBinding(QianPiListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public QianPiListActivity_ViewBinding(final QianPiListActivity target, View source) {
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
        // addQP takes no argument, so the clicked view is not passed on, unlike the back handler.
        view = Utils.findRequiredView(source, R.id.img_qianpi, "method 'addQP'");
        addQPView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addQP();
            }
        });
    }

    @Override
    public void unbind() {
        QianPiListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind() stops at the check above.
        this.target = null;

        target.tvTitle = null;

        // Both listeners capture the activity, so they are removed to stop the views from keeping
        // it reachable.
        backView.setOnClickListener(null);
        backView = null;
        addQPView.setOnClickListener(null);
        addQPView = null;
    }
}
