/*
 * Requests the score list for one zhuanDiaoId and passes it to a ZhuanDiaoScoreListener view. The
 * anonymous ResultCallback sends success through deliverResult as onResult(true, null, list) and
 * failure through showMessage as onResult(false, msg, null). Both are skipped when the inherited
 * view field is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.ZhuanDiaoScoreListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ZhuanDiaoScoreList;

public class ZhuanDiaoScorePresenter extends BasePresenter<ZhuanDiaoScoreListener> {

    public ZhuanDiaoScorePresenter(ZhuanDiaoScoreListener view) {
        super(view);
    }

    /**
     * zhuanDiaoId is passed unchanged, and the view gets the ZhuanDiaoScoreList exactly as
     * delivered, with no filtering or caching.
     */
    public void loadScoreList(int zhuanDiaoId) {
        ApiClient.getZhuanDiaoScoreList(zhuanDiaoId, new ResultCallback<ZhuanDiaoScoreList>() {
            @Override
            protected void onSuccess(ZhuanDiaoScoreList result) {
                deliverResult((ZhuanDiaoScoreList) result);
            }

            protected void deliverResult(ZhuanDiaoScoreList data) {
                if (view == null) {
                    return;
                }
                view.onResult(true, null, data);
            }

            @Override
            protected void showMessage(String msg) {
                if (view == null) {
                    return;
                }
                view.onResult(false, msg, null);
            }
        });
    }

}
