/*
 * Single-method callback for an UpdateVersionEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.UpdateVersionEntity;

public interface UpdateVersionListener {
    void onResult(boolean success, String message, UpdateVersionEntity entity);
}
