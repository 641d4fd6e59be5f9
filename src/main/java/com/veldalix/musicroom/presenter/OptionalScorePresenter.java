/*
 * Fetches and removes scores for an OptionalScoreListListener view through ApiClient. Each public
 * method starts one request with a ResultCallback; success calls view.onResult with true and the
 * result, and showMessage reports false with the message. Every callback checks view for null
 * first, so a response that arrives while no view is set is dropped. onResult is overloaded, so
 * the null result is cast to pick the overload that matches the request.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.OptionalScoreListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.OptionalScoreListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptionalScorePresenter extends BasePresenter<OptionalScoreListListener> {
    public OptionalScorePresenter(OptionalScoreListListener view) {
        super(view);
    }

    /**
     * Loads the optional score list; onSuccess casts the result to OptionalScoreListEntity, and
     * the cast throws if another type arrives.
     */
    public void fetchOptionalScores() {
        ApiClient.getOptionalScores(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult normalResult) {
                deliverOptionalScores((OptionalScoreListEntity) normalResult);
            }

            protected void deliverOptionalScores(OptionalScoreListEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message, (OptionalScoreListEntity) null);
                }
            }
        });
    }

    /**
     * Same handling as fetchOptionalScores but asks ApiClient for the score history; both use the
     * OptionalScoreListEntity overload, so the view cannot tell from the type which request
     * answered.
     */
    public void fetchOptionalScoreSet() {
        ApiClient.getOptionalScoreHistory(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult normalResult) {
                deliverOptionalScores((OptionalScoreListEntity) normalResult);
            }

            protected void deliverOptionalScores(OptionalScoreListEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message, (OptionalScoreListEntity) null);
                }
            }
        });
    }


    /**
     * Deletes one score by sending its id wrapped in a JSON array; for id 42 the body is
     * {"score_id":[42]}. Success and failure both use the two-argument onResult, with no result
     * object.
     */
    public void deleteScore(int id) {
        MediaType textType = MediaType.parse("application/json;charset=UTF-8");
        JSONArray array = new JSONArray();
        array.put(id);
        JSONObject params = new JSONObject();
        try {
            params.put("score_id", array);
        } catch (JSONException e) {
            // If put throws, the trace is printed and the request is still sent with whatever
            // params holds.
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(textType, params.toString());
        ApiClient.submitScoreAction(body, new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult normalResult) {
                if (view != null) {
                    view.onResult(true, null);
                }
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message);
                }
            }
        });
    }


    /**
     * Posts class_id, course_system_id and score_id as one JSON object; for example, 3, 7 and 42
     * give {"class_id":3,"course_system_id":7,"score_id":42}. The answer is reported as a
     * ScoreYanZouEntity.
     */
    public void fetchScoreYanZou(int classId, int courseSystemId, int scoreId) {
        MediaType textType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject params = new JSONObject();
        try {
            params.put("class_id", classId);
            params.put("course_system_id", courseSystemId);
            params.put("score_id", scoreId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(textType, params.toString());
        ApiClient.getScoreYanZou(body, new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult normalResult) {
                // The cast relies on the response being a ScoreYanZouEntity.
                deliverScoreYanZou((ScoreYanZouEntity) normalResult);
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message, (ScoreYanZouEntity) null);
                }
            }

            protected void deliverScoreYanZou(ScoreYanZouEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }
        });
    }

    /**
     * Sends the caller's JSON string unchanged to the same endpoint as deleteScore, so the caller
     * must build the score_id array itself; the string is not parsed or checked here.
     */
    public void deleteScoresJson(String json) {
        MediaType textType = MediaType.parse("application/json;charset=UTF-8");
        RequestBody body = RequestBody.create(textType, json);
        ApiClient.submitScoreAction(body, new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult normalResult) {
                if (view != null) {
                    view.onResult(true, null);
                }
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message);
                }
            }
        });
    }


}
