/*
 * Fetches the small-level data for a pair of level ids and passes it to a
 * BalloonSmallLevelListener view. Success runs through deliverResult to onResult(true, null,
 * data), and failure runs through showMessage to onResult(false, msg, null). Neither reaches the
 * view when the inherited view field is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BalloonSmallLevelListener;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.model.NormalResult;

public class BalloonSmallLevelPresenter extends BasePresenter<BalloonSmallLevelListener> {

    public BalloonSmallLevelPresenter(BalloonSmallLevelListener view) {
        super(view);
    }

    /**
     * Both ids go to ApiClient unchanged and in this order, bigLevelId first. Swapping them at a
     * call site would still compile, because both are int.
     */
    public void loadBalloonSmallLevel(int bigLevelId, int subLevelId) {
        ApiClient.getBalloonSmallLevel(bigLevelId, subLevelId, new ResultCallback<BalloonSmallLevelEntity>() {
            @Override
            protected void onSuccess(BalloonSmallLevelEntity result) {
                deliverResult((BalloonSmallLevelEntity) result);
            }

            protected void deliverResult(BalloonSmallLevelEntity data) {
                if (view == null) {
                    return;
                }
                view.onResult(true, null, data);
            }

            @Override
            protected void showMessage(String msg) {
                if (view == null) {
                    return;
                }
                view.onResult(false, msg, null);
            }
        });
    }

}
