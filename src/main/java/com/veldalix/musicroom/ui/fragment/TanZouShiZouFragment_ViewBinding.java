/*
 * Connects TanZouShiZouFragment's view fields to views looked up by id in the given root view, and
 * routes clicks on img_start to start through a debounced listener. unbind clears those fields and
 * the listener and works only once; a second call throws IllegalStateException.
 */
package com.veldalix.musicroom.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class TanZouShiZouFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
     */
    private TanZouShiZouFragment target;

    /**
     * Kept so unbind can detach the listener from img_start.
     */
    private View imgStartView;

    public TanZouShiZouFragment_ViewBinding(final TanZouShiZouFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing or the view has the wrong type; the string
        // names the field in that error.
        target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", NestedScrollView.class);
        target.qiu = Utils.findRequiredViewAsType(source, R.id.qiu, "field 'qiu'", ImageView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
        target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
        target.rvDJS = Utils.findRequiredViewAsType(source, R.id.rv_djs, "field 'rvDJS'", RecyclerView.class);
        // img_start is both stored as a field and used as the click source.
        view = Utils.findRequiredView(source, R.id.img_start, "field 'imgStart' and method 'start'");
        target.imgStart = Utils.castView(view, R.id.img_start, "field 'imgStart'", ImageView.class);
        imgStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // start takes no arguments, so the clicked view is not passed on.
                target.start();
            }
        });
    }

    @Override
    public void unbind() {
        TanZouShiZouFragment target = this.target;
        // Calling unbind twice fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsv = null;
        target.qiu = null;
        target.line = null;
        target.rv = null;
        target.rl = null;
        target.rlMain = null;
        target.rvDJS = null;
        target.imgStart = null;

        // Removing the listener keeps the view from referencing the fragment after unbinding.
        imgStartView.setOnClickListener(null);
        imgStartView = null;
    }
}
