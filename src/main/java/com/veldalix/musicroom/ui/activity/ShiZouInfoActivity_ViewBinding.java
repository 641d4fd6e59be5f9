/*
 * Binds ShiZouInfoActivity's title view into its tvTitle field and forwards debounced back-image
 * clicks to finish(View). unbind() clears target first, then the field and the listener. Calling
 * it twice therefore throws IllegalStateException instead of touching a released activity.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

/**
 * 识奏
 */
public class ShiZouInfoActivity_ViewBinding implements Unbinder {
    private ShiZouInfoActivity target;

    private View clickView;

    /**
     * Resolves views under the window's decor view, which holds the layout only after
     * setContentView.
     */
    public ShiZouInfoActivity_ViewBinding(ShiZouInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShiZouInfoActivity_ViewBinding(final ShiZouInfoActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
        ShiZouInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
