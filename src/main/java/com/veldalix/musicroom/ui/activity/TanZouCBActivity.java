/*
 * Runs a score-practice screen. It loads a score through ScorePresenter, lays the page pictures
 * out in a scrolling list, and moves a cursor line and a bouncing ball along the score with
 * animator sets while MIDIHelper plays sample MIDI and an optional metronome. Played notes arrive
 * as AboutQinMsg events: in marker types 1 and 2 they are paired and timed against compare MIDI
 * data, and in type 3 they must match chord groups in order. Methods share state through fields
 * and the handler's message codes, and loadScore must finish before any start button does
 * anything. A finished run becomes GetPlayResultParams, which is uploaded through the presenter;
 * the callback then shows a result dialog.
 */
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
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import com.veldalix.musicroom.ui.helian.HLActivity;
import com.veldalix.musicroom.utlis.MIDIHelper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.veldalix.musicroom.utlis.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DeviceUtils;
import org.json.JSONException;
import org.json.JSONObject;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean;
import com.veldalix.musicroom.utlis.BounceInterpolator;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import java.util.Arrays;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean;
import com.veldalix.musicroom.ui.helian.message.EmptyMessage;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.veldalix.musicroom.model.StudentVideoListEntity;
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

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {

    /**
     * Possible values of playMode, read from the playType intent extra. Only MODE_THREE is
     * compared by name, in the play-result callback; other checks use the literals 1, 3 and 4.
     * With 3, the result path shows a target-point dialog, and tempo changes, channel toggles and
     * the demo are refused.
     */
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final int MODE_FOUR = 4;

    /**
     * Views injected by ButterKnife.bind in initView, so they can be used only after that call.
     * line and qiu are later swapped for new views by resetCursor and refreshCursor, so always
     * read those two fields again rather than keeping a reference.
     */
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
    /**
     * The bouncing ball. resetCursor and refreshCursor put a fresh ImageView in this field, so
     * animators must be built after any replacement if they are to move the visible ball.
     */
    @BindView(R.id.qiu)
    ImageView qiu;
    /**
     * Row of count-in labels built from beatLabels. Handler message 1 steps its highlighted label
     * and hides the row after the last one; message 2 shows the row again.
     */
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
    /**
     * Scroll container holding the score. Cursor moves call smoothScrollTo on it so that the
     * cursor row sits scrollOffset pixels below the top.
     */
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    /**
     * Start/end buttons shown under the tapped section. layoutSelectionBox puts them just under
     * the box, with their left edge 72dp left of the section's centre.
     */
    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;
    @BindView(R.id.tv_fenduan)
    TextView tvFD;
    @BindView(R.id.tv_tiaosu)
    TextView tvTiaoSu;
    @BindView(R.id.line)
    View line;
    /**
     * Box drawn over the section hit by the last tap in segment mode, sized and placed by
     * layoutSelectionBox.
     */
    @BindView(R.id.view_square)
    View viewSquare;
    /**
     * Bottom toolbar, shown and hidden by setBottomBarVisible; bottomBarShown records whether it
     * is currently visible.
     */
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    int startTick;
    int endTick;
    int tickCount;
    String measureText;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    /**
     * Chord groups for recognition mode, built by groupRecogData. Each inner list holds the
     * consecutive presses that share one start time, and currentIndex points at the group expected
     * next.
     */
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareGroups;
    /**
     * Play mode from the intent. It picks the result dialog, and it blocks speed, channel and demo
     * controls when it is 3.
     */
    private int playMode;
    int playCount;
    int practiceCount;
    /**
     * Pass threshold for the mode 3 result dialog. A point below it is shown as not reached and is
     * posted with isSuccess false.
     */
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
    /**
     * Cursor waypoints for the current run, built by buildAnimations. An incoming note takes its y
     * and measure number from the point at animStartCount - 1.
     */
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> displayLines;
    private int lineIndex;
    private double lineLength;
    /**
     * Pending metronome note-on events in time order, built by buildBeatNotes. When a line
     * animation starts, the head note is sent once its time has passed and then removed.
     */
    private List<BeatNoteEntity> beatNotes;
    private List<BeatNoteEntity> playedBeatNotes;

    /**
     * Time signature from the score settings, read by initBeatLabels to build the count-in labels.
     */
    private int beatType , beatNum;
    private String ballPosition;
    private int noteCount;
    int scorePageCount;
    /**
     * Full wake lock that keeps the screen on while the activity is in the foreground; it is
     * acquired in onResume and released in onPause.
     */
    PowerManager.WakeLock screenWakeLock;
    ImageView imgStar1;
    ImageView imgStar2;
    ImageView imgStar3;
    ImageView imgStar4;
    ImageView imgStar5;
	private Dialog loadingDialog;
    /**
     * Height of one score picture in screen pixels, pic_height divided by pixelScale. Multiplied
     * by a page index, it gives that page's top inside the scrolling content.
     */
    private double pageHeight;
    /**
     * Picture entries whose paths createScoreAdapter has decrypted in place; this list backs the
     * score adapter.
     */
    List<ScoreYanZouEntity.ScorePicListBean> scorePicList;
    /**
     * Clef names from the settings, read once by addNoteMarker and passed to computeNoteOffset.
     * They are indexed by staff in the same way as staff_height_list.
     */
    List<String> clefList;
    int pageIndex;
    String sampleName;
    String courseTitle;
    /**
     * Three-character string of 0 and 1, one character each for channels 0, 1 and 2. It comes from
     * the intent override in play mode 1 or from the score, and refreshArrowIcons turns it into
     * the channel flags and locks.
     */
    private String keyboard;
    List<View> markViews;
    /**
     * True when the keyboard string disables channel 0; the next two fields do the same for
     * channels 1 and 2. jianpan then ignores taps on that channel's button, so the part stays off.
     */
    private boolean shangJianOff;
    private boolean xiaJianOff;
    private boolean jiaoJianOff;
    private int classId;
    private int courseId;
    private int scoreId;
    private String scoreName;
    private TanZouYuePuAdapter scoreAdapter;
    /**
     * Update-check dialog built by showCheckUpdateTimer. Handler message 3 dismisses it when the
     * countdown runs out, and device event 2 cancels it early.
     */
    private Dialog connectingDialog;
    /**
     * Countdown label inside connectingDialog, rewritten every second by handler message 3.
     */
    private TextView timeCheckText;
    private Dialog resultDialog;
    private Dialog settingDialog;
    /**
     * Scroll position that puts the cursor scrollOffset pixels below the top of the view.
     * updateLinePosition sets it, and scrollOnLayout scrolls to it after the next layout.
     */
    private int lineTopOffset;
    /**
     * Created on first use. Most uses serialise a message and parse it back to get an independent
     * copy, so status and cpi changes on the copy leave the score's own message untouched.
     */
    private Gson gson;
    private double elapsedSeconds;
    private long startTimeMillis;
    private double beatDuration;
    private double extraTime;
    /**
     * Milliseconds since playback started, as counted by the handler tick chain. updateDelayMs
     * resets it to 0, and each message 100 adds bX until it reaches delayMs.
     */
    private int progressValue;
    private int totalDuration;
    /**
     * Index in compareGroups of the next chord group that recognition mode expects. It is reset to
     * 0 on start and after the last group.
     */
    private int currentIndex;
    /**
     * Top of the cursor in scrolling-content pixels, computed by updateLinePosition.
     */
    private int currentIndex2;
    /**
     * The cursor line's x position in the window at the moment a note arrives, read with
     * getLocationInWindow. It becomes the played note's x and lineX.
     */
    private double currentSpeed;
    /**
     * Created once by setupDjsAdapter over beatLabels. Later runs reuse it, so its labels keep the
     * first pattern computed.
     */
    private DJSAdapter djsAdapter;
    /**
     * Count-in labels, built once by initBeatLabels. The list size is the number of count-in beats
     * used for delays, offsets and the extra cursor points added at the start of a segment.
     */
    private List<String> beatLabels;
    /**
     * Tempo chosen by the user, starting at the score tempo. The +/- buttons keep it between 40
     * and 240, and it is sent with the result.
     */
    private int tempo;
    /**
     * Tinted views over the selected sections. drawSectionRects and setSelectionVisible remove
     * them from rl before clearing the list.
     */
    private List<View> segmentViews;
    private boolean isReady;
    private int courseType;
    private int lessonId;
    private int sptrainId;
    private PopupWindow segmentPopup;
    private PopupWindow resultPopup;
    /**
     * Full response from loadScoreDetail. It is non-null only after a successful load, so jiepaiqi
     * uses it as a readiness check.
     */
    private ScoreYanZouEntity scoreEntity;
    /**
     * Cursor and ball display settings as 1 or 0, loaded from the user's saved settings and edited
     * in the setting dialog. updateLineVisibility applies them only on tablets.
     */
    private int lineVisibleFlag;
    private int qiuVisibleFlag;
    /**
     * 1 tints viewHY through showEyeCare; any other value clears the tint.
     */
    private int hymsEnabled;
    /**
     * Value of the score_type intent extra. drawMarkerView draws nothing for -1, hides channel 0
     * marks for 0, and uses its other layout for any other value.
     */
    private int displayMode;
    private List<ImageView> starImages;
    private long lastTouchTime;
    /**
     * Start time of the last question-mark marker drawn for channel 1; the next field does the
     * same for channel 2. Another question mark on the same channel within 0.05 s is skipped.
     */
    private double lastChannel1Time;
    private double lastChannel2Time;
    /**
     * Annotation entries parsed from the downloaded sign plist on a background thread.
     * drawAllMarks reads them on the main thread after handler message 6000.
     */
    private List<QPEntity> qpEntities;
    /**
     * Created on the first audio-mark tap and then reused; it is reset before each new source.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Score data. It is null until a load succeeds, and most button handlers return early while it
     * is null.
     */
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    int measureIndex;
    int noteIndex;
    int lineCount;
    /**
     * Per-measure play data in score order. Its indices match compare_midi and sample_midi, which
     * lets segment code use one index for all three.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    /**
     * Measures compareCount through endCmIndex of the selected segment. collectSectionNotes fills
     * it, and segment mode animates it instead of the whole score.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> pendingPlayInfos;
    /**
     * Section boxes of every page flattened into one list, with y values moved into one continuous
     * coordinate space. hitIndex, segmentStartSection and endIndex index into it.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
    /**
     * Expected note events for the enabled channels, with scaled start times and cpi pointing at
     * the paired event. loadCompareMsgs rebuilds it for each run that is not a demo.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    /**
     * Sample MIDI measure at compareCount, fetched lazily during segment runs for its first start
     * time. selectPlayList clears it so that the next run fetches it again.
     */
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    /**
     * Shared formatter created by whichever caller needs it first, with that caller's pattern
     * (0.000, 0.00 or 0.00000). Later callers reuse it, so the precision of their rounding depends
     * on which method ran first.
     */
    DecimalFormat decimalFormat;
    /**
     * Number of presses counted in recognition mode while groups remain; it is sent as total_num.
     */
    int hitCount;
    /**
     * Cursor x margin in screen pixels for the first point of the start measure. Animation
     * translations are measured from it.
     */
    int leftX;
    int playedCount;

    /**
     * Size in dp used when resetCursor and refreshCursor recreate the cursor: the line's width
     * here, and the ball's width and height in the next field.
     */
    private int lineWidthDp = 5;
    private int ballSizeDp = 20;
    private int ballOffset = DensityUtils.dp2px(180.0F);
    /**
     * Set by sendPlayParams and used once by startPlayback, which then calls
     * MIDIHelper.startFromOffset so that sample playback starts together with the animation.
     */
    private boolean autoScroll = false;
    /**
     * Played note events collected by collectNote. Entries that are both paired and judged are
     * pruned before each new event is added.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitMsgs = new ArrayList<>();
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> allCompareMsgs = new ArrayList<>();
    public final String noteOnEvent = "note_on";
    public final String noteOffEvent = "note_off";
    /**
     * Pitch-class names indexed by MIDI note modulo 12, used by noteName. computeNoteOffset strips
     * the sharp or flat again.
     */
    String[] noteNames = new String[]{"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};
    /**
     * Bounds in screen pixels of the section chosen by layoutSelectionBox. The start and end flags
     * are placed from selTop, selLeft and selRight.
     */
    private double selLeft = 0.0;
    private double selRight = 0.0;
    private double selTop = 0.0;
    private double selBottom = 0.0;
    private double selHeight = 0.0;
    private double selWidth = 0.0;
    /**
     * Indices into pages of the segment's first and last section, -1 when unset. startPractice and
     * startShow refuse to start in segment mode while either is -1.
     */
    private int segmentStartSection = -1;
    private int endIndex = -1;
    private int segmentStartLine = -1;
    private int segmentEndLine = -1;
    /**
     * Highlighted count-in label, -1 when none; handler message 1 increments it.
     */
    private int introIndex = -1;
    /**
     * baseTempo divided by the chosen tempo, rounded to two places. Every score time is multiplied
     * by it, so a base of 120 played at 60 gives 2.0 and the run takes twice as long.
     */
    private double speedRatio = 1.0;
    /**
     * Enable flags "1" or "0" for channels 0, 1 and 2. They filter compare notes, incoming notes
     * and groups, and joined together they form the play code sent to MIDIHelper.
     */
    private String channel0Flag = "1";
    private String channel1Flag = "1";
    private String channel2Flag = "1";
    /**
     * True while segment selection is active. It flips on every setSelectionVisible call and
     * switches timing, note loading and grouping to the compareCount..endCmIndex range.
     */
    private boolean resumeMode = false;
    private boolean isLooping = false;
    /**
     * True while rlBottom is visible. It is set as the opposite of the argument to
     * setBottomBarVisible.
     */
    private boolean bottomBarShown = true;
    /**
     * Set while the user's own run is in progress; isReplaying is set during the demo. Each start
     * button refuses to run while the other one's flag is set.
     */
    private boolean isPlaying = false;
    private boolean isReplaying = false;
    private boolean isPaused = false;
    private boolean isFinished = false;
    private boolean isConnected = false;
    private boolean metronomeOn = false;
    private boolean isDemoPlaying = false;
    private boolean hasSegment = false;
    /**
     * Metronome switch toggled by jiepaiqi. It takes effect only together with a connected
     * keyboard, in a real run outside recognition mode.
     */
    private boolean beatNotesEnabled = false;
    /**
     * True while a keyboard is connected. It is copied from JYKTApplication.initialized and set or
     * cleared by device events, and it gates MIDI output, timbre download and the demo.
     */
    private boolean beatHintsEnabled = false;
    /**
     * Set when a marker type 4 run is stopped by hand. submitPlayResult then sends a point of 0
     * and clears the flag.
     */
    private boolean finishAfterStop = false;
    /**
     * Judging mode. Types 1 and 2 time-match played notes against compare data during the cursor
     * animation, type 3 waits for note groups in order, and type 4 has only special cases in stop
     * and submit. initData sets 2.
     */
    private int markerType = 1;
    /**
     * Seconds left in the update-check countdown. Handler message 3 decrements it and restores it
     * to 10 when it runs past zero.
     */
    private int countdownSeconds = 10;
    /**
     * Set by device event 3; it stops event 2 from starting a timbre download. awaitingQinUpdate
     * is set while updateDeviceStatus waits for event 2.
     */
    private boolean updateChecked = false;
    private boolean awaitingQinUpdate = false;
    /**
     * A chord group in recognition mode passes only if its first and last correct touches are at
     * most this many milliseconds apart.
     */
    long chordWindowMs = 200L;
    private int maxStep = 1;
    private int minStep = 2;
    private int currentStep = 0;
    /**
     * Set back to true only by startPlayback, when the animation actually begins.
     */
    private boolean canStart = true;
    private int bX = 100;
    /**
     * Timing tolerances used by checkDiff, as fractions of the expected note's length. The last
     * one is the minimum overlap ratio for a match. loadScore replaces all four when the score has
     * correct_parameters.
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
     * Filled star image for each of the five positions, indexed like starViews.
     */
    private int[] starResIds = {
            R.mipmap.star3_fill,
            R.mipmap.star2_fill,
            R.mipmap.star1_fill,
            R.mipmap.star2_fill,
            R.mipmap.star3_fill
    };
    /**
     * Filled from imgStar1..imgStar5 by showStars before the star animations run.
     */
    private ImageView[] starViews = new ImageView[5];
    private int starIndex = 0;
    /**
     * Main-thread message loop shared by the whole screen. Each what code is one job, and several
     * codes repost themselves, so stopping playback must remove those codes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Steps the count-in highlight. Each message moves introIndex to the next label
                // and reposts itself after beatDuration ms, rounded to a whole millisecond; when
                // introIndex reaches the label count, the row is hidden and the index returns to
                // -1. With four labels and a 500 ms beat, the labels light at 0, 500, 1000 and
                // 1500 ms and the row hides at 2000 ms.
                case 1:
                    if (djsAdapter == null) {
                        return;
                    }
                    introIndex++;
                    if (introIndex == beatLabels.size()) {
                        rvDJS.setVisibility(View.GONE);
                        introIndex = -1;
                        djsAdapter.setSelectedPosition(introIndex);
                    } else {
                        djsAdapter.setSelectedPosition(introIndex);
                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        handler.sendMessageDelayed(msg2, (long) (beatDuration + 0.5));
                    }

                    break;
                case 2:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                // Once-a-second countdown of the update-check dialog. When countdownSeconds drops
                // below zero, it is restored to 10 and the dialog is dismissed; if no update flag
                // has been stored, a toast asks for the upgrade. Otherwise the label shows the
                // remaining seconds and another message is queued for one second later.
                case 3:
                    countdownSeconds--;
                    if (countdownSeconds < 0) {
                        countdownSeconds = 10;
                        connectingDialog.dismiss();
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
                // Playback clock. Each tick adds bX to progressValue, so it tracks milliseconds
                // since updateDelayMs started the chain. During a real run in marker type 1 or 2,
                // it also re-judges notes, passing the elapsed time in seconds: 1300 becomes 1.3.
                case 100:
                    progressValue += bX;
                    if (decimalFormat == null) {
                        decimalFormat = newDecimalFormat("0.00");
                    }
                    if (!isReplaying) {
                        if (markerType == 2 || markerType == 1) {
                            correctNotes(hitMsgs, compareMsgs, Double.valueOf(decimalFormat.format(progressValue / 1000.0)).doubleValue());
                        }
                    }

                    // The tick chain stops at delayMs and hands over to onPlaybackTick;
                    // otherwise exactly one follow-up tick is queued, so only one chain runs at a
                    // time.
                    if (progressValue >= delayMs) {
                        onPlaybackTick();
                    } else {
                        Message message2 = Message.obtain();
                        message2.what = 100;
                        handler.sendMessageDelayed(message2, bX);
                    }
                    break;
                // Loop restart, posted by onPlaybackTick one second after a run ends. It resends
                // the play parameters to MIDIHelper, then rebuilds and starts the animations.
                case 200:
                    sendPlayParams();
                    selectPlayList(true);
                    break;
                // Removes a temporary error marker that drawMarkerView added to rl 800 ms earlier;
                // the view arrives in msg.obj.
                case 300:
                    ImageView img = (ImageView) msg.obj;
                    rl.removeView(img);
                    break;
                case 2000:
                    String course_id = (String) msg.obj;
                    break;
                case 3000:
                    showToast("数据保存失败");
                    break;
                // Posted by the plist download thread so that the annotation views are created on
                // the main thread.
                case 6000:
                    drawAllMarks();
                    break;
                // Posted by buildAnimations after delayMillis to start the animations and the
                // count-in.
                case 10000:
                    startPlayback();
                    break;
                // arg1 is the zero-based star position to animate; showStars spaces these messages
                // 500 ms apart.
                case 20000:
                    int starCount = msg.arg1;
                    playStarAnimation(starCount);
                    break;
            }
        }
    };
    private long lastClickTime = 0L;
    /**
     * Animation drift state, persisted as cache_key_animator_time1: -1 means not yet measured, 0
     * means later line animations are shortened by the measured overrun, and 1 means no correction
     * is needed.
     */
    private int correctionState = -1;
    /**
     * Overrun in ms summed while measuring. When correction switches on, the sum is added once to
     * the next shortening.
     */
    private long correctionMillis = 0L;

    /**
     * Builds a new ScorePresenter bound to this activity each time it is called.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    protected ScorePresenter createPresenter() {
        return new ScorePresenter(this);
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind so that the @BindView fields find their
        // views.
        setContentView(R.layout.activity_yanzou);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Reads the intent extras that set course, score and play mode, then starts the
        // asynchronous score load. Its success path continues in loadScore.
        refreshConnectStatus();
        tvTitle.setTypeface(FontUtils.loadFont());
        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        displayMode = getIntent().getIntExtra("score_type", -1);
        courseType = getIntent().getIntExtra("course_type", 1);
        // Display settings are requested only for registered users; others keep the default flags
        // of 0.
        if (UserManager.getInstance().isPushRegistered()) {
            ((ScorePresenter) presenter).loadUserScoreSetting(UserManager.getInstance().getMobile());
        }
        // Correction marking is the default. loadScore may switch to 3 when an override keyboard
        // and a non-zero practiceMode are present.
        markerType = 2;
        playMode = getIntent().getIntExtra("playType", -1);
        scoreName = getIntent().getStringExtra("name");
        tvTitle.setText(scoreName);
        // The loading indicator is hidden by loadScore or by the failure branch of the score
        // callback.
        showLoading();
        sptrainId = getIntent().getIntExtra("hmtrain_id", -1);
        //加载乐谱信息
        ((ScorePresenter) presenter).loadScoreDetail(scoreId, null);
        tvJPQ.setVisibility(View.VISIBLE);
        // 保持屏幕常亮
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but held only between onResume and onPause, so initData must run before the
        // first onResume.
        screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        // Restores the drift-measurement result from earlier sessions, so measuring is skipped
        // once it has reached a conclusion.
        correctionState = PrefsHelper.getInt("cache_key_animator_time1", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the screen is kept on only while the activity is
        // visible.
        screenWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        screenWakeLock.release();
    }

    @Override
    protected void initListener() {
        // Every touch on the score list is consumed, so the list reacts only on release. In
        // segment mode while idle, the tapped section is boxed and the segment buttons appear;
        // otherwise the tap toggles the bottom bar.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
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

    @Override
    protected void initEvent() {
    }

    /**
     * Bound to two view ids; tapping either one closes the screen.
     */
    @OnClick({2131296512, 2131296980})
    public void finish(View v) {
        finish();
    }

    /**
     * Score load callback. On success the entity is stored and loadScore builds the screen; on
     * failure the loading indicator is hidden and the message is shown.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, ScoreYanZouEntity scoreYanZouEntity) {
        if (isSuccess) {
            scoreEntity = scoreYanZouEntity;
            scoreInfo = scoreYanZouEntity.getScore_info();
            loadScore();
        } else {
            hideLoading();
            showToast(msg);
        }
    }

    /**
     * Upload callback for submitPlayResult. Play mode 3 shows the target dialog with the point,
     * and other modes show the detailed result dialog.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, PlayResultEntity playResultEntity, GetPlayResultParams params) {

        hideLoading();
        if (isSuccess) {
            if (playMode == MODE_THREE) {
                showResultDialog(params.point);
            } else {
                showPlayResultDialog(playResultEntity, params);
            }
        } else {
            showToast(msg);
        }
    }

    /**
     * Callback for a repeated upload; the result always goes to the detailed dialog.
     */
    @Override
    public void onRetryPlayResult(boolean isSuccess, String msg, PlayResultEntity playResultEntity, GetPlayResultParams params) {
        hideLoading();
        if (isSuccess) {
            showPlayResultDialog(playResultEntity, params);
        } else {
            showToast(msg);
        }
    }

    /**
     * Sign-info callback. When a sign record exists, its plist is downloaded and drawn over the
     * score.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, GetQianPiInfo getQianPiInfo) {
        if (isSuccess) {
            if (getQianPiInfo != null) {
                GetQianPiInfo.SignInfoBean signInfoBean = getQianPiInfo.getSign_info();
                if (signInfoBean != null) {
                    loadSignInfo(signInfoBean);
                }
            }
        } else {
            Logger.error(logTag, msg);
        }
    }

    /**
     * Applies the user's saved cursor, ball and eye-care settings as soon as they load.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, UserScoreSettingEntity userScoreSettingEntity) {
        if (isSuccess) {
            if (userScoreSettingEntity != null) {
                UserScoreSettingEntity.UserScoreSettingBean userScoreSettingBean = userScoreSettingEntity.getUser_score_setting();
                lineVisibleFlag = userScoreSettingBean.getShow_cursor();
                qiuVisibleFlag = userScoreSettingBean.getShow_ball();
                hymsEnabled = userScoreSettingBean.getIs_eye_care();
                updateLineVisibility();
                if (hymsEnabled == 1) {
                    showEyeCare();
                } else {
                    hideEyeCare();
                }
            }
        } else {
            Logger.error(logTag, msg);
        }
    }

    /**
     * Tints the eye-care overlay; hideEyeCare clears it with colour 0, which is fully transparent.
     */
    public void showEyeCare() {
        viewHY.setBackgroundColor(Color.parseColor("#0aE8CD00"));
    }

    public void hideEyeCare() {
        viewHY.setBackgroundColor(0);
    }

    /**
     * Callback for saveScoreSetting. On success, the flags already edited in the setting dialog
     * are applied to the cursor, ball and tint.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, NormalResult normalResult) {
        hideLoading();
        if (isSuccess) {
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

    /**
     * Shows the mode 3 result against targetPoint. The dialog cannot be dismissed from outside, so
     * the confirm button is the only way out, and it also closes the screen.
     */
    private void showResultDialog(int point) {
        final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_yanzou_result_ylcg);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);//触摸外部不消失
        dialog.setCancelable(false);//后退不消失

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog size depends on whether DensityUtils reports a tablet.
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
        // A point equal to the target counts as reached; only a point below it gets the
        // not-reached background.
        if (targetPoint > point) {
            llBody.setBackgroundResource(R.mipmap.ic_weidabiao_phone);
            resultMsg.isSuccess = false;
        } else {
            llBody.setBackgroundResource(R.mipmap.ic_yanzoudabiao_phone);
            resultMsg.isSuccess = true;
        }
        // One result message with isPlay true is posted as soon as the dialog shows. The confirm
        // button posts a second one with isPlay false and the same success value before finishing.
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
    int pendingCount;
    int selectionType;
    /**
     * Keyboard string that replaces the score's own in play mode 1 when it is non-empty.
     * practiceMode then picks marker type 2 for 0 and 3 for anything else.
     */
    String keyboardOverride;
    /**
     * Picture pixels per screen pixel, pic_width divided by the screen width. Every score
     * coordinate is divided by it before use: a 2000-pixel-wide picture on a 1000-pixel screen
     * gives 2.0.
     */
    private double pixelScale;
    /**
     * Tempo stored with the score. speedRatio compares the chosen tempo against it, and a measure
     * with a different tempo gets its own rate during scaling.
     */
    private int baseTempo;
    Dialog connectDialog;
    /**
     * Built on first open and reused afterwards, so its listeners stay bound to the views inflated
     * the first time.
     */
    private PopupWindow speedPopup;
    private PopupWindow modePopup;
    @BindView(R.id.img_xunhuan)
    ImageView imgXunHuan;
    public final String logTag = "TanZouCBActivity";
    private boolean segmentMode;
    /**
     * When set, a finished run restarts one second later through handler message 200 instead of
     * submitting. In a recognition-mode segment, advanceToGroup resets instead of submitting.
     */
    private boolean loopEnabled;
    int practiceMode;
    int popupYOffset;
    private int layoutType;

    /**
     * Shows the point on a seek bar and as text, along with the coins, the star animation and the
     * per-category counts taken from the uploaded params.
     */
    private void showPlayResultDialog(PlayResultEntity resultEntity, GetPlayResultParams params) {

        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_play_result);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());


        TextView tv_cuoyin = (TextView) dialog.findViewById(R.id.tv_cuoyin);
        TextView tv_loutan = (TextView) dialog.findViewById(R.id.tv_loutan);
        TextView tv_anzao = (TextView) dialog.findViewById(R.id.tv_anzao);
        TextView tv_zhengque = (TextView) dialog.findViewById(R.id.tv_zhengque);
        TextView tv_songzao = (TextView) dialog.findViewById(R.id.tv_songzao);
        TextView tv_songwan = (TextView) dialog.findViewById(R.id.tv_songwan);

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        seekBar.setMax(100);
        seekBar.setProgress(params.point);
        // The listener returns true for every event, which consumes it, so the seek bar does not
        // respond to dragging.
        seekBar.setOnTouchListener((v, event) -> {
            return isTouchAllowed(v, event);
        });
        TextView tv_point = dialog.findViewById(R.id.tv_point);
        TextView tv_coin = dialog.findViewById(R.id.tv_coin);

        tv_point.setText(params.point + "");
        tv_coin.setText("+" + resultEntity.getResult().getCoin_num());

        imgStar1 = dialog.findViewById(R.id.img1);
        imgStar2 = dialog.findViewById(R.id.img2);
        imgStar3 = dialog.findViewById(R.id.img3);
        imgStar4 = dialog.findViewById(R.id.img4);
        imgStar5 = dialog.findViewById(R.id.img5);

        showStars(resultEntity.getResult().getStar_num());

        tv_cuoyin.setText("弹对 x" + params.right_num);
        // Wrong notes and missed notes are added together under one label.
        tv_loutan.setText("错音 x" + (params.miss_num + params.error_num));
        tv_anzao.setText("按早 x" + params.fast_num);
        tv_zhengque.setText("按晚 x" + params.slow_num);

        tv_songzao.setText("松早 x" + params.fast_off_num);
        tv_songwan.setText("松晚 x" + params.slow_off_num);
    }

    /**
     * Collects the star views, then queues one message 20000 per earned star, 500 ms apart, so the
     * stars fill one after another.
     */
    private void showStars(int count) {
        starViews[0] = imgStar1;
        starViews[1] = imgStar2;
        starViews[2] = imgStar3;
        starViews[3] = imgStar4;
        starViews[4] = imgStar5;

        for (int i = 0; i < count; i++) {
            Message message = Message.obtain();
            message.what = 20000;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * 500);
        }
    }

    /**
     * Turns the loaded score into screen state: scale and page geometry, the picture list, tempo
     * and judging tolerances, measure and section data, the active keyboard channels, the MIDI
     * data for MIDIHelper, and finally the device status. Section boxes are rewritten in place, so
     * this must run once per load.
     */
    private void loadScore() {
        if (scoreInfo == null) return;

        tvTitle.setText(scoreInfo.getName());

        if (decimalFormat == null)
            decimalFormat = newDecimalFormat("0.000");

        // With pixelScale 2.0 from a 2000-pixel picture on a 1000-pixel screen, a 3000-pixel-high
        // page becomes 1500 screen pixels in pageHeight.
        int div_widt = DensityUtils.getScreenWidth(context);
        pixelScale = scoreInfo.getSettings().getPic_width() / div_widt;
        Logger.info("计算出的bl", "=" + pixelScale);
        pageHeight = scoreInfo.getSettings().getPic_height() / pixelScale;

        setupRecyclerView(createScoreAdapter(scoreInfo.getSettings().getPic_width(), scoreInfo.getSettings().getPic_height()), null);
        baseTempo = scoreInfo.getTempo();
        tempo = baseTempo;
        if (scoreInfo.getCorrect_parameters() != null) {
            correctOnPercent = scoreInfo.getCorrect_parameters().getOn_percent();
            correctOffLeftPercent = scoreInfo.getCorrect_parameters().getOff_lpercent();
            correctOffRightPercent = scoreInfo.getCorrect_parameters().getOff_rpercent();
            correctDupRate = scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        }

        if (scoreInfo.getScore_type() == 1) {
            layoutType = 2;
        }

        if (playMode == 3) {
            if (decimalFormat == null)
                decimalFormat = newDecimalFormat("0.00");
            // Play mode 3 recomputes speedRatio from baseTempo and tempo, both of which were just
            // set to the score tempo.
            speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
        }
        playScoreInfos = scoreInfo.getPlay_score_info();
        playNoteBeats = scoreInfo.getPlay_note_info();

        correctSettings = scoreInfo.getCorrect_settings();

        // Each line point gets its measure's page and number, which cursor placement and page
        // scrolling read later.
        for (int j = 0; j < playScoreInfos.size(); j++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(j);
            int page = playScoreInfo.getPage();
            int number = playScoreInfo.getNumber();
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfo.getMlines();
            for (int k = 0; k < mlines.size(); k++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(k);
                mlinesBean.setPage(page);
                mlinesBean.setNumber(number);
            }
        }

        // The cursor starts at the first measure.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean0 = scoreInfo.getPlay_score_info().get(0);
        updateLinePosition(playScoreInfoBean0);


        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pagesList = scoreInfo.getPages();

        for (int i = 0; i < pagesList.size(); i++) {
            double expectHeight = 0;
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageList = pagesList.get(i);
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean : pageList) {
                // Within one page's list, a missing height takes the last valid one. The first
                // entry of each page has nothing to inherit and keeps 0.
                if (pagesBean.getHeight() > 0) {
                    expectHeight = pagesBean.getHeight();
                } else {
                    //高度缺失时沿用上一个有效高度
                    pagesBean.setHeight(expectHeight);
                }

                // Single-line scores get a fixed 43dp height, and their y is moved to the page's
                // place in the stack, 18dp higher. Other scores add pic_height × page index to y
                // for pages after the first, so every section lives in one continuous coordinate
                // space.
                if (scoreInfo.getScore_type() == 1) {
                    int lineHeight = DensityUtils.dp2px(43);
                    pagesBean.setHeight(lineHeight);
                    double y = Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i - DensityUtils.dp2px(18);
                    pagesBean.setY(y);
                } else {
                    if (i > 0) {
                        double y = Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i;
                        pagesBean.setY(y);
                    }
                }
            }
            if (pages == null) {
                pages = new ArrayList<>();
            }
            pages.addAll(pageList);
        }

        // In play mode 1 a non-empty keyboardOverride wins and practiceMode picks the marker type;
        // otherwise the score's own keyboard is used.
        if (playMode == 1 && !TextUtils.isEmpty(keyboardOverride)) {
            keyboard = keyboardOverride;
            if (practiceMode == 0) {
                markerType = 2;
            } else {
                markerType = 3;
            }
        } else {
            keyboard = scoreInfo.getKeyboard();
        }

        refreshArrowIcons();
        MIDIHelper.setNotifyOnConnect();
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sample_midi = scoreInfo.getSample_midi();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi = scoreInfo.getCompare_midi();
        Gson gson = new Gson();
        // Sample and compare MIDI are passed to MIDIHelper as JSON strings.
        MIDIHelper.setEvents(gson.toJson(sample_midi), gson.toJson(compare_midi));

        hideLoading();

        // Connection handling may start the update check or the timbre download now that the
        // score, and so the timbre path, is available.
        updateDeviceStatus(true);

        // Sign annotations are requested only for registered users without a bound teacher.
        if ((UserManager.getInstance().isPushRegistered() && !UserManager.getInstance().isTeacherBound())) {
            ((ScorePresenter) presenter).loadQianPiInfo(UserManager.getInstance().getMobile(), scoreId);
        }
    }

    /**
     * Opens the display settings dialog with the current cursor, ball and tint flags checked. The
     * radio listeners change the fields immediately.
     */
    @OnClick(R.id.img_setting)
    public void setting() {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_setting_tanzou_land);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes();

        dialog.findViewById(R.id.img_close).setOnClickListener(v -> closeSettingDialog(dialog, v));
        RadioGroup rg_zpgb = dialog.findViewById(R.id.rg_zpgb);
        RadioGroup rg_zpxq = dialog.findViewById(R.id.rg_zpxq);
        RadioGroup rg_hyms = dialog.findViewById(R.id.rg_hyms);

        rg_zpgb.check(lineVisibleFlag == 1 ? R.id.rb_open_zpgb : R.id.rb_close_zpgb);
        rg_zpxq.check(qiuVisibleFlag == 1 ? R.id.rb_open_zpxq : R.id.rb_close_zpxq);
        rg_hyms.check(hymsEnabled == 1 ? R.id.rb_open_hyms : R.id.rb_close_hyms);

        rg_zpgb.setOnCheckedChangeListener((group, checkedId) -> onZpgbChecked(group, checkedId));

        rg_zpxq.setOnCheckedChangeListener((group, checkedId) -> onZpxqChecked(group, checkedId));

        rg_hyms.setOnCheckedChangeListener((group, checkedId) -> onHymsChecked(group, checkedId));

        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> onSettingSure(dialog, v));

    }

    /**
     * Closing leaves the fields as the radio groups set them; they are saved and applied only
     * through the confirm button.
     */
    private static void closeSettingDialog(CustomDialog dialog, View v) {
        dialog.cancel();
    }

    private void onZpgbChecked(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpgb == checkedId) {
            lineVisibleFlag = 1;
        } else {
            lineVisibleFlag = 0;
        }
    }

    private void onZpxqChecked(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpxq == checkedId) {
            qiuVisibleFlag = 1;
        } else {
            qiuVisibleFlag = 0;
        }
    }

    private void onHymsChecked(RadioGroup group, int checkedId) {
        if (R.id.rb_open_hyms == checkedId) {
            hymsEnabled = 1;
        } else {
            hymsEnabled = 0;
        }
    }

    /**
     * Sends the flags to the server. The loading indicator is hidden in the NormalResult callback,
     * which applies them.
     */
    private void onSettingSure(CustomDialog dialog, View v) {
        showLoading();
        ((ScorePresenter) presenter).saveScoreSetting(scoreId, UserManager.getInstance().getMobile(), 1, lineVisibleFlag, qiuVisibleFlag == 1, hymsEnabled == 1);
        dialog.cancel();
    }

    /**
     * Toggles the metronome flag and its icon. buildAnimations reads the flag at the next start.
     */
    @OnClick(R.id.tv_jiepaiqi)
    public void jiepaiqi() {
        if (scoreEntity == null) return;
        beatNotesEnabled = !beatNotesEnabled;
        Drawable drawable = beatNotesEnabled ? getResources().getDrawable(R.mipmap.ic_jiepaiqi_selected) : getResources().getDrawable(R.mipmap.ic_jiepaiqi_normal);
        tvJPQ.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvJPQ.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    @OnClick(R.id.tv_tiaosu)
    public void showTiaoSuPW(View v) {
        if (scoreInfo == null) return;
        //播放或反复时不允许调整速度
        if (isPlaying || isReplaying || playMode == 3) return;

        // The popup and its listeners are created on first open at a fixed 596 by 144dp and then
        // reused. Every open marks the speed button as selected until the popup's dismiss listener
        // restores it.
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        } else {
            if (speedPopup == null) {
                LayoutInflater layoutINflater = LayoutInflater.from(this);
                View sudu_popup_new = layoutINflater.inflate(R.layout.dialog_tiaosu_new, null);
                speedPopup = new PopupWindow(sudu_popup_new, DensityUtils.dp2px(596), DensityUtils.dp2px(144));

                sudu_popup_new.measure(0, 0);
                speedPopup.setOutsideTouchable(true);
                speedPopup.setFocusable(true);
                popupXOffset = 0;
                popupYOffset = DensityUtils.dp2px(4);
                speedPopup.showAsDropDown(v, popupXOffset, -popupYOffset);

                TextView tv_speed = sudu_popup_new.findViewById(R.id.tv_speed);
                SeekBar seekBar_sudu = sudu_popup_new.findViewById(R.id.seekBar);
                seekBar_sudu.setProgress(tempo);
                tv_speed.setText(tempo + "");
                sudu_popup_new.findViewById(R.id.tv_yuansu).setOnClickListener(v1 -> resetTempo(seekBar_sudu, tv_speed, v1));

                sudu_popup_new.findViewById(R.id.img_jian).setOnClickListener(v1 -> decreaseTempo(seekBar_sudu, tv_speed, v1));

                sudu_popup_new.findViewById(R.id.img_add).setOnClickListener(v1 -> increaseTempo(seekBar_sudu, tv_speed, v1));
                seekBar_sudu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Dragging sets tempo directly and recomputes speedRatio = baseTempo /
                        // tempo to two places: 120 over 90 gives 1.33, so every scaled time grows
                        // by about a third.
                        tempo = progress;
                        seekBar.setProgress(tempo);
                        tv_speed.setText("" + tempo);

                        if (decimalFormat == null)
                            decimalFormat = newDecimalFormat("0.00");
                        speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
                    }
                });
                speedPopup.setOnDismissListener(() -> {
                    resetTempoIcon();
                });
            } else {
                speedPopup.showAsDropDown(v, popupXOffset, -popupYOffset);
            }

            Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_selected);
            tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3));
        }
    }

    /**
     * Restores the score tempo and sets speedRatio to exactly 1, so buildAnimations and
     * loadCompareMsgs take their unscaled paths.
     */
    private void resetTempo(SeekBar seekBar, TextView tv_speed, View v) {
        tempo = baseTempo;
        seekBar.setProgress(tempo);
        tv_speed.setText(tempo + "");
        speedRatio = 1;
    }

    /**
     * Lower limit of 40; speedRatio is recomputed the same way as for the seek bar.
     */
    private void decreaseTempo(SeekBar seekBar, TextView tv_speed, View v) {
        if (tempo > 40) {
            tempo -= 1;
        }
        seekBar.setProgress(tempo);
        tv_speed.setText(tempo + "");
        if (decimalFormat == null)
            decimalFormat = newDecimalFormat("0.00");
        speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
    }

    /**
     * Upper limit of 240; speedRatio is recomputed the same way as for the seek bar.
     */
    private void increaseTempo(SeekBar seekBar, TextView tv_speed, View v) {
        if (tempo < 240) {
            tempo += 1;
        }
        seekBar.setProgress(tempo);
        tv_speed.setText(tempo + "");
        if (decimalFormat == null)
            decimalFormat = newDecimalFormat("0.00");
        speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
    }

    /**
     * Runs when the speed popup closes and restores the normal icon.
     */
    private void resetTempoIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_normal);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    private void resetModeIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3));

    }

    /**
     * Selects correction marking (marker type 2), highlights its button, closes the mode popup and
     * updates cursor visibility.
     */
    private void switchToCorrectMode(TextView tv_biandui, TextView tv_shipu, View v) {
        tv_biandui.setBackgroundResource(R.drawable.bg_selected_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_normal_sudu);
        tvModel.setText("纠错");
        markerType = 2;
        if (modePopup != null && modePopup.isShowing()) modePopup.dismiss();
        updateLineVisibility();
    }

    /**
     * Selects recognition (marker type 3). The chord groups are rebuilt at once, so the cursor
     * jumps to the first group.
     */
    private void switchToRecognizeMode(TextView tv_biandui, TextView tv_shipu, View v) {
        tv_biandui.setBackgroundResource(R.drawable.bg_normal_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_selected_sudu);
        tvModel.setText("识谱");
        markerType = 3;
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        groupRecogData();
        updateLineVisibility();
    }

    /**
     * Built once with fixed text and a close button, then shown again on later calls.
     */
    private void showNoLineDialog() {
        if (connectDialog == null) {
            connectDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            connectDialog.show();
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setCancelable(false);
            connectDialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = connectDialog.getWindow().getAttributes();
            p.width = DensityUtils.dp2px(279);
            p.height = DensityUtils.dp2px(180);
            connectDialog.getWindow().setAttributes(p);

            TextView tv_content = connectDialog.findViewById(R.id.tv_content);
            tv_content.setText("一线谱的乐曲没有练习模式，直接去演奏吧～");

            connectDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
        } else {
            connectDialog.show();
        }
    }

    /**
     * Opens HLActivity for the same score.
     */
    @OnClick(R.id.tv_helian)
    public void helian(View view) {
        Intent intent = new Intent(this, HLActivity.class);
        intent.putExtra("score_id", scoreId);
        startActivity(intent);
    }

    /**
     * Switches the segment icon and the selection display according to segmentMode. Turning it off
     * also disables looping; keepRange true leaves the bottom bar alone when turning it on.
     */
    private void toggleSegment(boolean keepRange) {
        Drawable drawable;
        if (segmentMode) {
            drawable = getResources().getDrawable(R.mipmap.fenduan_normal);
            setSelectionVisible(false);
            loopEnabled = false;
            imgXunHuan.setImageResource(loopEnabled ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        } else {
            drawable = getResources().getDrawable(R.mipmap.fenduan_selected);
            if (!keepRange) {
                setBottomBarVisible(true);
            }
            setSelectionVisible(true);
        }
        tvFD.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvFD.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }
	String scoreTitle;
	int styleId;
	int timbreId;
	int loopCount;
	int hintLevel;
	private int maxNoteCount;
	private int hitIndex;
	private int courseSystemId;
	/**
	 * Number of line animations started in the current run; 0 means the cursor has not moved yet.
	 */
	private int animStartCount;
    /**
     * Length of the segment count-in in seconds, 0 outside segments. It is subtracted when clock
     * time is mapped onto the score timeline.
     */
    private double countInTime;
	/**
	 * Wall-clock time of the first line animation start in this run. All played and judged times
	 * are measured from it.
	 */
	private long firstAnimStartMillis;
	/**
	 * Segment playback offset in seconds from computeOffsetTime, cleared when the selection is
	 * hidden.
	 */
	private double offsetSeconds;
	private int resultType;
	int playIndex;
	/**
	 * Every message handed to addNoteMarker in this run. It is cleared at start and after
	 * submitting.
	 */
	List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs2 = new ArrayList<>();
	/**
	 * First measure index of the segment, shared by compare_midi, sample_midi and playScoreInfos;
	 * -1 after the selection is cleared.
	 */
	private int compareCount;
	/**
	 * Last measure index of the segment, inclusive.
	 */
	private int endCmIndex;
	/**
	 * Set by the cursor set's cancel listener and cleared at each start. When it is set,
	 * onPlaybackTick neither loops nor submits.
	 */
	private boolean animCancelled;
	private boolean qinUpdated;
	/**
	 * True once device event 5 reports that timbre data has loaded; cleared on event 4. Starting
	 * without it triggers a download first.
	 */
	private boolean hasDownloaded;
	/**
	 * Marks a start that is waiting for the timbre download. Event 5 resumes it by sending play
	 * parameters and building the animations.
	 */
	private boolean pendingUpdate;
	double startPosition;
	double endPosition;

	/**
	 * Shows or hides the segment selection and flips resumeMode. Showing it boxes the first
	 * section; hiding it removes flags and tints and forgets the chosen range.
	 */
	public void setSelectionVisible(boolean visible) {
		if(visible) {
			// 0 is View.VISIBLE and 8 is View.GONE.
			this.llFD.setVisibility(0);
			this.viewSquare.setVisibility(0);
			ScoreYanZouEntity.ScoreInfoBean.PagesBean firstPage = (ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(0);
			// Places the box on the first section by passing layoutSelectionBox a point 10 pixels
			// inside that section's top-left corner.
			double x = (double)firstPage.getX() / this.pixelScale + 10.0D;
			double y = Math.abs((double)firstPage.getY() / this.pixelScale) + 10.0D;
			this.layoutSelectionBox((float)x, (float)y, (ScoreYanZouEntity.ScoreInfoBean.PagesBean)null);
		} else {
			this.llFD.setVisibility(8);
			this.viewSquare.setVisibility(8);
			this.imgStartFlag.setVisibility(8);
			this.imgEndFlag.setVisibility(8);
			if(this.segmentViews != null && this.segmentViews.size() > 0) {
				Iterator<View> iterator = this.segmentViews.iterator();
				while(iterator.hasNext()) {
					View view = iterator.next();
					this.rl.removeView(view);
				}

				this.segmentViews.clear();
			}

			// Clearing the indices to -1 means a later segment run must select both ends again.
			this.hitIndex = -1;
			this.segmentStartSection = -1;
			this.endIndex = -1;
			this.compareCount = -1;
			this.endCmIndex = -1;
			this.offsetSeconds = 0.0D;
		}

		// The XOR flips resumeMode on every call, in either direction. When the new value is false
		// and recognition mode is active, the chord groups are rebuilt for the whole score.
		if(!(this.resumeMode ^= true) && this.markerType == 3) {
			this.groupRecogData();
		}

	}

	/**
	 * Sizes viewSquare and llFD around one section. If the third argument is null, the section is
	 * found by hit-testing the point given by the first two arguments; otherwise that section is
	 * used directly.
	 */
	private void layoutSelectionBox(float x, float imgW, ScoreYanZouEntity.ScoreInfoBean.PagesBean y) {
		Logger.info("zhangsanXXX", "应该落到的位置 x=" + x + "--y=" + imgW);
		double left;
		double top;
		double bottom;
		double height;
		double width;
		ScoreYanZouEntity.ScoreInfoBean.PagesBean matched;
		if(y == null) {
			left = 0.0D;
			top = 0.0D;
			bottom = 0.0D;
			height = 0.0D;
			width = 0.0D;
			matched = null;

			// Find the section whose box contains the given point
			for(int index = 0; index < this.pages.size(); ++index) {
				ScoreYanZouEntity.ScoreInfoBean.PagesBean page = (ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(index);
				width = (double)page.getWidth() / this.pixelScale;
				left = (double)page.getX() / this.pixelScale;
				double right = left + width;
				height = (double)page.getHeight() / this.pixelScale;
				top = Math.abs((double)page.getY() / this.pixelScale);
				bottom = top + height;
				// Hit test in screen pixels. With pixelScale 2, a section at x 200 and width 400
				// covers 100 to 300, and a tap at 150 within its vertical range selects it. The
				// first matching section wins, and hitIndex records it.
				if((double)x >= left && (double)x <= right && (double)imgW >= top && (double)imgW <= bottom) {
					this.selLeft = left;
					this.selRight = right;
					this.selTop = top;
					this.selBottom = bottom;
					this.selHeight = height;
					this.selWidth = width;
					this.hitIndex = index;
					matched = page;
					break;
				}
			}
		} else {
			left = (double)y.getX() / this.pixelScale;
			top = Math.abs((double)y.getY() / this.pixelScale);
			width = (double)y.getWidth() / this.pixelScale;
			height = (double)y.getHeight() / this.pixelScale;
			bottom = top + height;
			this.selLeft = left;
			this.selRight = left + width;
			this.selTop = top;
			this.selBottom = bottom;
			this.selHeight = height;
			this.selWidth = width;
			matched = y;
		}

		// A tap outside every section leaves the previous selection fields as they were and only
		// toggles the bottom bar.
		if(matched == null) {
			this.setBottomBarVisible(this.bottomBarShown);
			return;
		}

		RelativeLayout.LayoutParams squareParams = (RelativeLayout.LayoutParams)this.viewSquare.getLayoutParams();
		squareParams.height = (int)(height + 0.5D);
		squareParams.width = (int)(width + 0.5D);
		squareParams.leftMargin = (int)(left + 0.5D);
		squareParams.topMargin = (int)(top + 0.5D);
		this.viewSquare.setLayoutParams(squareParams);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams)this.llFD.getLayoutParams();
		barParams.topMargin = (int)(bottom + 0.5D);
		// The button row goes just under the box, with its left edge 72dp left of the box's
		// horizontal centre.
		barParams.leftMargin = (int)(left + width / 2.0D - (double)DensityUtils.dp2px(72.0F));
		this.llFD.setLayoutParams(barParams);
	}

	/**
	 * Uses the section hit by the last tap as the segment start.
	 */
	@OnClick(2131297083)
	public void setStartFlag(View v) {
		if(this.scoreInfo == null) {
			return;
		}

		this.segmentStartSection = this.hitIndex;
		this.showStartFlag();
	}

	/**
	 * Places the start flag and reconciles it with the end.
	 */
	private void showStartFlag() {
		this.imgStartFlag.setVisibility(0);
		RelativeLayout.LayoutParams lvarLPStart = (RelativeLayout.LayoutParams)this.imgStartFlag.getLayoutParams();
		// The flag sits above the box, 24dp plus 5 pixels above its top, and 14dp left of its left
		// edge.
		lvarLPStart.topMargin = (int)(this.selTop - (double)DensityUtils.dp2px(24.0F) - 5.0D + 0.5D);
		lvarLPStart.leftMargin = (int)(this.selLeft - (double)DensityUtils.dp2px(14.0F) + 0.5D);
		this.imgStartFlag.setLayoutParams(lvarLPStart);
		int startIndex;
		// Without an end, the segment is just this one section. A start past the current end drags
		// the end along and hides the end flag: end 5 with a new start of 7 makes both 7. A start
		// at or before the end hides the bar and collects the measures right away.
		if(this.endIndex == -1) {
			this.endIndex = this.segmentStartSection;
		} else {
			startIndex = this.segmentStartSection;
			if(startIndex > this.endIndex) {
				this.endIndex = startIndex;
				this.imgEndFlag.setVisibility(8);
			} else if(startIndex <= this.endIndex) {
				this.setBottomBarVisible(false);
				this.collectSectionNotes();
			}
		}

		this.drawSectionRects();
		this.viewSquare.setVisibility(8);
		this.llFD.setVisibility(8);
	}

	/**
	 * Removes the previous highlights, then tints every section from segmentStartSection to
	 * endIndex inclusive, converting picture coordinates with pixelScale.
	 */
	public void drawSectionRects() {
		if(this.segmentViews != null && this.segmentViews.size() > 0) {
			Iterator<View> iterator = this.segmentViews.iterator();
			while(iterator.hasNext()) {
				View oldView = iterator.next();
				this.rl.removeView(oldView);
			}

			this.segmentViews.clear();
		}

		for(int index = this.segmentStartSection; index < this.endIndex + 1; ++index) {
			ScoreYanZouEntity.ScoreInfoBean.PagesBean item = (ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(index);
			double x = (double)item.getX() / this.pixelScale;
			double y = Math.abs((double)item.getY() / this.pixelScale);
			double w = (double)item.getWidth() / this.pixelScale;
			double h = (double)item.getHeight() / this.pixelScale;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.height = (int)(h + 0.5D);
			lp.width = (int)(w + 0.5D);
			lp.leftMargin = (int)(x + 0.5D);
			lp.topMargin = (int)(y + 0.5D);
			View view = new View(this);
			view.setBackgroundColor(Color.parseColor("#1234FF00"));
			this.rl.addView(view, lp);
			if(this.segmentViews == null) {
				this.segmentViews = new ArrayList();
			}

			this.segmentViews.add(view);
		}

	}

	/**
	 * The end must not come before a chosen start; an end equal to the start is allowed.
	 */
	@OnClick(2131297000)
	public void setEndFlag(View view) {
		if(this.scoreInfo == null) {
			return;
		}

		if(this.segmentStartSection == -1) {
			this.showToast("请先选择开始小节");
		} else if(this.segmentStartSection > this.hitIndex) {
			this.showToast("结束小节必须在开始小节之后");
		} else {
			this.endIndex = this.hitIndex;
			this.showEndFlag();
		}

	}

	/**
	 * Toggles looping. It is refused during a run or the demo, so looping cannot change mid-run.
	 */
	@OnClick(2131296591)
	public void xunhuan(View btn) {
		if(this.scoreInfo == null) {
			return;
		}

		if(this.isPlaying || this.isReplaying) {
			return;
		}

		boolean loopEnabledVar = this.loopEnabled ^= true;
		if(loopEnabledVar) {
			this.imgXunHuan.setImageResource(R.mipmap.xunhuan_selected);
		} else {
			this.imgXunHuan.setImageResource(R.mipmap.xunhuan_white);
		}

	}

	/**
	 * Places the end flag above the right edge of the selected section, tints the range, hides the
	 * selection controls and collects the segment's measures.
	 */
	private void showEndFlag() {
		this.imgEndFlag.setVisibility(0);
		RelativeLayout.LayoutParams lvarLPEnd = (RelativeLayout.LayoutParams)this.imgEndFlag.getLayoutParams();
		lvarLPEnd.topMargin = (int)(this.selTop - (double)DensityUtils.dp2px(24.0F) - 5.0D + 0.5D);
		lvarLPEnd.leftMargin = (int)(this.selRight - (double)DensityUtils.dp2px(14.0F) + 0.5D);
		Logger.info("addEndFlag", "mY1=" + this.selTop + "---mX2=" + this.selRight);
		this.imgEndFlag.setLayoutParams(lvarLPEnd);
		this.drawSectionRects();
		this.setBottomBarVisible(false);
		this.viewSquare.setVisibility(8);
		this.llFD.setVisibility(8);
		this.collectSectionNotes();
	}

	/**
	 * Converts the selected sections into a measure range and queues those measures for animation.
	 */
	private void collectSectionNotes() {
		if(this.pendingPlayInfos == null) {
			this.pendingPlayInfos = new ArrayList();
		} else {
			this.pendingPlayInfos.clear();
		}

		List startCmIndex = ((ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(this.segmentStartSection)).getCm_index();
		List endCmIndexList = ((ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(this.endIndex)).getCm_index();
		// cm_index holds measure indices as strings. compareCount becomes the first index of the
		// start section, and endCmIndex the first index in the end section that is not before it.
		// With start ["3","4"] and end ["6","7"] they are 3 and 6, and measures 3 to 6 are queued.
		this.compareCount = Integer.valueOf((String)startCmIndex.get(0)).intValue();
		Iterator iterator = endCmIndexList.iterator();

		// If no value qualifies, endCmIndex keeps its earlier value (-1 after a reset), and the
		// loop below adds nothing.
		while(iterator.hasNext()) {
			String item = (String)iterator.next();
			Integer value = Integer.valueOf(item);
			if(this.compareCount <= value.intValue()) {
				this.endCmIndex = value.intValue();
				break;
			}
		}

		for(int index = this.compareCount; index < this.endCmIndex + 1; ++index) {
			this.pendingPlayInfos.add(this.playScoreInfos.get(index));
		}

		// The cursor is recreated at the segment's first measure. In recognition mode the ball is
		// hidden and groups are rebuilt for the new range.
		if(this.pendingPlayInfos.size() > 0) {
			this.resetCursor((ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean)this.pendingPlayInfos.get(0));
			if(this.markerType == 3) {
				this.qiu.setVisibility(8);
				this.groupRecogData();
			}
		}

	}

	/**
	 * Receives keyboard events on the main thread through EventBus. Type 2 is accepted only while
	 * awaitingQinUpdate is set, types 3 and 4 set and clear beatHintsEnabled, type 5 marks timbre
	 * data as loaded, and type 7 carries one played note, which is used only while isPlaying is
	 * set.
	 */
	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public void receiveMidiMsg(AboutQinMsg event) {
		switch(event.type) {
			// Stores the update flag for later sessions, closes the check dialog and, unless event
			// 3 already came, starts the timbre download.
			case 2:
				if(this.awaitingQinUpdate) {
					this.awaitingQinUpdate = false;
					PrefsHelper.putBoolean("cache_key_qin_is_update", true);
					this.qinUpdated = true;
					if(this.connectingDialog != null) {
						this.connectingDialog.cancel();
					}

					if(!this.updateChecked) {
						Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
						this.startYinSeDownload();
					}
				}
				break;
			// Sets the device-ready state and refreshes the connection header.
			case 3:
				this.updateChecked = true;
				this.beatHintsEnabled = true;
				this.updateDeviceStatus(false);
				break;
			// Resets all device state: the update flag is cleared in preferences, MIDI is released
			// and any loading dialog is closed.
			case 4:
				this.qinUpdated = false;
				this.hasDownloaded = false;
				this.beatHintsEnabled = false;
				PrefsHelper.putBoolean("cache_key_qin_is_update", false);
				MIDIHelper.stopAndRelease();
				TextLoadingDialogs.dismissDialog(this.loadingDialog);
				this.updateDeviceStatus(false);
				break;
			// A start deferred by startPractice or startShow continues here once the timbre data
			// is on the device.
			case 5:
				this.hasDownloaded = true;
				TextLoadingDialogs.dismissDialog(this.loadingDialog);
				if(this.pendingUpdate) {
					this.pendingUpdate = false;
					this.sendPlayParams();
					this.selectPlayList(true);
				}
				break;
			// One played note. In correction modes it is stamped with the cursor position and
			// time, paired and judged; in recognition mode it goes to onMidiNoteOn.
			case 7:
				Logger.info("用户弹的MIDI数据", "channel=" + event.channel + "---note=" + event.note + "---velocity=" + event.velocity);
				// animStartCount is the number of line animations started so far, so
				// animStartCount - 1 indexes the segment the cursor is on. Before the first start,
				// the note is dropped.
				int lineCount = this.animStartCount;
				if(!this.isPlaying) {
					return;
				}

				int channel = event.getChannel();
				int markerType = this.markerType;
				if(markerType == 2 || markerType == 1) {
					if(!isChannelEnabled(channel)) {
						return;
					}

					if(lineCount < 1 || this.displayLines == null) {
						return;
					}

					int note = event.getNote();
					int noteType = event.getNoteType();
					ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mline = (ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean)this.displayLines.get(lineCount - 1);
					long elapsed = System.currentTimeMillis() - this.firstAnimStartMillis;
					int[] location = new int[2];
					// The note's x is the cursor line's position on screen at this moment, so its
					// marker can be drawn where it was pressed.
					this.line.getLocationInWindow(location);
					this.currentSpeed = (double)location[0];
					ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = new ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX();
					msg.setX(this.currentSpeed);
					msg.lineX = this.currentSpeed;
					double start;
					// In segment mode the time is moved onto the score's timeline: the segment's
					// first sample start times speedRatio, plus elapsed seconds, minus the
					// count-in times speedRatio. A 12.0 s start at ratio 1 with 3.5 s elapsed and
					// a 2.0 s count-in gives 13.5.
					if(this.resumeMode) {
						if(this.sampleMidi == null) {
							this.sampleMidi = (ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean)this.scoreInfo.getSample_midi().get(this.compareCount);
						}

						double noteStart = 0.0D;
						if(this.sampleMidi.getMsgs().size() > 0) {
							noteStart = ((ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.MsgsBean)this.sampleMidi.getMsgs().get(0)).getStart();
						}

						start = noteStart * this.speedRatio
								+ Double.valueOf(this.decimalFormat.format((double)(System.currentTimeMillis() - this.firstAnimStartMillis) / 1000.0D)).doubleValue()
								- this.countInTime * this.speedRatio;
					} else {
						// Outside segments the time is the whole milliseconds since the first line
						// animation started, expressed in seconds.
						start = Math.round(elapsed) / 1000.0D;
					}

					msg.setStart(start);
					msg.setNote(note);
					msg.setChannel(channel + "");
					// noteType 0 is recorded as a release and any other value as a press. Status 0
					// and cpi -1 mark the event as unjudged and unpaired.
					msg.setMtype(noteType == 0?"note_off":"note_on");
					msg.setStatus(0);
					msg.setCpi(-1);
					msg.setY(mline.getY());
					msg.setNumber(mline.getNumber());
					// Pairing must happen before judging, because correctNotes only judges
					// releases that already point at their press.
					this.collectNote(msg);
					this.correctNotes(this.hitMsgs, this.compareMsgs, start);
				} else if(markerType == 3) {
					this.onMidiNoteOn(channel, event.getNote(), event.getNoteType());
					Logger.info("fffffffff", "channel=" + channel + "---note=" + event.getNote() + "---notetyo=" + event.getNoteType());
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Returns whether the channel's flag is "1"; any channel other than 0, 1 or 2 is never
	 * enabled.
	 */
	private boolean isChannelEnabled(int mVelocity) {
		String cpi;
		if(mVelocity == 0) {
			cpi = this.channel0Flag;
			if(cpi.equals("1")) {
				return true;
			}
		} else if(mVelocity == 1) {
			if(this.channel1Flag.equals("1")) {
				return true;
			}
		} else if(mVelocity == 2 && this.channel2Flag.equals("1")) {
			return true;
		}

		return false;
	}

	/**
	 * Shows the filled image for that star position and plays the star scale animation on it.
	 */
	private void playStarAnimation(int flagHeight) {
		ImageView imgStar = this.starViews[flagHeight];
		imgStar.setImageResource(this.starResIds[flagHeight]);
		Animation scale = AnimationUtils.loadAnimation(this, R.anim.anim_star);
		imgStar.startAnimation(scale);
	}

	/**
	 * Runs when the tick chain reaches delayMs, the expected end of a run. A looping run that was
	 * not cancelled restarts after one second. Otherwise the bottom bar returns and, unless the
	 * animations were cancelled, the demo or play state is cleared; a play run is also submitted.
	 */
	private void onPlaybackTick() {
		if(this.currentStep == this.maxStep) {
			this.isReady = false;
		}

		if(this.loopEnabled && !this.animCancelled) {
			Message msg = Message.obtain();
			msg.what = 200;
			this.handler.sendMessageDelayed(msg, 1000L);
		} else {
			this.setBottomBarVisible(false);
			if(!this.animCancelled) {
				if(this.isReplaying) {
					this.isReplaying = false;
					this.updateStartButtonIcon();
				} else {
					this.isPlaying = false;
					this.refreshPlayButton();
					this.submitPlayResult();
				}
			}

		}
	}

	/**
	 * Pause icon while playing, start icon otherwise.
	 */
	public void refreshPlayButton() {
		if(this.isPlaying) {
			this.imgYanZou.setImageResource(R.mipmap.zantingyanzou);
		} else {
			this.imgYanZou.setImageResource(R.mipmap.kaishiyanzou);
		}

	}

	/**
	 * Builds the result from the judged compare messages and uploads it. The loading indicator
	 * shown here is hidden again in the presenter callback.
	 */
	public void submitPlayResult() {
		GetPlayResultParams params = this.buildResultParams(this.compareMsgs);
		params.student_id = UserManager.getInstance().getUser().getStudent_id();
		params.score_id = this.scoreId;
		// Mode 3 scores against hitCount with note_on matches in compareGroups. Modes 1 and 2 use
		// noteOffCount. The mode 4 branch cannot run, because markerType is already known to be 4
		// only outside 1 and 2, and total_num then keeps its default.
		if(!this.isReplaying && this.markerType == 3) {
			params.total_num = this.hitCount;
			params.right_num = this.countNoteOnMsgs(this.compareGroups);
		} else if(!this.isReplaying) {
			int markerType = this.markerType;
			if(markerType == 2 || markerType == 1) {
				params.total_num = this.noteOffCount;
			} else if(!this.isReplaying && this.markerType == 4) {
				params.total_num = 0;
			}
		}

		// Completion time in whole seconds since the epoch.
		params.complete_time = System.currentTimeMillis() / 1000L;
		// total is never lower than right, so the point cannot exceed 100.
		if(params.total_num < params.right_num) {
			params.total_num = params.right_num;
		}

		// Integer percentage rounded down: 17 right out of 20 gives 85, and no notes at all gives
		// 0.
		if(params.total_num == 0) {
			params.point = 0;
		} else {
			params.point = params.right_num * 100 / params.total_num;
			Logger.info(this.logTag, "point=" + params.point);
		}

		// A run stopped by hand in marker type 4 scores 0.
		if(this.finishAfterStop) {
			this.finishAfterStop = false;
			params.point = 0;
		}

		params.class_id = this.classId;
		params.coin_num = 0;
		params.course_system_id = this.courseSystemId;
		// The course id is sent only in play mode 1.
		if(this.playMode == 1) {
			params.course_id = this.courseId;
		} else {
			params.course_id = 0;
		}

		params.unit_id = this.loopCount;
		params.type = this.resultType;
		params.course_type = this.courseType;
		params.section_id = this.noteCount;
		params.section_type = this.hintLevel;
		params.complete_num = params.total_num;
		params.time_num = params.total_num;
		// The keyboard field carries the play code: "000" during the demo, otherwise the three
		// channel flags.
		params.keyboard = this.buildPlayCode();
		if(this.playMode == 4) {
			params.style_id = this.styleId;
			params.timbre_id = this.timbreId;
			params.time_num = params.total_num;
		} else {
			if(this.markerType == 2) {
				params.mode = 0;
			} else {
				params.mode = 1;
			}

			params.tempo = this.tempo;
			// Segment bounds are sent 1-based, with 0 meaning the whole score; sections 2 to 5 of
			// pages are sent as 3 and 6.
			if(this.resumeMode) {
				params.segment_start = this.segmentStartSection + 1;
				params.segment_end = this.endIndex + 1;
			} else {
				params.segment_start = 0;
				params.segment_end = 0;
			}
		}

		// compareMsgs2 collects every marker drawn in the run and is emptied once the result is
		// built.
		if(this.compareMsgs2 != null) {
			this.compareMsgs2.clear();
		}

		showLoading();
		// The type sent is always 13; it replaces the resultType set above.
		params.type = 13;
		((ScorePresenter)this.presenter).uploadPlayResult(params);
	}

	/**
	 * Counts every note_on in the chord groups; null or empty input gives 0. In recognition mode
	 * this count is used as right_num.
	 */
	private int countNoteOnMsgs(List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> data) {
		if(data != null && data.size() != 0) {
			int lvarCount = 0;

			for(int res = 0; res < data.size(); ++res) {
				List list = (List)data.get(res);

				for(int i = 0; i < list.size(); ++i) {
					ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = (ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX)list.get(i);
					if(msg.mtype.equals("note_on")) {
						++lvarCount;
					}
				}
			}

			return lvarCount;
		} else {
			return 0;
		}
	}

	/**
	 * Tallies judged statuses from the release half of each pair only, so each note is counted
	 * once, and statuses 0 and 3 are not counted. Pairs judged 2, 2 and 5 give two right and one
	 * fast. The codes come from checkDiff (2 and 5 to 8), findMatch (1) and matchNoteByRate (4).
	 */
	private GetPlayResultParams buildResultParams(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs) {
		GetPlayResultParams result = new GetPlayResultParams();
		result.error_num = 0;
		result.miss_num = 0;
		result.fast_num = 0;
		result.slow_num = 0;
		result.right_num = 0;
		result.fast_off_num = 0;
		result.slow_off_num = 0;
		if(compareMsgs == null || compareMsgs.size() == 0) {
			return result;
		}

		for(int i = 0; i < compareMsgs.size(); ++i) {
			ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX curData = (ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX)compareMsgs.get(i);
			if(curData.getMtype().equals("note_off")) {
				switch(curData.status) {
					case 1:
						++result.error_num;
						break;
					case 2:
						++result.right_num;
						break;
					case 4:
						++result.miss_num;
						break;
					case 5:
						++result.fast_num;
						break;
					case 6:
						++result.slow_num;
						break;
					case 7:
						++result.fast_off_num;
						break;
					case 8:
						++result.slow_off_num;
				}
			}
		}

		return result;
	}

	/**
	 * Refreshes the connection header from JYKTApplication.initialized. When connected, a stored
	 * update flag starts the timbre download at once; without it, a 10-second check dialog opens
	 * and MIDI is opened while waiting for event 2. When not connected, the connect dialog
	 * appears.
	 */
	private void updateDeviceStatus(final boolean showConnectStatus) {
		this.beatHintsEnabled = JYKTApplication.initialized;
		if(JYKTApplication.initialized) {
			this.imgLJ.setImageResource(R.drawable.ic_yilianjie);
			this.tvCollect.setText("已连接");
			if(PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
				Logger.info("pushYinSeDialog", "isQinUpdate--》downloadB00");
				this.startYinSeDownload();
			} else {
				this.showCheckUpdateTimer(10);
				Logger.info("pushYinSeDialog", "checkDeviceUpdate");
				this.awaitingQinUpdate = true;
				MIDIHelper.openMidi();
			}
		} else {
			this.imgLJ.setImageResource(R.drawable.ic_weilianjie);
			this.tvCollect.setText("未连接");
			this.showConnectDialog();
		}

	}

    ImageView imgMarker;

    /**
     * Distance in pixels kept between the top of the scroll view and the cursor row whenever the
     * view scrolls to it.
     */
    private int scrollOffset = DensityUtils.dp2px(180.0F);
    /**
     * Cursor height in screen pixels, taken from the measure height by updateLinePosition.
     */
    private int lineHeight;

    /**
     * Sequential animator sets for the line's x, the ball's x and the ball's bounce.
     * buildAnimations rebuilds all three, and they are started and cancelled together.
     */
    private AnimatorSet blinkAnimatorSet;
    private AnimatorSet ballMoveSet;
    private AnimatorSet ballAnimatorSet;
    /**
     * Note markers added to rl. They are removed from the layout at each start and rebuild, and
     * searched by tag so that a marker at the same spot can be replaced.
     */
    private List<ImageView> markerViews;
    private long playTime;


    /**
     * Header-only version of updateDeviceStatus, with no dialogs or downloads; used before the
     * score has loaded.
     */
    private void refreshConnectStatus() {
        beatHintsEnabled = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            tvCollect.setText("已连接");
            imgLJ.setImageResource(R.drawable.ic_yilianjie);
        } else {
            tvCollect.setText("未连接");
            imgLJ.setImageResource(R.drawable.ic_weilianjie);
        }

    }

    /**
     * Built once, then shown again on later calls.
     */
    private void showConnectDialog() {

        if (connectDialog2 == null) {
            connectDialog2 = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            connectDialog2.show();
            connectDialog2.setCanceledOnTouchOutside(false);
            connectDialog2.setCancelable(false);
            Window dialogWindow = connectDialog2.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.dp2px(279);
            lp.height = DensityUtils.dp2px(153);
            dialogWindow.setAttributes(lp);
            View textClose = connectDialog2.findViewById(R.id.tv_close);
            textClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog2.dismiss();
                }
            });
        } else {
            connectDialog2.show();
        }


    }

    /**
     * Decrypts the timbre file path with the AES key from preferences (falling back to the
     * built-in constant), hands the path to MIDIHelper and shows a loading dialog that event 5 or
     * 4 dismisses. Any previous dialog in the field is dismissed first, so only one is tracked.
     */
    private void startYinSeDownload() {
        String filePath = CryptoUtils.decryptBase64String(scoreInfo.getEncrypt_b00_syx_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
        MIDIHelper.openAndLoad(filePath);
        TextLoadingDialogs.dismissDialog(loadingDialog);
        loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "音色下发中...");
        TextLoadingDialogs.showDialog(loadingDialog);
    }


    private int checkTimeSeconds;
    private Dialog connectDialog2;

    //检测更新对话框
    private void showCheckUpdateTimer(int time) {
        // checkTimeSeconds records the requested length, while the visible countdown is driven by
        // handler message 3 from countdownSeconds.
        checkTimeSeconds = time;
        connectingDialog = new CustomDialog(TanZouCBActivity.this, R.style.customDialog, R.layout.dialog_check_update);
        connectingDialog.show();
        connectingDialog.setCanceledOnTouchOutside(false);
        connectingDialog.setCancelable(false);
        timeCheckText = (TextView) connectingDialog.findViewById(R.id.tv_time_check);

        Message msg2 = Message.obtain();
        msg2.what = 3;
        handler.sendMessageDelayed(msg2, 1000);
    }

    int resultSlot;

    /**
     * Applies the keyboard string. A '0' at position 0, 1 or 2 disables that channel and locks its
     * button; any other character enables it. With "101", channels 0 and 2 are on and channel 1
     * stays off until this runs again.
     */
    private void refreshArrowIcons() {
        if (keyboard.substring(0, 1).equals("0")) {
            Drawable topDrawable2 = getResources().getDrawable(R.mipmap.shangjian_normal);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable2, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3));
            shangJianOff = true;
            channel0Flag = "0";
        } else {
            Drawable topDrawable2 = getResources().getDrawable(R.mipmap.shangjian_selected);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable2, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3));
            shangJianOff = false;
            channel0Flag = "1";
        }
        if (keyboard.substring(1, 2).equals("0")) {
            Drawable topDrawable2 = getResources().getDrawable(R.mipmap.xiajian_normal);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable2, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3));
            xiaJianOff = true;
            channel1Flag = "0";
        } else {
            Drawable topDrawable2 = getResources().getDrawable(R.mipmap.xiajian_selected);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable2, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3));
            xiaJianOff = false;
            channel1Flag = "1";
        }
        if (keyboard.substring(2, 3).equals("0")) {
            Drawable topDrawable2 = getResources().getDrawable(R.mipmap.jiaojian_normal);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable2, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3));
            jiaoJianOff = true;
            channel2Flag = "0";
        } else {
            Drawable topDrawable2 = getResources().getDrawable(R.mipmap.jiaojian_selected);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable2, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3));
            jiaoJianOff = false;
            channel2Flag = "1";
        }
    }

    /**
     * 开始演奏
     */
    @OnClick(2131296579)
    public void startYanZou(View view) {
        // Ignored while canStart is false, which startPractice sets for marker types 1 and 2 so a
        // second tap cannot restart playback while one is being set up.
        if (!canStart) {
            return;
        }
        if (scoreInfo == null) {
            return;
        }
        if (isReplaying) {//试听的时候返回
            return;
        }
        // Passing true hides the toolbar during play; the selection box and its buttons are hidden
        // as well.
        setBottomBarVisible(true);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        // A tap while playing stops the run. MIDI output stops, count-in messages 1 and 2 are
        // removed and the count-in row is hidden.
        if (isPlaying) {
            int status = currentStep;
            if (status == minStep) {
                onPageChanged(0);
            }
            if (beatHintsEnabled) {
                MIDIHelper.stopAndRelease();
            }
            // Cancelling the sets fires the cursor set's cancel listener, which sets
            // animCancelled; removing message 100 ends the tick chain, so onPlaybackTick never
            // runs for this run.
            if (markerType == 2 || markerType == 1) {
                blinkAnimatorSet.cancel();
                ballMoveSet.cancel();
                ballAnimatorSet.cancel();
                handler.removeMessages(100);
            }
            isPlaying = false;
            refreshPlayButton();
            handler.removeMessages(1);
            handler.removeMessages(2);
            introIndex = -1;
            if (djsAdapter != null) djsAdapter.setSelectedPosition(-1);
            rvDJS.setVisibility(View.GONE);

            // Only marker type 4 submits on a manual stop, and finishAfterStop makes that point 0.
            if (markerType == 4) {
                finishAfterStop = true;
                submitPlayResult();
            }
            if (currentStep == maxStep) {
                isReady = false;
            }
        } else {
            startPractice();
        }
    }

    /**
     * Checks preconditions, clears the previous run's markers and starts a run according to marker
     * type and connection. With a keyboard, correction types first need timbre data: if it is
     * loaded, sample playback is set up and the animations are built at once; otherwise the start
     * waits for event 5 through pendingUpdate. Without a keyboard only the cursor animation runs,
     * and recognition just resets its counters and groups.
     */
    private void startPractice() {
        if (scoreInfo == null) {
            showToast("数据异常，请关闭重试");
            return;
        }
        // A connected keyboard must have stored the update flag first.
        if (JYKTApplication.initialized) {
            if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键").show();
                return;
            }
        }
        if (resumeMode) {
            if (segmentStartSection == -1 || endIndex == -1) {
                showToast("请选择开始或结束小节");
                return;
            }
        }
        if (markerType == 2 || markerType == 1) {
            canStart = false;
        }
        playTime = 0L;
        if (markerViews != null && markerViews.size() > 0) {
            for (View imageView : markerViews) {
                rl.removeView(imageView);
            }
            markerViews.clear();
        }

        isPlaying = true;
        animCancelled = false;
        refreshPlayButton();
        if (compareMsgs2 != null && compareMsgs2.size() > 0) {
            compareMsgs2.clear();
        }
        if (beatHintsEnabled) {
            if (markerType == 1 || markerType == 2) {
                if (hasDownloaded) {
                    sendPlayParams();
                    selectPlayList(true);
                } else {
                    pendingUpdate = true;
                    startYinSeDownload();
                    Logger.info("pushYinSeDialog", "2021--》downloadB00");
                }
            } else if (markerType == 3) {
                if (!hasDownloaded) {
                    Logger.info("pushYinSeDialog", "2207--》downloadB00");
                    startYinSeDownload();
                }
                if (currentStep == minStep) {
                    onPageChanged(1);
                }
                hitCount = 0;
                currentIndex = 0;
                groupRecogData();
            }
        } else {
            if (markerType == 1 || markerType == 2) {
                selectPlayList(true);
            } else if (markerType == 3) {
                hitCount = 0;
                currentIndex = 0;
                groupRecogData();
            }
        }
    }

    //开始播放动画
    private void startPlayback()
    {
        // Runs from handler message 10000. It re-enables the start button, starts the three
        // animator sets together, starts sample playback from its offset when sendPlayParams
        // requested it, and starts the tick chain that ends the run at delayMs.
        canStart = true;
        rvDJS.setVisibility(View.VISIBLE);
        blinkAnimatorSet.start();
        ballMoveSet.start();
        ballAnimatorSet.start();
        if (autoScroll){
            autoScroll = false;
            MIDIHelper.startFromOffset();
        }
        // updateDelayMs needs the countInTime computed by buildAnimations, which always runs
        // before this message is posted.
        updateDelayMs(countInTime);
        if (resumeMode)
        {
            // On resume, beatDuration is taken from the duration of the first line of the previous
            // compared score (or the first score when there is none), rather than from the
            // settings beat time.
            beatDuration = playScoreInfos.get(Math.max(compareCount - 1, 0)).getMlines().get(0).getDuration() * speedRatio * 1000;
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else
        {
            ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            // Outside segments, the first label lights 100 ms before (intro beats − labels − weak
            // beats) × beatDuration. A two-bar intro with 4 beats per bar, four labels, no pickup
            // and 500 ms beats gives 8 − 4 = 4 beats and 2000 − 100 = 1900 ms, so the labels end
            // as the intro does.
            int temp = intro.getEnd() - intro.getStart() + 1;
            int beatsPerBar = scoreInfo.getSettings().getBeat_num();
            int allBeats = temp * beatsPerBar;
            introIndex = -1;
            Message message = Message.obtain();
            message.what = 1;
            //延迟时间减去倒计时拍数和弱起拍数
            long delayTime = (long) (beatDuration * (allBeats - beatLabels.size() - scoreInfo.getWeak_type())) ;
            delayTime = delayTime - 100;
            Logger.info("PlaybackTiming", "all beat_num=" + allBeats + "---beat_time=" + beatDuration + "---delayTime=" + delayTime+"--倒计时个数="+beatLabels.size());
            handler.sendMessageDelayed(message, delayTime);
            //有中断段落时，分别在其开始和结束时发送消息
            ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            // A break shows the count-in row at its first bar minus the label beats, and restarts
            // the labels 100 ms before its last bar plus one, minus the label beats. A break over
            // bars 8 to 9 with 4 beats per bar, four labels and 500 ms beats gives 16000 and 17900
            // ms.
            if (breaking.getStart() != -1)
            {
                long unSeekTime = (long) (beatDuration * ((breaking.getStart() + 1) * beatsPerBar - beatLabels.size())+0.5);
                Message message1 = Message.obtain();
                message1.what = 2;
                handler.sendMessageDelayed(message1, unSeekTime);
                long playReplyTime = (long) (beatDuration *  ((breaking.getEnd() + 1) * beatsPerBar - beatLabels.size())+0.5)-100;
                Message message2 = Message.obtain();
                message2.what = 1;
                handler.sendMessageDelayed(message2, playReplyTime);
            }
        }
    }

    //根据谱子类型显示对应元素
    private void updateLineVisibility() {
        // Recognition mode always shows the line and hides the ball. In the other modes, tablets
        // follow the saved flags and phones always show both.
        if (markerType == 3) {
            qiu.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            if (DensityUtils.isTablet(context)) {
                qiu.setVisibility(qiuVisibleFlag == 1 ? View.VISIBLE : View.GONE);
                line.setVisibility(lineVisibleFlag == 1 ? View.VISIBLE : View.GONE);
            } else {
                qiu.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts or stops the demo. While it runs, isReplaying is set, the play code is "000", compare
     * data is not rebuilt and notes are not judged. It needs a connected keyboard and passes the
     * same update and segment checks as startPractice, and stopping it cancels the same animations
     * and messages as a manual stop.
     */
    @OnClick(R.id.tv_start_shifan)
    public void startShow(View view) {
        if (!beatHintsEnabled) {
            return;
        }
        if (isPlaying || playMode == 3) {
            return;
        }
        setBottomBarVisible(true);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE); //试奏的时候自动隐藏
        if (isReplaying) {
            if (beatHintsEnabled) {
                MIDIHelper.stopAndRelease();
            }
            blinkAnimatorSet.cancel();
            ballMoveSet.cancel();
            ballAnimatorSet.cancel();
            handler.removeMessages(100);
            isReplaying = false;
            updateStartButtonIcon();

            handler.removeMessages(1);
            handler.removeMessages(2);
            introIndex = -1;
            if (djsAdapter != null) djsAdapter.setSelectedPosition(-1);
            rvDJS.setVisibility(View.GONE);
        } else {
            if (scoreInfo == null) {
                showToast("数据异常，请关闭重试");
                return;
            }
            if (JYKTApplication.initialized) {
                if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                    new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键").show();
                    return;
                }
            }
            if (resumeMode) {
                if (segmentStartSection == -1 || endIndex == -1) {
                    showToast("请选择开始或结束小节");
                    return;
                }
            }
            playTime = 0L;
            isReplaying = true;
            animCancelled = false;
            updateStartButtonIcon();
            if (beatHintsEnabled) {
                if (hasDownloaded) {
                    sendPlayParams();
                    selectPlayList(true);
                } else {
                    pendingUpdate = true;
                    startYinSeDownload();
                }
            } else {
                selectPlayList(true);
            }
        }
    }


    /**
     * Resends timbre data on request; refused when no keyboard is connected or the update flag is
     * missing.
     */
    @OnClick(2131297115)
    public void pushYinSe(View view) {
        if (beatHintsEnabled) {
            if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键").show();
                return;
            }
            startYinSeDownload();
        } else {
            new ToastHelper(this, R.layout.layout_toast_normal, "双排键未连接，请确认").show();
        }
    }


    /**
     * Toggles one channel's flag and icon, ignoring locked channels, play mode 3 and an unloaded
     * score. Recognition mode rebuilds its groups at once; correction modes pick up the flag at
     * the next start through loadCompareMsgs and buildPlayCode.
     */
    @OnClick({R.id.tv_xiajian, R.id.tv_jiaojian, R.id.tv_shangjian})
    public void jianpan(View view) {
        if (scoreInfo == null) {
            return;
        }
        if (playMode == 3) {
            return;
        }
        TextView tvChoose = (TextView) view;
        Drawable topDrawable = null;
        switch (view.getId()) {
            case R.id.tv_shangjian:
                if (shangJianOff) {
                    return;
                }
                if (channel0Flag.equals("1")) {
                    topDrawable = getResources().getDrawable(R.mipmap.shangjian_normal);
                    channel0Flag = "0";

                } else {
                    topDrawable = getResources().getDrawable(R.mipmap.shangjian_selected);
                    channel0Flag = "1";
                }
                if (markerType == 3) {
                    groupRecogData();
                }
                break;
            case R.id.tv_xiajian:
                if (xiaJianOff) {
                    return;
                }

                if (channel1Flag.equals("1")) {
                    topDrawable = getResources().getDrawable(R.mipmap.xiajian_normal);
                    channel1Flag = "0";
                } else {
                    topDrawable = getResources().getDrawable(R.mipmap.xiajian_selected);
                    channel1Flag = "1";
                }
                if (markerType == 3) {
                    groupRecogData();
                }
                break;
            case R.id.tv_jiaojian:
                if (jiaoJianOff) {
                    return;
                }
                if (channel2Flag.equals("1")) {
                    topDrawable = getResources().getDrawable(R.mipmap.jiaojian_normal);
                    channel2Flag = "0";
                } else {
                    topDrawable = getResources().getDrawable(R.mipmap.jiaojian_selected);
                    channel2Flag = "1";
                }
                if (markerType == 3) {
                    groupRecogData();
                }
                break;
        }
        tvChoose.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        tvChoose.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }


    /**
     * Decrypts each picture path in place, with the same key lookup as startYinSeDownload, and
     * builds the adapter with the picture size in picture pixels.
     */
    private BaseQuickAdapter createScoreAdapter(double imgWidth, double imgHeight) {
        for (ScoreYanZouEntity.ScorePicListBean bean : scoreInfo.getScore_pic_list()) {
            if (scorePicList == null) scorePicList = new ArrayList<>();
            bean.setPic_path(CryptoUtils.decryptBase64String(bean.getPic_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)));
            scorePicList.add(bean);
        }
        scoreAdapter = new TanZouYuePuAdapter(this, scorePicList, imgWidth, imgHeight);
        return scoreAdapter;
    }

    /**
     * Puts the cursor at the first line point of the given measure: x and y are divided by
     * pixelScale and the page offset is added. With y −300, pixelScale 2, page 1 and pageHeight
     * 1500, the top is 150 + 1500 = 1650.
     */
    private void updateLinePosition(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean curPlayScoreInfoBean) {
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = curPlayScoreInfoBean.getMlines();
        double height = curPlayScoreInfoBean.getHeight();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(0);
        double x = mlinesBean.getX();
        double y = mlinesBean.getY();
        int MLY = (int) (Math.abs(y) / pixelScale + 0.5);
        leftX = (int) (x / pixelScale + 0.5);
        if (scoreInfo.getScore_type() == 1) {
            // Single-line scores use a fixed 90dp instead of the measure height, and this value is
            // then also divided by pixelScale.
            height = DensityUtils.dp2px(90);
        }
        int lineY = (int) (MLY + mlinesBean.getPage() * pageHeight + 0.5);
        currentIndex2 = lineY;
        // Scrolling to lineTopOffset keeps the cursor scrollOffset pixels below the top of the
        // view.
        lineTopOffset = lineY - scrollOffset;
        lineHeight = (int) (height / pixelScale + 0.5);

        setLinePosition(leftX, currentIndex2);
    }

    /**
     * Places the line and ball by margins. A leftX of −1 keeps the current horizontal margins,
     * which the row-wrap listener relies on while translationX moves the views sideways. The ball
     * sits directly above the line's top, centred on it and shifted 2dp right; single-line scores
     * lift both by 25dp.
     */
    private void setLinePosition(int leftX, int lineY) {
        if (scoreInfo.getScore_type() == 1) {
            lineY = lineY - DensityUtils.dp2px(25);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        if (leftX != -1) {
            params.leftMargin = leftX;
        }
        params.topMargin = lineY;
        params.height = lineHeight;
        line.setLayoutParams(params);

        RelativeLayout.LayoutParams qiuLP = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        if (leftX != -1) {
            qiuLP.leftMargin = leftX - qiuLP.width / 2 + DensityUtils.dp2px(2);
        }
        qiuLP.topMargin = lineY - qiuLP.height;
        qiu.setLayoutParams(qiuLP);
    }


    /**
     * The demo button shows the pause icon while the demo runs.
     */
    private void updateStartButtonIcon() {
        Drawable topDrawable = isReplaying ? getResources().getDrawable(R.mipmap.zantingyanzou) : getResources().getDrawable(R.mipmap.kaishishifan);
        tvShiTing.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        tvShiTing.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    /**
     * true hides rlBottom with the top_exit animation and false shows it with bottom_enter.
     * bottomBarShown ends up true only when the bar is visible, so passing bottomBarShown back in
     * toggles the bar.
     */
    public void setBottomBarVisible(boolean isVisible) {
        if (isVisible) {
            Animation mShowAction = AnimationUtils.loadAnimation(this, R.anim.top_exit);
            rlBottom.setAnimation(mShowAction);
            rlBottom.setVisibility(View.GONE);
        } else {
            Animation mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
            rlBottom.setAnimation(mHiddenAction);
            rlBottom.setVisibility(View.VISIBLE);
        }
        bottomBarShown = !isVisible;

    }

    /**
     * Sends tempo and section layout to MIDIHelper and starts sample playback for the chosen
     * channels. The first setTempo argument is 1/speedRatio to five places, 0.80000 for a ratio of
     * 1.25. Segment runs also send the measure range and the offset from computeOffsetTime, and
     * autoScroll tells startPlayback to call startFromOffset once.
     */
    private void sendPlayParams() {
        MIDIHelper.setTempo(Double.valueOf(newDecimalFormat("0.00000")
                .format(1 / speedRatio)).doubleValue(), tempo, baseTempo);

        JSONObject jo = new JSONObject();
        JSONObject subJo = new JSONObject();
        try {
            jo.put("isSegment", resumeMode);
            if (resumeMode) {

                long offsetTime = computeOffsetTime();
                jo.put("startIndex", compareCount);
                jo.put("endIndex", endCmIndex);
                jo.put("offsetTime", offsetTime);

            }
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            ScoreYanZouEntity.ScoreInfoBean.EndingBean ending = scoreInfo.getEnding();

            subJo.put("introStart", intro.getStart());
            subJo.put("introEnd", intro.getEnd());
            subJo.put("breakingStart", breaking.getStart());
            subJo.put("breakingEnd", breaking.getEnd());
            subJo.put("endingStart", ending.getStart());
            subJo.put("endingEnd", ending.getEnd());
            autoScroll = true;
            MIDIHelper.startSampleMidi(buildPlayCode(), subJo.toString(), jo.toString(), true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Time in ms at which segment sample playback should start: the first sample note of measure
     * compareCount minus the count-in length, scaled by speedRatio. With that note at 8.0 s, four
     * labels and a first ball duration of 0.5 s, offsetSeconds is 6.0 and the result is 6000 ms at
     * ratio 1, or 7500 at 1.25.
     */
    private long computeOffsetTime() {
        offsetSeconds = 0;
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfos.get(compareCount).getMballs();
        double duration = mlines.get(0).getDuration();
        if (beatLabels == null) {
            // Beat labels come from the section before compareCount, or from the first section
            // when compareCount is 0.
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean curInfoBean = playScoreInfos.get(Math.max(compareCount - 1, 0));
            initBeatLabels(curInfoBean);
        }

        offsetSeconds = scoreInfo.getSample_midi().get(compareCount).getMsgs().get(0).getStart() - beatLabels.size() * duration;
        return (long) (offsetSeconds * 1000 * speedRatio + 0.5);
    }

    /**
     * Returns "000" during the demo; otherwise the three channel flags joined, such as "101".
     */
    private String buildPlayCode() {
        if (isReplaying) {
            return "000";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(channel0Flag).append(channel1Flag).append(channel2Flag);
        return sb.toString();
    }
    /**
     * Metronome note-off events: the same beats as beatNotes, but 0.05 s later.
     */
    private List<BeatNoteEntity> shiftedBeatNotes;
    /**
     * Per-measure beat info assigned in loadScore; buildBeatNotes expands it into metronome
     * events.
     */
    List<ScoreInfoBean.PlayNoteInfoBean> playNoteBeats;
    List<List<ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    int topY;
    double playOffset;
    /**
     * Set when the cursor animation set ends. The next rebuild then returns the cursor to its
     * start (refreshCursor also replaces the views) and clears the flag.
     */
    private boolean cursorInitialized;

    /**
     * Builds the count-in labels from the time signature. Segment runs pass a weak-beat count of
     * 0, so a pickup bar is not counted in.
     */
    private void initBeatLabels(ScoreInfoBean.PlayScoreInfoBean score)
    {
        beatNum = scoreInfo.getSettings().getBeat_num();
        beatType = scoreInfo.getSettings().getBeat_type();

        int weakType = 0;

        if (resumeMode)
        {
            weakType = 0;
        } else
            {
            weakType = scoreInfo.getWeak_type();
        }

        beatLabels = new ArrayList<>(Arrays.asList(MusicStringUtils.beatPattern(beatNum, beatType, weakType)));

    }

    //重新准备走谱动画
    private void selectPlayList(boolean isSeekTo)
    {
        // Prepares a run for the segment or for the whole score. If the previous animation ran to
        // its end, the cursor is first put back at the start measure; sampleMidi is cleared so
        // that segment timing fetches it again for the current compareCount.
        if (resumeMode)
        {
            sampleMidiBean = scoreInfo.getSample_midi().get(compareCount);
            sampleMidi = null;
            if (cursorInitialized)
            {
                resetCursor(pendingPlayInfos.get(0));
                cursorInitialized = false;
            }
            buildAnimations(pendingPlayInfos, isSeekTo);
        } else
        {
            if (cursorInitialized)
            {
                updateLinePosition(playScoreInfos.get(0));
                cursorInitialized = false;
            }
            buildAnimations(playScoreInfos, isSeekTo);
        }
    }

    //重新创建横线和弹跳球
    private void resetCursor(ScoreInfoBean.PlayScoreInfoBean score)
    {
        // Replaces the line and ball with new views placed at the given measure. New views start
        // with no translation, whereas the old ones were left displaced by the previous animation,
        // and later animators are built against these fields.
        rl.removeView(line);
        rl.removeView(qiu);
        line = new View(this);
        line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), -2);
        rl.addView(line, lineParams);
        qiu = new ImageView(this);
        qiu.setImageResource(R.mipmap.ic_qiu);
        RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ballSizeDp), DensityUtils.dp2px(ballSizeDp));
        rl.addView(qiu, ballParams);
        updateLinePosition(score);
    }

    //添加动画需要的点
    public void buildAnimations(List<ScoreInfoBean.PlayScoreInfoBean> playScores, boolean isSeekTo)
    {
        // Rebuilds everything a run needs: markers cleared, compare data reloaded (except in the
        // demo), the count-in adapter set up, the scroll reset after layout, the cursor points
        // derived from the measures, metronome events, and three sequential animator sets that
        // move segment by segment. With isSeekTo, the start is posted as handler message 10000.
        if (markerViews != null && markerViews.size()>0){
            for (View view : markerViews)
            {
                rl.removeView(view);
            }
            markerViews.clear();
        }
        // Counts line-animation starts in this run; incoming notes and drift correction index by
        // it.
        animStartCount = 0;
        if (!isReplaying)
        {
            loadCompareMsgs();
        }
        //初始化DJS
        if (resumeMode){
            // The count-in follows the measure before the segment, or the first measure when the
            // segment starts at 0.
            setupDjsAdapter(playScoreInfos.get(Math.max(compareCount - 1, 0)));
        }else{
            setupDjsAdapter(playScores.get(0));
        }
        scrollOnLayout();
        List<MlinesBean> mlines = null;
        double addTime = 0;//动画时间误差
        countInTime = 0;
        // In segment mode the cursor gets one extra point per count-in label, all at the first
        // point, so it waits in place. countInTime is beat_time × labels: four labels at 0.5 s
        // give 2.0 s.
        if (resumeMode)
        {
            mlines = new ArrayList<>();
            if (djsAdapter != null)
            {
                countInTime = scoreInfo.getSettings().getBeat_time() * beatLabels.size();
                //前面增加倒计时的横线数据
                for (int i = 0; i < beatLabels.size(); i++)
                {
                    mlines.add(playScores.get(0).getMlines().get(0));
                }
            }
        }

        //设置动画数据
        for (int i = 0; i < playScores.size(); i++)
        {
            ScoreInfoBean.PlayScoreInfoBean endTime = playScores.get(i);
            List<MlinesBean> mLines = endTime.getMlines();
            for (int j = 0; j < mLines.size(); j++)
            {
                //设置每条线段的时值
                MlinesBean mlinesBean = mLines.get(j);
                // Each point takes its measure's tempo, used for per-tempo speed scaling below.
                // The last point of each measure is flagged for the filter that follows.
                mlinesBean.setTempo(endTime.getTempo());
                if (j == mLines.size() - 1)
                {
                    mlinesBean.setTheLastOne(true);
                }
            }
            if (mlines == null)
            {
                mlines = new ArrayList<>();
            }
            mlines.addAll(mLines);
        }

        if (displayLines == null)
        {
            displayLines = new ArrayList<>();
        } else
        {
            displayLines.clear();
        }
        //获取除最后一条之外线段
        for (int i = 0; i < mlines.size(); i++)
        {
            MlinesBean mlinesBean = mlines.get(i);
            // A measure-end point is kept only where the next point lies to its left (the row
            // wraps) or at the very end. Otherwise the next measure starts where this one ended:
            // the end point is dropped and its duration moves onto the next point.
            if (!mlinesBean.isTheLastOne())
            {
                displayLines.add(mlinesBean);
            } else
            {
                if (i < mlines.size() - 1){
                    if (mlines.get(i+1).getX() < mlinesBean.getX()){
                        displayLines.add(mlinesBean);
                    } else
                    {
                        mlines.get(i + 1).setDuration(mlinesBean.getDuration());
                    }
                } else
                {
                    displayLines.add(mlinesBean);
                }
            }
        }

        // Metronome events are built only for real runs with a keyboard connected, the metronome
        // on and a correction mode active.
        if (!isReplaying && beatHintsEnabled && beatNotesEnabled && markerType != 3)
        {
            beatNotes = buildBeatNotes(playNoteBeats, displayLines.get(0).getStartTime(), 0.0);
            shiftedBeatNotes = buildBeatNotes(playNoteBeats, displayLines.get(0).getStartTime(), 0.05);
        }

        mlines.clear();
        if (displayLines == null)
            return;
        blinkAnimatorSet = new AnimatorSet();
        if (lineAnims == null)
        {
            lineAnims = new ArrayList<>();
        } else
        {
            lineAnims.clear();
        }
        ballMoveSet = new AnimatorSet();
        ballAnimatorSet = new AnimatorSet();
        if (ballMoveAnims == null)
        {
            ballMoveAnims = new ArrayList<>();
        } else
        {
            ballMoveAnims.clear();
        }
        if (ballAnimators == null)
        {
            ballAnimators = new ArrayList<>();
        } else
        {
            ballAnimators.clear();
        }
        // s accumulates each point's start time in seconds, beginning after the count-in in
        // segment mode. A point to the left of the previous one starts a new row and does not add
        // the previous point's duration.
        double s = 0.0;
        if (resumeMode)
        {
            s = countInTime;
        }
        for (int i = 0; i < displayLines.size(); i++)
        {
            if (i < displayLines.size() - 1)
            {
                MlinesBean startPoint = displayLines.get(i);
                MlinesBean endPoint = displayLines.get(i + 1);

                if (i > 0)
                {
                    MlinesBean morePoint = displayLines.get(i - 1);
                    if (startPoint.getX() >= morePoint.getX())
                    {
                        s += morePoint.getDuration();
                    }
                }
                startPoint.setStartTime(s);
                float startX = (float) (startPoint.getX() / pixelScale);
                float endX = (float) (endPoint.getX() / pixelScale);
                // Horizontal movement is a translation relative to leftX, the margin of the first
                // point, converted from picture pixels. The ball also bounces 50 pixels up and
                // back within each segment.
                PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("translationX", startX - leftX, endX - leftX);
                PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", 0, -50, 0f);
                ObjectAnimator lineAnim = ObjectAnimator.ofPropertyValuesHolder(line, holderX);
                ObjectAnimator ballMoveAnim = ObjectAnimator.ofPropertyValuesHolder(qiu, holderX);
                ObjectAnimator ballYAnim = ObjectAnimator.ofPropertyValuesHolder(qiu, holderY);
                lineAnim.setInterpolator(new LinearInterpolator());
                ballMoveAnim.setInterpolator(new LinearInterpolator());
                ballYAnim.setInterpolator(new BounceInterpolator());
                lineAnim.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        super.onAnimationStart(animation);
                        // The first start timestamp anchors note times; lastAnimStartMillis feeds
                        // the drift measurement in onAnimationEnd.
                        animStartCount++;
                        if (animStartCount == 1)
                        {
                            firstAnimStartMillis = System.currentTimeMillis();
                        }
                        lastAnimStartMillis = System.currentTimeMillis();
                        if (!isReplaying && beatHintsEnabled && beatNotesEnabled && markerType != 3)
                        {
                            if (beatNotes == null)
                            {
                                beatNotes = buildBeatNotes(playNoteBeats, displayLines.get(0).getStartTime(), 0.0);
                            }
                            if (shiftedBeatNotes == null)
                            {
                                shiftedBeatNotes = buildBeatNotes(playNoteBeats, displayLines.get(0).getStartTime(), 0.05);
                            }
                            // At each segment start, at most one due click is sent on and one sent
                            // off. A click is due when its time × speedRatio is not after the
                            // animation's elapsed time (moved onto the score timeline in segment
                            // mode), and sent events are removed from their queues.
                            if (beatNotes.size() != 0 && shiftedBeatNotes.size() != 0)
                            {
                                BeatNoteEntity on = beatNotes.get(0);
                                BeatNoteEntity off = shiftedBeatNotes.get(0);
                                double onTime = on.start * speedRatio;
                                double offTime = off.start * speedRatio;
                                double currentTime;
                                if (resumeMode)
                                {
                                    ScoreInfoBean.SampleMidiBean sampleMidiBean = scoreInfo.getSample_midi().get(compareCount - 1);
                                    double lastStart = sampleMidiBean.getMsgs().get(sampleMidiBean.getMsgs().size() - 1).getStart();
                                    currentTime = speedRatio*lastStart + Double.valueOf(decimalFormat.format(blinkAnimatorSet.getCurrentPlayTime() / 1000.0)) - countInTime*speedRatio;
                                    Logger.info(logTag," start*blTiaoSu="+lastStart*speedRatio+"--djsTime*blTiaoSu="+countInTime*speedRatio);
                                } else
                                {
                                    currentTime = Double.valueOf(decimalFormat.format(blinkAnimatorSet.getCurrentPlayTime() / 1000.0));
                                }
                                if (onTime <= currentTime)
                                {
                                    MIDIHelper.sendNoteOn(on.note);
                                    if (beatNotes != null && beatNotes.size() > 0)
                                    {
                                        beatNotes.remove(0);
                                    }
                                }
                                if (offTime <= currentTime)
                                {
                                    MIDIHelper.sendNoteOff(off.note);
                                    if (shiftedBeatNotes != null && shiftedBeatNotes.size() > 0)
                                    {
                                        shiftedBeatNotes.remove(0);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        // Once drift is known (state 0), the overrun of the segment that just
                        // ended, plus any amount carried over from measuring, is taken off the
                        // next segment's three animators. A 500 ms segment that ran 530 ms
                        // shortens the next from 500 to 470. animStartCount, counted at start, is
                        // exactly the next segment's index.
                        if (correctionState == 0)
                        {
                            Logger.info("动画开始了", "需要纠正");
                            long time =  System.currentTimeMillis() - lastAnimStartMillis-animation.getDuration();
                            if (correctionMillis != 0){
                                time = time + correctionMillis;
                                correctionMillis = 0;
                            }

                            if (lineAnims.size() > animStartCount)
                            {
                                if (lineAnims.get(animStartCount).getDuration() != 0){
                                    lineAnims.get(animStartCount).setDuration(lineAnims.get(animStartCount).getDuration() - time);
                                    ballMoveAnims.get(animStartCount).setDuration(ballMoveAnims.get(animStartCount).getDuration() - time);
                                    ballAnimators.get(animStartCount).setDuration(ballAnimators.get(animStartCount).getDuration() - time);
                                }
                            }
                        } else if (correctionState == -1)
                        {
                            Logger.info("动画开始了", "未检测");
                            // While measuring (state −1), overruns add up. 100 ms or more within
                            // the first ten segments switches correction on and stores 0; still
                            // under 100 ms after ten segments stores 1 and ends measuring.
                            long time = System.currentTimeMillis() - lastAnimStartMillis -animation.getDuration();
                            correctionMillis = correctionMillis + time;
                            if (correctionMillis >= 100 && animStartCount<=10)
                            {
                                correctionState = 0;
                                Logger.info("动画开始了", "检测需要纠正");
                                PrefsHelper.putInt("cache_key_animator_time1", 0);
                            }
                            if (animStartCount>10 && correctionMillis<100)
                            {
                                correctionState = 1;
                                PrefsHelper.putInt("cache_key_animator_time1", 1);
                            }
                        }
                        Logger.info("动画开始了", "--第" + animStartCount + "个动画结束--运行时间=" + (System.currentTimeMillis() - lastAnimStartMillis) + "---"+animation.getDuration());
                    }
                });
                float totalDistance = endX - startX;
                // A leftward jump is a row wrap and takes no time.
                if (totalDistance < 0)
                {
                    lineAnim.setDuration(0);
                    ballMoveAnim.setDuration(0);
                    ballYAnim.setDuration(0);
                } else
                {
                    // duration is the rate 1/speedRatio to five places. With a speed change, a
                    // segment whose tempo differs from the base gets the rate of its rounded
                    // scaled tempo: 0.66667 at tempo 100 becomes 67/100 = 0.67.
                    Double duration;
                    DecimalFormat df = newDecimalFormat("0.00000");
                    //默认走谱读秒换算
                    duration = Double.valueOf(df.format(1.0 / speedRatio));
                    //如果有调速比例
                    if (speedRatio!=1.0)
                    {
                        int thisTempo = endPoint.getTempo();
                        //如果速度和基准速度不一样
                        if (thisTempo != baseTempo)
                        {
                            double dThisTempo = thisTempo;
                            int newTempo = (int) (duration * dThisTempo + 0.5);
                            duration = Double.valueOf(df.format(newTempo / dThisTempo));
                        }
                    }

                    //动画持续的时间，改变弹跳球的运动
                    long animatorSD = (long) ((endPoint.getDuration() * 1000.0) / duration + 0.5 + addTime);
                    // Rounding error is carried into the next segment through addTime, so totals
                    // stay exact: three segments of 333.33 ms become 333, 334 and 333 ms, 1000 in
                    // all.
                    double realDuration = (endPoint.getDuration() * 1000.0) / duration;
                    addTime = realDuration - animatorSD;
                    Logger.info("走谱动画误差", "realDuration=" + realDuration + "---duration=" + animatorSD + "--animatorWuCha=" + addTime);
                    lineAnim.setDuration(animatorSD);
                    ballMoveAnim.setDuration(animatorSD);
                    ballYAnim.setDuration(animatorSD);
                }
                //线条回到行首时滚动到下一行
                if(totalDistance<0){
                    //获取页面长度
                    double pageLength = endPoint.getPage() * pageHeight;
                    // When the wrap segment starts, the line drops to the new row (x is left to
                    // the translation) and the view scrolls that row to scrollOffset below the
                    // top.
                    final int ycooo = (int) (Math.abs(endPoint.getY()) / pixelScale + 0.5);

                    lineAnim.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                            setLinePosition(-1, (int) (pageLength + 0.5) + ycooo);
                            nsv.smoothScrollTo(0, (int) (pageLength + 0.5) + ycooo - scrollOffset);
                        }
                    });
                }
                lineAnims.add(lineAnim);
                ballMoveAnims.add(ballMoveAnim);
                ballAnimators.add(ballYAnim);
            }
        }

        // Each list plays its segments one after another, and the three sets are started together
        // in startPlayback. beatDuration then becomes beat_time × speedRatio in ms: 500 for a 0.5
        // s beat at ratio 1.
        blinkAnimatorSet.playSequentially(lineAnims);
        ballMoveSet.playSequentially(ballMoveAnims);
        ballAnimatorSet.playSequentially(ballAnimators);
        //弹跳球的弹跳需要知道自拍的速度
        beatDuration = scoreInfo.getSettings().getBeat_time() * speedRatio * 1000;
        // The cursor set's end marks a completed pass (cursorInitialized), and its cancel marks a
        // manual stop (animCancelled), which onPlaybackTick checks before restarting or
        // submitting.
        blinkAnimatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                cursorInitialized = true;

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                super.onAnimationCancel(animation);
                Logger.info(logTag, "动画被取消");
                animCancelled = true;

            }
        });


        // Callers pass false to prepare without starting.
        if (!isSeekTo)
        {
            return;
        }
        if (currentStep == minStep)
        {
            onPageChanged(1);
        }
        // Playback itself begins in startPlayback via message 10000, delayMillis after this point.
        handler.sendEmptyMessageDelayed(10000, delayMillis);
    }

    //布局完成后滚动到初始位置
    private void scrollOnLayout()
    {
        // Waits for the next global layout, scrolls once to lineTopOffset and unregisters itself,
        // so the scroll uses the layout produced by the cursor changes made just before.
        ViewTreeObserver observer = nsv.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                nsv.smoothScrollTo(0, lineTopOffset);
                if (observer.isAlive())
                {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
    /**
     * Delay in ms before handler message 10000 starts a prepared run.
     */
    private long delayMillis;
    //当前动画开始的时间
    private long lastAnimStartMillis;
    ScoreInfoBean.SampleMidiBean sampleMidiBean;
    /**
     * Number of expected releases loaded for the enabled channels; used as total_num in correction
     * modes.
     */
    private int noteOffCount;
    /**
     * Run length in ms computed by updateDelayMs. The tick chain ends the run when progressValue
     * reaches it.
     */
    private int delayMs;
    /**
     * Counts the misses drawn by the second pass of correctNotes.
     */
    int extraNoteCount;
    private int progressDelay;

    /**
     * Result of a note search. state is a judging code, with 0 meaning not yet decided, and index
     * is the position of the best candidate in the searched list, or −1 when there was none.
     */
    class MatchResult {
        public int state;
        public int index;

        public MatchResult(int state, int index) {
            this.state = state;
            this.index = index;
        }
    }

    /**
     * 生成拍子音符，只保留不早于 fromTime 的拍子
     */
    private List<BeatNoteEntity> buildBeatNotes(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> list, double fromTime, double start) {
        // Expands measures into one metronome event per beat, adding each measure's beat_time
        // between beats; the very first beat sits at start itself. Two measures of three 0.5 s
        // beats from start 0 give 0, 0.5, 1.0, 1.5, 2.0 and 2.5, with 0 and 1.5 as measure heads.
        // Beats earlier than fromTime are left out.
        List<BeatNoteEntity> beatNotes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean bean = list.get(i);
            for (int j = 0; j < bean.getBeat_num(); j++) {
                BeatNoteEntity entity = new BeatNoteEntity();
                if (i != 0 || j != 0) {
                    start += bean.getBeat_time();
                }
                entity.start = start;
                entity.number = i;
                entity.note = 77;
                if (j == 0) {
                    // 每小节第一拍
                    entity.note = 76;
                }
                if (start >= fromTime) {
                    beatNotes.add(entity);
                }
            }
        }
        return beatNotes;
    }

    /**
     * 按所选声部和速度生成对比音符
     */
    private void loadCompareMsgs() {
        // Copies the expected note events for the current range and enabled channels into
        // compareMsgs, rescales their times to the chosen tempo, then pairs each press with its
        // release.
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi = scoreInfo.getCompare_midi();
        int tempo = this.baseTempo;
        int from;
        int to;
        // For segments, the starting tempo is the last set_tempo found in the measures before the
        // segment, scanning each measure from its end.
        if (resumeMode) {
            from = this.compareCount;
            to = endCmIndex + 1;
            // 取起始段之前最后一次速度变化
            for (int i1 = 0; i1 < from; i1++) {
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compare_midi.get(i1).getMsgs();
                for (int i2 = msgs.size() - 1; i2 >= 0; i2--) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(i2);
                    if (msg.getMtype().equals("set_tempo")) {
                        tempo = parseTempo(msg.getData());
                        break;
                    }
                }
            }
        } else {
            to = compare_midi.size();
            from = 0;
        }
        if (compareMsgs == null) {
            compareMsgs = new ArrayList<>();
        } else {
            compareMsgs.clear();
        }
        noteOffCount = 0;
        double lastStart = 0.0;
        double scaledStart = 0.0;
        for (; from < to; from++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean bean = compare_midi.get(from);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = bean.getMsgs();
            for (int i1 = 0; i1 < msgs.size(); i1++) {
                if (gson == null) {
                    gson = new Gson();
                }
                // A JSON round trip copies the message, so the status, cpi and start changes made
                // here never reach the score's own data.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = gson.fromJson(gson.toJson(msgs.get(i1)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (msg.getMtype().equals("note_on") || msg.getMtype().equals("note_off")) {
                    String channel = msg.getChannel();
                    int channelIndex;
                    switch (channel) {
                        case "0":
                            channelIndex = 0;
                            break;
                        case "1":
                            channelIndex = 1;
                            break;
                        case "2":
                            channelIndex = 2;
                            break;
                        default:
                            channelIndex = -1;
                            break;
                    }
                    boolean selected;
                    if (channelIndex == 0) {
                        selected = channel0Flag.equals("1");
                    } else if (channelIndex == 1) {
                        selected = channel1Flag.equals("1");
                    } else {
                        selected = channelIndex == 2 && channel2Flag.equals("1");
                    }
                    if (selected) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        msg.setCpi(-1);
                        msg.setStatus(0);
                        msg.setNumber(bean.getNumber());
                        msg.flagY = msg.getY();
                        // The pitch is the second hex byte of the data string: "90 3C 40" gives
                        // 60.
                        msg.setNote(Integer.valueOf(msg.getData().split(" ")[1], 16));
                        // rate is 1/speedRatio. When it is not 1 and the running tempo differs
                        // from the base, it is recomputed from the rounded scaled tempo, as in
                        // buildAnimations.
                        double rate = Double.valueOf(newDecimalFormat("0.00000").format(1.0 / speedRatio));
                        if (rate != 1.0) {
                            if (msg.getMtype().equals("set_tempo")) {
                                tempo = parseTempo(msg.getData());
                            }
                            if (tempo != this.baseTempo) {
                                double tempoValue = tempo;
                                int scaledTempo = (int) (rate * tempoValue + 0.5);
                                if (decimalFormat == null) {
                                    decimalFormat = newDecimalFormat("0.00000");
                                }
                                rate = Double.valueOf(decimalFormat.format(scaledTempo / tempoValue));
                            }
                            double start = msg.getStart();
                            // Starts are rescaled piece by piece: each gap since the previous kept
                            // event is divided by the rate and added to the running total. At rate
                            // 0.5, events at 1.0 and 1.5 s become 2.0 and 3.0 s.
                            scaledStart = (start - lastStart) / rate + scaledStart;
                            msg.setStart(scaledStart);
                            lastStart = start;
                        } else {
                            msg.setStart(msg.getStart() * speedRatio);
                        }
                        compareMsgs.add(msg);
                        if (msg.getMtype().equals("note_off")) {
                            noteOffCount++;
                        }
                    }
                }
            }
        }
        // Pair, then (in segments) fill in missing releases and clear all pairs, then pair again,
        // so every cpi refers to an index in the final list.
        pairNoteEvents();
        addPairedNoteOffs(resumeMode);
        pairNoteEvents();
    }

    // 由 set_tempo 数据的最后三个字节算出每分钟拍数
    private int parseTempo(String data) {
        // The last three bytes are microseconds per quarter note, as in a standard MIDI set_tempo
        // event; 500000 gives 60000000 / 500000 = 120.
        String[] parts = data.split(" ");
        return (int) Math.floor(60000000 / MusicStringUtils.parseHex(parts[parts.length - 3] + parts[parts.length - 2] + parts[parts.length - 1]));
    }

    /** 补齐未配对的音头，移除未配对的音尾，然后清空配对下标 **/
    private void addPairedNoteOffs(boolean show) {
        // Only in segment mode: an unpaired release is dropped, and an unpaired press gets a
        // copied release at the last event's time, with the data's first hex digit replaced by 8,
        // so "90 3C 40" becomes "80 3C 40". All cpi values are then reset so that pairNoteEvents
        // can pair the changed list from scratch.
        if(show) {
            for (int i = 0; i < compareMsgs.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg = compareMsgs.get(i);
                if(compareMsg.getCpi() == -1) {
                    if (compareMsg.getMtype().equals("note_off")) {
                        compareMsgs.remove(compareMsg);
                        i--;
                    }

                    if (compareMsg.getMtype().equals("note_on")) {
                        compareMsg.setCpi(compareMsgs.size());
                        if (gson == null) {
                            gson = new Gson();
                        }
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX clone = gson.fromJson(gson.toJson(compareMsg), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        clone.setStart(compareMsgs.get(compareMsgs.size() - 1).getStart());
                        clone.setMtype("note_off");
                        clone.setData("8" + clone.getData().substring(1, clone.getData().length()));
                        clone.setCpi(i);
                        compareMsgs.add(clone);
                    }
                }

            }
        }

        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg =  compareMsgs.get(i);
            compareMsg.setCpi(-1);
        }
    }

    /**
     * 配对音符
     */
    public void pairNoteEvents() {

        // Links each unpaired press to the first later unpaired release with the same channel and
        // pitch, storing each one's index in the other's cpi. A press with no such release keeps
        // −1, and the release's dtype, if any, is copied onto the press.
        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX start = compareMsgs.get(i);
            if (start.getMtype().equals("note_on") && start.getCpi() == -1) {//音头
                for (int j = i; j < compareMsgs.size(); j++) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX end = compareMsgs.get(j);
                    if (end.getMtype().equals("note_off") && end.getCpi() == -1 && start.getChannel().equals(end.getChannel()) && start.getNote() == end.getNote()) {

                        end.setCpi(i);
                        start.setCpi(j);
                        if (!TextUtils.isEmpty(end.getDtype()))
                            start.setDtype(end.getDtype());
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sets delayMs, the run length in ms, resets progressValue and starts the tick chain. A
     * segment runs from the first sample start of compareCount to the last one of endCmIndex, plus
     * the count-in, times speedRatio: 10.0 to 18.0 s with a 2.0 s count-in is 10000 ms. A full run
     * is measures × beats × beat_time: 32 × 4 × 0.5 s is 64000 ms.
     */
    private void updateDelayMs(double countIn) {
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sample_midi = scoreInfo.getSample_midi();
        progressValue = 0;
        if (resumeMode) {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean leftPoint = sample_midi.get(compareCount);
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean rightPoint = sample_midi.get(endCmIndex);
            double leftStart = leftPoint.getMsgs().get(0).getStart();
            double rightStart = rightPoint.getMsgs().get(rightPoint.getMsgs().size() - 1).getStart();
            delayMs = (int) ((rightStart - leftStart + countIn) * 1000 * speedRatio + 0.5);
        } else {
            delayMs = (int) (playScoreInfos.size() * scoreInfo.getSettings().getBeat_num() * scoreInfo.getSettings().getBeat_time() * 1000 * speedRatio + 0.5);
        }
        Message message = Message.obtain();
        message.what = 100;
        // This message (what 100) is posted after one tick (bX), not after delayMs.
        handler.sendMessageDelayed(message, bX);
    }

    // 初始化 DJSAdapter
    private void setupDjsAdapter(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean currentPageinfo) {
        // The adapter and its labels are created once and reused; later calls do nothing.
        if (scoreInfo == null)
            return;

        if (djsAdapter == null) {
            if (beatLabels == null) {
                initBeatLabels(currentPageinfo);
            }
            djsAdapter = new DJSAdapter(beatLabels);
            setupRecyclerViewById(djsAdapter, null, R.id.rv_djs);
        }
    }

    /**
     * Adds a played event to hitMsgs after pruning finished entries. A release is paired with the
     * most recent unpaired press of the same channel and pitch by setting cpi on both, and it
     * takes the press's lineX so that its marker sits where the key went down.
     */
    private void collectNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg) {
        clearFinishedNotes();
        if (hitMsgs==null){
            hitMsgs = new ArrayList<>();
        }
        hitMsgs.add(compareMsg);
        if (compareMsg.getMtype().equals("note_off")) {
            int end = hitMsgs.size() - 1;
            for (int i = hitMsgs.size() - 1; i >= 0; i--) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX start = hitMsgs.get(i);
                if (start.getMtype().equals("note_on") && start.getChannel().equals(compareMsg.getChannel()) && start.getNote() == compareMsg.getNote() && start.getCpi() == -1) {
                    compareMsg.setCpi(i);
                    compareMsg.lineX=start.lineX;
                    start.setCpi(end);
                    break;
                }
            }
        }
    }

    /**
     * 清除已配对且已判定的音符
     */
    private void clearFinishedNotes() {
        // Removes entries that are both paired and judged; unpaired presses and unjudged pairs
        // stay for later matching.
        if(hitMsgs==null){
            return;
        }
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> iterator = hitMsgs.iterator();
        while (iterator.hasNext()) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg = iterator.next();
            if (compareMsg.getCpi() != -1 && compareMsg.getStatus() != 0) {
                iterator.remove();
            }
        }
    }

    /**
     * Judges notes in two passes. First, every paired but unjudged played release is matched
     * against the expected list with findMatch, and both halves, plus the matched expected pair,
     * get the result. Second, every unjudged expected release whose time has passed is checked
     * against the played list with matchNoteByRate, so an expected note that nobody played becomes
     * a miss.
     */
    private void correctNotes(
            final List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitList,
            final List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> followList,
            double EndTime) {
        if (decimalFormat == null) {
            decimalFormat = newDecimalFormat("0.00");
        }
        double compareTime=0.0;
        // compareTime is the number of seconds since the first cursor segment started. In segment
        // mode it is moved onto the score timeline the same way as incoming notes, so 3.5 s
        // elapsed with a 12.0 s start and a 2.0 s count-in gives 13.5.
        if (!resumeMode) {
            double startTimestamp = System.currentTimeMillis();
            double v = Double.valueOf(decimalFormat.format((startTimestamp - firstAnimStartMillis)/1000));
            compareTime = v;
        } else {
            if(sampleMidi==null){
                sampleMidi = scoreInfo.getSample_midi().get(compareCount);
            }
            double sampleStart = sampleMidi.getMsgs().size() > 0?
                    sampleMidi.getMsgs().get(0).getStart():0;
            double startTimestamp = System.currentTimeMillis();
            double v = Double.valueOf(decimalFormat.format((startTimestamp - firstAnimStartMillis)/1000));
            compareTime = v + sampleStart * speedRatio-countInTime*speedRatio;
        }
        for (int i = 0; i < hitList.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOff = hitList.get(i);
            if (compareOff.getMtype().equals("note_off") && compareOff.getStatus() == 0) {
                int cIndex = compareOff.getCpi();
                if (cIndex != -1) {
                    if (cIndex <= hitList.size() - 1) {
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOn = hitList.get(cIndex);
                        MatchResult nextStatus = findMatch(compareOn, compareOff, followList);
                        int status = nextStatus.state;
                        int cIndex2 = nextStatus.index;
                        compareOff.setStatus(status);
                        compareOn.setStatus(status);
                        // On a match, the played release takes the expected note's x and y, and
                        // its marker is drawn at the expected spot; otherwise it is drawn where it
                        // was played.
                        if(cIndex2>=0){
                            Logger.info("correctError", "cIndex >= 0");
                            Logger.info("correctError", "status = " + status);
                            int lastIndex = followList.get(cIndex2).getCpi();
                            followList.get(cIndex2).setStatus(status);
                            followList.get(lastIndex).setStatus(status);
                            compareOff.setX(followList.get(cIndex2).getX());
                            compareOff.flagY = followList.get(cIndex2).getY();
                            //判断后 还需要将此音符画成正确的音符
                            drawNote(compareOff, false, true);
                        }else {
                            drawNote(compareOff,false, false);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < followList.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOff = followList.get(i);
            if (compareOff.getMtype().equals("note_off") && compareOff.getStatus() == 0) {
                // Expected notes still in the future are skipped until the clock passes them.
                if (!(compareOff.getStart()>compareTime)) {
                    int cIndex = compareOff.getCpi();
                    if (cIndex != -1) {
                        if (cIndex <= followList.size() - 1) {
                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOn = followList.get(cIndex);
                            MatchResult nextStatus = matchNoteByRate(compareOn, compareOff, hitList, compareTime);
                            int status = nextStatus.state;
                            int cIndex2 = nextStatus.index;
                            compareOff.setStatus(status);
                            compareOn.setStatus(status);
                            // matchNoteByRate returns only 4 or 0, so this draws a miss as a flag
                            // marker at the expected press position; 0 leaves the note for a later
                            // call.
                            if(status!=0){
                                if (gson == null) {
                                    gson = new Gson();
                                }
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX clone = gson.fromJson(gson.toJson(compareOff), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                                clone.setX(compareOn.getX());
                                clone.setY(compareOn.getY());
                                clone.setNumber(compareOn.getNumber());
                                drawNote(clone,true,false);
                                extraNoteCount++;
                            }
                            // The best played candidate, if any, gets the miss status too, so it
                            // is pruned and not matched again.
                            if(cIndex2>=0){
                                if(status!=0) {
                                    int lastIndex = hitList.get(cIndex2).getCpi();
                                    hitList.get(cIndex2).setStatus(status);
                                    if (lastIndex != -1) {
                                        hitList.get(lastIndex).setStatus(status);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //在这个方法中创建图片
    private void drawNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean cFlag, boolean isMatch) {
        addNoteMarker(msg, msg.getChannel(), msg.getNote(), cFlag, isMatch);
    }

    /**
     * Works out where a marker goes, records the message in compareMsgs2, and draws it only in a
     * real run of marker type 2 or 3. With cFlag, the stored flag y and the score x are used.
     * Otherwise y is shifted by the pitch's staff position times y_ratio, and x is the score x for
     * matched notes or the cursor x at press time for the rest.
     */
    private void addNoteMarker(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, String
                               channel, int noteNumber, boolean cFlag, boolean isMatch) {
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(msg.getNumber());
        if(clefList == null){
            ScoreYanZouEntity.ScoreInfoBean.SettingsBean settings = scoreInfo.getSettings();
            clefList = settings.getClef_list();
        }
        List<Double> staffList = playScoreInfo.getStaff_height_list();
        String model = scoreInfo.getKeyboard();
        double x = msg.getX();
        ScoreYanZouEntity.ScoreInfoBean.SettingsBean settings = scoreInfo.getSettings();
        double y_ratio = settings.getY_ratio();
        double y;
        if(cFlag){//是flag 音符
            y = msg.getFlagY();
        }else {
            y = msg.getY() - computeNoteOffset(msg, staffList, clefList, channel, noteNumber, model) * y_ratio;
        }
        int realLiftX = (int)(x / pixelScale+0.5);
        if (cFlag|| isMatch) {//是flag音符，左边正常位置
            realLiftX = (int)(x / pixelScale+0.5);
        }else{
            realLiftX  = (int)(msg.lineX +0.5);
        }
        // The measure number picks the page, which turns picture y into scroll-content y.
        double realY =  toContentY(y, msg.getNumber());
        msg.note = noteNumber;
        compareMsgs2.add(msg);

        if (!isReplaying) {
            if (markerType == 2 || markerType == 3) {
                drawMarkerView(realLiftX, realY, msg, cFlag, isMatch);
            }
        }
    }

    /**
     * 画音符的视图
     */
    private void drawMarkerView(int realLiftX, double realY,
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean cFlag, boolean isMatch) {
        ImageView pointImage;
        RelativeLayout.LayoutParams params;
        // Draws or replaces one marker. The tag x + flagY identifies a spot, so a new marker for
        // the same spot first removes the old view.
        double tag = msg.x + msg.flagY;
        View oldView = rl.findViewWithTag(tag);
        if (oldView != null && markerViews != null) {
            rl.removeView(oldView);
            for (int i = 0; i < markerViews.size(); i++) {
                ImageView markerView = markerViews.get(i);
                if (markerView.getTag().equals(tag)) {
                    markerViews.remove(markerView);
                    break;
                }
            }
        }
        // Single-line scores show only flag markers.
        if(scoreInfo.getScore_type() == 1&&!cFlag){
            return;
        }

        if (displayMode == -1) {
            return;
        }

        int showRight = displayMode;
        // displayMode 0: channel 0 gets no markers. Error codes 1, 3, 4, 5 and 6 show a red dot (a
        // question mark for flags), and other codes a black dot. Question marks on one channel
        // closer than 0.05 s to the previous one are skipped.
        if (showRight == 0) {
            if (msg.getChannel().equals("0")) {
                return;
            }
            //判断色块
            if (msg.getStatus() == 1 || msg.getStatus() == 3|| msg.getStatus() == 4|| msg.getStatus() == 5|| msg.getStatus() == 6) {
                if (cFlag) {
                    double curMs = msg.getStart();
                    if (msg.getChannel().equals("1")) {
                        if (curMs - lastChannel1Time > 0.05) {
                            lastChannel1Time = curMs;
                        }else {
                            return;
                        }
                    }else if (msg.getChannel().equals("2")) {
                        if (curMs - lastChannel2Time > 0.05) {
                            lastChannel2Time = curMs;
                        }else {
                            return;
                        }
                    }
                    pointImage = new ImageView(this);
                    pointImage.setImageResource(R.mipmap.ic_wenhao_pad);
                    params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14), DensityUtils.dp2px(29));
                }else {
                    pointImage = new ImageView(this);
                    pointImage.setImageResource(R.mipmap.ic_red_point_error_pad);
                    params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                }
                pointImage.setTag(tag);
                params.leftMargin = realLiftX;
                // Markers are placed 8 pixels above the computed y.
                params.topMargin = (int) (realY + 0.5 - 1 * 8);
                rl.addView(pointImage, params);
                if (markerViews == null) {
                    markerViews = new ArrayList<>();
                }
                markerViews.add(pointImage);
            } else {
                pointImage = new ImageView(this);
                pointImage.setImageResource(R.mipmap.ic_heidian);
                params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                pointImage.setTag(tag);
                params.leftMargin = realLiftX;
                params.topMargin = (int) (realY + 0.5 - 1 * 8);
                rl.addView(pointImage, params);
                if (markerViews == null) {
                    markerViews = new ArrayList<>();
                }
                markerViews.add(pointImage);
            }
        } else {
            Logger.info("右手旋律","show_right=1");
            // Other display modes: channel 0 always gets a black dot. On other channels only
            // errors are drawn, as a red dot that handler message 300 removes after 800 ms and
            // that is not kept in markerViews.
            if(msg.getChannel().equals("0")){
                pointImage = new ImageView(this);
                pointImage.setImageResource(R.mipmap.ic_heidian);
                params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                pointImage.setTag(tag);
                params.leftMargin = realLiftX;
                params.topMargin = (int) (realY + 0.5 - 1 * 8);
                rl.addView(pointImage, params);
                if (markerViews == null) {
                    markerViews = new ArrayList<>();
                }
                markerViews.add(pointImage);
            }else {
                if (msg.getStatus() == 1 || msg.getStatus() == 3 || msg.getStatus() == 4 || msg.getStatus() == 5|| msg.getStatus() == 6) {
                    //色块音符，延时后由 handler 处理
                    pointImage = new ImageView(this);
                    pointImage.setImageResource(R.mipmap.ic_red_point_error_pad);
                    params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                    pointImage.setTag(tag);
                    params.leftMargin = realLiftX;
                    params.topMargin = (int) (realY + 0.5 - 1 * 8);
                    rl.addView(pointImage, params);
                    Message message = Message.obtain();
                    message.what = 300;
                    message.obj = pointImage;
                    handler.sendMessageDelayed(message, 800);
                }
            }
        }
    }
    /**
     * Size of the chord group matched by the last press, 1 for a single note. advanceToGroup
     * repeats its first-group markers this many times.
     */
    int currentPageIndex;
    int rowIndex;
    int columnIndex;
    private boolean pagedMode;
    private int transposeOffset;

    // 把曲谱坐标换算为滚动区域内的纵坐标（加上所在页的偏移）
    private double toContentY(double y, int index) {
        // Turns a picture y of the measure at index into scroll-content y: absolute y over
        // pixelScale plus the page's offset, using page 0 when index is −1 or out of range. y −240
        // on page 2, with pixelScale 2 and pageHeight 1500, gives 120 + 3000 = 3120.
        int page;
        if (!pagedMode && playMode == 3) {
            if (index != -1 && index < playScoreInfos.size()) {
                page = playScoreInfos.get(index).getPage();
            } else {
                page = 0;
            }
        } else if (index != -1 && index < playScoreInfos.size()) {
            page = playScoreInfos.get(index).getPage();
        } else {
            page = 0;
        }
        double pageOffset = page * pageHeight;
        return Math.abs(y / pixelScale) + pageOffset;
    }

    // 根据谱号与音高计算音符在五线谱上的纵向偏移
    private double computeNoteOffset(MsgsBeanX message, List<Double> offsets, List<String> clefs, String staff,
            int note, String staffPattern) {
        // Returns how far a pitch sits from the staff reference, in score units. First the staff's
        // extra offset is chosen by channel and keyboard pattern. With two staves, "101" maps
        // channels 0 and 2 to staves 0 and 1, "011" and "010" map channels 1 and 2, "001" maps
        // only channel 2, and other patterns use the channel number; three staves use the channel
        // number, and one staff uses 0.
        int ntype = message.getNtype();
        double octave = octaveOf(note);
        String pitch = noteName(note);
        int size = offsets.size();
        double offset;
        if (size != 1) {
            if (offsets.size() == 2) {
                if (staffPattern.equals("101")) {
                    if (staff.equals("0")) {
                        offset = offsets.get(0).doubleValue();
                    } else if (staff.equals("2")) {
                        offset = offsets.get(1).doubleValue();
                    } else {
                        offset = 0.0;
                    }
                } else if (!staffPattern.equals("011") && !staffPattern.equals("010")) {
                    if (!staffPattern.equals("001")) {
                        offset = offsets.get(Integer.valueOf(staff)).doubleValue();
                    } else if (staff.equals("2")) {
                        offset = offsets.get(0).doubleValue();
                    } else {
                        offset = 0.0;
                    }
                } else if (staff.equals("1")) {
                    offset = offsets.get(0).doubleValue();
                } else if (staff.equals("2")) {
                    offset = offsets.get(1).doubleValue();
                } else {
                    offset = 0.0;
                }
            } else if (offsets.size() == 3) {
                offset = offsets.get(Integer.valueOf(staff)).doubleValue();
            } else {
                offset = 0.0;
            }
        } else {
            offset = 0.0;
        }
        // Accidentals are dropped, so C# and Eb are placed as C and E.
        int flatIndex = pitch.indexOf("b");
        int sharpIndex = pitch.indexOf("#");
        if (flatIndex >= 0) {
            pitch = pitch.substring(0, flatIndex);
        }
        if (sharpIndex >= 0) {
            pitch = pitch.substring(0, sharpIndex);
        }
        if (ntype == 1) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        } else if (ntype == 2) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        }
        // Single-line scores return −space_width for C and +space_width for A; other pitches fall
        // through to 0.
        if (scoreInfo.getSettings().getScore_type() == 1) {
            if (pitch.equals("C")) {
                return scoreInfo.getSettings().getSpace_width() * -1.0;
            }
            if (pitch.equals("A")) {
                return scoreInfo.getSettings().getSpace_width() * 1.0;
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0) {
            // The clef is chosen with the same channel rules as the staff offset; a single clef
            // also sets the offset to zero.
            String clef;
            if (clefs.size() == 1) {
                clef = clefs.get(0);
                offset = 0.0;
            } else if (clefs.size() == 2) {
                if (staffPattern.equals("101")) {
                    if (staff.equals("0")) {
                        clef = clefs.get(0);
                    } else if (staff.equals("2")) {
                        clef = clefs.get(1);
                    } else {
                        clef = "";
                    }
                } else if (!staffPattern.equals("011") && !staffPattern.equals("010")) {
                    if (!staffPattern.equals("001")) {
                        clef = clefs.get(Integer.valueOf(staff));
                    } else if (staff.equals("2")) {
                        clef = clefs.get(0);
                    } else {
                        clef = "";
                    }
                } else if (staff.equals("1")) {
                    clef = clefs.get(0);
                } else if (staff.equals("2")) {
                    clef = clefs.get(1);
                } else {
                    clef = "";
                }
            } else if (clefs.size() == 3) {
                clef = clefs.get(Integer.valueOf(staff));
            } else {
                clef = "";
            }
            double base;
            double steps;
            // Steps count down from a clef base of 38 for G2 or 26 for F4, minus 7 per octave and
            // the letter's index; other clefs give 0. Note 64 under G2: octave 4, 38 − 28 = 10,
            // minus E's index 2 gives 8 spaces and (8 + 1) / 2 = 4.5 lines, so the result is 8
            // space widths plus 4.5 line widths plus the staff offset.
            if (clef.equals("G2")) {
                base = 38.0;
                steps = base - octave * 7.0;
            } else if (!clef.equals("F4")) {
                steps = 0.0;
            } else {
                base = 26.0;
                steps = base - octave * 7.0;
            }
            double spaces = steps - "CDEFGAB".indexOf(pitch);
            double lines = spaces >= 0.0 ? (spaces + 1.0) / 2.0 : (spaces - 1.0) / 2.0;
            return spaces * scoreInfo.getSettings().getSpace_width() + lines * scoreInfo.getSettings().getLine_width() + offset;
        }
        return 0.0;
    }

    /**
     * Clamps to 0..127 and uses integer division, so note 60 gives 5 − 1 = 4 and note 0 gives −1.
     */
    private double octaveOf(int note) {
        if (note < 0) {
            note = 0;
        }
        return Math.floor((note > 127 ? 127 : note) / 12) - 1.0;
    }

    /**
     * Clamps to 0..127 and indexes noteNames by pitch class: 61 gives C#.
     */
    public String noteName(int note) {
        if (note < 0) {
            note = 0;
        }
        int index = (note > 127 ? 127 : note) % 12;
        return noteNames[index];
    }

    /**
     * 根据重复度判断播放的数据与曲谱配置中的规则
     *
     * @param mm            midi数据
     * @param mbsx          曲谱数据
     * @param sourcenotelst midi播放数据
     */
    private MatchResult matchNoteByRate(MsgsBeanX mm, MsgsBeanX mbsx, List<MsgsBeanX> sourcenotelst, double start2) {
        // Searches the played presses of the expected pitch and channel that are not yet judged,
        // and measures how much each overlaps the expected note. A press's end is its release time
        // or, if the key is still down, start2. Ties go to the later candidate because of >=. A
        // best ratio below correctDupRate makes the expected note a miss (4); otherwise 0 leaves
        // it for findMatch.
        int index = -1;
        double maxrate = 0;
        for (int i = 0; i < sourcenotelst.size(); i++) {//源的midi播放数据
            MsgsBeanX mbg = sourcenotelst.get(i);
            double startInterval2 = 0;

            //比较谱和midi播放每个音符的音高、声道、状态
            if (mbg.getMtype().equals("note_on") && mbg.getNote() == mm.getNote() && mbg.getChannel().equals(mm.getChannel()) && mbg.getStatus() == 0) {

                if (mbg.getCpi() == -1) {
                    startInterval2 = start2;
                } else if (mbg.getCpi() < sourcenotelst.size()) {
                    startInterval2 = sourcenotelst.get(mbg.getCpi()).getStart();
                }

                double rate = computeSegmentRatio(mbg.getStart(), startInterval2, mm.getStart(), mbsx.getStart());


                if (rate >= maxrate) {
                    maxrate = rate;
                    index = i;

                }

            }

        }

        int maxrate_val = 0;
        if (maxrate > 0) {
            maxrate_val = 1;
        } else if (maxrate == 0) {
            maxrate_val = 0;
        } else {
            maxrate_val = -1;
        }
        int result;
        if (maxrate < correctDupRate) {
            //不合理
            result = 4;
        } else {
            result = 0;
        }
        return new MatchResult(result, index);
    }


    /**
     * @param mm       当前演奏的midi数据
     * @param mbsx     时间轴的数据
     * @param midiList 典型的演奏数据
     */
    private MatchResult findMatch(MsgsBeanX mm, MsgsBeanX mbsx, List<MsgsBeanX> midiList) {
        // For a played pair, searches unjudged expected presses on the same channel whose pitch is
        // equal or differs by transposeOffset, and keeps the one with the greatest overlap ratio
        // (the first on ties). Below correctDupRate the result is 1; otherwise checkDiff grades
        // the timing against the chosen expected pair, whose press must have cpi pointing at its
        // release.
        int index = -1;
        double maxrate = 0;
        for (int i = 0; i < midiList.size(); i++) {
            MsgsBeanX mbg = midiList.get(i);

            if (mbg.getMtype().equals("note_on") && mbg.getChannel().equals(mm.getChannel()) && mbg.getStatus() == 0) {
                //音高相同，或相差 transposeOffset
                if (mm.getNote() == mbg.getNote() || mm.getNote() - mbg.getNote() == transposeOffset) {
                    Logger.info("MatchTrace", "匹配成功");

                    MsgsBeanX xml_on = midiList.get(mbg.getCpi());//开始音源
                    double rate = computeSegmentRatio(mm.getStart(), mbsx.getStart(), mbg.getStart(), xml_on.getStart() );
                    Logger.info("MatchTrace", "rate=" + rate + "----maxRate=" + maxrate);

                    if (maxrate < rate) {
                        Logger.info("MatchTrace", "maxRate < rate");
                        Logger.info("MatchTrace", "index=" + i);

                        maxrate = rate;
                        index = i;
                    }
                }
            }

        }

        int result = 0;
        if (maxrate < correctDupRate) {
            //不合理
            result = 1;
        } else {
            MsgsBeanX mbg = midiList.get(index);
            MsgsBeanX xml_on = midiList.get(mbg.getCpi());

            //判断播放数据的中间段
            result = checkDiff(mm, mbsx, mbg, xml_on);

        }
        return new MatchResult(result, index);
    }

    // 根据演奏音符与谱上音符的起止时间判定结果码
    private int checkDiff(MsgsBeanX played, MsgsBeanX playedEnd, MsgsBeanX xml_on, MsgsBeanX xml_off) {
        // Grades timing against the expected note's length. Expected 1.0 to 2.0 s with tolerances
        // 0.3, 0.4 and 0.1: a press before 0.7 gives 5. A press from 0.7 up to 1.3 is graded by
        // its release: before 1.6 gives 7, before 2.1 gives 2, and later gives 8. A press from 1.3
        // up to 2.0 gives 6, and a press at or after 2.0 gives 1.
        double almStart = played.getStart();//播放的音符开始时间
        double olmStart = playedEnd.getStart();
        double aomsStart = xml_on.getStart();//开始音源
        double aoffmsStart = xml_off.getStart();//结束音源

        double onerange = (xml_off.getStart() - xml_on.getStart()) * correctOnPercent;
        double offlrange = (xml_off.getStart() - xml_on.getStart()) * correctOffLeftPercent;
        double offrrange = (xml_off.getStart() - xml_on.getStart()) * correctOffRightPercent;

        double aonlimit = aomsStart - onerange;
        int state;
        if (almStart < aonlimit) {
            state = 5;
        } else {
            if (almStart >= aonlimit && almStart < aomsStart + onerange) {
                double oflimit = aoffmsStart - offlrange;
                if (olmStart < oflimit) {
                    return 7;
                }
                if (olmStart >= oflimit && olmStart < aoffmsStart + offrrange) {
                    return 2;
                }
                if (olmStart >= aoffmsStart + offrrange) {
                    return 8;
                }
            } else {
                if (almStart >= aomsStart + onerange && almStart < aoffmsStart) {
                    return 6;
                }
                if (almStart >= aoffmsStart - offlrange) {
                    return 1;
                }
                Logger.info(this.logTag, "checkDiff out value");
            }
            state = 0;
        }
        return state;

    }

    /**
     * Builds compareGroups for recognition mode from the compare data of the current range.
     * Presses on enabled channels are grouped so that consecutive presses with the same start time
     * form one chord, and a group never spans two measures. Each press gets its measure's y, page
     * and number, written onto the score's own messages, and then the cursor moves to the first
     * group.
     */
    public void groupRecogData() {
        List<List<MsgsBeanX>> msgsMoves = new ArrayList<>();


        int st = 0;
        if (resumeMode) {
            st = compareCount;
        }

        int end = 0;
        if (resumeMode) {
            end = endCmIndex + 1;
        } else {
            end = scoreInfo.getCompare_midi().size();
        }

        Logger.info("dealRecogData", "getCompare_midi().size()=" + scoreInfo.getCompare_midi().size() + "--play_score_info.size()=" + playScoreInfos.size());

        //遍历每个小节
        for (int z = st; z < end && playScoreInfos.size() > z; z++) {
            CompareMidiBean song1MX = scoreInfo.getCompare_midi().get(z);
            List<MsgsBeanX> msgsListXList1 = song1MX.getMsgs();
            PlayScoreInfoBean playScoreInfoBean = playScoreInfos.get(z);

            //这个小节的收集的音符，是同一组的（比如说四音符的和弦）
            boolean currentSectionDataNotAdded = true;
            for (int x = 0; x < msgsListXList1.size(); x++) {
                MsgsBeanX msgsListX = msgsListXList1.get(x);

                if (msgsListX != null) {
                    if (msgsListX.getMtype().equals("note_on")) {
                        //判断该声道是否参与判定
                        int channel = Integer.valueOf(msgsListX.getChannel());
                        boolean isCurrHandNote = false;
                        switch (channel) {
                            case 0:
                                if (channel0Flag.equals("1")) {
                                    isCurrHandNote = true;
                                }
                                break;
                            case 1:
                                if (channel1Flag.equals("1")) {
                                    isCurrHandNote = true;
                                }
                                break;
                            case 2:
                                if (channel2Flag.equals("1")) {
                                    isCurrHandNote = true;
                                }
                                break;
                        }
                        if (isCurrHandNote) {
                            msgsListX.y = playScoreInfoBean.getY();
                            msgsListX.number = song1MX.getNumber();
                            msgsListX.page = playScoreInfoBean.getPage();
                            if (currentSectionDataNotAdded) {
                                List<MsgsBeanX> mm = new ArrayList<>();
                                mm.add(msgsListX);
                                msgsMoves.add(mm);

                                currentSectionDataNotAdded = false;
                            } else {
                                List<MsgsBeanX> mbsxl = msgsMoves.get(msgsMoves.size() - 1);
                                if (mbsxl != null && mbsxl.size() > 0) {
                                    MsgsBeanX mbsx = mbsxl.get(0);
                                    double y1 = msgsListX.getStart();
                                    double y2 = mbsx.getStart();
                                    if (y1 == y2) {
                                        mbsxl.add(msgsListX);
                                    } else {
                                        List<MsgsBeanX> mm = new ArrayList<>();
                                        mm.add(msgsListX);
                                        msgsMoves.add(mm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        compareGroups = msgsMoves;

        //准备工作
        refreshCursor();
    }

    /**
     * Moves the cursor to the first note of the first group and scrolls there. If a full animation
     * ran before, the line and ball are first replaced with fresh views; nothing happens when
     * there are no groups.
     */
    private void refreshCursor() {

        if (compareGroups.size() > 0) {
            if (cursorInitialized) {//用新视图替换旧视图
                cursorInitialized = !cursorInitialized;//恢复到以前标志
                rl.removeView(line);//移除旧视图
                rl.removeView(qiu);//移除旧视图

                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addView
                        (line, layoutParams1);

                qiu = new ImageView(this);
                qiu.setImageResource(R.mipmap.ic_qiu);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ballSizeDp), DensityUtils.dp2px(ballSizeDp));
                rl.addView
                        (qiu, layoutParams2);
            }

            //定位第一个音符的位置
            MsgsBeanX compareMsgs0 = compareGroups.get(0).get(0);
            double x = compareMsgs0.getX();
            double abs = Math.abs(compareMsgs0.getY());

            //音符所在的纵坐标
            int y1 = (int) ((int) (abs / pixelScale + 0.5) + pageHeight * compareMsgs0.getPage() + 0.5);

            //输入线的横坐标
            int v1 = (int) (x / pixelScale + 0.5) + DensityUtils.dp2px(1.0F);

            // x is the note's x over pixelScale plus 1dp; y adds the page offset, as in
            // toContentY.
            setLinePosition(v1, y1);
            nsv.smoothScrollTo(0, y1 - scrollOffset);
        }


    }

    /**
     * Recognition-mode handler for one played note; releases (v = 0) are ignored. A single-note
     * group advances only on the exact channel and pitch, and any other key draws a red marker at
     * the cursor. A chord records each matching key's touch time and advances once all members are
     * touched within chordWindowMs: touches at 1000, 1080 and 1150 ms span 150 ms and pass.
     * hitCount counts every press while groups remain.
     */
    public void onMidiNoteOn(int channel, int n, int v) {
        int[] globalCoords = new int[2];
        line.getLocationInWindow(globalCoords);
        double final_x = globalCoords[0];
        Logger.info(this.logTag, "startRecognition");

        currentPageIndex=1;
        if (v != 0) {
            if (currentIndex < compareGroups.size()) {
                hitCount++;

                List<MsgsBeanX> msgsBeanXList = compareGroups.get(currentIndex);
                if (msgsBeanXList.size() == 1) {
                    int noteValue_int = Integer.valueOf(msgsBeanXList.get(0).getData().split(" ")[1], 16);
                    int channel_int = Integer.valueOf(msgsBeanXList.get(0).getChannel());


                    //识别的数据与谱上的要一样
                    if (channel == channel_int && n == noteValue_int) {
                        currentIndex = currentIndex + 1;
                        advanceToGroup(1, channel,n);
                    } else {
                        if(gson==null){
                            gson=new Gson();
                        }
                        MsgsBeanX m0=gson.fromJson(gson.toJson(msgsBeanXList.get(0)),MsgsBeanX.class);
                        m0.status=1;
                        m0.lineX=final_x;
                        Logger.info(this.logTag,"notes.size() == 1 x="+m0.x);

                        addNoteMarker(m0, "" + channel, n, false, false);

                    }
                } else if (msgsBeanXList.size() > 1) {
                    currentPageIndex=msgsBeanXList.size();

                    int correct = 0;
                    for (int i = 0; i < msgsBeanXList.size(); i++) {
                        int noteValue_int = Integer.valueOf(msgsBeanXList.get(i).getData().split(" ")[1], 16);
                        int channel_int = Integer.valueOf(msgsBeanXList.get(i).getChannel());
                        Logger.info("startRecognition", "noteValue_int=" + noteValue_int + "--=" + channel_int);

                        if (channel == channel_int && n == noteValue_int) {
                            //正确项
                            msgsBeanXList.get(i).touchTime = System.currentTimeMillis();
                            correct = 1;
                        }
                    }

                    if (correct == 0) {
                        if(gson==null){
                            gson=new Gson();
                        }
                        MsgsBeanX m0=gson.fromJson(gson.toJson(msgsBeanXList.get(0)),MsgsBeanX.class);
                        m0.status=1;
                        m0.lineX=final_x;
                        Logger.info(this.logTag,"notes.size() > 1 x="+m0.x);

                        addNoteMarker(m0, "" + channel, n, false, false);

                    }

                    //对下是否触发结束判断
                    long tmax_correct = -1;
                    long tmin_correct = -1;
                    int tcorrect_total = 0;

                    for (int i = 0; i < msgsBeanXList.size(); i++) {
                        MsgsBeanX data = msgsBeanXList.get(i);
                        if (data != null && data.touchTime > 0) {

                            tcorrect_total++;
                            if (tmin_correct < 0) {
                                tmin_correct = data.touchTime;
                            } else {
                                if (tmin_correct > data.touchTime) {
                                    tmin_correct = data.touchTime;
                                }
                            }


                            if (tmax_correct < 0) {
                                tmax_correct = data.touchTime;
                            } else {
                                if (tmax_correct < data.touchTime) {
                                    tmax_correct = data.touchTime;
                                }
                            }
                        }

                    }

                    //所有音符都在规定时间内触发，判定成功
                    if (tcorrect_total == msgsBeanXList.size() && (tmax_correct - tmin_correct) <= chordWindowMs && tmin_correct != -1 && tmax_correct != -1) {
                        currentIndex = currentIndex + 1;
                        advanceToGroup(msgsBeanXList.size(), channel,n);
                    }

                }
            }
        }
    }

    /**
     * Called after currentIndex has been incremented. Past the last group, a normal run submits,
     * stops and rebuilds the groups, while a looping segment only resets the cursor and counters.
     * Otherwise the cursor and scroll move to the new group, and markers with status 2 are drawn
     * using the played channel and pitch.
     */
    public void advanceToGroup(int  noteCount, int channel, int note) {
        if (currentIndex >= compareGroups.size()) {
            // submitPlayResult must run before hitCount is reset, because it sends hitCount as the
            // total.
            if (!resumeMode || !loopEnabled) {
                submitPlayResult();
                isPlaying = false;
                refreshPlayButton();
                hitCount = 0;
                currentIndex = 0;
                groupRecogData();
                return ;
            }
            if (resumeMode) {
                resetCursor(pendingPlayInfos.get(0));
                if (!hasDownloaded) {
                    Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
                    startYinSeDownload();
                }

                hitCount = 0;
                currentIndex = 0;
                if (compareMsgs2 != null) {
                    compareMsgs2.clear();
                }
            }
            return;
        }

        List<MsgsBeanX> msgsBeanXList = compareGroups.get(currentIndex);
        double x = msgsBeanXList.get(0).getX();
        double abs = Math.abs(msgsBeanXList.get(0).getY());

        //音符所在的纵坐标
        int y1 = (int) ((int) (abs / pixelScale + 0.5) + pageHeight * msgsBeanXList.get(0).getPage() + 0.5);

        //输入线的横坐标
        int v1 = (int) (x / pixelScale + 0.5) + DensityUtils.dp2px(1.0F);

        setLinePosition(v1, y1);

        nsv.smoothScrollTo(0, y1 - scrollOffset);
        if(currentIndex==1){
            for (int i = 0; i < currentPageIndex; i++) {
                if(gson==null){
                    gson=new Gson();
                }
                MsgsBeanX m0=gson.fromJson(gson.toJson(compareGroups.get(currentIndex).get(0)),MsgsBeanX.class);
                m0.status=2;
                addNoteMarker(m0, "" + channel, note, false, false);
            }

        }

        for (int i = 0; i < noteCount; i++) {
            if(gson==null){
                gson=new Gson();
            }
            MsgsBeanX m0=gson.fromJson(gson.toJson(msgsBeanXList.get(0)),MsgsBeanX.class);
            m0.status=2;
            addNoteMarker(m0, "" + channel, note, false, false);

        }
    }

    /**
     * Stops the animations, drops every pending handler message so that no delayed job touches the
     * finished screen, releases MIDI and posts an EmptyMessage on the bus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ballMoveSet != null) {
            ballMoveSet.cancel();
        }
        if (ballAnimatorSet != null) {
            ballAnimatorSet.cancel();
        }
        if (blinkAnimatorSet != null) {
            blinkAnimatorSet.cancel();
        }
        if (blinkAnimatorSet != null) {
            blinkAnimatorSet.cancel();
        }
        ballMoveAnims = null;
        ballAnimators = null;
        lineAnims = null;
        segmentViews = null;
        handler.removeCallbacksAndMessages(null);

        MIDIHelper.stopAndRelease();
        EventBus.getDefault().post(new EmptyMessage());

    }
    String audioPath;

    /**
     * Stores the sign-info fields and, if a plist URL is present, downloads it into the app's
     * external files under sign. An empty URL leaves qpEntities null, and nothing is drawn.
     */
    private void loadSignInfo(GetQianPiInfo.SignInfoBean signInfoBean) {
        sampleName = signInfoBean.getUrl();
        audioPath = signInfoBean.getTeacher_mobile();
        resultText = signInfoBean.getStudent_mobile();
        qpEntities = null;

        if (TextUtils.isEmpty(sampleName)) {
            return;
        }

        String outputPath = getExternalFilesDir("").getAbsolutePath() + "/sign";

        Logger.info("isDownLoadSuccess=", sampleName);
        downloadSignPlist(sampleName, "sign.plist", outputPath);
    }


    /**
     * Downloads and parses on a new thread. The plist root must be an array of dictionaries, each
     * of which becomes a QPEntity with its values turned into strings; parse errors are only
     * printed. When there are entries, handler message 6000 draws them on the main thread 100 ms
     * later.
     */
    private void downloadSignPlist(String plistUrl, String name, String outPath) {
        new Thread() {
            @Override
            public void run() {
                if (FileUtils.downloadFile(plistUrl, name, outPath)) {
                    File plistFile = new File(outPath + "/" + name);

                    try {
                        NSArray rootDict = (NSArray) PropertyListParser
                                .parse(new FileInputStream(plistFile));
                        Logger.info("PropertyListParser", rootDict.toXMLPropertyList());

                        NSObject[] array = rootDict.getArray();

                        for (NSObject dict : array
                                ) {
                            HashMap<String, Object> map = (HashMap<String, Object>) dict
                                    .toJavaObject();
                            QPEntity qpEntity = new QPEntity();
                            qpEntity.setDeviceWidth("" + map.get("deviceWidth"));
                            qpEntity.setLineColor("" + map.get("lineColor"));
                            // Entries without a lineWidth default to "2".
                            if (map.get("lineWidth") != null) {
                                qpEntity.setLineWidth("" + map.get("lineWidth"));
                            } else {
                                qpEntity.setLineWidth("2");
                            }

                            qpEntity.setType("" + map.get("type"));
                            qpEntity.setImageName("" + map.get("imageName"));

                            qpEntity.setRect("" + map.get("rect"));
                            qpEntity.setMarkType("" + map.get("markType"));
                            qpEntity.setText("" + map.get("text"));
                            qpEntity.setTextSize("" + map.get("textSize"));
                            qpEntity.setTextColor("" + map.get("textColor"));
                            qpEntity.setMediaPath("" + map.get("mediaUrl"));


                            // fingers is an array of arrays of dictionaries. All inner
                            // dictionaries are flattened into one finger list holding their finger
                            // and rect text.
                            Object[] fingers = (Object[]) map.get("fingers");

                            List<QPEntity.Finger> fingerList = null;
                            if (fingers != null) {

                                for (Object tempFingers : fingers) {

                                    if (tempFingers == null) {
                                        continue;
                                    }
                                    fingers = (Object[]) tempFingers;
                                    if (fingers == null) {
                                        continue;
                                    }
                                    for (Object tempFinger : fingers) {

                                        HashMap<String, Object> fingerObj = (HashMap<String, Object>) tempFinger;

                                        if (fingerObj != null) {
                                            if (fingerList == null) {
                                                fingerList = new ArrayList<>();
                                            }

                                            QPEntity.Finger finger = new QPEntity.Finger();
                                            finger.finger = fingerObj.get("finger") + "";
                                            finger.rect = fingerObj.get("rect") + "";
                                            fingerList.add(finger);
                                        }
                                    }
                                }

                                if (fingerList != null) {
                                    qpEntity.setmFingersList(fingerList);
                                }
                            }

                            if (qpEntities == null) {
                                qpEntities = new ArrayList<>();
                            }
                            qpEntities.add(qpEntity);
                        }

                        if (qpEntities != null && qpEntities.size() > 0) {
                            Message msg = Message.obtain();
                            msg.what = 6000;
                            handler.sendMessageDelayed(msg, 100);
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
                    } catch (PropertyListFormatException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Adds one view per annotation according to its type: types 0, 2, 3, 5 and 6 go to their add
     * methods in this pass, and any other type is ignored.
     */
    private void drawAllMarks() {


        for (QPEntity entity : qpEntities
                ) {
            int type = Integer.valueOf(entity.getType());

            switch (type) {
                case 0:
                    addLineMark(entity);
                    break;
                case 3:
                    addImageMark(entity);
                    break;
                case 5:
                    addMarkShape(entity);
                    break;
                case 2:
                    addTextMark(entity);
                    break;
                case 9:
                case 8:
                    break;
                case 6:
                    addFingerMarks(entity);
                    break;
            }
        }

        // Video and audio marks are added in a second pass, above the other marks
        for (QPEntity entity : qpEntities
                ) {
            int type = Integer.valueOf(entity.getType());

            switch (type) {
                case 9:
                    addVideoMark(entity);
                    break;
                case 8:
                    addAudioMark(entity);
                    break;
            }
        }
    }

    /**
     * Adds one text view per finger entry with a parseable rect. The rect is moved 12dp left and
     * 6dp up on tablets, or 7dp left on phones; each view is as large as rl at this moment and
     * draws at the rect.
     */
    private void addFingerMarks(QPEntity entity) {
        List<QPEntity.Finger> fingers = entity.getmFingersList();

        if (fingers == null) {
            return;
        }

        for (QPEntity.Finger finger : fingers
                ) {

            if (finger.rect == null || finger.finger == null) {
                continue;
            }

            RectF rectF = MusicSymbols.parseRectForFlag(TanZouCBActivity.this, finger.rect, entity
                    .getDeviceWidth());
            if (rectF == null) {
                continue;
            }

            if (DensityUtils.isTablet(TanZouCBActivity.this)) {
                int offetLeft = DensityUtils.dp2px(6 * 2);
                int offsetTop = DensityUtils.dp2px(3 * 2);
                rectF.left -= offetLeft;
                rectF.top -= offsetTop;
            } else {
                int offetLeft = DensityUtils.dp2px(7f);
                rectF.left -= offetLeft;
            }


            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ff000000", 13, entity.getType());
            drawView.setDrawText(finger.finger);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        }
    }

    /**
     * The icon bitmap is decoded only for its size. The view's background is the audio animation,
     * which runs while the clip plays.
     */
    private void addAudioMark(final QPEntity entity) {
        RectF rectF = MusicSymbols.parseRectWithOffset(TanZouCBActivity.this, entity
                .getRect(), entity.getDeviceWidth(), 1);


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_qp_audio);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.audio_qp_animator);

        final AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(bitmap
                .getWidth(), bitmap.getHeight());
        imageViewParams.leftMargin = (int) (rectF.left + 0.5 + DensityUtils.dp2px(15));
        imageViewParams.topMargin = (int) (rectF.top + 0.5 + DensityUtils.dp2px(10));
        imageView.setLayoutParams(imageViewParams);
        rl.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(entity.mediaPath, drawable);
            }
        });


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(imageView);
    }

    /**
     * One MediaPlayer serves all audio marks: it is created with its listeners on first use and
     * reset before each later clip. prepare() runs synchronously, then the prepared listener
     * starts playback and the animation, and completion stops the animation. An empty path does
     * nothing, and IO errors are only printed.
     */
    private void playAudio(String path, final AnimationDrawable drawable) {

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //监听播放是否完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (drawable != null) {
                        drawable.stop();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();

                    if (drawable != null) {
                        drawable.start();
                    }
                }
            });
        } else {
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(context, Uri.parse(path));
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Draws the video frame with an icon offset 5dp right and 10dp down from the rect. A tap opens
     * PlayZhiFaVideoActivity with the mark's media path.
     */
    private void addVideoMark(final QPEntity entity) {
        RectF rectF = MusicSymbols.parseRectWithOffset(TanZouCBActivity.this, entity
                .getRect(), entity.getDeviceWidth(), 1);

        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getLineColor(), DensityUtils.dp2px(2), entity.getType());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_qp_video);
        drawView.setBitmap(bitmap);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(bitmap
                .getWidth(), bitmap.getHeight());
        imageViewParams.leftMargin = (int) (rectF.left + 0.5 + DensityUtils.dp2px(5));
        imageViewParams.topMargin = (int) (rectF.top + 0.5 + DensityUtils.dp2px(10));
        rl.addView(drawView, imageViewParams);

        drawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(entity.mediaPath);
            }
        });


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);

    }

    private void playVideo(String path) {
        Intent intent = new Intent(TanZouCBActivity.this,
                PlayZhiFaVideoActivity.class);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    /**
     * Draws the mark's text in its own colour and size at the parsed rect, in a view as large as
     * rl.
     */
    private void addTextMark(QPEntity entity) {
        RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                .getDeviceWidth());

        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getTextColor(), Float.valueOf(entity.getTextSize()), entity.getType());
        drawView.setDrawText(entity.getText());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(rl
                .getWidth(), rl.getHeight());
        rl.addView(drawView, layoutParams);


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);
    }

    /**
     * markType 9, 23 and 22 draw fixed-colour outlines whose shape is chosen by the type string
     * passed. Any other markType draws with the entry's colour and width, plus an icon from
     * getRedFlagIcon.
     */
    private void addMarkShape(QPEntity entity) {
        int redFlagType = Integer.valueOf(entity.getMarkType());
        if (redFlagType == 9) {
            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());

            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ffff0000", DensityUtils.dp2px(2), "1");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        } else if (redFlagType == 23) {

            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());

            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ffff0000", DensityUtils.dp2px(2), "23");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        } else if (redFlagType == 22) {

            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());

            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ffff0000", DensityUtils.dp2px(2), "22");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        } else {
            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());


            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, entity
                    .getLineColor(), DensityUtils.dp2px(Float.valueOf(entity.getLineWidth())), entity.getType());

            int redFlagRes = MusicSymbols.getRedFlagIcon(Integer.valueOf(entity.getMarkType()));
            drawView.setBitmap(BitmapFactory.decodeResource(getResources(), redFlagRes));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        }
    }

    /**
     * Draws the emoticon chosen by imageName inside the rect.
     */
    private void addImageMark(QPEntity entity) {
        RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                .getDeviceWidth());
        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getLineColor(), DensityUtils.dp2px(1), entity.getType());

        int faceRes = MusicSymbols.getEmoticonIcon(entity.getImageName());
        drawView.setBitmap(BitmapFactory.decodeResource(getResources(), faceRes));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl
                .getWidth(), rl.getHeight());
        rl.addView(drawView, layoutParams);


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);
    }

    /**
     * Draws the entry with its line colour and a width converted from dp.
     */
    private void addLineMark(QPEntity entity) {
        RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                .getDeviceWidth());


        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getLineColor(), DensityUtils.dp2px(Float.valueOf(entity.getLineWidth())), entity.getType());


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl
                .getWidth(), rl.getHeight());
        rl.addView(drawView, layoutParams);


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);
    }

    // Ratio of the overlap of [a, b] and [c, d]; 0 when they do not overlap as expected
    private double computeSegmentRatio(double a, double b, double c, double d) {
        // For span [a, b] against [c, d]: ending before c gives 0. Starting at or before c and
        // ending inside gives (b − c) / (d − c); covering all of [c, d] gives (d − c) / (b − a);
        // lying inside gives (b − a) / (d − c); starting inside and ending after d gives (d − a) /
        // (d − c). For example, 1.2 to 1.8 against 1.0 to 2.0 gives 0.6.
        double m_max_ratio = 0;

        double curve_len = b - a;
        double m_total_len = d - c;
        // An endpoint on c or d counts as inside, so a==c with b==d gives 1.
        if (!(b < c)) {
            if (a <= c && b > c && b <= d) {
                curve_len = b - c;
            } else {
                if (a <= c && b > d) {
                    return m_total_len / curve_len;
                }
                if (!(a > c) || !(b <= d)) {
                    if (!(a > c) || !(a < d) || !(b > d)) {
                        return m_max_ratio;
                    }
                    curve_len = d - a;
                }
            }
            m_max_ratio = curve_len / m_total_len;
        }
        return m_max_ratio;
    }

    // Touch is always allowed
    private static boolean isTouchAllowed(View v, MotionEvent event) {
        return true;
    }

    int markTotal;
    int recordCount;

    public void onPageChanged(int item) {

    }

    @OnClick(R.id.tv_fenduan)
    public void fenduan(View view) {


    }

    @OnClick(R.id.tv_moshi)
    public void showModelPW(View view) {

    }

    @Override
    public void onResult(boolean success, String info, StudentVideoListEntity videoList) {


    }

    /**
     * Uses US symbols so that formatted numbers always use '.' and parse back with Double.valueOf
     * or Float.valueOf whatever the device locale.
     */
    private static DecimalFormat newDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
