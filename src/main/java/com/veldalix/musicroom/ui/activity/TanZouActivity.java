package com.veldalix.musicroom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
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
import com.veldalix.musicroom.model.QPEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.ToastHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹奏页
 */
public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    private static final int MSG_NEXT_DJS = 1;
    private static final int MSG_SHOW_DJS = 2;
    private static final int MSG_COUNTDOWN = 3;
    private static final int MSG_STEP_FOUR = 4;

    @BindView(R.id.img_xunhuan)
    ImageView imgXunHuan;

    @BindView(R.id.img_lianjie)
    ImageView imgLJ;

    @BindView(R.id.img_setting)
    ImageView imgSetting;

    @BindView(R.id.ll_setting)
    LinearLayout llSetting;

    @BindView(R.id.img_start_yanzou)
    ImageView imgYanZou;

    @BindView(R.id.tv_jiaojian)
    TextView tvJiaoJian;

    @BindView(R.id.tv_jiepaiqi)
    TextView tvJPQ;

    @BindView(R.id.tv_moshi)
    TextView tvModel;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_chongxuan)
    TextView tvChongXuan;

    @BindView(R.id.tv_yueqi_bottom)
    TextView tvYQB;

    @BindView(R.id.tv_style_bottom)
    TextView tvStyleB;

    @BindView(R.id.tv_tiaosu)
    TextView tvTiaoSu;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.qiu)
    ImageView qiu;

    @BindView(R.id.recyclerView)
    RecyclerView rv;
    private TanZouYuePuAdapter yuePuAdapter;

    @BindView(R.id.nsv)
    NestedScrollView nsv;
    double lineX;

    @BindView(R.id.view_huyan)
    View viewHY;

    @BindView(R.id.tv_shangjian)
    TextView tvShangJian;

    @BindView(R.id.tv_xiajian)
    TextView tvXiaJian;

    @BindView(R.id.rl)
    RelativeLayout rootLayout;

    @BindView(R.id.line)
    View line;

    private int lineWidthDp = 5;
    private int cursorSizeDp = 20;

    private double scoreRatio;
    private double pageHeight;

    @BindView(R.id.img_start_flag)
    ImageView imgStartFlag;

    @BindView(R.id.img_end_flag)
    ImageView imgEndFlag;
    int index;
    int measureCount;
    int columnIndex;

    boolean isFinished = false;

    int lineX2;
    private int elapsedMs; // ms
    private int targetTimeMs;

    private boolean isDirty = false;

    private int sectionPage;
    private int breakPage;
    private int currentPage;

    private int barCount = 1;
    private int beatIndex2 = 0;
    private double startOffset;

    @BindView(R.id.tv_connect_status)
    TextView tvCollect;
    private boolean isDeviceReady = false;

    @BindView(R.id.view_square)
    View viewSquare;

    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;

    @BindView(R.id.tv_fenduan)
    TextView tvFD;
    private int scrollOffset = DensityUtils.dp2px(180.0F);

    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    private DJSAdapter djsAdapter;
    private int djsIndex = -1;

    @BindView(R.id.tv_start_shifan)
    TextView tvShiTing;

    private int classId;
    private int courseId, scoreId;

    List<ScoreYanZouEntity.ScorePicListBean> picList;
    int unitId;
    int homeworkId, sectionType, sectionId;
    String scoreCode;

    private String scoreName;
    ImageView imgCircle;

    int courseMode;
    private String keyboard;
    private int playMode = 1;
    String ylcgKeyboard, homeworkKeyboard;

    private int resultType;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    Dialog connectDialog;
    private Dialog countdownDialog;
    private TextView checkTimeText;
    private Dialog resultDialog;
    private Dialog exitDialog;

    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    private boolean isSegmentMode = false, compareReady = false;
    String mp3Url, pdfUrl;

    PowerManager.WakeLock wakeLock;
    ImageView imgWave;
    ImageView imgFlash;
    ImageView imgCursor;
    private boolean isFinished2 = false;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    private boolean autoScroll = true, playing = false, cursorPending = false;
    private int rvHeight, scrollY;

    @BindView(R.id.tv_number_bs)
    TextView tv_number_bs;
    @BindView(R.id.tv_start_bs)
    TextView tv_start_bs;
    @BindView(R.id.ll_bs)
    RelativeLayout llBS;
    @BindView(R.id.tv_bsms)
    TextView tvBSMS;

    private boolean hasFinished = false, hasSpeedChanged = false;

    private boolean beatSoundOn = false;
    private int beatStart;
    DecimalFormat decimalFormat;
    private boolean isConnectedFlag = false;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> fixedScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    String keyboardNames[] = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};

    public final String noteOn = "note_on";
    public final String noteOff = "note_off";

    private double squareLeft = 0.0, squareRight = 0.0;
    private AnimatorSet animatorSet;
    private List<Animator> bounceAnimators;

    List<String> clefList;
    private List<BeatNoteEntity> beatNotes, beatNotesCopy;

    ImageView imgHand;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> pendingMsgs = new ArrayList<>(),
            msgList = new ArrayList<>();
    List<View> overlayViews;
    private List<View> lineViews;
    private double pitchOffset = 0.0, pitchScale = 0.0, gainBase = 0.0, gainScale = 0.0;
    private Gson gson;
    int homeworkMode;
    private boolean isExited = false;
    private double tempoRatio = 1.0, tempoRatioInit;
    int pageCount;
    int errorCount;

    private int baseSpeed;
    private int currentTempo;
    private int originalTempo;

    private int startColumnIndex = -1, endColumnIndex = -1, startPageIndex = -1, endPageIndex = -1;
    private int beatsPerBar = 1, colsPerPage = 2, beatIndex = 0;

    int hintIndex;
    String ylcgName;

    private String channel0Enabled = "1", channel1Enabled = "1", channel2Enabled = "1";
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    private boolean canPlay = true;
    private int delayMs = 100;
    double leadTolerance = 0.3, offLeftPercent = 0.4, endTolerance = 0.1, baseScale = 0.01;
    int modeYLCG, speedYLCG;
    private int countdownSeconds = 10;

    private boolean isLocked = false;

    int styleId;
    int timbreId;

    double offsetSeconds;
    boolean isHalfSpeed;
    private boolean isPracticeMode = false;
    private boolean isLoopOn = false;
    private double beatRatio, beatDelay;
    int targetPoint;
    private List<String> beatList;

    private AnimatorSet ballAnimatorSet;
    private AnimatorSet flashAnimatorSet;
    private List<Animator> flashAnimators;
    private List<Animator> ballAnimators;
    int introStart = 0, introEnd = 0, measureIndex = 0, measureIndex2 = 0;
    int extraCount;
    int mAxis;

    private int[] starIcons = new int[]{
            R.mipmap.star3_fill,
            R.mipmap.star2_fill,
            R.mipmap.star1_fill,
            R.mipmap.star2_fill,
            R.mipmap.star3_fill
    };

    private ImageView[] starViews = new ImageView[5];
    private List<ImageView> starImages;
    private int octaveOffset = 0;
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mLines;
    private int lineHeightPx;

    private boolean isPrepared;
    private boolean isSquareShown;
    private boolean isCountingDown;
    private boolean isFirstLoad = false;
    private boolean isMetronomeOn = false;
    private boolean isScrolling;
    private boolean isStopping = false;
    private boolean resultSaved = false;

    long animationDuration = 200L;
    private long startTime;
    private long lastTouchTime;
    private long playStartTime;
    private long lastClickTime = 0L;

    private List<QPEntity> qpEntities;
    private MediaPlayer mediaPlayer;
    private PopupWindow settingPopup;
    private PopupWindow speedPopup;

    private int courseType;
    private int isFreePlay;
    private int sptrainId;
    private boolean isDownload;
    private boolean isBsModel;
    private ScoreYanZouEntity scoreEntity;

    /**
     * All timed steps run on this handler; messages are identified by their what value, named
     * constants for the countdown ones and bare numbers for the rest, so a new code must not
     * collide with any value already switched on here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_DJS:
                    if (djsAdapter == null) {
                        return;
                    }
                    djsIndex++;
                    // The countdown adapter advances one entry per beat; when the index reaches
                    // the list size the strip is hidden and the selection reset to -1, so the next
                    // round starts from nothing selected.
                    if (djsIndex == beatList.size()) {
                        rvDJS.setVisibility(View.GONE);
                        djsIndex = -1;
                        djsAdapter.setSelectedPosition(djsIndex);
                    } else {
                        djsAdapter.setSelectedPosition(djsIndex);
                        Message nextMsg = Message.obtain();
                        nextMsg.what = MSG_NEXT_DJS;
                        // Adding 0.5 before the cast rounds the beat delay to the nearest
                        // millisecond instead of truncating it.
                        handler.sendMessageDelayed(nextMsg, (long) (beatDelay + 0.5));
                    }
                    break;
                case MSG_SHOW_DJS:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                case 3000:
                    showToast("数据保存失败");
                    break;
                case 200:
                    sendPlayParams();
                    startPlayback(true);
                    break;
                case 100:
                    // 每 delayMs 推进一次进度，并与已弹音符比对
                    elapsedMs += delayMs;
                    // The formatter is created lazily on the first tick and reused afterwards.
                    if (decimalFormat == null) {
                        decimalFormat = new DecimalFormat("0.00");
                    }

                    if (!isFinished2 && (playMode == 2 || playMode == 1)) {
                        // Elapsed time is passed in seconds rounded to two decimals, e.g. 1300 ms
                        // becomes 1.30; comparison runs only in play modes 1 and 2 and stops once
                        // isFinished2 is set.
                        compareNotes(pendingMsgs, compareMsgs, Double.valueOf(decimalFormat.format(elapsedMs / 1000.0d)));
                    }
                    // The loop re-posts itself until elapsed time reaches the target, then hands
                    // over to resetPractice instead of scheduling another tick, so the tick chain
                    // ends there.
                    if (elapsedMs >= targetTimeMs) {
                        resetPractice();
                    } else {
                        Message msg2 = Message.obtain();
                        msg2.what = 100;
                        handler.sendMessageDelayed(msg2, delayMs);
                    }
                    break;
                case MSG_COUNTDOWN:
                    // Counts down from 10 once per second; after 0 the counter goes below zero, is
                    // restored to 10 for the next use, the dialog closes and no further message is
                    // posted.
                    if (--countdownSeconds < 0) {
                        countdownSeconds = 10;
                        countdownDialog.dismiss();
                        // The upgrade reminder is shown only when the stored update flag is false
                        // or absent.
                        if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                            new ToastHelper(TanZouActivity.this, R.layout.layout_toast_normal, "双排键未升级，请升级").show();
                        }
                        return;
                    }
                    checkTimeText.setText(countdownSeconds + "S");
                    Message countdownMsg = Message.obtain();
                    countdownMsg.what = MSG_COUNTDOWN;
                    handler.sendMessageDelayed(countdownMsg, 1000);
                    break;
                case 6000:
                    drawAllEntities();
                    break;
                case 300:
                    // The message object must be an ImageView already added to rootLayout; this
                    // removes a temporary overlay after its delay.
                    ImageView imageView = (ImageView) msg.obj;
                    rootLayout.removeView(imageView);
                    break;
                case 2000:
                    String notes = (String) msg.obj;
                    break;
                case 10000:
                    resumePlayback();
                    break;
                case 20000:
                    // arg1 carries the position of the star to animate.
                    int position = msg.arg1;
                    showStarAnimation(position);
                    break;
                case 20001:
                    startYanZou(null);
                    break;
            }
        }
    };

    @Override
    protected BasePresenter buildPresenter() {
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
    protected void initData(Bundle savedInstanceState) {
        refreshConnectionStatus();
        isDownload = getIntent().getBooleanExtra("isDownLoad", false);

        tvTitle.setTypeface(FontUtils.loadFont());

        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        courseType = getIntent().getIntExtra("course_type", 1);

        courseMode = getIntent().getIntExtra("playType", -1);
        // Mode 5 always disables the BS mode regardless of the stored preference.
        if (courseMode == 5) {
            isBsModel = false;
        } else {
            isBsModel = PrefsHelper.getBoolean("cache_key_is_open_bs_model", false);
        }

        if (isBsModel) {
            llBS.setVisibility(View.VISIBLE);
            tvBSMS.setTypeface(FontUtils.loadFont());
        }

        if (UserManager.getInstance().isPushRegistered()) {
            ((ScorePresenter) presenter).loadUserScoreSetting(UserManager.getInstance().getMobile());
        }

        // Course types 1 and 2 use play mode 2 with free play off; every other type uses play mode
        // 3 with free play on, though mode 4 below overrides this back to play mode 2.
        if (courseType == 1 || courseType == 2) {
            isFreePlay = 0;
            playMode = 2;
        } else {
            isFreePlay = 1;
            playMode = 3;
        }

        if (courseMode == 3) {
            modeYLCG = getIntent().getIntExtra("modeYLCG", 0);
            speedYLCG = getIntent().getIntExtra("speedYLCG", 100);
            targetPoint = getIntent().getIntExtra("targetPoint", 100);
            ylcgKeyboard = getIntent().getStringExtra("keyboardYLCG");
            // In mode 3 the base speed comes from speedYLCG, defaulting to 100 when the extra is
            // absent.
            baseSpeed = speedYLCG;
            Logger.info("speedYLCG", (speedYLCG + "--" + originalTempo));
            keyboard = ylcgKeyboard;
            // getStringExtra returns null when the extra is missing, and parseKeyboard calls
            // length() on it directly.
            parseKeyboard(keyboard);
        }

        // 风格模式
        if (courseMode == 4) {
            styleId = getIntent().getIntExtra("style_id", 0);
            timbreId = getIntent().getIntExtra("timbre_id", 0);
            String styleName = getIntent().getStringExtra("style");
            String yueQiName = getIntent().getStringExtra("YQName");

            isFreePlay = 0;
            playMode = 2;
            tvTiaoSu.setVisibility(View.GONE);
            tvShangJian.setVisibility(View.GONE);
            tvXiaJian.setVisibility(View.GONE);
            tvJiaoJian.setVisibility(View.GONE);

            tvChongXuan.setVisibility(View.VISIBLE);
            tvYQB.setVisibility(View.VISIBLE);
            tvStyleB.setVisibility(View.VISIBLE);
            tvStyleB.setText(styleName);
            tvYQB.setText(yueQiName);

            tvShiTing.setVisibility(View.GONE);

            showLoading();
            ((ScorePresenter) presenter).fetchScoreInfo(scoreId);

            tvModel.setVisibility(View.GONE);
        } else {
            // scoreName is only assigned outside style mode; in mode 4 it stays null.
            scoreName = getIntent().getStringExtra("name");
            tvTitle.setText(scoreName);

            showLoading();
            if (courseMode == 1) {
                unitId = getIntent().getIntExtra("unit_id", 0);
                homeworkId = getIntent().getIntExtra("homework_id", 0);
                sectionType = getIntent().getIntExtra("section_type", 0);
                sectionId = getIntent().getIntExtra("section_id", 0);
                homeworkKeyboard = getIntent().getStringExtra("homeworkKeyboard");
                homeworkMode = getIntent().getIntExtra("homeworkMode", 0); // 作业弹奏模式

                ((ScorePresenter) presenter).submitHomeworkScore(classId, courseId, scoreId, unitId, homeworkId, sectionType, sectionId);
            } else if (courseMode == 5) {
                sptrainId = getIntent().getIntExtra("sptrain_id", -1);
                ((ScorePresenter) presenter).loadScoreDetail(scoreId, null);
                llSetting.setVisibility(View.GONE);
                tvJPQ.setVisibility(View.GONE);
            } else {
                ((ScorePresenter) presenter).loadScore(classId, courseId, scoreId, isDownload);
            }
        }

        // A full wake lock keeps the screen on while the activity is in the foreground; it is
        // acquired in onResume and released in onPause, so those two calls must stay paired.
        wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");

        // The lock check reads scoreName, which relies on courseType 2 never coming with course
        // mode 4, where scoreName is left null.
        if (courseType == 2 && (scoreName.contains("听奏") || scoreName.contains("视奏"))) {
            isLocked = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        wakeLock.release();
    }

    private void parseKeyboard(String keyboard) {
        // Only a three-character string is applied, one character per channel flag; any other
        // length leaves all three flags at their default "1".
        if (keyboard.length() == 3) {
            channel0Enabled = keyboard.substring(0, 1);
            channel1Enabled = keyboard.substring(1, 2);
            channel2Enabled = keyboard.substring(2, 3);
        }
    }

    @Override
    protected void initListener() {
        llBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes every touch, so the list does not scroll by finger; a release
        // either places the segment square (segment mode, not playing, not finished) or toggles
        // the bottom bar.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isSegmentMode && !playing && !isFinished2) {
                        positionSquare(event.getX(), event.getY(), null);
                        viewSquare.setVisibility(View.VISIBLE);
                        llFD.setVisibility(View.VISIBLE);
                    } else {
                        setBottomVisible(autoScroll);
                    }
                }
                return true;
            }
        });
    }

    /**
     * All three back buttons close the activity directly.
     */
    @OnClick({R.id.img_back, R.id.img_back2, R.id.img_back3})
    public void finish(View v) {
        finish();
    }

    @Override
    public void onScoreLoaded(boolean success, String msg, ScoreYanZouEntity data) {
        // On success the entity and its score info are kept before loadScore reads them; on
        // failure only the loading state is cleared and the message shown.
        if (success) {
            scoreEntity = data;
            scoreInfo = scoreEntity.getScore_info();
            loadScore();
        } else {
            hideLoading();
            showToast(msg);
        }
    }
}
