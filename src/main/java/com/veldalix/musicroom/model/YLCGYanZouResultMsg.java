/*
 * Carries two public booleans, isSuccess and isPlay, which start false and have no accessors.
 */
package com.veldalix.musicroom.model;

public class YLCGYanZouResultMsg {
    public boolean isSuccess;
    public boolean isPlay;
}
