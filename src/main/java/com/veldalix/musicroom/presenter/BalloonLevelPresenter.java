/*
 * Requests the balloon level list and reports it to a BalloonLevelListListener view. The ApiClient
 * callback routes success through deliverResult to onResult(true, null, list) and failure through
 * showMessage to onResult(false, msg, null). Both are skipped when the inherited view field is
 * null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BalloonLevelListListener;
import com.veldalix.musicroom.model.BalloonLevelListEntity;
import com.veldalix.musicroom.model.NormalResult;

public class BalloonLevelPresenter extends BasePresenter<BalloonLevelListListener> {

    public BalloonLevelPresenter(BalloonLevelListListener view) {
        super(view);
    }

    public void loadBalloonLevelList() {
        ApiClient.getBalloonLevelList(new ResultCallback<BalloonLevelListEntity>() {
            @Override
            protected void onSuccess(BalloonLevelListEntity result) {
                deliverResult((BalloonLevelListEntity) result);
            }

            protected void deliverResult(BalloonLevelListEntity data) {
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
                // No list is given on failure, so the view has to handle a null entity alongside
                // the false flag.
                view.onResult(false, msg, null);
            }
        });
    }

}
