/*
 * Requests one balloon sub-level's settings and reports them to a BalloonSettingListener view. The
 * anonymous ResultCallback forwards success through deliverResult as onResult(true, null,
 * settings) and failure through showMessage as onResult(false, msg, null). It does nothing when
 * the inherited view field is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BalloonSettingListener;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.NormalResult;

public class BalloonSettingPresenter extends BasePresenter<BalloonSettingListener> {

    public BalloonSettingPresenter(BalloonSettingListener view) {
        super(view);
    }

    /**
     * This is the same getBalloonSetting request as BalloonPlayPresenter.loadBalloonSetting; only
     * the receiving listener differs.
     */
    public void loadBalloonSetting(int subLevelId) {
        ApiClient.getBalloonSetting(subLevelId, new ResultCallback<BalloonSettingEntity>() {
            @Override
            protected void onSuccess(BalloonSettingEntity result) {
                deliverResult((BalloonSettingEntity) result);
            }

            protected void deliverResult(BalloonSettingEntity data) {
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
                if (view == null) {
                    return;
                }
                // No settings exist on failure, so the view receives null in their place along
                // with the message.
                view.onResult(false, msg, null);
            }
        });
    }

}
