/*
 * Posts the caller's version string and public type number as a UTF-8 JSON body to
 * ApiClient.checkUpdateVersion. It then hands the UpdateVersionEntity reply, or the failure
 * message, to the UpdateVersionListener's onResult.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.UpdateVersionListener;
import com.veldalix.musicroom.model.UpdateVersionEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionPresenter extends BasePresenter<UpdateVersionListener> {

    public VersionPresenter(UpdateVersionListener view) {
        super(view);
    }

    /**
     * The version goes out as a string under the key version, and publicType as a JSON number
     * under public_type. Neither value is validated here.
     */
    public void checkUpdate(String version, int publicType) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject data = new JSONObject();
        try {
            data.put("version", version);
            data.put("public_type", publicType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        ApiClient.checkUpdateVersion(requestBody, new ResultCallback<UpdateVersionEntity>() {
            @Override
            protected void onSuccess(UpdateVersionEntity data) {
                deliverResult(data);
            }

            protected void deliverResult(UpdateVersionEntity data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // Failure passes false, the message and null data, while success passes true
                    // and a null message, so the flag alone tells which case arrived.
                    view.onResult(false, msg, null);
                }
            }
        });
    }
}
