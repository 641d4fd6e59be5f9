/*
 * Fetches the TSB score list with no parameters and reports it to a TSBScoreListListener. On
 * success it passes true with the entity; on failure it passes false with the message and null
 * data.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.TSBScoreListListener;
import com.veldalix.musicroom.model.TSBScoreListEntity;

public class TsbScorePresenter extends BasePresenter<TSBScoreListListener> {

    public TsbScorePresenter(TSBScoreListListener view) {
        super(view);
    }

    public void loadTsbScores() {
        ApiClient.getTsbScoreList(new ResultCallback<TSBScoreListEntity>() {
            @Override
            protected void onSuccess(TSBScoreListEntity data) {
                deliverResult(data);
            }

            // Only onSuccess calls this helper, and a null view drops the result.
            protected void deliverResult(TSBScoreListEntity data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null);
                }
            }
        });
    }
}
