/*
 * Reports a bare success flag and message, or one paired with a MiniScoreInfo or a
 * ScoreYanZouEntity; the overloads differ by arity and payload type.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.MiniScoreInfo;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

public interface MiniScoreListener {
    void onResult(boolean success, String message);
    
    void onResult(boolean success, String message, MiniScoreInfo miniScoreInfo);
    
    void onResult(boolean success, String message, ScoreYanZouEntity scoreYanZouEntity);
    
}
