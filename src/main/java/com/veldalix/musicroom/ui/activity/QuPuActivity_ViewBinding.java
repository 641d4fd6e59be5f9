/*
 * Binds QuPuActivity's title view and wires the back and annotation icons to finish(View) and
 * qp(). unbind clears the field and both listeners, and throws if called a second time.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class QuPuActivity_ViewBinding implements Unbinder {
    private QuPuActivity target;

    private View viewBack;

    private View viewQianPi;

    public QuPuActivity_ViewBinding(QuPuActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    public QuPuActivity_ViewBinding(final QuPuActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_qianpi, "method 'qp'");
        viewQianPi = view;
        // The debouncing listener drops a tap that arrives before the previous one has been
        // dispatched, so a double tap does not open QianPiListActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.qp();
            }
        });
    }

    @Override
    public void unbind() {
        QuPuActivity target = this.target;
        // target is set to null on the first unbind, so the check fails on any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewQianPi.setOnClickListener(null);
        viewQianPi = null;
    }
}
