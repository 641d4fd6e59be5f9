/*
 * Single-method callback for a LoginUserEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.LoginUserEntity;

public interface LoginListener {
    void onResult(boolean success, String message, LoginUserEntity entity);
}
