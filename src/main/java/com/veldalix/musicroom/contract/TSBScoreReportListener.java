/*
 * Single-method callback for a TSBScoreReport result, so it can be a lambda.
 */
package com.veldalix.musicroom.contract;

import com.veldalix.musicroom.model.TSBScoreReport;

public interface TSBScoreReportListener {
    
    void onResult(boolean success, String message, TSBScoreReport entity);
}
