/*
 * Each call starts a Glide request tied to the context's lifecycle. It loads the model (a URL,
 * file, resource id or other type Glide accepts) into the view, replacing any earlier request on
 * that view.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide.
 */
public class GlideUtil {

    public static void loadImage(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    /** The image with its corners rounded by radius pixels. */
    public static void loadRoundImage(Context context, Object model, ImageView imageView, int radius) {
        Glide.with(context).load(model).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }

    /** The image blurred, as a background: decoded at about radius pixels and stretched to the view. */
    public static void loadBackground(Context context, Object model, ImageView imageView, int radius) {
        // overrideOf(radius) asks for a bitmap of about radius by radius pixels. A small radius
        // leaves few pixels, so the ImageView scales them up coarsely.
        Glide.with(context).load(model).apply(RequestOptions.overrideOf(radius)).into(imageView);
    }
}
