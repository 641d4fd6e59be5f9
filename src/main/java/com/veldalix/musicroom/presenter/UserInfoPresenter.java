/*
 * Loads the current user's info and the class-joining info, each through a parameterless ApiClient
 * call, and reports both to the same JoinClassListener. The listener's onResult is overloaded by
 * data type, so the two callbacks share a method name but land in different overloads. The two
 * loads share no state and can be issued in any order.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.JoinClassListener;
import com.veldalix.musicroom.model.JoinClassInfo;
import com.veldalix.musicroom.model.UserInfoEntity;

public class UserInfoPresenter extends BasePresenter<JoinClassListener> {

    public UserInfoPresenter(JoinClassListener view) {
        super(view);
    }

    public void loadUserInfo() {
        ApiClient.getUserInfo(new ResultCallback<UserInfoEntity>() {
            @Override
            protected void onSuccess(UserInfoEntity data) {
                deliverResult(data);
            }

            protected void deliverResult(UserInfoEntity data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // The UserInfoEntity cast picks the user-info overload instead of the
                    // JoinClassInfo one.
                    view.onResult(false, msg, (UserInfoEntity) null);
                }
            }
        });
    }

    /**
     * Passes only a callback to ApiClient.joinClass; no class id or other argument is sent from
     * here, and the JoinClassInfo reply goes to onResult.
     */
    public void loadJoinClassInfo() {
        ApiClient.joinClass(new ResultCallback<JoinClassInfo>() {
            @Override
            protected void onSuccess(JoinClassInfo data) {
                deliverResult(data);
            }

            protected void deliverResult(JoinClassInfo data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, (JoinClassInfo) null);
                }
            }
        });
    }
}
