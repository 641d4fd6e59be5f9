/*
 * Single-method callback for a NormalResult outcome, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.NormalResult;

//通用的请求结果回调
public interface NormalResultListener {
    
    void onResult(boolean success, String message, NormalResult data);
}
