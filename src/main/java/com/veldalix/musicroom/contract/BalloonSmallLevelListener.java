/*
 * Single-method callback for a BalloonSmallLevelEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.BalloonSmallLevelEntity;

public interface BalloonSmallLevelListener {
    
    void onResult(boolean success, String message, BalloonSmallLevelEntity entity);
    
}
