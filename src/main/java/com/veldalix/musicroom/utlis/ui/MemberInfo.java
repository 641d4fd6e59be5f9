/*
 * Mutable per-member state for the room screen, filled through setters one field at a time. Every
 * flag starts false and every reference starts null until set.
 */
package com.veldalix.musicroom.utlis.ui;

import com.veldalix.musicroom.utlis.model.RoomDefs;

/**
 * A member of the live-class room as the screen shows them: who, their role, and whether their
 * audio and video are on.
 */
public class MemberInfo {
    private String userId;
    private String userName;
    private String userAvatar;
    /**
     * Uses the same role names as RoomDefs, so MASTER marks the room's owner.
     */
    private RoomDefs.RoomRole role;
    private boolean self;
    /**
     * Starts false, so a member shows no audio or video until a setter says otherwise.
     */
    private boolean audioAvailable;
    private boolean videoAvailable;
    private boolean audioEvaluation;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setRole(RoomDefs.RoomRole role) {
        this.role = role;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public void setAudioEvaluation(boolean audioEvaluation) {
        this.audioEvaluation = audioEvaluation;
    }
}
