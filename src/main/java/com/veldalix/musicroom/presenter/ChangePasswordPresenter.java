/*
 * Sends a password change for a mobile number and tells a SimpleResultListener view whether it
 * went through. changePassword builds a JSON body with the mobile, old and new passwords, and
 * posts it through ApiClient.submitBalloonRecord. The callback reports onResult(true, null) or
 * onResult(false, msg), carrying no data beyond the message.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.SimpleResultListener;
import com.veldalix.musicroom.model.NormalResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresenter extends BasePresenter<SimpleResultListener> {

    public ChangePasswordPresenter(SimpleResultListener view) {
        super(view);
    }

    public void changePassword(String mobile, String oldPassword, String newPassword) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        // The values are stored as given, with no empty check. A null value leaves its key out of
        // the body, because JSONObject.put removes the mapping when the value is null.
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", newPassword);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the request is still sent with the
            // fields added before the failure.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        ApiClient.submitBalloonRecord(requestBody, new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view == null) {
                    return;
                }
                // The NormalResult is not inspected; reaching onSuccess alone counts as success.
                view.onResult(true, null);
            }

            @Override
            protected void showMessage(String msg) {
                if (view == null) {
                    return;
                }
                view.onResult(false, msg);
            }
        });
    }

}
