/*
 * Connects the BKP game fragment's fields to the views of a given layout root, and undoes that.
 * The constructor must run after the layout is inflated, because every lookup is required: a
 * missing id, or a view of another class, makes Butter Knife throw at once with the field's name.
 * unbind() is the only way back, may run only once, and drops every view reference so the fragment
 * no longer holds the old view tree.
 */
package com.veldalix.musicroom.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

/**
 * Butter Knife binding for the BKP game fragment: the constructor fills its view fields from the
 * fragment's layout and wires the hint button to tishi(View); unbind() clears them again.
 */
public class YKTBKPGameFragment_ViewBinding implements Unbinder {
    private YKTBKPGameFragment target;

    /**
     * Kept only so unbind() can detach the click listener from the hint image.
     */
    private View imgTiShiView;

    public YKTBKPGameFragment_ViewBinding(final YKTBKPGameFragment target, View source) {
        this.target = target;

        View view;
        target.rlGame = Utils.findRequiredViewAsType(source, R.id.rl_game, "field 'rlGame'", RelativeLayout.class);
        target.imgGame = Utils.findRequiredViewAsType(source, R.id.img_game, "field 'imgGame'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
        target.tvTishi = Utils.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tvTishi'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        // Looked up as a plain View first, because the same view serves both the field and the
        // click handler.
        view = Utils.findRequiredView(source, R.id.img_tishi, "field 'imgTiShi' and method 'tishi'");
        target.imgTiShi = Utils.castView(view, R.id.img_tishi, "field 'imgTiShi'", ImageView.class);
        imgTiShiView = view;
        // The debouncing listener drops a repeat click that arrives before it re-enables itself,
        // so one tap calls tishi once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tishi(v);
            }
        });
        target.rlMC = Utils.findRequiredViewAsType(source, R.id.rl_mengceng, "field 'rlMC'", RelativeLayout.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.huaBiView = Utils.findRequiredViewAsType(source, R.id.huabiview, "field 'huaBiView'", PaletteView.class);
    }

    @Override
    public void unbind() {
        YKTBKPGameFragment target = this.target;
        // A second unbind() throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind() call fails the check above.
        this.target = null;

        target.rlGame = null;
        target.imgGame = null;
        target.tvTitle = null;
        target.seekBar = null;
        target.tvTishi = null;
        target.imgHead = null;
        target.imgTiShi = null;
        target.rlMC = null;
        target.tvPoint = null;
        target.huaBiView = null;

        // Detaching the listener keeps a click on a still-attached view from calling tishi on a
        // fragment whose fields are now null.
        imgTiShiView.setOnClickListener(null);
        imgTiShiView = null;
    }
}
