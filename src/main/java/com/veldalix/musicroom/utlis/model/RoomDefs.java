/*
 * Names shared by the room code: RoomManager marks the room's owner with RoomRole.MASTER, and
 * RoomMemberInfo is the plain holder it fills for this user and for the owner.
 */
package com.veldalix.musicroom.utlis.model;

/**
 * Names of the live-class room: the kind of room, a member's role, the video streams.
 */
public class RoomDefs {

    /** How members speak: FREE_SPEECH lets everyone talk without asking. */
    public enum RoomType {
        FREE_SPEECH
    }

    /** MASTER owns (created) the room; ANCHOR is a member who may send audio and video. */
    public enum RoomRole {
        MASTER,
        ANCHOR
    }

    /** CAMERA is a member's camera; SCREEN a shared screen. */
    public enum StreamType {
        CAMERA,
        SCREEN
    }

    /** A member of the room. */
    public static class RoomMemberInfo {
        /**
         * For the owner, RoomManager sets this to the IM group id.
         */
        public String userId;
        public String userName;
        public String userAvatar;
        public RoomRole role;
    }
}
