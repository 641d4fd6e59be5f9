/*
 * Reports one of three outcomes, each with a success flag and message: a BKPQuestionInfoEntity, a
 * PlayBKPResultEntity or a BKPSetting.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.BKPQuestionInfoEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.PlayBKPResultEntity;

public interface BKPQuestionListener {
    
    //题目信息
    void onResult(boolean success, String message, BKPQuestionInfoEntity entity);
    
    //播放结果
    void onResult(boolean success, String message, PlayBKPResultEntity entity);
    
    //设置信息
    void onResult(boolean success, String message, BKPSetting entity);
}
