/*
 * Loads a score's performance data or its mini-score info by id, and submits a practice result,
 * reporting each to a MiniScoreListener. The two loads share one callback shape but deliver
 * different entity types, so their failure branches cast null to reach the matching onResult
 * overload. The submit path builds a smaller JSON body than the full play-result upload and adds
 * the user's mobile from UserManager. It reports only a success flag and a message.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.MiniScoreListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.MiniScoreInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayResultPresenter extends BasePresenter<MiniScoreListener> {

    public PlayResultPresenter(MiniScoreListener view) {
        super(view);
    }

    public void loadYanZou(int id, ScoreYanZouEntity entity) {

        ApiClient.getScoreYanZouById(id, new ResultCallback<ScoreYanZouEntity>() {
            @Override
            protected void onSuccess(ScoreYanZouEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(ScoreYanZouEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // A bare null could fit more than one three-argument onResult overload. The
                    // cast binds this failure to the ScoreYanZouEntity overload, the same one the
                    // success call above uses.
                    view.onResult(false, msg, (ScoreYanZouEntity) null);
                }
            }
        });
    }

    public void loadMiniScoreInfo(int id){
        ApiClient.getMiniScore(id, new ResultCallback<MiniScoreInfo>() {
            @Override
            protected void onSuccess(MiniScoreInfo result) {
                deliverResult(result);
            }

            protected void deliverResult(MiniScoreInfo result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // The cast selects the MiniScoreInfo overload, so the view's mini-score
                    // handler receives this failure instead of the performance one.
                    view.onResult(false, msg, (MiniScoreInfo) null);
                }
            }
        });
    }

    public void uploadPlayResult(GetPlayResultParams getPlayResultParams){
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("complete_time", getPlayResultParams.complete_time);
            jsonObject.put("error_num", getPlayResultParams.error_num);
            jsonObject.put("slow_off_num", getPlayResultParams.slow_off_num);
            // The mobile is read from the UserManager singleton at call time, not taken from the
            // params object.
            jsonObject.put("mobile", UserManager.getInstance().getMobile());
            jsonObject.put("coin_num", getPlayResultParams.coin_num);
            // Appending "" turns score_id into a string, so a score id of 12 is sent as "12",
            // while the other ids in these request bodies stay numeric.
            jsonObject.put("score_id", getPlayResultParams.score_id + "");
            jsonObject.put("fast_off_num", getPlayResultParams.fast_off_num);
            jsonObject.put("point", getPlayResultParams.point);
            jsonObject.put("time_num", getPlayResultParams.time_num);
            jsonObject.put("right_num", getPlayResultParams.right_num);
            jsonObject.put("complete_num", getPlayResultParams.complete_num);
            jsonObject.put("slow_num", getPlayResultParams.slow_num);
            jsonObject.put("total_num", getPlayResultParams.total_num);
            jsonObject.put("miss_num", getPlayResultParams.miss_num);
            jsonObject.put("fast_num", getPlayResultParams.fast_num);
            jsonObject.put("keyboard", getPlayResultParams.keyboard);
            jsonObject.put("type", getPlayResultParams.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The NormalResult body is not passed on. The two-argument onResult tells the view only
        // whether the submit succeeded and, if it did not, the message.
        ApiClient.submitShiZou(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult result) {
                if (view != null){
                    view.onResult(true , null);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null){
                    view.onResult(false , msg);
                }
            }
        });
    }
}
