/*
 * Reports a YLCGBigLevelDetailEntity or a YLCGSmallLevelDetailEntity, each with a success flag and
 * message, through two onResult overloads.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.YLCGBigLevelDetailEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;

public interface YLCGLevelDetailListener {
    
    void onResult(boolean success, String message, YLCGBigLevelDetailEntity entity);
    
    void onResult(boolean success, String message, YLCGSmallLevelDetailEntity smallEntity);
    
}
