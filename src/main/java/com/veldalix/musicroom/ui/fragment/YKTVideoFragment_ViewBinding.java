/*
 * Assigns and clears the fragment's three view fields. The constructor finds each view by id in
 * the given root and fails if a view is missing or has the wrong type; unbind sets all three
 * fields back to null.
 */
package com.veldalix.musicroom.ui.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

public class YKTVideoFragment_ViewBinding implements Unbinder {
    private YKTVideoFragment target;

    public YKTVideoFragment_ViewBinding(YKTVideoFragment target, View source) {
        this.target = target;

        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.sfv, "field 'surfaceView'", SurfaceView.class);
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.huaBiView = Utils.findRequiredViewAsType(source, R.id.huabiview, "field 'huaBiView'", PaletteView.class);
    }

    @Override
    public void unbind() {
        YKTVideoFragment target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.surfaceView = null;
        target.img = null;
        target.huaBiView = null;
    }
}
