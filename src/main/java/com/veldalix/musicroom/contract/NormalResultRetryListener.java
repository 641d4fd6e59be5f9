/*
 * Reports NormalResult outcomes through onResult and onRetryResult, which have identical
 * parameters, so every implementer handles both.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.NormalResult;

public interface NormalResultRetryListener {
    
    void onResult(boolean success, String message, NormalResult data);
    
    void onRetryResult(boolean success, String message, NormalResult data);
}
