/*
 * Drives the identity screen: it loads the province list, submits the caller's identity JSON, and
 * loads existing identify info for a phone number. All three report through onResult overloads of
 * JYTIdentifyListener, which differ by the type of the third argument. That is why each failure
 * path casts null to the matching type. The presenter holds no state of its own besides the view
 * it passes to BasePresenter.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.JYTIdentifyListener;
import com.veldalix.musicroom.model.JYTIdentifyInfoEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ProvinceEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IdentifyPresenter extends BasePresenter<JYTIdentifyListener> {

    public IdentifyPresenter(JYTIdentifyListener view) {
        super(view);
    }

    /**
     * Takes no arguments; ApiClient is called with only the callback.
     */
    public void loadProvinces() {
        ApiClient.getProvinceList(new ResultCallback<ProvinceEntity>() {
            @Override
            protected void onSuccess(ProvinceEntity data) {
                deliverResult(data);
            }

            protected void deliverResult(ProvinceEntity data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, (ProvinceEntity) null);
                }
            }
        });
    }

    /**
     * The identity string becomes the request body text as given, with no parsing here, so the
     * caller must supply the whole JSON document. The NormalResult reply goes to the view
     * unchanged.
     */
    public void submitIdentity(String identity) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        RequestBody requestBody = RequestBody.create(JSON, identity);
        ApiClient.submitStudentInfo(requestBody, new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, (NormalResult) null);
                }
            }
        });
    }

    /**
     * The mobile number goes to ApiClient as a plain string rather than inside a JSON body.
     */
    public void loadIdentifyInfo(String mobile) {
        ApiClient.getIdentifyInfo(mobile, new ResultCallback<JYTIdentifyInfoEntity>() {
            @Override
            protected void onSuccess(JYTIdentifyInfoEntity data) {
                deliverResult(data);
            }

            protected void deliverResult(JYTIdentifyInfoEntity data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, (JYTIdentifyInfoEntity) null);
                }
            }
        });
    }
}
