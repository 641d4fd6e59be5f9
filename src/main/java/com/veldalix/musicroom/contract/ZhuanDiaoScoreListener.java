/*
 * Single-method callback for a ZhuanDiaoScoreList result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.ZhuanDiaoScoreList;

public interface ZhuanDiaoScoreListener {
    
    void onResult(boolean success, String message, ZhuanDiaoScoreList entity);
}
