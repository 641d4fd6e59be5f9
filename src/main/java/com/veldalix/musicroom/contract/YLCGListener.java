/*
 * Single-method callback for a YLCGEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.YLCGEntity;

public interface YLCGListener {
    void onResult(boolean success, String message, YLCGEntity entity);
}
