/*
 * Single-method callback for a YLGameReportEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.YLGameReportEntity;

public interface YLGameReportListener {
    
    void onResult(boolean success, String message, YLGameReportEntity entity);
}
