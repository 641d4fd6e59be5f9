/*
 * Fetches the game settings and one level's question info, and posts a finished round's score, for
 * a BKPQuestionListener view. Each public method starts one ApiClient request and hands it an
 * anonymous ResultCallback. In that callback, onSuccess passes the entity to deliverResult, which
 * reports success with a null message, and showMessage reports failure with the message and a null
 * entity. Each callback reads the inherited view field when the reply is handled and does nothing
 * if it is null. The presenter keeps no state of its own between requests.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BKPQuestionListener;
import com.veldalix.musicroom.model.BKPQuestionInfoEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayBKPResultEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BKPPlayPresenter extends BasePresenter<BKPQuestionListener> {

    public BKPPlayPresenter(BKPQuestionListener view) {
        super(view);
    }

    public void loadSetting() {
        ApiClient.getBkpSetting(new ResultCallback<BKPSetting>() {
            @Override
            protected void onSuccess(BKPSetting result) {
                deliverResult((BKPSetting) result);
            }

            protected void deliverResult(BKPSetting data) {
                // The check runs when the reply is handled, not when the request is made, so a
                // view that is null by then receives nothing.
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
                // The cast gives null the static type BKPSetting, so overload resolution picks the
                // same onResult as the success call.
                view.onResult(false, msg, (BKPSetting) null);
            }
        });
    }

    /**
     * bkpLevelId is passed to ApiClient unchanged; which questions come back is decided by the
     * request, not here.
     */
    public void loadQuestionInfo(int bkpLevelId) {
        ApiClient.getBkpQuestionInfo(bkpLevelId, new ResultCallback<BKPQuestionInfoEntity>() {
            @Override
            protected void onSuccess(BKPQuestionInfoEntity result) {
                deliverResult((BKPQuestionInfoEntity) result);
            }

            protected void deliverResult(BKPQuestionInfoEntity data) {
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
                view.onResult(false, msg, (BKPQuestionInfoEntity) null);
            }
        });
    }

    /**
     * Builds a JSON body from the round's counts and posts it, and the view receives the returned
     * PlayBKPResultEntity. Some parameter names differ from their wire keys: bkpScore is sent as
     * point, totalScore as bkp_total_score and errorNum as wrong_num.
     */
    public void submitPlayResult(int rightNum, int totalNum, int bkpScore, int totalScore, int errorNum, int bkpLevelId, int classId, int courseId) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        // For example, rightNum 8, totalNum 10, errorNum 2 and bkpScore 80 give right_num 8,
        // total_num 10, wrong_num 2 and point 80. No value is range-checked before sending.
        try {
            jsonObject.put("right_num", rightNum);
            jsonObject.put("total_num", totalNum);
            jsonObject.put("point", bkpScore);
            jsonObject.put("bkp_total_score", totalScore);
            jsonObject.put("wrong_num", errorNum);
            jsonObject.put("bkp_level_id", bkpLevelId);
            // -1 means no class. The key is still sent, but as an empty string instead of a
            // number: classId 5 gives class_id 5, and classId -1 gives class_id "".
            if (classId != -1)
                jsonObject.put("class_id", classId);
            else
                jsonObject.put("class_id", "");
            // courseId follows the same rule: -1 sends course_id as "", and any other value is
            // sent as the number.
            if (courseId != -1)
                jsonObject.put("course_id", courseId);
            else
                jsonObject.put("course_id","");
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the request still goes out with the
            // fields added so far.
            e.printStackTrace();
        }
        // OkHttp encodes the string with the charset named in the media type, here UTF-8.
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        ApiClient.submitBkpResult(requestBody, new ResultCallback<PlayBKPResultEntity>() {
            @Override
            protected void onSuccess(PlayBKPResultEntity result) {
                deliverResult((PlayBKPResultEntity) result);
            }

            protected void deliverResult(PlayBKPResultEntity data) {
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
                view.onResult(false, msg, (PlayBKPResultEntity) null);
            }
        });
    }

}
