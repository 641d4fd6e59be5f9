/*
 * Loads the harmony list and reports it to a HarmonyListListener view. The anonymous
 * ResultCallback sends success through deliverResult as onResult(true, null, list) and failure
 * through showMessage as onResult(false, msg, null). Both are skipped when the inherited view
 * field is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.HarmonyListListener;
import com.veldalix.musicroom.model.HarmonyListEntity;
import com.veldalix.musicroom.model.NormalResult;

public class HarmonyPresenter2 extends BasePresenter<HarmonyListListener> {

    public HarmonyPresenter2(HarmonyListListener view) {
        super(view);
    }

    public void loadHarmonyList() {
        ApiClient.getHarmonyList(new ResultCallback<HarmonyListEntity>() {
            @Override
            protected void onSuccess(HarmonyListEntity result) {
                deliverResult((HarmonyListEntity) result);
            }

            protected void deliverResult(HarmonyListEntity data) {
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
                // No list exists on failure, so the view receives null in its place together with
                // the message.
                view.onResult(false, msg, null);
            }
        });
    }


}
