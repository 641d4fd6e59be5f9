/*
 * Signs a user in with a phone number and a password. The two values become a UTF-8 JSON body for
 * ApiClient.login. The callback forwards either the LoginUserEntity or the failure message to the
 * LoginListener's onResult.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.LoginListener;
import com.veldalix.musicroom.model.LoginUserEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginListener> {

    public LoginPresenter(LoginListener view) {
        super(view);
    }

    /**
     * The body has the keys mobile and password. If a put throws, only its stack trace is printed
     * and the request still goes out.
     */
    public void loginWithPassword(String mobile, String password) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
            data.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        ApiClient.login(requestBody, new ResultCallback<LoginUserEntity>() {
            @Override
            protected void onSuccess(LoginUserEntity data) {
                deliverResult(data);
            }

            protected void deliverResult(LoginUserEntity data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // On failure the view gets false, the message and null data, so a view must
                    // check for null before using the entity.
                    view.onResult(false, msg, null);
                }
            }
        });
    }
}
