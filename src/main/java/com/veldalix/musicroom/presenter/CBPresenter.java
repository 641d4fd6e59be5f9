/*
 * Serves a CBListListener view with three independent requests: the CB list, a permission check by
 * type, and the score list for one zhuanXiangId. Each one hands ApiClient an anonymous
 * ResultCallback. Its onSuccess passes the entity to deliverResult and on to onResult(true, null,
 * data), and its showMessage sends onResult(false, msg, null) with the null cast to that request's
 * entity type. The inherited view field is read when each reply is handled, and a null view drops
 * the reply. Nothing here ties the three requests together or orders their replies.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.CBListListener;
import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.model.CBScoreListEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ZXPermissionEntity;

public class CBPresenter extends BasePresenter<CBListListener> {

    public CBPresenter(CBListListener view) {
        super(view);
    }

    public void loadCBList() {
        ApiClient.getCbList(new ResultCallback<CBListEntity>() {
            @Override
            protected void onSuccess(CBListEntity result) {
                deliverResult((CBListEntity) result);
            }

            protected void deliverResult(CBListEntity data) {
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
                // The cast gives null the static type CBListEntity, so overload resolution picks
                // the same onResult as the success call.
                view.onResult(false, msg, (CBListEntity) null);
            }
        });
    }

    /**
     * This uses getZxPermissionByType, a separate ApiClient request from the getZxPermission used
     * by ZhuanXiangPresenter.loadPermission, although both deliver ZXPermissionEntity.
     */
    public void loadPermission(int type) {
        ApiClient.getZxPermissionByType(type, new ResultCallback<ZXPermissionEntity>() {
            @Override
            protected void onSuccess(ZXPermissionEntity result) {
                deliverResult((ZXPermissionEntity) result);
            }

            protected void deliverResult(ZXPermissionEntity data) {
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
                view.onResult(false, msg, (ZXPermissionEntity) null);
            }
        });
    }

    /**
     * zhuanXiangId is passed unchanged. Success and failure reach the view through the
     * CBScoreListEntity-typed onResult.
     */
    public void loadCBScoreList(int zhuanXiangId) {
        ApiClient.getCbScoreList(zhuanXiangId, new ResultCallback<CBScoreListEntity>() {
            @Override
            protected void onSuccess(CBScoreListEntity result) {
                deliverResult((CBScoreListEntity) result);
            }

            protected void deliverResult(CBScoreListEntity data) {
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
                view.onResult(false, msg, (CBScoreListEntity) null);
            }
        });
    }

}
