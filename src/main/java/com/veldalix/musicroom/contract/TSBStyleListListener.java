/*
 * Single-method callback for a TSBStyleListEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.TSBStyleListEntity;

public interface TSBStyleListListener {
    
    void onResult(boolean success, String message, TSBStyleListEntity entity);
}
