/*
 * Reports a CourseResourceEntity, passed back with an int fromType, or a StudentClassEntity, each
 * alongside a success flag and message.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.CourseResourceEntity;
import com.veldalix.musicroom.model.StudentClassEntity;

public interface CourseResourceListener {
    
    void onResult(boolean success, String message, CourseResourceEntity entity, int fromType);
    
    void onResult(boolean success, String message, StudentClassEntity entity);
}
