/*
 * Single-method callback for a StudyCalenderEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.StudyCalenderEntity;

public interface StudyCalendarListener {
    
    void onResult(boolean success, String message, StudyCalenderEntity entity);
    
}
