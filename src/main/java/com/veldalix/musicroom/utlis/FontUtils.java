/*
 * Loads a typeface from a font file in the application's assets using the application context,
 * creating a new Typeface on every call.
 */
package com.veldalix.musicroom.utlis;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.veldalix.musicroom.base.JYKTApplication;

public class FontUtils {

    public static Typeface loadFont() {
        AssetManager mgr = JYKTApplication.getAppContext().getAssets();//得到AssetManager
        return Typeface.createFromAsset(mgr, "DFPHaiBaoW12-GB.ttf");
    }
}
