/*
 * Reports three pairs of results: list entities for ShiZou, HearPlay and ViewSingScore, and a
 * single-item entity for each that also returns scoreID and studentID strings. All six onResult
 * overloads carry a success flag and message, so an implementer must handle every one.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;

public interface ViewSingScoreListener {
    
    void onResult(boolean success, String message, ShiZouListEntity entity);
    
    /**
     * The scoreID and studentID strings follow the entity in the same order as in the HearPlay and
     * ViewSingScore single-item overloads.
     */
    void onResult(boolean success, String message, ShiZouInfoEntity entity, String scoreID, String studentID);
    
    void onResult(boolean success, String message, HearPlayListEntity entity);
    
    void onResult(boolean success, String message, HearPlayEntity entity, String scoreID, String studentID);
    
    void onResult(boolean success, String message, ViewSingScoreListEntity entity);
    
    void onResult(boolean success, String message, ViewSingScoreEntity entity, String scoreID, String studentID);
}
