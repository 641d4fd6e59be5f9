/*
 * Reports a request outcome as a success flag and message plus either a BKPBigLevelListEntity or a
 * BKPSetting, through two onResult overloads.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.BKPBigLevelListEntity;
import com.veldalix.musicroom.model.BKPSetting;

public interface BKPLevelListListener {
    
    void onResult(boolean success, String message, BKPBigLevelListEntity entity);
    
    void onResult(boolean success, String message, BKPSetting settings);
    
}
