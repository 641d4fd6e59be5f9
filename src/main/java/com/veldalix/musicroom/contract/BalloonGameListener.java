/*
 * Reports outcomes through three onResult overloads, each pairing a success flag and message with
 * a BalloonSettingEntity, PlayBalloonResultEntity or BKPSetting.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.PlayBalloonResultEntity;

public interface BalloonGameListener {
    
    void onResult(boolean success, String message, BalloonSettingEntity entity);
    
    void onResult(boolean success, String message, PlayBalloonResultEntity entity);
    
    void onResult(boolean success, String message, BKPSetting entity);
    
}
