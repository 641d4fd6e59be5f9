/*
 * Wires a MyPackageActivity to its layout. The constructor looks up the title, the empty-state
 * image and container, the tab layout and the pager by id and stores them in the activity's
 * fields. It also hooks both the back image and the tv_cx view to the activity's back(). unbind()
 * undoes this once: it nulls those fields and detaches both listeners, so the binding no longer
 * holds the activity's views.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.veldalix.musicroom.R;

/**
 * Binds the views of a MyPackageActivity to its fields and its two back buttons to back(), and
 * clears them again in unbind().
 */
public class MyPackageActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind() can clear its fields. It is set to null by unbind(), which is how a
     * second call is detected.
     */
    private MyPackageActivity target;

    /**
     * The two clickable views are kept so unbind() can remove their listeners.
     */
    private View imgBackView;

    private View tvCxView;

    public MyPackageActivity_ViewBinding(MyPackageActivity target) {
        // With no source view given, the whole window's decor view is searched, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public MyPackageActivity_ViewBinding(final MyPackageActivity target, View source) {
        this.target = target;
        View view;
        // Each lookup throws if the id is missing or of another type; the quoted text names the
        // field in that error.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.imgEmpty = Utils.findRequiredViewAsType(source, R.id.img_empty, "field 'imgEmpty'", ImageView.class);
        target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
        imgBackView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a double
        // tap calls back() only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // A second, separate view and listener leading to the same back().
        view = Utils.findRequiredView(source, R.id.tv_cx, "method 'back'");
        tvCxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        MyPackageActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.imgEmpty = null;
        target.llEmpty = null;
        target.tableLayout = null;
        target.viewPager = null;

        // Listeners are removed before the references are dropped; otherwise the views would keep
        // calling into the activity.
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        tvCxView.setOnClickListener(null);
        tvCxView = null;
    }
}
