/*
 * Shows the user's phone number and lets a student join a live class. The join button asks the
 * presenter for the teacher room tied to the user's mobile number, and the presenter's callback
 * decides what happens next. On success the room info is kept and the locally cached download
 * record for its course is checked. Only a record at full percent leads to an IM SDK login. A
 * successful login caches the IM credentials and starts the student room screen with values copied
 * from the room info. Every other outcome ends in a toast or in one of two fixed-size modal
 * dialogs.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.StudentTeacherRoomListener;
import com.veldalix.musicroom.model.StudentClassEntity;
import com.veldalix.musicroom.model.StudentUserRoom;
import com.veldalix.musicroom.model.TeacherRoomInfo;
import com.veldalix.musicroom.presenter.ClassRoomPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.IMUserCache;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Implements StudentTeacherRoomListener so the ClassRoomPresenter, built with this activity, can
 * report back through the onResult overloads.
 */
public class JoinClassActivity extends BaseMvpActivity implements StudentTeacherRoomListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Created lazily by checkClassReady and reused on later join attempts.
     */
    private Gson gson;
    /**
     * Set only on a successful room lookup; checkClassReady, loginIM and enterRoom all read it.
     */
    private TeacherRoomInfo roomInfo;
    /**
     * These fields are filled by loginIM before the login call, so enterRoom can read them from
     * the login callback once the asynchronous login succeeds.
     */
    String studentUserId;
    String studentUserSig;
    String roomId;
    String teacherUserId;
    TeacherRoomInfo.SectionInfoBean sectionInfo;
    int classId;
    int courseId;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through a protected factory so a subclass can supply its own ClassRoomPresenter;
        // join casts the base presenter field back to that type.
        return newPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_join_class);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tvPhone.setText(UserManager.getInstance().getUser().getMobile()+"");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }
    @OnClick(R.id.img_back)
    public void finish(View view) {
        // Calls the no-argument Activity.finish, not this one-argument overload, so there is no
        // recursion.
        finish();
    }
    @OnClick(R.id.img_my_download)
    public void download(View view) {
        startActivity(new Intent(context,StudentDownloadClassActivity.class));
    }
    @OnClick(R.id.tv_join)
    public void join(View view) {
        // The loading indicator is hidden in onResult, so it stays up until the presenter
        // reports back.
        showLoading();
        ((ClassRoomPresenter) presenter).loadTeacherRoom(UserManager.getInstance().getMobile());
    }
    protected ClassRoomPresenter newPresenter() {
        return new ClassRoomPresenter(this);
    }

    @Override
    public void onResult(boolean success, String msg, StudentUserRoom websocketMessages) {

    }

    @Override
    public void onResult(boolean success, String msg, TeacherRoomInfo infoBeans) {
        // Hidden first so the indicator started by join is cleared on both success and failure.
        hideLoading();
        if (success) {
            roomInfo = infoBeans;
            checkClassReady();
        } else {
            // Only this exact message text opens the wait-for-teacher dialog; any other failure
            // text is shown as a toast.
            if (msg.equals("请等待老师开课")){
                showWaitTeacherDialog();
            }else {
                showToast(msg);
            }
        }
    }

    // Enters the room only once the course has been fully downloaded
    private void checkClassReady() {
        // The key is a fixed prefix plus the course id, e.g. course 42 gives
        // cache_key_download_class42; a missing entry returns the empty default and leads to the
        // download-first dialog.
        String json = PrefsHelper.getString("cache_key_download_class" + roomInfo.getUser_info().getCourse_id(), "");
        if (gson == null) {
            gson = new Gson();
        }
        if (!TextUtils.isEmpty(json)) {
            StudentClassEntity.ClassHomepageBean.CourseListBean courseListBean = gson.fromJson(json, StudentClassEntity.ClassHomepageBean.CourseListBean.class);
            // A record below 100 percent shows the download-first dialog instead of entering.
            if (courseListBean.getPercent() >= 100 ) {
                loginIM();
            } else {
                showDownloadFirstDialog();
            }
        } else {
            showDownloadFirstDialog();
        }
    }
    private void loginIM() {
        TeacherRoomInfo.CourseOnlineInfoBean info = roomInfo.getCourse_online_info();
        // The SDK is initialised on every join attempt, right before login, with the application
        // context and the default id from Constants.
        V2TIMManager.getInstance().initSDK(JYKTApplication.getAppContext(), Constants.DEFAULT_ID, null, null);
        studentUserId = info.getStudent_online_user_id();
        studentUserSig = info.getStudent_user_sig();
        roomId = info.getRoom_id();
        teacherUserId = info.getTeacher_online_user_id();
        sectionInfo = roomInfo.getSection_info();
        classId = info.getClass_id();
        courseId = roomInfo.getUser_info().getCourse_id();
        V2TIMManager.getInstance().login(studentUserId, studentUserSig, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // A failed login only shows the SDK's error text; the user stays on this screen
                // and can tap join again.
                showToast(desc);
            }

            @Override
            public void onSuccess() {
                // Credentials are cached only after the IM login succeeds, just before the room
                // screen opens.
                IMUserCache.saveUserSig(studentUserSig);
                IMUserCache.saveUserId(studentUserId);
                enterRoom();
            }
        });
    }
    private void enterRoom() {
        // Passes the saved IM and room values with the current user's name and icon; the unit id
        // is read from roomInfo at this point rather than from a field.
        YKTRoomStudentActivity.start(context, false, roomId, studentUserId, UserManager.getInstance().getUser().getName(), UserManager.getInstance().getUser().getIcon(), true, true, 1, 1, 205, teacherUserId, classId, courseId, sectionInfo,roomInfo.getUser_info().getUnit_id());
    }
    private void showDownloadFirstDialog() {
        // The dialog is shown before its window attributes are changed, and back presses and
        // outside touches are disabled, so only the close view dismisses it.
        final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes are given in dp and converted to pixels, so the dialog keeps the same physical
        // size on screens of any density.
        params.width = DensityUtils.dp2px(279);
        params.height = DensityUtils.dp2px(153);
        window.setAttributes(params);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("请先下载课程～");
    }
    private void showWaitTeacherDialog() {
        // Same layout, size and dismissal rules as the download-first dialog; only the message
        // text differs.
        final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(279);
        params.height = DensityUtils.dp2px(153);
        window.setAttributes(params);
        dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("请等待老师开课哦～");
    }
}
