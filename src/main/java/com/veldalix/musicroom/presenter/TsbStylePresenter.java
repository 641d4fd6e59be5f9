/*
 * Fetches the style list for a score by posting a one-key JSON body, and reports the
 * TSBStyleListEntity, or the failure message with a null entity, to a TSBStyleListListener.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.TSBStyleListListener;
import com.veldalix.musicroom.model.TSBStyleListEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TsbStylePresenter extends BasePresenter<TSBStyleListListener> {
    public TsbStylePresenter(TSBStyleListListener view) {
        super(view);
    }

    public void loadTsbStyleList(int score_id){
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        //构建请求体
        JSONObject jsonObject = new JSONObject();
        // The body is just the score id: for score 7 it is {"score_id":7}. If the put threw, an
        // empty object would be posted.
        try {
            jsonObject.put("score_id", score_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both the success path and the failure path check view for null first, so a reply that
        // arrives after the view is cleared is dropped.
        ApiClient.getTsbStyleList(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<TSBStyleListEntity>() {
            @Override
            protected void onSuccess(TSBStyleListEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(TSBStyleListEntity result) {
                if (view != null) {
                    view.onResult(true , null , result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false , msg , null);
                }
            }
        });
    }
}
