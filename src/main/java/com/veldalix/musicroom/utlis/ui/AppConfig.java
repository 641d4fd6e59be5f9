/*
 * Holds two process-wide flags in one instance. They are plain fields with no locking, and both
 * start false.
 */
package com.veldalix.musicroom.utlis.ui;

/**
 * Flags of the live-class room for this run of the app: whether members' voice volume is
 * measured, and whether the pupil is in a room.
 */
public class AppConfig {
    /**
     * Built when the class loads, so getInstance needs no null check or lock.
     */
    private static final AppConfig INSTANCE = new AppConfig();
    private boolean audioEvaluationEnabled;
    private boolean inRoom;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAudioEvaluationEnabled() {
        return audioEvaluationEnabled;
    }

    public void setAudioEvaluationEnabled(boolean enabled) {
        audioEvaluationEnabled = enabled;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }
}
