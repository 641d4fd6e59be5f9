/*
 * Runs a play-along screen over a score. ScorePresenter callbacks deliver the score, whose page
 * images fill a RecyclerView, and chained ObjectAnimators move a cursor line and bouncing ball
 * across the bars at the chosen tempo. Key events from the instrument arrive as AboutQinMsg
 * EventBus messages. In modes 1 and 2 they are timestamped and compared with a tempo-scaled copy
 * of the score's events on Handler ticks every delayMs (100 ms); mode 3 holds the cursor on each
 * note group until its keys are pressed. Results are marked with views on the root layout and sent
 * to the presenter when a run ends or stops.
 */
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
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;
import com.veldalix.musicroom.model.YLCGYanZouResultMsg;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.MIDIHelper;
import org.greenrobot.eventbus.EventBus;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.veldalix.musicroom.ui.helian.HLActivity;
import com.veldalix.musicroom.utlis.Constants;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.utlis.DeviceUtils;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import com.veldalix.musicroom.utlis.BounceInterpolator;
import java.util.Iterator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import com.dd.plist.NSArray;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.ui.helian.message.EmptyMessage;
import com.veldalix.musicroom.ui.view.DrawCustomView;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.MusicSymbols;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.SAXException;

/**
 * 弹奏页
 */
public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    /**
     * Handler codes for the count-in strip and the upgrade countdown: 1 highlights the next
     * count-in beat, 2 shows the strip, 3 ticks the countdown once a second. The handler also uses
     * raw codes 100, 200, 300, 6000, 10000, 20000 and 20001 for the other timed work.
     */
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
    /**
     * Scroll container for the score pages; cursor code scrolls it to a row's y minus scrollOffset
     * so the current row sits below the top edge.
     */
    @BindView(com.veldalix.musicroom.R.id.nsv)
    NestedScrollView nsv;
    /**
     * Window x of the cursor line, read at each key event in receiveMidiMsg and stamped on the
     * played message so its mark can be drawn at the cursor.
     */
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

    /**
     * Cursor line width and ball size in dp, used whenever resetBallAndLine or updateCursor
     * rebuilds those two views.
     */
    private int lineWidthDp = 5;
    private int cursorSizeDp = 20 ;

    private double scoreRatio;
    /**
     * Height in screen pixels of one page image, pic_height / scale; anything on page p sits p *
     * pageHeight below the top of the first page in the scroll content.
     */
    private double pageHeight;

    @BindView(R.id.img_start_flag)
    ImageView imgStartFlag;

    @BindView(R.id.img_end_flag)
    ImageView imgEndFlag;
    /**
     * Absolute y in px of the cursor's current bar, set by showCursorForBean; highlightIndex is
     * this value minus scrollOffset and is the scroll target.
     */
    int index;
    int measureCount;
    int columnIndex;

    boolean isFinished = false;
    /**
     * Screen x of the first bar line, set by showCursorForBean. The animators translate the cursor
     * by note x minus this value, so the views' leftMargin stays where showCursorForBean put it.
     */
    int lineX2 ;
    /**
     * Tick clock for timed modes: grows by delayMs on each code-100 message until it reaches
     * targetTimeMs, which scheduleStart derives from the last sample event and the tempo ratio.
     */
    private int elapsedMs; // ms
    private int targetTimeMs;

    private boolean isDirty = false;

    private int sectionPage;
    private int breakPage;
    private int currentPage;

    /**
     * Bar and beat shown as "bar.beat" in tv_number_bs when isBsModel is on; resetPractice and
     * chongzhi put them back to 1 and 0 and show "1.1".
     */
    private int barCount = 1;
    private int beatIndex2 = 0;
    /**
     * Count-in length in score seconds for segment runs (beat_time times the count-in beats), 0
     * for full runs; it is scaled by tempoRatio and subtracted from the played clock so played and
     * score times line up.
     */
    private double startOffset;

    @BindView(R.id.tv_connect_status)
    TextView tvCollect;
    /**
     * Copied from JYKTApplication.initialized when the connection is checked and changed by device
     * events; start, demo and tone-file actions branch on it.
     */
    private boolean isDeviceReady = false;

    @BindView(R.id.view_square)
    View viewSquare;

    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;

    @BindView(R.id.tv_fenduan)
    TextView tvFD;
    /**
     * Gap of 180 dp kept above the cursor row whenever the page scrolls, so every scroll target is
     * a row y minus this value.
     */
    private int scrollOffset = DensityUtils.dp2px(180.0F);

    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    private DJSAdapter djsAdapter;
    /**
     * Highlighted position in the count-in strip; -1 means none. The code-1 loop moves it forward
     * one beat at a time.
     */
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
    /**
     * 1 and 2 run the timed cursor animation with Handler comparison (2 is the 纠错 choice); 3 is
     * the step mode (识谱) driven by onNoteRecognized. initData picks 2 or 3 from course_type and
     * loadScore can change it for homework.
     */
    private int playMode = 1;
    String ylcgKeyboard, homeworkKeyboard;

    private int resultType;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    Dialog connectDialog;
    private Dialog countdownDialog;
    private TextView checkTimeText;
    private Dialog resultDialog;
    private Dialog yinSeDialog;

    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    /**
     * isSegmentMode limits play to the chosen bar range; compareReady is the loop toggle from
     * xunhuan, which makes resetPractice post a restart and, in segment step runs, makes
     * playNextNote start the segment over.
     */
    private boolean isSegmentMode = false, compareReady = false;
    String mp3Url, pdfUrl;

    /**
     * Full wake lock acquired in onResume and released in onPause, so the screen stays on only
     * while the activity is in the foreground.
     */
    PowerManager.WakeLock wakeLock;
    ImageView imgWave;
    ImageView imgFlash;
    ImageView imgCursor;
    /**
     * True while the demo (示范) playback started from startShow runs; ticks skip comparison, key
     * events are ignored because playing stays false, and getPedalState reports "000".
     */
    private boolean isFinished2 = false;
    /**
     * Tempo-scaled, channel-filtered copy of the score's note events built by buildCompareList;
     * each note_on and note_off point at each other through cpi, and judging writes a status into
     * both.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    /**
     * autoScroll is the inverse of the last setBottomVisible argument, so it is true while the
     * bottom bar shows; cursorPending is set when the cursor animation set ends so updateCursor
     * rebuilds the line and ball.
     */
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

    /**
     * hasFinished is set by device event 2 and cleared when a run or demo starts; while it is true
     * buildAnimations neither rebuilds compareMsgs nor prepares beat clicks.
     */
    private boolean hasFinished = false, hasSpeedChanged = false;

    /**
     * Metronome switch toggled by jiepaiqi; buildAnimations reads it when a run is built, so a
     * change takes effect on the next run.
     */
    private boolean beatSoundOn = false;
    /**
     * Number of note_off events counted by the final matchNoteEvents pass; submitPlayResult uses
     * it as total_num for timed modes.
     */
    private int beatStart;
    /**
     * Created lazily with whichever pattern the first caller passes ("0.00", "0.000" or "0.00000")
     * and then reused by every later caller.
     */
    DecimalFormat decimalFormat;
    private boolean isConnectedFlag = false;
    /**
     * playScoreInfos holds every bar of the score; fixedScoreInfos holds only the bars of the
     * chosen segment and is rebuilt by initSegmentScoreInfos.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> fixedScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    /**
     * Pitch-class names indexed by MIDI key modulo 12, so key 61 gives "C#"; getNoteStaffOffset
     * strips the b or # again to get the letter.
     */
    String keyboardNames[] = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};

    public final String noteOn = "note_on";
    public final String noteOff = "note_off";

    /**
     * Left and right px edges of the bar last hit by positionSquare; placeStartFlag uses the left
     * edge and placeEndFlag the right edge.
     */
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
    /**
     * Also set by positionSquare: pitchOffset is the bar's top y, pitchScale its bottom y,
     * gainBase its height and gainScale its width, all in screen px. The flag methods place their
     * icons from pitchOffset.
     */
    private double pitchOffset = 0.0, pitchScale = 0.0, gainBase = 0.0, gainScale = 0.0;
    private Gson gson;
    int homeworkMode;
    private boolean isExited = false;
    /**
     * baseSpeed divided by the chosen tempo, rounded to two decimals. Durations and event times
     * are multiplied by it, so a 120 bpm score played at 100 gives 1.2 and a 0.5 s note lasts 600
     * ms.
     */
    private double tempoRatio = 1.0, tempoRatioInit;
    int pageCount;
    int errorCount;

    /**
     * loadScore sets baseSpeed and originalTempo to the score tempo; the speed popup then moves
     * originalTempo within 40..240 while baseSpeed stays, and tempoRatio is their quotient.
     */
    private int baseSpeed;
    private int currentTempo;
    private int originalTempo;

    private int startColumnIndex = -1, endColumnIndex = -1, startPageIndex = -1, endPageIndex = -1;
    /**
     * beatIndex is the index in compareMsgGroups of the group the step mode is waiting for; it is
     * reset to 0 when a step run starts or ends.
     */
    private int beatsPerBar = 1, colsPerPage = 2, beatIndex = 0;

    int hintIndex;
    String ylcgName;

    /**
     * Per-channel "1"/"0" switches for channels 0, 1 and 2. Compare lists, step groups and
     * incoming key events in timed modes skip any channel set to "0".
     */
    private String channel0Enabled = "1", channel1Enabled = "1", channel2Enabled = "1";
    /**
     * Step-mode groups from buildNoteGroups: each inner list holds note_on events sharing one
     * start time, so a list with more than one entry is a chord.
     */
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    /**
     * Cleared in beginYanZou for timed modes and set again in startPlayback(), so start and reset
     * taps are ignored during the start-up delay.
     */
    private boolean canPlay = true;
    /**
     * Period in ms of the code-100 comparison tick.
     */
    private int delayMs = 100;
    /**
     * Timing tolerances as fractions of a score note's length, replaced by the score's
     * correct_parameters when present: leadTolerance for press time, offLeftPercent and
     * endTolerance for early and late release. baseScale is the minimum overlap ratio that counts
     * as a match.
     */
    double leadTolerance = 0.3, offLeftPercent = 0.4, endTolerance = 0.1, baseScale = 0.01;
    int modeYLCG, speedYLCG;
    /**
     * Seconds left on the upgrade countdown dialog; the code-3 handler counts it down and resets
     * it to 10 when the dialog closes.
     */
    private int countdownSeconds = 10;

    /**
     * Set for courseType 2 scores whose name contains 听奏 or 视奏; it blocks the tempo, mode,
     * segment, metronome, keyboard and demo controls and makes getPedalState report "000".
     */
    private boolean isLocked = false;

    int styleId;
    int timbreId;
    private double offsetSeconds;
    private boolean isHalfSpeed;
    private boolean isPracticeMode = false;
    private boolean isLoopOn = false;
    /**
     * beatDelay is the length of one count-in beat in ms, recomputed by buildAnimations and
     * startPlayback() and used as the code-1 repeat interval.
     */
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

    /**
     * Filled star icons by position, used by showStarAnimation with the same index as starViews.
     */
    private int[] starIcons = new int[]{
            R.mipmap.star3_fill,
            R.mipmap.star2_fill,
            R.mipmap.star1_fill,
            R.mipmap.star2_fill,
            R.mipmap.star3_fill
    };

    private ImageView[] starViews = new ImageView[5];
    private List<ImageView> starImages;
    /**
     * 2 for score_type 1 scores, else 0; matchNote also accepts a played key higher than the score
     * key by exactly this many keys.
     */
    private int octaveOffset = 0;
    /**
     * Cursor stops built by buildAnimations, one per animation step; animatedCount - 1 indexes the
     * stop being animated.
     */
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mLines;
    /**
     * Cursor line height in px, the bar height divided by scale, or 90 dp for score_type 1.
     */
    private int lineHeightPx;

    private boolean isPrepared;
    private boolean isSquareShown;
    private boolean isCountingDown;
    /**
     * Set by sendPlayParams; startPlayback() clears it and calls MIDIHelper.startFromOffset only
     * on the first start after parameters were sent.
     */
    private boolean isFirstLoad = false;
    private boolean isMetronomeOn = false;
    private boolean isScrolling;
    private boolean isStopping = false;
    private boolean resultSaved = false;

    long animationDuration = 200L;
    /**
     * Wall-clock ms when the first cursor animation of a run starts; played event times are
     * measured from it.
     */
    private long startTime ;
    private long lastTouchTime;
    private long playStartTime;
    private long lastClickTime = 0L;

    /**
     * Signing overlay entries parsed from the downloaded plist on a worker thread, then drawn on
     * the main thread by drawAllEntities after code 6000.
     */
    private List<QPEntity> qpEntities;
    /**
     * Single player reused for every overlay audio clip; created on the first tap.
     */
    private MediaPlayer mediaPlayer;
    private PopupWindow settingPopup;
    private PopupWindow speedPopup;

    private int courseType;
    /**
     * 0 for courseType 1 and 2 and for courseMode 4, 1 otherwise; set in initData.
     */
    private int isFreePlay;
    private int sptrainId;
    /**
     * From the isDownLoad extra: page images come from stored local URIs, and the ball and line
     * are shown even when loading user settings fails.
     */
    private boolean isDownload;
    /**
     * Shows the bar.beat panel; off for courseMode 5, otherwise read from the
     * cache_key_is_open_bs_model preference.
     */
    private boolean isBsModel;
    private ScoreYanZouEntity scoreEntity;

    /**
     * Main-thread Handler that serialises timed work: count-in beats, the comparison tick (100),
     * loop restarts (200), removal of transient marks (300), delayed animation start (10000), star
     * reveals (20000) and overlay drawing (6000). chongzhi, pauseYanZou and onDestroy remove
     * pending codes to stop a run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Advances the count-in highlight one beat and re-posts itself every beatDelay ms;
                // when the index reaches beatList.size() the strip hides and the index returns to
                // -1, which ends the loop.
                case MSG_NEXT_DJS:
                    if (djsAdapter == null) {
                        return;
                    }
                    djsIndex++;
                    if (djsIndex == beatList.size()) {
                        rvDJS.setVisibility(View.GONE);
                        djsIndex = -1;
                        djsAdapter.setSelectedPosition(djsIndex);
                    } else {
                        djsAdapter.setSelectedPosition(djsIndex);
                        Message nextMsg = Message.obtain();
                        nextMsg.what = MSG_NEXT_DJS;
                        // Adding 0.5 before the cast rounds to the nearest ms, so a beatDelay of
                        // 599.6 waits 600 ms.
                        handler.sendMessageDelayed(nextMsg, (long) (beatDelay + 0.5));
                    }
                    break;
                case MSG_SHOW_DJS:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                case 3000:
                    showToast("数据保存失败");
                    break;
                // Loop restart: resetPractice posts this 1 s after a run ends while the loop
                // toggle is on; it resends the playback parameters and rebuilds and starts the
                // animations.
                case 200:
                    sendPlayParams();
                    startPlayback(true);
                    break;
                case 100:
                    // 每 delayMs 推进一次进度，并与已弹音符比对
                    elapsedMs += delayMs;
                    // The shared format is created here only if no other path created it first, so
                    // its rounding pattern depends on which path ran first.
                    if (decimalFormat == null) {
                        decimalFormat = newDecimalFormat("0.00");
                    }

                    // Judging runs only in timed modes and not during the demo; the tick counter
                    // advances in every case.
                    if (!isFinished2 && (playMode == 2 || playMode == 1)) {
                        compareNotes(pendingMsgs, compareMsgs, Double.valueOf(decimalFormat.format(elapsedMs / 1000.0d)));
                    }
                    // With a 72000 ms target and delayMs 100 the run ends on the 720th tick; until
                    // then each tick posts the next one.
                    if (elapsedMs >= targetTimeMs) {
                        resetPractice();
                    } else {
                        Message msg2 = Message.obtain();
                        msg2.what = 100;
                        handler.sendMessageDelayed(msg2, delayMs);
                    }
                    break;
                case MSG_COUNTDOWN:
                    // countdownSeconds starts at 10; the text shows 9 down to 0, and the step to
                    // -1 dismisses the dialog and resets the counter, about 11 s after
                    // showUpdateDialog posted the first tick.
                    if (--countdownSeconds < 0) {
                        countdownSeconds = 10;
                        countdownDialog.dismiss();
                        // If device event 2 has not stored the upgraded flag by then, the user is
                        // told to upgrade the instrument.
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
                // Posted by the plist download thread once qpEntities is filled, so the overlay
                // views are added on the main thread.
                case 6000:
                    drawAllEntities();
                    break;
                // Removes a transient mark passed in msg.obj; drawRedPoint and its label code post
                // these 800 ms after adding the view.
                case 300:
                    ImageView imageView = (ImageView) msg.obj;
                    rootLayout.removeView(imageView);
                    break;
                case 2000:
                    String notes = (String) msg.obj;
                    break;
                // Posted by buildAnimations after delayMillis to start the prepared animator sets.
                case 10000:
                    startPlayback();
                    break;
                // arg1 is the star position, so showStars reveals one star per message.
                case 20000:
                    int position = msg.arg1;
                    showStarAnimation(position);
                    break;
                case 20001:
                    startYanZou(null);
                    break;
            }
        }
    };

    /**
     * The base class asks for a presenter here; the ScorePresenter below is given this activity,
     * which implements the StudentWorkListener callbacks further down.
     */
    protected BasePresenter buildPresenter() {
        return createPresenter();
    }

    protected ScorePresenter createPresenter() {
        return new ScorePresenter(this);
    }

    /**
     * ButterKnife looks the bound views up in the inflated layout, so the bind call must follow
     * setContentView.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_yanzou);

        ButterKnife.bind(this);
    }

    /**
     * Reads the launch extras and picks how the score is requested from courseMode: 4 fetches a
     * style score, 1 calls submitHomeworkScore with the homework ids, 5 loads a training score and
     * any other value loads by class, course and score ids. A successful score reply runs
     * loadScore.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only updates the connection label and icon; the connect or upgrade dialogs wait for
        // checkConnection after the score has loaded.
        refreshConnectionStatus();
        isDownload = getIntent().getBooleanExtra("isDownLoad", false);

        tvTitle.setTypeface(FontUtils.loadFont());

        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        courseType = getIntent().getIntExtra("course_type", 1);

        courseMode = getIntent().getIntExtra("playType", -1);
        // courseMode 5 always runs without the bar.beat panel; other modes follow the stored
        // preference.
        if (courseMode == 5) {
            isBsModel = false;
        } else {
            isBsModel = PrefsHelper.getBoolean("cache_key_is_open_bs_model", false);
        }

        if (isBsModel) {
            llBS.setVisibility(View.VISIBLE);
            tvBSMS.setTypeface(FontUtils.loadFont());
        }

        // Cursor, ball and eye-care settings are requested only for registered users; otherwise
        // the fields keep their default 0.
        if (UserManager.getInstance().isPushRegistered()) {
            ((ScorePresenter) presenter).loadUserScoreSetting(UserManager.getInstance().getMobile());
        }

        // courseType 1 and 2 start in timed mode 2 with isFreePlay 0; other types start in step
        // mode 3. loadScore may change the mode again for homework.
        if (courseType == 1 || courseType == 2) {
            isFreePlay = 0;
            playMode = 2;
        } else {
            isFreePlay = 1;
            playMode = 3;
        }

        // courseMode 3 takes speed, target score and keyboard mask from the extras; parseKeyboard
        // applies the mask only when it has three characters.
        if (courseMode == 3) {
            modeYLCG = getIntent().getIntExtra("modeYLCG", 0);
            speedYLCG = getIntent().getIntExtra("speedYLCG", 100);
            targetPoint = getIntent().getIntExtra("targetPoint", 100);
            ylcgKeyboard = getIntent().getStringExtra("keyboardYLCG");
            baseSpeed = speedYLCG;
            Logger.info("speedYLCG", (speedYLCG + "--" + originalTempo));
            keyboard = ylcgKeyboard;
            parseKeyboard(keyboard);
        }

        // 风格模式
        if (courseMode == 4) {
            // Style mode hides the tempo, keyboard, demo and mode controls, shows the instrument
            // and style labels instead and fetches the score by id.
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
            scoreName = getIntent().getStringExtra("name");
            tvTitle.setText(scoreName);

            showLoading();
            // Homework launches keep their unit, section and keyboard extras for loadScore and
            // submitPlayResult; homeworkMode decides later whether the run is timed or stepped.
            if (courseMode == 1) {
                unitId = getIntent().getIntExtra("unit_id", 0);
                homeworkId = getIntent().getIntExtra("homework_id", 0);
                sectionType = getIntent().getIntExtra("section_type", 0);
                sectionId = getIntent().getIntExtra("section_id", 0);
                homeworkKeyboard = getIntent().getStringExtra("homeworkKeyboard");
                homeworkMode = getIntent().getIntExtra("homeworkMode", 0); // 作业弹奏模式

                ((ScorePresenter) presenter).submitHomeworkScore(classId, courseId, scoreId, unitId, homeworkId, sectionType, sectionId);
            } else if (courseMode == 5) {
                // Training launches hide the settings and metronome controls; sptrain_id is sent
                // with the result under type 14.
                sptrainId = getIntent().getIntExtra("sptrain_id", -1);
                ((ScorePresenter) presenter).loadScoreDetail(scoreId, null);
                llSetting.setVisibility(View.GONE);
                tvJPQ.setVisibility(View.GONE);
            } else {
                ((ScorePresenter) presenter).loadScore(classId, courseId, scoreId, isDownload);
            }
        }

        // "power" is the Context.POWER_SERVICE name; the lock is only created here and is taken in
        // onResume.
        wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");

        // Locks the controls for listening and sight-playing tasks; scoreName comes from the
        // "name" extra, which is read only outside courseMode 4.
        if (courseType == 2 && (scoreName.contains("听奏") || scoreName.contains("视奏"))) {
            isLocked = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with release in onPause, so the screen is held on only while the activity is
        // resumed.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        wakeLock.release();
    }

    /**
     * Splits a three-character mask such as "101" into the channel switches, enabling channels 0
     * and 2 and disabling channel 1; any other length leaves the switches unchanged.
     */
    private void parseKeyboard(String keyboard) {
        if (keyboard.length() == 3) {
            channel0Enabled = keyboard.substring(0, 1);
            channel1Enabled = keyboard.substring(1, 2);
            channel2Enabled = keyboard.substring(2, 3);
        }
    }

    @Override
    protected void initListener() {
        // The empty listener makes the panel clickable, so taps on it stop there instead of
        // reaching the views behind.
        llBS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes every touch on the page list. On finger up it moves the
        // selection square to the tapped bar in an idle segment mode, or else toggles the bottom
        // bar, because setBottomVisible(autoScroll) hides a visible bar and shows a hidden one.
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
     * All three back buttons close the activity.
     */
    @OnClick({R.id.img_back, R.id.img_back2, R.id.img_back3})
    public void finish(View v) {
        finish();
    }

    @Override
    public void onResult(boolean success, String msg, ScoreYanZouEntity data) {
        if (success) {
            scoreEntity = data;
            scoreInfo = scoreEntity.getScore_info();
            loadScore();
        } else {
            hideLoading();
            showToast(msg);
        }
    }
    int pendingState;
    private double scale;

    ImageView imgCorner;
    ImageView imgNote;
    private int lastPageIndex;
    private int qiuVisibleFlag;
    private int animCount;

    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;

    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> noteInfos;      // 变速比例 = baseSpeed / originalTempo

    @Override
    public void onResult(boolean success, String message, PlayResultEntity resultEntity, GetPlayResultParams params) {
        hideLoading();
        if (success) {
            if (isFinished) {
                if (courseMode == 3) {
                    showYlcgResultDialog(params.point);
                    return;
                }
                showPlayResultDialog(resultEntity, params);
            }
        } else {
            showToast(message);
        }
    }

    @Override
    public void onRetryPlayResult(boolean success, String message, PlayResultEntity resultEntity, GetPlayResultParams params) {
        hideLoading();
        if (success) {
            if (isFinished) {
                showPlayResultDialog(resultEntity, params);
            }
        } else {
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, GetQianPiInfo signInfoEntity) {
        if (success) {
            if (signInfoEntity != null) {
                GetQianPiInfo.SignInfoBean signInfo = signInfoEntity.getSign_info();
                if (signInfo != null) {
                    applySignInfo(signInfo);
                }
            }
        } else {
            Logger.error(logTag, message);
        }
    }

    @Override
    public void onResult(boolean success, String message, UserScoreSettingEntity userScoreSettingEntity) {
        if (success) {
            if (userScoreSettingEntity != null) {
                UserScoreSettingEntity.UserScoreSettingBean setting = userScoreSettingEntity.getUser_score_setting();
                lastPageIndex = setting.getShow_cursor();
                qiuVisibleFlag = setting.getShow_ball();
                animCount = setting.getIs_eye_care();
                // 根据光标显示类型应用显示隐藏
                updateCursorVisibility();
                // 护眼模式
                if (animCount == 1) {
                    showEyeCareOverlay();
                } else {
                    hideEyeCareOverlay();
                }
            }
        } else {
            // Without stored settings, downloaded scores still show the ball and line.
            if (isDownload) {
                qiu.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            Logger.error(logTag, message);
        }
    }

    // 护眼模式实现
    public void showEyeCareOverlay() {
        // Tints the full-screen eye-care view; hideEyeCareOverlay sets it back to transparent.
        viewHY.setBackgroundColor(Color.parseColor("#0aE8CD00"));
    }

    public void hideEyeCareOverlay() {
        viewHY.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onResult(boolean success, String message, NormalResult normalResult) {
        hideLoading();
        if (success) {
            // 应用最新的设置
            updateCursorVisibility();
            // 护眼模式
            if (animCount == 1) {
                showEyeCareOverlay();
            } else {
                hideEyeCareOverlay();
            }
        } else {
            showToast(message);
        }
    }

    /**
     * Shows the pass/fail dialog for courseMode 3 and posts YLCGYanZouResultMsg twice: with isPlay
     * true when shown and with isPlay false on confirm, before finishing the activity. A pass
     * means pointRate is at least targetPoint, so 80 against a target of 80 passes.
     */
    private void showYlcgResultDialog(final int pointRate) {
        final Dialog showDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_yanzou_result_ylcg);
        showDialog.show();
        // 点击其他不能消失，
        showDialog.setCanceledOnTouchOutside(false);
        // 点击返回键不消失
        showDialog.setCancelable(false);
        Window window = showDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // Tablets get a 451 x 398 dp window, phones 300 x 252 dp.
        if (DensityUtils.isTablet(context)) {
            p.width = DensityUtils.dp2px(451);//宽度
            p.height = DensityUtils.dp2px(398);//高度
        } else {
            p.width = DensityUtils.dp2px(300);//宽度
            p.height = DensityUtils.dp2px(252);//高度
        }
        window.setAttributes(p);
        TextView tvTargetPoint = showDialog.findViewById(R.id.tv_target_point);
        TextView tvPoint = showDialog.findViewById(R.id.tv_point);
        tvTargetPoint.setText(targetPoint + "");
        tvPoint.setText(pointRate + "");

        LinearLayout ll_body = showDialog.findViewById(R.id.ll_body);

        YLCGYanZouResultMsg resultMsg = new YLCGYanZouResultMsg();
        // 显示成功与否的提示
        if (targetPoint > pointRate) {
            ll_body.setBackgroundResource(R.mipmap.ic_weidabiao_phone);
            resultMsg.isSuccess = false;
        } else {
            ll_body.setBackgroundResource(R.mipmap.ic_yanzoudabiao_phone);
            resultMsg.isSuccess = true;
        }
        resultMsg.isPlay = true;
        EventBus.getDefault().post(resultMsg);

        // 确认
        View tvSure = showDialog.findViewById(R.id.img_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YLCGYanZouResultMsg resultMsg = new YLCGYanZouResultMsg();
                // 显示成功与否的提示
                resultMsg.isSuccess = targetPoint <= pointRate;
                resultMsg.isPlay = false;
                EventBus.getDefault().post(resultMsg);
                showDialog.cancel();
                //关闭当前Activity
                TanZouActivity.this.finish();
            }
        });
    }

    /**
     * Fills the result dialog from the submitted params and the server result: score, coins,
     * per-category counts and a staggered star reveal.
     */
    private void showPlayResultDialog(PlayResultEntity resultEntity, GetPlayResultParams params) {
        Dialog showDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_play_result);

        showDialog.show();
        Window window = showDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        window.setAttributes(p);
        TextView tvCuoyin = showDialog.findViewById(R.id.tv_cuoyin);
        TextView tvLoutan = showDialog.findViewById(R.id.tv_loutan);
        TextView tvAnzao = showDialog.findViewById(R.id.tv_anzao);
        TextView tvZhengque = showDialog.findViewById(R.id.tv_zhengque);
        TextView tvSongzao = showDialog.findViewById(R.id.tv_songzao);
        TextView tvSongwan = showDialog.findViewById(R.id.tv_songwan);

        showDialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.cancel();
            }
        });
        SeekBar seekBar = showDialog.findViewById(R.id.seekBar);
        // 设置最大值为100
        seekBar.setMax(100);
        seekBar.setProgress(params.point);
        // 进度条只用于展示，拦截触摸
        seekBar.setOnTouchListener((v, event) -> true);
        TextView tvPoint = showDialog.findViewById(R.id.tv_point);
        TextView tvCoin = showDialog.findViewById(R.id.tv_coin);

        tvPoint.setText(params.point + "");
        tvCoin.setText("+" + resultEntity.getResult().getCoin_num());

        // These five views become starViews in showStars, so they must be assigned before it runs.
        imgCorner = showDialog.findViewById(R.id.img1);
        imgNote = showDialog.findViewById(R.id.img2);
        imgHand = showDialog.findViewById(R.id.img3);
        imgWave = showDialog.findViewById(R.id.img4);
        imgCircle = showDialog.findViewById(R.id.img5);

        showStars(resultEntity.getResult().getStar_num());
        tvCuoyin.setText("弹对 x" + params.right_num);
        // Missed and wrong notes are shown together under one label.
        tvLoutan.setText("错音 x" + (params.miss_num + params.error_num));
        tvAnzao.setText("按早 x" + params.fast_num);
        tvZhengque.setText("按晚 x" + params.slow_num);
        tvSongzao.setText("松早 x" + params.fast_off_num);
        tvSongwan.setText("松晚 x" + params.slow_off_num);
    }

    /**
     * Posts one code-20000 message per earned star, 500 ms apart: with 3 stars they fire at 0, 500
     * and 1000 ms and reveal positions 0, 1 and 2.
     */
    private void showStars(int max) {
        starViews[0] = imgCorner;
        starViews[1] = imgNote;
        starViews[2] = imgHand;
        starViews[3] = imgWave;
        starViews[4] = imgCircle;
        int delay = 500;
        int i = 0;
        for (; i < max; i++) {
            Message message = Message.obtain();
            message.what = 20000;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * delay);
        }
    }

    /**
     * 预处理谱子数据：计算缩放与页高，标记M行的页码和行号，
     * 整理各页的位置信息，确定键盘类型并准备MIDI事件
     */
    private void loadScore() {
        // Returns early until a score has arrived.
        if (this.scoreInfo == null) {
            return;
        }
        tvTitle.setText(this.scoreInfo.getName()); //谱子的名字
        if (decimalFormat == null) {
            decimalFormat = newDecimalFormat("0.000");
        }
        // 屏幕宽度
        int mWidth = DensityUtils.getScreenWidth(context);
        // 缩放比例
        this.scale = this.scoreInfo.getSettings().getPic_width() / mWidth;//记录距离转换比例
        Logger.info("计算出的bl", "=" + this.scale);
        // 计算出了单个高度值, 用于滚动到下一页
        this.pageHeight = (double) this.scoreInfo.getSettings().getPic_height() / this.scale;

        // 设置谱子的适配器
        setupRecyclerView(createPicAdapter(this.scoreInfo.getSettings().getPic_width(), this.scoreInfo.getSettings().getPic_height()), null);

        // 记录原谱速度
        this.originalTempo = this.baseSpeed = this.scoreInfo.getTempo();
        // Score-specific values replace the defaults 0.3, 0.4, 0.1 and 0.01 read by classifyTiming
        // and the match methods. Just above, originalTempo and baseSpeed were both set to the
        // score tempo.
        if (this.scoreInfo.getCorrect_parameters() != null) {
            this.leadTolerance = this.scoreInfo.getCorrect_parameters().getOn_percent();
            this.offLeftPercent = this.scoreInfo.getCorrect_parameters().getOff_lpercent();
            this.endTolerance = this.scoreInfo.getCorrect_parameters().getOff_rpercent();
            this.baseScale = this.scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        }

        // score_type 1 scores accept a played key two above the score key in matchNote.
        if (this.scoreInfo.getScore_type() == 1) {
            this.octaveOffset = 2; //设置八度偏移为2
        }

        // 计算变速比例
        if (this.courseMode == 3) {
            if (decimalFormat == null) {
                decimalFormat = newDecimalFormat("0.00");
            }
            // Formatting with US symbols keeps the two-decimal string parsable by Float.valueOf on
            // any device locale.
            Float realTempo = Float.valueOf(decimalFormat.format((float) this.baseSpeed / this.originalTempo));
            this.tempoRatio = realTempo;
        }

        // 准备参数
        playScoreInfos = this.scoreInfo.getPlay_score_info();
        noteInfos = this.scoreInfo.getPlay_note_info();
        correctSettings = this.scoreInfo.getCorrect_settings();

        // 给M行标记 页码、行号
        for (int i = 0; i < playScoreInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(i);
            int page = playScoreInfo.getPage();
            int number = playScoreInfo.getNumber();

            // 获取这页的M行 给M行也标记 页码和行号
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> playScoreInfo_mlines = playScoreInfo.getMlines();
            for (int j = 0; j < playScoreInfo_mlines.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = playScoreInfo_mlines.get(j);
                mlinesBean.setPage(page);
                mlinesBean.setNumber(number);
            }
        }
        // Puts the cursor on the first stop of the first bar before any run.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = this.scoreInfo.getPlay_score_info().get(0);
        showCursorForBean(playScoreInfo);

        // 初始化pages
        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pages = this.scoreInfo.getPages();
        // 遍历
        for (int i = 0; i < pages.size(); i++) {
            // Each inner list is one page of bar rectangles. Bars after the first page get
            // pic_height * i added to the absolute value of their y, so all bars share one
            // coordinate space; with pic_height 2800 a bar at y -300 on page 1 moves to 3100.
            double tempHeight = 0;
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pagesBeanList = pages.get(i);

            // 页内容信息
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean : pagesBeanList) {
                // A bar without a positive height inherits the last positive height on the same
                // page, so heights 120, 0, 0 become 120, 120, 120; tempHeight restarts at 0 for
                // each page.
                if (pagesBean.getHeight() > 0) {
                    tempHeight = pagesBean.getHeight();
                } else {
                    pagesBean.setHeight(tempHeight);
                }

                // score_type 1 forces the height to 43 dp and lifts every bar by 18 dp, including
                // bars on the first page.
                if (this.scoreInfo.getScore_type() == 1) {
                    pagesBean.setHeight(DensityUtils.dp2px(43));
                    pagesBean.setY(this.scoreInfo.getSettings().getPic_height() * i + Math.abs(pagesBean.getY()) - DensityUtils.dp2px(18));
                } else if (i > 0) {
                    pagesBean.setY(this.scoreInfo.getSettings().getPic_height() * i + Math.abs(pagesBean.getY()));
                }

            }
            // pageBeans flattens all pages, so barIndex, scoreStartIndex and endIndex index this
            // list rather than a page.
            if (pageBeans == null) {
                pageBeans = new ArrayList<ScoreYanZouEntity.ScoreInfoBean.PagesBean>();
            }
            pageBeans.addAll(pagesBeanList);
        }

        // 获取键盘类型
        // 如果是课堂作业，并且有作业键盘，则使用作业键盘
        if (courseMode == 1 && !TextUtils.isEmpty(homeworkKeyboard)) {
            this.keyboard = homeworkKeyboard;
            if (this.homeworkMode == 0) {// 展示指法
                playMode = 2;
            } else {
                playMode = 3; // 练奏模式
            }
        } else {
            this.keyboard = this.scoreInfo.getKeyboard();
        }

        // Sets the channel switches from the keyboard string, replacing any earlier parseKeyboard
        // result.
        initKeyboardButtons();

        MIDIHelper.setNotifyOnConnect();

        // 准备事件
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sampleMidi = this.scoreInfo.getSample_midi();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidi = this.scoreInfo.getCompare_midi();
        Gson gson = new Gson();
        // Sample and compare MIDI go to MIDIHelper as JSON strings; the comparison in this
        // activity reads scoreInfo's own lists.
        MIDIHelper.setEvents(gson.toJson(sampleMidi), gson.toJson(compareMidi));

        hideLoading();
        // Shows the connect dialog when disconnected; otherwise sends the tone file or starts the
        // upgrade countdown.
        checkConnection(true);


        // Teacher sign overlays are requested only for registered users who are not bound to a
        // teacher.
        if (UserManager.getInstance().isPushRegistered() && !UserManager.getInstance().isTeacherBound()) {
            // 查询签批数据
            ((ScorePresenter) presenter).loadQianPiInfo(UserManager.getInstance().getMobile(), scoreId);
        }

        // Step mode needs buildNoteGroups so compareMsgGroups exists before the first key event;
        // timed mode builds its comparison data when a run starts.
        if (courseMode == 1) {
            if (homeworkMode == 1) {
                playMode = 3; // 练奏模式
                // 刷新指法
                buildNoteGroups();
                updateCursorVisibility();
            } else if (homeworkMode == 0) {// 展示指法
                playMode = 2;
            }
        } else if (courseMode == 3) {
            if (pendingState == 2) {
                playMode = 3; // 练奏模式
                // 刷新指法
                buildNoteGroups();
                updateCursorVisibility();
            } else if (pendingState == 0) {
                playMode = 2;
            }
        }
    }


    /**
     * 点击设置
     */
    @OnClick(R.id.img_setting)
    public void setting() {
        // 弹奏过程中，不允许设置
        if (playing) {
            return;
        }

        // Opens the display settings dialog; a running session returns before this. The three
        // radio groups write lastPageIndex, qiuVisibleFlag and animCount as soon as they change,
        // and only tv_sure sends them to the server.
        final CustomDialog dlg = new CustomDialog(this, R.style.customDialog, R.layout.dialog_setting_tanzou_land);
        dlg.show();
        dlg.setCancelable(false);
        // 点击其他不能消失，
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes();
        dlg.findViewById(R.id.img_close).setOnClickListener(view -> closeDialog(dlg, view)); // 点击关闭
        // 音符滚动演奏
        RadioGroup rgZpgb = (RadioGroup) dlg.findViewById(R.id.rg_zpgb);

        // 光标
        RadioGroup rgZpxq = (RadioGroup) dlg.findViewById(R.id.rg_zpxq);
        // 护眼模式
        RadioGroup rgHyms = (RadioGroup) dlg.findViewById(R.id.rg_hyms);

        rgZpgb.check(lastPageIndex == 1 ? R.id.rb_open_zpgb : R.id.rb_close_zpgb); // 演奏过程中滚动翻页
        rgZpxq.check(qiuVisibleFlag == 1 ? R.id.rb_open_zpxq : R.id.rb_close_zpxq); // 当前演奏的音符
        rgHyms.check(animCount == 1 ? R.id.rb_open_hyms : R.id.rb_close_hyms); // 护眼模式

        rgZpgb.setOnCheckedChangeListener((group, checkedId) -> onZpgbChanged(group, checkedId));
        rgZpxq.setOnCheckedChangeListener((group, checkedId) -> onZpxqChanged(group, checkedId));
        rgHyms.setOnCheckedChangeListener((group, checkedId) -> onHymsChanged(group, checkedId));

        // 保存
        dlg.findViewById(R.id.tv_sure).setOnClickListener(view -> saveSettings(dlg, view));
    }

    private static void closeDialog(CustomDialog dlg, View view) {
        dlg.cancel();
    }

    /**
     * Each checked-change handler maps the "open" button to 1 and any other choice to 0.
     */
    private void onZpgbChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpgb == checkedId) {
            lastPageIndex = 1;
        } else {
            lastPageIndex = 0;
        }
    }

    private void onZpxqChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpxq == checkedId) {
            qiuVisibleFlag = 1;
        } else {
            qiuVisibleFlag = 0;
        }
    }

    private void onHymsChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_open_hyms == checkedId) {
            animCount = 1;
        } else {
            animCount = 0;
        }
    }

    /**
     * Sends the current values with the user's mobile number and closes the dialog; the views
     * change only when the reply reaches onResult(NormalResult).
     */
    private void saveSettings(CustomDialog dlg, View view) {
        // 保存
        showLoading();
        ((ScorePresenter) presenter).saveScoreSetting(
                scoreId,
                UserManager.getInstance().getMobile(),
                1,
                lastPageIndex,
                qiuVisibleFlag == 1,
                animCount == 1
        );
        dlg.cancel();
    }

    /**
     * 点击节拍器
     */
    @OnClick(R.id.tv_jiepaiqi)
    public void jiepaiqi() {
        // The metronome toggles only when a score is loaded, nothing is locked, no run or demo is
        // active and the course is not mode 3; the icon mirrors the new state.
        if (scoreEntity == null) {
            return;
        }
        // 锁状态下不允许操作
        if (isLocked) {
            return;
        }
        // 演奏或者曲目结束的时候，均不允许操作
        if (playing || isFinished2) {
            return;
        }

        // 秀乐练奏模式下不操作
        if (courseMode == 3) {
            return;
        }

        // 打开或关闭节拍器
        beatSoundOn = !beatSoundOn;

        // 同步按钮图标（启用用 selected，未启用用 normal）
        @SuppressWarnings("deprecation")
        Drawable drawable = beatSoundOn
                ? getResources().getDrawable(R.mipmap.ic_jiepaiqi_selected)
                : getResources().getDrawable(R.mipmap.ic_jiepaiqi_normal);

        // 设置到节拍器 TextView 的顶部图标
        tvJPQ.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvJPQ.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    /**
     * Opens the full score view with the image list and the image size; blocked while a run or
     * demo is active.
     */
    @OnClick(R.id.tv_yuepu)
    public void goYuePu() {
        // 演奏或者曲目结束的时候，均不允许操作
        if (playing || isFinished2) {
            return;
        }
        Intent intent = new Intent(context, YuePuActivity.class);
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) picList);
        intent.putExtra("width", scoreInfo.getSettings().getPic_width());
        intent.putExtra("height", scoreInfo.getSettings().getPic_height());
        startActivity(intent);
    }

    /**
     * Toggles the tempo popup. It is built once and later taps reuse it with the stored offsets,
     * which show it 4 dp higher than the default drop-down position.
     */
    @OnClick({2131297092, 2131297093})
    public void showTiaoSuPW(View view) {
        if (scoreInfo == null || isLocked || playing || isFinished2 || courseMode == 3)
            return;
        if (popupA != null && popupA.isShowing()) {
            popupA.dismiss();
            return;
        }
        if (popupA == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_tiaosu_new, null);
            popupA = new PopupWindow(v, DensityUtils.dp2px(596.0F), DensityUtils.dp2px(144.0F));
            v.measure(0, 0);
            popupA.setOutsideTouchable(true);
            popupA.setFocusable(true);
            introStart = 0;
            introEnd = DensityUtils.dp2px(4.0F);//popWindow到按钮的距离
            popupA.showAsDropDown(view, introStart, -introEnd);

            TextView tv_sudu = (TextView) v.findViewById(R.id.tv_speed);
            SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
            // The seek bar starts at the current chosen tempo, which may already differ from the
            // score tempo.
            seekBar.setProgress(originalTempo);
            tv_sudu.setText(originalTempo + "");

            v.findViewById(R.id.tv_yuansu).setOnClickListener(nv -> resetSpeed(seekBar, tv_sudu, nv));

            v.findViewById(R.id.img_jian).setOnClickListener(v1 -> slowDown(seekBar, tv_sudu, v1));

            v.findViewById(R.id.img_add).setOnClickListener(v1 -> speedUp(seekBar, tv_sudu, v1));

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change recomputes tempoRatio as baseSpeed / chosen tempo to two
                    // decimals: 120 / 100 gives 1.2, 120 / 150 gives 0.8.
                    originalTempo = progress;
                    seekBar.setProgress(originalTempo);
                    tv_sudu.setText(originalTempo + "");
                    if (decimalFormat == null)
                        decimalFormat = newDecimalFormat("0.00");
                    tempoRatio = Float.valueOf(decimalFormat.format((float) baseSpeed / originalTempo)).floatValue();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            popupA.setOnDismissListener(() -> onSpeedPopupDismiss());
        } else {
            popupA.showAsDropDown(view, introStart, -introEnd);
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_selected);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Goes back to the score tempo and sets tempoRatio to exactly 1 instead of recomputing it.
     */
    private void resetSpeed(SeekBar seekBar, TextView tv_sudu, View clicked) {
        originalTempo = baseSpeed;
        seekBar.setProgress(originalTempo);
        tv_sudu.setText(originalTempo + "");
        tempoRatio = 1;
    }

    /**
     * Steps down by 1 bpm, not below 40.
     */
    private void slowDown(SeekBar seekBar, TextView tv_sudu, View clicked) {
        if (originalTempo > 40)
            originalTempo--;

        seekBar.setProgress(originalTempo);
        tv_sudu.setText(originalTempo + "");
        if (decimalFormat == null)
            decimalFormat = newDecimalFormat("0.00");
        tempoRatio = Float.valueOf(decimalFormat.format((float) baseSpeed / originalTempo)).floatValue();
    }

    /**
     * Steps up by 1 bpm, not above 240; at 240 a 120 bpm score gets a ratio of 0.5.
     */
    private void speedUp(SeekBar seekBar, TextView tv_sudu, View clicked) {
        if (originalTempo < 240)
            originalTempo++;

        seekBar.setProgress(originalTempo);
        tv_sudu.setText(originalTempo + "");
        if (decimalFormat == null)
            decimalFormat = newDecimalFormat("0.00");
        tempoRatio = Float.valueOf(decimalFormat.format((float) baseSpeed / originalTempo)).floatValue();
    }

    private void onSpeedPopupDismiss() {
        Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_normal);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Toggles the mode popup; one-line-staff scores (score_type 1) get a notice instead because
     * they have no practice mode.
     */
    @OnClick(2131297039)
    public void showModelPW(View view) {
        if (scoreInfo == null || isLocked || playing || isFinished2 || courseMode == 3)
            return;
        if (scoreInfo.getScore_type() == 1) {
            showNotPracticeDialog();
            return;
        }
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
            return;
        }
        if (modePopup == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_model, null);
            modePopup = new PopupWindow(v, DensityUtils.dp2px(131.0F), DensityUtils.dp2px(125.0F));
            v.measure(0, 0);
            modePopup.setOutsideTouchable(true);
            modePopup.setFocusable(true);

            int parentWidth = view.getMeasuredWidth();
            int parentHeight = view.getMeasuredHeight();
            int popupWidth = modePopup.getContentView().getMeasuredWidth();
            int popupHeight = modePopup.getContentView().getMeasuredHeight();

            // Centres the popup over the anchor, less 10 px, using integer maths: an anchor 200 px
            // wide and a popup 131 px wide give (69) / 2 - 10 = 24. The vertical offset lifts it
            // by both heights plus 25 dp so it opens above the anchor.
            measureIndex2 = (int) (0.5 + (parentWidth - popupWidth) / 2 - 10);
            extraCount = parentHeight + popupHeight + DensityUtils.dp2px(25.0F);
            modePopup.setOnDismissListener(() -> onModePopupDismiss());

            modePopup.showAsDropDown(view, measureIndex2, -extraCount);

            TextView tv_jiucuo = (TextView) v.findViewById(R.id.tv_jiucuo);
            TextView tv_shipu = (TextView) v.findViewById(R.id.tv_shipu);
            tv_jiucuo.setOnClickListener(v1 -> selectCorrectMode(tv_jiucuo, tv_shipu, v1));

            tv_shipu.setOnClickListener(v1 -> selectReadMode(tv_jiucuo, tv_shipu, v1));
        } else {
            modePopup.showAsDropDown(view, measureIndex2, -extraCount);
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    private void onModePopupDismiss() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Mode 2 judges timed play; the cursor views are refreshed for the new mode.
     */
    private void selectCorrectMode(TextView tv_jiucuo, TextView tv_shipu, View clicked) {
        tv_jiucuo.setBackgroundResource(R.drawable.bg_selected_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_normal_sudu);
        tvModel.setText("纠错");
        playMode = 2;
        if (modePopup != null && modePopup.isShowing())
            modePopup.dismiss();
        updateCursorVisibility();
    }

    /**
     * Mode 3 waits on note groups, so the groups are rebuilt and the cursor moved to the first
     * one.
     */
    private void selectReadMode(TextView tv_jiucuo, TextView tv_shipu, View clicked) {
        tv_jiucuo.setBackgroundResource(R.drawable.bg_normal_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_selected_sudu);
        tvModel.setText("识谱");
        playMode = 3;
        if (modePopup != null && modePopup.isShowing())
            modePopup.dismiss();

        buildNoteGroups();
        updateCursorVisibility();
    }

    /**
     * Reuses the connectDialog field: built and shown the first time, only re-shown afterwards.
     */
    private void showNotPracticeDialog() {
        if (connectDialog == null) {
            connectDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            connectDialog.show();
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setCancelable(false);
            Window window = connectDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(279.0F);
            lp.height = DensityUtils.dp2px(180.0F);
            window.setAttributes(lp);
            TextView tv_content = (TextView) connectDialog.findViewById(R.id.tv_content);
            tv_content.setText("一线谱的乐曲没有练习模式，直接去演奏吧～");
            connectDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
        } else
            connectDialog.show();
    }
    /**
     * barIndex is the pageBeans index of the bar last hit by positionSquare; scoreStartIndex and
     * endIndex are the pageBeans indexes of the chosen first and last bars; startIndex and
     * endIndex2 are the matching playScoreInfos and compare_midi indexes from
     * initSegmentScoreInfos. -1 means unset.
     */
    private int barIndex = -1;
    private List<View> cachedViews;
    private int scoreStartIndex = -1;
    private int endIndex = -1;
    private int startIndex = -1;
    private int endIndex2 = -1;
    private PopupWindow popupA, modePopup;


    @OnClick(2131297012)
    public void helian(View view) {
        Intent intent = new Intent(this, HLActivity.class);
        intent.putExtra("score_id", scoreId);
        startActivity(intent);
    }

    @OnClick(2131297005)
    public void fenduan(View view) {
        if (scoreInfo == null || isLocked || playing || isFinished2 || courseMode == 3)
            return;
        toggleSection(false);
    }

    /**
     * setSectionVisible flips isSegmentMode, so this branch reads the state before the change.
     * Turning off also clears the loop toggle; turning on hides the bottom bar unless fromServer
     * is true.
     */
    private void toggleSection(boolean fromServer) {
        Drawable drawable;
        boolean shouldLoop;
        if (isSegmentMode) {
            drawable = getResources().getDrawable(R.mipmap.fenduan_normal);
            setSectionVisible(false);

            shouldLoop = false;
            compareReady = false;
            imgXunHuan.setImageResource(shouldLoop ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        } else {
            drawable = getResources().getDrawable(R.mipmap.fenduan_selected);
            if (!fromServer) setBottomVisible(true);
            setSectionVisible(true);
        }
        tvFD.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvFD.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Shows or clears the selection UI and then flips isSegmentMode, so callers pass the opposite
     * of the current mode. Showing places the square on the first bar by probing a point 10 px
     * inside its top-left corner; hiding removes highlights and resets every range index to -1.
     */
    public void setSectionVisible(boolean b) {
        if (b) {
            llFD.setVisibility(View.VISIBLE);
            viewSquare.setVisibility(View.VISIBLE);
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageBeans.get(0);
            double mX = pagesBean.getX() / scale;
            double mY = Math.abs(pagesBean.getY() / scale);

            positionSquare((float) (mX + 10), (float) (mY + 10), null);
        } else {
            llFD.setVisibility(View.GONE);
            viewSquare.setVisibility(View.GONE);
            imgStartFlag.setVisibility(View.GONE);
            imgEndFlag.setVisibility(View.GONE);
            if (cachedViews != null && cachedViews.size() > 0) {
                for (View v1 : cachedViews) {
                    rootLayout.removeView(v1);
                }
                cachedViews.clear();
            }

            barIndex = -1;
            scoreStartIndex = -1;
            endIndex = -1;
            startIndex = -1;
            endIndex2 = -1;
            offsetSeconds = 0;
        }

        // Leaving segment mode in step mode rebuilds the groups for the whole score.
        isSegmentMode = !isSegmentMode;
        if (!isSegmentMode) {
            if (playMode == 3)
                buildNoteGroups();
        }
    }

    /**
     * Uses the given bean, or finds the bar under (x, y) when none is given, and sizes the
     * selection square and its button row to that bar; the fields set here are what the flag
     * methods read.
     */
    private void positionSquare(float x, float y, ScoreYanZouEntity.ScoreInfoBean.PagesBean bean) {
        Logger.info("tanzouXXX", "应该落到的位置 x=" + x + "--y=" + y);
        double mX = 0, mY = 0, mW = 0, mH = 0, mH2 = 0.0;
        if (bean != null) {
            mX = bean.getX() / scale;
            mY = Math.abs(bean.getY() / scale);
            mW = bean.getWidth() / scale;
            mH = bean.getHeight() / scale;
            mH2 = mY + mH;

            squareLeft = mX;
            squareRight = mX + mW;
            pitchOffset = mY;
            pitchScale = mH2;
            gainBase = mH;
            gainScale = mW;
        } else {
            // find the bar that contains the given point
            for (int i = 0; i < pageBeans.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageBeans.get(i);
                mW = pagesBean.getWidth() / scale;
                mX = pagesBean.getX() / scale;
                mH = pagesBean.getHeight() / scale;
                mY = Math.abs(pagesBean.getY() / scale);
                mH2 = mY + mH;

                // Bounds are inclusive and in screen px: a bar at x 400, y -600, width 300, height
                // 200 with scale 2 covers x 200..350 and y 300..400. The first matching bar wins.
                if (x >= mX && x <= mX + mW && y >= mY && y <= mY + mH) {
                    squareLeft = mX;
                    squareRight = mX + mW;
                    pitchOffset = mY;
                    pitchScale = mH2;
                    gainBase = mH;
                    gainScale = mW;
                    barIndex = i;
                    bean = pagesBean;
                    break;
                }
            }
        }

        // A tap outside every bar toggles the bottom bar and leaves the square where it was.
        if (bean == null) {
            setBottomVisible(autoScroll);
            return;
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewSquare.getLayoutParams();
        layoutParams.height = (int) (mH + 0.5);
        layoutParams.width = (int) (mW + 0.5);
        layoutParams.leftMargin = (int) (mX + 0.5);
        layoutParams.topMargin = (int) (mY + 0.5);
        viewSquare.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) llFD.getLayoutParams();
        layoutParams2.topMargin = (int) (mH2 + 0.5);
        // The start/end button row sits right under the square, its left edge 72 dp left of the
        // square's centre.
        layoutParams2.leftMargin = (int) (mX + mW / 2 - DensityUtils.dp2px(72.0F));
        llFD.setLayoutParams(layoutParams2);
    }

    /**
     * Takes the bar last hit by positionSquare as the segment start.
     */
    @OnClick(2131297083)
    public void setStartFlag(View view) {
        if (scoreInfo == null)
            return;
        scoreStartIndex = barIndex;
        placeStartFlag();
    }

    private void placeStartFlag() {
        imgStartFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgStartFlag.getLayoutParams();
        // Flags sit 24 dp plus 5 px above the bar top and 14 dp left of the bar edge they mark.
        params.topMargin = (int) (pitchOffset - DensityUtils.dp2px(24.0F) - 5 + 0.5);
        params.leftMargin = (int) (squareLeft - DensityUtils.dp2px(14.0F) + 0.5);
        imgStartFlag.setLayoutParams(params);

        // With no end yet, the start bar also becomes the end. A start after the current end moves
        // the end there and hides the end flag. Otherwise both ends are known and the segment data
        // is rebuilt at once.
        if (endIndex == -1)
            endIndex = scoreStartIndex;
        else if (scoreStartIndex > endIndex) {
            endIndex = scoreStartIndex;
            imgEndFlag.setVisibility(View.GONE);
        } else if (scoreStartIndex <= endIndex) {
            setBottomVisible(false);
            initSegmentScoreInfos();
        }
        drawHighlights();
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
    }

    /**
     * Replaces the highlight views with one tinted rectangle per bar from scoreStartIndex to
     * endIndex inclusive, converted to screen px the same way as positionSquare.
     */
    public void drawHighlights() {
        if (cachedViews != null && cachedViews.size() > 0) {
            for (View v1 : cachedViews) {
                rootLayout.removeView(v1);
            }
            cachedViews.clear();
        }

        for (int j = scoreStartIndex; j < endIndex + 1; j++) {
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean2 = pageBeans.get(j);
            double mx = pagesBean2.getX() / scale;
            double my = Math.abs(pagesBean2.getY() / scale);
            double mw = pagesBean2.getWidth() / scale;
            double mh = pagesBean2.getHeight() / scale;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = (int) (mh + 0.5);
            params.width = (int) (mw + 0.5);
            params.leftMargin = (int) (mx + 0.5);
            params.topMargin = (int) (my + 0.5);

            View square = new View(this);
            square.setBackgroundColor(Color.parseColor("#1234FF00"));
            rootLayout.addView(square, params);

            if (cachedViews == null)
                cachedViews = new ArrayList<>();
            cachedViews.add(square);
        }
    }

    /**
     * Rejects a missing start or an end before the start; an end equal to the start selects a
     * single bar.
     */
    @OnClick(2131297000)
    public void setEndFlag(View view) {
        if (scoreInfo == null) return;
        if (scoreStartIndex == -1) {
            showToast("请先选择开始小节");
            return;
        }
        if (scoreStartIndex > barIndex) {
            showToast("结束小节必须在开始小节之后");
            return;
        }
        endIndex = barIndex;
        placeEndFlag();
    }

    /**
     * Loop toggle, allowed only when idle; resetPractice and playNextNote read it when a run ends.
     */
    @OnClick(2131296591)
    public void xunhuan(View view) {
        if (scoreInfo == null) return;
        if (!playing && !isFinished2) {
            compareReady = !compareReady;

            imgXunHuan.setImageResource(compareReady ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        }
    }

    /**
     * Places the end flag at the bar's right edge, redraws the highlights, hides the bottom bar
     * and rebuilds the segment data.
     */
    private void placeEndFlag() {
        imgEndFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgEndFlag.getLayoutParams();
        params.topMargin = (int) (pitchOffset - DensityUtils.dp2px(24.0F) - 5 + 0.5);
        params.leftMargin = (int) (squareRight - DensityUtils.dp2px(14.0F) + 0.5);
        Logger.info("addEndFlag", "mY1=" + pitchOffset + "---" + ("mX2=" + squareRight));
        imgEndFlag.setLayoutParams(params);

        drawHighlights();
        setBottomVisible(false);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);

        initSegmentScoreInfos();
    }

    public final String logTag = "TanZouActivity";


    int courseManageId, courseRecordId, exerciseId;
    /**
     * attemptCount counts presses in step mode; submitPlayResult sends it as total_num.
     */
    int attemptCount;
    int extraType;
    private boolean upperKeyboardClosed;
    private boolean lowerKeyboardClosed;
    private boolean pedalClosed;
    private Dialog confirmDialog;
    /**
     * Number of cursor animations started in this run; mLines entry animatedCount - 1 is the stop
     * currently animated.
     */
    private int animatedCount;
    private boolean hasNextRound;
    private int playType;
    /**
     * Total paused time in ms, subtracted from elapsed time so played events keep score time after
     * a resume.
     */
    private long delayOffset;
    int lineY2;
    int compareX;
    private boolean isStopped;
    /**
     * Set by device event 5 and cleared by event 4; when set, a start skips resending the tone
     * file and begins at once.
     */
    private boolean hasError;
    /**
     * Set when a start must wait for the tone file; device event 5 then sends the parameters and
     * starts playback.
     */
    private boolean isResumeNeeded;
    private int checkTime;
    /**
     * Set by device event 3; device event 2 then returns before sending the tone file.
     */
    private boolean isDragging;
    /**
     * Set while the upgrade countdown waits; device event 2 is ignored unless it is set.
     */
    private boolean isFrozen;
    private int totalRounds;
    private int currentRound;
    double lineY;
    double ballX;
    double ballY;
    private boolean ballPaused;

    /**
     * 根据所选起止页整理出片段内的曲谱信息
     */
    private void initSegmentScoreInfos() {
        // Maps the chosen pageBeans range to score indexes: startIndex is the first cm_index of
        // the start bar and endIndex2 the first cm_index of the end bar that is not below it.
        // Start ["12","13"] and end ["15"] copy bars 12 to 15 into fixedScoreInfos.
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> infos = this.fixedScoreInfos;
        if (infos == null) {
            this.fixedScoreInfos = new ArrayList<>();
        } else {
            infos.clear();
        }
        List<String> startCmIndex = pageBeans.get(scoreStartIndex).getCm_index();
        List<String> endCmIndex = pageBeans.get(endIndex).getCm_index();
        this.startIndex = Integer.valueOf(startCmIndex.get(0));
        // If no end value reaches startIndex, endIndex2 keeps its previous value.
        for (String value : endCmIndex) {
            Integer number = Integer.valueOf(value);
            if (this.startIndex <= number.intValue()) {
                endIndex2 = number;
                break;
            }
        }
        for (int position = this.startIndex; position < endIndex2 + 1; position++) {
            this.fixedScoreInfos.add(playScoreInfos.get(position));
        }
        // The cursor moves to the segment's first bar; step mode also hides the ball and rebuilds
        // the groups for the range.
        if (this.fixedScoreInfos.size() > 0) {
            resetBallAndLine(this.fixedScoreInfos.get(0));
            if (playMode == 3) {
                qiu.setVisibility(View.GONE);
                buildNoteGroups();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg data) {
        switch (data.type) {
            case 3:
                isDragging = true;
                isDeviceReady = true;
                checkConnection(false);
                break;
            case 5:
                hasError = true;
                TextLoadingDialogs.dismissDialog(yinSeDialog);
                if (isResumeNeeded) {
                    isResumeNeeded = false;
                    sendPlayParams();
                    startPlayback(true);
                }
                break;
            // Clearing the stored upgrade flag means the next connection goes through the
            // countdown again.
            case 4:
                hasFinished = false;
                hasError = false;
                isDeviceReady = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update", false);
                MIDIHelper.stopAndRelease();
                TextLoadingDialogs.dismissDialog(yinSeDialog);
                checkConnection(false);
                break;

            // A key event during an active, unpaused run. Timed modes turn it into a timestamped
            // MsgsBeanX placed at the cursor and judge at once; step mode hands it to
            // onNoteRecognized.
            case 7: {
                int currentLine = animatedCount;
                if (!playing) return;
                if (ballPaused) return;
                int channel = data.getChannel();
                if (playMode == 2 || playMode == 1) {
                    if (!isChannelEnabled(channel)) {
                        return;
                    }
                    int noteValue = data.getNote();
                    int noteType = data.getNoteType();
                    // animatedCount - 1 is the cursor stop being animated; its y and bar number go
                    // onto the played event.
                    MlinesBean mLine = mLines.get(currentLine - 1);
                    // Time since the first cursor animation, minus paused time.
                    long elapsedMs = System.currentTimeMillis() - startTime - delayOffset;

                    int[] location1 = new int[2]; // 保存控件的坐标
                    line.getLocationInWindow(location1);
                    lineX = location1[0];
                    CompareMidiBean.MsgsBeanX msgBeanX2 = new CompareMidiBean.MsgsBeanX();
                    msgBeanX2.setX(lineX);
                    msgBeanX2.lineX = lineX;
                    double newStart;
                    // Segment time is shifted onto the scaled score clock: first note at 12.0 s,
                    // tempoRatio 1.2, 3.0 s since start and a 2.0 s count-in give 3.0 + 14.4 - 2.4
                    // = 15.0.
                    if (isSegmentMode) {
                        // 片段模式：以片段第一个音的起始时间作为偏移
                        if (sampleMidi == null) {
                            sampleMidi = scoreInfo.getSample_midi().get(startIndex);
                        }
                        double firstNoteStart = sampleMidi.getMsgs().size() > 0
                                ? sampleMidi.getMsgs().get(0).getStart() : 0;
                        double ms = firstNoteStart * tempoRatio;
                        newStart = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTime) / 1000.0))
                                + ms - startOffset * tempoRatio;
                    } else {
                        long adjustedMs = elapsedMs;
                        newStart = Math.round(adjustedMs) / 1000.0;
                    }
                    msgBeanX2.setStart(newStart);
                    msgBeanX2.setNote(noteValue);
                    msgBeanX2.setChannel(channel + "");
                    // noteType 0 is a release; any other value is a press.
                    if (noteType == 0) {
                        msgBeanX2.setMtype("note_off");
                    } else {
                        msgBeanX2.setMtype("note_on");
                    }
                    msgBeanX2.setStatus(0);
                    msgBeanX2.setCpi(-1);
                    msgBeanX2.setY(mLine.getY());
                    msgBeanX2.setNumber(mLine.getNumber());
                    // Buffering before judging lets a release find its press so the pair is judged
                    // together.
                    handleNoteEvent(msgBeanX2);

                    compareNotes(pendingMsgs, compareMsgs, newStart);
                }
                // Only presses matter in step mode; onNoteRecognized ignores a zero velocity
                // argument, which is what a release passes here.
                if (playMode == 3) {
                    onNoteRecognized(channel, data.getNote(), data.getNoteType());
                    Logger.info("fffffffff", "channel=" + channel + "---note=" + data.getNote() + "---notetyo=" + data.getNoteType());
                }
            }
            break;

            // Ignored unless the upgrade countdown is waiting. Otherwise stores the upgraded flag,
            // closes the countdown and sends the tone file, unless event 3 arrived first.
            case 2:
                if (!isFrozen) {
                    return;
                }
                isFrozen = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update", true);
                hasFinished = true;
                if (countdownDialog != null) countdownDialog.cancel();
                if (isDragging) return;
                Logger.info("pushYinSeDialog", "QIN_UPDATE--\u300bdownloadB00");
                sendYinSeFile();
                break;
        }
    }

    /**
     * Any channel other than 0, 1 or 2 counts as disabled.
     */
    private boolean isChannelEnabled(int channel) {
        if (channel == 0) {
            if (channel0Enabled.equals("1")) {
                return true;
            }
        } else if (channel == 1) {
            if (channel1Enabled.equals("1")) {
                return true;
            }
        } else if (channel == 2) {
            if (channel2Enabled.equals("1")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps in the filled icon for this position and plays the star animation.
     */
    private void showStarAnimation(int starIndex) {
        ImageView starView = starViews[starIndex];
        starView.setImageResource(starIcons[starIndex]);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_star);
        starView.startAnimation(anim);
    }

    /**
     * Called when the tick clock reaches targetTimeMs. With the loop on, a restart is posted 1 s
     * later; otherwise the bottom bar comes back and either the demo ends or the run is submitted
     * as finished.
     */
    private void resetPractice() {
        barCount = 1;
        beatIndex2 = 0;
        tv_number_bs.setText("1.1");
        if (currentRound == totalRounds) {
            hasNextRound = false;
        }
        if (compareReady && !isStopped) {
            Message message = Message.obtain();
            message.what = 200;
            handler.sendMessageDelayed(message, 1000L);
        } else {
            setBottomVisible(false);
            if (!isStopped) {
                if (isFinished2) {
                    isFinished2 = false;
                    updatePlayButton();
                } else {
                    playing = false;
                    refreshStartButton();
                    submitPlayResult(false);
                }
            }
        }
    }

    public void refreshStartButton() {
        // The pause icon shows only while a run is playing and not paused.
        if (playing) {
            if (ballPaused) {
                imgYanZou.setImageResource(R.mipmap.kaishiyanzou);
            } else {
                imgYanZou.setImageResource(R.mipmap.zantingyanzou);
            }
        } else {
            imgYanZou.setImageResource(R.mipmap.kaishiyanzou);
        }
    }

    /**
     * Builds the result from compareMsgs and the current mode and sends it by courseMode. isClose
     * true means a stop or reset: point 0, progress fields filled, no loader and no result dialog
     * later.
     */
    public void submitPlayResult(boolean isClose) {
        isFinished = !isClose;
        GetPlayResultParams data = buildPlayResultParams(compareMsgs);

        data.student_id = UserManager.getInstance().getUser().getStudent_id();
        data.score_id = scoreId;
        // total_num: step mode uses attemptCount and counts every grouped note as right; timed
        // modes 1 and 2 use beatStart, the note count from buildCompareList; mode 4 gets 0. During
        // the demo it stays as buildPlayResultParams left it.
        if (isFinished2 || playMode != 3) {
            if (isFinished2 || playMode != 2 && playMode != 1) {
                if (!isFinished2 && playMode == 4) {
                    data.total_num = 0;
                }

            } else {
                data.total_num = beatStart;
            }
        } else {
            data.total_num = attemptCount;
            data.right_num = countRightNotes(compareMsgGroups);
        }
        data.complete_time = System.currentTimeMillis() / 1000L;
        // total never drops below right, so 45 right of 60 gives 75 and 50 right against 40
        // presses gives 100.
        if (data.total_num < data.right_num) {
            data.total_num = data.right_num;
        }
        if (data.total_num == 0) {
            data.point = 0;
        } else {
            data.point = data.right_num * 100 / data.total_num;
            Logger.info(logTag, "point=" + data.point);
        }

        if (isHalfSpeed) {
            isHalfSpeed = false;
            data.point = 0;
        }

        data.class_id = classId;
        data.coin_num = 0;
        data.course_system_id = courseId;
        // Only homework runs send the course id as course_id; every run sends it as
        // course_system_id.
        if (courseMode == 1) {
            data.course_id = courseId;
        } else {
            data.course_id = 0;
        }
        data.unit_id = unitId;

        data.type = playType;
        data.course_type = courseType;
        data.section_id = sectionId;
        data.section_type = sectionType;
        data.complete_num = data.total_num;
        data.time_num = data.total_num;
        data.keyboard = getPedalState();

        if (courseMode == 4) {
            data.style_id = styleId;
            data.timbre_id = timbreId;
            data.time_num = data.total_num;
        } else {
            if (playMode == 2) {
                data.mode = 0;
            } else {
                data.mode = 1;
            }
            data.tempo = originalTempo;
            // Segment bounds are sent one-based from the pageBeans indexes, so bars 0 to 3 send 1
            // and 4.
            if (isSegmentMode) {
                data.segment_start = scoreStartIndex + 1;
                data.segment_end = endIndex + 1;
            } else {
                data.segment_start = 0;
                data.segment_end = 0;
            }
        }

        if (msgList != null) {
            msgList.clear();
        }
        // 中途退出：不计分，上报当前进度
        if (isClose) {
            data.point = 0;
            if (isSegmentMode) {
                // A stopped segment reports the score index startIndex without shifting it to
                // one-based.
                data.segment_start = startIndex;
            } else {
                data.segment_start = 0;
            }
            data.segment_end = getSegmentEnd();
            Logger.info("data.segment_end", "segment_end=" + data.segment_end);
        }

        if (!isClose) {
            showLoading();
        }

        // courseMode picks the endpoint: 4 style results, 1 homework, 5 training with type 14,
        // anything else the default save.
        if (courseMode == 4) {
            ((ScorePresenter) presenter).uploadStylePlayResult(data);
        } else if (courseMode == 1) {
            ((ScorePresenter) presenter).submitPlayResult(data);
        } else if (courseMode == 5) {
            data.sptrain_id = sptrainId;
            data.type = 14;
            ((ScorePresenter) presenter).uploadPlayResult(data);
        } else {
            ((ScorePresenter) presenter).savePlayResult(data);
        }
    }

    /**
     * 计算当前播放位置对应的小节 number，跟练模式取当前组第一个音，其余模式取当前线。
     */
    private int getSegmentEnd() {
        int number = 0;
        if (playMode == 3) {
            // beatIndex 越界时取最后一组
            if (beatIndex >= compareMsgGroups.size()) {
                beatIndex = compareMsgGroups.size() - 1;
            }
            List<CompareMidiBean.MsgsBeanX> currentMsgs = compareMsgGroups.get(beatIndex);
            if (currentMsgs != null && currentMsgs.size() > 0) {
                number = currentMsgs.get(0).getNumber();
            }
        } else {
            // Timed modes read the stop being animated and return 0 once animatedCount has run
            // past the last stop.
            if (animatedCount - 1 >= mLines.size()) {
                return 0;
            }
            number = mLines.get(animatedCount - 1).getNumber();
        }
        return number;
    }

    /**
     * Counts note_on entries in every group, which is the total number of notes in the step
     * sequence, not only those played.
     */
    private int countRightNotes(List<List<CompareMidiBean.MsgsBeanX>> msgGroups) {
        int count = 0;
        if (msgGroups == null || msgGroups.size() == 0) return 0;

        for (int i = 0; i < msgGroups.size(); i++) {
            List<CompareMidiBean.MsgsBeanX> curr = msgGroups.get(i);
            for (int j = 0; j < curr.size(); j++) {
                if (curr.get(j).mtype.equals("note_on")) count++;
            }
        }
        return count;
    }

    /**
     * 统计比对结果，生成上报参数
     */
    private GetPlayResultParams buildPlayResultParams(List<CompareMidiBean.MsgsBeanX> baseData) {
        GetPlayResultParams params = new GetPlayResultParams();

        // --- 1. 初始化统计变量 ---
        params.error_num = 0;
        params.miss_num = 0;
        params.fast_num = 0;
        params.slow_num = 0;
        params.right_num = 0;
        params.fast_off_num = 0;
        params.slow_off_num = 0;

        // --- 2. 遍历数据进行分类统计 ---
        if (baseData != null && baseData.size() != 0) {
            for (int i = 0; i < baseData.size(); i++) {
                CompareMidiBean.MsgsBeanX model = baseData.get(i);
                // 只处理 note_off 类型的消息
                if (model.getMtype().equals("note_off")) {
                    switch (model.status) {
                        case 1: // 错误音
                            params.error_num++;
                            break;
                        case 2: // 正确音
                            params.right_num++;
                            break;
                        case 4: // 漏弹
                            params.miss_num++;
                            break;
                        case 5: // 过快
                            params.fast_num++;
                            break;
                        case 6: // 拖泥带水
                            params.slow_num++;
                            break;
                        case 7: // 提前松开
                            params.fast_off_num++;
                            break;
                        case 8: // 拖泥带水(松开)
                            params.slow_off_num++;
                            break;
                        default:
                            break;
                    }
                }
            }

        }
        return params;
    }

    /**
     * 检查连接状态
     */
    private void checkConnection(boolean isClick) {
        // Also refreshes isDeviceReady from the application flag. A connected device gets the tone
        // file if the upgrade flag is stored; otherwise a 10 s countdown opens, isFrozen lets
        // event 2 through and MIDI is opened.
        isDeviceReady = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            tvCollect.setText("已连接");
            imgLJ.setImageResource(R.drawable.ic_yilianjie);
            // 已连接，直接检查音色并下发
            if (PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                sendYinSeFile();
            } else {
                // 音色未下发，弹"耐心等待"提示后发音色升级命令
                showUpdateDialog(10);
                isFrozen = true;
                MIDIHelper.openMidi();
            }
        } else {
            // 未连接，弹出连接提示
            imgLJ.setImageResource(R.drawable.ic_weilianjie);
            tvCollect.setText("未连接");
            showDisconnectDialog();
        }
    }

    /**
     * Like checkConnection but without dialogs or device commands.
     */
    private void refreshConnectionStatus() {
        isDeviceReady = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            tvCollect.setText("已连接");
            imgLJ.setImageResource(R.drawable.ic_yilianjie);
        } else {
            imgLJ.setImageResource(R.drawable.ic_weilianjie);
            tvCollect.setText("未连接");
        }
    }

    /**
     * 断开连接弹窗提示
     */
    private void showDisconnectDialog() {
        // Built and shown the first time, only re-shown afterwards.
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            confirmDialog.show();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            Window window = confirmDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(279.0F);
            params.height = DensityUtils.dp2px(153.0F);
            window.setAttributes(params);
            confirmDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        } else {
            confirmDialog.show();
        }
    }

    /**
     * The tone-file path is stored encrypted and is decrypted with the key saved in preferences,
     * or Constants.AES_KEY when none is saved. The loading dialog is replaced each time and closed
     * by device event 5 or 4.
     */
    private void sendYinSeFile() {
        String decrypt = CryptoUtils.decryptBase64String(scoreInfo.getEncrypt_b00_syx_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
        MIDIHelper.openAndLoad(decrypt);
        TextLoadingDialogs.dismissDialog(yinSeDialog);
        yinSeDialog = TextLoadingDialogs.createTextLoadingDialog(TanZouActivity.this, "音色下发中...");
        TextLoadingDialogs.showDialog(yinSeDialog);
    }

    /**
     * 显示检查更新倒计时弹窗
     */
    private void showUpdateDialog(int checkTime) {
        // checkTime is only stored; the countdown runs on countdownSeconds through code-3
        // messages, the first posted after 1 s.
        this.checkTime = checkTime;
        countdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_check_update);
        countdownDialog.show();
        countdownDialog.setCanceledOnTouchOutside(false);
        countdownDialog.setCancelable(false);
        checkTimeText = (TextView) countdownDialog.findViewById(R.id.tv_time_check);
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessageDelayed(message, 1000L);
    }

    /**
     * 按键盘设置刷新上键盘、下键盘、脚键盘按钮
     */
    private void initKeyboardButtons() {
        // Reads a three-character keyboard mask: character 0 drives the upper button and channel
        // 0, character 1 the lower button and channel 1, character 2 the pedal button and channel
        // 2. "0" shows the normal icon and disables that channel.
        if (keyboard.substring(0, 1).equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.shangjian_normal);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            upperKeyboardClosed = true;
            channel0Enabled = "0";
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.shangjian_selected);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            upperKeyboardClosed = false;
            channel0Enabled = "1";
        }
        if (keyboard.substring(1, 2).equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.xiajian_normal);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            lowerKeyboardClosed = true;
            channel1Enabled = "0";
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.xiajian_selected);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            lowerKeyboardClosed = false;
            channel1Enabled = "1";
        }
        if (keyboard.substring(2, 3).equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.jiaojian_normal);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            pedalClosed = true;
            channel2Enabled = "0";
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.jiaojian_selected);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            pedalClosed = false;
            channel2Enabled = "1";
        }
    }

    /**
     * Bound to the same id as rootLayout, so both fields refer to one layout.
     */
    @BindView(com.veldalix.musicroom.R.id.rl)
    RelativeLayout rl;
    private int firstPart ;
    private int currentPart;
    private int firstIndex;
    int               highlightIndex;
    /**
     * Delay before code 10000 starts the animations; beginYanZou and startShow set it to 0.
     */
    private long      delayMillis;
    private AnimatorSet        fadeAnimatorSet;
    private AnimatorSet        ballAnimator;
    private boolean            isFinished3;
    /**
     * Marks kept on screen after a run; they are removed when the next run or demo is built.
     */
    private List<ImageView>    errorIcons;
    private int                beatNum;
    private int                beatType;
    /**
     * Time of the last pause, used by resumeYanZou to grow delayOffset.
     */
    private long               lastTickMs;
    private boolean            isLoopEnabled;
    private boolean            isAutoPlay;
    private boolean            isPaused;
    /**
     * When set, the next start first moves the cursor back to the first bar and then clears the
     * flag.
     */
    private boolean            needResetCursor;

    /**
     * Resets the run: stops device playback, cancels the animator sets and tick, submits an active
     * run as a stop, clears the count-in and puts the cursor back on the first bar of the score or
     * segment. Ignored during the demo or while a start is pending (canPlay false).
     */
    @OnClick(2131296981)
    public void chongzhi(View view){
        if (!canPlay) return;
        if (null == scoreInfo) return;
        if (isFinished2) return;//正在试弹，不能重置
        if (isBsModel) {
            tv_start_bs.setText("开始");
            barCount = 1;
            beatIndex2 = 0;
            tv_number_bs.setText("1.1");
        }
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        if (currentPart == firstPart) onIndexChanged(0);
        if (isDeviceReady){
            MIDIHelper.stopAndRelease();
        }
        if (playMode == 2 || playMode == 1){
            if (null != fadeAnimatorSet) fadeAnimatorSet.cancel();
            if (null != ballAnimatorSet) ballAnimatorSet.cancel();
            if (null != ballAnimator) ballAnimator.cancel();
            handler.removeMessages(100);
        }
        if (playing){
            submitPlayResult(true);
            playing = false;
        }
        isExited = false;
        ballPaused = false;
        refreshStartButton();
        handler.removeMessages(1);
        handler.removeMessages(2);
        djsIndex = -1;
        if (null != djsAdapter) djsAdapter.setSelectedPosition(-1);
        rvDJS.setVisibility(View.GONE);
        if (currentPart == firstIndex) isFinished3 = false;
        if (isSegmentMode){//重置到开始小节
            resetBallAndLine(fixedScoreInfos.get(0));
        }else {
            resetBallAndLine(playScoreInfos.get(0));
        }
        scrollAfterLayout();
    }

    /**开始或暂停演奏按钮*/
    @OnClick({2131296579, 2131297084})
    public void startYanZou(View view){
        // While playing, a tap pauses or resumes; otherwise it starts a run. In timed modes a
        // pause only sets isExited and the animator end listeners pause at the next stop, so the
        // cursor halts on a note boundary. Step mode pauses at once through ballPaused, which
        // receiveMidiMsg checks.
        if (!canPlay) return;
        if (null == scoreInfo) return;
        if (isFinished2) return;//正在试弹，不能演奏
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        if (playing){
            if (!ballPaused){//按钮暂停
                if (currentPart == firstPart) onIndexChanged(0);
                if (playMode == 2 || playMode == 1){
                    isExited = true;
                }else {
                    ballPaused = true;
                    refreshStartButton();
                }
            }else{//按钮继续
                if (currentPart == firstPart) onIndexChanged(1);
                setBottomVisible(true);
                if (playMode == 2 || playMode == 1){
                    resumeYanZou();
                }else {
                    ballPaused = false;
                    refreshStartButton();
                }
            }
        }else {
            setBottomVisible(true);
            beginYanZou();
        }
    }

    /**继续演奏*/
    private void resumeYanZou() {
        // Resumes the animator sets and the tick. Paused time is added to delayOffset, so a 3 s
        // pause adds 3000, and the total offset is passed to MIDIHelper.startPlaybackAt.
        ballPaused = false;
        if (null != fadeAnimatorSet) fadeAnimatorSet.resume();
        if(null != ballAnimatorSet) ballAnimatorSet.resume();
        if (null != ballAnimator) ballAnimator.resume();
        refreshStartButton();
        delayOffset += (System.currentTimeMillis() - lastTickMs);//计算延迟偏移
        handler.sendEmptyMessageDelayed(100, delayMs);
        if (isDeviceReady){
            MIDIHelper.startPlaybackAt(delayOffset);
        }
    }

    /**暂停演奏*/
    private void pauseYanZou() {
        // Records the pause time and stops the tick, the count-in and device playback; the
        // listeners that call this pause the animator sets themselves.
        lastTickMs = System.currentTimeMillis();
        if (playMode == 2 || playMode == 1){
            handler.removeMessages(100);
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        djsIndex = -1;
        if (null != djsAdapter) djsAdapter.setSelectedPosition(-1);
        rvDJS.setVisibility(View.GONE);
        if (isDeviceReady){
            MIDIHelper.stopPlayback();
        }
    }

    /**开始演奏*/
    private void beginYanZou() {
        // Starts a run. It refuses when a connected device lacks the upgrade flag or a segment is
        // only half chosen, clears the previous marks and buffers, then starts timed playback
        // (with or without resending the tone file) or prepares the step groups.
        if (null == scoreInfo){
            showToast("数据异常，请关闭重试");
            return;
        }
        //如果是无兼容包版，则先去升级兼容包，否则不让用双排键
        if (JYKTApplication.initialized && !PrefsHelper.getBoolean("cache_key_qin_is_update", false)){
            ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键");
            toastHelper.show();
            return;
        }
        if (isSegmentMode && (scoreStartIndex == -1 || endIndex == -1)){
            showToast("请选择开始或结束小节");
            return;
        }
        // Blocks start and reset until startPlayback() sets canPlay again.
        if (playMode == 2 || playMode == 1) canPlay = false;
        //演奏前默认数据
        delayMillis = 0;
        isDirty = false;
        delayOffset = 0;
        if (null != errorIcons && errorIcons.size() > 0){
            for (View image : errorIcons){
                rl.removeView(image);
            }
            errorIcons.clear();
        }
        //修改停止演奏按钮
        if (isBsModel){
            tv_start_bs.setText("停止");
        }
        playing = true;
        hasFinished = false;
        refreshStartButton();
        if (null != msgList && msgList.size() > 0) msgList.clear();
        if (isDeviceReady){
            if ((playMode == 1 || playMode == 2)) {
                        // With the tone file already loaded playback starts now; otherwise it
                        // starts when device event 5 arrives.
                        if (hasError){
                            sendPlayParams();
                            startPlayback(true);
                        }else {
                            isResumeNeeded = true;
                            sendYinSeFile();
                        }
            }else if(playMode == 3){
                // Step mode has no animation: it sends the tone file if needed and rebuilds the
                // groups from the first one.
                if (!hasError) sendYinSeFile();
                if (currentPart == firstPart) onIndexChanged(1);
                //准备音符数据
                measureIndex = 0;
                beatIndex = 0;
                buildNoteGroups();
            }
        }else{
            if ((playMode == 1 || playMode == 2)){
                startPlayback(true);
            }else if(playMode == 3){
                //准备音符数据
                measureIndex = 0;
                beatIndex = 0;
                buildNoteGroups();
            }
        }
    }

    /**更新定位线*/
    private void updateCursorVisibility(){
        // Step mode shows only the line. Tablets follow the stored ball and line switches; phones
        // always show both.
        if (playMode == 3){
            qiu.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            return;
        }
        if (DensityUtils.isTablet(context)){
            if (qiuVisibleFlag == 1){
                qiu.setVisibility(View.VISIBLE);
            }else {
                qiu.setVisibility(View.GONE);
            }
            if (lastPageIndex == 1){
                line.setVisibility(View.VISIBLE);
            }else {
                line.setVisibility(View.GONE);
            }
        }else{
            qiu.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 示范（试弹）按钮
     */
    @OnClick(2131297085)
    public void startShow(View view) {
        // Starts or stops the demo. It needs a connected device and an idle, unlocked screen
        // outside courseMode 3. The demo reuses the timed playback path with isFinished2 set, so
        // the device gets "000" as the keyboard state and nothing is judged.
        if (!isDeviceReady) {return;}
        if (isLocked) {return;}
        if (playing) return;
        if (courseMode == 3) return;
        setBottomVisible(true);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        if (isFinished2){
           //此时为停止试弹
            if (isDeviceReady){
                MIDIHelper.stopAndRelease();
            }
            // Stopping cancels the three animator sets built when the demo started, then stops the
            // tick and the count-in.
            fadeAnimatorSet.cancel();
            ballAnimatorSet.cancel();
            ballAnimator.cancel();
            handler.removeMessages(100);
            isFinished2 = false;
            updatePlayButton();
            handler.removeMessages(1);
            handler.removeMessages(2);
            djsIndex = -1;
            if (null != djsAdapter) djsAdapter.setSelectedPosition(-1);
            rvDJS.setVisibility(View.GONE);
        }else {
            if (null == scoreInfo){
                showToast("数据异常，请关闭重试");
                return;
            }
            if (JYKTApplication.initialized && !PrefsHelper.getBoolean("cache_key_qin_is_update", false)){
                ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键");
                toastHelper.show();
                return;
            }
            if (isSegmentMode && (scoreStartIndex == -1 || endIndex == -1)){
                showToast("请选择开始或结束小节");
                return;
            }
            delayMillis = 0;
            //此时为开始试弹
            isFinished2 = true;
            hasFinished = false;
            updatePlayButton();
            if(isDeviceReady) {
                        if (hasError){
                            sendPlayParams();
                            startPlayback(true);
                        }else {
                            isResumeNeeded = true;
                            sendYinSeFile();
                        }
            }else{
                startPlayback(true);
            }
        }
    }

    /**发音色文件*/
    @OnClick(2131297115)
    public void pushYinSe(View view) {
        // Resends the tone file on request, only when idle and the device is connected and
        // upgraded.
        if (playing) return;
        if (isDeviceReady) {
            //如果是无兼容包版，则先去升级兼容包，否则不让用双排键
            if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键");
                toastHelper.show();
                return;
            }
            sendYinSeFile();
        }else{
            ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "双排键未连接，请确认");
            toastHelper.show();
        }
    }

    /**
     * Toggles one keyboard channel from its button and, in step mode, rebuilds the note groups.
     * Timed modes pick the change up when buildCompareList runs at the next start.
     */
    @OnClick({2131297073, 2131297116, 2131297016})
    public void jianpan(View view) {
        if (null == scoreInfo) return;
        if (isLocked) return;
        if (courseMode == 3) return;
        TextView tv = (TextView) view;
        Drawable drawable = null;
        switch (view.getId()) {
            case R.id.tv_shangjian:
                if (isLoopEnabled) return;
                if (channel0Enabled.equals("1")){
                    drawable = getResources().getDrawable(R.mipmap.shangjian_normal);
                    channel0Enabled = "0";
                }else {
                    drawable = getResources().getDrawable(R.mipmap.shangjian_selected);
                    channel0Enabled = "1";
                }
                if (playMode == 3){
                    buildNoteGroups();
                }
                break;
            case R.id.tv_jiaojian:
                if (isPaused) return;
                if (channel1Enabled.equals("1")){
                    drawable = getResources().getDrawable(R.mipmap.jiaojian_normal);
                    channel1Enabled = "0";
                }else {
                    drawable = getResources().getDrawable(R.mipmap.jiaojian_selected);
                    channel1Enabled = "1";
                }
                if (playMode == 3){
                    buildNoteGroups();
                }
                break;
            case R.id.tv_xiajian:
                if (isAutoPlay) return;
                if (channel2Enabled.equals("1")){
                    drawable = getResources().getDrawable(R.mipmap.xiajian_normal);
                    channel2Enabled = "0";
                }else {
                    drawable = getResources().getDrawable(R.mipmap.xiajian_selected);
                    channel2Enabled = "1";
                }
                if (playMode == 3){
                    buildNoteGroups();
                }
                break;
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(3f));
    }

    /**
     * Downloaded scores use the stored local URIs; otherwise each image path is decrypted in place
     * on the score's bean before the list goes to the adapter. picList is appended to, not
     * replaced.
     */
    private BaseQuickAdapter createPicAdapter(double screenNew, double bottomHeight) {
        if (isDownload){
            if (null != scoreEntity){
                for (int i = 0; i < scoreEntity.getmUriList().size(); i++) {
                    String item = scoreEntity.getmUriList().get(i);
                    ScoreYanZouEntity.ScorePicListBean pic_list = new ScoreYanZouEntity.ScorePicListBean();
                    pic_list.setPic_path(item);
                    if (null == picList) picList = new ArrayList<>();
                    picList.add(pic_list);
                }
            }
        }else {
            for (ScoreYanZouEntity.ScorePicListBean pic_list : scoreInfo.getScore_pic_list()) {
                if (null == picList) picList = new ArrayList<>();
                pic_list.setPic_path(CryptoUtils.decryptBase64String(pic_list.getPic_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)));
                picList.add(pic_list);
            }
        }
        yuePuAdapter = new TanZouYuePuAdapter(this, picList, screenNew, bottomHeight);
        return yuePuAdapter;
    }

    /**
     * Places the line at the first stop of a bar. With scale 2 and pageHeight 1400, a stop at x
     * 500, y -300 on page 1 gives leftMargin 250 and top 150 + 1400 = 1550, and the scroll target
     * is 1550 less 180 dp. score_type 1 uses a fixed 90 dp line height.
     */
    private void showCursorForBean(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo) {
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfo.getMlines();
        double height = playScoreInfo.getHeight(); //当前只有第一个高度为准
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(0);
        double x = mlinesBean.getX();
        double y = mlinesBean.getY();
        int realY = (int) (Math.abs(y)/scale + 0.5);
        lineX2 = (int)(x/scale + 0.5);//小节线位置
        if (scoreInfo.getScore_type() == 1) {
            height = DensityUtils.dp2px(90f);
        }
        index = (int)(realY + pageHeight * mlinesBean.getPage() + 0.5);
        highlightIndex = this.index - scrollOffset;
        lineHeightPx = (int) (height/scale + 0.5);
        setCursorMargins(lineX2, index);
    }

    /**设置定位线大小和位置*/
    private void setCursorMargins(int endX, int startY) {
        // endX -1 keeps the current left margin, used on row jumps where the animators supply x.
        // The ball is centred on the line (half its width left, plus 2 dp) and sits right above
        // the line's top.
        if (scoreInfo.getScore_type() == 1){
            startY -= DensityUtils.dp2px(25f);//帮忙调准 小节线和定位线
        }
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        if (endX != -1) lp1.leftMargin = endX;
        lp1.topMargin = startY;
        //动态设置定位线高度
        lp1.height = lineHeightPx;
        line.setLayoutParams(lp1);
        //动态设置定位球位置
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        if (endX != -1) lp2.leftMargin = endX - lp2.width/2 + DensityUtils.dp2px(2f);
        lp2.topMargin = startY - lp2.height;
        qiu.setLayoutParams(lp2);
    }

    /**刷新开始/停止 按钮*/
    private void updatePlayButton() {
        // The demo button shows a pause icon while the demo runs.
        Drawable drawable = null;
        if (isFinished2) {
            drawable = getResources().getDrawable(R.mipmap.zantingyanzou);
        } else {
            drawable = getResources().getDrawable(R.mipmap.kaishishifan);
        }
        tvShiTing.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvShiTing.setCompoundDrawablePadding(DensityUtils.dp2px(3f));
    }

    /**
     * 底部bottom隐藏和展开事件
     * true:隐藏
     */
    public void setBottomVisible(boolean b) {
        // autoScroll is set to the opposite, so it is true while the bar is visible.
        if (b) {
            Animation top_exit = AnimationUtils.loadAnimation(this, R.anim.top_exit);
            rlBottom.setAnimation(top_exit);
            rlBottom.setVisibility(View.GONE);
        } else {
            Animation top_exit = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
            rlBottom.setAnimation(top_exit);
            rlBottom.setVisibility(View.VISIBLE);
        }
        autoScroll = !b;
    }

    /**演奏前设置播放模式*/
    private void sendPlayParams() {
        // Sends tempo and segment data to MIDIHelper before device playback. The tempo ratio is
        // inverted to five decimals, so 1.2 becomes 0.83333.
        double tp = tempoRatio;
        double resetAt = 1 / tp;
        DecimalFormat df = newDecimalFormat("0.00000");
        String format = df.format(resetAt);
        double newTp = Double.valueOf(format);
        MIDIHelper.setTempo(newTp, originalTempo, baseSpeed);//更改播放(非演奏)速度
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("isSegment", isSegmentMode);
            // Segment runs also send their score indexes and the lead-in offset in ms from
            // computeOffsetTime.
            if (isSegmentMode){
                long offsetTime = computeOffsetTime();
                jsonObject.put("startIndex", startIndex);
                jsonObject.put("endIndex", endIndex2);
                jsonObject.put("offsetTime", offsetTime);
            }
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            ScoreYanZouEntity.ScoreInfoBean.EndingBean ending = scoreInfo.getEnding();
            jsonObject1.put("introStart", intro.getStart());
            jsonObject1.put("introEnd", intro.getEnd());
            jsonObject1.put("breakingStart", breaking.getStart());
            jsonObject1.put("breakingEnd", breaking.getEnd());
            jsonObject1.put("endingStart", ending.getStart());
            jsonObject1.put("endingEnd", ending.getEnd());
            // Makes the next startPlayback() call MIDIHelper.startFromOffset once.
            isFirstLoad = true;
            MIDIHelper.startSampleMidi(getPedalState(), jsonObject1.toString(), jsonObject.toString(), true);//参数1：各键盘开启和关闭状态
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**计算延迟时间（毫秒）*/
    private long computeOffsetTime() {
        // Lead-in start in ms: the first sample event of the start bar minus the count-in length.
        // Start 10.0 s, 4 beats of 0.5 s and tempoRatio 1.2 give (10.0 - 2.0) * 1000 * 1.2 = 9600.
        offsetSeconds = 0;//起始秒数
        double length = playScoreInfos.get(startIndex).getMballs().get(0).getDuration();
        if (null == beatList){
            //获取拍子序列
            loadBeatPattern(playScoreInfos.get(startIndex - 1));
        }
        ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidiBean = scoreInfo.getSample_midi().get(startIndex);
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.MsgsBean> samMsgList = sampleMidiBean.getMsgs();
        ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.MsgsBean msgsBean = samMsgList.get(0);
        offsetSeconds = msgsBean.getStart() - (beatList.size() * length);//s
        return (long) (offsetSeconds * 1000 * tempoRatio+ 0.5);
    }

    /**获取上键、下键、脚键各自开启和关闭状态
     * 试弹或锁定时返回 "000"
     * */
    private String getPedalState() {
        // Otherwise the switches are joined in channel order 0, 2, 1.
        if (isFinished2){
            return "000";
        }else {
            if (isLocked){
                return "000";
            }else {
                return channel0Enabled+channel2Enabled+channel1Enabled;
            }
        }
    }

    /**
     * 得到节拍序列
     */
    private void loadBeatPattern(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo) {
        // Builds the count-in labels from the time signature; segment runs ignore the score's
        // weak-beat setting. The bean argument is not read.
        beatNum = scoreInfo.getSettings().getBeat_num();
        beatType = scoreInfo.getSettings().getBeat_type();
        int weakType = 0;
        if (!isSegmentMode) {
            weakType = scoreInfo.getWeak_type();//是否有弱拍
        }
        List<String> list = Arrays.asList(MusicStringUtils.beatPattern(beatNum,beatType,weakType));
        beatList = new ArrayList<>(list);
    }

    /**开始播放*/
    private void startPlayback(boolean sendParams) {
        // Chooses the segment or full bar list and builds the animations; needResetCursor moves
        // the cursor to the first bar beforehand, once.
        if (isSegmentMode){//分段演奏
            sampleMidi = scoreInfo.getSample_midi().get(startIndex);
            if (needResetCursor){
                resetBallAndLine(fixedScoreInfos.get(0));
                needResetCursor = !needResetCursor;
            }
            buildAnimations(fixedScoreInfos, sendParams);
        }else {//正常演奏
            if (needResetCursor){//先设置定位线
                showCursorForBean(playScoreInfos.get(0));
                needResetCursor = !needResetCursor;
            }
            buildAnimations(playScoreInfos, sendParams);
        }
    }
    private AnimatorSet bounceAnimatorSet;
    private boolean animationCancelled;
    private boolean beatModeOn;

    /**
     * Replaces the line and ball with new views, which drops any translation left by earlier
     * animators, then places them at the bar's first stop.
     */
    private void resetBallAndLine(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean bean) {
        rl.removeView(line);
        rl.removeView(qiu);

        line = new View(this);
        line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addView(line, params);

        qiu = new ImageView(this);
        qiu.setImageResource(R.mipmap.ic_qiu);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(cursorSizeDp), DensityUtils.dp2px(cursorSizeDp));
        rl.addView(qiu, params1);
        showCursorForBean(bean);
    }

    /**
     * Builds three sequential animator sets from the cursor stops (line x, ball x and ball
     * bounce); each step moves from one stop to the next over the next stop's duration at the
     * chosen tempo. With canPlay true, code 10000 starts them after delayMillis.
     */
    public void buildAnimations(List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> list, boolean canPlay) {
        if (errorIcons != null && errorIcons.size() > 0) {
            for (View view : errorIcons) {
                rl.removeView(view);
            }
            errorIcons.clear();
        }
        animatedCount = 0;
        // While hasFinished is set the existing comparison list is kept.
        if (!hasFinished)
            buildCompareList();

        // Segment count-in reads the bar before the segment; the count-in adapter is created once
        // per activity.
        if (isSegmentMode)
            initDjsAdapter(playScoreInfos.get(startIndex - 1));
        else
            initDjsAdapter(list.get(0));

        scrollAfterLayout();
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> allMlines = null;
        double wucha = 0;
        startOffset = 0;
        // Segment runs prepend one copy of the first stop per count-in beat, so the cursor waits
        // in place through the count-in, which lasts beat_time times the beat count.
        if (isSegmentMode) {
            allMlines = new ArrayList<>();
            if (djsAdapter != null) {
                startOffset = scoreInfo.getSettings().getBeat_time() * beatList.size();
                for (int i = 0; i < beatList.size(); i++) {
                    allMlines.add(list.get(0).getMlines().get(0));
                }
            }
        }
        // Every stop gets its bar's tempo, and the bar's last stop is flagged for the merge below.
        for (int i = 0; i < list.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean play = list.get(i);

            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = play.getMlines();
            for (int j = 0; j < mlines.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(j);
                mlinesBean.setTempo(play.getTempo());
                if (j == mlines.size() - 1)//最后一个音符
                    mlinesBean.setTheLastOne(true);
            }
            if (allMlines == null)
                allMlines = new ArrayList<>();

            allMlines.addAll(mlines);
        }
        if (mLines == null)
            mLines = new ArrayList<>();
        else
            mLines.clear();

        // A bar's last stop is kept only if the next stop starts a new row (smaller x) or it is
        // the very last; otherwise its duration moves to the next bar's first stop. Bar A at x 100
        // and 300 followed by bar B at x 300 keeps 100 and B's 300, which takes A's last duration.
        for (int i = 0; i < allMlines.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean bean = allMlines.get(i);
            if (!bean.isTheLastOne())
                mLines.add(bean);
            else {//如果是最后一个节点的话还需要判是否遇到了新的一行
                if (i < allMlines.size() - 1) {//不是最后一个元素
                    if (allMlines.get(i + 1).getX() < bean.getX()) //下一个节点换行了
                        mLines.add(bean);
                    else
                        allMlines.get(i + 1).setDuration(bean.getDuration());
                } else //最后一个直接加进去吧
                    mLines.add(bean);
            }
        }

        // Beat clicks are prepared only when beatModeOn and beatSoundOn are both set and the mode
        // is timed.
        if (!hasFinished && beatModeOn && beatSoundOn && playMode != 3)
            prepareBeatNotes(); //正常演奏，收集拍子高音和低音
        allMlines.clear();
        if (mLines == null)
            return;

        fadeAnimatorSet = new AnimatorSet();
        if (flashAnimators == null)
            flashAnimators = new ArrayList<>();
        else
            flashAnimators.clear();

        ballAnimatorSet = new AnimatorSet();
        bounceAnimatorSet = new AnimatorSet();
        if (ballAnimators == null)
            ballAnimators = new ArrayList<>();
        else
            ballAnimators.clear();

        if (bounceAnimators == null)
            bounceAnimators = new ArrayList<>();
        else
            bounceAnimators.clear();

        // startTime is each stop's offset in score seconds; segment runs begin after the count-in.
        double startTime = 0;
        if (isSegmentMode)
            startTime = startOffset;

        for (int i = 0; i < mLines.size(); i++) {
            if (i < mLines.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean current = mLines.get(i);
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean next = mLines.get(i + 1);

                // A stop's offset grows by the previous stop's duration only on the same row;
                // across a row jump it stays unchanged.
                if (i > 0) {
                    //比较当前节点和上一个节点的x，如果当前x>=上一个x，则代表为同一行移动
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean preMlinesBean = mLines.get(i - 1);
                    if (current.getX() >= preMlinesBean.getX())
                        startTime += preMlinesBean.getDuration();
                }

                current.setStartTime(startTime);

                //动画是从当前音符移动到下一位置音符的一个过程，此处得到这两者相对位置
                float xFrom = (float) (current.getX() / scale);
                float xTo = (float) (next.getX() / scale);

                //开始设置光标和跳动小球的动画移动参数
                PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", xFrom - lineX2, xTo - lineX2);
                // The ball rises 50 px and falls back within each step.
                PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", 0, -50, 0);
                ObjectAnimator lineAnimator = ObjectAnimator.ofPropertyValuesHolder(line, xHolder);
                ObjectAnimator ballAnimator = ObjectAnimator.ofPropertyValuesHolder(qiu, xHolder);
                ObjectAnimator ballAnimator2 = ObjectAnimator.ofPropertyValuesHolder(qiu, yHolder);

                lineAnimator.setInterpolator(new LinearInterpolator()); //线性
                ballAnimator.setInterpolator(new LinearInterpolator());
                ballAnimator2.setInterpolator(new BounceInterpolator());//自定义弹跳interpolator

                //小球弹跳动画监听
                ballAnimator2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    // A pending pause (isExited) takes effect when a bounce ends: the bounce set
                    // pauses and pauseYanZou stops ticks and device playback.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isExited) {
                            isExited = false;
                            ballPaused = true;
                            bounceAnimatorSet.pause();
                            refreshStartButton();
                            pauseYanZou();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                ballAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isExited) {
                            ballPaused = true;
                            ballAnimatorSet.pause();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                //长光标动画监听
                lineAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        animatedCount++;
                        if (animatedCount == 1)
                            TanZouActivity.this.startTime = System.currentTimeMillis();

                        // Bar.beat panel: bar numbers 3, 3, 4 in a row show 3.1, 3.2, 4.1.
                        if (isBsModel && animatedCount - 1 < mLines.size()) {
                            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean lineBean = mLines.get(animatedCount - 1);
                            if (lineBean.getNumber() < noteInfos.size()) {
                                int number = noteInfos.get(lineBean.getNumber()).getNumber();
                                if (number > 0) {
                                    if (number == barCount) {
                                        beatIndex2++;
                                    } else {
                                        barCount = number;
                                        beatIndex2 = 1;
                                    }
                                    String text = barCount + "." + beatIndex2;
                                    tv_number_bs.setText(text);
                                }
                            }
                        }

                        // One click per step: the first beatNotes entry is pressed and the first
                        // beatNotesCopy entry released, and both lists shrink by one. Zero-length
                        // row jumps (20 ms or less) and count-in steps are skipped.
                        if (!hasFinished && beatModeOn && beatSoundOn && playMode != 3) {//处理播放节拍
                            if (beatNotes.size() == 0 || beatNotesCopy.size() == 0)
                                return;

                            if (animator.getDuration() <= 20)
                                return;

                            if (isSegmentMode) {
                                //片段演奏时前面几个是倒计时拍，跳过
                                if (animatedCount <= beatList.size())
                                    return;
                            }
                            //播放节拍
                            BeatNoteEntity firstNote = beatNotes.get(0);
                            BeatNoteEntity firstNote2 = beatNotesCopy.get(0);

                            MIDIHelper.sendNoteOn(firstNote.note);
                            if (beatNotes != null && beatNotes.size() > 0)
                                beatNotes.remove(0);
                            MIDIHelper.sendNoteOff(firstNote2.note);
                            if (beatNotesCopy != null && beatNotesCopy.size() > 0)
                                beatNotesCopy.remove(0);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (isExited) {
                            ballPaused = true;
                            fadeAnimatorSet.pause();
                        }
                    }
                });

                // Negative dx means the next stop is on a new row.
                float f = xTo - xFrom;
                int dxValue = f < 0 ? -1 : (f == 0 ? 0 : 1); //x距离(正数为向右移动，负数为右上角换行)
                if (dxValue < 0) { //表明换行
                    lineAnimator.setDuration(0);
                    ballAnimator.setDuration(0);
                    ballAnimator2.setDuration(0);
                } else {
                    //节点时长
                    Double mm = Double.valueOf(newDecimalFormat("0.00000").format(1 / tempoRatio));
                    double finalDou = mm;
                    if (tempoRatio != 1) {
                        int tempo = next.getTempo();//下一个节点
                        if (tempo != baseSpeed) {
                            finalDou = Double.valueOf(newDecimalFormat("0.00000").format((int) (finalDou * tempo + 0.5D) / (double) (tempo)));
                        }
                    }
                    // wucha carries the rounding remainder into the next step so the total stays
                    // near the real length: 600.4 ms becomes 600, and the next 600.4 becomes 601
                    // with -0.6 carried on.
                    long duration = (long) (next.getDuration() * 1000 / finalDou + 0.5 + wucha);
                    double realDuration = next.getDuration() * 1000 / finalDou;
                    wucha = realDuration - duration;
                    Logger.info("走谱动画误差", "realDuration=" + realDuration + "---duration=" + duration + "--animatorWuCha=" + wucha);
                    lineAnimator.setDuration(duration);
                    ballAnimator.setDuration(duration);
                    ballAnimator2.setDuration(duration);
                }
                // Row jumps take 0 ms and, on start, move the line to the next row's y (page
                // offset included) and scroll so that row sits scrollOffset below the top.
                if (dxValue < 0) { //表明换行
                    double temp = Math.abs(next.getY());
                    int y = (int) (temp / scale + 0.5);
                    lineAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setCursorMargins(-1, y + (int) ((next.getPage() * pageHeight) + 0.5));
                            nsv.smoothScrollTo(0, y + (int) ((next.getPage() * pageHeight) + 0.5) - scrollOffset);//滑动是向下滑动，为正
                        }
                    });
                }

                flashAnimators.add(lineAnimator);
                this.ballAnimators.add(ballAnimator);
                bounceAnimators.add(ballAnimator2);
            }
        }

        fadeAnimatorSet.playSequentially(flashAnimators);
        ballAnimatorSet.playSequentially(this.ballAnimators);
        bounceAnimatorSet.playSequentially(bounceAnimators);

        // ms per count-in beat: beat_time 0.5 and tempoRatio 1.2 give 600.
        beatDelay = scoreInfo.getSettings().getBeat_time() * tempoRatio * 1000;

        // When the whole line set ends, cursorPending makes the next updateCursor rebuild the line
        // and ball.
        fadeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cursorPending = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.info(logTag, "动画被取消");
                animationCancelled = true;
            }
        });

        // The parameter shadows the canPlay field; false builds the sets without scheduling the
        // start.
        if (!canPlay) return;
        if (currentPart == firstPart)
            onIndexChanged(1);

        handler.sendEmptyMessageDelayed(10000, delayMillis);
    }

    /**
     * Starts the three animator sets together, then the tick clock and the count-in schedule.
     * canPlay is set first so start and reset taps work again.
     */
    private void startPlayback() {
        canPlay = true;
        rvDJS.setVisibility(View.VISIBLE);
        fadeAnimatorSet.start();
        ballAnimatorSet.start();
        bounceAnimatorSet.start();
        if (isFirstLoad) {
            isFirstLoad = false;
            MIDIHelper.startFromOffset();
        }
        scheduleStart(startOffset); //开始演奏

        // Segment count-in starts at once and uses the previous bar's first stop duration as its
        // beat length.
        if (isSegmentMode) {
            beatDelay = playScoreInfos.get(startIndex - 1).getMlines().get(0).getDuration() * tempoRatio * 1000;
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            // The first count-in beat is timed to end with the intro. Intro bars 0 to 1, 4 beats a
            // bar, 4 count-in beats, no weak beat and beatDelay 600 give 600 * (2 * 4 - 4 - 0) -
            // 100 = 2300 ms.
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            double countIn = intro.getEnd() - intro.getStart() + 1;//片头小节数
            double beatNum = scoreInfo.getSettings().getBeat_num();//每小节拍数
            beatDelay = playScoreInfos.get(intro.getEnd()).getMlines().get(0).getDuration() * tempoRatio * 1000;
            djsIndex = -1;
            Message message = Message.obtain();
            message.what = 1;
            long beatListSize = beatList.size();
            handler.sendMessageDelayed(message, (long) (beatDelay * (countIn * beatNum - beatListSize - scoreInfo.getWeak_type())) - 100);//默认拍子序号出现有提前量

            //start不等于-1则存在休止
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            // A break (start -1 means none) shows the strip again at its start bar and counts in
            // before its end. Break bars 5 to 6 with the numbers above show it at 600 * (6 * 4 -
            // 4) = 12000 ms and start counting at 600 * (7 * 4 - 4) - 100 = 14300 ms.
            if (breaking.getStart() != -1) { //代表有休止
                double breakStartPos = breaking.getStart() + 1;
                long firstDelay = (long) (beatDelay * (breakStartPos * beatNum - beatListSize) + 0.5D);
                Message breakStartMessage = Message.obtain();
                breakStartMessage.what = 2;
                handler.sendMessageDelayed(breakStartMessage, firstDelay);

                double breakEndPos = breaking.getEnd() + 1;
                long secondDelay = (long) (beatDelay * (breakEndPos * beatNum - beatListSize) + 0.5D) - 100;//节拍序号会有提前量
                Message breakEndMessage = Message.obtain();
                breakEndMessage.what = 1;
                handler.sendMessageDelayed(breakEndMessage, secondDelay);
            }
        }
    }

    /**
     * Scrolls to highlightIndex after the next layout pass, once the content height is known, and
     * removes the listener so it fires once.
     */
    private void scrollAfterLayout() {
        ViewTreeObserver observer = nsv.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nsv.smoothScrollTo(0, highlightIndex);
                if (observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Builds two parallel lists for beat clicks, beatNotes for presses and beatNotesCopy for
     * releases; the full-score copy starts 0.05 s later. The click code takes entries in list
     * order.
     */
    private void prepareBeatNotes() {
        if (isSegmentMode) {
            beatNotes = createCountInNotes(0);
            beatNotesCopy = createCountInNotes(0.05);
        }else {
            beatNotes = createNoteBeats(noteInfos, mLines.get(0).getStartTime(), 0);
            beatNotesCopy = createNoteBeats(noteInfos, mLines.get(0).getStartTime(), 0.05);
        }
    }

    //生成指定范围的节拍音，第一拍为强拍
    private List<BeatNoteEntity> createCountInNotes(double divValue) {
        // One entry per beat of each segment bar: key 76 on the first beat, 77 on the others. The
        // argument is not read.
        List<BeatNoteEntity> beatList = new ArrayList<>();
        for (int i = startIndex; i < endIndex2 + 1; i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean play = playScoreInfos.get(i);
            for (int j = 0; j < play.getBeat_num(); j++) {
                BeatNoteEntity beatEntity = new BeatNoteEntity();
                beatEntity.number = i;
                beatEntity.note = 77;

                if (j == 0) //第一个为强拍
                    beatEntity.note = 76;

                beatList.add(beatEntity);
            }
        }
        return beatList;
    }

    //普通演奏收集拍子高音和低音
    private List<BeatNoteEntity> createNoteBeats(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> noteInfos, double introTime, double preAllTime) {
        // Beat times accumulate each bar's beat_time, skipping only the very first beat. With
        // beat_time 0.5 and 4 beats a bar, beats fall at 0, 0.5, 1.0, 1.5, 2.0 and on; beats
        // before introTime are dropped, so introTime 2.0 keeps the second bar onward.
        List<BeatNoteEntity> beats = new ArrayList<>();
        for (int i = 0; i < noteInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean noteBean = noteInfos.get(i);
            for (int j = 0; j < noteBean.getBeat_num(); j++) {
                BeatNoteEntity beat = new BeatNoteEntity();
                if (!(i == 0 && j == 0)) { //除第一拍外，累加拍子时长
                    preAllTime += noteBean.getBeat_time();
                }

                beat.start = preAllTime;
                beat.number = i;
                beat.note = 77;

                if (j == 0) // j等于0代表是小节的第一拍
                    beat.note = 76;

                if (preAllTime >= introTime) // introTime=第一个音符实际演奏的开始时间
                    beats.add(beat);
            }
        }
        return beats;
    }

    /**
     * 匹配结果：状态及对方列表中匹配到的下标
     */
    class MatchResult {
        /**
         * status uses the result codes 0 pending, 1 wrong, 2 right, 4 missed and 5 to 8 timing;
         * index is -1 when nothing matched.
         */
        public int status;
        public int index;

        public MatchResult(int status, int index) {
            this.status = status;
            this.index = index;
        }
    }

    /**
     * Rebuilds compareMsgs from the score: copies of note events on enabled channels with start
     * times rescaled to the chosen tempo, then press and release pairs linked through cpi and
     * counted into beatStart.
     */
    private void buildCompareList() {
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidi = scoreInfo.getCompare_midi();
        int start;
        int end;
        int speed = baseSpeed;
        if (isSegmentMode) {
            start = startIndex;
            end = endIndex2 + 1;
            // For a segment, speed ends as the last set_tempo found in the bars before it, so
            // rescaling uses the tempo in force at the segment start.
            for (int i = 0; i < start; i++) {
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compareMidi.get(i).getMsgs();
                for (int j = msgs.size() - 1; j >= 0; j--) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(j);
                    if (msg.getMtype().equals("set_tempo")) {
                        speed = parseTempo(msg.getData());
                        break;
                    }
                }
            }
        } else {
            start = 0;
            end = compareMidi.size();
        }
        if (compareMsgs == null) {
            compareMsgs = new ArrayList<>();
        } else {
            compareMsgs.clear();
        }
        double prevStart = 0.0;
        double totalTicks = 0.0;
        beatStart = 0;
        for (int i = start; i < end; i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean bean = compareMidi.get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = bean.getMsgs();
            for (int j = 0; j < msgs.size(); j++) {
                if (gson == null) {
                    gson = new Gson();
                }
                // A JSON round trip gives an independent copy, so statuses written while judging
                // leave scoreInfo's events alone.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = gson.fromJson(gson.toJson(msgs.get(j)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (msg.getMtype().equals("note_on") || msg.getMtype().equals("note_off")) {
                    int ch;
                    switch (msg.getChannel()) {
                        case "0":
                            ch = 0;
                            break;
                        case "1":
                            ch = 1;
                            break;
                        case "2":
                            ch = 2;
                            break;
                        default:
                            ch = -1;
                            break;
                    }
                    boolean allowed = false;
                    if (ch == 0) {
                        if (channel0Enabled.equals("1")) {
                            allowed = true;
                        }
                    } else if (ch == 1) {
                        if (channel1Enabled.equals("1")) {
                            allowed = true;
                        }
                    } else if (ch == 2) {
                        if (channel2Enabled.equals("1")) {
                            allowed = true;
                        }
                    }
                    if (!allowed) {
                        continue;
                    }
                    if (gson == null) {
                        gson = new Gson();
                    }
                    msg.setCpi(-1);
                    msg.setStatus(0);
                    msg.setNumber(bean.getNumber());
                    msg.flagY = msg.getY();
                    // The key is the second byte of the MIDI message, written in hex: "90 3C 64"
                    // gives 60.
                    msg.setNote(Integer.valueOf(msg.getData().split(" ")[1], 16));
                    // precise is the inverse tempo ratio to five decimals. At 1 the starts are
                    // only multiplied by tempoRatio; otherwise they are rebuilt from deltas, so
                    // starts 0, 0.5, 1.0 with 0.83333 become about 0, 0.6, 1.2.
                    double scaled = 1.0 / tempoRatio;
                    double precise = Double.valueOf(newDecimalFormat("0.00000").format(scaled));
                    if (precise != 1.0) {
                        if (msg.getMtype().equals("set_tempo")) {
                            speed = parseTempo(msg.getData());
                        }
                        // When the tempo differs from baseSpeed the divisor is snapped to a whole
                        // bpm, e.g. 0.83333 at 90 bpm becomes 75 / 90.
                        if (speed != baseSpeed) {
                            int shift = (int) (precise * speed + 0.5);
                            if (decimalFormat == null) {
                                decimalFormat = newDecimalFormat("0.00000");
                            }
                            precise = Double.valueOf(decimalFormat.format(shift / (double) speed));
                        }
                        double cur = msg.getStart();
                        totalTicks += (cur - prevStart) / precise;
                        msg.setStart(totalTicks);
                        prevStart = cur;
                    } else {
                        msg.setStart(msg.getStart() * tempoRatio);
                    }
                    compareMsgs.add(msg);
                }
            }
        }
        // The first pass links pairs; appendMissingNoteOffs (segment runs only) drops unpaired
        // releases and adds releases for unpaired presses, then clears all links; the last pass
        // relinks and counts beatStart.
        matchNoteEvents(false);
        appendMissingNoteOffs(isSegmentMode);
        matchNoteEvents(true);
    }

    /**
     * 从解析字符串中提取微秒/拍参数，转换为每分钟节拍数
     *
     * @param data 原始数据字符串
     * @return 每分钟节拍数 bpm
     */
    private int parseTempo(String data) {
        // The last three space-separated bytes are read as microseconds per beat: a value of
        // 500000 gives 60000000 / 500000 = 120 bpm.
        String[] parts = data.split(" ");
        String hexValue = parts[parts.length - 3] + parts[parts.length - 2] + parts[parts.length - 1];
        int bpm = (int) Math.floor(60000000 / MusicStringUtils.parseHex(hexValue));
        return bpm;
    }

    /**
     * In segment runs an unpaired release is removed (i steps back to stay on the next item) and
     * an unpaired press gets a synthetic release at the last event's start, with its status nibble
     * changed to 8. Every cpi is then reset to -1 so matchNoteEvents can relink from scratch.
     */
    private void appendMissingNoteOffs(boolean removeFirst) {
        if (removeFirst) {
            for (int i = 0; i < compareMsgs.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = compareMsgs.get(i);
                if (msg.getCpi() == -1) {
                    if (msg.getMtype().equals("note_off")) {
                        compareMsgs.remove(msg);
                        i--;
                    }
                    if (msg.getMtype().equals("note_on")) {
                        msg.setCpi(compareMsgs.size());
                        if (gson == null) {
                            gson = new Gson();
                        }
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy = gson.fromJson(gson.toJson(msg), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        copy.setStart(compareMsgs.get(compareMsgs.size() - 1).getStart());
                        copy.setMtype("note_off");
                        copy.setData("8" + copy.getData().substring(1, copy.getData().length()));
                        copy.setCpi(i);
                        compareMsgs.add(copy);
                    }
                }
            }
        }
        for (int i = 0; i < compareMsgs.size(); i++) {
            compareMsgs.get(i).setCpi(-1);
        }
    }


    /**
     * 标记需要相互匹配的同名单音事件
     *
     * @param hasIntro 为 true 时统计 note_off 事件的数量
     */
    public void matchNoteEvents(boolean hasIntro) {
        // Links each unpaired press to the first unpaired release after it with the same channel
        // and key, storing each other's index in cpi and copying the release's dtype when set.
        // With hasIntro true every note_off also increments beatStart.
        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = compareMsgs.get(i);
            if (hasIntro && msg.getMtype().equals("note_off")) {
                beatStart++;
            }
            if (msg.getMtype().equals("note_on") && msg.getCpi() == -1) {
                for (int j = i; j < compareMsgs.size(); j++) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX target = compareMsgs.get(j);
                    if (target.getMtype().equals("note_off") && target.getCpi() == -1 && msg.getChannel().equals(target.getChannel()) && msg.getNote() == target.getNote()) {
                        target.setCpi(i);
                        msg.setCpi(j);
                        if (!TextUtils.isEmpty(target.getDtype())) {
                            msg.setDtype(target.getDtype());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 计算目标时长，并按 delayMs 延时发送消息 100
     *
     * @param tailSec 片段模式下附加在片段时长上的秒数
     */
    private void scheduleStart(double tailSec) {
        // Sets the run length for the tick clock and posts the first tick. Full runs end at the
        // last sample event: 60.0 s at ratio 1.2 gives 72000 ms. Segments use last minus first
        // sample start plus tailSec, the count-in length, before scaling.
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> samples = scoreInfo.getSample_midi();
        elapsedMs = 0;
        if (isSegmentMode) {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean first = samples.get(startIndex);
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean last = samples.get(endIndex2);
            double startSec = first.getMsgs().get(0).getStart();
            double endSec = last.getMsgs().get(last.getMsgs().size() - 1).getStart();
            targetTimeMs = (int) ((endSec - startSec + tailSec) * 1000.0 * tempoRatio + 0.5);
        } else {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean last = samples.get(samples.size() - 1);
            double endSec = last.getMsgs().get(last.getMsgs().size() - 1).getStart();
            targetTimeMs = (int) (endSec * 1000.0 * tempoRatio + 0.5);
        }
        Message msg = Message.obtain();
        msg.what = 100;
        handler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * 初始化 rv_djs 列表的适配器
     */
    private void initDjsAdapter(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean bean) {
        // Created once; beatList is built first if needed and also feeds computeOffsetTime and the
        // count-in delays.
        if (scoreInfo == null) {
            return;
        }
        if (djsAdapter == null) {
            if (beatList == null) {
                loadBeatPattern(bean);
            }
            djsAdapter = new DJSAdapter(beatList);
            setupRecyclerViewById(djsAdapter, null, R.id.rv_djs);
        }
    }


    /**
     * 收到单音事件后加入缓存，并为 note_off 配对对应的 note_on
     */
    private void handleNoteEvent(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg) {
        // pendingMsgs holds played events, and pairs that are both linked and judged are dropped
        // before each add. A release links to the latest unlinked press with the same channel and
        // key and takes its cursor x; cpi values are indexes into pendingMsgs.
        removeCompletedNotes();
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }
        pendingMsgs.add(msg);
        if (msg.getMtype().equals("note_off")) {
            int offIndex = pendingMsgs.size() - 1;
            for (int i = offIndex; i >= 0; i--) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX cacheMsg = pendingMsgs.get(i);
                if (cacheMsg.getMtype().equals("note_on") && (cacheMsg.getChannel().equals(msg.getChannel())) && (cacheMsg.getNote() == msg.getNote()) && cacheMsg.getCpi() == -1) {
                    msg.setCpi(i);
                    msg.lineX = cacheMsg.lineX;
                    cacheMsg.setCpi(offIndex);
                    return;
                }
            }
        }
    }

    private void removeCompletedNotes() {
        if (pendingMsgs == null) {
            return;
        }
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> it = pendingMsgs.iterator();
        while (it.hasNext()) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX item = it.next();
            if (item.getCpi() != -1 && item.getStatus() != 0) {
                it.remove();
            }
        }
    }

    /**
     * 将演奏的音符与乐谱音符对比，并标记两边的状态
     */
    private void compareNotes(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> source, double time) {
        // Runs on every tick and key event. It first judges played releases against the score,
        // then checks any score note whose release time has passed unjudged for a played overlap
        // and marks it missed if none. referenceStart is the current time in score seconds.
        if (decimalFormat == null) {
            decimalFormat = newDecimalFormat("0.00");
        }
        double referenceStart;
        // Segment clock as in receiveMidiMsg; full runs use wall time since the start minus paused
        // time, rounded to 0.01 s.
        if (isSegmentMode) {
            if (sampleMidi == null) {
                sampleMidi = scoreInfo.getSample_midi().get(startIndex);
            }
            double baseStart = sampleMidi.getMsgs().size() > 0 ? sampleMidi.getMsgs().get(0).getStart() : 0.0;
            double currentSec = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTime) / 1000.0));
            referenceStart = baseStart * tempoRatio + currentSec - startOffset * tempoRatio;
        } else {
            referenceStart = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTime - delayOffset) / 1000.0));
        }
        // Played pairs are judged once, when their release is present and its status is still 0.
        for (int i = 0; i < msgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOff = msgs.get(i);
            if (!noteOff.getMtype().equals("note_off") || noteOff.getStatus() != 0) {
                continue;
            }
            int onIndex = noteOff.getCpi();
            if (onIndex != -1 && onIndex <= msgs.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn = msgs.get(onIndex);
                MatchResult result = matchNote(noteOn, noteOff, source);
                int status = result.status;
                int matchedIndex = result.index;
                noteOff.setStatus(status);
                noteOn.setStatus(status);
                if (matchedIndex >= 0) {
                    Logger.info("correctError", "cIndex >= 0");
                    Logger.info("correctError", "status = " + status);
                    // The matched score press and its release take the same status, and the mark
                    // is placed at the score note's position.
                    int onIndex2 = source.get(matchedIndex).getCpi();
                    source.get(matchedIndex).setStatus(status);
                    source.get(onIndex2).setStatus(status);
                    noteOff.setX(source.get(matchedIndex).getX());
                    noteOff.flagY = source.get(matchedIndex).getY();
                    addNoteResult(noteOff, false, true, true);
                } else {
                    addNoteResult(noteOff, false, false, false);
                }
            }
        }
        for (int i = 0; i < source.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOff = source.get(i);
            if (!noteOff.getMtype().equals("note_off") || noteOff.getStatus() != 0) {
                continue;
            }
            // Score notes whose release is still ahead are left for later ticks.
            if (noteOff.getStart() > referenceStart) {
                continue;
            }
            int onIndex = noteOff.getCpi();
            if (onIndex != -1 && onIndex <= source.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn = source.get(onIndex);
                MatchResult result = matchNoteByTime(noteOn, noteOff, msgs, referenceStart);
                int status = result.status;
                int matchedIndex = result.index;
                Logger.info("fdsfdsf", "原始状态：" + noteOff.getStatus() + "变为：" + status);
                noteOff.setStatus(status);
                noteOn.setStatus(status);
                // A non-zero status here means missed: a copy is marked at the score note and
                // errorCount grows.
                if (status != 0) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy = gson.fromJson(gson.toJson(noteOff), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                    copy.setX(noteOn.getX());
                    copy.setY(noteOn.getY());
                    copy.setNumber(noteOn.getNumber());
                    addNoteResult(copy, true, false, true);
                    errorCount++;
                }
                if (matchedIndex >= 0 && status != 0) {
                    int onIndex2 = msgs.get(matchedIndex).getCpi();
                    msgs.get(matchedIndex).setStatus(status);
                    if (onIndex2 != -1) {
                        msgs.get(onIndex2).setStatus(status);
                    }
                }
            }
        }
    }

    /**
     * Arguments pass straight through: isError, then renderRedPoint as renderOnly, then
     * updatePlay.
     */
    private void addNoteResult(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean isError, boolean renderRedPoint, boolean updatePlay) {
        addNoteToPlay(msg, msg.getChannel(), msg.getNote(), isError, renderRedPoint, updatePlay);
    }

    /**
     * 当演奏事件出现时，计算X和Y位置
     */
    private void addNoteToPlay(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, String track, int note, boolean isError, boolean renderOnly, boolean updatePlay) {
        // Records a judged event in msgList and draws its mark in modes 2 and 3 outside the demo.
        // Judged and error marks use the stored flagY; others get the bar y minus the pitch's
        // staff offset times y_ratio.
        int score = msg.getNumber();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(score);
        if (clefList == null) {
            clefList = scoreInfo.getSettings().getClef_list();
        }
        List<Double> line_y_list = playScoreInfo.getStaff_height_list();
        String keyboard = scoreInfo.getKeyboard();
        double tempX = msg.getX();
        double yRatio = scoreInfo.getSettings().getY_ratio();
        double y;
        if (isError || updatePlay) {
            y = msg.getFlagY();
        } else {
            y = msg.getY() - getNoteStaffOffset(msg, line_y_list, clefList, track, note, keyboard) * yRatio;
        }
        // x is the event's score x in px for errors and render-only marks; other marks use the
        // cursor x saved in lineX.
        int variableX = (int) (tempX / scale + 0.5);
        int fixedX = (int) (msg.lineX + 0.5);
        if (!isError && !renderOnly) {
            variableX = fixedX;
        }
        double yOffset = computeYOffset(y, msg.getNumber());
        msg.note = note;
        msgList.add(msg);
        Logger.info("弹奏信息 加入演奏信息", "status=" + msg.getStatus());
        if (isFinished2 || (playMode != 2 && playMode != 3)) {
            return;
        }
        drawRedPoint(variableX, yOffset, msg, isError, renderOnly, updatePlay);
    }

    /**
     * 当演奏信息匹配后，绘制红色亮点
     */
    private void drawRedPoint(int x, double y, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX point, boolean isError, boolean renderOnly, boolean updatePlay) {
        // Draws the marks for one event. A red dot replaces any earlier view with the same tag (x
        // + flagY); then, for render-only or error events that are not right, a status label is
        // shown 80 dp above for 800 ms.
        Logger.info("弹奏信息 addRedPointToLayer", "status=" + point.getStatus() + "-" + isError);
        double tag = point.x + point.flagY;
        View oldView = rl.findViewWithTag(tag);
        if (oldView != null && errorIcons != null) {
            rl.removeView(oldView);
            for (Iterator<ImageView> iterator = errorIcons.iterator(); iterator.hasNext(); ) {
                ImageView next = iterator.next();
                if (next.getTag().equals(tag)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // On score_type 1 scores only updatePlay events get marks.
        if (scoreInfo.getScore_type() == 1 && !updatePlay) {
            Logger.info("弹奏信息 !isCompare return", "status=" + point.getStatus() + "--" + isError);
            return;
        }
        if (point.getStatus() != 2) {
            ImageView errorView = new ImageView(this);
            errorView.setImageResource(R.mipmap.ic_red_point_error_pad);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14f), DensityUtils.dp2px(11f));
            errorView.setTag(tag);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = (int) (y + 0.5 - 8f);
            rl.addView(errorView, layoutParams);
            // Dots stay in errorIcons in mode 1, and in mode 2 for error or render-only marks; the
            // rest, including every mode-3 dot, vanish after 800 ms.
            if (playMode != 3 && (playMode != 2 || isError || renderOnly)) {
                if (errorIcons == null) {
                    errorIcons = new ArrayList<>();
                }
                errorIcons.add(errorView);
            } else {
                Message msg = Message.obtain();
                msg.what = 300;
                msg.obj = errorView;
                handler.sendMessageDelayed(msg, 800);
            }
        }
        Logger.info("弹奏信息", "status=" + point.getStatus());
        if (point.getStatus() == 2 || (!renderOnly && !isError)) {
            Logger.info("弹奏信息", "return");
            return;
        }
        ImageView resultView = new ImageView(this);
        // Status 1 and 4 share the wrong-note label.
        if (point.getStatus() == 1 || point.getStatus() == 4) {
            resultView.setImageResource(R.drawable.cuoyin);
            Logger.info("弹奏信息", "错音=" + point.getStatus());
        } else if (point.getStatus() == 5) {
            Logger.info("弹奏信息", "按早");
            resultView.setImageResource(R.drawable.anzao);
        } else if (point.getStatus() == 6) {
            Logger.info("弹奏信息", "按晚");
            resultView.setImageResource(R.drawable.anwan);
        } else if (point.getStatus() == 7) {
            Logger.info("弹奏信息", "松早");
            resultView.setImageResource(R.drawable.songzao);
        } else if (point.getStatus() == 8) {
            Logger.info("弹奏信息", "松晚");
            resultView.setImageResource(R.drawable.songwan);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(44f), DensityUtils.dp2px(35f));
        layoutParams.leftMargin = x - DensityUtils.dp2px(20f);
        layoutParams.topMargin = (int) (y + 0.5 - DensityUtils.dp2px(80f));
        rl.addView(resultView, layoutParams);
        Message msg = Message.obtain();
        msg.what = 300;
        msg.obj = resultView;
        handler.sendMessageDelayed(msg, 800);
    }

    int position;

    /**
     * Moves the cursor to the first step group, rebuilding the line and ball first if the timed
     * animation had ended. Its y is |y| / scale rounded plus page * pageHeight, so y -300 on page
     * 1 with scale 2 and pageHeight 1400 gives 1550; the line sits 1 dp right of the note x.
     */
    private void updateCursor() {
        if (compareMsgGroups.size() > 0) {
            if (cursorPending) {
                cursorPending = !cursorPending;
                //移除光标
                rl.removeView(line);
                rl.removeView(qiu);
                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addView(line, lineParams);
                qiu = new ImageView(this);
                qiu.setImageResource(R.mipmap.ic_qiu);
                RelativeLayout.LayoutParams qiuParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(cursorSizeDp), DensityUtils.dp2px(cursorSizeDp));
                rl.addView(qiu, qiuParams);
            }

            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = compareMsgGroups.get(0).get(0);
            double x = myMsgsBeanX.getX();
            double actualY = Math.abs(myMsgsBeanX.getY()); // 转正
            int yi = (int) ((int) (actualY / scale + 0.5) + pageHeight * myMsgsBeanX.getPage() + 0.5);
            int xi = (int) (x / scale + 0.5); // +0.5 四舍五入

            // 把光标移到第一个音符处
            setCursorMargins(xi + DensityUtils.dp2px(1f), yi);

            nsv.smoothScrollTo(0, yi - scrollOffset);
        }
    } // 尝试次数

    /**
     * 计算音符相对五线谱的纵向偏移。
     */
    private double getNoteStaffOffset(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, List<Double> staffOffsets,
                                      List<String> clefs, String staffIndex, int pitch, String staffMask)
    {
        // Returns the vertical offset in score units from the staff to the note head. It picks the
        // staff's offset from staffOffsets by track and keyboard mask, then for score_type 0
        // counts staff steps from the clef.
        int ntype = msg.getNtype();
        double octave = getOctave(pitch);
        String noteName = getNoteName(pitch);
        int size = staffOffsets.size();
        double staffOffset;
        if (size != 1)
        {
            if (staffOffsets.size() == 2)
            {
                // With two staffs: mask "101" maps track 0 to the first and 2 to the second; "011"
                // and "010" map 1 to the first and 2 to the second; "001" maps 2 to the first;
                // other masks index by track number. Three staffs always index by track.
                if (staffMask.equals("101"))
                {
                    if (staffIndex.equals("0"))
                    {
                        staffOffset = staffOffsets.get(0).doubleValue();
                    } else if (staffIndex.equals("2"))
                    {
                        staffOffset = staffOffsets.get(1).doubleValue();
                    } else
                    {
                        staffOffset = 0.0;
                    }
                } else if (!staffMask.equals("011") && !staffMask.equals("010"))
                {
                    if (!staffMask.equals("001"))
                    {
                        staffOffset = staffOffsets.get(Integer.valueOf(staffIndex)).doubleValue();
                    } else if (staffIndex.equals("2"))
                    {
                        staffOffset = staffOffsets.get(0).doubleValue();
                    } else
                    {
                        staffOffset = 0.0;
                    }
                } else if (staffIndex.equals("1"))
                {
                    staffOffset = staffOffsets.get(0).doubleValue();
                } else if (staffIndex.equals("2"))
                {
                    staffOffset = staffOffsets.get(1).doubleValue();
                } else
                {
                    staffOffset = 0.0;
                }
            } else if (staffOffsets.size() == 3)
            {
                staffOffset = staffOffsets.get(Integer.valueOf(staffIndex)).doubleValue();
            } else
            {
                staffOffset = 0.0;
            }
        } else
        {
            staffOffset = 0.0;
        }

        // 去掉升降号，只留音名
        int flatIndex = noteName.indexOf("b");
        int sharpIndex = noteName.indexOf("#");
        if (flatIndex >= 0)
        {
            noteName = noteName.substring(0, flatIndex);
        }
        if (sharpIndex >= 0)
        {
            noteName = noteName.substring(0, sharpIndex);
        }

        if (ntype == 1)
        {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        } else if (ntype == 2)
        {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        }

        // score_type 1 gives C an offset of -space_width and A +space_width; every other note
        // returns 0.
        if (scoreInfo.getSettings().getScore_type() == 1)
        {
            if (noteName.equals("C"))
            {
                return scoreInfo.getSettings().getSpace_width() * -1.0;
            }
            if (noteName.equals("A"))
            {
                return scoreInfo.getSettings().getSpace_width() * 1.0;
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0)
        {
            // With one clef the staff offset is dropped.
            String clef;
            if (clefs.size() == 1)
            {
                clef = clefs.get(0);
                staffOffset = 0.0;
            } else if (clefs.size() == 2)
            {
                if (staffMask.equals("101"))
                {
                    if (staffIndex.equals("0"))
                    {
                        clef = clefs.get(0);
                    } else if (staffIndex.equals("2"))
                    {
                        clef = clefs.get(1);
                    } else
                    {
                        clef = "";
                    }
                } else if (!staffMask.equals("011") && !staffMask.equals("010"))
                {
                    if (!staffMask.equals("001"))
                    {
                        clef = clefs.get(Integer.valueOf(staffIndex));
                    } else if (staffIndex.equals("2"))
                    {
                        clef = clefs.get(0);
                    } else
                    {
                        clef = "";
                    }
                } else if (staffIndex.equals("1"))
                {
                    clef = clefs.get(0);
                } else if (staffIndex.equals("2"))
                {
                    clef = clefs.get(1);
                } else
                {
                    clef = "";
                }
            } else if (clefs.size() == 3)
            {
                clef = clefs.get(Integer.valueOf(staffIndex));
            } else
            {
                clef = "";
            }

            double base;
            double steps;
            // G2 counts from 38 and F4 from 26, minus 7 per octave; other clefs use 0. Key 67 on
            // G2: octave 4, steps 38 - 28 = 10, G at index 4 leaves 6 spaces and (6 + 1) / 2 = 3.5
            // lines.
            if (clef.equals("G2"))
            {
                base = 38.0;
                steps = base - octave * 7.0;
            } else if (!clef.equals("F4"))
            {
                steps = 0.0;
            } else
            {
                base = 26.0;
                steps = base - octave * 7.0;
            }
            double spaces = steps - "CDEFGAB".indexOf(noteName);
            // Lines are half the spaces pushed half a step away from zero: -2 spaces give -1.5
            // lines.
            double lines = spaces >= 0.0 ? (spaces + 1.0) / 2.0 : (spaces - 1.0) / 2.0;
            return spaces * scoreInfo.getSettings().getSpace_width() + lines * scoreInfo.getSettings().getLine_width() + staffOffset;
        }
        return 0.0;
    }

    /**
     * Clamped to 0..127; key 60 gives 5 - 1 = 4 and key 0 gives -1. The division is integer, so
     * floor changes nothing.
     */
    private double getOctave(int pitch)
    {
        if (pitch < 0)
        {
            pitch = 0;
        }
        return Math.floor((pitch > 127 ? 127 : pitch) / 12) - 1.0;
    }

    /**
     * Clamped like getOctave, so out-of-range keys read as 0 or 127.
     */
    public String getNoteName(int pitch)
    {
        if (pitch < 0)
        {
            pitch = 0;
        }
        int nameIndex = (pitch > 127 ? 127 : pitch) % 12;
        return keyboardNames[nameIndex];
    }

    /**
     * Builds step groups from the score's press events on enabled channels, for the full score or
     * the segment. A press with the same start as the current group's first note joins it as a
     * chord; any other starts a new group, and every bar starts a new one. The score's events get
     * bar y, number and page in place.
     */
    public void buildNoteGroups()
    {
        /**
         * 将要被播放的Note
         */
        List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> list = new ArrayList<>();

        int startIndexN = isSegmentMode ? startIndex : 0;
        int endIndexN = isSegmentMode ? endIndex2 + 1 : scoreInfo.getCompare_midi().size();
        Logger.info("dealRecogData", "getCompare_midi().size()=" + scoreInfo.getCompare_midi().size() + "--play_score_info.size()=" + playScoreInfos.size());

        for (int i = startIndexN; i < endIndexN; i++)
        {
            // Stops early if the compare data has more bars than playScoreInfos.
            if (playScoreInfos.size() <= i)
                break;

            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean compareMidi = scoreInfo.getCompare_midi().get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compareMidi.getMsgs();
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(i);

            boolean flag = true;
            boolean isChange = flag;
            for (int j = 0; j < msgs.size(); j++)
            {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(j);
                if (msg == null || !msg.getMtype().equals("note_on"))
                    continue;

                int channel = Integer.valueOf(msg.getChannel());
                boolean isEnable = false;
                switch (channel)
                {
                    case 0:
                        isEnable = channel0Enabled.equals("1");
                        break;
                    case 1:
                        isEnable = channel1Enabled.equals("1");
                        break;
                    case 2:
                        isEnable = channel2Enabled.equals("1");
                        break;
                }

                if (!isEnable)
                    continue;

                // 计算每个音符的y和number
                double y = playScoreInfo.getY();
                msg.y = y;
                int number = compareMidi.getNumber();
                msg.number = number;
                msg.page = playScoreInfo.getPage(); // 给 MsgsBean 赋 page 值

                if (isChange)
                {
                    isChange = !isChange;
                    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgsBeans = new ArrayList<>();
                    msgsBeans.add(msg);
                    list.add(msgsBeans);
                } else
                {
                    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgsBeans = list.get((list.size() - 1));
                    if (msgsBeans != null && msgsBeans.size() > 0)
                    {
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBean = msgsBeans.get(0);

                        // Starts are compared exactly, so a chord needs identical times.
                        if (msg.getStart() == msgsBean.getStart())
                        {
                            msgsBeans.add(msg);
                        } else
                        {
                            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> newNotes = new ArrayList<>();
                            newNotes.add(msg);
                            list.add(newNotes);
                        }
                    }
                }
            }

        }
        // beatIndex is not touched here; callers reset it when a run starts or ends.
        compareMsgGroups = list;
        updateCursor();
    }

    /**
     * Screen y for a score y: |y| / scale plus the page offset of the bar numbered pageY; -1 or an
     * out-of-range number uses page 0.
     */
    private double computeYOffset(double y, int pageY) {
        int page;
        if (!isFinished2 && playMode == 3) {
            page = pageY != -1 && pageY < playScoreInfos.size() ? playScoreInfos.get(pageY).getPage() : 0;
        } else {
            page = pageY != -1 && pageY < playScoreInfos.size() ? playScoreInfos.get(pageY).getPage() : 0;
        }
        double offset = page * pageHeight;
        return Math.abs(y / scale) + offset;
    }

    /**
     * Looks through played presses of the same key and channel that are still unjudged and keeps
     * the one whose played span covers most of the score note; a press still held counts as
     * lasting until p. Returns status 4 when the best ratio is below baseScale, otherwise 0.
     */
    private TanZouActivity.MatchResult matchNoteByTime( ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX note, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX rStart, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> allNotes, double p)
    {
        double nextStart = 0;
        double maxRate = 0;
        int index = -1;
        for (int i = 0; i < allNotes.size(); i++)
        {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX item = allNotes.get(i);
            if (!item.getMtype().equals("note_on")
                    || item.getNote() != note.getNote()
                    || !item.getChannel().equals(note.getChannel())
                    || (item.getStatus() != 0))
                continue;

            if (item.getCpi() == -1)
            {
                nextStart = p;
            } else if (item.getCpi() < allNotes.size())
            {
                nextStart = allNotes.get(item.getCpi()).getStart();
            }

            double rate = clipRatio(item.getStart(), nextStart, note.getStart(), rStart.getStart());
            // Ties and zero ratios also replace the best, so the last candidate is kept when none
            // overlap.
            if (rate >= maxRate)
            {
                maxRate = rate;
                index = i;
            }
        }

        int sign = maxRate > 0 ? 1 : (maxRate == 0 ? 0 : -1);
        int s = maxRate < baseScale ? 4 : 0;

        return new TanZouActivity.MatchResult(s, index);
    }

    /**
     * 在 allNotes 中查找与 note 通道一致、状态为 0，且音高相同或相差 octaveOffset 的音符，
     * 取时间重合比例最大的一项。
     *
     * @param note 给定要匹配的音符对象。
     * @param rStart 与给定音符对应的参考音符对象。
     * @param allNotes 待匹配的音符列表。
     * @return 音符匹配结果：status 为 classifyTiming 的状态码，比例低于阈值时为 1；index 为在 allNotes 中匹配的索引
     */
    private TanZouActivity.MatchResult matchNote( ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX note, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX rStart, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> allNotes)
    {
        int index = -1;
        double maxRate = 0d;
        for (int i = 0; i < allNotes.size(); i++)
        {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX item = allNotes.get(i);
            if (!item.getMtype().equals("note_on")
                    || !item.getChannel().equals(note.getChannel())
                    || (item.getStatus() != 0))
                continue;

            // The played key may equal the score key or be octaveOffset above it; the score item's
            // release is found through its cpi.
            if ((item.getNote() == note.getNote())
                    || (note.getNote() - item.getNote()) == octaveOffset)
            {
                Logger.info("songxiaofeiFFFF", "匹配成功");
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX = allNotes.get(item.getCpi());
                // Overlap of the played span with the score span: played 1.0 to 2.0 against score
                // 1.5 to 2.5 gives 0.5.
                double rate = clipRatio(note.getStart(), rStart.getStart(), item.getStart(), msgsBeanX.getStart());
                Logger.info("songxiaofeiFFFF", "rate=" + rate + "----maxRate=" + maxRate);
                // Strictly greater, so the earliest of equal matches wins.
                if (maxRate < rate)
                {
                    Logger.info("songxiaofeiFFFF", "maxRate < rate");
                    Logger.info("songxiaofeiFFFF", "index=" + i);
                    maxRate = rate;
                    index = i;
                }
            }
        }
        int s = 0;

        // A missing match leaves index at -1 and maxRate at 0. This branch avoids reading index -1
        // only while baseScale (check_dup_rate) is above 0.
        if (maxRate < baseScale)
        { // 没按
            s = 1; // 漏键
        } else
        {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = allNotes.get(index);
            s = classifyTiming(note, rStart, myMsgsBeanX, allNotes.get(myMsgsBeanX.getCpi()));
        }

        // A timing result whose check is switched off (0) in correct_settings counts as right.
        if (correctSettings != null)
        {
            if (s == 5 && correctSettings.getFast() == 0 || s == 6 && correctSettings.getSlow() == 0 || s == 7 && correctSettings.getFast_off() == 0 || s == 8 && correctSettings.getSlow_off() == 0)
            {
                s = 2;
            }
        }

        return new TanZouActivity.MatchResult(s, index);
    }

    /**
     * 按照时间窗口将音符识别结果分类为不同的状态码。
     *
     * @param note 用户输入的音符对象（MsgsBeanX）。
     * @param rStart 与给定音符对应的参考音符对象。
     * @param myMsgsBeanX 匹配到的音符对象。
     * @param nextItem myMsgsBeanX 的下一个音符对象。
     * @return 状态码：1、漏，2、对，5、快，6、慢，7、快 off，8、慢 off，以及0表示未处理状态。
     */
    private int classifyTiming(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX note, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX rStart,
                               ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX nextItem)
    {
        // c and n are the score press and release, l and ru the played ones; every window is a
        // fraction of the score note's length n - c.
        double l = note.getStart();
        double ru = rStart.getStart();
        double c = myMsgsBeanX.getStart();
        double n = nextItem.getStart();

        // With c 1.0, n 2.0 and tolerances 0.3, 0.4, 0.1: a press before 0.7 is early (5); a press
        // in 0.7..1.3 is judged by release, before 1.6 early release (7), 1.6..2.1 right (2),
        // later late release (8); a press in 1.3..2.0 is late (6); a press at 2.0 or later is
        // wrong (1).
        double range = (n - c) * leadTolerance;
        double rStartTime = (n - c) * offLeftPercent;
        double endTime = (n - c) * endTolerance;

        int s;
        if (l < c - range)
        { // 弹早
            s = 5;
        } else
        {
            if (l >= c - range && l < c + range)
            {
                if (ru < n - rStartTime)
                {
                    return 7;
                }

                if (ru >= n - rStartTime && ru < n + endTime)
                { // 正确
                    return 2;
                }

                if (ru >= n + endTime)
                {
                    return 8;
                }
            } else
            {
                if (l >= c + range && l < n)
                { // 弹慢
                    return 6;
                }

                if (l >= n - rStartTime)
                {
                    return 1;
                }

                Logger.info(logTag, "checkDiff out value");
            }
            s = 0;
        }

        return s;
    }


    /**
     * Largest allowed spread in ms between the first and last press of a chord.
     */
    long delayMs2; // 和弦各音按下的最大时间差

    /**
     * Step mode: checks a press against the current group. A single note must match channel and
     * key to advance; a chord stamps a touch time on each matching note and advances once every
     * note has one within delayMs2. Wrong presses are recorded as wrong at the cursor's window x.
     */
    public void onNoteRecognized(int channel, int noteValue, int velocity)
    {

        int[] beat_ftX = new int[2];
        line.getLocationInWindow(beat_ftX);
        double ftx = beat_ftX[0];

        Logger.info(logTag, "startRecognition");
        pageCount = 1;

        if (velocity != 0)
        {
            if (beatIndex < compareMsgGroups.size())
            {
                attemptCount++;
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> beatNotes = compareMsgGroups.get(beatIndex);
                if (beatNotes.size() == 1)
                {
                    String[] data = beatNotes.get(0).getData().split(" ");
                    // Score key from the second hex byte of the message, as in buildCompareList.
                    int noteValue_int = Integer.valueOf(data[1], 16);
                    int channel_int = Integer.valueOf(beatNotes.get(0).getChannel());
                    if (channel == channel_int && noteValue == noteValue_int)
                    {
                        beatIndex = beatIndex + 1;
                        playNextNote(1, channel, noteValue);

                    } else
                    {
                        if (gson == null)
                            gson = new Gson();
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = gson.fromJson(gson.toJson(beatNotes.get(0)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        myMsgsBeanX.status = 1;

                        myMsgsBeanX.lineX = ftx;

                        Logger.info(logTag, "notes.size() == 1 x=" + myMsgsBeanX.x);
                        addNoteToPlay(myMsgsBeanX, channel + "", noteValue, false, false, false);
                    }

                } else if (beatNotes.size() > 1)
                {
                    // pageCount keeps the chord size for the extra marks playNextNote records
                    // after the first group.
                    pageCount = beatNotes.size();

                    boolean isMatch = false;

                    for (int i = 0; i < beatNotes.size(); i++)
                    {
                        String[] data = beatNotes.get(i).getData().split(" ");
                        int noteValue_int = Integer.valueOf(data[1], 16);
                        int channel_int = Integer.valueOf(beatNotes.get(i).getChannel());
                        Logger.info("startRecognition", "noteValue_int=" + noteValue_int + "--=" + channel_int);
                        if (channel == channel_int && noteValue == noteValue_int)
                        {
                            // Touch times stay on the group, so a chord can be completed over
                            // several presses.
                            beatNotes.get(i).touchTime = System.currentTimeMillis();
                            isMatch = true;
                        }
                    }

                    if (!isMatch)
                    {
                        if (gson == null)
                            gson = new Gson();
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = gson.fromJson(gson.toJson(beatNotes.get(0)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        myMsgsBeanX.status = 1;

                        myMsgsBeanX.lineX = ftx;
                        Logger.info(logTag, "notes.size() > 1 x=" + myMsgsBeanX.x);
                        addNoteToPlay(myMsgsBeanX, channel + "", noteValue, false, false, false);
                    }

                    long minTouch = -1;
                    long maxTouch = -1;
                    int count = 0;
                    for (int i = 0; i < beatNotes.size(); i++)
                    {
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = beatNotes.get(i);
                        if (myMsgsBeanX != null
                                && myMsgsBeanX.touchTime > 0)
                        {
                            count += 1;
                            if (minTouch < 0)
                                minTouch = myMsgsBeanX.touchTime;
                            else if (minTouch > myMsgsBeanX.touchTime)
                                minTouch = myMsgsBeanX.touchTime;

                            if (maxTouch < 0)
                                maxTouch = myMsgsBeanX.touchTime;
                            else if (maxTouch < myMsgsBeanX.touchTime)
                                maxTouch = myMsgsBeanX.touchTime;
                        }
                    }
                    // Presses 30 ms apart complete the chord only if delayMs2 is at least 30.
                    if (count == beatNotes.size() && maxTouch - minTouch <= delayMs2)
                    {
                        if (minTouch != -1 && maxTouch != -1)
                        {
                            beatIndex = beatIndex + 1;
                            playNextNote(beatNotes.size(), channel, noteValue);
                        }
                    }

                }
            }
        }

    }
    double matchThreshold;
    int counter;
    private static final int MSG_GET_PLIST_FIELAD = 6000;
    String studentMobile;
    int recognizeIndex;

    @Override
    protected void initEvent() {

    }

    /**
     * Cancels animations and timers, drops cached view and animator lists, releases MIDI and posts
     * an EmptyMessage on the default EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ballAnimatorSet != null) {
            ballAnimatorSet.cancel();
        }
        if (ballAnimator != null) {
            ballAnimator.cancel();
        }
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
        ballAnimators = null;
        bounceAnimators = null;
        flashAnimators = null;
        cachedViews = null;
        // Clears every pending Handler message, including count-in, ticks and delayed mark
        // removals.
        handler.removeCallbacksAndMessages(null);
        MIDIHelper.stopAndRelease();
        EventBus.getDefault().post(new EmptyMessage());
    }

    /**
     * Step mode, called after a group is played. As used here the first argument is how many marks
     * to record, the second the channel and the third the key. Past the last group, a looping
     * segment restarts from its first bar; otherwise the run is submitted and the groups rebuilt.
     */
    public void playNextNote(int channel, int mainTrackId, int vel) {
        if (beatIndex >= compareMsgGroups.size()) {
            if (isSegmentMode && compareReady) {
                if (isSegmentMode) {
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean infoBean = fixedScoreInfos.get(0);
                    resetBallAndLine(infoBean);
                    if (!hasError) {
                        Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
                        sendYinSeFile();
                    }
                    attemptCount = 0;
                    beatIndex = 0;
                    if (msgList != null) {
                        msgList.clear();
                    }
                }
            } else {
                submitPlayResult(false);
                playing = false;
                refreshStartButton();
                attemptCount = 0;
                beatIndex = 0;
                buildNoteGroups();
            }
            return;
        }

        // Moves the cursor to the next group's first note and scrolls so it sits scrollOffset
        // below the top.
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> beatNotes = compareMsgGroups.get(beatIndex);
        double sampleX = beatNotes.get(0).getX();
        double sampleY = Math.abs(beatNotes.get(0).getY());
        int samplePage = beatNotes.get(0).getPage();
        double scaledX = sampleX / scale;
        double scaledY = (int) (sampleY / scale + 0.5D) + pageHeight * samplePage;
        double offset = scaledX + 0.5D;
        setCursorMargins((int) offset + DensityUtils.dp2px(1), (int) (scaledY + 0.5D));
        nsv.smoothScrollTo(0, (int) (scaledY + 0.5D) - scrollOffset);

        // After the first group, pageCount status-2 copies of the next group's first note are also
        // recorded.
        if (beatIndex == 1) {
            for (int i = 0; i < pageCount; i++) {
                if (gson == null) {
                    gson = new Gson();
                }
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy =compareMsgGroups.get(beatIndex).get(0);
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX =  gson.fromJson(gson.toJson(copy), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                msgsBeanX.status=2;
                addNoteToPlay(msgsBeanX, "" + mainTrackId, vel,false,false,false);
            }
        }

        // Each copy is right (status 2); drawRedPoint draws nothing for that status, so it only
        // lands in msgList.
        for (int i = 0; i < channel; i++) {
            if (gson == null) {
                gson = new Gson();
            }
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy =beatNotes.get(0);
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX =  gson.fromJson(gson.toJson(copy), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
            msgsBeanX.status=2;
            addNoteToPlay(msgsBeanX, "" + mainTrackId, vel,false,false,false);
        }
    }
    public void onIndexChanged(int index) {

    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Stores the sign fields and, when the url is set, downloads it as sign/sign.plist under the
     * app's external files directory. qpEntities is cleared first so earlier overlays are not
     * drawn again.
     */
    private void applySignInfo(GetQianPiInfo.SignInfoBean signInfoBean) {
        mp3Url = signInfoBean.getUrl();
        pdfUrl = signInfoBean.getTeacher_mobile();
        studentMobile = signInfoBean.getStudent_mobile();
        qpEntities = null;
        if (TextUtils.isEmpty(mp3Url)) {
            return;
        }
        String  path = getExternalFilesDir("").getAbsolutePath()+"/sign";
        String suffix = ".plist";
        String fileName = "sign"+suffix;
        Logger.info("isDownLoadSuccess=", mp3Url);
        downloadAndParsePlist(mp3Url, fileName, path);
    }

    private void downloadAndParsePlist(String mp3Url, String fileName, String path) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Runs on a new thread: download, parse, and post code 6000 when at least one
                // entry was read.
                boolean isDownLoadSuccess = FileUtils.downloadFile(mp3Url, fileName, path);
                if (isDownLoadSuccess) {
                    File plistFile = new File(path + "/" + fileName);
                    try {
                        // The plist root is cast to NSArray and each entry to a HashMap; a root or
                        // entry of another shape throws ClassCastException, which none of the
                        // catch blocks below handle, so the thread ends.
                        NSArray rootDict = (NSArray) PropertyListParser.parse(new FileInputStream(plistFile));
                        Logger.info("PropertyListParser", rootDict.toXMLPropertyList());
                        NSObject[] key = rootDict.getArray();
                        for (NSObject j : key) {
                            NSObject v = j;
                            HashMap hashMap = (HashMap) v.toJavaObject();
                            QPEntity qpEntity = new QPEntity();
                            qpEntity.setDeviceWidth(hashMap.get("deviceWidth") + "");
                            qpEntity.setLineColor(hashMap.get("lineColor") + "");
                            // Line width falls back to "2"; other missing keys turn into the text
                            // "null" through string concatenation.
                            if (hashMap.get("lineWidth") != null) {
                                qpEntity.setLineWidth(hashMap.get("lineWidth") + "");
                            } else {
                                qpEntity.setLineWidth("2");
                            }
                            qpEntity.setType(hashMap.get("type") + "");
                            qpEntity.setImageName(hashMap.get("imageName") + "");
                            qpEntity.setRect(hashMap.get("rect") + "");
                            qpEntity.setMarkType(hashMap.get("markType") + "");
                            qpEntity.setText(hashMap.get("text") + "");
                            qpEntity.setTextSize(hashMap.get("textSize") + "");
                            qpEntity.setTextColor(hashMap.get("textColor") + "");
                            qpEntity.setMediaPath(hashMap.get("mediaUrl") + "");
                            // fingers is an array of arrays of dictionaries, each with a finger
                            // label and a rect.
                            Object objects[] = (Object[]) hashMap.get("fingers");
                            if (objects != null) {
                                List<QPEntity.Finger> list = null;
                                for (Object object : objects) {
                                    if (object != null) {
                                        Object subObjects[] = (Object[]) object;
                                        if (subObjects != null) {
                                            for (Object object1 : subObjects) {
                                                HashMap hashMap1 = (HashMap) object1;
                                                if (hashMap1 != null) {
                                                    if (list == null) {
                                                        list = new ArrayList<>();
                                                    }
                                                    QPEntity.Finger finger = new QPEntity.Finger();
                                                    finger.finger = hashMap1.get("finger") + "";
                                                    finger.rect = hashMap1.get("rect") + "";
                                                    list.add(finger);
                                                }

                                            }
                                        }
                                    }
                                }
                                if (list != null) {
                                    qpEntity.setmFingersList(list);
                                }
                            }
                            if (qpEntities == null)
                                qpEntities = new ArrayList<>();
                            qpEntities.add(qpEntity);
                        }
                        if (qpEntities != null && qpEntities.size() > 0) {
                            Message message = Message.obtain();
                            message.what = MSG_GET_PLIST_FIELAD;
                            handler.sendMessageDelayed(message, 100);

                            Logger.info("qpJson", "" + qpEntities.size());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (PropertyListFormatException ex) {
                        ex.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    private void drawAllEntities() {
        // The first pass draws lines, images, marks, text and fingerings; the second adds video
        // and audio icons, so they sit above the rest. qpEntities must be non-null when this runs.
        for (QPEntity qpEntity : qpEntities) {
            int type = Integer.valueOf(qpEntity.getType());
            if (type == 0) {
                //line
                drawLine(qpEntity);
            } else if (type == 3) {
                //image
                drawImage(qpEntity);
            } else if (type == 5) {
                drawMark(qpEntity);
            } else if (type == 2) {
                //text
                drawText(qpEntity);
            } else if (type == 9) {
                //video

            } else if (type == 8) {
                //audio

            } else if (type == 6) {
                //指法
                drawFingers(qpEntity);
            }
        }
        for (QPEntity qpEntity : qpEntities) {
            int type = Integer.valueOf(qpEntity.getType());
            //视频和音频最后绘制
            if (type == 9) {
                //video
                drawVideo(qpEntity);
            } else if (type == 8) {
                //audio
                drawAudio(qpEntity);
            }
        }
    }

    /**
     * Each fingering label goes into a full-size overlay view, shifted left 12 dp and up 6 dp on
     * tablets or left 7 dp on phones; entries whose rect cannot be parsed are skipped.
     */
    private void drawFingers(QPEntity qpEntity) {
        List<QPEntity.Finger> list = qpEntity.getmFingersList();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            QPEntity.Finger finger = list.get(i);
            if (finger.rect != null && finger.finger != null) {
                RectF rectF = MusicSymbols.parseRectForFlag(this, finger.rect, qpEntity.getDeviceWidth());
                if (rectF == null) continue;
                if (DensityUtils.isTablet(TanZouActivity.this)) {
                    rectF.left -= DensityUtils.dp2px(12);
                    rectF.top -= DensityUtils.dp2px(6);
                } else {
                    rectF.left -= DensityUtils.dp2px(7);
                }

                DrawCustomView drawCustomView =
                        new DrawCustomView(TanZouActivity.this, rectF, "#ff000000", 13, qpEntity.getType());
                drawCustomView.setDrawText(finger.finger);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
                rl.addView(drawCustomView, params);

                if (overlayViews == null) overlayViews = new ArrayList<>();
                overlayViews.add(drawCustomView);

            }
        }
    }


    private void drawAudio(QPEntity qpEntity) {
        // The icon is sized from the audio bitmap and placed 15 dp right and 10 dp below the
        // rect's corner; a tap plays mediaPath with the frame animation.
        RectF rectF = MusicSymbols.parseRectWithOffset(this, qpEntity.getRect(), qpEntity.getDeviceWidth(), 1);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.veldalix.musicroom.R.mipmap.ic_qp_audio);
        ImageView imageView = new ImageView(context);

        imageView.setBackgroundResource(com.veldalix.musicroom.R.drawable.audio_qp_animator);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.leftMargin = (int) (rectF.left + 0.5d + DensityUtils.dp2px(15));
        params.topMargin = (int) (rectF.top + 0.5d + DensityUtils.dp2px(10));

        imageView.setLayoutParams(params);

        rl.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(qpEntity.mediaPath, animationDrawable);
            }
        });

        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(imageView);
    }

    private void playAudio(String mediaUrl, final AnimationDrawable animation) {
        // One MediaPlayer is reused: created with its listeners on first use, reset before each
        // later source. prepare is synchronous, and onPrepared starts playback and the animation.
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (animation != null) {
                                animation.stop();
                            }
                        }
                    });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (animation != null) {
                        animation.start();
                    }
                }
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(context, Uri.parse(mediaUrl));
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawVideo(QPEntity qpEntity) {
        // The video icon is placed 5 dp right and 10 dp below the rect's corner and opens the
        // video player on tap.
        RectF rectF = MusicSymbols.parseRectWithOffset(this, qpEntity.getRect(), qpEntity.getDeviceWidth(), 1);
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(2), qpEntity.getType());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.veldalix.musicroom.R.mipmap.ic_qp_video);
        drawCustomView.setBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.leftMargin = (int) (rectF.left + 0.5d + DensityUtils.dp2px(5));
        params.topMargin = (int) (rectF.top + 0.5d + DensityUtils.dp2px(10));
        rl.addView(drawCustomView, params);

        drawCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                openVideo(qpEntity.mediaPath);
            }
        });

        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);

    }

    private void openVideo(String mediaUrl) {
        Intent intent = new Intent(this, PlayZhiFaVideoActivity.class);
        intent.putExtra("url", mediaUrl);
        startActivity(intent);
    }

    private void drawText(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getTextColor(), Float.valueOf(qpEntity.getTextSize()), qpEntity.getType());
        drawCustomView.setDrawText(qpEntity.getText());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
        rl.addView(drawCustomView, params);

        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);
    }

    private void drawMark(QPEntity qpEntity) {
        // Mark types 9, 23 and 22 draw a red 2 dp shape (type 9 passes "1" as its kind); any other
        // mark type draws its icon from MusicSymbols.getRedFlagIcon with the entry's colour and
        // width.
        int markType = Integer.valueOf(qpEntity.getMarkType());
        if (markType == 9) {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, "#ffff0000", DensityUtils.dp2px(2), "1");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);
            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        } else if (markType == 23) {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, "#ffff0000", DensityUtils.dp2px(2), "23");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);
            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        } else if (markType == 22) {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, "#ffff0000", DensityUtils.dp2px(2), "22");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);
            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        } else {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(Float.valueOf(qpEntity.getLineWidth())), qpEntity.getType());
            int markId = MusicSymbols.getRedFlagIcon(Integer.valueOf(qpEntity.getMarkType()));
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), markId);
            drawCustomView.setBitmap(bitmap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);

            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        }
    }

    private void drawImage(QPEntity qpEntity) {
        // The emoticon is looked up by image name and drawn in a full-size overlay view.
        RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(1), qpEntity.getType());
        int imageId = MusicSymbols.getEmoticonIcon(qpEntity.getImageName());
        //加载图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        //画图片并展示
        drawCustomView.setBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
        rl.addView(drawCustomView, params);
        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);
    }

    private void drawLine(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(Float.valueOf(qpEntity.getLineWidth())), qpEntity.getType());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
        rl.addView(drawCustomView, params);
        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);
    }

    // 区间 [x0, x1] 与 [min, max] 的重叠比例
    private double clipRatio(double x0, double x1, double min, double max) {
        // Fraction of one interval covered by the other: [1,3] against [2,4] gives 1 / 2 = 0.5;
        // [0,5] covering [2,4] gives 2 / 5 = 0.4; [2.5,3.5] inside [2,4] gives 1 / 2; [3,5]
        // against [2,4] gives 1 / 2; starting at or after max gives 0.
        double length = x1 - x0;
        double inChunk = max - min;
        double outside = 0;
        // If the interval ends before min, the result is 0; an endpoint on min or max counts as
        // inside.
        if (x1 < min) return 0;
        if (x0 <= min && x1 > min && x1 <= max) {
            outside = x1 - min;
        } else if (x0 <= min && x1 > max) {
            return inChunk / length;
        } else if (x0 > min && x1 <= max) {
            return (length - outside) / inChunk;
        } else if (x0 > min && x0 < max && x1 > max) {
            outside = max - x0;
        } else return 0;
        return outside / inChunk;
    }

    @Override
    public void onResult(boolean z, String msg, StudentVideoListEntity studentVideoList) {

    }

    /**
     * US symbols keep '.' as the decimal separator, so the Double.valueOf and Float.valueOf calls
     * that parse these strings work on any device locale.
     */
    private static DecimalFormat newDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
