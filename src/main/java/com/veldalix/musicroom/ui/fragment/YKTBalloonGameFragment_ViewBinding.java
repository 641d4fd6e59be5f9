/*
 * Connects the balloon game fragment's five view fields to a layout root and clears them again.
 * Each lookup is required, so a missing id or a view of the wrong class throws in the constructor
 * and names the field. No click handlers are bound, so unbind() only has fields to null.
 */
package com.veldalix.musicroom.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

/**
 * Butter Knife binding for the balloon game fragment: the constructor fills its view fields from
 * the fragment's layout, and unbind() clears them again.
 */
public class YKTBalloonGameFragment_ViewBinding implements Unbinder {
    private YKTBalloonGameFragment target;

    public YKTBalloonGameFragment_ViewBinding(YKTBalloonGameFragment target, View source) {
        this.target = target;

        target.huaBiView = Utils.findRequiredViewAsType(source, R.id.huabiview, "field 'huaBiView'", PaletteView.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", LinearLayout.class);
        target.rlBody = Utils.findRequiredViewAsType(source, R.id.rl_body, "field 'rlBody'", RelativeLayout.class);
        target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
        target.tvReducePoint = Utils.findRequiredViewAsType(source, R.id.tv_reduce_point, "field 'tvReducePoint'", TextView.class);
    }

    @Override
    public void unbind() {
        YKTBalloonGameFragment target = this.target;
        // unbind() may run only once: the target is cleared just below, so a second call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.huaBiView = null;
        target.mFrameLayout = null;
        target.rlBody = null;
        target.tvPoint = null;
        target.tvReducePoint = null;
    }
}
