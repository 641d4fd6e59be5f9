/*
 * Feeds a ZhuanXiangListener view with four independent requests: the ZhuanXiang list, a
 * permission by type, one item's info for an id and zxType, and the sub-types of one item. Each
 * hands ApiClient an anonymous ResultCallback. Its onSuccess passes the entity through
 * deliverResult to onResult(true, null, entity), and its showMessage sends onResult(false, msg,
 * null) with null cast to that request's entity type. The inherited view field is checked when
 * each reply is handled, and a null view drops it. No state links the requests, so the view
 * handles each reply on its own.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.ZhuanXiangListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;

public class ZhuanXiangPresenter extends BasePresenter<ZhuanXiangListener> {

    public ZhuanXiangPresenter(ZhuanXiangListener view) {
        super(view);
    }

    public void loadZhuanXiangList() {
        ApiClient.getZhuanXiangList(new ResultCallback<ZhuanXiangListEntity>() {
            @Override
            protected void onSuccess(ZhuanXiangListEntity result) {
                deliverResult((ZhuanXiangListEntity) result);
            }

            protected void deliverResult(ZhuanXiangListEntity data) {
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
                // The cast gives null the static type ZhuanXiangListEntity, so overload resolution
                // picks the same onResult as the success call.
                view.onResult(false, msg, (ZhuanXiangListEntity) null);
            }
        });
    }

    /**
     * This calls getZxPermission, while CBPresenter.loadPermission uses getZxPermissionByType.
     * They are separate ApiClient requests, though both deliver ZXPermissionEntity.
     */
    public void loadPermission(int type) {
        ApiClient.getZxPermission(type, new ResultCallback<ZXPermissionEntity>() {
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
     * Both values go to ApiClient unchanged, zhuanXiangId first. Neither is checked here, and both
     * are int, so a swapped call still compiles.
     */
    public void loadZhuanXiangInfo(int zhuanXiangId, int zxType) {
        ApiClient.getZhuanXiangInfo(zhuanXiangId, zxType, new ResultCallback<ZhuanXiangInfoEntity>() {
            @Override
            protected void onSuccess(ZhuanXiangInfoEntity result) {
                deliverResult((ZhuanXiangInfoEntity) result);
            }

            protected void deliverResult(ZhuanXiangInfoEntity data) {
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
                // The cast gives null the static type ZhuanXiangInfoEntity, matching the success
                // call's onResult.
                view.onResult(false, msg, (ZhuanXiangInfoEntity) null);
            }
        });
    }

    /**
     * 获取专项子分类
     * @param  zhuanXiangId 专项Id
     */
    public void loadSubType(int zhuanXiangId) {
        ApiClient.getZxSubType(zhuanXiangId, new ResultCallback<ZXSubTypeEntity>() {
            @Override
            protected void onSuccess(ZXSubTypeEntity result) {
                deliverResult((ZXSubTypeEntity) result);
            }

            protected void deliverResult(ZXSubTypeEntity data) {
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
                // The cast gives null the static type ZXSubTypeEntity, so the failure goes to the
                // same onResult as the success call.
                view.onResult(false, msg, (ZXSubTypeEntity) null);
            }
        });
    }

}
