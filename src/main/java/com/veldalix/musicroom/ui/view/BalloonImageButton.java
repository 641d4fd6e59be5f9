/*
 * Keeps a pitch and a channel on the key view, so a tap can be read back from the view itself;
 * both are plain ints, 0 until set. Its only constructor takes an AttributeSet, so it is made by
 * inflating a layout.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * One key of the on-screen keyboard of the balloon game, with the pitch and keyboard channel it
 * plays.
 */
public class BalloonImageButton extends ImageButton {
    private int pitch_number;
    private int channel;

    public BalloonImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPitch_number() {
        return pitch_number;
    }

    public void setPitch_number(int pitch_number) {
        this.pitch_number = pitch_number;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
