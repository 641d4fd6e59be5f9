/*
 * Looks up ShiChangInfoActivity's title view and stores it in the activity's tvTitle. It then sets
 * a debounced listener on the back image that calls finish(View). unbind() nulls the title field
 * and detaches the listener. It clears target first, so calling it again throws
 * IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

/**
 *
 * 试唱
 */
public class ShiChangInfoActivity_ViewBinding implements Unbinder {
    private ShiChangInfoActivity target;

    private View clickView;

    /**
     * Uses the decor view as root, so it must run after setContentView, as initView does before
     * ButterKnife.bind.
     */
    public ShiChangInfoActivity_ViewBinding(ShiChangInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShiChangInfoActivity_ViewBinding(final ShiChangInfoActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
                TextView.class);
        clickView = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.finish(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        ShiChangInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
