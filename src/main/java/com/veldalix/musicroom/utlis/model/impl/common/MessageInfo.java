/*
 * Filled by RoomManager from each received custom IM message and passed to its ImMessageCallback.
 */
package com.veldalix.musicroom.utlis.model.impl.common;

/**
 * One custom message of the room as the IM layer hands it on: who sent it, the group it went to
 * (null for a message to one user) and its text.
 */
public class MessageInfo {
    public String senderId;
    public String groupId;
    public String data;
}
