/*
 * Registers a user by posting the form values as a JSON body, then passes the server's
 * NormalResult, or the failure message with a null result, to a NormalResultListener.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.NormalResultListener;
import com.veldalix.musicroom.model.NormalResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<NormalResultListener> {

    public RegisterPresenter(NormalResultListener view) {
        super(view);
    }

    public void register(String mobile, String userName, int sex, String password, String verifyCode) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        //构建请求体
        JSONObject jsonObject = new JSONObject();
        try {
            // Parameter names differ from the wire keys: userName goes out as name, sex as gender
            // and verifyCode as code. sex is sent as a number.
            jsonObject.put("mobile", mobile);
            jsonObject.put("name", userName);
            jsonObject.put("gender", sex);
            jsonObject.put("password", password);
            jsonObject.put("code", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is sent through ApiClient.submitFeedback. Both the success call and the
        // failure call are skipped when view is null.
        ApiClient.submitFeedback(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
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
