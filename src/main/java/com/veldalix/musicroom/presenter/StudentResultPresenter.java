/*
 * Requests student results for a type and class and passes them to a StudentResultListener view.
 * The anonymous ResultCallback sends success through deliverResult as onResult(true, null, data)
 * and failure through showMessage as onResult(false, msg, null). It does nothing when the
 * inherited view field is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.StudentResultListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.StudentResultEntity;

public class StudentResultPresenter extends BasePresenter<StudentResultListener> {

    public StudentResultPresenter(StudentResultListener view) {
        super(view);
    }

    /**
     * type and classId go to ApiClient unchanged, type first. Since both are int, a swapped call
     * still compiles.
     */
    public void loadStudentResult(int type, int classId) {
        ApiClient.getStudentResult(type, classId, new ResultCallback<StudentResultEntity>() {
            @Override
            protected void onSuccess(StudentResultEntity result) {
                deliverResult((StudentResultEntity) result);
            }

            protected void deliverResult(StudentResultEntity data) {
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
