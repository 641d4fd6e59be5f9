/*
 * Fetches the TeacherRLEntity for one user id and reports it, or the failure message with a null
 * entity, to a TeacherRLListener. Both are skipped when view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.TeacherRLListener;
import com.veldalix.musicroom.model.TeacherRLEntity;

public class TeacherRlPresenter extends BasePresenter<TeacherRLListener> {
    public TeacherRlPresenter(TeacherRLListener view) {
        super(view);
    }

    public void loadTeacherRl(int user_id) {
        // user_id is an int that is passed through unchanged. Zero or negative ids are not checked
        // before the request is sent.
        ApiClient.getTeacherRl(user_id, new ResultCallback<TeacherRLEntity>() {
            @Override
            protected void onSuccess(TeacherRLEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(TeacherRLEntity result) {
                if (view != null) {
                    view.onResult(true, null, result);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null);
                }
            }
        });
    }
}
