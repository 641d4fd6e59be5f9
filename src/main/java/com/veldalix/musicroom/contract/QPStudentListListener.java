/*
 * Reports a QPStudentListEntity or a NormalResult, each with a success flag and message, through
 * two onResult overloads.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPStudentListEntity;

public interface QPStudentListListener {
    
    void onResult(boolean success, String message, QPStudentListEntity entity);
    
    void onResult(boolean success, String message, NormalResult data);
}
