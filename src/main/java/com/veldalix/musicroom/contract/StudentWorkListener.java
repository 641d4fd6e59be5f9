/*
 * Reports seven kinds of outcome: a StudentVideoListEntity, a PlayResultEntity with its
 * GetPlayResultParams, a ScoreYanZouEntity, a NormalResult, a GetQianPiInfo, a
 * UserScoreSettingEntity, and onRetryPlayResult, a separately named play-result callback. Each
 * carries a success flag and message. Because it has seven abstract methods, every implementer
 * must supply all of them, and it cannot be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;

public interface StudentWorkListener {
    
    void onResult(boolean success, String message, StudentVideoListEntity entity);
    
    void onResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params);
    
    /**
     * Has the same parameters as the PlayResultEntity onResult overload, so only the method name
     * separates the two calls.
     */
    void onRetryPlayResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params);
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity);
    
    void onResult(boolean success, String message, NormalResult data);
    
    void onResult(boolean success, String message, GetQianPiInfo entity);
    
    void onResult(boolean success, String message, UserScoreSettingEntity entity);
}
