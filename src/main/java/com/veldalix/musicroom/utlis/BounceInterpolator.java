/*
 * Maps animation time to progress as two parabolas that meet at (0.5, 0.5), both flat at that
 * point.
 */
package com.veldalix.musicroom.utlis;

import android.view.animation.Interpolator;

/**
 * A thrown ball: slows down on the way up to the middle keyframe, then speeds up on the way down.
 */
public class BounceInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            float rest = 1 - 2 * input;
            // For example, 0.25 gives 0.375 here and 0.75 gives 0.625 below; 0 and 1 map to
            // themselves.
            return 0.5f * (1 - rest * rest);
        }
        float fall = 2 * input - 1;
        return 0.5f + 0.5f * fall * fall;
    }
}
