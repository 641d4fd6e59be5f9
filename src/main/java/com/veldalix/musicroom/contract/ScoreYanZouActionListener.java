/*
 * Reports a ScoreYanZouEntity with needConfirmStart and canFH flags, or a cancellation through
 * onCancel.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.ScoreYanZouEntity;

public interface ScoreYanZouActionListener {
    
    void onResult(boolean success, String message, ScoreYanZouEntity entity, boolean needConfirmStart, boolean canFH);
    
    void onCancel();
}
