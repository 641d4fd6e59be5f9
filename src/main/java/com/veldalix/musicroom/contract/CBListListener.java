/*
 * Reports a CBListEntity, CBScoreListEntity or ZXPermissionEntity with a success flag and message;
 * a caller passing a literal null payload will not compile, because all three overloads match.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.model.CBScoreListEntity;
import com.veldalix.musicroom.model.ZXPermissionEntity;

public interface CBListListener {
    
    void onResult(boolean success, String message, CBListEntity entity);
    
    void onResult(boolean success, String message, CBScoreListEntity entity);
    
    //专项权限
    void onResult(boolean success, String message, ZXPermissionEntity entity);
    
}
