/*
 * Loads the harmony score list for one class grade id and passes it to a HarmonyScoreListListener.
 * ApiClient receives the id directly, with no JSON body. The callback reports either success with
 * the data, or failure with the message and null data.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.HarmonyScoreListListener;
import com.veldalix.musicroom.model.HarmonyScoreListEntity;

public class HarmonyScorePresenter extends BasePresenter<HarmonyScoreListListener> {

    public HarmonyScorePresenter(HarmonyScoreListListener view) {
        super(view);
    }

    public void loadHarmonyScores(int classGradeId) {
        ApiClient.getHarmonyScoreList(classGradeId, new ResultCallback<HarmonyScoreListEntity>() {
            @Override
            protected void onSuccess(HarmonyScoreListEntity data) {
                deliverResult(data);
            }

            // Only onSuccess calls this helper, and it skips delivery when the view is null.
            protected void deliverResult(HarmonyScoreListEntity data) {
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
