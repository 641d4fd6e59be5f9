/*
 * Fetches one user's day report and hands the UserDayReportEntity, or the failure message with a
 * null entity, to a UserDayReportListener. Both are skipped when view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.UserDayReportListener;
import com.veldalix.musicroom.model.UserDayReportEntity;

public class UserDayReportPresenter extends BasePresenter<UserDayReportListener> {
    public UserDayReportPresenter(UserDayReportListener view) {
        super(view);
    }

    /**
     * user_id is a String here, unlike the int ids in the other presenters. add_time and date are
     * longs passed to ApiClient without conversion, so their units are whatever the caller and
     * ApiClient use.
     */
    public void loadUserDayReport(String user_id , long add_time , long date){
        ApiClient.getUserDayReport(user_id, add_time, date, new ResultCallback<UserDayReportEntity>() {
            @Override
            protected void onSuccess(UserDayReportEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(UserDayReportEntity result) {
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
