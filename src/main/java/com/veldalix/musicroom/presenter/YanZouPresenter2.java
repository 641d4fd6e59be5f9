/*
 * Refreshes a ScoreYanZou record and submits YanZou action results for a ScoreYanZouActionListener
 * view. refreshScoreYanZou fetches the record by id and reports it with view.onResult, with both
 * trailing flags false on success and on failure. submitYanZouResult posts a caller-built JSON
 * string and ends in view.onCancel.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.ScoreYanZouActionListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ScoreYanZouEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YanZouPresenter2 extends BasePresenter<ScoreYanZouActionListener> {

    public YanZouPresenter2(ScoreYanZouActionListener v) {
        super(v);
    }

    public void refreshScoreYanZou(int scoreId, ScoreYanZouEntity dataTemp) {
        // The id goes straight to getScoreYanZouById with no body, and the result is cast to
        // ScoreYanZouEntity before it reaches the view.
        ApiClient.getScoreYanZouById(scoreId, new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                ScoreYanZouEntity dataTemp = (ScoreYanZouEntity) entity;
                handleScoreYanZou(dataTemp);
            }

            protected void handleScoreYanZou(ScoreYanZouEntity dataTemp) {
                if (view != null) {
                    view.onResult(true, null, dataTemp, false, false);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, null, false, false);
                }
            }
        });
    }

    public void submitYanZouResult(String json) {
        // The JSON string is posted as given. Success and failure both call onCancel with no
        // arguments, so the view gets the same signal however the request ends.
        ApiClient.submitRoomAction(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json), new ResultCallback<NormalResult>() {
            @Override
            protected void onSuccess(NormalResult entity) {
                if (view != null) {
                    view.onCancel();
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onCancel();
                }
            }
        });
    }
}
