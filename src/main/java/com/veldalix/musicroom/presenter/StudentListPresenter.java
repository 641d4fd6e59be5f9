/*
 * Backs a QPStudentListListener with two ApiClient calls: a paged fetch of a teacher's students,
 * and a JSON upload of a record tied to a score. Each callback forwards success with the result
 * and failure with the message, and skips delivery when view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.QPStudentListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPStudentListEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentListPresenter extends BasePresenter<QPStudentListListener> {

    public StudentListPresenter(QPStudentListListener view) {
        super(view);
    }

    /**
     * page and limit are passed through unchanged; WordsPresenter.loadQPStudentList calls the same
     * endpoint.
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
    view.onResult(false, msg, null);
    }
    }
    });
    }

    /**
     * imgid is sent under the key teacher_sign_id; the other arguments keep their own names as
     * keys.
     */
    public void uploadQPRecord(int type, int score_id, JSONArray array, String teacher_mobile, String name, String url,int imgid) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {
    json.put("type",type);
    json.put("score_id", score_id);
    json.put("teacher_mobile",teacher_mobile);
    json.put("name",name);
    json.put("url",url);
    json.put("teacher_sign_id",imgid);
    // When array is null, the student_list key is left out of the body entirely rather than sent
    // as null.
    if (array!=null) {
    json.put("student_list",array);
    }
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    // The callback is typed with NormalResult, so the result reaches the view without a cast.
    ApiClient.submitQianPi(requestBody, new ResultCallback<NormalResult>() {
    @Override
    protected void onSuccess(NormalResult result) {
    if (view != null) {
        view.onResult(true, null, result);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
        view.onResult(false, msg, (NormalResult) null);
    }
    }
    });
    }
}
