/*
 * Reports a ScoreYanZouEntity with needConfirmStart and canFH flags, or a YLCGResultEntity, each
 * alongside a success flag and message.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.YLCGResultEntity;

public interface ScoreYanZouListener {
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity, boolean needConfirmStart, boolean canFH);
    
    void onResult(boolean success, String message, YLCGResultEntity entity);
}
