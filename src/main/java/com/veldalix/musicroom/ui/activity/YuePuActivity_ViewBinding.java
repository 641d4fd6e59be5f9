/*
 * Binds YuePuActivity's back image to its finish(View) through a debounced listener, searching the
 * decor view when only the activity is given. unbind detaches the listener and may be called once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class YuePuActivity_ViewBinding implements Unbinder {
    private YuePuActivity target;
    private View backButton;

    public YuePuActivity_ViewBinding(YuePuActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public YuePuActivity_ViewBinding(final YuePuActivity target, View source) {
        this.target = target;
        View view;
        // Throws immediately if img_back is absent from the layout.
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
        // Nulling target marks the binding as released, so calling again throws.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.backButton.setOnClickListener(null);
        this.backButton = null;
    }
}
