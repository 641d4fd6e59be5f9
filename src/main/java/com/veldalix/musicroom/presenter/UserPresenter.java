/*
 * Runs the user account requests (user info, a login-state query, a raw JSON submit, login and
 * clearing user data) and reports each to a UserInfoListener view. Each method posts through its
 * own ApiClient call and maps the outcome to a view callback: onResult, onRefreshed, onLoginResult
 * or onLogout. Each callback gets a success flag, plus the error message on failure. Only
 * loadUserInfo passes an entity back; the other callbacks are typed to NormalResult and discard
 * the result. A null view drops every answer.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.UserInfoListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.UserInfoEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter extends BasePresenter<UserInfoListener> {

    public UserPresenter(UserInfoListener v) {
        super(v);
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        ApiClient.getUserInfo(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult result) {
                // The cast assumes the result is a UserInfoEntity; the raw ResultCallback leaves
                // the type unchecked at compile time.
                handleUserInfo((UserInfoEntity) result);
            }

            protected void handleUserInfo(UserInfoEntity entity) {
                if (view != null) {
                    view.onResult(true, null, entity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, null);
                }
            }
        });
    }

    public void queryLoginState() {
        // The request goes through ApiClient.logoutUser, and only the success or failure flag
        // reaches the view, through onRefreshed.
        ApiClient.logoutUser(new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view != null) {
                    view.onRefreshed(true, null);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onRefreshed(false, errorMsg);
                }
            }
        });
    }

    public void submitJson(String json) {
        // The caller's string is posted as the body unchanged, without parsing or validation, and
        // the view gets the two-argument onResult.
        ApiClient.submitReport(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult entity) {
                if (view != null) {
                    view.onResult(true, null);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg);
                }
            }
        });
    }

    /**
     * 提交手机号和密码
     * @param mobile    手机号
     * @param password  密码
     */
    public void login(String mobile, String password) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        // If put throws JSONException, the trace is printed and whatever was added before it is
        // still posted.
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mobile and password are placed in the body as given and posted through submitCbRecord;
        // the outcome reaches the view through onLoginResult.
        String json = jsonObject.toString();
        ApiClient.submitCbRecord(RequestBody.create(mediaType, json), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view != null) {
                    view.onLoginResult(true, null);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onLoginResult(false, errorMsg);
                }
            }
        });
    }

    /**
     * 退出
     * @param mobile
     */
    public void clearUserData(String mobile, int loginType) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            // loginType is sent under the key clear_data.
            jsonObject.put("clear_data", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        // Success or failure of this call reaches the view through onLogout.
        ApiClient.submitCbAnswer(RequestBody.create(mediaType, json), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view != null) {
                    view.onLogout(true, null);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onLogout(false, errorMsg);
                }
            }
        });
    }

}
