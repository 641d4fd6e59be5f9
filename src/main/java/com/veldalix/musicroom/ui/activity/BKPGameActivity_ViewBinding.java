/*
 * Looks up each view that BKPGameActivity needs from its window's root view by id, stores it in
 * the activity's fields, and wires two click handlers: the hint image calls tishi and the back
 * image calls finish. The constructor does all the binding at once. unbind reverses it by nulling
 * every field and detaching both listeners, and it can run only once because it clears target and
 * throws on a second call.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class BKPGameActivity_ViewBinding implements Unbinder {
    private BKPGameActivity target;

    /**
     * Held here so unbind can detach the click listeners; the back image has no field on the
     * activity, so this is the only reference to it.
     */
    private View imgTishiView;
    private View imgBackView;

    /**
     * Binds against the window's decor view, so every id below must exist somewhere in the
     * activity's inflated content when this runs.
     */
    public BKPGameActivity_ViewBinding(BKPGameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BKPGameActivity_ViewBinding(final BKPGameActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        target.imgGame = Utils.findRequiredViewAsType(source, R.id.img_game, "field 'imgGame'", ImageView.class);
        // The hint image is both a field and a click target, so it is found once as a plain View,
        // then cast for the field and kept for the listener.
        view = Utils.findRequiredView(source, R.id.img_tishi, "field 'imgTiShi' and method 'tishi'");
        target.imgTiShi = Utils.castView(view, R.id.img_tishi, "field 'imgTiShi'", ImageView.class);
        imgTishiView = view;
        // DebouncingOnClickListener ignores further debounced clicks until its re-enable has been
        // posted to the main thread, so a quick double tap runs tishi only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tishi(v);
            }
        });
        target.tvTishi = Utils.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tvTishi'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.rlMC = Utils.findRequiredViewAsType(source, R.id.rl_mengceng, "field 'rlMC'", RelativeLayout.class);
        target.rlGame = Utils.findRequiredViewAsType(source, R.id.rl_game, "field 'rlGame'", RelativeLayout.class);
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
        BKPGameActivity target = this.target;
        // A second unbind fails fast here instead of touching views that were already set to null
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvPoint = null;
        target.imgHead = null;
        target.imgGame = null;
        target.imgTiShi = null;
        target.tvTishi = null;
        target.seekBar = null;
        target.rlMC = null;
        target.rlGame = null;

        imgTishiView.setOnClickListener(null);
        imgTishiView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
    }
}
