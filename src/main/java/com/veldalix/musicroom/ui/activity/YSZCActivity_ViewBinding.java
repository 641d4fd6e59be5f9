/*
 * Wires only YSZCActivity's back image to its finish(View) with a debounced click listener. No
 * fields of the activity are bound, so unbind only has to release the listener.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class YSZCActivity_ViewBinding implements Unbinder {
    private YSZCActivity target;
    private View backButton;

    public YSZCActivity_ViewBinding(YSZCActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public YSZCActivity_ViewBinding(final YSZCActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws if the layout lacks img_back, so a missing view fails at bind
        // time.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because target is already null.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.backButton.setOnClickListener(null);
        this.backButton = null;
    }
}
