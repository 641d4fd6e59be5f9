/*
 * Fetches a student's class data by mobile number and a score's course resources through
 * ApiClient, and passes each outcome to the CourseResourceListener given to the base presenter.
 * Each load method registers an anonymous ResultCallback. Its onSuccess goes through
 * deliverResult, and its showMessage reports a failure with the message and a null entity. Both
 * paths skip the call when view is null, so a reply that arrives after the view is cleared is
 * dropped.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.contract.CourseResourceListener;
import com.veldalix.musicroom.model.CourseResourceEntity;
import com.veldalix.musicroom.model.StudentClassEntity;

public class CoursePresenter extends BasePresenter<CourseResourceListener> {

    public CoursePresenter(CourseResourceListener view) {
        super(view);
    }

    /* 获取学生信息 */
    public void loadStudentClass(String mobile) {
        ApiClient.getStudentClass(mobile, new ResultCallback<StudentClassEntity>() {
            @Override
            protected void onSuccess(StudentClassEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(StudentClassEntity result) {
                if (view != null) {
                    view.onResult(true,null,result);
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

    /* 获取课程资源 */
    public void loadCourseResources(int scoreId, int tag) {
        // Only scoreId is sent to the server. The tag is captured by the callback and handed back
        // unchanged on both success and failure, so a view that issues several loads can tell the
        // replies apart: a call with tag 2 comes back as onResult(..., 2).
        ApiClient.getCourseResource(scoreId , new ResultCallback<CourseResourceEntity>() {
            @Override
            protected void onSuccess(CourseResourceEntity result) {
                deliverResult(result);
            }

            protected void deliverResult(CourseResourceEntity result) {
                if (view != null) {
                    view.onResult(true,null,result,tag);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    view.onResult(false, msg, null,tag);
                }
            }
        });
    }
}
