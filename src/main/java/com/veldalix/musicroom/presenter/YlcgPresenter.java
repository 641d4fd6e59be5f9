/*
 * Loads YLCG data from the server with no arguments and passes it to a YLCGListener view. The
 * success result is cast to YLCGEntity and sent with onResult(true, null, entity); a failure sends
 * onResult(false, errorMsg, null).
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.YLCGListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.YLCGEntity;

public class YlcgPresenter extends BasePresenter<YLCGListener> {

    public YlcgPresenter(YLCGListener v) {
        super(v);
    }

    public void loadYlcgData() {
        ApiClient.getYlcg(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult result) {
                // Nothing is reported when view is null, so without a view the answer is dropped.
                handleYlcg((YLCGEntity) result);
            }

            protected void handleYlcg(YLCGEntity ylcgEntity) {
                if (view != null) {
                    view.onResult(true, null, ylcgEntity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, null);
                }
            }
        });
    }

}
