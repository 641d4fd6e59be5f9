/*
 * Single-method callback for a BalloonSettingEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.BalloonSettingEntity;

public interface BalloonSettingListener {
    void onResult(boolean success, String message, BalloonSettingEntity entity);
}
