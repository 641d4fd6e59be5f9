/*
 * Reports a JYTIdentifyInfoEntity, ProvinceEntity or NormalResult, each with a success flag and
 * message; because it has three abstract methods, it cannot be implemented as a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.JYTIdentifyInfoEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ProvinceEntity;

public interface JYTIdentifyListener {
    
    void onResult(boolean success, String message, JYTIdentifyInfoEntity entity);
    
    //获取地区相关
    void onResult(boolean success, String message, ProvinceEntity entity);
    
    void onResult(boolean success, String message, NormalResult entity);
}
