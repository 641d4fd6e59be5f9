/*
 * Reports an OptionalScoreListEntity, a ScoreYanZouEntity, or a bare success flag and message for
 * outcomes that carry no payload.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.OptionalScoreListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

public interface OptionalScoreListListener {
    
    void onResult(boolean success, String message, OptionalScoreListEntity entity);
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity);
    
    void onResult(boolean success, String message);
}
