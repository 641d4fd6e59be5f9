/*
 * Reports NormalResult, QPStudentListEntity, ScoreYanZouEntity and QPNormalWords outcomes through
 * four onResult overloads, plus a separate onRetryResult for NormalResult.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPNormalWords;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

public interface QPWordsListener {
    void onResult(boolean success, String message, NormalResult data);
    
    void onResult(boolean success, String message, QPStudentListEntity entity);
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity);
    
    /**
     * Shares its parameters with the NormalResult onResult, so only the method name separates the
     * two calls.
     */
    void onRetryResult(boolean success, String message, NormalResult data);
    
    void onResult(boolean success, String message, QPNormalWords words);
}
