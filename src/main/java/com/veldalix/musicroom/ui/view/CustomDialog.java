/*
 * The layout is set in the constructor, so the dialog's views can be found as soon as it is made,
 * before show().
 */
package com.veldalix.musicroom.ui.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given style showing the given layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
