/*
 * Loads three kinds of music exercise (ShiZou, HearPlay and ViewSingScore): the list of each and
 * the detail of one item. List loads take no arguments and send no body; detail loads post a JSON
 * body holding one integer id. Every request ends in view.onResult with a success flag, an error
 * message and the entity. The detail loads also return the id and classId strings the caller
 * passed in; these are captured as final and never sent to the server. When view is null the
 * answer is dropped.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.ViewSingScoreListener;
import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListPresenter extends BasePresenter<ViewSingScoreListener> {

    public MusicListPresenter(ViewSingScoreListener listener) {
        super(listener);
    }

    /**
     * 视奏列表 请求
     */
    public void loadShiZouList() {
        // No request body is sent: the ApiClient call itself selects the list, and the cast below
        // assumes the result is a ShiZouListEntity.
        ApiClient.getShiZouList(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                ShiZouListEntity shiZouListEntity = (ShiZouListEntity) entity;
                handleShiZouList(shiZouListEntity);
            }

            protected void handleShiZouList(ShiZouListEntity shiZouListEntity) {
                if (view != null) {
                    view.onResult(true, null, shiZouListEntity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    // The typed null fixes the compile-time type, so this failure call resolves to
                    // the same onResult signature that handleShiZouList uses.
                    view.onResult(false, errorMsg, (ShiZouListEntity) null);
                }
            }
        });
    }

    /**
     * 视奏的详情 请求
     * @param view_play_id
     * @param id
     * @param classId
     */
    public void loadShiZouInfo(int view_play_id, final String id, final String classId) {

        // Only view_play_id goes into the body, so 7 becomes {"view_play_id":7}. If put throws
        // JSONException, the trace is printed and the body goes out as {}.
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("view_play_id", view_play_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getShiZouInfo(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                ShiZouInfoEntity shiZouInfoEntity = (ShiZouInfoEntity) entity;
                handleShiZouInfo(shiZouInfoEntity);
            }

            protected void handleShiZouInfo(ShiZouInfoEntity shiZouInfoEntity) {
                if (view != null) {
                    // id and classId come back unchanged from the loadShiZouInfo call, so the view
                    // can match this answer to the request that produced it.
                    view.onResult(true, null, shiZouInfoEntity, id, classId);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    // On failure the returned id and classId are nulls, so the view receives no
                    // identifiers on the error path.
                    view.onResult(false, errorMsg, (ShiZouInfoEntity) null, (String) null, (String) null);
                }
            }
        });
    }

    /**
     * 听奏列表 请求
     */
    public void loadHearPlayList() {
        // Follows the same pattern as loadShiZouList for the HearPlay list; failure passes a typed
        // null HearPlayListEntity.
        ApiClient.getHearPlayList(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                HearPlayListEntity hearPlayListEntity = (HearPlayListEntity) entity;
                handleHearPlayList(hearPlayListEntity);
            }

            protected void handleHearPlayList(HearPlayListEntity hearPlayListEntity) {
                if (view != null) {
                    view.onResult(true, null, hearPlayListEntity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, (HearPlayListEntity) null);
                }
            }
        });
    }

    /**
     * 听奏的详情 请求
     * @param hear_play_id
     * @param id
     * @param classId
     */
    public void loadHearPlayInfo(int hear_play_id, final String id, final String classId) {

        // The body holds only hear_play_id, for example {"hear_play_id":4}; id and classId stay on
        // the client and come back in onResult.
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hear_play_id", hear_play_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getHearPlay(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                HearPlayEntity hearPlayEntity = (HearPlayEntity) entity;
                handleHearPlay(hearPlayEntity);
            }

            protected void handleHearPlay(HearPlayEntity hearPlayEntity) {
                if (view != null) {

                    view.onResult(true, null, hearPlayEntity, id, classId);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    // The failure path mirrors loadShiZouInfo: a null entity and null id and
                    // classId, each cast to match the five-argument onResult signature.
                    view.onResult(false, errorMsg, (HearPlayEntity) null, (String) null, (String) null);
                }
            }
        });
    }

    /**
     * 视唱评分列表 请求
     */
    public void loadViewSingScoreList() {
        // Follows the same pattern as the other list loads, for the ViewSingScore list.
        ApiClient.getViewSingScoreList(new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                ViewSingScoreListEntity viewSingScoreListEntity = (ViewSingScoreListEntity) entity;
                handleViewSingScoreList(viewSingScoreListEntity);
            }

            protected void handleViewSingScoreList(ViewSingScoreListEntity viewSingScoreListEntity) {
                if (view != null) {
                    view.onResult(true, null, viewSingScoreListEntity);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, (ViewSingScoreListEntity) null);
                }
            }
        });
    }

    /**
     * 视唱评分的详情 请求
     * @param view_sing_id
     * @param id
     * @param classId
     */
    public void loadViewSingScoreInfo(int view_sing_id, final String id, final String classId) {

        // The body holds only view_sing_id, for example {"view_sing_id":2}; on a JSONException it
        // is sent as {}.
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("view_sing_id", view_sing_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getViewSingScore(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                ViewSingScoreEntity viewSingScoreEntity = (ViewSingScoreEntity) entity;
                handleViewSingScore(viewSingScoreEntity);
            }

            protected void handleViewSingScore(ViewSingScoreEntity viewSingScoreEntity) {
                if (view != null) {
                    // Success returns the entity together with the caller's id and classId; the
                    // failure path below sends nulls for all three.
                    view.onResult(true, null, viewSingScoreEntity, id, classId);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, (ViewSingScoreEntity) null, (String) null, (String) null);
                }
            }
        });
    }

}
