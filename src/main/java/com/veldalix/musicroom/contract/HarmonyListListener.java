/*
 * Single-method callback for a HarmonyListEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.HarmonyListEntity;

public interface HarmonyListListener {
    void onResult(boolean success, String message, HarmonyListEntity entity);
}
