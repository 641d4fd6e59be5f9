/*
 * Loads the user's downloaded-score list with an offline fallback, and reports actions on single
 * scores, for a ScoreDownloadListener view. When the device is online, the list comes from
 * ApiClient, and each reply that reaches a view is saved as Gson JSON in PrefsHelper under a key
 * ending in the current user's mobile number. When the device is offline, that saved copy is
 * parsed back and handed over at once. submitScoreAction posts a score id and action type, and
 * echoes the id back to the view with the outcome.
 */
package com.veldalix.musicroom.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.ScoreDownloadListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ScoreDownloadEntity;
import com.veldalix.musicroom.utlis.DeviceUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreDownloadPresenter extends BasePresenter<ScoreDownloadListener> {

    public ScoreDownloadPresenter(ScoreDownloadListener view) {
        super(view);
    }

    public void loadScoreDownloadList() {
        // 有网络时请求接口并缓存结果，无网络时读取缓存
        if (DeviceUtils.isNetworkConnected(JYKTApplication.getAppContext())) {
            ApiClient.getScoreDownload(new ResultCallback<ScoreDownloadEntity>() {
                @Override
                protected void onSuccess(ScoreDownloadEntity result) {
                    deliverResult((ScoreDownloadEntity) result);
                }

                protected void deliverResult(ScoreDownloadEntity data) {
                    if (view == null) {
                        return;
                    }
                    // Caching comes after the null check, so a reply that finds no view is neither
                    // shown nor saved. A saved reply replaces the previous copy for that user.
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(data);
                    // The key joins a fixed prefix with the mobile from UserManager, so each
                    // account reads and writes its own copy. It must stay identical to the key
                    // built in the offline branch below.
                    PrefsHelper.putString("cache_key_my_download_score_list" + UserManager.getInstance().getMobile(), jsonString);
                    view.onResult(true, null, data);
                }

                @Override
                protected void showMessage(String msg) {
                    if (view == null) {
                        return;
                    }
                    // A failed online request does not fall back to the cache; only the offline
                    // branch reads it.
                    view.onResult(false, msg, null);
                }
            });
        } else {
            // No request is made here, so the view is answered on the calling thread before
            // loadScoreDownloadList returns.
            String jsonString = PrefsHelper.getString("cache_key_my_download_score_list" + UserManager.getInstance().getMobile(), "");
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                ScoreDownloadEntity data = gson.fromJson(jsonString, ScoreDownloadEntity.class);
                if (view != null) {
                    view.onResult(true, null, data);
                }
            } else {
                // When nothing was saved for this mobile, the view gets a failure with a fixed
                // not-connected message and null data.
                if (view != null) {
                    view.onResult(false, "网络未连接", null);
                }
            }
        }
    }

    /**
     * scoreId is final so the anonymous callback can read it. Both outcomes pass it back so the
     * view knows which score the reply concerns. actionType is sent as given.
     */
    public void submitScoreAction(final int scoreId, String actionType) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("score_id", scoreId);
            jsonObject.put("action_type", actionType);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the request is still sent with the
            // fields added before the failure.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        ApiClient.submitScoreAction(requestBody, new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view == null) {
                    return;
                }
                view.onResult(true, null, scoreId);
            }

            @Override
            protected void showMessage(String msg) {
                if (view == null) {
                    return;
                }
                view.onResult(false, msg, scoreId);
            }
        });
    }

}
