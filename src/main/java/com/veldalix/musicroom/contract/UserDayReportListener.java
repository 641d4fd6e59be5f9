/*
 * Single-method callback for a UserDayReportEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.UserDayReportEntity;

public interface UserDayReportListener {
    
    void onResult(boolean success, String message, UserDayReportEntity entity);
}
