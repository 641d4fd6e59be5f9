/*
 * Reports a QianPiListEntity, NormalResult or ScoreYanZouEntity with a success flag and message; a
 * literal null payload will not compile, because three overloads match.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QianPiListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

public interface QianPiListListener {
    
    void onResult(boolean success, String message, QianPiListEntity entity);
    
    void onResult(boolean success, String message, NormalResult data);
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity);
    
    
}
