/*
 * Replaces the gif library's resource setter in Robolectric tests, so views show GIF resources as
 * plain images.
 */
package com.veldalix.musicroom;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * gif-drawable decodes GIFs in a native library that can't load under Robolectric. With this
 * shadow its views take a GIF resource as a plain picture, as they do any resource they can't read
 * as a GIF (the app code is unchanged; the picture does not move).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        // Returning false reports the resource as not a GIF, so the view falls back to its
        // ordinary image handling.
        return false;
    }
}
