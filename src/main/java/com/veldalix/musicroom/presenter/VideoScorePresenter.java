/*
 * Submits and loads video scores by score_video_id and reports them to a NormalResultRetryListener
 * view. submitVideoScore posts the id with opt through submitStudyRecord and answers through
 * onResult. loadVideoScore posts the id alone through submitDayReport and answers through
 * onRetryResult, so the callback used tells the view which request answered. Both pass the result
 * to the view uncast, as a NormalResult.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.NormalResultRetryListener;
import com.veldalix.musicroom.model.NormalResult;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoScorePresenter extends BasePresenter<NormalResultRetryListener> {

    public VideoScorePresenter(NormalResultRetryListener v) {
        super(v);
    }

    public void submitVideoScore(int score_video_id, int opt) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            // For example, score_video_id 9 with opt 1 produces {"score_video_id":9,"opt":1}.
            jsonObject.put("score_video_id", score_video_id);
            jsonObject.put("opt", opt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.submitStudyRecord(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<NormalResult>() {

            @Override
            protected void onSuccess(NormalResult entity) {
                if (view != null) {
                    view.onResult(true, null, entity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, null);
                }
            }
        });
    }

	public void loadVideoScore(int score_video_id) {
		MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the id is sent here, for example {"score_video_id":9}; a JSONException leaves
			// the body as {}.
			jsonObject.put("score_video_id", score_video_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClient.submitDayReport(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback<NormalResult>() {
			@Override
			protected void onSuccess(NormalResult entity) {
				if (view != null) {
                    view.onRetryResult(true, null, entity);
                }
			}

			@Override
			protected void showMessage(String errorMsg) {
                if (view != null) {
                    // Failure passes a null result with the error message through the same
                    // onRetryResult.
                    view.onRetryResult(false, errorMsg, null);
                }
			}
		});
	}
}
