/*
 * Binds SelectVideoActivity's title text view from the layout and sends debounced clicks on the
 * back image to bindClick, which checks the id and finishes. unbind() clears the title field and
 * removes the listener. It nulls target first, so a second call throws instead of repeating the
 * work.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class SelectVideoActivity_ViewBinding implements Unbinder {
    private SelectVideoActivity target;

    private View clickView;

    /**
     * Resolves views under the decor view, which holds the layout only after setContentView.
     */
    public SelectVideoActivity_ViewBinding(SelectVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelectVideoActivity_ViewBinding(final SelectVideoActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        clickView = Utils.findRequiredView(source, R.id.img_back, "method 'bindClick'");
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                target.bindClick(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        SelectVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
