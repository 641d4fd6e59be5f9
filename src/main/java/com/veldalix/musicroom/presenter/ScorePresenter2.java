/*
 * Drives a QianPiListListener view through ApiClient. It loads a score's YanZou data, loads a
 * QianPi list for a given url and type, and submits a QianPi request built from score, teacher and
 * student details. Each callback reports success as onResult(true, null, result) and failure
 * through showMessage as onResult(false, message, null), skipping both when view is null. The null
 * result is cast so that the matching onResult overload is chosen.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.QianPiListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QianPiListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorePresenter2 extends BasePresenter<QianPiListListener> {
    public ScorePresenter2(QianPiListListener view) {
        super(view);
    }

    /**
     * Builds the body from the three ints; for example, 3, 7 and 42 give
     * {"class_id":3,"course_system_id":7,"score_id":42}. A put failure only prints a trace, and
     * the body is sent anyway.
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
     * Loads the QianPi list from the given url; both failure and success are reported through the
     * QianPiListEntity overload.
     */
    public void fetchQianPiList(String url, int type) {
        // url and type are passed straight to ApiClient; onSuccess casts to QianPiListEntity,
        // which throws if another type arrives.
        ApiClient.getQianPiList(url, type, new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult normalResult) {
                deliverQianPiList((QianPiListEntity) normalResult);
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message, (QianPiListEntity) null);
                }
            }

            protected void deliverQianPiList(QianPiListEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }
        });
    }

    /**
     * Posts a QianPi request with type fixed at 1; both outcomes use the NormalResult overload of
     * onResult.
     */
    public void submitScore(int scoreId, JSONArray studentIds, String mobile, String name, String url, int markId) {
        MediaType textType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject params = new JSONObject();
        try {
            params.put("type", 1);
            params.put("score_id", scoreId);
            // org.json removes a key whose value is null, so a null mobile, name or url leaves
            // that key out of the body.
            params.put("teacher_mobile", mobile);
            params.put("name", name);
            params.put("url", url);
            params.put("teacher_sign_id", markId);
            // student_list is sent only when studentIds is non-null; an empty array is still sent
            // as [].
            if (studentIds != null) {
                params.put("student_list", studentIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(textType, params.toString());
        ApiClient.submitQianPi(body, new ResultCallback<NormalResult>() {

            @Override
            protected void onSuccess(NormalResult normalResult) {
                if (view != null) {
                    // Passes the NormalResult through without any cast.
                    view.onResult(true, null, normalResult);
                }
            }

            @Override
            protected void showMessage(String message) {
                if (view != null) {
                    view.onResult(false, message, (NormalResult) null);
                }
            }
        });
    }
}
