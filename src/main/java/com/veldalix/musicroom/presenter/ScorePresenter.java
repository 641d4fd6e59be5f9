/*
 * Wraps the score-related ApiClient endpoints for a StudentWorkListener. Most public methods build
 * a JSON body, post it with an application/json UTF-8 media type in one asynchronous call, and
 * report back through an onResult overload; the style upload uses onRetryPlayResult instead. Every
 * callback casts the NormalResult to the entity that endpoint returns and skips delivery when view
 * is null. The play-result methods differ mainly in which fields they send and which endpoint they
 * hit, and they echo the caller's params back on success. loadScore can skip the network and read
 * a score cached in PrefsHelper, parsing it with the lazily built gson field.
 */
package com.veldalix.musicroom.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;
import com.veldalix.musicroom.utlis.PrefsHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ScorePresenter extends BasePresenter<StudentWorkListener> {

    public ScorePresenter(StudentWorkListener view) {
        super(view);
    }

    /**
     * Created on the first cache read and reused by later loadScore calls; no other method uses
     * it.
     */
    private Gson gson;

    /**
     * With fromCache true the score is read from PrefsHelper and no request is made; otherwise the
     * three ids are posted to getScoreYanZou. Both paths report through the ScoreYanZouEntity
     * overload of onResult.
     */
    public void loadScore(int class_id, int course_system_id, int score_id, boolean fromCache) {
    if (fromCache) {
    // the score was stored as JSON when it was downloaded
    String cached = PrefsHelper.getString("cache_key_score_download" + score_id, "");
    if (!TextUtils.isEmpty(cached)) {
    if (gson == null) {
    gson = new Gson();
    }
    // Gson throws JsonSyntaxException on malformed cached text, and nothing in this method catches
    // it.
    ScoreYanZouEntity entity = gson.fromJson(cached, ScoreYanZouEntity.class);
    if (view != null) {
    view.onResult(true, null, entity);
    }
    } else if (view != null) {
    // A missing cache entry is reported as a failure with a fixed message and a null entity;
    // casting the null makes the compiler pick the ScoreYanZouEntity overload of onResult.
    view.onResult(false, "\u4e0b\u8f7d\u6570\u636e\u4e22\u5931", (ScoreYanZouEntity) null);
    }
    } else {
    // OkHttp encodes the JSON string with the charset named in this media type.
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
    // The cast assumes this endpoint yields a ScoreYanZouEntity; any other NormalResult subtype
    // throws ClassCastException inside the callback.
    deliver((ScoreYanZouEntity) result);
    }

    // deliver is a plain helper inside the anonymous callback, not an override; it receives the
    // entity after it has been cast.
    protected void deliver(ScoreYanZouEntity result) {
    if (view != null) {
    view.onResult(true, null, result);
    }
    }

    // showMessage is the failure hook of ResultCallback; the message goes to the view together
    // with a null entity.
    @Override
    protected void showMessage(String msg) {
    if (view != null) {
    view.onResult(false, msg, (ScoreYanZouEntity) null);
    }
    }
    });
    }
    }

    /**
     * Fetches one score through getScoreYanZouById, passing the id as an argument rather than in a
     * JSON body; the result arrives through the same onResult overload as loadScore.
     */
    public void loadScoreDetail(int score_id, ScoreYanZouEntity score) {
    ApiClient.getScoreYanZouById(score_id, new ResultCallback() {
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

    /**
     * Posts a finished play's counters to submitPlayResult. Unlike savePlayResult and
     * submitPlayResult, this body also carries sptrain_id and the signed-in user's mobile.
     */
    public void uploadPlayResult(final GetPlayResultParams params) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {

    json.put("complete_time", params.complete_time);
    json.put("error_num", params.error_num);
    json.put("course_id", params.course_id);
    json.put("slow_off_num", params.slow_off_num);
    json.put("class_id", params.class_id);
    json.put("sptrain_id", params.sptrain_id);
    // mobile is read from the UserManager singleton rather than from params, so it is whatever
    // that singleton holds when the call is made.
    json.put("mobile", UserManager.getInstance().getMobile());
    json.put("coin_num", params.coin_num);
    json.put("score_id", params.score_id);
    json.put("fast_off_num", params.fast_off_num);
    json.put("section_id", params.section_id);
    json.put("point", params.point);
    json.put("time_num", params.time_num);
    json.put("right_num", params.right_num);
    json.put("student_id", params.student_id);
    json.put("complete_num", params.complete_num);
    json.put("course_system_id", params.course_system_id);
    json.put("slow_num", params.slow_num);
    json.put("total_num", params.total_num);
    json.put("miss_num", params.miss_num);
    json.put("fast_num", params.fast_num);
    json.put("section_type", params.section_type);
    json.put("keyboard", params.keyboard);
    json.put("type", params.type);
    json.put("unit_id", params.unit_id);
    json.put("course_type", params.course_type);
    json.put("mode", params.mode);
    json.put("segment_start",params.segment_start);
    json.put("segment_end",params.segment_end);
    json.put("tempo",params.tempo);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.submitPlayResult(requestBody, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((PlayResultEntity) result);
    }

    // On success the original params are passed back with the entity so the view can match the
    // response to the attempt; on failure both are null.
    protected void deliver(PlayResultEntity result) {
    if (view != null) {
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
    /**
     * Posts play counters to playResult with the same fields as uploadPlayResult except mobile and
     * sptrain_id; results go through the same four-argument onResult.
     */
    public void savePlayResult(final GetPlayResultParams params) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {

    json.put("complete_time", params.complete_time);
    json.put("error_num", params.error_num);
    json.put("course_id", params.course_id);
    json.put("slow_off_num", params.slow_off_num);
    json.put("class_id", params.class_id);
        json.put("coin_num", params.coin_num);
    json.put("score_id", params.score_id);
    json.put("fast_off_num", params.fast_off_num);
    json.put("section_id", params.section_id);
    json.put("point", params.point);
    json.put("time_num", params.time_num);
    json.put("right_num", params.right_num);
    json.put("student_id", params.student_id);
    json.put("complete_num", params.complete_num);
    json.put("course_system_id", params.course_system_id);
    json.put("slow_num", params.slow_num);
    json.put("total_num", params.total_num);
    json.put("miss_num", params.miss_num);
    json.put("fast_num", params.fast_num);
    json.put("section_type", params.section_type);
    json.put("keyboard", params.keyboard);
    json.put("type", params.type);
    json.put("unit_id", params.unit_id);
    json.put("course_type", params.course_type);
    json.put("mode", params.mode);
    json.put("segment_start",params.segment_start);
    json.put("segment_end",params.segment_end);
    json.put("tempo",params.tempo);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.playResult(requestBody, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((PlayResultEntity) result);
    }

    protected void deliver(PlayResultEntity result) {
    if (view != null) {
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

    /**
     * Posts only score_id to getTsbScoreDetail and reports through the ScoreYanZouEntity overload,
     * the same one used by loadScore and submitHomeworkScore.
     */
    public void fetchScoreInfo(int scoreId) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {
    json.put("score_id", scoreId);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.getTsbScoreDetail(requestBody, new ResultCallback() {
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

    /**
     * Posts a style play, keyed by style_id and timbre_id, to submitTsbPlay. The body leaves out
     * the course, class, section, unit, mode, segment and tempo fields that the other play uploads
     * send.
     */
    public void uploadStylePlayResult(final GetPlayResultParams params) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {

    json.put("style_id", params.style_id);
    json.put("timbre_id", params.timbre_id);
    json.put("complete_time", params.complete_time);
    json.put("error_num", params.error_num);
    json.put("slow_off_num", params.slow_off_num);
    json.put("coin_num", params.coin_num);
    json.put("score_id", params.score_id);
    json.put("fast_off_num", params.fast_off_num);
    json.put("point", params.point);
    json.put("time_num", params.time_num);
    json.put("right_num", params.right_num);
    json.put("student_id", params.student_id);
    json.put("complete_num", params.complete_num);
    json.put("slow_num", params.slow_num);
    json.put("total_num", params.total_num);
    json.put("miss_num", params.miss_num);
    json.put("fast_num", params.fast_num);
    json.put("keyboard", params.keyboard);
    json.put("type", params.type);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.submitTsbPlay(requestBody, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((PlayResultEntity) result);
    }

    protected void deliver(PlayResultEntity result) {
    if (view != null) {
    // This path reports through onRetryPlayResult rather than onResult, so the view handles style
    // uploads in a separate callback.
    view.onRetryPlayResult(true, null, result, params);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
    view.onRetryPlayResult(false, msg, null, null);
    }
    }
    });
    }

    /**
     * Posts play counters to submitPlayAnswer; the field set matches savePlayResult except that
     * type is not sent.
     */
    public void submitPlayResult(final GetPlayResultParams params) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {

    json.put("complete_time", params.complete_time);
    json.put("error_num", params.error_num);
    json.put("course_id", params.course_id);
    json.put("slow_off_num", params.slow_off_num);
    json.put("class_id", params.class_id);
    json.put("coin_num", params.coin_num);
    json.put("score_id", params.score_id);
    json.put("fast_off_num", params.fast_off_num);
    json.put("section_id", params.section_id);
    json.put("point", params.point);
    json.put("time_num", params.time_num);
    json.put("right_num", params.right_num);
    json.put("student_id", params.student_id);
    json.put("complete_num", params.complete_num);
    json.put("course_system_id", params.course_system_id);
    json.put("slow_num", params.slow_num);
    json.put("total_num", params.total_num);
    json.put("miss_num", params.miss_num);
    json.put("fast_num", params.fast_num);
    json.put("section_type", params.section_type);
    json.put("keyboard", params.keyboard);
    json.put("unit_id", params.unit_id);
    json.put("course_type", params.course_type);
    json.put("mode", params.mode);
    json.put("segment_start",params.segment_start);
    json.put("segment_end",params.segment_end);
    json.put("tempo",params.tempo);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.submitPlayAnswer(requestBody, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((PlayResultEntity) result);
    }

    protected void deliver(PlayResultEntity result) {
    if (view != null) {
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

    /**
     * Posts the seven homework and section ids to getScoreYanZouDetail and returns a
     * ScoreYanZouEntity through the same overload as the other score loaders.
     */
    public void submitHomeworkScore(int class_id, int course_id, int score_id, int unit_id, int homework_id, int section_type, int section_id) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {
    json.put("class_id", class_id);
    json.put("course_id", course_id);
    json.put("score_id", score_id);
    json.put("unit_id",unit_id);
    json.put("homework_id",homework_id);
    json.put("section_type",section_type);
    json.put("section_id",section_id);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    ApiClient.getScoreYanZouDetail(requestBody, new ResultCallback() {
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

    /**
     * mobile and scoreId are passed directly to ApiClient; the result comes back as GetQianPiInfo
     * through its own onResult overload.
     */
    public void loadQianPiInfo(String mobile, int scoreId) {
    ApiClient.getQianPiInfo(mobile, scoreId, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((GetQianPiInfo) result);
    }

    protected void deliver(GetQianPiInfo result) {
    if (view != null) {
        view.onResult(true, null, result);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
        view.onResult(false, msg, (GetQianPiInfo) null);
    }
    }
    });
    }

    /**
     * Loads the video list for sign_id; a failure casts its null to StudentVideoListEntity to
     * reach the matching overload.
     */
    public void loadStudentVideoList(int sign_id) {
    ApiClient.getStudentVideoList(sign_id, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
    deliver((StudentVideoListEntity) result);
    }

    protected void deliver(StudentVideoListEntity result) {
    if (view != null) {
        view.onResult(true, null, result);
    }
    }

    @Override
    protected void showMessage(String msg) {
    if (view != null) {
        view.onResult(false, msg, (StudentVideoListEntity) null);
    }
    }
    });
    }

    /**
     * Reads the stored score display settings for mobile; saveScoreSetting posts the same kind of
     * settings back.
     */
    public void loadUserScoreSetting(String mobile) {
    ApiClient.getUserScoreSetting(mobile, new ResultCallback() {
    @Override
    protected void onSuccess(NormalResult result) {
        deliver((UserScoreSettingEntity) result);
    }

    protected void deliver(UserScoreSettingEntity result) {
        if (view != null) {
        view.onResult(true, null, result);
        }
    }

    @Override
    protected void showMessage(String msg) {
        if (view != null) {
        view.onResult(false, msg, (UserScoreSettingEntity) null);
        }
    }
    });
    }

    /**
     * Posts per-score display settings: show_point and show_cursor are sent as JSON numbers, and
     * show_ball and is_eye_care as JSON true or false.
     */
    public void saveScoreSetting(int score_id, String mobile, int show_point, int show_cursor, boolean show_ball, boolean is_eye_care) {
    final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    JSONObject json = new JSONObject();
    try {
    json.put("mobile", mobile);
    json.put("score_id", score_id);
    json.put("show_point", show_point);
    json.put("show_cursor", show_cursor);
    json.put("show_ball", show_ball);
    json.put("is_eye_care", is_eye_care);
    } catch (JSONException e) {
    e.printStackTrace();
    }
    RequestBody requestBody = RequestBody.create(JSON, json.toString());
    // The callback is typed with NormalResult, so onSuccess passes the plain result to the view
    // without a cast.
    ApiClient.submitUserScoreSetting(requestBody, new ResultCallback<NormalResult>() {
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
