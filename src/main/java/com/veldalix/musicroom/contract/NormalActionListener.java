/*
 * Delivers a status through onStatus, plus NormalResult outcomes through onResult and
 * onRetryResult.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.NormalResult;

public interface NormalActionListener {
    /**
     * Unlike the boolean of the other methods, this Boolean is boxed, so null can be passed.
     */
    void onStatus(Boolean status, String msg);
    
    void onResult(boolean success, String message, NormalResult data);
    
    void onRetryResult(boolean success, String message, NormalResult data);
    
}
