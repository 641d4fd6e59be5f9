/*
 * Drives the balloon game's network requests for a BalloonGameListener view: it loads one
 * sub-level's balloon settings, loads the BKP settings list, and posts the result of a finished
 * round. Each method starts one ApiClient request with an anonymous ResultCallback. Success goes
 * through deliverResult to onResult(true, null, entity), and failure goes through showMessage to
 * onResult(false, msg, null) with the null cast to the entity type. Replies are ignored while the
 * inherited view field is null. The presenter keeps no state between requests.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.BalloonGameListener;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.BalloonSettingEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayBalloonResultEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BalloonPlayPresenter extends BasePresenter<BalloonGameListener> {

    public BalloonPlayPresenter(BalloonGameListener view) {
        super(view);
    }

    /**
     * subLevelId is passed unchanged and selects the settings returned. BalloonSettingPresenter
     * makes the same request for a different listener.
     */
    public void loadBalloonSetting(int subLevelId) {
        ApiClient.getBalloonSetting(subLevelId, new ResultCallback<BalloonSettingEntity>() {
            @Override
            protected void onSuccess(BalloonSettingEntity result) {
                deliverResult((BalloonSettingEntity) result);
            }

            protected void deliverResult(BalloonSettingEntity data) {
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
                if (view == null) {
                    return;
                }
                // The cast gives null the static type BalloonSettingEntity, so overload resolution
                // picks the same onResult as the success call.
                view.onResult(false, msg, (BalloonSettingEntity) null);
            }
        });
    }

    /**
     * This calls getBkpSettingList and delivers a BKPSetting, the same type the BKP presenters
     * load, so this balloon view receives BKP settings.
     */
    public void loadSetting() {
        ApiClient.getBkpSettingList(new ResultCallback<BKPSetting>() {
            @Override
            protected void onSuccess(BKPSetting result) {
                deliverResult((BKPSetting) result);
            }

            protected void deliverResult(BKPSetting data) {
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
                view.onResult(false, msg, (BKPSetting) null);
            }
        });
    }

    /**
     * 提交气球游戏战绩
     *
     * @param rightNum 答对题目数
     * @param totalNum 题目总数
     * @param loseNum  丢失气球数
     * @param score    得分数
     * @param errorNum 答错题目数
     */
    public void submitPlayResult(int rightNum, int totalNum, int loseNum, int score, int errorNum,
                                 int subLevelId, int totalScore, int classId, int courseId) {
        // Some parameter names differ from their wire keys: score is sent as point, totalScore as
        // balloon_total_score and errorNum as wrong_num.
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            // For example, rightNum 9, errorNum 1, loseNum 3 and totalNum 10 give right_num 9,
            // wrong_num 1, lose_num 3 and total_num 10. The values go out unchecked.
            jsonObject.put("right_num", rightNum);
            jsonObject.put("total_num", totalNum);
            jsonObject.put("lose_num", loseNum);
            jsonObject.put("point", score);
            jsonObject.put("balloon_total_score", totalScore);
            jsonObject.put("wrong_num", errorNum);
            jsonObject.put("sub_level_id", subLevelId);
            // classId and courseId are sent as the numbers given, including -1. Unlike the BKP
            // submission, there is no empty-string substitution here.
            jsonObject.put("class_id", classId);
            jsonObject.put("course_id", courseId);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the body is sent with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }
        // OkHttp encodes the JSON string with the charset named in the media type, UTF-8.
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        ApiClient.submitBalloonResult(requestBody, new ResultCallback<PlayBalloonResultEntity>() {
            @Override
            protected void onSuccess(PlayBalloonResultEntity result) {
                deliverResult((PlayBalloonResultEntity) result);
            }

            protected void deliverResult(PlayBalloonResultEntity data) {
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
                // The cast gives null the static type PlayBalloonResultEntity, so overload
                // resolution picks the same onResult as the success call.
                view.onResult(false, msg, (PlayBalloonResultEntity) null);
            }
        });
    }

}
