/*
 * Fetches the study calendar through ApiClient with no arguments, and hands the
 * StudyCalenderEntity, or the failure message with a null entity, to a StudyCalendarListener. Both
 * paths are skipped when view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.StudyCalendarListener;
import com.veldalix.musicroom.model.StudyCalenderEntity;

public class StudyCalendarPresenter extends BasePresenter<StudyCalendarListener> {
    public StudyCalendarPresenter(StudyCalendarListener view) {
        super(view);
    }

    public void loadStudyCalendar(){
        // The request carries no identifier, so which calendar comes back is decided outside this
        // presenter.
        ApiClient.getStudyCalendar(new ResultCallback<StudyCalenderEntity>() {
            @Override
            protected void onSuccess(StudyCalenderEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(StudyCalenderEntity result) {
                if (view != null ){
                    view.onResult(true , null , result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null){
                    view.onResult(false, msg , null);
                }
            }
        });
    }
}
