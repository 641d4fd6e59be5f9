/*
 * Reports either a StudentUserRoom or a TeacherRoomInfo, each with a success flag and message,
 * through two onResult overloads.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.StudentUserRoom;
import com.veldalix.musicroom.model.TeacherRoomInfo;

public interface RoomInfoListener {
    void onResult(boolean success, String message, StudentUserRoom room);

    void onResult(boolean success, String message, TeacherRoomInfo room);
}
