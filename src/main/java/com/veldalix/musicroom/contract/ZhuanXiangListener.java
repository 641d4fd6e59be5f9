/*
 * Reports a ZhuanXiangListEntity, ZXSubTypeEntity, ZhuanXiangInfoEntity or ZXPermissionEntity
 * through four onResult overloads. The ZXPermissionEntity overload has the same signature as the
 * one in CBListListener, so a class implementing both interfaces writes that method once.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;

public interface ZhuanXiangListener {
    
    //专项列表
    void onResult(boolean success, String message, ZhuanXiangListEntity entity);
    
    //专项子列表
    void onResult(boolean success, String message, ZXSubTypeEntity entity);
    
    //专项信息
    void onResult(boolean success, String message, ZhuanXiangInfoEntity entity);
    
    //专项权限
    void onResult(boolean success, String message, ZXPermissionEntity entity);
    
}
