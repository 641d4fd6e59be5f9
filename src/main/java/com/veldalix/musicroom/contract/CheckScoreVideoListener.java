/*
 * Reports a NormalResult or a CheckScoreVideoStatus; success is a boxed Boolean, so an
 * implementation that tests a null value as a boolean throws NullPointerException.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.CheckScoreVideoStatus;
import com.veldalix.musicroom.model.NormalResult;

public interface CheckScoreVideoListener {
    
    void onResult(Boolean success, String message, NormalResult data);
    
    void onResult(Boolean success, String message, CheckScoreVideoStatus status);
}
