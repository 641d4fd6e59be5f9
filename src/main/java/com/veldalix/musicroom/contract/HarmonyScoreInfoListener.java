/*
 * Reports a PlayResultEntity together with a GetPlayResultParams, or a HarmonyScoreInfoEntity;
 * both overloads carry a success flag and message.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.HarmonyScoreInfoEntity;
import com.veldalix.musicroom.model.PlayResultEntity;

public interface HarmonyScoreInfoListener {
    void onResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params);
    
    void onResult(boolean success, String message, HarmonyScoreInfoEntity entity);
}
