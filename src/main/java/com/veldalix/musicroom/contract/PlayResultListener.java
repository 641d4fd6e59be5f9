/*
 * Reports a PlayResultEntity with a GetPlayResultParams, or a ScoreYanZouEntity; both carry a
 * success flag and message, and the two overloads differ in arity.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

public interface PlayResultListener {
    void onResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params);
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity);
    
}
