/*
 * Loads harmony score info for a course, section and score, and uploads a scored performance,
 * reporting each outcome to a HarmonyScoreInfoListener. The load path passes its three ids
 * straight to ApiClient. The upload path copies the fields of GetPlayResultParams into a JSON
 * object and posts it as a JSON request body. Both callbacks check view for null before calling
 * it. On success the upload also hands the original params back to the view.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.HarmonyScoreInfoListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.HarmonyScoreInfoEntity;
import com.veldalix.musicroom.model.PlayResultEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HarmonyPresenter extends BasePresenter<HarmonyScoreInfoListener> {

    public HarmonyPresenter(HarmonyScoreInfoListener view) {
        super(view);
    }

    /* 获取和声信息 */
    public void loadHarmonyScoreInfo(int course_id, int section_id, int score_id) {
        ApiClient.getHarmonyScoreInfo(course_id, section_id, score_id, new ResultCallback<HarmonyScoreInfoEntity>() {
            @Override
            protected void onSuccess(HarmonyScoreInfoEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(HarmonyScoreInfoEntity result) {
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

    /* 上传演奏评分结果 */
    public void uploadPlayResult(GetPlayResultParams params) {
        // The content type names its charset, and OkHttp encodes the string body with that
        // charset.
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        // Each key is the wire name the server receives, filled from the same-named field of
        // params, so renaming a key here changes the request. params must not be null, because the
        // first field read would throw a NullPointerException.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("complete_time", params.complete_time);
            jsonObject.put("error_num", params.error_num);
            jsonObject.put("course_id", params.course_id);
            jsonObject.put("slow_off_num", params.slow_off_num);
            jsonObject.put("class_id", params.class_id);
            jsonObject.put("coin_num", params.coin_num);
            jsonObject.put("score_id", params.score_id);
            jsonObject.put("fast_off_num", params.fast_off_num);
            jsonObject.put("section_id", params.section_id);
            jsonObject.put("point", params.point);
            jsonObject.put("time_num", params.time_num);
            jsonObject.put("right_num", params.right_num);
            jsonObject.put("student_id", params.student_id);
            jsonObject.put("complete_num", params.complete_num);
            jsonObject.put("course_system_id", params.course_system_id);
            jsonObject.put("slow_num", params.slow_num);
            jsonObject.put("total_num", params.total_num);
            jsonObject.put("miss_num", params.miss_num);
            jsonObject.put("fast_num", params.fast_num);
            jsonObject.put("section_type", params.section_type);
            jsonObject.put("keyboard", params.keyboard);
            jsonObject.put("type", params.type);
            jsonObject.put("unit_id", params.unit_id);
            jsonObject.put("course_type", params.course_type);
            jsonObject.put("mode", params.mode);
            jsonObject.put("segment_start", params.segment_start);
            jsonObject.put("segment_end", params.segment_end);
            jsonObject.put("tempo", params.tempo);
        } catch (JSONException e) {
            // If one put throws, the puts after it are skipped. The exception is only printed, and
            // the partly filled object is still posted below.
            e.printStackTrace();
        }

        ApiClient.playResult(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<PlayResultEntity>() {
            @Override
            protected void onSuccess(PlayResultEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(PlayResultEntity result) {
                if (view != null) {
                    // On success the caller's own params object is returned alongside the result,
                    // so the view can pair the server's answer with the performance it scored. On
                    // failure both the result and the params are null.
                    view.onResult(true, null, result, params);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null, null);
                }
            }
        });
    }
}
