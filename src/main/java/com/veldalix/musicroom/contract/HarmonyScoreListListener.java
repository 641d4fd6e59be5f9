/*
 * Single-method callback for a HarmonyScoreListEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.HarmonyScoreListEntity;

public interface HarmonyScoreListListener {
    void onResult(boolean success, String message, HarmonyScoreListEntity entity);
}
