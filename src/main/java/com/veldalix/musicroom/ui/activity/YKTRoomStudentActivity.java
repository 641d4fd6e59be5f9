package com.veldalix.musicroom.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.api.ApiService;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.RoomInfoListener;
import com.veldalix.musicroom.model.DrawLineEntity;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.StudentUserRoom;
import com.veldalix.musicroom.model.StudentsOfTeacherEntity;
import com.veldalix.musicroom.model.TeacherRoomInfo;
import com.veldalix.musicroom.model.YKTClientMsg;
import com.veldalix.musicroom.model.YKTVXToken;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.presenter.RoomPresenter;
import com.veldalix.musicroom.ui.fragment.YKTAudioFragment;
import com.veldalix.musicroom.ui.fragment.YKTBKPGameFragment;
import com.veldalix.musicroom.ui.fragment.YKTBalloonGameFragment;
import com.veldalix.musicroom.ui.fragment.YKTTanZouFragment;
import com.veldalix.musicroom.ui.fragment.YKTTanZouMoZouFragment;
import com.veldalix.musicroom.ui.fragment.YKTVideoFragment;
import com.veldalix.musicroom.ui.fragment.YKTYLCGQuestionFragment;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.StickerViewScrollView2;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.huabi.PaletteView;
import com.veldalix.musicroom.utlis.model.RoomDefs;
import com.veldalix.musicroom.utlis.model.RoomEventListener;
import com.veldalix.musicroom.utlis.model.RoomManager;
import com.veldalix.musicroom.utlis.model.RoomOperations;
import com.veldalix.musicroom.utlis.ui.AppConfig;
import com.veldalix.musicroom.utlis.ui.MemberInfo;
import com.veldalix.musicroom.utlis.ui.OtherMemberListAdapter;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 上课房间-学生
 */
public class YKTRoomStudentActivity extends BaseMvpActivity implements RoomInfoListener, RoomEventListener {
    /**
     * Section type codes compared against sectionType and sectionInfo.getSection_type().
     * loadSection picks the fragment to build from them, and drawLinesFromTeacher and addDrawLine
     * use them to decide whether the y axis is scaled with scaleX or scaleY. The values are not
     * contiguous and are not ordered by meaning, so code must test each constant by name.
     */
    public static final int SECTION_AUDIO = 0;
    public static final int SECTION_VIDEO = 1;
    public static final int SECTION_SEGMENT = 2;    //单段
    public static final int SECTION_FULL = 3;   // 全曲
    public static final int SECTION_VIEW = 9;    //视奏
    public static final int SECTION_SING = 10;  //视唱
    public static final int SECTION_HEAR = 11;  //听音
    public static final int SECTION_HARMONY = 13;    // 和声创作
    public static final int SECTION_PIC = 7;
    public static final int SECTION_QUESTION = 6;
    public static final int SECTION_GAME = 5;
    public static final int SECTION_AUDITION = 12;

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores any callback
     * carrying a different code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x1000;

    /**
     * Intent extra keys written by start() and read back by initRoomData. The section bean and the
     * unit id travel under the literal keys "bean" and "unit_id" instead of constants, so both
     * sides must change together if those keys change.
     */
    public static final String ROOM_ID_KEY = "room_id";                     // 房间ID
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_NAME_KEY = "user_name";
    public static final String USER_AVATAR_KEY = "user_avatar";
    public static final String OPEN_CAMERA_KEY = "open_camera";
    public static final String OPEN_AUDIO_KEY = "open_audio";
    public static final String AUDIO_QUALITY_KEY = "audio_quality";
    public static final String VIDEO_QUALITY_KEY = "video_quality";
    public static final String IS_CREATE_ROOM_KEY = "is_create_room";
    public static final String USER_ROOM_ID_KEY = "user_room_id";
    public static final String GROUP_ID_KEY = "group_id";                 // 群ID
    public static final String CLASS_ID_KEY = "class_id";
    public static final String COURSE_ID_KEY = "course_id";
    public static final String SECTION_INFO_KEY = "section_info";

    /**
     * paletteView is the student's own full-screen whiteboard and exists only while roomEntered is
     * true; boardView is the drawing layer that loadPicture lays over a picture section.
     * stickerScrollView and stickerContainer hold that picture and are rebuilt every time a
     * picture loads.
     */
    PaletteView paletteView;
    PaletteView boardView;
    StickerViewScrollView2 stickerScrollView;
    FrameLayout stickerContainer;
    private int userRoomId;
    private String roomId;   // 房间id
    private String groupId;   // 群id
    private int classId;
    private int courseId;
    private String userId;   // 用户id
    private String userName;
    private String userAvatar;   // 用户头像
    private boolean isRoomCreator;
    private boolean openCamera;
    /**
     * Current draw or erase mode chosen by the student for boardView and paletteView. The replay
     * methods switch a view's mode point by point while drawing teacher strokes, then restore
     * these values so the student's own tool choice survives.
     */
    private PaletteView.DrawMode boardDrawMode;
    private PaletteView.DrawMode whiteBoardDrawMode;
    /**
     * Last vertical scroll offset of the picture section, kept up to date by the scroll listener
     * in loadPicture and handed to boardView by showBoard.
     */
    private int boardScrollY;
    /**
     * QR image cached after the first successful download, so later taps reopen it without any
     * network request; qrDialog is likewise created once and then only re-shown.
     */
    private Bitmap qrBitmap;
    private Dialog qrDialog;
    /**
     * sectionType and sectionId are written twice per section change: first by enterSection from
     * the teacher's message, before the info request returns, then by loadSection from the fetched
     * info. unitId comes only from the intent.
     */
    private int sectionType;
    private int sectionId;
    private int unitId;

    private boolean micEnabled;
    private int audioQuality;
    private int videoQuality;
    private RoomManager roomManager;
    private List<MemberInfo> memberInfos;
    private Map<String, MemberInfo> memberInfoMap;
    private boolean screenCapturing;
    /**
     * Counts granted results within a single permission callback and is reset to zero at the end
     * of each one.
     */
    private int permissionGrantedCount = 0;
    private OtherMemberListAdapter memberAdapter;
    private List<StudentsOfTeacherEntity.StudentListBean> studentList;
    /**
     * Created lazily by whichever of sendMessage, sendToServer or onReceiveRoomCustomMsg runs
     * first, then reused by all three.
     */
    private Gson gson;

    // 是否显示学生自己的白板
    private boolean roomEntered;
    private boolean whiteBoardLoaded;
    /**
     * User id of the teacher, set to groupId by startTeacherVideo. It is the sender filter for
     * incoming custom messages and the receiver of every result message; while it is null, equals
     * never matches and every incoming custom message is dropped.
     */
    private String teacherId;
    /**
     * Factors from local screen pixels to the shared 1024 by 768 stroke space, each rounded to two
     * decimals. Zero means not yet computed; the first call of drawLinesFromTeacher or addDrawLine
     * fills both, and they are never recomputed afterwards.
     */
    private float scaleX;
    private float scaleY;

    /**
     * Boundary points of a teacher stroke that arrives split over several batches.
     * drawOnWhiteBoard and drawOnBoard share this list and lineTag, so both rely on batches of one
     * stroke arriving in order on the same surface.
     */
    private List<DrawLineEntity> pendingPoints = new ArrayList<>();
    /**
     * Tag of the teacher stroke being replayed; while it is empty the replay methods return before
     * drawing any point.
     */
    private String lineTag;
    /**
     * Local points are sent once this many have been buffered in drawLines, or at once when a
     * stroke-end point arrives.
     */
    private int batchSize = 5;
    /**
     * Outgoing stroke buffer, filled by addDrawLine and emptied by sendDrawLines right after each
     * send.
     */
    List<DrawLineEntity> drawLines = new ArrayList<>();
    /**
     * Selection state of the pen and eraser buttons. A user tap on one tool cancels the other, so
     * taps keep at most one of them true, and resetDrawTools clears both.
     */
    private boolean huabiSelected = false;
    private boolean xiangpiSelected = false;

    /**
     * The base class takes its presenter from here; every ((RoomPresenter) presenter) cast in this
     * activity depends on newPresenter returning a RoomPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ykt_room_student);
        ButterKnife.bind(this);
    }

    /**
     * 开始课程
     *
     * @param context
     * @param isCreateRoom 是否创建房间
     * @param roomId       房间ID
     * @param userId       用户ID
     * @param userName     用户姓名
     * @param userAvatar   用户头像
     * @param openCamera   是否打开摄像头
     * @param openAudio    是否打开麦克风
     * @param audioQuality 音频质量
     * @param videoQuality 视频质量
     */
    public static void start(
            Context context,
            boolean isCreateRoom,
            String roomId,
            String userId,
            String userName,
            String userAvatar,
            boolean openCamera,
            boolean openAudio,
            int audioQuality,
            int videoQuality,
            int userRoomId,
            String groupId,
            int classId,
            int courseId,
            TeacherRoomInfo.SectionInfoBean bean,
            int unitId
    ) {
        // Packs every argument into the intent under the keys initRoomData reads. The section bean
        // goes in as a Parcelable extra because initRoomData reads it back with
        // getParcelableExtra.
        Intent intent = new Intent(context, YKTRoomStudentActivity.class);
        intent.putExtra(ROOM_ID_KEY, roomId);
        intent.putExtra(USER_ID_KEY, userId);
        intent.putExtra(USER_NAME_KEY, userName);
        intent.putExtra(USER_AVATAR_KEY, userAvatar);
        intent.putExtra(OPEN_CAMERA_KEY, openCamera);
        intent.putExtra(OPEN_AUDIO_KEY, openAudio);
        intent.putExtra(AUDIO_QUALITY_KEY, audioQuality);
        intent.putExtra(VIDEO_QUALITY_KEY, videoQuality);
        intent.putExtra(IS_CREATE_ROOM_KEY, isCreateRoom);
        intent.putExtra(USER_ROOM_ID_KEY, userRoomId);
        intent.putExtra(GROUP_ID_KEY, groupId);
        intent.putExtra(CLASS_ID_KEY, classId);
        intent.putExtra(COURSE_ID_KEY, courseId);
        intent.putExtra("bean", bean);
        intent.putExtra("unit_id", unitId);

        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initRoomData must run first because startRoom uses roomManager and the intent values.
        // When permissions are still missing, startRoom is not called here and only runs from
        // onRequestPermissionsResult once every request is granted.
        initRoomData();

        if (checkPermissions()) {
            startRoom();
        }
    }

    private void initRoomData() {
        // The room manager and the member collections are set up before any intent value is read;
        // memberInfoMap and memberInfos start empty.
        roomManager = RoomManager.getInstance(this);
        memberInfoMap = new HashMap<>();
        memberInfos = new ArrayList<>();
        Intent intent = getIntent();
        roomId = intent.getStringExtra(ROOM_ID_KEY);
        groupId = intent.getStringExtra(GROUP_ID_KEY);
        userId = intent.getStringExtra(USER_ID_KEY);
        userName = intent.getStringExtra(USER_NAME_KEY);
        userAvatar = intent.getStringExtra(USER_AVATAR_KEY);
        // Defaults when the caller left an extra out: camera and microphone on, audio quality 2,
        // video quality 0, not the room creator, and userRoomId, classId, courseId and unitId all
        // 0.
        openCamera = intent.getBooleanExtra(OPEN_CAMERA_KEY, true);
        micEnabled = intent.getBooleanExtra(OPEN_AUDIO_KEY, true);
        audioQuality = intent.getIntExtra(AUDIO_QUALITY_KEY, 2);
        videoQuality = intent.getIntExtra(VIDEO_QUALITY_KEY, 0);
        isRoomCreator = intent.getBooleanExtra(IS_CREATE_ROOM_KEY, false);
        userRoomId = intent.getIntExtra(USER_ROOM_ID_KEY, 0);
        // Null when no bean was passed. createOrJoinRoom and addDrawLine call getSection_type on
        // it without a null check, so callers of start need to pass a bean.
        sectionInfo = intent.getParcelableExtra("bean");
        classId = intent.getIntExtra(CLASS_ID_KEY, 0);
        courseId = intent.getIntExtra(COURSE_ID_KEY, 0);
        unitId = intent.getIntExtra("unit_id", 0);

        // 更新自己的信息
        MemberInfo selfInfo = new MemberInfo();
        selfInfo.setAudioEvaluation(AppConfig.getInstance().isAudioEvaluationEnabled());
        selfInfo.setAudioAvailable(micEnabled);
        selfInfo.setVideoAvailable(openCamera);
        selfInfo.setUserId(userId);
        selfInfo.setUserName(userName);
        selfInfo.setUserAvatar(userAvatar);
        selfInfo.setSelf(true);
        selfInfo.setRole(isRoomCreator ? RoomDefs.RoomRole.MASTER : RoomDefs.RoomRole.ANCHOR); // 角色设置
        // Registers the display name and avatar with the room manager before the room is created
        // or joined; the third argument is passed as null.
        roomManager.setSelfProfile(userName, userAvatar, null);

        // tvSelfName is a ButterKnife-bound view, so this line relies on initView having already
        // bound the layout.
        tvSelfName.setText(userName);
    }

    /**
     * 检测权限
     */
    private boolean checkPermissions() {
        // Runtime permissions only exist from API 23; on earlier versions the method returns true
        // at once and the room starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // 读写权限
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // 摄像头权限
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                permissions.add(Manifest.permission.CAMERA);
            }
            // 麦克风权限
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // 存储权限
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            // Only permissions not yet granted are requested. Returning false makes initData skip
            // startRoom, which then starts from the permission callback instead.
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts the room only when every requested permission was granted. For example, with
        // three requested and two granted the count is 2 against a length of 3, so startRoom is
        // not called and the activity stays without a room.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    permissionGrantedCount++;
                }
            }
            if (permissionGrantedCount == permissions.length) {
                startRoom();
            }
            // Reset so that a later request counts its grants from zero.
            permissionGrantedCount = 0;
        }
    }

    @Override
    protected void initListener() {
        // 切换画笔粗细
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rb_1 == checkedId) {
                    penSize = 5;
                } else if (R.id.rb_2 == checkedId) {
                    penSize = 8;
                } else {
                    penSize = 16;
                }
                if (roomEntered) {
                    if (null != paletteView) {
                        paletteView.setSize(penSize);
                    }
                } else if (sectionType == SECTION_PIC) {
                    setBoardSize(penSize);
                } else {
                    currentFragment.onResult(penSize);
                }
            }
        });
    }

    protected RoomPresenter newPresenter() {
        return new RoomPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Leaves the room and reports a leave of type 2 with the userRoomId received in onResult;
        // type 1 is the value sent when entering in createOrJoinRoom.
        super.onDestroy();
        if (roomManager != null) {
            roomManager.leaveRoom(null);
        }
        ((RoomPresenter) presenter).saveStudentRoom(2, UserManager.getInstance().getMobile(), classId, courseId, roomId, userRoomId);
    }

    private void startRoom() {
        // Audio evaluation is switched off and the in-room flag set before joining.
        AppConfig.getInstance().setAudioEvaluationEnabled(false);
        AppConfig.getInstance().setInRoom(true);
        // 房间事件回调
        roomManager.setListener((RoomEventListener) this);
        // The listener is registered on the line above before this call, so callbacks raised while
        // joining reach this activity. The audio and camera setup below runs right after this
        // call, independent of its callback result.
        createOrJoinRoom();
        roomManager.setAudioQuality(audioQuality);
        if (micEnabled) {
            roomManager.startLocalAudio(audioQuality);
        } else {
            roomManager.stopLocalAudio();
        }
        if (openCamera) {
            // The local preview only starts when the intent asked for the camera; cameraPreviewOn
            // is passed unchanged and nothing in the activity modifies it.
            roomManager.startCameraPreview(cameraPreviewOn, mLocalPreviewView);
        }
        roomManager.setSpeaker(speakerOn);
        roomManager.enableAudioEvaluation(AppConfig.getInstance().isAudioEvaluationEnabled());
    }

    @Override
    public void onRemoteUserExitSpeechState(String s) {

    }

    @Override
    public void onReceiveSpeechInvitation(String s) {
        Logger.info("YKTRoomStudent", "onReceiveSpeechInvitation");
    }

    @Override
    public void onReceiveInvitationCancelled(String s) {
        Logger.info("YKTRoomStudent", "onReceiveInvitationCancelled");
    }

    @Override
    public void onReceiveSpeechApplication(String id) {
        Logger.info("YKTRoomStudent", "onReceiveSpeechApplication");
    }

    @Override
    public void onSpeechApplicationCancelled(String id) {
        Logger.info("YKTRoomStudent", "onSpeechApplicationCancelled");
    }

    @Override
    public void onSpeechApplicationForbidden(boolean z) {
        Logger.info("YKTRoomStudent", "onSpeechApplicationForbidden");
    }

    @Override
    public void onOrderedToExitSpeechState(String s) {
        Logger.info("YKTRoomStudent", "onOrderedToExitSpeechState");
    }

    @Override
    public void onCallingRollStarted(String id) {
        Logger.info("YKTRoomStudent", "onCallingRollStarted");
    }

    @Override
    public void onCallingRollStopped(String id) {
        Logger.info("YKTRoomStudent", "onCallingRollStopped");
    }

    @Override
    public void onMemberReplyCallingRoll(String s) {
        Logger.info("YKTRoomStudent", "onMemberReplyCallingRoll");
    }

    @Override
    public void onChatRoomMuted(boolean z) {
        Logger.info("YKTRoomStudent", "onChatRoomMuted");
    }

    @Override
    public void onMicrophoneMuted(boolean mute) {
        // A remote mute only records the state and swaps the icon, while an unmute restarts local
        // audio at the stored quality; either way micEnabled ends matching the icon that handleMKF
        // reads on the next tap.
        Logger.info("YKTRoomStudent", "onMicrophoneMuted");
        Log.d(tag, "onMicrophoneMuted muted " + mute);
        if (mute) {
            showToast("您已被关闭麦克风");
            micEnabled = false;
            imgMKF.setImageResource(R.mipmap.ic_close_maikefeng);
        } else {
            roomManager.startLocalAudio(audioQuality);
            micEnabled = true;
            imgMKF.setImageResource(R.mipmap.ic_maikefeng_member);
        }
    }

    @Override
    public void onCameraMuted(boolean b) {
        Logger.info("YKTRoomStudent", "onCameraMuted");
    }

    @Override
    public void onReceiveKickedOff(String s) {
        Logger.info("YKTRoomStudent", "onReceiveKickedOff");
    }

    @Override
    public void onDestroyRoom() {
    }

    @Override
    public void onScreenCaptureStarted() {
        // While screenCapturing is true, updateQosParams returns without changing anything.
        screenCapturing = true;
        Logger.info("YKTRoomStudent", "onScreenCaptureStarted");
    }

    @Override
    public void onScreenCaptureStopped(int i) {
        Logger.info("YKTRoomStudent", "onScreenCaptureStopped");
        // The flag is cleared before updateQosParams, which would otherwise skip, and the camera
        // settings are applied before the preview restarts.
        screenCapturing = false;
        updateQosParams();
        if (openCamera) {
            roomManager.startCameraPreview(cameraPreviewOn, mLocalPreviewView);
        }
    }

    @OnClick(R.id.img_mkf)
    public void handleMKF(View view) {
        // The icon is picked from the state before the toggle: an enabled microphone gets the
        // closed icon because it is about to be turned off. micEnabled flips only at the end so
        // both the icon and the branch read the old value.
        imgMKF.setImageResource(micEnabled ? R.mipmap.ic_close_maikefeng : R.mipmap.ic_maikefeng_member);
        if (!micEnabled) {
            roomManager.startLocalAudio(audioQuality);
        } else {
            roomManager.stopLocalAudio();
        }
        micEnabled = !micEnabled;
    }

    @OnClick(R.id.img_qr)
    public void getVXToken(View view) {
        // A cached QR bitmap short-circuits both network requests and just shows the dialog.
        if (null != qrBitmap) {
            showQrDialog();
            return;
        }
        // The loading dialog is created once and reused; it is dismissed on every failure path
        // below and by messageHandler when the image request ends.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialogs.createLoadingDialog(context);
        }
        LoadingDialogs.showDialog(loadingDialog);
        // A new Retrofit instance is built on each tap, using the base URL stored in preferences
        // or the default constant when none is stored.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PrefsHelper.getString(Constants.CACHE_KEY_WEIXIN_API_URL, Constants.WEIXIN_API_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // First of two steps: fetch an access token with the client_credential grant; on success
        // generateQrCode uses the token to request the image.
        retrofit.create(ApiService.class)
                .getAccessToken("client_credential", "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET")
                .enqueue(new retrofit2.Callback<YKTVXToken>() {
                    @Override
                    public void onResponse(retrofit2.Call<YKTVXToken> call, retrofit2.Response<YKTVXToken> response) {
                        YKTVXToken token = response.body();
                        // The token is taken from the response body only when the HTTP status is
                        // successful and a body is present.
                        if (!response.isSuccessful() || null == token) {
                            LoadingDialogs.dismissDialog(loadingDialog);
                            showToast("二维码加载失败，请重试");
                            return;
                        }
                        // The loading dialog stays up here; messageHandler dismisses it when the
                        // image request finishes.
                        generateQrCode(token.access_token);
                    }

                    @Override
                    public void onFailure(retrofit2.Call<YKTVXToken> call, Throwable t) {
                        LoadingDialogs.dismissDialog(loadingDialog);
                        showToast("二维码加载失败，请重试");
                    }
                });
    }

    private void generateQrCode(String accessToken) {
        // Posts a JSON body to the wxa/getwxacodeunlimit path under the same base URL, with the
        // token as a query parameter, and decodes the response bytes into a Bitmap.
        OkHttpClient httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS).build();
        JSONObject reqObj = new JSONObject();
        try {
            // The scene string joins the user's mobile, the fixed marker _online_2 and the room
            // id, so mobile M and room R give M_online_2,R. A JSONException only leaves the field
            // out; the request is still sent with the remaining fields.
            reqObj.put("scene", UserManager.getInstance().getMobile() + "_online_2," + roomId);
            reqObj.put("page", "pages/meeting/meeting");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), reqObj.toString());
        Request request = new Request.Builder()
                .url(PrefsHelper.getString(Constants.CACHE_KEY_WEIXIN_API_URL, Constants.WEIXIN_API_URL) + "wxa/getwxacodeunlimit?access_token=" + accessToken)
                .post(requestBody)
                .build();

        // OkHttp runs these callbacks on a background thread, so the result goes through
        // messageHandler, code 100 with the bitmap or 101 on failure, and all dialog and view work
        // happens on the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(101);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only transport failures reach onFailure; a response with any HTTP status comes
                // here and its body bytes are decoded as they are.
                byte[] bytes = response.body().bytes();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Message msg = new Message();
                msg.obj = bitmap;
                msg.what = 100;
                messageHandler.sendMessage(msg);
            }
        });
    }

    @OnClick(R.id.img_member_hide)
    public void showMember(View view) {
        // Reads membersVisible before flipping it: a visible list is hidden and the toggle
        // button's right margin drops to 0, a hidden list is shown and the margin becomes dp_292,
        // moving the button left by that amount.
        imgHideMember.setImageResource(membersVisible ? R.mipmap.ic_show_member_student :
                R.mipmap.ic_hide_member_student);
        rlMember.setVisibility(membersVisible ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, membersVisible ? 0 : (int) getResources().getDimension(R.dimen.dp_292), 0);
        membersVisible = !membersVisible;
    }

    @OnClick(R.id.ll_left)
    public void hideLeft(View view) {
        // Hides the left panel and shows the small handle that showLeft uses to bring it back.
        rlLeft.setVisibility(View.GONE);
        llShow.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_show)
    public void showLeft(View view) {
        rlLeft.setVisibility(View.VISIBLE);
        llShow.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_paint)
    public void changeHuaBi(View view) {
        // true marks a user tap, which allows the toggle to cancel the eraser and to update the
        // whiteboard's start flag.
        toggleHuabi(true);
    }

    @OnClick(R.id.tv_xiangpi)
    public void useXiangPi(View view) {
        toggleXiangpi(true);
    }

    /**
     * Sends stroke data with groupId in the third argument of sendCustomMessage. The JSON is built
     * twice, once for the log and once for sending, and the callback's result code is not checked.
     */
    private void sendMessage(YKTClientMsg clientMsg) {
        if (null == gson) {
            gson = new Gson();
        }
        Logger.info("学生发送的", gson.toJson(clientMsg));
        roomManager.sendCustomMessage(gson.toJson(clientMsg), null, groupId, new RoomOperations.RoomResultCallback() {
            @Override
            public void onCallback(int code, String message) {

            }
        });
    }


    /**
     * Sends result and status messages; it differs from sendMessage only by passing groupId as the
     * second argument instead of the third and by logging the callback message.
     */
    private void sendToServer(YKTClientMsg clientMsg) {
        if (null == gson) {
            gson = new Gson();
        }
        Logger.info("mTUIRoomCore", "发送的消息=" + gson.toJson(clientMsg));
        roomManager.sendCustomMessage(gson.toJson(clientMsg), groupId, null, new RoomOperations.RoomResultCallback() {
            @Override
            public void onCallback(int code, String message) {
                Logger.info("mTUIRoomCore", message);
            }
        });
    }

    @Override
    public void onReceiveChatMessage(String senderId, String msg) {
        Logger.info("收到老师发送消息 onReceiveChatMessage", msg);
    }

    @Override
    public void onReceiveRoomCustomMsg(String senderId, String msg) {
        // Only messages from teacherId are handled. Before startTeacherVideo sets it, teacherId is
        // null and equals returns false, so everything is dropped; a null senderId would throw
        // here.
        if (!senderId.equals(teacherId)) {
            return;
        }
        Logger.info("收到老师发送消息", msg);
        if (null == gson) {
            gson = new Gson();
        }
        // Parsing is unguarded, so malformed JSON throws out of this callback, and a message
        // without header or data leads to a NullPointerException below.
        YKTClientMsg clientMsg = gson.fromJson(msg, YKTClientMsg.class);
        YKTClientMsg.Header header = clientMsg.getHeader();
        YKTClientMsg.Data data = clientMsg.getUserData();
        // Dispatches on the packet type string; unknown types fall through to default and are
        // ignored. Fragment-bound commands are dropped while no fragment is loaded.
        switch (header.packet_type) {
            case "T2S_12":
                if (null != currentFragment) {
                    currentFragment.showStudents(data.result_list);
                }
                break;
            case "T2S_10":
                if (null != currentFragment) {
                    currentFragment.onLoadStart();
                }
                break;
            case "T2S_17":  // 老师发来的画笔数据
                // Routed to the whiteboard, the picture board or the current fragment, depending
                // on roomEntered and sectionType.
                drawLinesFromTeacher(data.drawData);
                break;
            case "T2S_18":   // 老师清除画笔
                handleClearCommand();
                break;
            case "T2S_4":
                // Leaves the room, reports the leave with type 2 and closes the activity;
                // onDestroy then runs its own leave and report as well.
                roomManager.leaveRoom(null);
                ((RoomPresenter) presenter).saveStudentRoom(2, UserManager.getInstance().getMobile(), classId, courseId, roomId, userRoomId);
                finish();
                break;
            case "T2S_11":
                updateMembers(data.student_list);
                break;
            case "T2S_2":   // 老师控制播放
                handlePlayControl(data);
                break;
            case "T2S_1":
                // enterSection starts the asynchronous fetch of the new section, while the pen and
                // eraser buttons are reset right away, before the section arrives.
                enterSection(data.unit_id, data.section_id, data.section_type);
                resetDrawTools();   // 切换课程重置画笔
                break;
            case "T2S_3":
                if (null != currentFragment) {
                    Logger.info("teacherLetDownloadBOO", "shoudao");
                    currentFragment.setKeyboard(data.keyboard);
                }
                break;
            case "T2S_7":
                if (null != currentFragment) {
                    currentFragment.setTempo(data.tempo);
                }
                break;
            case "T2S_15":
                if (null != currentFragment) {
                    currentFragment.setSegment(data.segment_start_index, data.segment_end_index);
                }
                break;
            // Like the other fragment commands, this one needs a loaded fragment.
            case "T2S_16":
                if (null != currentFragment) {
                    currentFragment.switchMode(data.mode);
                }
                break;
            case "T2S_13":
                // uvid decides whose camera fills the teacher view.
                switchTeacherVideo(data.uvid);
                break;
            case "T2S_19":
                handleWhiteboardFlag(data.flag);
                break;
            default:
                break;
        }
    }

    /**
     * Tool state is reset first so a tool selected for the old surface does not carry over. Only
     * the exact string "1" opens the whiteboard, every other value closes it, and a null flag
     * throws.
     */
    private void handleWhiteboardFlag(String flag) {
        resetDrawTools();   // 重置画笔状态
        if (flag.equals("1")) {
            openWhiteBoard();
        } else {
            closeWhiteBoard();
        }
    }

    public void switchTeacherVideo(String uvid) {
        // Clears the current view before starting another stream. A uvid without an underscore,
        // such as "u1", switches back to the teacher's own camera; one with an underscore, such as
        // "u1_2", is used whole as the user id whose camera is shown.
        teacherVideo.removeVideoView();
        if (uvid.split("_").length == 1) {
            roomManager.startRemoteView(teacherId, teacherVideo, RoomDefs.StreamType.CAMERA, new RoomOperations.RoomResultCallback() {
                @Override
                public void onCallback(int i, String s) {

                }
            });
        } else {
            roomManager.startRemoteView(uvid, teacherVideo, RoomDefs.StreamType.CAMERA, new RoomOperations.RoomResultCallback() {
                @Override
                public void onCallback(int i, String s) {

                }
            });
        }
    }

    private void enterSection(String unit, String section, String type) {
        // sectionId and sectionType change before the info request returns, so draw and clear
        // routing already follows the new type while the old fragment is still on screen.
        // Integer.valueOf throws on a non-numeric string. The loading indicator is hidden again in
        // onResult.
        showLoading();
        sectionId = Integer.valueOf(section);
        sectionType = Integer.valueOf(type);
        ((RoomPresenter) presenter).loadTeacherRoomInfo(unit, section, type);
    }

    /**
     * Flag "1" starts playback and any other value pauses it. Nothing happens until a fragment is
     * loaded.
     */
    private void handlePlayControl(YKTClientMsg.Data data) {
        if (null == currentFragment) return;
        if (data.flag.equals("1")) {
            // 开始播放
            currentFragment.start();
        } else {
            // 暂停播放
            currentFragment.pause();
        }
    }

    private void handleClearCommand() {
        // Clears the same surface drawLinesFromTeacher draws on: the own whiteboard, the picture
        // board, or the current fragment through onRefresh.
        if (roomEntered) {
            if (null == paletteView) {
                return;
            }
            paletteView.clear();
        } else {
            if (sectionType == SECTION_PIC) {
                clearBoard();
            } else {
                if (null != currentFragment) {
                    currentFragment.onRefresh();
                }
            }
        }
    }


    public void clearBoard() {
        if (null == boardView) return;
        boardView.clear();
    }

    private void drawLinesFromTeacher(List<DrawLineEntity> lines) {
        // Factors are computed once and rounded to two decimals with a Locale.US format, so the
        // text always uses a dot and Float.valueOf can parse it on any device locale. A 1920 by
        // 1200 screen gives 1024/1920 = 0.533, stored as 0.53, and 768/1200 = 0.64.
        if (scaleX == 0) {
            DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            scaleX = Float.valueOf(format.format(1024d / DensityUtils.getScreenWidth(context)));
            scaleY = Float.valueOf(format.format(768d / DensityUtils.getScreenHeight(context)));
        }
        if (roomEntered) {
            // 画在自己的白板上
            drawOnWhiteBoard(lines);
        } else {
            if (sectionType == SECTION_PIC) {
                drawOnBoard(lines);
            } else {
                if (null == currentFragment) return;
                // Score, harmony, sing and video sections divide both axes by scaleX, matching how
                // addDrawLine scales y for them; other fragments receive the separate x and y
                // factors.
                if (sectionType == SECTION_SEGMENT
                        || sectionType == SECTION_VIEW || sectionType == SECTION_HEAR
                        || sectionType == SECTION_FULL || sectionType == SECTION_SING
                        || sectionType == SECTION_HARMONY || sectionType == SECTION_VIDEO) {
                    // 单段/视奏/听音/全曲
                    currentFragment.drawLines(lines, scaleX, scaleX);
                } else {
                    currentFragment.drawLines(lines, scaleX, scaleY);
                }
            }
        }

    }

    private void drawOnWhiteBoard(List<DrawLineEntity> lines) {
        if (null == paletteView) return;
        // Expects a non-empty batch, since get(0) throws on an empty list. Point types follow one
        // rule throughout: 100 begins a stroke, 101 continues it, any other value ends it.
        DrawLineEntity first = lines.get(0);
        DrawLineEntity last = lines.get(lines.size() - 1);
        // Batches of one long stroke are stitched together: a start batch keeps its last point,
        // each middle batch adds its first and last point, and the end batch adds its first point,
        // after which the buffer is sorted by timestamp and drawn pairwise. Batches A, B and C
        // leave [A.last, B.first, B.last, C.first], giving the joining segments A.last to B.first
        // and B.last to C.first that no single batch contains.
        if (first.pointType == 100 && last.pointType == 102) {
            // 一条完整的线
            lineTag = first.tag;
        } else {
            // 缓存到待处理列表中
            if (first.pointType == 100) {
                // 开始画线
                pendingPoints.clear();
                lineTag = first.tag;
                pendingPoints.add(last);
            } else {
                if (first.pointType == 101
                        && last.pointType == 101) {
                    pendingPoints.add(first);
                    pendingPoints.add(last);
                } else {
                    pendingPoints.add(first);
                    Collections.sort(pendingPoints, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTimestamp((DrawLineEntity) o1, (DrawLineEntity) o2);
                        }

                        public int compareByTimestamp(DrawLineEntity point1, DrawLineEntity point2) {
                            double timestamp1 = point1.timestamp;
                            double timestamp2 = point2.timestamp;
                            return (int) (timestamp1 - timestamp2);
                        }
                    });
                    // 绘制线
                    for (int i = 0; i < pendingPoints.size(); i += 2) {
                        DrawLineEntity start = pendingPoints.get(i);
                        DrawLineEntity end = pendingPoints.get(i + 1);
                        paletteView.setSize(start.brush.width);
                        paletteView.touchMove(start.x / scaleX, start.y / scaleX, true);
                        paletteView.touchMove(end.x / scaleX, end.y / scaleX, false);
                    }
                    pendingPoints.clear();
                }
            }
        }
        // Nothing is replayed until a stroke start has set lineTag.
        if (TextUtils.isEmpty(lineTag)) {
            return;
        }
        // Replays each point with its own width; the eraser marker colour 4294967295 switches the
        // view to ERASER and any other colour to DRAW. Both coordinates are divided by scaleX, so
        // with scaleX 0.53 a point sent at (530, 265) lands at (1000, 500). Only the first move of
        // a batch passes true to touchMove.
        for (int i = 0; i < lines.size(); i++) {
            DrawLineEntity entity = lines.get(i);
            float x = entity.x / scaleX;
            float y = entity.y / scaleX;
            paletteView.setSize(entity.brush.width);
            if (entity.brush.color == 4294967295L) {
                paletteView.setMode(PaletteView.DrawMode.ERASER);
                Logger.info("收到老师发送的点", "color=" + entity.brush.color + "--" + "ERASER");
            } else {
                paletteView.setMode(PaletteView.DrawMode.DRAW);
                Logger.info("收到老师发送的点", "color=" + entity.brush.color + "--" + "DRAW");
            }
            if (entity.pointType == 100) {
                paletteView.touchDown(x, y);
            } else if (entity.pointType == 101) {
                if (i == 0) {
                    paletteView.touchMove(x, y, true);
                } else {
                    paletteView.touchMove(x, y, false);
                }
            } else {
                paletteView.touchUp();
            }
        }
        // 恢复学生自己的画笔设置
        paletteView.setSize(penSize);
        paletteView.setMode(whiteBoardDrawMode);
    }

    /**
     * Same stitching and replay as drawOnWhiteBoard, but drawn on boardView and restoring
     * boardDrawMode afterwards. There is no null check here, so it relies on loadPicture having
     * created boardView before any teacher stroke arrives.
     */
    public void drawOnBoard(List<DrawLineEntity> lines) {
        DrawLineEntity first = lines.get(0);
        DrawLineEntity last = lines.get(lines.size() - 1);
        if (first.pointType == 100 && last.pointType == 102) {
            // 一条完整的线
            lineTag = first.tag;
        } else {
            // 缓存到待处理列表中
            if (first.pointType == 100) {
                // 开始画线
                pendingPoints.clear();
                lineTag = first.tag;
                pendingPoints.add(last);
            } else {
                if (first.pointType == 101
                        && last.pointType == 101) {
                    pendingPoints.add(first);
                    pendingPoints.add(last);
                } else {
                    pendingPoints.add(first);
                    Collections.sort(pendingPoints, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTimestamp((DrawLineEntity) o1, (DrawLineEntity) o2);
                        }

                        public int compareByTimestamp(DrawLineEntity point1, DrawLineEntity point2) {
                            double timestamp1 = point1.timestamp;
                            double timestamp2 = point2.timestamp;
                            return (int) (timestamp1 - timestamp2);
                        }
                    });
                    // 绘制线
                    for (int i = 0; i < pendingPoints.size(); i += 2) {
                        DrawLineEntity firstPoint = pendingPoints.get(i);
                        DrawLineEntity lastPoint = pendingPoints.get(i + 1);
                        boardView.setSize(firstPoint.brush.width);
                        boardView.touchMove(firstPoint.x / scaleX, firstPoint.y / scaleX, true);
                        boardView.touchMove(lastPoint.x / scaleX, lastPoint.y / scaleX, false);
                    }
                    pendingPoints.clear();
                }
            }
        }
        if (TextUtils.isEmpty(lineTag)) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            DrawLineEntity entity = lines.get(i);
            float x = entity.x / scaleX;
            float y = entity.y / scaleX;
            Logger.info("收到老师发送的点", "x=" + x + "--y=" + y);
            boardView.setSize(entity.brush.width);
            if (entity.brush.color == 4294967295L) {
                boardView.setMode(PaletteView.DrawMode.ERASER);
            } else {
                boardView.setMode(PaletteView.DrawMode.DRAW);
            }
            if (entity.pointType == 100) {
                boardView.touchDown(x, y);
            } else if (entity.pointType == 101) {
                if (i == 0) {
                    boardView.touchMove(x, y, true);
                } else {
                    boardView.touchMove(x, y, false);
                }
            } else {
                boardView.touchUp();
            }
        }
        // 恢复学生自己的画笔设置
        boardView.setSize(penSize);
        boardView.setMode(boardDrawMode);
    }

    /**
     * Turns one local point into an outgoing stroke point and buffers it; called from the draw
     * listeners of every fragment, the picture board and the whiteboard.
     */
    private void addDrawLine(int type, float x, float y, String tag, long timestamp) {
        DrawLineEntity line = new DrawLineEntity();
        line.pointType = type;
        if (scaleX == 0) {
            DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
            scaleX = Float.valueOf(format.format(1024d / DensityUtils.getScreenWidth(context)));
            scaleY = Float.valueOf(format.format(768d / DensityUtils.getScreenHeight(context)));
        }
        // x always uses scaleX; y uses scaleX for the score, picture, harmony, sing and video
        // sections and scaleY otherwise. On a 1920 by 1200 screen (0.53 and 0.64) a touch at (960,
        // 600) becomes (508.8, 318.0), or (508.8, 384.0) for the other sections.
        line.x = x * scaleX;
        // The first four checks read sectionInfo and the rest read sectionType, so between
        // enterSection and the matching onResult the two can describe different sections.
        if (sectionInfo.getSection_type() == SECTION_SEGMENT
                || sectionInfo.getSection_type() == SECTION_FULL
                || sectionInfo.getSection_type() == SECTION_VIEW
                || sectionInfo.getSection_type() == SECTION_HEAR
                || sectionType == SECTION_PIC || sectionType == SECTION_HARMONY
                || sectionType == SECTION_SING
                || sectionType == SECTION_VIDEO) {
            line.y = y * scaleX;
        } else {
            line.y = y * scaleY;
        }
        line.tag = tag;
        line.timestamp = Double.valueOf(timestamp);
        // deviceWidth carries the sender's raw screen width in pixels alongside the scaled
        // coordinates.
        line.deviceWidth = DensityUtils.getScreenWidth(context);
        DrawLineEntity.BrushBean brush = new DrawLineEntity.BrushBean();
        // Eraser points carry the eraser marker colour and a fixed width of 16; pen points carry a
        // fixed colour and the current penSize.
        if (xiangpiSelected) {
            brush.color = 4294967295L;
            brush.width = 16;
        } else {
            brush.color = 16711680L;
            brush.width = penSize;
        }
        line.brush = brush;
        Logger.info("createDrawEntity", "type=" + line.pointType);
        drawLines.add(line);
        // A stroke-end point (102) flushes at once, so a finished stroke never waits for more
        // points; otherwise the buffer is flushed every batchSize points. A stroke of 12 points
        // therefore goes out as batches of 5, 5 and 2.
        if (type == 102) {
            sendDrawLines();
        } else if (drawLines.size() >= batchSize) {
            // 发送画笔数据
            sendDrawLines();
        }
    }

    /**
     * Returns both tool buttons to their unselected look and clears their flags, without calling
     * hideBoard or onShow and without touching the whiteboard's start flag as the toggles do.
     */
    private void resetDrawTools() {
        if (huabiSelected) {
            rg.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.mipmap.huabi);
            tvHuaBi.setTextColor(Color.parseColor("#ffffff"));
            tvHuaBi.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            huabiSelected = false;
        }
        if (xiangpiSelected) {
            Drawable drawable = getResources().getDrawable(R.mipmap.xiangpi);
            tvXiangPi.setTextColor(Color.parseColor("#ffffff"));
            tvXiangPi.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            xiangpiSelected = !xiangpiSelected;
        }
    }

    /**
     * Deselecting hides the size picker and either hides the picture board or calls onShow on the
     * fragment. Selecting shows the picker, cancels the eraser on a user tap, schedules message 1
     * to hide the picker after 3 seconds, and enables the pen on the active surface.
     */
    private void toggleHuabi(boolean manually) {
        Drawable drawable;
        if (huabiSelected) {
            rg.setVisibility(View.GONE);
            drawable = getResources().getDrawable(R.mipmap.huabi);
            tvHuaBi.setTextColor(Color.parseColor("#ffffff"));
            if (sectionType == SECTION_PIC) {
                hideBoard();
            } else if (null != currentFragment) {
                currentFragment.onShow();
            }
        } else {
            rg.setVisibility(View.VISIBLE);
            drawable = getResources().getDrawable(R.mipmap.huabi_choose);
            tvHuaBi.setTextColor(Color.parseColor("#FFAC5E"));
            // Passing false stops toggleXiangpi from toggling the pen back off again.
            if (manually && xiangpiSelected) {
                toggleXiangpi(false);   // 取消橡皮的使用
            }
            messageHandler.sendEmptyMessageDelayed(1, 3000);
            startHuabi();
        }
        tvHuaBi.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // The flag flips after the branches so each branch reads the previous state.
        huabiSelected = !huabiSelected;
        // Only a user tap changes the whiteboard's start flag; the nested call from toggleXiangpi
        // leaves it for the outer call, which runs last and sets it for the eraser.
        if (manually && null != paletteView) {
            paletteView.setStart(huabiSelected);
        }
    }

    /**
     * Routes the pen to the same surface that receives drawing events: the own whiteboard, the
     * picture board with penColor and penSize, or the fragment through onMessageResult.
     */
    private void startHuabi() {
        if (roomEntered) {
            // 使用自己白板上的画笔
            if (null != paletteView) {
                paletteView.setStart(true);
                paletteView.setSize(penSize);
                whiteBoardDrawMode = PaletteView.DrawMode.DRAW;
                paletteView.setMode(PaletteView.DrawMode.DRAW);
            }
        } else {
            // 使用老师白板上的画笔
            if (sectionType == SECTION_PIC) {
                showBoard(penColor, penSize);
            } else if (null != currentFragment) {
                currentFragment.onMessageResult(penColor, penSize);
            }
        }
    }

    /**
     * Enables drawing in DRAW mode, gives boardView the last scroll offset and hands it to the
     * scroll view with setMyHuaBiView; hideBoard undoes the start flag and the hand-off. Both need
     * boardView, so a picture must have loaded.
     */
    public void showBoard(String color, int bSize) {
        boardView.setStart(true);
        boardView.setSize(bSize);
        boardDrawMode = PaletteView.DrawMode.DRAW;
        boardView.setMode(boardDrawMode);
        boardView.setMoveDistance(boardScrollY);
        stickerScrollView.setMyHuaBiView(boardView);
    }

    public void setBoardSize(int bSize) {
        if (null == boardView) return;
        boardView.setSize(bSize);
    }

    public void hideBoard() {
        boardView.setStart(false);
        stickerScrollView.setMyHuaBiView(null);
    }

    /**
     * Same hand-off as showBoard but in ERASER mode; width and scroll offset are left as they
     * were.
     */
    public void showEraser() {
        boardView.setStart(true);
        boardDrawMode = PaletteView.DrawMode.ERASER;
        boardView.setMode(boardDrawMode);
        stickerScrollView.setMyHuaBiView(boardView);
    }

    /**
     * Mirror of toggleHuabi for the eraser, without the size picker and its hide timer; it cancels
     * the pen on a user tap.
     */
    private void toggleXiangpi(boolean manually) {
        Drawable drawable;
        if (xiangpiSelected) {
            drawable = getResources().getDrawable(R.mipmap.xiangpi);
            tvXiangPi.setTextColor(Color.parseColor("#ffffff"));
            if (sectionType == SECTION_PIC) {
                hideBoard();
            } else if (null != currentFragment) {
                currentFragment.onShow();
            }
        } else {
            drawable = getResources().getDrawable(R.mipmap.xiangpi_choose);
            tvXiangPi.setTextColor(Color.parseColor("#FFAC5E"));
            if (manually && huabiSelected) {
                toggleHuabi(false);   // 取消使用画笔
            }
            startXiangpi();
        }
        tvXiangPi.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        xiangpiSelected = !xiangpiSelected;
        if (manually && null != paletteView) {
            paletteView.setStart(xiangpiSelected);
        }
    }

    /**
     * On a whiteboard the eraser only switches mode; on a non-picture section the fragment is told
     * through onHide.
     */
    private void startXiangpi() {
        if (roomEntered) {
            // 使用自己白板上的橡皮
            if (null != paletteView) {
                paletteView.setStart(true);
                whiteBoardDrawMode = PaletteView.DrawMode.ERASER;
                paletteView.setMode(PaletteView.DrawMode.ERASER);
            }
        } else {
            // 使用老师白板上的橡皮
            if (sectionType == SECTION_PIC) {
                showEraser();
            } else if (null != currentFragment) {
                currentFragment.onHide();
            }
        }
    }

    /**
     * Wraps the buffered points with the current unit, section and type ids and sends them through
     * sendMessage. The list is cleared only after sendMessage has serialised it to JSON, so the
     * sent message still holds the points.
     */
    private void sendDrawLines() {
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "画板数据同步";
        header.packet_type = YKTClientMsg.huabi_info;
        header.sender = userId;
        data.unit_id = unitId + "";
        data.section_id = sectionId + "";
        data.section_type = sectionType + "";
        data.section_id_online = sectionId + "";
        data.deviceWidth = DensityUtils.getScreenWidth(context);
        data.drawData = drawLines;
        sendMessage(msg);
        drawLines.clear();
    }

    /**
     * Removes the first entry whose mobile matches the logged-in user so the student is not
     * listed; break leaves the for-each loop right after the removal, before its iterator advances
     * over the modified list. The caller's list is changed in place.
     */
    public void updateMembers(List<StudentsOfTeacherEntity.StudentListBean> list) {
        for (StudentsOfTeacherEntity.StudentListBean listBean : list) {
            if (listBean.getMobile().equals(UserManager.getInstance().getMobile())) {
                list.remove(listBean);
                break;
            }
        }
        // The first call builds the adapter and attaches it through setupRecyclerView; later calls
        // only replace the adapter's data.
        if (null == memberAdapter) {
            BaseQuickAdapter adapter = createMemberAdapter(list);
            setupRecyclerView(rl, adapter, null);
        } else {
            memberAdapter.getData().clear();
            memberAdapter.setList((Collection) list);
            memberAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createMemberAdapter(List<StudentsOfTeacherEntity.StudentListBean> list) {
        return memberAdapter = new OtherMemberListAdapter(list, this);
    }

    /**
     * True only when the room owner reported by roomManager has this user's id; false when no
     * owner is known.
     */
    private boolean isTeacherSelf() {
        RoomDefs.RoomMemberInfo info = roomManager.getRoomOwner();
        if (info == null)
            return false;
        return userId.equals(info.userId);
    }

    /**
     * Skipped while the screen is being captured; otherwise applies fixed camera settings:
     * preference 2, resolution constant 108, 15 fps and bitrate 550.
     */
    private void updateQosParams() {
        if (screenCapturing) {
            return;
        }
        TRTCCloudDef.TRTCNetworkQosParam param = new TRTCCloudDef.TRTCNetworkQosParam();
        param.preference = 2;
        roomManager.setVideoQosParam(param);
        roomManager.setVideoResolution(108);
        roomManager.setVideoFps(15);
        roomManager.setVideoBitrate(550);
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, List<TRTCCloudDef.TRTCQuality> remoteQualityList) {
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
    }

    @Override
    public void onResult(boolean success, String msg, StudentUserRoom room) {
        // Stores the id returned for the enter report; leave reports send it back, so until this
        // succeeds they send the intent's value, 0 by default.
        if (success) {
            userRoomId = room.getUser_room_id();
        } else {
            Logger.error(tag, "onEnterOrExitSuccess=" + msg);
        }
    }

    @Override
    public void onResult(boolean success, String msg, TeacherRoomInfo response) {
        // Answer to loadTeacherRoomInfo: hides the indicator shown by enterSection and builds the
        // section from the fetched info; on failure only a toast is shown.
        hideLoading();
        if (success) {
            sectionInfo = response.getSection_info();
            loadSection();
        } else {
            showToast(msg);
        }
    }

    private void loadSection() {
        // Returns without changes when no section info is present, for example when the intent
        // carried no bean.
        if (sectionInfo == null) {
            return;
        }
        // The old fragment is released and any own whiteboard closed before switching; the loaders
        // then remove the old fragment inside their own transaction.
        if (null != currentFragment) {
            currentFragment.release();
        }
        if (roomEntered) {
            closeWhiteBoard();
        }
        // Type and id are re-read from the fetched info, overriding what enterSection parsed from
        // the teacher's message.
        sectionType = sectionInfo.getSection_type();
        sectionId = sectionInfo.getSection_id();
        if (sectionType == SECTION_VIDEO) {
            loadVideoTeach();
        } else if (sectionType == SECTION_AUDIO) {
            loadAudioTeach();
        } else if (sectionType == SECTION_PIC) {
            loadPicTeach();
            setBoardSize(penSize);
        } else if (sectionType == SECTION_FULL || sectionType == SECTION_VIEW
                || sectionType == SECTION_HEAR || sectionType == SECTION_SING
                || sectionType == SECTION_HARMONY || sectionType == SECTION_AUDITION) {
            loadTanZou();
        } else if (sectionType == SECTION_SEGMENT) {
            loadTanZouMoZou();
        } else if (sectionType == SECTION_QUESTION) {
            loadQuestion();
        } else if (sectionType == SECTION_GAME) {
            // Game type 0 gets the BKP game fragment; every other value gets the balloon game
            // fragment.
            if (sectionInfo.getGame().getType() == 0) {
                loadBkpGame();
            } else {
                loadBalloonGame();
            }
        }
        // Pushes the current pen width to the fragment; a picture section received its width
        // through setBoardSize above.
        if (null != currentFragment) {
            currentFragment.onResult(penSize);
        }
    }

    /**
     * Swaps fragments in one transaction: remove the old one, add the new one to frameLayout.
     * commitAllowingStateLoss lets the swap run even after the activity state was saved, though
     * the swap is then not kept in that saved state. Callbacks are bound right after, on the new
     * instance.
     */
    private void loadBalloonGame() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        TeacherRoomInfo.SectionInfoBean.GameBKPBean gameBean = sectionInfo.getGame();
        currentFragment = YKTBalloonGameFragment.newInstance(unitId, courseId,
                classId, sectionId, gameBean.getLevel_id());
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        bindBalloonCallbacks();
    }

    /**
     * Forwards the game's score to sendGameResult and its strokes to addDrawLine; the cast assumes
     * currentFragment was just set to a balloon game fragment.
     */
    private void bindBalloonCallbacks() {
        YKTBalloonGameFragment fragment = (YKTBalloonGameFragment) currentFragment;
        fragment.setResultListener(new YKTBalloonGameFragment.ResultListener() {
            @Override
            public void onResult(int starNum, int coinNum, int rightNum, int point, int gameType, int totalScore) {
                sendGameResult(starNum, coinNum, rightNum, point, gameType, totalScore);
            }
        });
        fragment.setDrawListener(new YKTBalloonGameFragment.BalloonDrawListener() {
            @Override
            public void onDraw(int type, float x, float y, String tag, long timestamp) {
                addDrawLine(type, x, y, tag, timestamp);
            }
        });
    }

    /**
     * Same fragment swap as loadBalloonGame; this game also receives the background music path
     * from the game info.
     */
    private void loadBkpGame() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        TeacherRoomInfo.SectionInfoBean.GameBKPBean gameBean = sectionInfo.getGame();
        currentFragment = YKTBKPGameFragment.newInstance(unitId, courseId, classId,
                sectionId, gameBean.getLevel_id(), gameBean.getBgm_path());
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        bindBkpCallbacks();
    }

    /**
     * Same forwarding as bindBalloonCallbacks, for the BKP game fragment.
     */
    private void bindBkpCallbacks() {
        YKTBKPGameFragment fragment = (YKTBKPGameFragment) currentFragment;
        fragment.setResultListener(new YKTBKPGameFragment.ResultListener() {
            @Override
            public void onResult(int starNum, int coinNum, int rightNum, int point, int gameType, int totalScore) {
                sendGameResult(starNum, coinNum, rightNum, point, gameType, totalScore);
            }
        });
        fragment.setDrawListener(new YKTBKPGameFragment.DrawListener() {
            @Override
            public void onDraw(int type, float x, float y, String tag, long timestamp) {
                addDrawLine(type, x, y, tag, timestamp);
            }
        });
    }

    /**
     * Builds the question fragment from the section's test info using the same fragment swap as
     * the other loaders; answers go to sendChoiceAnswer.
     */
    private void loadQuestion() {
        YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean bean = sectionInfo.getTest_info();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        currentFragment = YKTYLCGQuestionFragment.newInstance(bean, unitId,
                courseId, classId, sectionId);
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        bindQuestionCallbacks();
    }


    private void bindQuestionCallbacks() {
        YKTYLCGQuestionFragment fragment = (YKTYLCGQuestionFragment) currentFragment;
        fragment.setAnswerListener(new YKTYLCGQuestionFragment.AnswerListener() {
            @Override
            public void onAnswer(int isRight, String answer) {
                sendChoiceAnswer(isRight, answer);
            }
        });
        fragment.setDrawListener(new YKTYLCGQuestionFragment.DrawListener() {
            @Override
            public void onDraw(int type, float x, float y, String tag, long timestamp) {
                addDrawLine(type, x, y, tag, timestamp);
            }
        });
    }

    private void loadTanZouMoZou() {
        // Uses the segment score info. The video argument points to the decrypt_ prefixed file
        // name inside the course download folder, or is an empty string when the section has no
        // video name.
        TeacherRoomInfo.SectionInfoBean.FullScoreInfo fullScoreInfo = sectionInfo.getSegment_play();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        String videoName = FileUtils.getFileName(fullScoreInfo.getVideo_path());
        currentFragment = YKTTanZouMoZouFragment.newInstance(fullScoreInfo,
                sectionType, unitId, courseId, classId, sectionId,
                TextUtils.isEmpty(videoName) ? "" : (getDownloadDir() + "decrypt_" + videoName));
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        bindTanZouMoZouCallbacks();
    }

    private void bindTanZouMoZouCallbacks() {
        // Only results, red points, load success, strokes and play info are forwarded to the
        // teacher; the page, position, scroll, status and start or stop callbacks do nothing.
        YKTTanZouMoZouFragment fragment = (YKTTanZouMoZouFragment) currentFragment;
        fragment.setListener(new YKTTanZouMoZouFragment.TanZouMoZouListener() {
            @Override
            public void onPlayResult(GetPlayResultParams resultEntity, int coinNum, int starNum) {
                sendPlayResult(resultEntity, coinNum, starNum);
            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onRedPoint(double x, double y, int status, int page, String dType) {
                sendRedPoint(x, y, status, page, dType);
            }

            @Override
            public void onPageChanged(int page) {

            }

            @Override
            public void onPositionChanged(int position) {

            }

            @Override
            public void onPageTurned(int page) {

            }

            @Override
            public void onLoadSuccess() {
                sendLoadSuccess();
            }

            @Override
            public void onStatusChanged(String st) {

            }

            @Override
            public void onXmlLoaded(String xmlContent) {

            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onDraw(int eType, float sampleX, float sampleY, String tag, long timestamp) {
                addDrawLine(eType, sampleX, sampleY, tag, timestamp);
            }

            @Override
            public void onPlayInfo(double relativeX, double relativeY, int pageNum, int errorNum, String dynamics, double sectionDuration) {
                sendPlayInfo(relativeX, relativeY, pageNum, errorNum, dynamics, sectionDuration);
            }

            @Override
            public void onScroll(int currentX, int scrollX, boolean isLast, ScoreYanZouEntity.ScoreInfoBean.PagesBean beans) {

            }
        });
    }

    private void loadTanZou() {
        // Picks the score info matching sectionType; a type outside these branches leaves it null
        // and the fragment is created with null.
        TeacherRoomInfo.SectionInfoBean.FullScoreInfo fullScoreInfo = null;
        if (sectionType == SECTION_SEGMENT) {
            fullScoreInfo = sectionInfo.getSegment_play();
        } else if (sectionType == SECTION_FULL) {
            fullScoreInfo = sectionInfo.getFull_play();
        } else if (sectionType == SECTION_VIEW) {
            fullScoreInfo = sectionInfo.getView_play();
        } else if (sectionType == SECTION_HEAR) {
            fullScoreInfo = sectionInfo.getHear_play();
        } else if (sectionType == SECTION_SING) {
            // 视唱
            fullScoreInfo = sectionInfo.getView_sing();
        } else if (sectionType == SECTION_HARMONY) {
            // 和声创作
            fullScoreInfo = sectionInfo.getHarmony_create();
        } else if (sectionType == SECTION_AUDITION) {
            fullScoreInfo = sectionInfo.getAudition();
        }
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        currentFragment = YKTTanZouFragment.newInstance(fullScoreInfo, sectionType, unitId,
                courseId, classId, sectionId);
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        bindTanZouCallbacks();
    }

    private void bindTanZouCallbacks() {
        // Same forwarding as bindTanZouMoZouCallbacks: results, red points, load success, strokes
        // and play info reach the teacher, the other callbacks do nothing.
        YKTTanZouFragment fragment = (YKTTanZouFragment) currentFragment;
        fragment.setListener(new YKTTanZouFragment.TanZouListener() {
            @Override
            public void onPlayResult(GetPlayResultParams resultEntity, int coinNum, int starNum) {
                sendPlayResult(resultEntity, coinNum, starNum);
            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onRedPoint(double x, double y, int status, int page, String dType) {
                sendRedPoint(x, y, status, page, dType);
            }

            @Override
            public void onPageChanged(int page) {

            }

            @Override
            public void onPositionChanged(int position) {

            }

            @Override
            public void onPageTurned(int page) {

            }

            @Override
            public void onLoadSuccess() {
                sendLoadSuccess();
            }

            @Override
            public void onStatusChanged(String st) {

            }

            @Override
            public void onPlayStart() {

            }

            @Override
            public void onDraw(int eType, float sampleX, float sampleY, String tag, long timestamp) {
                addDrawLine(eType, sampleX, sampleY, tag, timestamp);
            }

            @Override
            public void onShowLine(String showLine) {

            }

            @Override
            public void onPlayInfo(double relativeX, double relativeY, int pageNum, int errorNum, String dynamics, double sectionDuration) {
                sendPlayInfo(relativeX, relativeY, pageNum, errorNum, dynamics, sectionDuration);
            }

            @Override
            public void onScroll(int currentX, int scrollX, boolean isLast, ScoreYanZouEntity.ScoreInfoBean.PagesBean beans) {

            }
        });
    }

    private void sendPlayResult(GetPlayResultParams resultEntity, int coinNum, int starNum) {
        // Result messages are addressed to teacherId and name the student by mobile, while stroke
        // batches from sendDrawLines use userId as sender.
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "学生演奏结果";
        header.packet_type = YKTClientMsg.play_result_student;
        header.sender = UserManager.getInstance().getMobile();
        header.receiver = teacherId;
        data.section_id_online = sectionId + "";
        data.section_id = sectionId + "";
        data.student_mobile = UserManager.getInstance().getMobile();
        data.coin_num = coinNum;
        data.star_num = starNum;
        data.right_num = resultEntity.right_num;
        data.point = resultEntity.point;
        sendToServer(msg);
    }

    /**
     * Tells the teacher this student finished loading the section's resources; load_result is
     * always 1 because only success callbacks call this method.
     */
    private void sendLoadSuccess() {
        Logger.info("teacherLetDownloadBOO", "sendLoadSuccessMsg");
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "学生资源加载完成";
        header.packet_type = YKTClientMsg.load_success_student;
        header.sender = UserManager.getInstance().getMobile();
        header.receiver = teacherId;
        data.unit_id = unitId + "";
        data.section_type = sectionType + "";
        data.section_id = sectionId + "";
        data.section_id_online = sectionId + "";
        data.load_result = 1;
        sendToServer(msg);
    }

    /**
     * Sends the answer and its correctness flag for the current section to the teacher.
     */
    private void sendChoiceAnswer(int isRight, String answer) {
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "乐理答题";
        header.packet_type = YKTClientMsg.yueli_answer_student;
        header.sender = UserManager.getInstance().getMobile();
        header.receiver = teacherId;
        data.section_id_online = sectionId + "";
        data.isRight = isRight;
        data.answer = answer;
        sendToServer(msg);
    }

    /**
     * Sends the star, coin, right-answer, point, game type and total score values of a finished
     * game to the teacher.
     */
    private void sendGameResult(int starNum, int coinNum, int rightNum, int point, int gameType, int totalScore) {
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "游戏结果";
        header.packet_type = YKTClientMsg.game_result_student;
        header.sender = UserManager.getInstance().getMobile();
        header.receiver = teacherId;
        data.section_id_online = sectionId + "";
        data.section_id = sectionId + "";
        data.student_mobile = UserManager.getInstance().getMobile();
        data.star_num = starNum;
        data.coin_num = coinNum;
        data.right_num = rightNum;
        data.point = point;
        data.game_type = gameType;
        data.total_score = totalScore;
        sendToServer(msg);
    }

    /**
     * Sends a score position with its status, page and dtype; the coordinates go out exactly as
     * the fragment reported them, with no rescaling.
     */
    private void sendRedPoint(double x, double y, int status, int page, String dType) {
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "学生演奏情况";
        header.packet_type = YKTClientMsg.play_red_point_student;
        header.sender = UserManager.getInstance().getMobile();
        header.receiver = teacherId;
        data.unit_id = unitId + "";
        data.section_id = sectionId + "";
        data.section_type = sectionType + "";
        data.section_id_online = sectionId + "";
        data.orgin_x = x;
        data.orgin_y = y;
        data.dtype = dType;
        data.page = page;
        data.status = status;
        sendToServer(msg);
    }

    /**
     * Like sendRedPoint, but also carries the error count reported by the fragment.
     */
    private void sendPlayInfo(double x, double y, int pageIndex, int errCount, String dType, double sectionTime) {
        YKTClientMsg msg = YKTClientMsg.getInstance();
        YKTClientMsg.Header header = msg.getHeader();
        YKTClientMsg.Data data = msg.getUserData();
        header.desc = "学生演奏信息";
        header.packet_type = YKTClientMsg.play_info_student;
        header.sender = UserManager.getInstance().getMobile();
        header.receiver = teacherId;
        data.unit_id = unitId + "";
        data.section_id = sectionId + "";
        data.section_type = sectionType + "";
        data.section_id_online = sectionId + "";
        data.orgin_x = x;
        data.orgin_y = y;
        data.page = pageIndex;
        data.dtype = dType;
        data.error_num = errCount;
        sendToServer(msg);
    }

    /**
     * Per-course folder under the app's private files directory, ending with a slash; course 7
     * gives filesDir/7/. Section files are looked up by file name inside it.
     */
    public String getDownloadDir() {
        return context.getFilesDir().getPath() + "/" + courseId + "/";
    }

    /**
     * Loads the picture by file name from the course folder; no fragment is built for a picture
     * section.
     */
    private void loadPicTeach() {
        String strPath = sectionInfo.getPic_teach().getPic_path();
        String fileName = FileUtils.getFileName(strPath);
        loadPicture(getDownloadDir() + fileName);
    }


    /**
     * Builds the audio fragment from the course folder, audio file name and picture path; strokes
     * drawn on it go to addDrawLine.
     */
    private void loadAudioTeach() {
        TeacherRoomInfo.SectionInfoBean.AudioTeachBean audioTeachBean = sectionInfo.getAudio_teach();
        String audioName = FileUtils.getFileName(audioTeachBean.getAudio_path());
        String picName = FileUtils.getFileName(audioTeachBean.getPic_path());
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        currentFragment = YKTAudioFragment.newInstance(getDownloadDir(), audioName, getDownloadDir() + picName);
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        ((YKTAudioFragment) currentFragment).setDrawListener(new YKTAudioFragment.AudioTeachListener() {
            @Override
            public void onPointDrawn(int pointType, float sampleX, float sampleY, String strokeId, long timestamp) {
                addDrawLine(pointType, sampleX, sampleY, strokeId, timestamp);
            }
        });
    }

    /**
     * Builds the video fragment from the course folder, video and poster names and the video
     * bean's extra paths; onComplete reports load success to the teacher, like onLoadSuccess of
     * the score fragments.
     */
    private void loadVideoTeach() {
        TeacherRoomInfo.SectionInfoBean.VideoTeachBean videoTeachBean = sectionInfo.getVideo_teach();
        String videoName = FileUtils.getFileName(videoTeachBean.getVideo_path());
        String posterName = FileUtils.getFileName(videoTeachBean.getPoster_path());
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != currentFragment) {
            fragmentTransaction.remove(currentFragment);
            currentFragment = null;
        }
        currentFragment = YKTVideoFragment.newInstance(getDownloadDir(), videoName, getDownloadDir() + posterName,
                videoTeachBean.getEncrypt_b00_syx_path(), videoTeachBean.getProgram_change_midi());
        fragmentTransaction.add(R.id.frameLayout, currentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        ((YKTVideoFragment) currentFragment).setDrawCallback(new YKTVideoFragment.DrawCallback() {
            @Override
            public void onDraw(int pointType, float x, float y, String strokeId, long timestamp) {
                addDrawLine(pointType, x, y, strokeId, timestamp);
            }

            @Override
            public void onComplete() {
                sendLoadSuccess();
            }
        });
    }

    private void loadPicture(String path) {
        // Glide delivers the bitmap later on the main thread, so the board views are only created
        // inside onResourceReady.
        picPageState = -1;
        Glide.with(context)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int picHeight = resource.getHeight();
                        int picWidth = resource.getWidth();
                        int screenWidth = DensityUtils.getScreenWidth((Context) context);
                        // The display height keeps the picture's aspect ratio with the scale
                        // rounded half up to two decimals. A 1920-pixel screen and a 1080 by 1620
                        // picture give 1.7778, rounded to 1.78, and 1620 times 1.78 plus 0.5
                        // truncates to 2884.
                        float scale = (float) screenWidth / picWidth;
                        BigDecimal decimal = new BigDecimal(scale);
                        double roundedScale = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        int realPicHeight = (int) (picHeight * roundedScale + 0.5);
                        stickerScrollView = new StickerViewScrollView2(context);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                        lp.width = screenWidth;
                        // Everything in frameLayout, including any fragment view, is replaced by a
                        // scroll view holding the picture and a PaletteView of the same size
                        // stacked over it.
                        mFrameLayout.removeAllViews();
                        mFrameLayout.addView(stickerScrollView, lp);

                        FrameLayout.LayoutParams helpParams = new FrameLayout.LayoutParams(-1, -1);
                        stickerContainer = new FrameLayout(context);

                        stickerScrollView.addView(stickerContainer, helpParams);
                        ImageView stickerView = new ImageView(context);
                        FrameLayout.LayoutParams stickerParams = new FrameLayout.LayoutParams(-1, -1);
                        stickerParams.width = screenWidth;
                        stickerParams.height = realPicHeight;
                        stickerView.setImageBitmap(resource);
                        stickerContainer.addView(stickerView, stickerParams);

                        FrameLayout.LayoutParams huaBiParams = new FrameLayout.LayoutParams(-1, -1);
                        huaBiParams.width = screenWidth;
                        huaBiParams.height = realPicHeight;
                        boardView = new PaletteView(context);

                        stickerContainer.addView(boardView, huaBiParams);
                        stickerScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                            @Override
                            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                                       int oldScrollY) {
                                // Kept for showBoard, which passes it to boardView when drawing
                                // starts.
                                boardScrollY = scrollY;
                            }
                        });
                        // Strokes drawn on the board go out like any other local stroke.
                        boardView.setDrawListener(new PaletteView.PaletteDrawListener() {

                            @Override
                            public void onDraw(int pointType, float sampleX, float sampleY, String strokeId,
                                               long timestamp) {
                                addDrawLine(pointType, sampleX, sampleY, strokeId, timestamp);
                            }
                        });
                    }
                });
    }

    private void closeWhiteBoard() {
        // Clearing roomEntered sends later draw, clear and pen-size events back to the picture
        // board or the fragment.
        roomEntered = false;
        if (null != paletteView) {
            mFrameLayout.removeView(paletteView);
            paletteView = null;
        }
    }

    private void openWhiteBoard() {
        Logger.info("loadWhiteBoard", "loadWhiteBoard");
        // Sets roomEntered first, then adds a full-screen white PaletteView over frameLayout's
        // content at the current pen width; strokes on it are sent through addDrawLine.
        roomEntered = true;
        paletteView = new PaletteView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.width = DensityUtils.getScreenWidth(context);
        lp.height = DensityUtils.getScreenHeight(context);
        mFrameLayout.addView(paletteView, lp);
        paletteView.setSize(penSize);
        paletteView.setBackgroundColor(Color.parseColor("#ffffff"));
        paletteView.setDrawListener(new PaletteView.PaletteDrawListener() {

            @Override
            public void onDraw(int pointType, float sampleX, float sampleY, String strokeId, long timestamp) {
                addDrawLine(pointType, sampleX, sampleY, strokeId, timestamp);
            }
        });
    }

    private void createOrJoinRoom() {
        // The creator creates the room and any failure closes the activity. Others enter with
        // groupId; on success they start the teacher view, report entering with type 1 and an id
        // of -1, then schedule the section load, and on failure they close.
        if (isRoomCreator) {
            roomManager.createRoom(roomId, RoomDefs.RoomType.FREE_SPEECH, new RoomOperations.RoomResultCallback() {

                @Override
                public void onCallback(int code, String msg) {
                    if (code == 0) {
                        showToast("房间创建成功");
                    } else {
                        showToast(msg);
                        finish();
                    }
                }
            });
        } else {
            roomManager.enterRoom(roomId, groupId, new RoomOperations.RoomResultCallback() {

                @Override
                public void onCallback(int code, String msg) {
                    if (code == 0) {
                        // Promotes this user to creator when the room reports them as its owner,
                        // which makes exitRoom destroy the room instead of leaving it.
                        if (isTeacherSelf()) {
                            // 自己是房主时，将自己的角色设为房主
                            isRoomCreator = true;
                        }
                        // 开始老师画面的播放
                        startTeacherVideo();
                        // 调用接口向服务器提交进入房间的信息
                        ((RoomPresenter) presenter).saveStudentRoom(1, UserManager.getInstance().getMobile(), classId, courseId, roomId, -1);
                        // Score-type sections fetch the section info again through message 500
                        // after 600 ms; other sections are built straight from the intent's bean
                        // through message 600 after 1000 ms.
                        if (sectionInfo.getSection_type() == SECTION_SEGMENT
                                || sectionInfo.getSection_type() == SECTION_FULL
                                || sectionInfo.getSection_type() == SECTION_VIEW
                                || sectionInfo.getSection_type() == SECTION_HEAR
                                || sectionInfo.getSection_type() == SECTION_HARMONY
                                || sectionInfo.getSection_type() == SECTION_SING) {
                            // 曲谱类题目，重新请求课程信息
                            messageHandler.sendEmptyMessageDelayed(500, 600);
                        } else {
                            messageHandler.sendEmptyMessageDelayed(600, 1000);
                        }
                    } else {
                        showToast(msg);
                        finish();
                    }
                    // Runs after both success and failure.
                    updateQosParams();
                }
            });
        }
    }

    private void startTeacherVideo() {
        // groupId is used as the teacher's id; from here on teacherId also filters incoming
        // messages and addresses result messages.
        teacherId = groupId;
        roomManager.startRemoteView(teacherId, teacherVideo, RoomDefs.StreamType.CAMERA, new RoomOperations.RoomResultCallback() {
            @Override
            public void onCallback(int i, String s) {

            }
        });
    }

    @Override
    public void onRemoteUserCameraAvailable(String userId, boolean isAvailable) {
    }

    @Override
    public void onRemoteUserAudioAvailable(String userId, boolean avilable) {
    }

    @Override
    public void onRemoteUserScreenVideoAvailable(String userId, boolean available) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onUserVoiceVolume(String userId, int volume) {
    }

    @Override
    public void onRoomMasterChanged(String previousUserId, String currentUserId) {
    }

    @Override
    public void onRemoteUserEnter(String userId) {
    }

    @Override
    public void onRemoteUserLeave(String userId) {
    }

    @Override
    public void onRemoteUserEnterSpeechState(String userId) {
    }

    @Override
    protected void initEvent() {
    }

    private void exitRoom() {
        // The creator destroys the room; everyone else leaves and reports the leave with type 2
        // and userRoomId.
        if (isRoomCreator) {
            roomManager.destroyRoom(null);
        } else {
            roomManager.leaveRoom(null);
            ((RoomPresenter) presenter).saveStudentRoom(2, UserManager.getInstance().getMobile(), classId, courseId, roomId, userRoomId);
        }
    }

    // 弹出二维码
    private void showQrDialog() {
        // The dialog is built once and reused; the bitmap is set only at creation.
        if (null != qrDialog) {
            qrDialog.show();
            return;
        }
        qrDialog = new CustomDialog(context, R.style.customDialog, R.layout.dialog_qr);
        qrDialog.show();
        qrDialog.getWindow().setGravity(Gravity.CENTER);
        ImageView imgQr = qrDialog.findViewById(R.id.img);
        imgQr.setImageBitmap(qrBitmap);
    }

    /**
     * Handler created with the current thread's looper when the activity is built, which moves
     * background results onto the main thread. Codes: 1 hides the size picker, 100 caches and
     * shows the QR bitmap, 101 reports a QR failure, 500 re-requests the current section, 600
     * builds the section from sectionInfo.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    rg.setVisibility(View.GONE);
                    break;
                case 100:
                    LoadingDialogs.dismissDialog(loadingDialog);
                    qrBitmap = (Bitmap) msg.obj;
                    showQrDialog();
                    break;
                case 101:
                    LoadingDialogs.dismissDialog(loadingDialog);
                    showToast("二维码加载失败，请重试");
                    break;
                // Passes unitId from the intent and the section from sectionInfo as strings, the
                // form enterSection expects.
                case 500:
                    // 按当前课程信息进入小节
                    enterSection(unitId + "", sectionInfo.getSection_id() + "",
                            sectionInfo.getSection_type() + "");
                    break;
                case 600:
                    loadSection();
                    break;
            }
        }
    };

    /**
     * Fragment plumbing shared by every loader: each one reassigns fragmentManager and
     * fragmentTransaction, and currentFragment is the fragment every teacher command and pen
     * change targets.
     */
    Dialog loadingDialog;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    BaseMvpFragment currentFragment;
    TeacherRoomInfo.SectionInfoBean sectionInfo;
    /**
     * Passed to startCameraPreview and setSpeaker in startRoom; nothing in the activity changes
     * them.
     */
    private boolean cameraPreviewOn = true;
    private boolean speakerOn = true;
    /**
     * Starts at -2 and is set to -1 whenever a picture load begins.
     */
    private int picPageState = -2;
    /**
     * Defaults to 5, the width of the first radio button; rg updates it and it is applied to every
     * drawing surface.
     */
    private int penSize = 5;//画笔粗细
    /**
     * Handed to showBoard and to the fragment's onMessageResult when the pen is selected.
     */
    private String penColor = "#ff0000";
    private String backgroundColor = "#ffffff";
    /**
     * Tracks whether the member list panel is shown; showMember reads it before flipping it.
     */
    boolean membersVisible = true;
    /**
     * ButterKnife fills these views in initView; mLocalPreviewView shows the local camera and
     * teacherVideo the remote stream picked by startTeacherVideo or switchTeacherVideo.
     */
    @BindView(R.id.trtc_tc_cloud_view_main)
    TXCloudVideoView mLocalPreviewView;
    @BindView(R.id.img_qr)
    ImageView imgQR;
    @BindView(R.id.tv_paint)
    TextView tvHuaBi;
    @BindView(R.id.tv_xiangpi)
    TextView tvXiangPi;
    @BindView(R.id.img_mkf)
    ImageView imgMKF;
    @BindView(R.id.img_member_hide)
    ImageView imgHideMember;
    @BindView(R.id.view_teacher)
    TXCloudVideoView teacherVideo;
    @BindView(R.id.tv_name_self)
    TextView tvSelfName;
    @BindView(R.id.ll_left)
    RelativeLayout rlLeft;
    @BindView(R.id.ll_show)
    ImageView llShow;
    @BindView(R.id.rl_member)
    RelativeLayout rlMember;
    @BindView(R.id.recyclerView)
    RecyclerView rl;
    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.rg)
    RadioGroup rg;
}
