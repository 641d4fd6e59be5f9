/*
 * Loads the game settings and the list of big levels for a BKPLevelListListener view, each through
 * its own ApiClient request. Both methods follow one pattern. onSuccess goes through deliverResult
 * to onResult(true, null, data), and showMessage sends onResult(false, msg, null) with the null
 * cast to the same entity type. A reply is dropped if the inherited view field is null when it
 * arrives.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BKPLevelListListener;
import com.veldalix.musicroom.model.BKPBigLevelListEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.NormalResult;

public class BKPPresenter extends BasePresenter<BKPLevelListListener> {

    public BKPPresenter(BKPLevelListListener view) {
        super(view);
    }

    /**
     * This is the same getBkpSetting request as in BKPPlayPresenter.loadSetting; only the listener
     * type differs.
     */
    public void loadSetting() {
        ApiClient.getBkpSetting(new ResultCallback<BKPSetting>() {
            @Override
            protected void onSuccess(BKPSetting result) {
                deliverResult((BKPSetting) result);
            }

            // The view is checked when the reply is handled, so a view that is null by then gets
            // nothing.
            protected void deliverResult(BKPSetting data) {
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
                view.onResult(false, msg, (BKPSetting) null);
            }
        });
    }

    public void loadBigLevelList() {
        ApiClient.getBkpBigLevelList(new ResultCallback<BKPBigLevelListEntity>() {
            @Override
            protected void onSuccess(BKPBigLevelListEntity result) {
                deliverResult((BKPBigLevelListEntity) result);
            }

            protected void deliverResult(BKPBigLevelListEntity data) {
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
                // The cast gives null the static type BKPBigLevelListEntity, so overload
                // resolution picks the same onResult as the success call.
                view.onResult(false, msg, (BKPBigLevelListEntity) null);
            }
        });
    }

}
