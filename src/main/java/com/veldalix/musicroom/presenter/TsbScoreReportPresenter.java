/*
 * Requests a score report for one score as a JSON POST, and forwards the TSBScoreReport, or the
 * failure message with a null report, to a TSBScoreReportListener.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.TSBScoreReportListener;
import com.veldalix.musicroom.model.TSBScoreReport;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TsbScoreReportPresenter extends BasePresenter<TSBScoreReportListener>  {

    public TsbScoreReportPresenter(TSBScoreReportListener view) {
        super(view);
    }

    /**
     * The argument order is score_id, last_id, num, while loadScoreReport takes scoreId, num,
     * last_id. The keys are named, so their order in the body does not matter, but callers must
     * follow this signature.
     */
    public void loadTsbScoreReport(int score_id , int last_id , int num){
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        //构建请求体
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_id", last_id);
            jsonObject.put("num", num);
            jsonObject.put("score_id", score_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The report is fetched through submitTsbScoreReport. deliverResult guards against a null
        // view, as the failure branch does.
        ApiClient.submitTsbScoreReport(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<TSBScoreReport>() {
            @Override
            protected void onSuccess(TSBScoreReport result) {
                deliverResult(result);
            }

            protected void deliverResult(TSBScoreReport result) {
                if (view != null){
                    view.onResult(true , null , result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null){
                    view.onResult(false , msg , null);
                }
            }
        });
    }
}
