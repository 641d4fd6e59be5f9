/*
 * Sends account requests for a phone number (verification code, registration, code login) through
 * ApiClient and reports each outcome to one NormalActionListener. Each method builds its payload
 * and gives ApiClient an anonymous ResultCallback, and that callback reports to the view held by
 * BasePresenter. The three calls answer through three different listener methods, so a view can
 * tell which request replied. No state is kept between calls, so they can be made in any order.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.NormalActionListener;
import com.veldalix.musicroom.model.NormalResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<NormalActionListener> {

    public AccountPresenter(NormalActionListener view) {
        super(view);
    }

    /**
     * The number goes to ApiClient as a bare string, not a JSON body. On success the NormalResult
     * goes to onResult; on failure the message goes there with null data.
     */
    public void requestCode(String mobile) {
        ApiClient.postString(mobile, new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult data) {
                // When the view reference is null the result is dropped, with no queuing or retry.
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

    /**
     * Builds a UTF-8 JSON body with the keys mobile, password and code. The outcome goes to
     * onStatus, which carries only the flag and the message, so the NormalResult returned on
     * success is not passed on.
     */
    public void registerAccount(String mobile, String password, String code) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
            data.put("password", password);
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        ApiClient.submitForm(requestBody, new ResultCallback<NormalResult>() {
            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onStatus(false, msg);
                }
            }

            @Override
            protected void onSuccess(NormalResult data) {
                if (view != null) {
                    view.onStatus(true, null);
                }
            }
        });
    }

    /**
     * Uses the same JSON shape without the password and posts it with submitRequest. Both outcomes
     * arrive through onRetryResult rather than onResult.
     */
    public void loginByCode(String mobile, String code) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
            data.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        ApiClient.submitRequest(requestBody, new ResultCallback<NormalResult>() {
            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onRetryResult(false, msg, null);
                }

            }

            @Override
            protected void onSuccess(NormalResult data) {
                if (view != null) {
                    view.onRetryResult(true, null, data);
                }
            }
        });
    }
}
