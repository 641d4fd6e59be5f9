package com.veldalix.musicroom.utlis;

/**
 * The ball's jump over one beat on the mini-score screen (keyframes 0, -50, 0): the same thrown-ball
 * curve as BounceInterpolator, slowing to the top at mid-beat and speeding up on the way down.
 */
public class BallBounceInterpolator extends BounceInterpolator {
}
