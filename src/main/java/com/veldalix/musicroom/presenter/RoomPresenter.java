/*
 * Posts a student's room record and loads a teacher's course info, reporting each answer to a
 * RoomInfoListener view. Both methods build a UTF-8 JSON body and send it through ApiClient. On
 * success they cast the result to StudentUserRoom or TeacherRoomInfo and call view.onResult with
 * true and the entity. On failure they call it with false, the error message and a typed null.
 * Nothing is done when view is null.
 */
package com.veldalix.musicroom.presenter;

import com.veldalix.musicroom.api.ApiClient;
import com.veldalix.musicroom.api.ResultCallback;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.RoomInfoListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.StudentUserRoom;
import com.veldalix.musicroom.model.TeacherRoomInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomPresenter extends BasePresenter<RoomInfoListener> {

    public RoomPresenter(RoomInfoListener v) {
        super(v);
    }

    /**
     * Sends mobile, opt, class_id, course_id and room_id on every call; room_id is put as the
     * string passed in.
     */
    public void saveStudentRoom(int opt, String mobile, int classId, int courseId, String roomId, int userRoomId) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("opt", opt);
            jsonObject.put("class_id", classId);
            jsonObject.put("course_id", courseId);
            jsonObject.put("room_id", roomId);
            // -1 means no user room id is sent
            if (userRoomId != -1) {
                jsonObject.put("user_room_id", userRoomId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getStudentRoom(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                handleStudentRoom((StudentUserRoom) entity);
            }

            protected void handleStudentRoom(StudentUserRoom studentUserRoom) {
                if (view != null) {
                    view.onResult(true, null, studentUserRoom);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    // The typed null makes this failure call resolve to the same onResult
                    // signature as handleStudentRoom.
                    view.onResult(false, errorMsg, (StudentUserRoom) null);
                }
            }
        });
    }

    /**
     * 获取老师的课程信息
     * @param unitId
     * @param sectionId
     * @param sectionType
     */
    public void loadTeacherRoomInfo(String unitId, String sectionId, String sectionType) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        JSONObject jsonObject = new JSONObject();
        try {
            // The three string ids are parsed so they go out as JSON numbers; for example "12"
            // becomes 12. Integer.valueOf throws NumberFormatException for null or non-numeric
            // text. The catch below covers only JSONException, so that exception leaves the method
            // before any request is sent.
            jsonObject.put("unit_id", Integer.valueOf(unitId));
            jsonObject.put("section_id", Integer.valueOf(sectionId));
            jsonObject.put("section_type", Integer.valueOf(sectionType));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getTeacherRoomInfo(RequestBody.create(mediaType, jsonObject.toString()), new ResultCallback() {
            @Override
            protected void onSuccess(NormalResult entity) {
                handleTeacherRoomInfo((TeacherRoomInfo) entity);
            }

            protected void handleTeacherRoomInfo(TeacherRoomInfo teacherRoomInfo) {
                if (view != null) {
                    view.onResult(true, null, teacherRoomInfo);
                }
            }

            @Override
            protected void showMessage(String errorMsg) {
                if (view != null) {
                    view.onResult(false, errorMsg, (TeacherRoomInfo) null);
                }
            }
        });
    }

}
