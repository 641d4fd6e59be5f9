/*
 * Loads a score's performance data by id and submits a prepared JSON result string, reporting both
 * to a ScoreYanZouListener. The load uses a five-argument onResult whose two trailing flags this
 * presenter sets to false. The submit uses a three-argument overload that carries a
 * YLCGResultEntity.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.ScoreYanZouListener;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.YLCGResultEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YanZouPresenter extends BasePresenter<ScoreYanZouListener> {

    public YanZouPresenter(ScoreYanZouListener view) {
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
                    // Both trailing booleans are false on success and on failure, so the view
                    // receives the flags but this presenter never sets them to true.
                    view.onResult(true, null, result, false, false);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null, false, false);
                }
            }
        });
    }

    /**
     * jsonStr is posted exactly as given, with no parsing, so the caller must supply the complete
     * JSON text. A malformed string is still sent.
     */
    public void submitJson(String jsonStr) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        ApiClient.submitYlcgResult(RequestBody.create(mediaType, jsonStr), new ResultCallback<YLCGResultEntity>() {
            @Override
            protected void onSuccess(YLCGResultEntity result) {
                deliverResult(result);
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null);
                }
            }

            protected void deliverResult(YLCGResultEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }


        });
    }
}
