/*
 * Single-method callback for a StudentResultEntity result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.StudentResultEntity;

public interface StudentResultListener {
    
    void onResult(boolean success, String message, StudentResultEntity entity);
    
}
