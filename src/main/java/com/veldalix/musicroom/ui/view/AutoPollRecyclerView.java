/*
 * Scrolls by itself through one self-posting Runnable. Each tick moves 2 px on both axes and,
 * while running stays true, posts the next one 16 ms later, about 125 px a second at most.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls itself slowly while running (the plays going by on a palette card):
 * start() sets it going, stop() halts it.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TICK_MILLIS = 16;
    private static final int STEP_PX = 2;

    public boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                scrollBy(STEP_PX, STEP_PX);
                postDelayed(this, TICK_MILLIS);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (running) {
            // Stopping first removes any pending tick, so two chains never run at once and double
            // the speed.
            stop();
        }
        running = true;
        postDelayed(tick, TICK_MILLIS);
    }

    public void stop() {
        running = false;
        // Clearing the flag alone would end the chain only at the next tick; removeCallbacks ends
        // it at once.
        removeCallbacks(tick);
    }
}
