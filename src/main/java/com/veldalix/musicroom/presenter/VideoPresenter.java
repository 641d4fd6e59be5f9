/*
 * Submits a score's video metadata and checks a score's video status, reporting both to one
 * CheckScoreVideoListener. The upload builds a JSON body from five values and posts it. The status
 * check passes only the score id. Because the listener's onResult is overloaded, the upload's
 * failure branch casts null to NormalResult so that it reaches the same overload as its success
 * branch.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.CheckScoreVideoListener;
import com.veldalix.musicroom.model.CheckScoreVideoStatus;
import com.veldalix.musicroom.model.NormalResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPresenter extends BasePresenter<CheckScoreVideoListener> {

    public VideoPresenter(CheckScoreVideoListener view) {
        super(view);
    }

    /* 上传乐谱对应的视频资源 */
    public void uploadVideo(String video_path, long time, String size, int score_id, String video_name) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        // Only metadata is posted: video_path, size and video_name as strings, time as a long and
        // score_id as an int, each under its parameter name as the key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("video_path", video_path);
            jsonObject.put("time", time);
            jsonObject.put("size", size);
            jsonObject.put("score_id", score_id);
            jsonObject.put("video_name", video_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.submitVideoAction(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // 指定 NormalResult 重载
                    view.onResult(false, msg, (NormalResult) null);
                }
            }
        });
    }

    /* 检查乐谱对应的视频状态 */
    public void loadVideoStatus(int score_id) {
        // The status check sends no request body. Its callback uses the same null-view guard as
        // the upload.
        ApiClient.getCheckScoreVideoStatus(score_id, new ResultCallback<CheckScoreVideoStatus>() {
            @Override
            protected void onSuccess(CheckScoreVideoStatus result) {
                deliverResult(result);
            }

            protected void deliverResult(CheckScoreVideoStatus result) {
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
