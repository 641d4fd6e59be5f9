package com.veldalix.musicroom.model;

/**
 * Hit circle of one BKP target on screen, in pixels; isFind marks a target already found.
 */
public class BKPCirclePosition {

    public int centerX;
    public int centerY;
    public int radius;
    public boolean isFind;

    public BKPCirclePosition(int centerX, int centerY, int radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }
}
