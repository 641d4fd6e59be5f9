/*
 * Single-method callback for a ScoreReportEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.ScoreReportEntity;

public interface ScoreReportListener {
    
    void onResult(boolean success, String message, ScoreReportEntity entity);
}
