/*
 * Connects TanZouFragment's view fields to views looked up by id in the given root view, and
 * routes clicks on img_begin to startTanZou and on img_skip to skip through debounced listeners.
 * unbind clears those fields and both listeners and works only once; a second call throws
 * IllegalStateException.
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

public class TanZouFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
     */
    private TanZouFragment target;

    /**
     * Kept so unbind can detach the listener from img_begin.
     */
    private View imgBeginView;

    /**
     * Kept so unbind can detach the listener from img_skip.
     */
    private View imgSkipView;

    public TanZouFragment_ViewBinding(final TanZouFragment target, View source) {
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
        target.viewZZ = Utils.findRequiredView(source, R.id.view_zhezhao, "field 'viewZZ'");
        // img_begin is both stored as a field and used as the click source.
        view = Utils.findRequiredView(source, R.id.img_begin, "field 'imgBegin' and method 'startTanZou'");
        target.imgBegin = Utils.castView(view, R.id.img_begin, "field 'imgBegin'", ImageView.class);
        imgBeginView = view;
        // A debouncing listener filters rapid repeated clicks before calling startTanZou with the
        // clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startTanZou(v);
            }
        });
        // img_skip is not stored on the fragment; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.img_skip, "method 'skip'");
        imgSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.skip(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared first while the fragment's references are still
        // reachable.
        TanZouFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nsv = null;
        target.qiu = null;
        target.line = null;
        target.rv = null;
        target.rl = null;
        target.rlMain = null;
        target.rvDJS = null;
        target.viewZZ = null;
        target.imgBegin = null;

        // Listeners are removed so the views no longer reference the fragment after unbinding.
        imgBeginView.setOnClickListener(null);
        imgBeginView = null;
        imgSkipView.setOnClickListener(null);
        imgSkipView = null;
    }
}
