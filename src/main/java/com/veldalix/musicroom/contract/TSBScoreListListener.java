/*
 * Single-method callback for a TSBScoreListEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.TSBScoreListEntity;

public interface TSBScoreListListener {
    
    void onResult(boolean success, String message, TSBScoreListEntity entity);
}
