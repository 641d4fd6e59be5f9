/*
 * Single-method callback for a BalloonLevelListEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.BalloonLevelListEntity;

public interface BalloonLevelListListener {
    void onResult(boolean success, String message, BalloonLevelListEntity entity);
}
