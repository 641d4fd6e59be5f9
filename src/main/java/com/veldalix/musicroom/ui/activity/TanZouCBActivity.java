package com.veldalix.musicroom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.BeatNoteEntity;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.QPEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;
import com.veldalix.musicroom.model.YLCGYanZouResultMsg;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.ToastHelper;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int MODE_FOUR = 4;

    @BindView(R.id.tv_connect_status)
    TextView tvCollect;
    @BindView(R.id.img_lianjie)
    ImageView imgLJ;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.recyclerView)
    RecyclerView rv;
    @BindView(R.id.img_start_flag)
    ImageView imgStartFlag;
    @BindView(R.id.img_end_flag)
    ImageView imgEndFlag;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    @BindView(R.id.img_start_yanzou)
    ImageView imgYanZou;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.tv_style_bottom)
    TextView tvStyleB;
    @BindView(R.id.tv_yueqi_bottom)
    TextView tvYQB;
    @BindView(R.id.view_huyan)
    View viewHY;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_jiaojian)
    TextView tvJiaoJian;
    @BindView(R.id.tv_shangjian)
    TextView tvShangJian;
    @BindView(R.id.tv_xiajian)
    TextView tvXiaJian;
    @BindView(R.id.tv_chongxuan)
    TextView tvChongXuan;
    @BindView(R.id.tv_jiepaiqi)
    TextView tvJPQ;
    @BindView(R.id.tv_moshi)
    TextView tvModel;
    @BindView(R.id.tv_start_shifan)
    TextView tvShiTing;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;
    @BindView(R.id.tv_fenduan)
    TextView tvFD;
    @BindView(R.id.tv_tiaosu)
    TextView tvTiaoSu;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.view_square)
    View viewSquare;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    int startTick;
    int endTick;
    int tickCount;
    String measureText;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareGroups;
    int playMode;
    int playCount;
    int practiceCount;
    int targetPoint;
    String resultText;
    int totalNotes;
    int rightNotes;
    int wrongNotes;
    int missNotes;
    int extraNotes;
    int scoreValue;
    String judgeText;
    private double pageScrollOffset;
    private AnimatorSet lineAnimSet;
    private AnimatorSet ballAnimSet;
    private AnimatorSet moveAnimSet;
    private List<Animator> lineAnims;
    private List<Animator> ballMoveAnims;
    private List<Animator> ballAnimators;
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> displayLines;
    private int lineIndex;
    private double lineLength;
    private List<BeatNoteEntity> beatNotes;
    private List<BeatNoteEntity> playedBeatNotes;
    private int beatNum;
    private int beatType;
    private String ballPosition;
    private int noteCount;
    int scorePageCount;
    PowerManager.WakeLock screenWakeLock;
    ImageView imgStar1;
    ImageView imgStar2;
    ImageView imgStar3;
    ImageView imgStar4;
    ImageView imgStar5;
    Dialog loadingDialog;
    double pageHeight;
    List<ScoreYanZouEntity.ScorePicListBean> scorePicList;
    List<String> clefList;
    int pageIndex;
    String sampleName;
    String courseTitle;
    String keyboard;
    List<View> markViews;
    private boolean shangJianOff;
    private boolean xiaJianOff;
    private boolean jiaoJianOff;
    private int classId;
    private int courseId;
    private int scoreId;
    private String scoreName;
    private TanZouYuePuAdapter scoreAdapter;
    private Dialog connectingDialog;
    private TextView timeCheckText;
    private Dialog resultDialog;
    private Dialog settingDialog;
    private int lineTopOffset;
    private Gson gson;
    private double elapsedSeconds;
    private long startTimeMillis;
    private double beatDuration;
    private double extraTime;
    private int progressValue;
    private int totalDuration;
    private int currentIndex;
    private int currentIndex2;
    private double currentSpeed;
    private DJSAdapter djsAdapter;
    private List<String> beatLabels;
    private int tempo;
    private List<View> segmentViews;
    private boolean isReady;
    private int courseType;
    private int lessonId;
    private int sptrainId;
    private PopupWindow segmentPopup;
    private PopupWindow resultPopup;
    private ScoreYanZouEntity scoreEntity;
    private int lineVisibleFlag;
    private int qiuVisibleFlag;
    private int hymsEnabled;
    private int displayMode;
    private List<ImageView> starImages;
    private long lastTouchTime;
    private double lastChannel1Time;
    private double lastChannel2Time;
    private List<QPEntity> qpEntities;
    private MediaPlayer mediaPlayer;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    int measureIndex;
    int noteIndex;
    int lineCount;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> pendingPlayInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    DecimalFormat decimalFormat;
    int hitCount;
    double leftX;
    int playedCount;

    private int lineWidthDp = 5;
    private int ballSizeDp = 20;
    private int ballOffset = DensityUtils.dp2px(180.0F);
    /**
     * Default ball offset, fixed at 180dp when the activity is built.
     */
    private boolean autoScroll = false;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitMsgs = new ArrayList<>();
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> allCompareMsgs = new ArrayList<>();
    public final String noteOnEvent = "note_on";
    public final String noteOffEvent = "note_off";
    /**
     * Pitch-class names indexed 0..11, starting from C.
     */
    String[] noteNames = new String[]{"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};
    private double selLeft = 0.0;
    private double selRight = 0.0;
    private double selTop = 0.0;
    private double selBottom = 0.0;
    private double selHeight = 0.0;
    private double selWidth = 0.0;
    /**
     * -1 means no segment boundary has been chosen yet.
     */
    private int segmentStartSection = -1;
    private int endIndex = -1;
    private int segmentStartLine = -1;
    private int segmentEndLine = -1;
    /**
     * -1 means no count-in label is highlighted.
     */
    private int introIndex = -1;
    private double speedRatio = 1.0;
    private String channel0Flag = "1";
    private String channel1Flag = "1";
    private String channel2Flag = "1";
    private boolean resumeMode = false;
    private boolean isLooping = false;
    private boolean bottomBarShown = true;
    private boolean isPlaying = false;
    private boolean isReplaying = false;
    private boolean isPaused = false;
    private boolean isFinished = false;
    private boolean isConnected = false;
    private boolean metronomeOn = false;
    private boolean isDemoPlaying = false;
    private boolean hasSegment = false;
    private boolean beatNotesEnabled = false;
    private boolean beatHintsEnabled = false;
    private boolean finishAfterStop = false;
    private int practiceMode = 1;
    private int countdownSeconds = 10;
    private boolean updateChecked = false;
    private boolean awaitingQinUpdate = false;
    /**
     * Notes arriving within this many milliseconds of each other are treated as one chord.
     */
    long chordWindowMs = 200L;
    private int maxStep = 1;
    private int minStep = 2;
    private int currentStep = 0;
    private boolean canStart = true;
    private int bX = 100;
    /**
     * Tolerance fractions passed into note correction, for note-on timing and for the left and
     * right of note-off timing, plus a rate for duplicate notes.
     */
    double correctOnPercent = 0.3;
    double correctOffLeftPercent = 0.4;
    double correctOffRightPercent = 0.1;
    double correctDupRate = 0.01;
    int popupXOffset = 0;
    int missCount = 0;
    int rightCount = 0;
    int wrongCount = 0;
    /**
     * Star images used for the five result-star slots.
     */
    private int[] starResIds = {
            R.mipmap.star3_fill,
            R.mipmap.star2_fill,
            R.mipmap.star1_fill,
            R.mipmap.star2_fill,
            R.mipmap.star3_fill
    };
    private ImageView[] starViews = new ImageView[5];
    private int starIndex = 0;
    /**
     * Main-thread message loop driving the count-in, connect countdown, playback ticks and
     * deferred UI work; every case runs on the UI thread, so views may be touched directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (djsAdapter == null) {
                        return;
                    }
                    // Count-in step: advances the highlighted beat label once per beat until every
                    // label has been shown.
                    introIndex++;
                    // After the last label the strip is hidden and the index is reset to -1, so
                    // the next count-in starts again from the first label.
                    if (introIndex == beatLabels.size()) {
                        rvDJS.setVisibility(View.GONE);
                        introIndex = -1;
                        djsAdapter.setSelectedPosition(introIndex);
                    } else {
                        djsAdapter.setSelectedPosition(introIndex);
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        // Each label is held for one beat; beatDuration is in milliseconds and the
                        // 0.5 is added before the cast to long.
                        handler.sendMessageDelayed(msg2, (long) (beatDuration + 0.5));
                    }

                    break;
                case 2:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // Connect countdown, ticking once a second. It counts 10..0, and only when it
                    // goes below zero is it reset to 10 for the next attempt and the connecting
                    // dialog closed.
                    countdownSeconds--;
                    if (countdownSeconds < 0) {
                        countdownSeconds = 10;
                        connectingDialog.dismiss();
                        // The upgrade prompt is shown only when the cached update flag is false or
                        // was never stored.
                        if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                            new ToastHelper(TanZouCBActivity.this, R.layout.layout_toast_normal, "双排键未升级，请升级").show();
                        }
                        return;
                    }
                    timeCheckText.setText(countdownSeconds + "S");
                    Message message = Message.obtain();
                    message.what = 3;
                    handler.sendMessageDelayed(message, 1000);
                    break;
                case 100:
                    // Playback clock: progressValue grows by bX milliseconds per tick, e.g. bX =
                    // 100 gives ten ticks per second.
                    progressValue += bX;
                    if (decimalFormat == null) {
                        decimalFormat = new DecimalFormat("0.00");
                    }
                    // Notes are checked only during a live attempt in practice mode 1 or 2, never
                    // while replaying.
                    if (!isReplaying) {
                        if (practiceMode == 2 || practiceMode == 1) {
                            correctNotes(hitMsgs, compareMsgs, Double.valueOf(decimalFormat.format(progressValue / 1000.0)).doubleValue());
                        }
                    }

                    // The tick chain stops at totalDuration and hands over to onPlaybackTick;
                    // otherwise exactly one follow-up tick is queued, so only one chain runs at a
                    // time.
                    if (progressValue >= totalDuration) {
                        onPlaybackTick();
                    } else {
                        Message message2 = Message.obtain();
                        message2.what = 100;
                        handler.sendMessageDelayed(message2, bX);
                    }
                    break;
                case 200:
                    sendPlayParams();
                    selectPlayList(true);
                    break;
                case 300:
                    // Removes a temporary image that was posted here with the message, so the
                    // removal runs later on the UI thread.
                    ImageView img = (ImageView) msg.obj;
                    rl.removeView(img);
                    break;
                case 2000:
                    String course_id = (String) msg.obj;
                    break;
                case 3000:
                    showToast("数据保存失败");
                    break;
                case 6000:
                    drawAllMarks();
                    break;
                case 10000:
                    startPlayback();
                    break;
                case 20000:
                    // arg1 carries the number of stars to animate.
                    int starCount = msg.arg1;
                    playStarAnimation(starCount);
                    break;
            }
        }
    };
    private long lastClickTime = 0L;
    private int correctionState = -1;
    private long correctionMillis = 0L;

    @Override
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    protected ScorePresenter createPresenter() {
        return new ScorePresenter(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_yanzou);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        refreshConnectStatus();
        tvTitle.setTypeface(FontUtils.loadFont());
        // Missing int extras fall back to -1, except course_type, which falls back to 1.
        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        displayMode = getIntent().getIntExtra("score_type", -1);
        courseType = getIntent().getIntExtra("course_type", 1);
        // The user's display settings are loaded only when push registration is reported;
        // otherwise the fields keep their defaults.
        if (UserManager.getInstance().isPushRegistered()) {
            ((ScorePresenter) presenter).loadUserScoreSetting(UserManager.getInstance().getMobile());
        }
        // Forces practice mode 2, so live note correction in the tick handler is active.
        practiceMode = 2;
        playMode = getIntent().getIntExtra("playType", -1);
        scoreName = getIntent().getStringExtra("name");
        tvTitle.setText(scoreName);
        showLoading();
        sptrainId = getIntent().getIntExtra("sptrain_id", -1);
        //加载乐谱信息
        ((ScorePresenter) presenter).loadScoreDetail(scoreId, null);
        tvJPQ.setVisibility(View.VISIBLE);
        // 保持屏幕常亮
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is created here but only held between onResume and onPause, so the screen
        // stays on only while this screen is in the foreground.
        screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        // Stored correction setting; -1 means none has been saved.
        correctionState = PrefsHelper.getInt("cache_key_animator_time1", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every acquire here is paired with the release in onPause; changing one without the other
        // leaves the lock held or throws on release.
        screenWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenWakeLock.release();
    }

    @Override
    protected void initListener() {
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger release is acted on, and returning true consumes every touch on the
                // score list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Tapping while in resume mode and idle places the segment selection box;
                        // any other tap toggles the bottom bar instead.
                        if (resumeMode && !isPlaying && !isReplaying) {
                            layoutSelectionBox(event.getX(), event.getY(), null);
                            viewSquare.setVisibility(View.VISIBLE);
                            llFD.setVisibility(View.VISIBLE);
                        } else {
                            setBottomBarVisible(bottomBarShown);
                        }
                        break;

                }
                return true;
            }
        });
    }

    @OnClick({2131296512, 2131296980})
    public void finish(View v) {
        finish();
    }

    @Override
    public void onScoreDetail(boolean isSuccess, String msg, ScoreYanZouEntity scoreYanZouEntity) {
        // On success both the entity and its score_info are kept before the score is loaded; the
        // loading indicator stays up on that path.
        if (isSuccess) {
            scoreEntity = scoreYanZouEntity;
            scoreInfo = scoreYanZouEntity.getScore_info();
            loadScore();
        } else {
            hideLoading();
            showToast(msg);
        }
    }

    @Override
    public void onPlayResult(boolean isSuccess, String msg, PlayResultEntity playResultEntity, GetPlayResultParams params) {

        hideLoading();
        if (isSuccess) {
            // Mode three shows the pass/fail result dialog using the returned point; every other
            // mode shows the detailed result.
            if (playMode == MODE_THREE) {
                showResultDialog(params.point);
            } else {
                showPlayResultDialog(playResultEntity, params);
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onSegmentPlayResult(boolean isSuccess, String msg, PlayResultEntity playResultEntity, GetPlayResultParams params) {
        hideLoading();
        if (isSuccess) {
            showPlayResultDialog(playResultEntity, params);
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onQianPiInfo(boolean isSuccess, String msg, GetQianPiInfo getQianPiInfo) {
        if (isSuccess) {
            if (getQianPiInfo != null) {
                GetQianPiInfo.SignInfoBean signInfoBean = getQianPiInfo.getSign_info();
                if (signInfoBean != null) {
                    showSignInfo(signInfoBean);
                }
            }
        } else {
            Logger.error(logTag, msg);
        }
    }

    @Override
    public void onUserScoreSetting(boolean isSuccess, String msg, UserScoreSettingEntity userScoreSettingEntity) {
        if (isSuccess) {
            if (userScoreSettingEntity != null) {
                UserScoreSettingEntity.UserScoreSettingBean userScoreSettingBean = userScoreSettingEntity.getUser_score_setting();
                // Cursor, ball and eye-care flags come from the server, and the view is refreshed
                // at once.
                lineVisibleFlag = userScoreSettingBean.getShow_cursor();
                qiuVisibleFlag = userScoreSettingBean.getShow_ball();
                hymsEnabled = userScoreSettingBean.getIs_eye_care();
                updateLineVisibility();
                // Eye care is on only when the flag is exactly 1.
                if (hymsEnabled == 1) {
                    showEyeCare();
                } else {
                    hideEyeCare();
                }
            }
        } else {
            Logger.error(tag, msg);
        }
    }

    public void showEyeCare() {
        // Adds a very faint overlay: the leading 0a is the alpha byte in #AARRGGBB.
        viewHY.setBackgroundColor(Color.parseColor("#0aE8CD00"));
    }

    public void hideEyeCare() {
        // 0 is fully transparent, which removes the overlay.
        viewHY.setBackgroundColor(0);
    }

    @Override
    public void onSaveScoreSetting(boolean isSuccess, String msg, NormalResult normalResult) {
        hideLoading();
        if (isSuccess) {
            // Reapplies the locally held flags once the server confirms the save.
            updateLineVisibility();
            if (hymsEnabled == 1) {
                showEyeCare();
            } else {
                hideEyeCare();
            }
        } else {
            showToast(msg);
        }
    }

    private void showResultDialog(int point) {
        // Result dialog shown only in MODE_THREE, comparing the score against targetPoint.
        final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_yanzou_result_ylcg);
        dialog.show();
        // The dialog can be closed only through its confirm button, which is what posts the final
        // event and finishes the activity.
        dialog.setCanceledOnTouchOutside(false);//触摸外部不消失
        dialog.setCancelable(false);//后退不消失

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed dialog sizes for tablets and phones, converted from dp to pixels.
        if (DensityUtils.isTablet(context)) {
            params.width = DensityUtils.dp2px(451);
            params.height = DensityUtils.dp2px(398);
        } else {
            params.width = DensityUtils.dp2px(300);
            params.height = DensityUtils.dp2px(252);

        }
        window.setAttributes(params);

        TextView tvTargetPoint = dialog.findViewById(R.id.tv_target_point);
        TextView tvPoint = dialog.findViewById(R.id.tv_point);
        tvTargetPoint.setText(targetPoint + "");
        tvPoint.setText(point + "");
        LinearLayout llBody = dialog.findViewById(R.id.ll_body);
        YLCGYanZouResultMsg resultMsg = new YLCGYanZouResultMsg();
        // Passing needs point to be at least targetPoint, so a score equal to the target counts as
        // a pass.
        if (targetPoint > point) {
            llBody.setBackgroundResource(R.mipmap.ic_weidabiao_phone);
            resultMsg.isSuccess = false;
        } else {
            llBody.setBackgroundResource(R.mipmap.ic_yanzoudabiao_phone);
            resultMsg.isSuccess = true;
        }
        // The first event is sent with isPlay true when the dialog appears; the second, on
        // confirm, repeats the result with isPlay false just before closing.
        resultMsg.isPlay = true;
        EventBus.getDefault().post(resultMsg);
        dialog.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YLCGYanZouResultMsg resultMsg = new YLCGYanZouResultMsg();
                resultMsg.isSuccess = targetPoint > point ? false : true;
                resultMsg.isPlay = false;
                EventBus.getDefault().post(resultMsg);
                dialog.cancel();
                finish();
            }
        });
    }

}
