/*
 * Single-method callback taking only a success flag and message, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

public interface SimpleResultListener {
    void onResult(boolean success, String message);
}
