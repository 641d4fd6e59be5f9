/*
 * Requests score reports as JSON POST bodies and passes each ScoreReportEntity, or a failure
 * message, to a ScoreReportListener. One method asks for a score's report within a course system.
 * The other asks for a homework report filtered by class, course and homework type. Both carry
 * score_id, num and last_id. Because both deliver the same entity type through the same
 * three-argument onResult, a view that calls both cannot tell from the callback which request it
 * is answering.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.ScoreReportListener;
import com.veldalix.musicroom.model.ScoreReportEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreReportPresenter extends BasePresenter<ScoreReportListener> {
    public ScoreReportPresenter(ScoreReportListener view) {
        super(view);
    }

    /**
     * All four ints are sent as given, with no range check. scoreId is written under the key
     * score_id.
     */
    public void loadScoreReport(int scoreId, int num, int last_id, int course_system_id) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        //构建请求体
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("score_id", scoreId);
            jsonObject.put("num", num);
            jsonObject.put("last_id", last_id);
            jsonObject.put("course_system_id", course_system_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.getScoreReport(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<ScoreReportEntity>() {
            @Override
            protected void onSuccess(ScoreReportEntity result) {
                deliverResult(result);
            }

            // This early return has the same effect as the guarded calls in the other callbacks:
            // nothing is delivered to a null view.
            protected void deliverResult(ScoreReportEntity result) {
                if (view == null)
                    return;
                view.onResult(true, null, result);
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null);
                }
            }
        });
    }

    public void loadHomeworkReport(int classId , int courseId , int homeworkType , int num ,
                                   int lastId , int scoreId){
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("score_id", scoreId);
            jsonObject.put("num", num);
            jsonObject.put("last_id", lastId);
            jsonObject.put("class_id", classId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("homework_type", homeworkType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This call uses the report-detail endpoint but parses the reply into the same
        // ScoreReportEntity type as loadScoreReport.
        ApiClient.getScoreReportDetail( RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<ScoreReportEntity>() {
            @Override
            protected void onSuccess(ScoreReportEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(ScoreReportEntity result) {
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
