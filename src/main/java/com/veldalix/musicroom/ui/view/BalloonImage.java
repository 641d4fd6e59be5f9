/*
 * Stores three ints beside an ordinary ImageView, so the game can read a balloon's note back from
 * the view itself. All three start at 0 and are only set and returned, never checked. The only
 * constructor takes just a Context, so balloons are made in code.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * A balloon of the balloon game: the note it carries (pitch and keyboard channel) and which of the
 * balloon colours it was given, so its burst can match.
 */
public class BalloonImage extends ImageView {
    private int pitch_number;
    private int channel;
    private int randomBalloon;

    public BalloonImage(Context context) {
        super(context);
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

    public int getRandomBalloon() {
        return randomBalloon;
    }

    public void setRandomBalloon(int randomBalloon) {
        this.randomBalloon = randomBalloon;
    }
}
