/*
 * Requests the package list from ApiClient and reports to the PackageListListener: success carries
 * the entity with a null message, failure carries the message with a null entity, and nothing is
 * delivered while view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.PackageListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PackageListEntity;

public class PackageListPresenter extends BasePresenter<PackageListListener> {

    public PackageListPresenter(PackageListListener view) {
        super(view);
    }
    public void loadPackageList() {
    ApiClient.getPackageList(new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
        // The cast assumes ApiClient yields a PackageListEntity for this call; any other
        // NormalResult subtype would throw ClassCastException.
        deliver((PackageListEntity) result);
    }

    protected void deliver(PackageListEntity result) {
        if (view != null) {
        view.onResult(true, null, result);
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
