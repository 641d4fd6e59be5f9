/*
 * Connects a YLCGSmallLevelActivity to its layout. The constructor looks up three views by
 * resource id and stores them in the activity's fields. It then attaches debounced click listeners
 * that forward taps on the back and start images to the activity's finish and start methods. The
 * one-argument constructor uses the window's decor view as the search root, and unbind reverses
 * all of this and may run only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class YLCGSmallLevelActivity_ViewBinding implements Unbinder {
    private YLCGSmallLevelActivity activity;
    private View finishButton;
    private View startButton;

    public YLCGSmallLevelActivity_ViewBinding(YLCGSmallLevelActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public YLCGSmallLevelActivity_ViewBinding(final YLCGSmallLevelActivity target, View source) {
        this.activity = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so a
        // layout change shows up here at bind time rather than later as a null field.
        target.imgMap = Utils.findRequiredViewAsType(source, R.id.img_map, "field 'imgMap'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvName'", TextView.class);
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
        finishButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.finish(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_start, "method 'start'");
        startButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.start(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The activity is copied to a local so the field can be nulled before the activity's views
        // are cleared; a second call finds null and throws.
        YLCGSmallLevelActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target.imgMap = null;
        target.tvName = null;
        target.tvNum = null;
        // Removing the listener drops the anonymous class's reference to the activity.
        this.finishButton.setOnClickListener(null);
        this.finishButton = null;
        this.startButton.setOnClickListener(null);
        this.startButton = null;
    }
}
