/*
 * Five callbacks, each with a success flag and message: a plain onResult, an onResult with a
 * UserInfoEntity, onLoginResult, onRefreshed and onLogout.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.UserInfoEntity;

public interface UserInfoListener {
    
    void onResult(boolean success, String message);
    
    void onResult(boolean success, String message, UserInfoEntity entity);
    
    void onLoginResult(boolean success, String message);
    
    void onRefreshed(boolean success, String message);
    
    void onLogout(boolean success, String message);
}
