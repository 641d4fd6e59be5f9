/*
 * Binds BSMSActivity's views from its window root by id into the activity's fields and attaches
 * debounced clicks: the star text calls userReport and the back image calls finish. unbind can run
 * only once; it nulls the eight fields and removes both listeners so the views no longer reach the
 * activity.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class BSMSActivity_ViewBinding implements Unbinder {
    private BSMSActivity target;

    /**
     * Held only so unbind can clear the listeners; the back image has no field on the activity.
     */
    private View tvStarView;
    private View imgBackView;

    public BSMSActivity_ViewBinding(BSMSActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BSMSActivity_ViewBinding(final BSMSActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // The star text is both a field and a click target, so it is found once as a View and then
        // cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_star, "field 'tvStar' and method 'userReport'");
        target.tvStar = Utils.castView(view, R.id.tv_star, "field 'tvStar'", TextView.class);
        tvStarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userReport(v);
            }
        });
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        target.imgJYT = Utils.findRequiredViewAsType(source, R.id.img_jyt, "field 'imgJYT'", ImageView.class);
        target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
        target.imgOpen = Utils.findRequiredViewAsType(source, R.id.img_open, "field 'imgOpen'", ImageView.class);
        target.imgClose = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'imgClose'", ImageView.class);
        // The back image is found without a cast because only its click is bound. finish(View) on
        // the activity then calls the no-argument finish.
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
        BSMSActivity target = this.target;
        // Calling unbind twice throws here rather than touching the views that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvStar = null;
        target.tvPoint = null;
        target.imgHead = null;
        target.imgJYT = null;
        target.tv = null;
        target.imgOpen = null;
        target.imgClose = null;

        tvStarView.setOnClickListener(null);
        tvStarView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
