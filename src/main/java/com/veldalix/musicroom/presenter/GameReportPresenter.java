/*
 * Sends game score reports to the server and hands the server's answer to a YLGameReportListener
 * view. Both public methods build a JSON object of integer fields, wrap it as a UTF-8 JSON request
 * body and pass it to an ApiClient call with an anonymous ResultCallback. On success the callback
 * casts the result to YLGameReportEntity and calls view.onResult(true, null, entity). On an error
 * message it calls view.onResult(false, errorMsg, null). Each callback checks view for null first,
 * so with no view the answer is dropped without an exception.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.YLGameReportListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.YLGameReportEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportPresenter extends BasePresenter<YLGameReportListener> {

    public GameReportPresenter(YLGameReportListener view) {
        super(view);
    }

    /**
     * Keys use the server's snake_case names; for example classId 3 and num 10 go out as
     * "class_id":3 and "num":10. If a put throws JSONException, the trace is printed and the
     * request is still posted with the keys added before the failing put.
     */
    public void reportGameScore(int classId, int courseId, int bkpLevelId, int scoreId, int last_id, int num) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("score_id", scoreId);
            jsonObject.put("num", num);
            jsonObject.put("last_id", last_id);
            jsonObject.put("class_id", classId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("bkp_level_id", bkpLevelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getYlGameReport(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                // The cast assumes ApiClient delivers a YLGameReportEntity for this call; any
                // other NormalResult subtype would throw ClassCastException here.
                YLGameReportEntity ylGameReportEntity = (YLGameReportEntity) entity;
                handleGameReport(ylGameReportEntity);
            }

            protected void handleGameReport(YLGameReportEntity ylGameReportEntity) {
                if (view != null) {
                    view.onResult(true, null, ylGameReportEntity);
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

    /**
     * Builds the same body as reportGameScore except that sub_level_id replaces bkp_level_id, and
     * posts it through ApiClient.getYlGameDetail; both success and failure reach the same
     * view.onResult as the other method.
     */
    public void reportSubLevelScore(int classId, int courseId, int subLevelId, int scoreId, int last_id, int num) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("score_id", scoreId);
            jsonObject.put("num", num);
            jsonObject.put("last_id", last_id);
            jsonObject.put("class_id", classId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("sub_level_id", subLevelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getYlGameDetail(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                YLGameReportEntity ylGameReportEntity = (YLGameReportEntity) entity;
                handleGameReport(ylGameReportEntity);
            }

            protected void handleGameReport(YLGameReportEntity ylGameReportEntity) {
                if (view != null) {
                    view.onResult(true, null, ylGameReportEntity);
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

}
