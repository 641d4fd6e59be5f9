/*
 * Extends NormalResult with one int user_room_id, left at 0 if the JSON omits it.
 */
package com.veldalix.musicroom.model;

public class StudentUserRoom extends NormalResult {
    private int user_room_id;

    public int getUser_room_id() {
        return user_room_id;
    }

    public void setUser_room_id(int user_room_id) {
        this.user_room_id = user_room_id;
    }
}
