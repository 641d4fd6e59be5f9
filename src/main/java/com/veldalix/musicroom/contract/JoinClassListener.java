/*
 * Reports a UserInfoEntity or a JoinClassInfo, each with a success flag and message, through two
 * onResult overloads.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.JoinClassInfo;
import com.veldalix.musicroom.model.UserInfoEntity;

public interface JoinClassListener {
    
    void onResult(boolean success, String message, UserInfoEntity entity);
    
    // 获取加入班级列表
    void onResult(boolean success, String message, JoinClassInfo infoList);
    
}
