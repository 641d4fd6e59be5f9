/*
 * Serves a QPWordsListener. It fetches a list of preset words and a paged student list, each
 * reported through a type-specific onResult overload. It also posts class, course system and score
 * ids to the getScoreYanZou endpoint that ScorePresenter.loadScore uses for its network path. Two
 * further methods lay out JSON bodies for an upload and a record, in the same format as the
 * network calls. Callbacks cast the NormalResult to the expected entity and skip delivery when
 * view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.QPWordsListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPNormalWords;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordsPresenter extends BasePresenter<QPWordsListener> {

    public WordsPresenter(QPWordsListener view) {
        super(view);
    }

    public void loadQPNormalWords() {
    ApiClient.getQianPiWords(new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    // The cast assumes getQianPiWords yields QPNormalWords; any other subtype would throw
    // ClassCastException.
    deliver((QPNormalWords) result);
    }

    protected void deliver(QPNormalWords result) {
    if (view != null) {
    view.onResult(true, null, result);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
    view.onResult(false, msg, (QPNormalWords) null);
    }
    }
    });
    }
    /**
     * Sends the same request as StudentListPresenter.loadQPStudentList, but a failure casts its
     * null to QPStudentListEntity to select that overload on this listener.
     */
    public void loadQPStudentList(String teacher_mobile, int page, int limit) {
    ApiClient.getQianPiStudents(teacher_mobile, page, limit, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((QPStudentListEntity) result);
    }

    protected void deliver(QPStudentListEntity result) {
    if (view != null) {
    view.onResult(true, null, result);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
    view.onResult(false, msg, (QPStudentListEntity) null);
    }
    }
    });
    }

    /**
     * Lays out the same keys as StudentListPresenter.uploadQPRecord except teacher_sign_id;
     * student_list is present only when array is non-null.
     */
    public void buildUploadBody(int type, int score_id, JSONArray array, String teacher_mobile, String name, String url) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {
    json.put("type",type);
    json.put("score_id", score_id);
    json.put("teacher_mobile",teacher_mobile);
    json.put("name",name);
    json.put("url",url);
    if (array!=null) {
    json.put("student_list",array);
    }
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    }

    /**
     * The body carries one student's mobile under student_mobile instead of a student_list array,
     * and it has no type key.
     */
    public void buildRecordBody(String url,String name,int score_id,String teacher_mobile,String student_mobile) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {
    json.put("score_id", score_id);
    json.put("teacher_mobile",teacher_mobile);
    json.put("student_mobile",student_mobile);
    json.put("name",name);
    json.put("url",url);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    }

    /**
     * Builds the same request as the network branch of ScorePresenter.loadScore, and reports
     * either a ScoreYanZouEntity or the message with a null entity.
     */
    public void submitClassScore(int class_id, int course_system_id, int score_id) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {

    json.put("class_id", class_id);
    json.put("course_system_id", course_system_id);
    json.put("score_id", score_id);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.getScoreYanZou(requestBody, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((ScoreYanZouEntity) result);
    }

    protected void deliver(ScoreYanZouEntity result) {
    if (view != null) {
    view.onResult(true, null, result);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
    view.onResult(false, msg, (ScoreYanZouEntity) null);
    }
    }
    });
    }
}
