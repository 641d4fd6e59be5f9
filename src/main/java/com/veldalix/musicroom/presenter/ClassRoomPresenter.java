/*
 * Fetches room data for the classroom screens: the teacher's room for a phone number, and a
 * student room entry built from class, course and room ids. Each method turns its arguments into a
 * UTF-8 JSON body and posts it through ApiClient. Its callback then calls the view's onResult with
 * a success flag, a message, and either a TeacherRoomInfo or a StudentUserRoom. The two requests
 * share nothing but the view reference.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.StudentTeacherRoomListener;
import com.veldalix.musicroom.model.StudentUserRoom;
import com.veldalix.musicroom.model.TeacherRoomInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomPresenter extends BasePresenter<StudentTeacherRoomListener> {

    public ClassRoomPresenter(StudentTeacherRoomListener view) {
        super(view);
    }

    /**
     * The body holds the single key mobile, and a successful reply arrives as TeacherRoomInfo.
     */
    public void loadTeacherRoom(String mobile) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        ApiClient.getTeacherRoom(requestBody, new ResultCallback<TeacherRoomInfo>() {
            @Override
            protected void onSuccess(TeacherRoomInfo data) {
                deliverResult(data);
            }

            // This is a helper that only onSuccess calls, not an override of ResultCallback. It
            // skips delivery when the view is null.
            protected void deliverResult(TeacherRoomInfo data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // Casting null picks the onResult overload for TeacherRoomInfo rather than the
                    // StudentUserRoom one.
                    view.onResult(false, msg, (TeacherRoomInfo) null);
                }
            }
        });
    }

    /**
     * The keys mobile, opt, class_id, course_id and room_id are put every time. A userRoomId of -1
     * leaves out user_room_id. For example, opt=1, classId=3, courseId=5, roomId=7 and
     * userRoomId=-1 give a five-key body, while userRoomId=9 adds user_room_id:9 as a sixth key.
     */
    public void joinStudentRoom(int opt, String mobile, int classId, int courseId, int roomId, int userRoomId) {
        MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobile);
            data.put("opt", opt);
            data.put("class_id", classId);
            data.put("course_id", courseId);
            data.put("room_id", roomId);
            if (userRoomId != -1) {
                data.put("user_room_id", userRoomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(JSON, data.toString());
        ApiClient.getStudentRoom(requestBody, new ResultCallback<StudentUserRoom>() {
            @Override
            protected void onSuccess(StudentUserRoom data) {
                deliverResult(data);
            }

            protected void deliverResult(StudentUserRoom data) {
                if (view != null) {
                    view.onResult(true, null, data);
                }
            }

            @Override
            protected void showMessage(String msg) {
                if (view != null) {
                    // The cast selects the StudentUserRoom overload, matching the type that the
                    // success path delivers.
                    view.onResult(false, msg, (StudentUserRoom) null);
                }
            }
        });
    }
}
