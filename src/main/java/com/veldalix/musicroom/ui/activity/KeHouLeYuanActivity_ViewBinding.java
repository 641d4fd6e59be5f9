/*
 * Connects KeHouLeYuanActivity's annotated fields and click methods to its views. The constructor
 * looks up each required view under the source view and assigns it to the activity's fields. It
 * also hooks tv_star to userReport and img_back to finish through debouncing click listeners.
 * unbind reverses this once: it nulls the fields and removes both listeners.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class KeHouLeYuanActivity_ViewBinding implements Unbinder {
    private KeHouLeYuanActivity target;

    private View tvStarView;
    private View imgBackView;

    public KeHouLeYuanActivity_ViewBinding(KeHouLeYuanActivity target) {
        // When no source view is given, the window's decor view is searched, so the activity's
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public KeHouLeYuanActivity_ViewBinding(final KeHouLeYuanActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The tv_star view is kept in a field so unbind can later remove the click listener added
        // to it.
        view = Utils.findRequiredView(source, R.id.tv_star, "field 'tvStar' and method 'userReport'");
        target.tvStar = Utils.castView(view, R.id.tv_star, "field 'tvStar'", TextView.class);
        tvStarView = view;
        // The debouncing listener drops a second click that arrives before the first one has
        // finished being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userReport(v);
            }
        });
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        target.imgJYT = Utils.findRequiredViewAsType(source, R.id.img_jyt, "field 'imgJYT'", ImageView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        // img_back is looked up only for its click handler; no field on the activity receives it.
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
    }

    @Override
    public void unbind() {
        KeHouLeYuanActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvStar = null;
        target.tvPoint = null;
        target.imgHead = null;
        target.imgJYT = null;
        target.rl = null;

        // The listeners are removed through the stored views because the activity's fields are
        // already null by this point, and img_back never had a field.
        tvStarView.setOnClickListener(null);
        tvStarView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
