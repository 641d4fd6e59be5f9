/*
 * Loads a ScoreYanZou record and submits a finished play's results, reporting both to a
 * PlayResultListener view. loadScoreYanZou passes the score id directly to ApiClient.
 * submitPlayResult copies the fields of a GetPlayResultParams into a JSON body, adds the mobile
 * number from UserManager and posts the body. Both answer through view.onResult, and the submit
 * path also hands the original params object back on success and on failure.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.PlayResultListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayResultPresenter2 extends BasePresenter<PlayResultListener> {

    public PlayResultPresenter2(PlayResultListener v) {
        super(v);
    }

    /**
     * The int id goes straight to getScoreYanZouById with no body; the success result is cast to
     * ScoreYanZouEntity.
     */
    public void loadScoreYanZou(int scoreId) {
        ApiClient.getScoreYanZouById(scoreId, new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                ScoreYanZouEntity dataTemp = (ScoreYanZouEntity) entity;
                handleScoreYanZou(dataTemp);
            }

            protected void handleScoreYanZou(ScoreYanZouEntity entity) {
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

    /**
     * resultP is final because both callbacks capture it and return it to the view, which lets the
     * caller match the answer to the params it submitted.
     */
    public void submitPlayResult(final GetPlayResultParams resultP) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("complete_time", resultP.complete_time);
            jsonObject.put("error_num", resultP.error_num);
            jsonObject.put("class_id", resultP.class_id);
            jsonObject.put("course_id", resultP.course_id);
            jsonObject.put("unit_id", resultP.unit_id);
            jsonObject.put("course_type", resultP.course_type);
            jsonObject.put("student_id", resultP.student_id);
            jsonObject.put("section_type", resultP.section_type);
            jsonObject.put("section_id", resultP.section_id);
            jsonObject.put("slow_off_num", resultP.slow_off_num);
            // The mobile number is read from the UserManager singleton when this line runs, not
            // from resultP, so it is whatever is stored there at submit time.
            jsonObject.put("mobile", UserManager.getInstance().getMobile());
            jsonObject.put("coin_num", resultP.coin_num);
            // Concatenating with "" turns score_id into a JSON string, so 42 is sent as "42"
            // rather than 42; the other fields are put with their own types.
            jsonObject.put("score_id", "" + resultP.score_id);
            jsonObject.put("fast_off_num", resultP.fast_off_num);
            jsonObject.put("point", resultP.point);
            jsonObject.put("time_num", resultP.time_num);
            jsonObject.put("right_num", resultP.right_num);
            jsonObject.put("complete_num", resultP.complete_num);
            jsonObject.put("slow_num", resultP.slow_num);
            jsonObject.put("total_num", resultP.total_num);
            jsonObject.put("miss_num", resultP.miss_num);
            jsonObject.put("fast_num", resultP.fast_num);
            jsonObject.put("keyboard", resultP.keyboard);

        } catch (JSONException e) {
            // A JSONException here only prints the trace; the request is still posted with the
            // keys added before the failing put.
            e.printStackTrace();
        }
        ApiClient.submitRoomPlay(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                PlayResultEntity result = (PlayResultEntity) entity;
                handlePlayResult(result);
            }

            protected void handlePlayResult(PlayResultEntity result) {
                if (view != null) {
                    view.onResult(true, null, result, resultP);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, null, resultP);
                }
            }
        });
    }
}
