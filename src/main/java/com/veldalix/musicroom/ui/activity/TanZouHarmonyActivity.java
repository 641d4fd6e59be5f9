/*
 * Shows a paged score image and runs timed keyboard practice against it. A presenter loads score
 * info, and renderScore scales its source-pixel coordinates to the screen with zoomRatio. A line
 * view and the qiu view are then animated from measure to measure, while uiHandler drives the
 * countdown beats, a 100 ms scoring tick and the result stars. Key events reach receiveMidiMsg
 * through EventBus: in playMode 1 and 2 they are timestamped against playStartTime, paired in
 * playedMsgs and compared with compareMsgList, whose statuses drive the score marks and
 * submitPlayResult, while in playMode 3 the line waits for each chord group built by
 * rebuildCompareGroups. Segment mode limits all of this to measures chosen with start and end
 * flags, and connection, update and timbre flags decide whether startPlayback runs at once or
 * waits for a later event.
 */
package com.veldalix.musicroom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.HarmonyScoreInfoListener;
import com.veldalix.musicroom.model.BeatNoteEntity;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.HarmonyScoreInfoEntity;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.YLCGYanZouResultMsg;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.HarmonyPresenter;
import com.veldalix.musicroom.ui.adapter.AccompanyAdapter;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.ui.helian.HLActivity;
import com.veldalix.musicroom.ui.helian.message.EmptyMessage;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.BounceInterpolator;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TanZouHarmonyActivity extends BaseMvpActivity implements HarmonyScoreInfoListener {
    /**
     * Message codes for uiHandler. MSG_BEAT advances the countdown highlight, MSG_SHOW_DJS reveals
     * the rvDJS row and MSG_COUNTDOWN ticks the update-check dialog once a second. Other codes
     * appear as literals: 100 for the scoring tick, 200 for a loop restart, 300 to remove a view,
     * 3000 for a save-failure toast, 10000 to start the animations and 20000 for one result star.
     */
    private static final int MSG_BEAT = 1;
    private static final int MSG_SHOW_DJS = 2;
    private static final int MSG_COUNTDOWN = 3;
    private static final int MSG_STOP = 4;

    /**
     * In playMode 3, totalHits counts every non-zero key event while groups remain, and hitIndex
     * is the position in compareGroups of the group waiting to be played. submitPlayResult uses
     * totalHits as the total.
     */
    int totalHits;
    int hitIndex;
    String courseName;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    /**
     * Reference note_on messages for playMode 3. They are split into groups that share one start
     * time within a measure, built by rebuildCompareGroups and consumed in order through hitIndex.
     */
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareGroups;
    TextView normalSpeedView;
    TextView midSpeedView;
    TextView slowSpeedView;
    /**
     * Values 1, 3 and 4 switch behaviour. 3 locks the speed and keyboard toggles and shows the
     * target-point dialog. 1 takes the keyboard code from pendingScoreKey and sends courseSystemId
     * as course_id. 4 uploads style and timbre ids in place of mode, tempo and segment fields.
     * Both 1 and 4 skip the upload call.
     */
    int scoreMode;
    int level;
    int stage;
    int targetPoint;
    String title;
    int styleId;
    int timbreId;
    int unitId;
    int unitCount;
    int sectionType;
    private int courseSystemId;
    private int scoreId;
    private String scoreName;
    private TanZouYuePuAdapter pageAdapter;
    /**
     * Source-image pixels per screen pixel: pic_width divided by the screen width. Every score
     * coordinate is divided by it; for example, with pic_width 2160 on a 1080-pixel screen, a
     * measure at x 400 lands at screen x 200.
     */
    private double zoomRatio;
    /**
     * Three sets that start together, each playing its own list in sequence. mainAnimSet moves the
     * line sideways, noteAnimSet moves the qiu view sideways and ballAnimSet bounces the qiu view.
     * The lists have equal length and equal durations per index, which keeps the views together.
     */
    private AnimatorSet mainAnimSet;
    private AnimatorSet noteAnimSet;
    private AnimatorSet ballAnimSet;
    /**
     * Per-step animators behind the three sets. They are kept as lists so the timing correction in
     * the line listener can shorten the next step of all three by the same amount.
     */
    private List<Animator> ballXAnimators;
    private List<Animator> ballYAnimators;
    private List<Animator> lineAnimators;
    /**
     * Flattened and filtered line positions for the current run; each consecutive pair becomes one
     * animation step. receiveMidiMsg reads entry animatedNoteCount - 1 to tag a key event with the
     * y and measure number of the step in progress.
     */
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlineList;
    /**
     * Length of the line view in screen pixels. positionLine computes it and moveLineAndBall
     * applies it.
     */
    private int lineLength;
    /**
     * Height of one score page on screen, pic_height / zoomRatio. Adding page * pageHeightPx turns
     * a y within a page into a y within the scrolling content.
     */
    private double pageHeightPx;
    private List<BeatNoteEntity> beatNoteList;
    private List<BeatNoteEntity> beatNoteListB;
    /**
     * Count of kept reference note_off messages from computeCompareGroups, one per note. It is the
     * total_num in playMode 1 and 2.
     */
    private int totalNoteOn;
    /**
     * Tempo read from the score. The speed choices derive currentTempo from it, and the animation
     * and compare builders compare measure tempos against it.
     */
    private int originalTempo;
    /**
     * Three characters, one each for the upper, lower and pedal parts; '0' locks that part off in
     * updateKeyboardIcons. It must be at least three characters long, because all three positions
     * are read.
     */
    private String keyboardCode;
    int sectionId;
    /**
     * When scoreMode is 1 and this is non-empty, renderScore uses it in place of the score's
     * keyboard code, and pendingFlag picks playMode 2 for 0 and 3 for anything else.
     */
    String pendingScoreKey;
    int pendingFlag;
    /**
     * Acquired in onResume and released in onPause, so each acquire is paired with one release and
     * the lock is held only while the screen is in the foreground.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Accompaniment choices for the A and B sections from the last loaded HarmonyScoreInfoEntity;
     * selectedA and selectedB are positions in these lists.
     */
    List<HarmonyScoreInfoEntity.BAccompanyListBean> aAccompanyList;
    List<HarmonyScoreInfoEntity.BAccompanyListBean> bAccompanyList;
    /**
     * Star views of the result dialog. showStars copies them into starViews before the delayed
     * star messages read that array.
     */
    ImageView imgStar1;
    ImageView imgStar2;
    ImageView imgStar3;
    ImageView imgStar4;
    ImageView imgStar5;
    /**
     * Label images placed above the measures where the A and B sections start. showAccompanyImages
     * creates them on its first call and afterwards only reloads their pictures.
     */
    ImageView imgSegmentA;
    ImageView imgSegmentB;
    Dialog connectDialog;
    /**
     * Window x of the line view at the moment a key event arrives. It is stored on the played
     * message, so the mark for a correct press is drawn where the line was.
     */
    double pressX;
    List<ScoreYanZouEntity.ScorePicListBean> picList;
    List<String> clefList;
    /**
     * Size of the group being recognised, 1 for a single note. advanceAfterHit uses it for the
     * extra results it records on the first hit.
     */
    int currentRecognizeCount;
    /**
     * True when keyboardCode turns that part off; jianpan then ignores taps on the matching
     * toggle.
     */
    private boolean shangLocked;
    private boolean xiaLocked;
    private boolean jiaoLocked;
    private int classId;
    private Dialog updateDialog;
    private TextView countdownText;
    private Dialog unconnectedDialog;
    private Dialog midiLoadingDialog;
    /**
     * Number of line animation steps started in the current run, counting from 1 after the first
     * start. It also selects the step whose y and number a key event is tagged with. It stays 0
     * until the first step begins, so earlier key events are ignored in playMode 1 and 2.
     */
    private int animatedNoteCount;
    /**
     * Created lazily. It deep-copies messages through a JSON round trip, so edits to the copies
     * leave the score data untouched.
     */
    private Gson gson;
    /**
     * Lead-in in seconds before the segment's first note: beat_time times the number of countdown
     * labels. It is 0 outside segment mode.
     */
    private double segmentStartTime;
    /**
     * Wall-clock ms at which the first line step started. Elapsed time for key timestamps and for
     * scoring is measured from it.
     */
    private long playStartTime;
    /**
     * One countdown beat in ms at the current speed; for example, beat_time 0.5 s and speedRatio
     * 1.43 give 715 ms.
     */
    private double beatIntervalMs;
    private double beatOffset;
    /**
     * pageList index of the measure box last picked by placeLineAtSegment. setStartFlag and
     * setEndFlag copy it into segStartPage or segEndPage.
     */
    private int segmentBeginIndex;
    /**
     * Seconds from the score start to the point where the segment's countdown begins;
     * computeSegmentOffset computes it.
     */
    private double segmentLeadTime;
    private DJSAdapter djsAdapter;
    /**
     * Countdown labels from MusicStringUtils.beatPattern. Their count is the number of lead-in
     * beats used in every timing formula. The list is built once and then reused.
     */
    private List<String> djsBeatList;
    private Dialog confirmDialog;
    /**
     * Tempo sent to MIDIHelper and uploaded with results. It equals originalTempo divided by
     * speedRatio, rounded.
     */
    private int currentTempo;
    private Dialog accompanyDialog;
    private AccompanyAdapter accompanyAdapterA;
    private AccompanyAdapter accompanyAdapterB;
    /**
     * Elapsed ms counted by message 100 in steps of tickIntervalMs. Reaching totalTimeMs ends the
     * run.
     */
    private int playedTimeMs;
    private int totalTimeMs;
    private int beatNum;
    private int beatType;
    /**
     * Highlight views drawn over the selected measures. They are removed and rebuilt on every
     * selection change.
     */
    private List<View> markViews;
    private boolean needRefreshScore;
    private int courseType;
    private int practiceType;
    private PopupWindow speedPopup;
    private PopupWindow modePopup;
    private boolean isDownload;
    private ScoreYanZouEntity harmonyInfo;
    /**
     * Mark views added to rl for judged notes, removed before each run and on reload. Each mark
     * carries its position key as a tag, so drawResultMark can replace an earlier mark at the same
     * spot.
     */
    private List<ImageView> hitViews;
    /**
     * Wall-clock start of the step in progress. It is used to measure how far the step's real run
     * time exceeded its set duration.
     */
    private long animStartMs;
    /**
     * Start time of the last miss mark drawn on channels 1 and 2. A miss within 0.05 s of it is
     * not drawn, so a missed chord shows one mark per channel.
     */
    private double lastChannel1Start;
    private double lastChannel2Start;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    /**
     * Screen x and y of the line at its starting position, and the scroll y that puts it
     * scrollOffsetPx below the top. Animation translations are measured from lineLeftX.
     */
    int lineLeftX;
    int lineTopY;
    int scrollTargetY;
    @BindView(R.id.img_a)
    ImageView imgA;
    @BindView(R.id.img_b)
    ImageView imgB;
    @BindView(R.id.img_end_flag)
    ImageView imgEndFlag;
    @BindView(R.id.img_start_flag)
    ImageView imgStartFlag;
    @BindView(R.id.img_xunhuan)
    ImageView imgXunHuan;
    /**
     * Measures in play order. They are indexed by the measure numbers in cm_index and line up with
     * the positions of compare_midi and sample_midi.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfoList;
    /**
     * Measures from segmentStartIndex to segmentEndIndex inclusive, rebuilt by
     * computeSegmentSteps.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> currentSegmentList;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_a)
    LinearLayout llA;
    @BindView(R.id.ll_b)
    LinearLayout llB;
    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;
    /**
     * Measure boxes of all pages in one list, with y already offset by whole pages in renderScore.
     * The tap hit test, the flags and the highlights all read it.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageList;
    /**
     * Reference note_on and note_off messages for the run. They are deep copies with start times
     * scaled to the current speed, and cpi links each note_on to its note_off. status records the
     * match result.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgList;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.recyclerView)
    RecyclerView rv;
    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    /**
     * sample_midi entry of the measure just before the segment. The start of its last message
     * anchors segment time in receiveMidiMsg and checkCompareNotes.
     */
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    @BindView(R.id.tv_a)
    TextView tvA;
    @BindView(R.id.tv_b)
    TextView tvB;
    @BindView(R.id.tv_chongxuan)
    TextView tvChongXuan;
    @BindView(R.id.tv_connect_status)
    TextView tvCollect;
    @BindView(R.id.tv_fenduan)
    TextView tvFD;
    @BindView(R.id.tv_jiaojian)
    TextView tvJiaoJian;
    @BindView(R.id.tv_moshi)
    TextView tvModel;
    @BindView(R.id.tv_shangjian)
    TextView tvShangJian;
    @BindView(R.id.tv_start_shifan)
    TextView tvShiTing;
    @BindView(R.id.tv_style_bottom)
    TextView tvStyleB;
    @BindView(R.id.tv_tiaosu)
    TextView tvTiaoSu;
    @BindView(R.id.tv_xiajian)
    TextView tvXiaJian;
    @BindView(R.id.tv_yueqi_bottom)
    TextView tvYQB;
    @BindView(R.id.img_start_yanzou)
    ImageView tvYanZou;
    @BindView(R.id.tv_zhuandiao)
    TextView tvZhuanDiao;
    /**
     * Created lazily, with the pattern 0.00 in most paths and 0.00000 when computeCompareGroups
     * creates it first. Whichever pattern is chosen first stays for all later calls.
     */
    DecimalFormat decimalFormat;
    /**
     * Number of reference notes given a non-zero status in the second pass of checkCompareNotes.
     */
    int errorCount;
    @BindView(R.id.view_square)
    View viewSquare;
    double lastPoint;
    int lineEndY;
    int ballY;
    /**
     * Line width and qiu size in dp, used for the views recreated by resetLineAndBall and
     * showFirstGroup.
     */
    private int lineWidthDp = 5;
    private int ballSizeDp = 20;
    /**
     * Gap kept between the top of the scroll view and the line whenever the view scrolls to follow
     * it.
     */
    private int scrollOffsetPx = DensityUtils.dp2px(180.0F);
    /**
     * Set by sendSegmentInfo and consumed by startPlaybackAnims, which then calls
     * MIDIHelper.startFromOffset once.
     */
    private boolean sentSegmentInfo = false;
    /**
     * Key events captured during a run and paired through cpi in recordPlayedMsg. Pairs that have
     * been judged are trimmed when the next event arrives.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> playedMsgs = new ArrayList<>();
    /**
     * Every judged note of the run. buildResultParams counts their statuses. The list is cleared
     * before each run and after submitting.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> resultMsgs = new ArrayList<>();
    public final String NOTE_ON = "note_on";
    public final String NOTE_OFF = "note_off";
    public final String logTagAlt = "TanZouHarmonyActivity";
    /**
     * Pitch-class names indexed by MIDI note number modulo 12.
     */
    String[] noteNames = new String[]{"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};
    /**
     * Screen bounds of the measure box last selected. They place the selection square, the action
     * bar and the flags.
     */
    private double segLeftX = 0.0;
    private double segRightX = 0.0;
    private double segTopY = 0.0;
    private double segBottomY = 0.0;
    private double segHeight = 0.0;
    private double segWidth = 0.0;
    /**
     * pageList indexes of the first and last selected boxes, -1 when unset. The highlight loop
     * covers both ends inclusively.
     */
    private int segStartPage = -1;
    private int segEndPage = -1;
    /**
     * play_score_info indexes of the first and last measure of the segment, taken from cm_index,
     * and -1 outside segment mode. Several lookups read segmentStartIndex - 1, which needs
     * segmentStartIndex to be at least 1.
     */
    private int segmentStartIndex = -1;
    private int segmentEndIndex = -1;
    /**
     * Position of the highlighted countdown beat, -1 when none is highlighted.
     */
    private int djsIndex = -1;
    /**
     * Factor applied to durations: 1.0 at normal speed, otherwise midSpeedRatio or slowSpeedRatio.
     * A larger value means slower play.
     */
    private double speedRatio = 1.0;
    /**
     * "1" when the upper, lower or pedal part is on and "0" when it is off. They are joined into
     * the keyboard code and checked against MIDI channels 0, 1 and 2.
     */
    private String upperKeyOn = "1";
    private String lowerKeyOn = "1";
    private String pedalKeyOn = "1";
    /**
     * segmentMode limits playback and scoring to the selected measures. With loopEnabled, a
     * finished run restarts after one second instead of ending.
     */
    private boolean segmentMode = false;
    private boolean loopEnabled = false;
    /**
     * Whether rlBottom is shown. Passing this value to toggleBottomBar flips the bar.
     */
    private boolean bottomBarVisible = true;
    /**
     * isPlaying covers a practice run and isDemoPlaying a demonstration; most controls and the
     * touch handler check both.
     */
    private boolean isPlaying = false;
    private boolean isDemoPlaying = false;
    /**
     * Set when the main animation set ends, meaning the line and qiu views still carry
     * translations. replayCurrent and showFirstGroup reset the views and clear the flag.
     */
    private boolean lineMoved = false;
    /**
     * Set when mainAnimSet is cancelled; onPlayFinished then neither loops nor submits.
     */
    private boolean animCancelled = false;
    private boolean recordFlag = false;
    private boolean saveFlag = false;
    /**
     * Connection state: qinUpdated after event 2, qinConnected from JYKTApplication.initialized
     * and events, and timbreLoaded after event 5. Event 4 clears all three, though
     * updateConnectState then reads qinConnected again from JYKTApplication.initialized.
     */
    private boolean qinUpdated = false;
    private boolean qinConnected = false;
    private boolean timbreLoaded = false;
    /**
     * Set when a start had to wait for the timbre download; event 5 then starts playback.
     */
    private boolean startAfterTimbreLoad = false;
    /**
     * Set by a manual stop in playMode 4, so the next submitPlayResult scores 0.
     */
    private boolean stoppedManually = false;
    /**
     * Modes 1 and 2 run timed, animation-driven scoring; only 2 draws marks, and initData starts
     * in 2. Mode 3 recognises note groups step by step. Mode 4 starts no animations and submits a
     * total of 0.
     */
    private int playMode = 1;
    /**
     * Seconds left in the update-check dialog; reset to 10 when the count runs out.
     */
    private int countdownSeconds = 10;
    /**
     * updateCheckSkipped is set by event 3 and stops event 2 from starting the timbre download.
     * awaitingUpdateCheck makes event 2 count only after updateConnectState has opened a check.
     */
    private boolean updateCheckSkipped = false;
    private boolean awaitingUpdateCheck = false;
    /**
     * Largest spread in ms between the first and last keys of a chord for it to count as played
     * together in playMode 3.
     */
    long touchWindowMs = 200L;
    /**
     * Values compared with playerState before calling onStateChange or clearing needRefreshScore.
     */
    private int stateNormal = 1;
    private int stateLinked = 2;
    private int playerState = 0;
    /**
     * Cleared when a timed run starts and set again in startPlaybackAnims, so taps on the start
     * button are ignored while the animations are being built.
     */
    private boolean playButtonEnabled = true;
    /**
     * Period of the scoring tick, message 100.
     */
    private int tickIntervalMs = 100;
    /**
     * Tolerances given as fractions of the reference note's length, replaced by correct_parameters
     * when present. onPercent applies around the start, offLeftPercent before the end and
     * offRightPercent after it; judgeNoteStatus shows the cut-offs.
     */
    double onPercent = 0.3;
    double offLeftPercent = 0.4;
    double offRightPercent = 0.1;
    /**
     * Smallest overlap rate at which a played note counts as matching a reference note. Below it,
     * findBestMatch returns 1 and findBestMatchByRate returns 4.
     */
    double checkDupRate = 0.01;
    /**
     * Popup offsets, computed when speedPopup is first built and reused on every later show.
     */
    int popupXOffset = 0;
    int popupYOffset = 0;
    /**
     * Duration factors for the middle and slow speed choices. originalTempo divided by them and
     * rounded gives currentTempo; for example, 100 becomes 85 and 70.
     */
    private double midSpeedRatio = 1.1764705882352942;
    private double slowSpeedRatio = 1.4285714285714286;
    int flagO = 0;
    int flagP = 0;
    /**
     * Accompaniment ids sent to loadHarmonyScoreInfo. They are 0 on first load and after
     * onNewIntent, and afterwards come from the chosen list entries.
     */
    int aAccompanyId = 0;
    int bAccompanyId = 0;
    /**
     * When false, the next startYinSeDownload call only sets it back to true and returns. The
     * accompaniment confirm clears it before reloading.
     */
    private boolean skipFirstUpdate = true;
    /**
     * Image for each of the five star positions, applied by playStarAnim.
     */
    private int[] starResIds = new int[]{
            R.mipmap.star3_fill,
            R.mipmap.star2_fill,
            R.mipmap.star1_fill,
            R.mipmap.star2_fill,
            R.mipmap.star3_fill
    };
    private ImageView[] starViews = new ImageView[5];
    /**
     * Main-thread handler for delayed UI steps; onDestroy removes every pending message. Some
     * cases reschedule themselves and so form loops: MSG_BEAT once per countdown beat,
     * MSG_COUNTDOWN once per second and 100 once per scoring tick.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BEAT:
                    // No adapter means no countdown row has been built yet.
                    if (djsAdapter == null) {
                        return;
                    }
                    // Each beat highlights the next label. After the last label the row hides and
                    // the index resets, which ends the chain; with 4 labels, the messages
                    // highlight 0 to 3 and the fifth stops the chain.
                    djsIndex++;
                    if (djsIndex == djsBeatList.size()) {
                        rvDJS.setVisibility(View.GONE);
                        djsIndex = -1;
                        djsAdapter.setSelectedPosition(djsIndex);
                    } else {
                        djsAdapter.setSelectedPosition(djsIndex);
                        Message m = Message.obtain();
                        m.what = MSG_BEAT;
                        // Schedules the next beat after beatIntervalMs, rounded to whole ms.
                        uiHandler.sendMessageDelayed(m, (long) (beatIntervalMs + 0.5));
                    }
                    break;
                case MSG_SHOW_DJS:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                case MSG_COUNTDOWN:
                    // Counts down from the value passed to showCheckUpdateDialog. Once the count
                    // passes zero, the dialog closes, and a toast asks for an update if none has
                    // been recorded.
                    countdownSeconds--;
                    if (countdownSeconds < 0) {
                        countdownSeconds = 10;
                        updateDialog.dismiss();
                        if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                            new ToastHelper(TanZouHarmonyActivity.this, R.layout.layout_toast_normal, "双排键未升级，请升级")
                                    .show();
                        }
                        return;
                    }
                    countdownText.setText(countdownSeconds + "S");
                    Message countdown = Message.obtain();
                    countdown.what = MSG_COUNTDOWN;
                    uiHandler.sendMessageDelayed(countdown, 1000L);
                    break;
                case 100:
                    // Each tick advances the run clock by tickIntervalMs and, outside demo
                    // playback, checks for reference notes that have come due.
                    playedTimeMs += tickIntervalMs;
                    if (decimalFormat == null) {
                        decimalFormat = newDecimalFormat("0.00");
                    }
                    if (!isDemoPlaying && (playMode == 2 || playMode == 1)) {
                        checkCompareNotes(playedMsgs, compareMsgList,
                                Double.valueOf(decimalFormat.format(playedTimeMs / 1000.0)));
                    }
                    // The chain ends here because no further tick is scheduled.
                    if (playedTimeMs >= totalTimeMs) {
                        onPlayFinished();
                    } else {
                        Message m = Message.obtain();
                        m.what = 100;
                        uiHandler.sendMessageDelayed(m, tickIntervalMs);
                    }
                    break;
                case 200:
                    // Loop restart scheduled by onPlayFinished: segment info is sent again before
                    // the animations are rebuilt and started.
                    sendSegmentInfo();
                    replayCurrent(true);
                    break;
                case 300:
                    // Delayed removal of the view passed in obj.
                    ImageView imgErrorCode = (ImageView) msg.obj;
                    rl.removeView(imgErrorCode);
                    break;
                case 2000:
                    String text = (String) msg.obj;
                    break;
                case 3000:
                    showToast("数据保存失败");
                    break;
                case 10000:
                    // Posted by buildPlaybackAnimations after playDelayMs.
                    startPlaybackAnims();
                    break;
                case 20000:
                    // arg1 is the star position, counted from 0.
                    int index = msg.arg1;
                    playStarAnim(index);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * correctionAccumMs adds up step overruns while the correction state is still being detected.
     * animCorrectionState is -1 until decided, 0 when later steps are shortened to absorb overruns
     * and 1 when they are not. The decided value is stored under cache_key_animator_time1.
     */
    private long correctionAccumMs = 0L;
    private int animCorrectionState = -1;
    /**
     * Delay before message 10000 starts the animations; startPlayback resets it to 0.
     */
    private long playDelayMs = 0L;
    /**
     * Committed accompaniment positions, followed by the dialog's pending ones; the pending values
     * become committed only on confirm.
     */
    private int selectedA = 0;
    private int selectedB = 0;
    private int tempSelectedA = 0;
    private int tempSelectedB = 0;
    /**
     * Which list the accompaniment dialog opens on.
     */
    private boolean accompanyTabA = true;

    /**
     * Calls elsewhere cast presenter to HarmonyPresenter, so newPresenter must return one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected HarmonyPresenter newPresenter() {
        return new HarmonyPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yanzou_harmony);
        ButterKnife.bind(this);
    }

    /**
     * Reads the score id and download flag from the intent, starts in playMode 2 with practiceType
     * 0 and requests score info; the presenter answers through onResult, which renders the score.
     * The stored animation-correction state is loaded, so detection runs only until a result has
     * been saved.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initConnectState();
        isDownload = getIntent().getBooleanExtra("isDownLoad", false);
        scoreId = getIntent().getIntExtra("score_id", -1);
        practiceType = 0;
        playMode = 2;
        scoreName = getIntent().getStringExtra("name");
        showLoading();
        ((HarmonyPresenter) presenter).loadHarmonyScoreInfo(aAccompanyId, bAccompanyId, scoreId);
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(26, "WakeLock");
        animCorrectionState = PrefsHelper.getInt("cache_key_animator_time1", -1);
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

    /**
     * Expects exactly three characters, one per part; any other length leaves all three flags
     * unchanged.
     */
    private void parseNoteSpelling(String noteSpelling) {
        if (noteSpelling.length() == 3) {
            upperKeyOn = noteSpelling.substring(0, 1);
            lowerKeyOn = noteSpelling.substring(1, 2);
            pedalKeyOn = noteSpelling.substring(2, 3);
        }
    }

    @Override
    protected void initListener() {
        // On ACTION_UP in segment mode while idle, the measure under the finger is selected and
        // the square and action bar are shown; any other tap toggles the bottom bar. Returning
        // true consumes every event, so the RecyclerView's own onTouchEvent is not called.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (segmentMode && !isPlaying && !isDemoPlaying) {
                        placeLineAtSegment(event.getX(), event.getY(), null);
                        viewSquare.setVisibility(View.VISIBLE);
                        llFD.setVisibility(View.VISIBLE);
                    } else {
                        toggleBottomBar(bottomBarVisible);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Both back controls close the screen; the no-argument finish() call goes to the framework
     * method, not to this overload.
     */
    @OnClick({R.id.img_back, R.id.tv_back})
    public void finish(View view) {
        finish();
    }

    /**
     * Presenter callback for loadHarmonyScoreInfo, which runs on first load, after an
     * accompaniment change and from onNewIntent. It clears old marks, shows each accompaniment row
     * only for a non-empty list and stores the chosen entry's id, then renderScore rebuilds
     * everything from score_info.
     */
    @Override
    public void onResult(boolean success, String msg, HarmonyScoreInfoEntity harmonyScoreInfo) {
        hideLoading();
        if (success) {
            if (harmonyScoreInfo == null) {
                showToast("数据异常，请稍后再试");
                return;
            }
            if (hitViews != null && hitViews.size() > 0) {
                for (View view : hitViews) {
                    rl.removeView(view);
                }
                hitViews.clear();
            }

            harmonyInfo = harmonyScoreInfo;
            aAccompanyList = harmonyScoreInfo.getA_accompany_list();
            bAccompanyList = harmonyScoreInfo.getB_accompany_list();

            harmonyInfo = harmonyScoreInfo;

            if (aAccompanyList != null && aAccompanyList.size() > 0) {
                tvA.setVisibility(View.VISIBLE);
                llA.setVisibility(View.VISIBLE);
                // selectedA must be a valid position in the new list; only onNewIntent resets it
                // to 0.
                GlideUtil.loadImage(context, aAccompanyList.get(selectedA).getPic_path(), imgA);
                aAccompanyId = aAccompanyList.get(selectedA).getAccompany_id();
            } else {
                tvA.setVisibility(View.GONE);
                llA.setVisibility(View.GONE);
            }

            if (bAccompanyList != null && bAccompanyList.size() > 0) {
                tvB.setVisibility(View.VISIBLE);
                llB.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(context, bAccompanyList.get(selectedB).getPic_path(), imgB);
                bAccompanyId = bAccompanyList.get(selectedB).getAccompany_id();
            } else {
                tvB.setVisibility(View.GONE);
                llB.setVisibility(View.GONE);
            }

            scoreInfo = harmonyScoreInfo.getScore_info();
            if (scoreInfo == null) {
                showToast("数据异常，请稍后再试");
                return;
            }

            // A show_collection_flag of 0 hides tvZhuanDiao.
            tvZhuanDiao.setVisibility(scoreInfo.getShow_collection_flag() == 0 ? View.GONE : View.VISIBLE);
            renderScore();

        } else {
            showToast(msg);
        }
    }

    /**
     * Callback for uploadPlayResult. scoreMode 3 shows the target-point dialog and any other mode
     * shows the detailed result dialog; reqParams carries the counts computed in submitPlayResult.
     */
    @Override
    public void onResult(boolean success, String msg, PlayResultEntity entity, GetPlayResultParams reqParams) {
        hideLoading();
        if (success) {
            if (scoreMode == 3) {
                showResultDialog(reqParams.point);
                return;
            }
            showPlayResultDialog(entity, reqParams);
        } else {
            showToast(msg);
        }
    }

    /**
     * Compares point with targetPoint: a point below the target gets one background and isSuccess
     * false, any other point the other background. A YLCGYanZouResultMsg with isPlay true is
     * posted when the dialog shows and one with isPlay false on confirm, after which the screen
     * closes. The dialog has no other way to close.
     */
    private void showResultDialog(int point) {
        Dialog ddd = new CustomDialog(TanZouHarmonyActivity.this, R.style.customDialog, R.layout.dialog_yanzou_result_ylcg);
        ddd.show();
        ddd.setCanceledOnTouchOutside(false);
        ddd.setCancelable(false);

        Window window = ddd.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Dialog size in dp depends on whether DensityUtils reports a tablet.
        if (DensityUtils.isTablet(context)) {
            lp.width = DensityUtils.dp2px(451.0F);
            lp.height = DensityUtils.dp2px(398.0F);
        } else {
            lp.width = DensityUtils.dp2px(300.0F);
            lp.height = DensityUtils.dp2px(252.0F);
        }
        window.setAttributes(lp);
        TextView tvTarget = (TextView) ddd.findViewById(R.id.tv_target_point);
        TextView tvPoint = (TextView) ddd.findViewById(R.id.tv_point);
        tvTarget.setText("" + targetPoint);
        tvPoint.setText("" + point);

        LinearLayout llBody = (LinearLayout) ddd.findViewById(R.id.ll_body);

        YLCGYanZouResultMsg msgResult = new YLCGYanZouResultMsg();

        if (targetPoint > point) {
            llBody.setBackgroundResource(R.mipmap.ic_weidabiao_phone);
            msgResult.isSuccess = false;
        } else {
            llBody.setBackgroundResource(R.mipmap.ic_yanzoudabiao_phone);
            msgResult.isSuccess = true;
        }
        msgResult.isPlay = true;
        EventBus.getDefault().post(msgResult);

        ddd.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YLCGYanZouResultMsg msg = new YLCGYanZouResultMsg();
                msg.isSuccess = targetPoint <= point;
                msg.isPlay = false;
                EventBus.getDefault().post(msg);
                ddd.cancel();
                finish();
            }
        });
    }

    /**
     * Fills the detailed result dialog from reqParams and from the coin and star counts returned
     * by the server; the seek bar only displays point out of 100.
     */
    private void showPlayResultDialog(PlayResultEntity entity, GetPlayResultParams reqParams) {
        final Dialog dialog = new CustomDialog(TanZouHarmonyActivity.this, R.style.customDialog, R.layout.dialog_play_result);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(window.getAttributes());

        TextView tvCuoYIn = (TextView) dialog.findViewById(R.id.tv_cuoyin);
        TextView tvLouTan = (TextView) dialog.findViewById(R.id.tv_loutan);
        TextView tvAnzao = (TextView) dialog.findViewById(R.id.tv_anzao);
        TextView tvZhengQue = (TextView) dialog.findViewById(R.id.tv_zhengque);
        TextView tvSong = (TextView) dialog.findViewById(R.id.tv_songzao);
        TextView tvSongW = (TextView) dialog.findViewById(R.id.tv_songwan);
        SeekBar seekTime = (SeekBar) dialog.findViewById(R.id.seekBar);
        seekTime.setMax(100);
        seekTime.setProgress(reqParams.point);
        // Consuming every touch keeps the bar from being dragged.
        seekTime.setOnTouchListener((view, event) -> alwaysConsumeTouch(view, event));
        TextView tvPoint = (TextView) dialog.findViewById(R.id.tv_point);
        TextView tvCoin = (TextView) dialog.findViewById(R.id.tv_coin);

        tvPoint.setText("" + reqParams.point);
        tvCoin.setText("+" + entity.getResult().getCoin_num());

        imgStar1 = (ImageView) dialog.findViewById(R.id.img1);
        imgStar2 = (ImageView) dialog.findViewById(R.id.img2);
        imgStar3 = (ImageView) dialog.findViewById(R.id.img3);
        imgStar4 = (ImageView) dialog.findViewById(R.id.img4);
        imgStar5 = (ImageView) dialog.findViewById(R.id.img5);

        showStars(entity.getResult().getStar_num().intValue());
        tvCuoYIn.setText("弹对 x" + reqParams.right_num);
        // Misses and errors are shown together under one label.
        tvLouTan.setText("错音 x" + (reqParams.miss_num + reqParams.error_num));
        tvAnzao.setText("按早 x" + reqParams.fast_num);
        tvZhengQue.setText("按晚 x" + reqParams.slow_num);
        tvSong.setText("松早 x" + reqParams.fast_off_num);
        tvSongW.setText("松晚 x" + reqParams.slow_off_num);
    }

    /**
     * Fills starViews from the dialog's views, then schedules one 20000 message per star, 500 ms
     * apart, so 3 stars animate at 0, 500 and 1000 ms. star_num is expected to be 0 to 5, the size
     * of starViews.
     */
    private void showStars(int star_num) {
        starViews[0] = imgStar1;
        starViews[1] = imgStar2;
        starViews[2] = imgStar3;
        starViews[3] = imgStar4;
        starViews[4] = imgStar5;
        for (int i = 0; i < star_num; i++) {
            Message message = Message.obtain();
            message.what = 20000;
            message.arg1 = i;
            uiHandler.sendMessageDelayed(message, i * 500);
        }
    }

    /**
     * Builds the screen from scoreInfo in a fixed order. The scale factor and page height come
     * first, because the adapter, line position and page boxes all divide by zoomRatio. Then come
     * tempos and tolerances, measure data, line placement, the page boxes, accompaniment labels,
     * the keyboard code, MIDI events and finally the connection flow.
     */
    private void renderScore() {
        if (scoreInfo == null) {
            return;
        }
        int screenWidth = DensityUtils.getScreenWidth(context);
        // For example, pic_width 2160 on a 1080-pixel screen gives 2, so a page 3000 pixels tall
        // becomes 1500 on screen.
        zoomRatio = scoreInfo.getSettings().getPic_width() / screenWidth;

        Logger.info("计算出的bl", "=" + zoomRatio);
        pageHeightPx = scoreInfo.getSettings().getPic_height() / zoomRatio;

        setupRecyclerView(createPageAdapter(scoreInfo.getSettings().getPic_width(), scoreInfo.getSettings().getPic_height()), null);

        currentTempo = originalTempo = scoreInfo.getTempo();
        // Without correct_parameters, the tolerances keep the defaults 0.3, 0.4, 0.1 and 0.01, or
        // the values of an earlier load.
        if (scoreInfo.getCorrect_parameters() != null) {
            onPercent = scoreInfo.getCorrect_parameters().getOn_percent();
            offLeftPercent = scoreInfo.getCorrect_parameters().getOff_lpercent();
            offRightPercent = scoreInfo.getCorrect_parameters().getOff_rpercent();
            checkDupRate = scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        }

        // currentTempo and originalTempo were just set equal, so this yields 1.00 in scoreMode 3.
        if (scoreMode == 3) {
            if (decimalFormat == null) {
                decimalFormat = newDecimalFormat("0.00");
            }
            speedRatio = Float.valueOf(decimalFormat.format((float) originalTempo / currentTempo)).floatValue();
        }

        playScoreInfoList = scoreInfo.getPlay_score_info();
        correctSettings = scoreInfo.getCorrect_settings();
        // Each line position takes its measure's page and number, which positionLine and
        // receiveMidiMsg need later.
        for (int i = 0; i < playScoreInfoList.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean = playScoreInfoList.get(i);
            int page = playScoreInfoBean.getPage();
            int number = playScoreInfoBean.getNumber();
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfoBean.getMlines();
            for (int j = 0; j < mlines.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(j);
                mlinesBean.setPage(page);
                mlinesBean.setNumber(number);
            }
        }
        qiu.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        // The line starts at the first line position of the first measure.
        positionLine(scoreInfo.getPlay_score_info().get(0));
        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pages = scoreInfo.getPages();
        // pageList is rebuilt on every render, so a reload does not append duplicate boxes.
        if (pageList != null) {
            pageList.clear();
        }
        for (int i = 0; i < pages.size(); i++) {
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pagesBeans = pages.get(i);
            // A box without a positive height takes the last positive height seen on the same
            // page; tempH restarts at 0 for each page.
            double tempH = 0.0;
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean : pagesBeans) {
                if (pagesBean.getHeight() > 0.0) {
                    tempH = pagesBean.getHeight();
                } else {
                    pagesBean.setHeight(tempH);
                }
                // score_type 1 forces a 43 dp height and shifts every page, page 0 included, by
                // whole pages minus 18 dp. Other types only offset pages after the first; for
                // example, y -120 on page 2 with pic_height 3000 becomes 6120.
                if (scoreInfo.getScore_type() == 1) {
                    pagesBean.setHeight(DensityUtils.dp2px(43.0F));
                    pagesBean.setY(Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i
                            - DensityUtils.dp2px(18.0F));
                    continue;
                }
                if (i > 0) {
                    pagesBean.setY(Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i);
                }
            }
            if (pageList == null) {
                pageList = new ArrayList<>();
            }
            pageList.addAll(pagesBeans);
        }
        // The accompaniment labels need pageList and zoomRatio, so they come after the page loop.
        if (aAccompanyList != null && aAccompanyList.size() > 0) {
            showAccompanyImages();
        }

        // keyboardCode feeds updateKeyboardIcons, which resets the three part flags to match it.
        if (scoreMode == 1 && !TextUtils.isEmpty(pendingScoreKey)) {
            keyboardCode = pendingScoreKey;
            if (pendingFlag == 0) {
                playMode = 2;
            } else {
                playMode = 3;
            }
        } else {
            keyboardCode = scoreInfo.getKeyboard();
        }
        updateKeyboardIcons();

        MIDIHelper.setNotifyOnConnect();
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sample_midi = scoreInfo.getSample_midi();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi = scoreInfo.getCompare_midi();
        // Sample and reference events are handed to MIDIHelper as JSON.
        Gson gson = new Gson();
        MIDIHelper.setEvents(gson.toJson(sample_midi), gson.toJson(compare_midi));

        // Ends by entering the connection flow, which may open the update check or start the
        // timbre download.
        updateConnectState(true);
    }

    /**
     * On the first call, finds the first box in pageList whose cm_index contains a_start, then
     * b_start, and adds a label 75 dp above each box found. Later calls only reload the chosen
     * pictures into the existing views. Every cm_index entry must parse as an integer.
     */
    private void showAccompanyImages() {
        if (imgSegmentA == null && imgSegmentB == null) {
            // A段起始小节
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = null;
            boolean found = false;
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean bean : pageList) {
                for (String index : bean.getCm_index()) {
                    if (Integer.valueOf(index).intValue() == scoreInfo.getA_start()) {
                        pagesBean = bean;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }

            if (pagesBean != null) {
                double mX = pagesBean.getX() / zoomRatio;
                double mY = Math.abs(pagesBean.getY() / zoomRatio);

                View layoutA = LayoutInflater.from(context).inflate(R.layout.layout_a, null);
                imgSegmentA = (ImageView) layoutA.findViewById(R.id.img_a);
                GlideUtil.loadImage(context, aAccompanyList.get(selectedA).getPic_path(), imgSegmentA);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Screen position derived from the box's source coordinates.
                params1.leftMargin = (int) mX;
                params1.topMargin = (int) (mY - DensityUtils.dp2px(75.0F));
                rl.addView(layoutA, params1);
            }

            // B段起始小节
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBeanB = null;
            boolean foundB = false;
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean bean : pageList) {
                for (String index : bean.getCm_index()) {
                    if (Integer.valueOf(index).intValue() == scoreInfo.getB_start()) {
                        pagesBeanB = bean;
                        foundB = true;
                        break;
                    }
                }
                if (foundB) {
                    break;
                }
            }

            if (pagesBeanB != null) {
                double mX = pagesBeanB.getX() / zoomRatio;
                double mY = Math.abs(pagesBeanB.getY() / zoomRatio);

                View layoutB = LayoutInflater.from(context).inflate(R.layout.layout_a, null);
                imgSegmentB = (ImageView) layoutB.findViewById(R.id.img_a);
                ((TextView) layoutB.findViewById(R.id.tv_a)).setText("B段");
                if (bAccompanyList != null && bAccompanyList.size() > 0) {
                    GlideUtil.loadImage(context, bAccompanyList.get(selectedB).getPic_path(), imgSegmentB);
                }

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.leftMargin = (int) mX;
                params1.topMargin = (int) (mY - DensityUtils.dp2px(75.0F));
                rl.addView(layoutB, params1);
            }
            return;
        }
        if (imgSegmentA != null) {
            GlideUtil.loadImage(context, aAccompanyList.get(selectedA).getPic_path(), imgSegmentA);
        }
        if (imgSegmentB != null && bAccompanyList != null && bAccompanyList.size() > 0) {
            GlideUtil.loadImage(context, bAccompanyList.get(selectedB).getPic_path(), imgSegmentB);
        }
    }

    /**
     * 倍速对话框
     */
    @OnClick(R.id.tv_tiaosu)
    public void showTiaoSuPW(View view) {
        // The speed can change only while idle and outside scoreMode 3, and a tap while the popup
        // shows closes it. The popup and its offsets are built on the first call and reused
        // afterwards.
        if (scoreInfo == null) {
            return;
        }
        if (!isPlaying && !isDemoPlaying && scoreMode != 3) {
            if (speedPopup != null && speedPopup.isShowing()) {
                speedPopup.dismiss();
                return;
            }

            if (speedPopup == null) {
                View contentView = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_model_tiaosu, null);
                speedPopup = new PopupWindow(contentView, DensityUtils.dp2px(112.0F), DensityUtils.dp2px(179.0F));
                // measure(0, 0) measures with unspecified size, giving the content's natural size
                // for the offset maths.
                contentView.measure(0, 0);
                speedPopup.setOutsideTouchable(true);
                speedPopup.setFocusable(true);

                // The x offset centers the popup on the button, shifted 10 pixels left; integer
                // division comes before the 0.5 is added. For example, a 120-pixel button and a
                // 200-pixel popup give -40 + 0.5 - 10 = -49.5, truncated to -49. The y offset is
                // negated when passed, lifting the popup above the button by both heights plus 25
                // dp.
                int hostWidth = view.getMeasuredWidth();
                int hostHeight = view.getMeasuredHeight();
                int selfWidth = speedPopup.getContentView().getMeasuredWidth();
                int selfHeight = speedPopup.getContentView().getMeasuredHeight();

                // 使弹出框水平居中于按钮上方
                popupXOffset = (int) ((hostWidth - selfWidth) / 2 + 0.5 - 10.0);
                popupYOffset = selfHeight + hostHeight + DensityUtils.dp2px(25.0F);

                // Any dismissal, from a choice or from an outside touch, restores the normal
                // button icon.
                speedPopup.setOnDismissListener(() -> resetSpeedIcon());

                speedPopup.showAsDropDown(view, popupXOffset, -popupYOffset);

                normalSpeedView = (TextView) contentView.findViewById(R.id.tv_yuansu);
                midSpeedView = (TextView) contentView.findViewById(R.id.tv_zhongsu);
                slowSpeedView = (TextView) contentView.findViewById(R.id.tv_disu);
                normalSpeedView.setOnClickListener(view1 -> onNormalSpeedClick(view1));
                midSpeedView.setOnClickListener(view1 -> onMidSpeedClick(view1));
                slowSpeedView.setOnClickListener(view1 -> onSlowSpeedClick(view1));
            } else {
                speedPopup.showAsDropDown(view, popupXOffset, -popupYOffset);
            }
            Drawable liaoXuan = getResources().getDrawable(R.mipmap.tiaosu_selected);
            tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
            tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
        }
    }

    private void resetSpeedIcon() {
        Drawable liaoXuan = getResources().getDrawable(R.mipmap.tiaosu_normal);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Each speed choice highlights its option, closes the popup, relabels the button and sets
     * speedRatio and currentTempo. The change takes effect when the next run builds its animations
     * and compare list.
     */
    private void onNormalSpeedClick(View view1) {
        normalSpeedView.setBackgroundResource(R.drawable.bg_selected_sudu);
        midSpeedView.setBackgroundResource(R.drawable.bg_normal_sudu);
        slowSpeedView.setBackgroundResource(R.drawable.bg_normal_sudu);
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        tvTiaoSu.setText("原速");
        speedRatio = 1.0;
        currentTempo = originalTempo;
    }

    private void onMidSpeedClick(View view1) {
        normalSpeedView.setBackgroundResource(R.drawable.bg_normal_sudu);
        midSpeedView.setBackgroundResource(R.drawable.bg_selected_sudu);
        slowSpeedView.setBackgroundResource(R.drawable.bg_normal_sudu);
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        tvTiaoSu.setText("中速");
        speedRatio = midSpeedRatio;
        // For example, originalTempo 100 gives 100 / 1.176 = 85.0, rounded to 85.
        currentTempo = (int) (originalTempo / speedRatio + 0.5);
    }

    private void onSlowSpeedClick(View view1) {
        normalSpeedView.setBackgroundResource(R.drawable.bg_normal_sudu);
        midSpeedView.setBackgroundResource(R.drawable.bg_normal_sudu);
        slowSpeedView.setBackgroundResource(R.drawable.bg_selected_sudu);
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        tvTiaoSu.setText("慢速");
        speedRatio = slowSpeedRatio;
        currentTempo = (int) (originalTempo / speedRatio + 0.5);
    }

    private void resetModelIcon() {
        Drawable liaoXuan = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Switches to timed scoring, playMode 2, and shows both the line and the qiu view.
     */
    private void selectCorrectMode(TextView customRB, TextView recognizeRB, View contentView) {
        customRB.setBackgroundResource(R.drawable.bg_selected_sudu);
        recognizeRB.setBackgroundResource(R.drawable.bg_normal_sudu);
        tvModel.setText("纠错");
        playMode = 2;
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        hideAccompanyLines();
    }

    /**
     * Switches to recognition, playMode 3, and regroups the reference notes, which also moves the
     * line to the first group; the qiu view is hidden.
     */
    private void selectRecognizeMode(TextView customRB, TextView recognizeRB, View contentView) {
        customRB.setBackgroundResource(R.drawable.bg_normal_sudu);
        recognizeRB.setBackgroundResource(R.drawable.bg_selected_sudu);
        tvModel.setText("识谱");
        playMode = 3;
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        rebuildCompareGroups();
        hideAccompanyLines();
    }

    /**
     * Information dialog, created on first use and shown again afterwards; it closes only through
     * its close control.
     */
    private void startYinSeDownloadDialog() {
        if (connectDialog == null) {
            connectDialog = new CustomDialog(this, R.style.customDialog,
                    R.layout.dialog_connect_spj);
            connectDialog.show();
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setCancelable(false);
            Window window = connectDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(279.0F);
            lp.height = DensityUtils.dp2px(180.0F);
            window.setAttributes(lp);
            TextView tvContent = (TextView) connectDialog.findViewById(R.id.tv_content);
            tvContent.setText("一线谱的乐曲没有练习模式，直接去演奏吧～");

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
    @OnClick(R.id.tv_jianlou_top)
    public void helian(View view) {
        Intent intent = new Intent(this, HLActivity.class);
        intent.putExtra("score_id", scoreId);
        startActivity(intent);
    }

    /**
     * 分段
     */
    @OnClick(R.id.rv_fenduan)
    public void fenduan(View contentView) {
        // Toggles segment mode; passing false lets entry into segment mode also hide the bottom
        // bar.
        toggleSegment(false);
    }

    /**
     * Leaving segment mode also turns looping off; entering it hides the bottom bar unless ignore
     * is true.
     */
    private void toggleSegment(boolean ignore) {
        Drawable tvFDD;
        if (segmentMode) {
            tvFDD = getResources().getDrawable(R.mipmap.fenduan_normal);
            setSegmentVisible(false);
            loopEnabled = false;
            imgXunHuan.setImageResource(false ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        } else {
            tvFDD = getResources().getDrawable(R.mipmap.fenduan_selected);
            if (!ignore) {
                toggleBottomBar(true);
            }
            setSegmentVisible(true);
        }
        tvFD.setCompoundDrawablesWithIntrinsicBounds(null, tvFDD, null, null);
        tvFD.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * segmentMode is flipped at the end whatever show is, so callers must pass the opposite of the
     * current segmentMode. Showing selects the first measure box. Hiding removes the flags and
     * highlights and resets every segment index to -1.
     */
    public void setSegmentVisible(boolean show) {
        if (show) {
            llFD.setVisibility(View.VISIBLE);
            viewSquare.setVisibility(View.VISIBLE);
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageList.get(0);
            // A point 10 pixels inside the first box's top-left corner reuses the hit test to
            // select that box.
            placeLineAtSegment((float) (pagesBean.getX() / zoomRatio + 10.0),
                    (float) (Math.abs(pagesBean.getY() / zoomRatio) + 10.0), null);
        } else {
            llFD.setVisibility(View.GONE);
            viewSquare.setVisibility(View.GONE);
            imgStartFlag.setVisibility(View.GONE);
            imgEndFlag.setVisibility(View.GONE);

            if (markViews != null && markViews.size() > 0) {
                for (View v : markViews) {
                    rl.removeView(v);
                }
                markViews.clear();
            }
            segmentBeginIndex = -1;
            segStartPage = -1;
            segEndPage = -1;
            segmentStartIndex = -1;
            segmentEndIndex = -1;
            segmentLeadTime = 0.0;
        }
        segmentMode = !segmentMode;
        // Leaving segment mode in playMode 3 regroups over the whole score.
        if (!segmentMode && playMode == 3) {
            rebuildCompareGroups();
        }
    }

    /**
     * 根据点击位置找到对应小节，并显示选中框和分段操作栏
     */
    private void placeLineAtSegment(float x, float y, ScoreYanZouEntity.ScoreInfoBean.PagesBean selectPagesBean) {
        // Without a given box, tests x and y against each pageList box in screen pixels, takes the
        // first box containing the point and records its index in segmentBeginIndex. With a given
        // box, only its bounds are copied and segmentBeginIndex is kept. A point outside every box
        // toggles the bottom bar instead. For example, with zoomRatio 2, a box at x 400 and width
        // 300 spans screen x 200 to 350.
        Logger.info("devlogXXX", "应该落到的位置 x=" + x + "--y=" + y);
        if (selectPagesBean == null) {
            for (int i = 0; i < pageList.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageList.get(i);
                double width = pagesBean.getWidth() / zoomRatio;
                double left = pagesBean.getX() / zoomRatio;
                double right = left + width;
                double height = pagesBean.getHeight() / zoomRatio;
                double top = Math.abs(pagesBean.getY() / zoomRatio);
                double bottom = top + height;
                if (x >= left && x <= right) {
                    if (y >= top && y <= bottom) {
                        selectPagesBean = pagesBean;
                        segLeftX = left;
                        segRightX = right;
                        segTopY = top;
                        segBottomY = bottom;
                        segHeight = height;
                        segWidth = width;
                        segmentBeginIndex = i;
                        break;
                    }
                }
            }
        } else {
            double mX = selectPagesBean.getX() / zoomRatio;
            double mY = Math.abs(selectPagesBean.getY() / zoomRatio);
            double mX1 = selectPagesBean.getWidth() / zoomRatio;
            double mY1 = selectPagesBean.getHeight() / zoomRatio;

            segLeftX = mX;
            segRightX = mX + mX1;
            segTopY = mY;
            segBottomY = mY + mY1;
            segHeight = mY1;
            segWidth = mX1;
        }

        if (selectPagesBean == null) {
            toggleBottomBar(bottomBarVisible);
            return;
        }

        RelativeLayout.LayoutParams viewSquareParams =
                (RelativeLayout.LayoutParams) viewSquare.getLayoutParams();
        // The square covers the box, rounded to whole pixels.
        viewSquareParams.height = (int) (segHeight + 0.5);
        viewSquareParams.width = (int) (segWidth + 0.5);
        viewSquareParams.leftMargin = (int) (segLeftX + 0.5);
        viewSquareParams.topMargin = (int) (segTopY + 0.5);
        viewSquare.setLayoutParams(viewSquareParams);

        RelativeLayout.LayoutParams llFDParams =
                (RelativeLayout.LayoutParams) llFD.getLayoutParams();
        llFDParams.topMargin = (int) (segBottomY + 0.5);
        // The action bar sits below the box, with its left edge 72 dp left of the box's center.
        llFDParams.leftMargin = (int) (segLeftX + segWidth / 2.0 - DensityUtils.dp2px(72.0F));
        llFD.setLayoutParams(llFDParams);
    }

    /**
     * Marks the last selected box as the segment start.
     */
    @OnClick(R.id.tv_start)
    public void setStartFlag(View contentView) {
        if (scoreInfo == null) {
            return;
        }
        segStartPage = segmentBeginIndex;
        placeStartFlag();
    }

    /**
     * Places the start flag above the selected box's left edge, then reconciles it with the end.
     * With no end yet, the end becomes the start and only that box is highlighted. A start after
     * the end moves the end to it and hides the end flag. Otherwise the segment measures are
     * computed. The first two cases leave segmentStartIndex unset until an end flag is placed.
     */
    private void placeStartFlag() {
        imgStartFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgStartFlag.getLayoutParams();
        params.topMargin = (int) (segTopY - DensityUtils.dp2px(24.0F) - 5.0 + 0.5);
        params.leftMargin = (int) (segLeftX - DensityUtils.dp2px(14.0F) + 0.5);
        imgStartFlag.setLayoutParams(params);

        if (segEndPage == -1) {
            segEndPage = segStartPage;
        } else {
            if (segStartPage > segEndPage) {
                segEndPage = segStartPage;
                imgEndFlag.setVisibility(View.GONE);
            } else if (segStartPage <= segEndPage) {
                // Shows the bottom bar again.
                toggleBottomBar(false);
                computeSegmentSteps();
            }
        }
        drawSegmentHighlights();
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
    }

    /**
     * Replaces all highlight views with one tinted view per box from segStartPage to segEndPage
     * inclusive; both must be valid pageList indexes.
     */
    public void drawSegmentHighlights() {
        // 铺满选中的小节背景
        if (markViews != null && markViews.size() > 0) {
            for (View v : markViews) {
                rl.removeView(v);
            }
            markViews.clear();
        }

        for (int i = segStartPage; i < segEndPage + 1; i++) {
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageList.get(i);

            double mX = pagesBean.getX() / zoomRatio;
            double mY = Math.abs(pagesBean.getY() / zoomRatio);
            double mX1 = pagesBean.getWidth() / zoomRatio;
            double mY1 = pagesBean.getHeight() / zoomRatio;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.height = (int) (mY1 + 0.5);
            params.width = (int) (mX1 + 0.5);
            params.leftMargin = (int) (mX + 0.5);
            params.topMargin = (int) (mY + 0.5);

            View view = new View(this);
            view.setBackgroundColor(Color.parseColor("#1234FF00"));
            rl.addView(view, params);
            if (markViews == null) {
                markViews = new ArrayList<>();
            }
            markViews.add(view);
        }
    }

    /**
     * Marks the last selected box as the end. A start is required and a box before it is rejected;
     * an equal box is allowed, which gives a one-box segment.
     */
    @OnClick(R.id.img_end_flag)
    public void setEndFlag(View contentView) {
        if (scoreInfo == null) {
            return;
        }
        if (segStartPage == -1) {
            showToast("请先选择开始小节");
            return;
        }
        if (segStartPage > segmentBeginIndex) {
            showToast("结束小节必须在开始小节之后");
            return;
        }
        segEndPage = segmentBeginIndex;
        placeEndFlag();
    }

    /**
     * Looping can be toggled only while idle.
     */
    @OnClick(R.id.img_xunhuan)
    public void xunhuan(View conten) {
        if (scoreInfo == null) {
            return;
        }
        if (!isPlaying && !isDemoPlaying) {
            loopEnabled = !loopEnabled;
            imgXunHuan.setImageResource(loopEnabled ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        }
    }

    /**
     * Places the end flag above the box's right edge, redraws the highlights, shows the bottom bar
     * and computes the segment measures.
     */
    private void placeEndFlag() {
        imgEndFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgEndFlag.getLayoutParams();
        params.topMargin = (int) (segTopY - DensityUtils.dp2px(24.0F) - 5.0 + 0.5);
        params.leftMargin = (int) (segRightX - DensityUtils.dp2px(14.0F) + 0.5);
        Logger.info("addEndFlag", "mY1=" + segTopY + "---mX2=" + segRightX);
        imgEndFlag.setLayoutParams(params);

        drawSegmentHighlights();
        toggleBottomBar(false);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        computeSegmentSteps();
    }

    /**
     * 计算所选段落包含的小节
     */
    private void computeSegmentSteps() {
        // Turns the selected boxes into measure indexes. The start is the first cm_index of the
        // start box, and the end is the first cm_index of the end box that is not before the
        // start; if none qualifies, segmentEndIndex keeps its old value. For example, a start box
        // [12] and an end box [14, 15] give measures 12 to 14. The line then resets to the
        // segment's first measure.
        if (currentSegmentList == null) {
            currentSegmentList = new ArrayList<>();
        } else {
            currentSegmentList.clear();
        }

        List<String> start_cm_index = pageList.get(segStartPage).getCm_index();
        List<String> end_cm_index = pageList.get(segEndPage).getCm_index();
        segmentStartIndex = Integer.valueOf(start_cm_index.get(0));

        for (String end : end_cm_index) {
            Integer value = Integer.valueOf(end);
            if (segmentStartIndex <= value.intValue()) {
                segmentEndIndex = value;
                break;
            }
        }

        for (int i = segmentStartIndex; i < segmentEndIndex + 1; i++) {
            currentSegmentList.add(playScoreInfoList.get(i));
        }
        if (currentSegmentList.size() > 0) {
            resetLineAndBall(currentSegmentList.get(0));
            // Recognition has no moving qiu view and needs groups limited to the segment.
            if (playMode == 3) {
                qiu.setVisibility(View.GONE);
                rebuildCompareGroups();
            }
        }
    }

    /**
     * Handles instrument events on the main thread by type: 2 stores the update flag, 3 marks a
     * connection, 4 a disconnection, 5 a loaded timbre and 7 a key event. Types 2 and 3 interact:
     * after a 3, a later 2 records the update but does not start the timbre download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg aboutQinMsg) {
        int what = aboutQinMsg.type;
        switch (what) {
            case 2:
                // Counts only while a check opened by updateConnectState is pending.
                if (!awaitingUpdateCheck) {
                    return;
                }
                awaitingUpdateCheck = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update", true);
                qinUpdated = true;
                if (updateDialog != null) {
                    updateDialog.cancel();
                }
                if (updateCheckSkipped) {
                    return;
                }
                Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
                startYinSeDownload();
                break;
            case 3:
                updateCheckSkipped = true;
                qinConnected = true;
                updateConnectState(false);
                break;
            case 4:
                qinUpdated = false;
                timbreLoaded = false;
                qinConnected = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update", false);
                // Disconnection also clears the stored update flag, so the next connection runs
                // the check again.
                MIDIHelper.stopAndRelease();
                TextLoadingDialogs.dismissDialog(midiLoadingDialog);
                updateConnectState(false);
                break;
            case 5:
                timbreLoaded = true;
                TextLoadingDialogs.dismissDialog(midiLoadingDialog);
                // A start deferred by startPlayback resumes here, segment info first.
                if (startAfterTimbreLoad) {
                    startAfterTimbreLoad = false;
                    sendSegmentInfo();
                    replayCurrent(true);
                }
                break;
            case 7:
                Logger.info("用户弹的MIDI数据", "channel=" + aboutQinMsg.channel + "---note=" +
                        aboutQinMsg.note + "---velocity=" + aboutQinMsg.velocity);
                // count is read before the isPlaying check. It stays 0 until the first step
                // starts, which skips scoring for early key events.
                int count = animatedNoteCount;
                if (!isPlaying) {
                    return;
                }
                int cc = aboutQinMsg.getChannel();
                // playMode 3 sends the press to recognition. Modes 1 and 2 score it only once a
                // step has started and only on an enabled channel. Other modes ignore it.
                if (playMode != 2 && playMode != 1) {
                    if (playMode == 3) {
                        selectRecognizeNote(cc, aboutQinMsg.getNote(), aboutQinMsg.getNoteType());
                        Logger.info("fffffffff", "channel=" + cc + "---note=" + aboutQinMsg.getNote() + "---notetyo="
                                + aboutQinMsg.getNoteType());
                    }
                } else if (count > 0 && isChannelEnabled(cc)) {
                    int nt = aboutQinMsg.getNote();
                    int noteType = aboutQinMsg.getNoteType();
                    // The step in progress supplies the y and measure number for the mark.
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlineList.get(count - 1);
                    long tss = System.currentTimeMillis() - playStartTime;
                    int[] xy = new int[2];
                    // Window x of the line at the moment of the press.
                    line.getLocationInWindow(xy);
                    pressX = xy[0];
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX =
                            new ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX();
                    msgsBeanX.setX(pressX);
                    msgsBeanX.lineX = pressX;
                    double startT;
                    // Segment mode maps the press onto score time: the start of the last event of
                    // the measure before the segment times speedRatio, plus elapsed seconds, minus
                    // the scaled lead-in, for example 8.0 + 3.0 - 2.0 = 9.0 s at speed 1.
                    // Otherwise the time is the elapsed ms since playStartTime in seconds, so 2345
                    // ms gives 2.345.
                    if (segmentMode) {
                        if (sampleMidi == null) {
                            sampleMidi = scoreInfo.getSample_midi().get(segmentStartIndex - 1);
                        }
                        startT = sampleMidi.getMsgs().get(sampleMidi.getMsgs().size() - 1).getStart() * speedRatio
                                + Double.valueOf(decimalFormat.format((System.currentTimeMillis() - playStartTime) / 1000.0))
                                - segmentStartTime * speedRatio;
                    } else {
                        startT = Math.round(tss) / 1000.0;
                    }
                    msgsBeanX.setStart(startT);
                    msgsBeanX.setNote(nt);
                    msgsBeanX.setChannel("" + cc);
                    // Note type 0 becomes note_off, and any other type note_on.
                    msgsBeanX.setMtype(noteType == 0 ? NOTE_OFF : NOTE_ON);
                    msgsBeanX.setStatus(0);
                    msgsBeanX.setCpi(-1);
                    msgsBeanX.setY(mlinesBean.getY());
                    msgsBeanX.setNumber(mlinesBean.getNumber());
                    // Recording links a note_off to its note_on, and the immediate check then
                    // judges any newly complete pair.
                    recordPlayedMsg(msgsBeanX);
                    checkCompareNotes(playedMsgs, compareMsgList, startT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Channels 0, 1 and 2 map to the upper, lower and pedal flags; any other channel counts as
     * disabled.
     */
    private boolean isChannelEnabled(int cc) {
        if (cc == 0) {
            if (upperKeyOn.equals("1")) {
                return true;
            }
        } else if (cc == 1) {
            if (lowerKeyOn.equals("1")) {
                return true;
            }
        } else if (cc == 2 && pedalKeyOn.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Sets the star image for its position and plays the star animation.
     */
    private void playStarAnim(int index) {
        ImageView img = starViews[index];
        img.setImageResource(starResIds[index]);
        img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_star));
    }

    // 播放结束
    private void onPlayFinished() {
        // Reached when the scoring tick passes totalTimeMs. With looping on and no cancel, a
        // restart is scheduled one second later. Otherwise the bottom bar returns and, unless the
        // animations were cancelled, the demo or practice run ends, the practice run by submitting
        // its result.
        if (playerState == stateNormal) {
            needRefreshScore = false;
        }
        if (loopEnabled && !animCancelled) {
            Message m = Message.obtain();
            m.what = 200;
            uiHandler.sendMessageDelayed(m, 1000L);
        } else {
            toggleBottomBar(false);
            if (!animCancelled) {
                if (isDemoPlaying) {
                    isDemoPlaying = false;
                    updatePlayIcon();
                } else {
                    isPlaying = false;
                    updatePlayButton();
                    submitPlayResult();
                }
            }
        }
    }

    public void updatePlayButton() {
        if (isPlaying) {
            tvYanZou.setImageResource(R.mipmap.zantingyanzou);
        } else {
            tvYanZou.setImageResource(R.mipmap.kaishiyanzou);
        }
    }

    /**
     * Turns resultMsgs into counts with buildResultParams, sets total and right by mode, derives
     * point and fills the id and mode fields. The result is uploaded unless scoreMode is 1 or 4,
     * and resultMsgs is cleared either way.
     */
    public void submitPlayResult() {
        GetPlayResultParams prams = buildResultParams(resultMsgs);

        prams.student_id = UserManager.getInstance().getUser().getStudent_id();
        prams.score_id = scoreId;
        // Modes 1 and 2 outside demo: the total is the reference note count and right is what
        // remains after misses, early presses and late presses, floored at 0. For example, 40
        // notes with 3 missed, 2 early and 1 late give 34.
        if (isDemoPlaying || playMode != 3) {
            if (isDemoPlaying || (playMode != 2 && playMode != 1)) {
                if (!isDemoPlaying && playMode == 4) {
                    prams.total_num = 0;
                }
            } else {
                prams.total_num = totalNoteOn;
                prams.right_num = prams.total_num - prams.miss_num - prams.fast_num - prams.slow_num;
                if (prams.right_num < 0) {
                    prams.right_num = 0;
                }
            }
        } else {
            // playMode 3: every key event counts toward the total and every note in the groups
            // toward right.
            prams.total_num = totalHits;
            prams.right_num = countNoteOn(compareGroups);
        }
        prams.complete_time = System.currentTimeMillis() / 1000L;

        // right never exceeds the total, so point stays within 0 to 100.
        if (prams.total_num < prams.right_num) {
            prams.total_num = prams.right_num;
        }

        if (prams.total_num == 0) {
            prams.point = 0;
        } else {
            // Integer percentage, truncated: 34 * 100 / 40 = 85.
            prams.point = prams.right_num * 100 / prams.total_num;
            Logger.info(logTagAlt, "point=" + prams.point);
        }

        // A manual stop scores 0 whatever the counts are.
        if (stoppedManually) {
            stoppedManually = false;
            prams.point = 0;
        }
        prams.class_id = classId;
        prams.coin_num = 0;

        prams.course_system_id = courseSystemId;
        if (scoreMode == 1) {
            // scoreMode 1 also sends courseSystemId as course_id.
            prams.course_id = courseSystemId;
        } else {
            prams.course_id = 0;
        }

        prams.unit_id = unitId;
        prams.type = practiceType;
        prams.course_type = courseType;

        prams.section_id = sectionId;
        prams.section_type = sectionType;

        prams.complete_num = prams.total_num;
        prams.time_num = prams.total_num;

        prams.keyboard = getKeyboardCode();
        if (scoreMode == 4) {
            prams.style_id = styleId;
            prams.timbre_id = timbreId;
            prams.time_num = prams.total_num;
        } else {
            // mode is 0 for playMode 2 and 1 for any other playMode.
            if (playMode == 2) {
                prams.mode = 0;
            } else {
                prams.mode = 1;
            }
            prams.tempo = currentTempo;

            if (segmentMode) {
                // 分段下标从0开始，提交时从1开始
                prams.segment_start = segStartPage + 1;
                prams.segment_end = segEndPage + 1;
            } else {
                prams.segment_start = 0;
                prams.segment_end = 0;
            }
        }

        if (resultMsgs != null) {
            resultMsgs.clear();
        }
        showLoading();
        if (scoreMode != 4 && scoreMode != 1) {
            ((HarmonyPresenter) presenter).uploadPlayResult(prams);
        }
    }

    /**
     * Counts note_on messages across all groups. rebuildCompareGroups puts only note_on messages
     * into groups, so this equals the total group size.
     */
    private int countNoteOn(List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareGroups) {
        if (compareGroups == null || compareGroups.size() == 0) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < compareGroups.size(); i++) {
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgsBeanXs = compareGroups.get(i);
            for (int j = 0; j < msgsBeanXs.size(); j++) {
                if (msgsBeanXs.get(j).mtype.equals(NOTE_ON)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Starts every counter at 0 and adds one per message by status: 1 and 3 count as errors, 2 as
     * right, 4 as misses, 5 as early presses, 6 as late presses, 7 as early releases and 8 as late
     * releases. Status 0 and other values are not counted.
     */
    private GetPlayResultParams buildResultParams(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> resultMsgs) {
        GetPlayResultParams prams = new GetPlayResultParams();
        prams.error_num = 0;
        prams.miss_num = 0;
        prams.fast_num = 0;
        prams.slow_num = 0;
        prams.right_num = 0;
        prams.fast_off_num = 0;
        prams.slow_off_num = 0;
        if (resultMsgs == null || resultMsgs.size() == 0) {
            return prams;
        }

        for (int i = 0; i < resultMsgs.size(); i++) {
            switch (resultMsgs.get(i).status) {
                case 1:
                case 3:
                    prams.error_num++;
                    break;
                case 2:
                    prams.right_num++;
                    break;
                case 4:
                    prams.miss_num++;
                    break;
                case 5:
                    prams.fast_num++;
                    break;
                case 6:
                    prams.slow_num++;
                    break;
                case 7:
                    prams.fast_off_num++;
                    break;
                case 8:
                    prams.slow_off_num++;
                    break;
                default:
                    break;
            }
        }
        return prams;
    }

    /**
     * Refreshes the connection label from JYKTApplication.initialized. When connected with an
     * update already recorded, the timbre download starts. When connected without one, a 10-second
     * check dialog opens, awaitingUpdateCheck is set for event 2 and MIDI is opened. When not
     * connected, the not-connected dialog is shown.
     */
    private void updateConnectState(boolean conn) {
        qinConnected = JYKTApplication.initialized;
        Drawable liaoXuan;
        if (JYKTApplication.initialized) {
            liaoXuan = getResources().getDrawable(R.mipmap.yilianjie);
            tvCollect.setText("已连接");
            if (PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                Logger.info("pushYinSeDialog", "isQinUpdate--》downloadB00");
                startYinSeDownload();
            } else {
                showCheckUpdateDialog(10);
                Logger.info("pushYinSeDialog", "checkDeviceUpdate");
                awaitingUpdateCheck = true;
                MIDIHelper.openMidi();
            }
        } else {
            liaoXuan = getResources().getDrawable(R.mipmap.weilianjie);
            tvCollect.setText("未连接");
            showUnconnectedDialog();
        }
        tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
        tvCollect.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Refreshes the same label, without dialogs or downloads; it runs before any score has loaded.
     */
    private void initConnectState() {
        qinConnected = JYKTApplication.initialized;
        Drawable liaoXuan;
        if (JYKTApplication.initialized) {
            liaoXuan = getResources().getDrawable(R.mipmap.yilianjie);
            tvCollect.setText("已连接");
        } else {
            liaoXuan = getResources().getDrawable(R.mipmap.weilianjie);
            tvCollect.setText("未连接");
        }
        tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
        tvCollect.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Created on first use and shown again afterwards; it closes only through its close control.
     */
    private void showUnconnectedDialog() {
        if (unconnectedDialog == null) {
            unconnectedDialog = new CustomDialog(this, R.style.customDialog,
                    R.layout.dialog_connect_spj);
            unconnectedDialog.show();
            unconnectedDialog.setCanceledOnTouchOutside(false);
            unconnectedDialog.setCancelable(false);
            Window window = unconnectedDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(279.0F);
            lp.height = DensityUtils.dp2px(153.0F);
            window.setAttributes(lp);

            unconnectedDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unconnectedDialog.dismiss();
                }
            });
        } else {
            unconnectedDialog.show();
        }
    }

    /**
     * Hands the score's timbre file path to MIDIHelper and shows a loading dialog in place of any
     * earlier one; event 4 or 5 dismisses it. scoreInfo must already be loaded.
     */
    private void startYinSeDownload() {
        // One call is skipped after skipFirstUpdate is cleared, such as the call the connection
        // flow makes when renderScore runs after an accompaniment change.
        if (!skipFirstUpdate) {
            skipFirstUpdate = true;
            return;
        }
        MIDIHelper.openAndLoad(scoreInfo.getEncrypt_b00_syx_path());
        TextLoadingDialogs.dismissDialog(midiLoadingDialog);
        midiLoadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "音色下发中...");
        TextLoadingDialogs.showDialog(midiLoadingDialog);
    }

    /**
     * Opens a dialog that can't be cancelled and starts the once-a-second MSG_COUNTDOWN chain from
     * countdown. Event 2 cancels the dialog early; otherwise it closes when the count passes zero.
     */
    private void showCheckUpdateDialog(int countdown) {
        countdownSeconds = countdown;
        updateDialog = new CustomDialog(this, R.style.customDialog,
                R.layout.dialog_check_update);
        updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        countdownText = (TextView) updateDialog.findViewById(R.id.tv_time_check);

        Message m = Message.obtain();
        m.what = MSG_COUNTDOWN;
        uiHandler.sendMessageDelayed(m, 1000L);
    }

    /**
     * Each of the first three characters of keyboardCode sets one part. '0' shows the off icon,
     * locks the toggle and turns the part off; any other character shows it on and unlocked. This
     * overrides earlier manual toggles.
     */
    private void updateKeyboardIcons() {
        if (keyboardCode.substring(0, 1).equals("0")) {
            Drawable shangjian = getResources().getDrawable(R.mipmap.shangjian_normal);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, shangjian, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            shangLocked = true;
            upperKeyOn = "0";
        } else {
            Drawable shangjian = getResources().getDrawable(R.mipmap.shangjian_selected);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, shangjian, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            shangLocked = false;
            upperKeyOn = "1";
        }
        if (keyboardCode.substring(1, 2).equals("0")) {
            Drawable xiajian = getResources().getDrawable(R.mipmap.xiajian_normal);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, xiajian, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            xiaLocked = true;
            lowerKeyOn = "0";
        } else {
            Drawable xiajian = getResources().getDrawable(R.mipmap.xiajian_selected);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, xiajian, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            xiaLocked = false;
            lowerKeyOn = "1";
        }
        if (keyboardCode.substring(2, 3).equals("0")) {
            Drawable jiaojian = getResources().getDrawable(R.mipmap.jiaojian_normal);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, jiaojian, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            jiaoLocked = true;
            pedalKeyOn = "0";
        } else {
            Drawable jiaojian = getResources().getDrawable(R.mipmap.jiaojian_selected);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, jiaojian, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            jiaoLocked = false;
            pedalKeyOn = "1";
        }
    }

    /**
     * Toggles a run, but is ignored while the button is disabled, before the score loads and
     * during a demo. Stopping cancels the animation sets and the scoring tick in modes 1 and 2,
     * clears the countdown messages, and in playMode 4 submits a 0-point result. Starting goes
     * through startPlayback.
     */
    @OnClick(2131296579)
    public void startYanZou(View contentView) {
        if (!playButtonEnabled) {
            return;
        }
        if (scoreInfo == null) {
            return;
        }
        if (isDemoPlaying) {
            return;
        }
        // Hides the bottom bar and the segment selection UI both when starting and when stopping.
        toggleBottomBar(true);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);

        if (isPlaying) {
            if (playerState == stateLinked) {
                onStateChange(0);
            }
            if (qinConnected) {
                // Stops instrument playback before clearing the run state.
                MIDIHelper.stopAndRelease();
            }
            if (playMode == 2 || playMode == 1) {
                mainAnimSet.cancel();
                noteAnimSet.cancel();
                ballAnimSet.cancel();
                uiHandler.removeMessages(100);
            }
            isPlaying = false;
            updatePlayButton();
            uiHandler.removeMessages(MSG_BEAT);
            uiHandler.removeMessages(MSG_SHOW_DJS);
            djsIndex = -1;
            if (djsAdapter != null) {
                djsAdapter.setSelectedPosition(-1);
            }
            rvDJS.setVisibility(View.GONE);

            if (playMode == 4) {
                stoppedManually = true;
                submitPlayResult();
            }
            if (playerState == stateNormal) {
                needRefreshScore = false;
            }
        } else {
            startPlayback();
        }
    }

    // 播放动画，从头开始
    private void startPlayback() {
        // Refuses to start without score data, when connected but with no recorded update, or in
        // segment mode without both flags. Modes 1 and 2 then rebuild and start the animations,
        // after the timbre download if one is needed. playMode 3 resets its counters and regroups,
        // which moves the line to the first group.
        if (scoreInfo == null) {
            showToast("数据异常，请关闭重试");
            return;
        }
        if (JYKTApplication.initialized && !PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
            new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键")
                    .show();
            return;
        }
        if (segmentMode && (segStartPage == -1 || segEndPage == -1)) {
            showToast("请选择开始或结束小节");
            return;
        }

        // Re-enabled by startPlaybackAnims.
        if (playMode == 2 || playMode == 1) {
            playButtonEnabled = false;
        }

        playDelayMs = 0L;

        if (hitViews != null && hitViews.size() > 0) {
            for (View v : hitViews) {
                rl.removeView(v);
            }
            hitViews.clear();
        }

        isPlaying = true;
        animCancelled = false;
        updatePlayButton();
        if (resultMsgs != null && resultMsgs.size() > 0) {
            resultMsgs.clear();
        }

        // When connected, a loaded timbre allows an immediate start with segment info sent first;
        // otherwise the start waits for event 5.
        if (qinConnected) {
            if (playMode != 1 && playMode != 2) {
                if (playMode == 3) {
                    if (!timbreLoaded) {
                        Logger.info("pushYinSeDialog", "2207--》downloadB00");
                        startYinSeDownload();
                    }
                    if (playerState == stateLinked) {
                        onStateChange(1);
                    }
                    totalHits = 0;
                    hitIndex = 0;
                    rebuildCompareGroups();
                }
            } else if (timbreLoaded) {
                sendSegmentInfo();
                replayCurrent(true);
            } else {
                startAfterTimbreLoad = true;
                startYinSeDownload();
                Logger.info("pushYinSeDialog", "2021--》downloadB00");
            }
        } else {
            // When not connected, the animations start without segment info being sent, so no
            // MIDIHelper.startFromOffset call follows.
            if (playMode != 1 && playMode != 2) {
                if (playMode == 3) {
                    totalHits = 0;
                    hitIndex = 0;
                    rebuildCompareGroups();
                }
            } else {
                replayCurrent(true);
            }
        }
    }

    /**
     * playMode 3 hides the qiu view and keeps the line, playMode 2 shows both, and other modes
     * change nothing.
     */
    private void hideAccompanyLines() {
        if (playMode == 3) {
            qiu.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else if (playMode == 2) {
            qiu.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Manual timbre download. It needs a connection and a recorded update; otherwise a toast names
     * which of the two is lacking.
     */
    @OnClick(2131297115)
    public void pushYinSe(View view) {
        if (qinConnected) {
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
     * 键盘
     */
    @OnClick({R.id.tv_jiaojian, R.id.tv_xiajian, R.id.tv_shangjian})
    public void jianpan(View contentView) {
        // Toggles one part on or off, unless scoreMode is 3 or keyboardCode locks the part. In
        // playMode 3 the groups are rebuilt at once; other modes pick up the change when
        // computeCompareGroups runs at the next start.
        if (scoreInfo == null) {
            return;
        }
        if (scoreMode == 3) {
            return;
        }
        TextView tv = (TextView) contentView;
        int id = contentView.getId();
        Drawable liaoXuan;
        if (id == R.id.tv_jiaojian) {
            if (jiaoLocked) {
                return;
            }
            if (pedalKeyOn.equals("1")) {
                liaoXuan = getResources().getDrawable(R.mipmap.jiaojian_normal);
                pedalKeyOn = "0";
            } else {
                liaoXuan = getResources().getDrawable(R.mipmap.jiaojian_selected);
                pedalKeyOn = "1";
            }
            if (playMode == 3) {
                rebuildCompareGroups();
            }
        } else if (id == R.id.tv_shangjian) {
            if (shangLocked) {
                return;
            }
            if (upperKeyOn.equals("1")) {
                liaoXuan = getResources().getDrawable(R.mipmap.shangjian_normal);
                upperKeyOn = "0";
            } else {
                liaoXuan = getResources().getDrawable(R.mipmap.shangjian_selected);
                upperKeyOn = "1";
            }
            if (playMode == 3) {
                rebuildCompareGroups();
            }
        } else if (id == R.id.tv_xiajian) {
            if (xiaLocked) {
                return;
            }
            if (lowerKeyOn.equals("1")) {
                liaoXuan = getResources().getDrawable(R.mipmap.xiajian_normal);
                lowerKeyOn = "0";
            } else {
                liaoXuan = getResources().getDrawable(R.mipmap.xiajian_selected);
                lowerKeyOn = "1";
            }
            if (playMode == 3) {
                rebuildCompareGroups();
            }
        } else {
            // Any other view id clears the icon.
            liaoXuan = null;
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * Downloaded scores take their page images from harmonyInfo's uri list and others from
     * score_pic_list; the adapter receives the source page size.
     */
    private BaseQuickAdapter createPageAdapter(double width, double height) {
        if (isDownload) {
            if (harmonyInfo != null) {
                picList = new ArrayList<>();
                for (int i = 0; i < harmonyInfo.getmUriList().size(); i++) {
                    String uri = (String) harmonyInfo.getmUriList().get(i);
                    ScoreYanZouEntity.ScorePicListBean picBean = new ScoreYanZouEntity.ScorePicListBean();
                    picBean.setPic_path(uri);
                    if (picList == null) {
                        picList = new ArrayList<>();
                    }
                    picList.add(picBean);
                }
            }
        } else {
            picList = scoreInfo.getScore_pic_list();
        }
        pageAdapter = new TanZouYuePuAdapter(this, picList, width, height);
        return pageAdapter;
    }

    /**
     * Places the line at a measure's first line position in screen pixels and records the start
     * coordinates and the scroll target. For example, y -600 on page 1 with zoomRatio 2 and
     * pageHeightPx 1500 gives 300 + 1500 = 1800. score_type 1 uses a 90 dp length in place of the
     * measure height, and either length is divided by zoomRatio.
     */
    private void positionLine(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playInfo) {
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playInfo.getMlines();
        double lineHeight = playInfo.getHeight();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(0);
        double mX = mlinesBean.getX();
        double mY1 = Math.abs(mlinesBean.getY());
        int top = (int) (mY1 / zoomRatio + 0.5);
        lineLeftX = (int) (mX / zoomRatio + 0.5);
        double lineHeights = scoreInfo.getScore_type() == 1 ? DensityUtils.dp2px(90.0F) : lineHeight;
        // 加上页数的偏移
        int lineTop = (int) (top + pageHeightPx * mlinesBean.getPage() + 0.5);
        lineTopY = lineTop;
        scrollTargetY = lineTop - scrollOffsetPx;
        lineLength = (int) (lineHeights / zoomRatio + 0.5);
        moveLineAndBall(lineLeftX, lineTop);
    }

    /**
     * 调整线和球的位置
     */
    private void moveLineAndBall(int lineLeft, int lineTop) {
        // Sets the margins of the line and of the qiu view. The qiu view sits on top of the line,
        // centered on it and shifted 2 dp right. A lineLeft of -1 keeps the current x, which a row
        // change relies on, and score_type 1 raises both views by 25 dp.
        if (scoreInfo.getScore_type() == 1) {
            lineTop -= DensityUtils.dp2px(25.0F);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        if (lineLeft != -1) {
            params.leftMargin = lineLeft;
        }
        params.topMargin = lineTop;
        params.height = lineLength;
        line.setLayoutParams(params);

        RelativeLayout.LayoutParams ballParams = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        if (lineLeft != -1) {
            ballParams.leftMargin = lineLeft - ballParams.width / 2 + DensityUtils.dp2px(2.0F);
        }
        ballParams.topMargin = lineTop - ballParams.height;
        qiu.setLayoutParams(ballParams);
    }

    private void updatePlayIcon() {
        Drawable liaoXuan;
        if (isDemoPlaying) {
            liaoXuan = getResources().getDrawable(R.mipmap.zantingyanzou);
        } else {
            liaoXuan = getResources().getDrawable(R.mipmap.kaishishifan);
        }
        tvShiTing.setCompoundDrawablesWithIntrinsicBounds(null, liaoXuan, null, null);
        tvShiTing.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    /**
     * true hides the bar with the top_exit animation and false shows it with bottom_enter;
     * bottomBarVisible records the result.
     */
    public void toggleBottomBar(boolean top) {
        // 上滑隐藏，下滑显示底部按钮栏
        if (top) {
            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.top_exit);
            rlBottom.setAnimation(translateAnimation);
            rlBottom.setVisibility(View.GONE);
        } else {
            Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
            rlBottom.setAnimation(translateAnimation);
            rlBottom.setVisibility(View.VISIBLE);
        }
        bottomBarVisible = !top;
    }

    /**
     * Gives MIDIHelper the speed factor and tempos, then starts sample playback with the enabled
     * parts and two JSON strings. One holds the intro, breaking and ending bounds; the other holds
     * the segment flag and, in segment mode, the measure range and offsetTime. It sets
     * sentSegmentInfo so that the animation start calls startFromOffset, so it must run before
     * replayCurrent.
     */
    private void sendSegmentInfo() {
        // For example, speedRatio 1.42857 gives 0.70000.
        MIDIHelper.setTempo(Double.valueOf(newDecimalFormat("0.00000").format(1.0 / speedRatio)).doubleValue(),
                currentTempo, originalTempo);
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject.put("isSegment", segmentMode);
            if (segmentMode) {
                long offset = computeSegmentOffset();
                jsonObject.put("startIndex", segmentStartIndex);
                jsonObject.put("endIndex", segmentEndIndex);
                jsonObject.put("offsetTime", offset);
            }
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            ScoreYanZouEntity.ScoreInfoBean.EndingBean ending = scoreInfo.getEnding();

            jsonObject2.put("introStart", intro.getStart());
            jsonObject2.put("introEnd", intro.getEnd());
            jsonObject2.put("breakingStart", breaking.getStart());
            jsonObject2.put("breakingEnd", breaking.getEnd());
            jsonObject2.put("endingStart", ending.getStart());
            jsonObject2.put("endingEnd", ending.getEnd());
            sentSegmentInfo = true;
            MIDIHelper.startSampleMidi(getKeyboardCode(), jsonObject2.toString(),
                    jsonObject.toString(), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中片段播放前，倒计时占用的时间偏移（毫秒）
     */
    private long computeSegmentOffset() {
        // Returns when playback should begin, in ms at the current speed, so that the countdown
        // finishes as the segment starts. That is the first sample event of the start measure
        // minus one beat duration per countdown label. For example, a first event at 16.0 s with 4
        // labels of 0.5 s at speed 1 gives 14.0 s, returned as 14000.
        segmentLeadTime = 0.0;
        double oneBeatTime = playScoreInfoList.get(segmentStartIndex).getMballs().get(0).getDuration();
        if (djsBeatList == null) {
            buildBeatList(playScoreInfoList.get(segmentStartIndex - 1));
        }
        segmentLeadTime = scoreInfo.getSample_midi().get(segmentStartIndex).getMsgs().get(0).getStart()
                - djsBeatList.size() * oneBeatTime;
        return (long) (segmentLeadTime * 1000.0 * speedRatio + 0.5);
    }

    /**
     * Demo playback sends all parts off; otherwise the three part flags in upper, lower, pedal
     * order.
     */
    private String getKeyboardCode() {
        if (isDemoPlaying) {
            return "000";
        }
        return upperKeyOn + lowerKeyOn + pedalKeyOn;
    }

    /**
     * The pattern depends only on beat_num, beat_type and, outside segment mode, weak_type; the
     * measure passed in is not read.
     */
    private void buildBeatList(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean) {
        beatNum = scoreInfo.getSettings().getBeat_num();
        beatType = scoreInfo.getSettings().getBeat_type();
        int weakType = !segmentMode ? scoreInfo.getWeak_type() : 0;
        List<String> pattern = Arrays.asList(MusicStringUtils.beatPattern(beatNum, beatType, weakType));
        djsBeatList = new ArrayList<>(pattern);
    }

    /**
     * Chooses the segment or the whole score, first undoing the translation left by a finished
     * run, then builds the animations and optionally starts them. The segment path also refreshes
     * sampleMidi from the measure before the segment.
     */
    private void replayCurrent(boolean startAfterBuild) {
        if (segmentMode) {
            sampleMidi = scoreInfo.getSample_midi().get(segmentStartIndex - 1);
            if (lineMoved) {
                // 线条被动画移动过，恢复原样
                resetLineAndBall(currentSegmentList.get(0));
                lineMoved = !lineMoved;
            }
            buildPlaybackAnimations(currentSegmentList, startAfterBuild);
        } else {
            if (lineMoved) {
                positionLine(playScoreInfoList.get(0));
                lineMoved = !lineMoved;
            }
            buildPlaybackAnimations(playScoreInfoList, startAfterBuild);
        }
    }

    /**
     * Swaps the line and qiu views for new ones, so no translation from earlier animations
     * remains, then places them at the given measure. Animators built earlier still point at the
     * removed views, so the animations must be rebuilt afterwards, as buildPlaybackAnimations
     * does.
     */
    private void resetLineAndBall(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playInfo) {
        rl.removeView(line);
        rl.removeView(qiu);
        line = new View(this);
        line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addView(line, params);
        qiu = new ImageView(this);
        qiu.setImageResource(R.mipmap.ic_qiu);
        RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ballSizeDp),
                DensityUtils.dp2px(ballSizeDp));
        rl.addView(qiu, ballParams);
        positionLine(playInfo);
    }

    /**
     * @param playInfos       小节序列
     * @param startAfterBuild 为true时在构建完成后开始播放
     */
    public void buildPlaybackAnimations(List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playInfos, boolean startAfterBuild) {
        // Prepares one run. It clears marks and counters, rebuilds the reference list unless a
        // demo is playing, makes sure the countdown row exists, and turns the measures' line
        // positions into three parallel animator sequences whose durations follow the score at the
        // current speed. With startAfterBuild it posts message 10000, which starts them.
        if (hitViews != null && hitViews.size() > 0) {
            for (View v : hitViews) {
                rl.removeView(v);
            }
            hitViews.clear();
        }

        animatedNoteCount = 0;
        lastChannel1Start = 0.0;
        lastChannel2Start = 0.0;

        // The reference list is rebuilt for every run because it depends on speed, the enabled
        // parts and the segment.
        if (!isDemoPlaying) {
            computeCompareGroups();
        }

        if (segmentMode) {
            noteCountOf(playScoreInfoList.get(segmentStartIndex - 1));
        } else {
            noteCountOf(playInfos.get(0));
        }

        // Scrolls to the start position once the next layout pass has finished.
        scrollToLineOnLayout();
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> lineList = null;
        double animatorWuCha = 0.0;
        segmentStartTime = 0.0;
        // Segment lead-in: one copy of the first line position per countdown label, so the line
        // waits in place through the countdown, and segmentStartTime is that many beats. For
        // example, 4 labels of 0.5 s give 2.0 s.
        if (segmentMode) {
            lineList = new ArrayList<>();
            if (djsAdapter != null) {
                segmentStartTime = scoreInfo.getSettings().getBeat_time() * djsBeatList.size();
                for (int a = 0; a < djsBeatList.size(); a++) {
                    lineList.add(playInfos.get(0).getMlines().get(0));
                }
            }
        }

        for (int i = 0; i < playInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean xxList = playInfos.get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = xxList.getMlines();
            // Each line position takes its measure's tempo, and the last one in each measure is
            // flagged for the filter below.
            for (int j = 0; j < mlines.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(j);
                mlinesBean.setTempo(xxList.getTempo());
                if (j == mlines.size() - 1) {
                    mlinesBean.setTheLastOne(true);
                }
            }
            if (lineList == null) {
                lineList = new ArrayList<>();
            }
            lineList.addAll(mlines);
        }

        if (mlineList == null) {
            mlineList = new ArrayList<>();
        } else {
            mlineList.clear();
        }

        // Drops the last line position of a measure when the next one lies to its right on the
        // same row, passing its duration to that next entry in place of the entry's own. It is
        // kept when the next one wraps to a new row, and when it is the final entry.
        for (int a = 0; a < lineList.size(); a++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean lineBean = lineList.get(a);
            if (!lineBean.isTheLastOne()) {
                mlineList.add(lineBean);
            } else if (a < lineList.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean nextBean = lineList.get(a + 1);
                if (nextBean.getX() < lineBean.getX()) {
                    mlineList.add(lineBean);
                } else {
                    nextBean.setDuration(lineBean.getDuration());
                }
            } else {
                mlineList.add(lineBean);
            }
        }
        lineList.clear();

        if (mlineList == null) {
            return;
        }

        mainAnimSet = new AnimatorSet();
        if (lineAnimators == null) {
            lineAnimators = new ArrayList<>();
        } else {
            lineAnimators.clear();
        }
        noteAnimSet = new AnimatorSet();
        ballAnimSet = new AnimatorSet();
        if (ballXAnimators == null) {
            ballXAnimators = new ArrayList<>();
        } else {
            ballXAnimators.clear();
        }
        if (ballYAnimators == null) {
            ballYAnimators = new ArrayList<>();
        } else {
            ballYAnimators.clear();
        }

        // Start times count from the lead-in in segment mode and from 0 otherwise.
        double curTime;
        if (segmentMode) {
            curTime = segmentStartTime;
        } else {
            curTime = 0.0;
        }
        for (int i1 = 0; i1 < mlineList.size(); i1++) {
            if (i1 < mlineList.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlineList.get(i1);
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean nextBean = mlineList.get(i1 + 1);
                // A step that moves right advances curTime by the previous step's duration; after
                // a row change the time is not advanced.
                if (i1 > 0) {
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean prevBean = mlineList.get(i1 - 1);
                    if (mlinesBean.getX() >= prevBean.getX()) {
                        curTime += prevBean.getDuration();
                    }
                }
                mlinesBean.setStartTime(curTime);
                float startX = (float) (mlinesBean.getX() / zoomRatio);
                float endX = (float) (nextBean.getX() / zoomRatio);
                float[] values = new float[2];
                int left = lineLeftX;
                // Translations are relative to the line's starting x, because the views were
                // placed at lineLeftX.
                values[0] = startX - left;
                values[1] = endX - left;
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", values);
                // Within each step the qiu view rises 50 pixels and falls back.
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0.0F, -50.0F, 0.0F);
                ObjectAnimator xAnim = ObjectAnimator.ofPropertyValuesHolder(line, pvhX);
                ObjectAnimator xAnim1 = ObjectAnimator.ofPropertyValuesHolder(qiu, pvhX);
                ObjectAnimator yAnim = ObjectAnimator.ofPropertyValuesHolder(qiu, pvhY);
                xAnim.setInterpolator(new LinearInterpolator());
                xAnim1.setInterpolator(new LinearInterpolator());
                yAnim.setInterpolator(new BounceInterpolator());

                xAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The first step's start sets playStartTime, the time base for key events
                        // and for scoring.
                        animatedNoteCount++;
                        if (animatedNoteCount == 1) {
                            playStartTime = System.currentTimeMillis();
                        }
                        animStartMs = System.currentTimeMillis();
                        Logger.info("动画开始了", "--第" + animatedNoteCount + "个动画开始--开始时间=" + animStartMs);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // State 0: subtracts how late this step ended, plus any overrun saved
                        // during detection, from the next step in all three sequences. For
                        // example, a 500 ms step that took 520 ms shortens the next 500 ms step to
                        // 480.
                        if (animCorrectionState == 0) {
                            Logger.info("动画开始了", "需要纠正");
                            long delay = System.currentTimeMillis() - animStartMs - animation.getDuration();
                            if (correctionAccumMs != 0L) {
                                delay += correctionAccumMs;
                                correctionAccumMs = 0L;
                            }
                            if (lineAnimators.size() > animatedNoteCount
                                    && lineAnimators.get(animatedNoteCount).getDuration() != 0L) {
                                lineAnimators.get(animatedNoteCount)
                                        .setDuration(lineAnimators.get(animatedNoteCount).getDuration() - delay);
                                ballXAnimators.get(animatedNoteCount)
                                        .setDuration(ballXAnimators.get(animatedNoteCount).getDuration() - delay);
                                ballYAnimators.get(animatedNoteCount)
                                        .setDuration(ballYAnimators.get(animatedNoteCount).getDuration() - delay);
                            }
                        } else if (animCorrectionState == -1) {
                            // State -1: overruns accumulate. 100 ms or more within the first 10
                            // steps switches to correcting, and less than 100 ms after 10 steps
                            // switches to never correcting; both results are stored.
                            Logger.info("动画开始了", "未检测");
                            long delay = System.currentTimeMillis() - animStartMs - animation.getDuration();
                            correctionAccumMs += delay;
                            if (correctionAccumMs >= 100L && animatedNoteCount <= 10) {
                                animCorrectionState = 0;
                                Logger.info("动画开始了", "检测需要纠正");
                                PrefsHelper.putInt("cache_key_animator_time1", 0);
                            }
                            if (animatedNoteCount > 10 && correctionAccumMs < 100L) {
                                animCorrectionState = 1;
                                PrefsHelper.putInt("cache_key_animator_time1", 1);
                            }
                        }
                        Logger.info("动画开始了", "--第" + animatedNoteCount + "个动画结束--运行时间="
                                + (System.currentTimeMillis() - animStartMs) + "---" + animation.getDuration());
                    }
                });

                float diff = endX - startX;
                // A leftward move means the next position is on a new row, so the step takes no
                // time.
                int sign = diff < 0.0F ? -1 : diff == 0.0F ? 0 : 1;
                if (sign < 0) {
                    xAnim.setDuration(0L);
                    xAnim1.setDuration(0L);
                    yAnim.setDuration(0L);
                } else {
                    // ww is the speed factor, 1 / speedRatio to 5 decimals. For a measure whose
                    // tempo differs from the original, it becomes the rounded scaled tempo divided
                    // by that tempo; for example, factor 0.7 and tempo 95 give round(66.5) = 67
                    // and 67 / 95 = 0.70526.
                    Double ratio = Double.valueOf(newDecimalFormat("0.00000").format(1.0 / speedRatio));
                    double ww = ratio;
                    if (speedRatio != 1.0) {
                        int rightTempo = nextBean.getTempo();
                        if (rightTempo != originalTempo) {
                            double tempo = rightTempo;
                            int newTempo = (int) (ratio * tempo + 0.5);
                            ww = Double.valueOf(newDecimalFormat("0.00000").format(newTempo / tempo));
                        }
                    }
                    // animatorWuCha carries each rounding remainder into the next step, so the
                    // durations add up to real time. With 333.333 ms steps: 333 with remainder
                    // 0.333, then 334 with remainder -0.667, then 333, which keeps the total
                    // within 1 ms.
                    long duration = (long) (nextBean.getDuration() * 1000.0 / ww + 0.5 + animatorWuCha);
                    double realTime = nextBean.getDuration() * 1000.0 / ww;
                    animatorWuCha = realTime - duration;
                    Logger.info("走谱动画误差", "realDuration=" + realTime + "---duration=" + duration
                            + "--animatorWuCha=" + animatorWuCha);
                    xAnim.setDuration(duration);
                    xAnim1.setDuration(duration);
                    yAnim.setDuration(duration);
                }
                // On a row change, the line and qiu view jump to the new row's y, with x left to
                // the animator, and the view scrolls to keep them scrollOffsetPx from the top.
                if (sign < 0) {
                    // 换行：线移动到下一行并滚动
                    int nextTop = (int) (Math.abs(nextBean.getY()) / zoomRatio + 0.5);
                    xAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            moveLineAndBall(-1, (int) (nextBean.getPage() * pageHeightPx + 0.5) + nextTop);
                            nsv.smoothScrollTo(0,
                                    (int) (nextBean.getPage() * pageHeightPx + 0.5) + nextTop - scrollOffsetPx);
                        }
                    });
                }
                lineAnimators.add(xAnim);
                ballXAnimators.add(xAnim1);
                ballYAnimators.add(yAnim);
            }
        }
        // Equal lists with equal durations per index keep the line and the qiu view in step.
        mainAnimSet.playSequentially(lineAnimators);
        noteAnimSet.playSequentially(ballXAnimators);
        ballAnimSet.playSequentially(ballYAnimators);
        // Beat interval at the current speed for the countdown; startPlaybackAnims replaces it in
        // segment mode.
        beatIntervalMs = scoreInfo.getSettings().getBeat_time() * speedRatio * 1000.0;
        mainAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lineMoved = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.info(logTagAlt, "动画被取消");
                animCancelled = true;
            }
        });

        // Without startAfterBuild, the animators are prepared but not started.
        if (!startAfterBuild) {
            return;
        }

        if (playerState == stateLinked) {
            onStateChange(1);
        }

        uiHandler.sendEmptyMessageDelayed(10000, playDelayMs);
    }

    /**
     * Runs on message 10000. It re-enables the start button, starts the three sets together, calls
     * MIDIHelper.startFromOffset if segment info was sent, starts the scoring tick and schedules
     * the countdown beats.
     */
    private void startPlaybackAnims() {
        playButtonEnabled = true;
        rvDJS.setVisibility(View.VISIBLE);
        mainAnimSet.start();
        noteAnimSet.start();
        ballAnimSet.start();
        if (sentSegmentInfo) {
            sentSegmentInfo = false;
            MIDIHelper.startFromOffset();
        }
        startPlaybackAt(segmentStartTime);

        // In segment mode the countdown runs at once, with the beat taken from the first line
        // position of the measure before the segment.
        if (segmentMode) {
            beatIntervalMs = playScoreInfoList.get(segmentStartIndex - 1).getMlines().get(0).getDuration()
                    * speedRatio * 1000.0;
            Message m = Message.obtain();
            m.what = MSG_BEAT;
            uiHandler.sendMessage(m);
        } else {
            // For the whole score, the countdown is timed to end as the intro ends. For example,
            // intro measures 0 to 1 with 4 beats give 8 beats; with 4 labels, weak_type 0 and 500
            // ms beats, the first beat fires at 4 * 500 - 100 = 1900 ms.
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            int numInSpace = intro.getEnd() - intro.getStart() + 1;
            int beat_num = scoreInfo.getSettings().getBeat_num();
            djsIndex = -1;
            Message m = Message.obtain();
            m.what = MSG_BEAT;
            int numInAll = numInSpace * beat_num;
            long delay = (long) (beatIntervalMs * (numInAll - djsBeatList.size() - scoreInfo.getWeak_type())) - 100L;
            Logger.info("devlog", "all beat_num=" + numInAll + "---beat_time=" + beatIntervalMs
                    + "---delayTime=" + delay + "--倒计时个数=" + djsBeatList.size());
            uiHandler.sendMessageDelayed(m, delay);

            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            // A breaking section gets a second countdown. The row is shown the label count of
            // beats before measure breaking start + 1, and beats restart so that they end at
            // measure breaking end + 1, 100 ms early. For example, start 7 with 4 beats, 4 labels
            // and 500 ms beats shows the row at (32 - 4) * 500 = 14000 ms.
            if (breaking.getStart() != -1) {
                double breakStart = breaking.getStart() + 1;
                double beats = beat_num;
                long showDJSTimeMs = (long) (beatIntervalMs * (breakStart * beats - djsBeatList.size()) + 0.5);
                Message m2 = Message.obtain();
                m2.what = MSG_SHOW_DJS;
                uiHandler.sendMessageDelayed(m2, showDJSTimeMs);

                double breakEnd = breaking.getEnd() + 1;
                long stopDJSTimeMs = (long) (beatIntervalMs * (beats * breakEnd - djsBeatList.size()) + 0.5) - 100L;
                Message m3 = Message.obtain();
                m3.what = MSG_BEAT;
                uiHandler.sendMessageDelayed(m3, stopDJSTimeMs);
            }
        }
    }

    /**
     * Registers a one-shot global layout listener that scrolls to scrollTargetY and then removes
     * itself while the observer is still alive.
     */
    private void scrollToLineOnLayout() {
        ViewTreeObserver vto = nsv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nsv.smoothScrollTo(0, scrollTargetY);
                if (vto.isAlive()) {
                    vto.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Generates one entry per beat across the given measures, with start times counting up from
     * duration by each measure's beat_time. The first beat of a measure gets note 76 and the
     * others 77, and only beats at or after endTime are returned. For example, two measures of 2
     * beats of 0.5 s from 0 give starts 0, 0.5, 1.0 and 1.5.
     */
    private List<BeatNoteEntity> checkNoteList(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> sec,
                                               double endTime, double duration) {
        List<BeatNoteEntity> csList = new ArrayList<>();
        for (int i = 0; i < sec.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean payNoteInfo = sec.get(i);
            for (int kk = 0; kk < payNoteInfo.getBeat_num(); kk++) {
                BeatNoteEntity nk = new BeatNoteEntity();
                if (i != 0 || kk != 0) {
                    duration += payNoteInfo.getBeat_time();
                }
                nk.start = duration;
                nk.number = i;
                nk.note = 77;
                if (kk == 0) {
                    nk.note = 76;
                }
                if (duration >= endTime) {
                    csList.add(nk);
                }
            }
        }
        return csList;
    }

    /**
     * 按当前速度计算对比音符的开始时间
     */
    private void computeCompareGroups() {
        // Builds compareMsgList from compare_midi for the whole score or for the segment. It keeps
        // copies of note_on and note_off messages on enabled channels, parses their note numbers,
        // scales their start times to the current speed and then pairs each note_on with its
        // note_off. In segment mode, the starting tempo comes from the last set_tempo of each
        // preceding measure, with later measures overriding earlier ones.
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidi = scoreInfo.getCompare_midi();
        int tempo = originalTempo;
        int firstLoopPosition;
        int endPosition;
        if (segmentMode) {
            firstLoopPosition = segmentStartIndex;
            endPosition = segmentEndIndex + 1;
            for (int tt = 0; tt < firstLoopPosition; tt++) {
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compareMidi.get(tt).getMsgs();
                for (int tt2 = msgs.size() - 1; tt2 >= 0; tt2--) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(tt2);
                    if (msg.getMtype().equals("set_tempo")) {
                        tempo = parseTempoFromMeta(msg.getData());
                        break;
                    }
                }
            }
        } else {
            endPosition = compareMidi.size();
            firstLoopPosition = 0;
        }

        if (compareMsgList == null) {
            compareMsgList = new ArrayList<>();
        } else {
            compareMsgList.clear();
        }

        totalNoteOn = 0;
        double preOriStartTime = 0.0;
        double curAdjustStartTime = 0.0;
        for (; firstLoopPosition < endPosition; firstLoopPosition++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean compareMidiBean = compareMidi.get(firstLoopPosition);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> tempMsgs = compareMidiBean.getMsgs();
            for (int k = 0; k < tempMsgs.size(); k++) {
                if (gson == null) {
                    gson = new Gson();
                }
                // Deep copy through JSON, so the score's own messages are not modified here.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX tempBXXCopy = gson.fromJson(
                        gson.toJson(tempMsgs.get(k)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (tempBXXCopy.getMtype().equals(NOTE_ON) || tempBXXCopy.getMtype().equals(NOTE_OFF)) {
                    String cc = tempBXXCopy.getChannel();
                    int channel;
                    switch (cc) {
                        case "0":
                            channel = 0;
                            break;
                        case "1":
                            channel = 1;
                            break;
                        case "2":
                            channel = 2;
                            break;
                        default:
                            channel = -1;
                            break;
                    }
                    if (channel == 0 ? upperKeyOn.equals("1")
                            : (channel == 1 ? lowerKeyOn.equals("1") : (channel == 2 && pedalKeyOn.equals("1")))) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        tempBXXCopy.setCpi(-1);
                        tempBXXCopy.setStatus(0);
                        tempBXXCopy.setNumber(compareMidiBean.getNumber());
                        tempBXXCopy.flagY = tempBXXCopy.getY();
                        // The note number is the second space-separated token read as hex; for
                        // example, 3C gives 60.
                        tempBXXCopy.setNote(Integer.valueOf(tempBXXCopy.getData().split(" ")[1], 16));
                        double distance1 = Double.valueOf(newDecimalFormat("0.00000").format(1.0 / speedRatio));
                        // At a non-original speed, start times are rebuilt from gaps: each gap in
                        // original time is divided by the speed factor and added to the running
                        // time. For example, factor 0.7 with original starts 0.7 and 1.4 gives 1.0
                        // and 2.0. At normal speed the start is multiplied by speedRatio, which is
                        // then 1.
                        if (distance1 != 1.0) {
                            if (tempBXXCopy.getMtype().equals("set_tempo")) {
                                tempo = parseTempoFromMeta(tempBXXCopy.getData());
                            }
                            if (tempo != originalTempo) {
                                double tempoValue = tempo;
                                int aNew = (int) (distance1 * tempoValue + 0.5);
                                if (decimalFormat == null) {
                                    decimalFormat = newDecimalFormat("0.00000");
                                }
                                distance1 = Double.valueOf(decimalFormat.format(aNew / tempoValue));
                            }
                            double curOriStartTime = tempBXXCopy.getStart();
                            curAdjustStartTime = (curOriStartTime - preOriStartTime) / distance1 + curAdjustStartTime;
                            tempBXXCopy.setStart(curAdjustStartTime);
                            preOriStartTime = curOriStartTime;
                        } else {
                            tempBXXCopy.setStart(tempBXXCopy.getStart() * speedRatio);
                        }
                        compareMsgList.add(tempBXXCopy);
                        // Counting note_off messages counts each note once.
                        if (tempBXXCopy.getMtype().equals(NOTE_OFF)) {
                            totalNoteOn++;
                        }
                    }
                }
            }
        }

        // Pairs the messages, repairs unmatched ends in segment mode, then clears the links and
        // pairs again, because rebuildPlayedFlags removes and appends entries and so shifts
        // indexes.
        matchNoteOnOff();
        rebuildPlayedFlags(segmentMode);
        matchNoteOnOff();
    }

    /**
     * Reads the last three bytes of a set_tempo message as microseconds per beat and converts them
     * to beats per minute. For example, 07 A1 20 is 500000, and 60000000 / 500000 gives 120.
     */
    private int parseTempoFromMeta(String data) {
        String[] hex0 = data.split(" ");
        return (int) Math.floor(60000000 / MusicStringUtils.parseHex(hex0[hex0.length - 3] + hex0[hex0.length - 2]
                + hex0[hex0.length - 1]));
    }

    /**
     * In segment mode, drops note_off messages that matchNoteOnOff left unpaired and gives each
     * unpaired note_on a copied note_off at the time of the list's last message. The loop also
     * reaches the appended copies but skips them, since their cpi is not -1. All links are then
     * reset to -1 for pairing again.
     */
    private void rebuildPlayedFlags(boolean option) {
        if (option) {
            for (int i = 0; i < compareMsgList.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX tempBXX = compareMsgList.get(i);
                if (tempBXX.getCpi() == -1) {
                    if (tempBXX.getMtype().equals(NOTE_OFF)) {
                        // Removal shifts later entries down, so i steps back one.
                        compareMsgList.remove(tempBXX);
                        i--;
                    }
                    if (tempBXX.getMtype().equals(NOTE_ON)) {
                        // 没有对应结束音符时，在末尾补一个结束音符
                        tempBXX.setCpi(compareMsgList.size());
                        if (gson == null) {
                            gson = new Gson();
                        }
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX tempBXXCopy = gson.fromJson(
                                gson.toJson(tempBXX), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        tempBXXCopy.setStart(compareMsgList.get(compareMsgList.size() - 1).getStart());
                        tempBXXCopy.setMtype(NOTE_OFF);
                        tempBXXCopy.setData("8" + tempBXXCopy.getData().substring(1, tempBXXCopy.getData().length()));
                        tempBXXCopy.setCpi(i);
                        compareMsgList.add(tempBXXCopy);
                    }
                }
            }
        }
        for (int i = 0; i < compareMsgList.size(); i++) {
            compareMsgList.get(i).setCpi(-1);
        }
    }

    /**
     * Links each unpaired note_on to the first unpaired note_off after it with the same channel
     * and note, storing each message's index in the other's cpi; a dtype on the note_off is copied
     * to the note_on. For example, [on 60, on 64, off 60, off 64] links 0 with 2 and 1 with 3.
     */
    public void matchNoteOnOff() {
        for (int i = 0; i < compareMsgList.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX tempBXX = compareMsgList.get(i);
            if (tempBXX.getMtype().equals(NOTE_ON) && tempBXX.getCpi() == -1) {
                for (int i3 = i; i3 < compareMsgList.size(); i3++) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX tempBXX2 = compareMsgList.get(i3);
                    if (tempBXX2.getMtype().equals(NOTE_OFF) && tempBXX2.getCpi() == -1
                            && tempBXX.getChannel().equals(tempBXX2.getChannel())
                            && tempBXX.getNote() == tempBXX2.getNote()) {
                        tempBXX2.setCpi(i);
                        tempBXX.setCpi(i3);
                        if (!TextUtils.isEmpty(tempBXX2.getDtype())) {
                            tempBXX.setDtype(tempBXX2.getDtype());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Resets the run clock, sets totalTimeMs and starts the tick chain. For the whole score, the
     * time is measures times beats times beat time at the current speed, for example 32 * 4 * 0.5
     * s = 64000 ms. For a segment, the multiplier is the measure span plus 2, so measures 5 to 8
     * with 4 beats of 0.5 s give 5 * 2000 = 10000 ms.
     */
    private void startPlaybackAt(double seconds) {
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sampleMidiList = scoreInfo.getSample_midi();
        playedTimeMs = 0;
        if (segmentMode) {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean midiBean1 = sampleMidiList.get(segmentStartIndex);
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean midiBean2 = sampleMidiList.get(segmentEndIndex);
            totalTimeMs = (int) (scoreInfo.getSettings().getBeat_num() * scoreInfo.getSettings().getBeat_time()
                    * (segmentEndIndex - segmentStartIndex + 2) * 1000.0 * speedRatio + 0.5);
        } else {
            totalTimeMs = (int) (playScoreInfoList.size() * scoreInfo.getSettings().getBeat_num()
                    * scoreInfo.getSettings().getBeat_time() * 1000.0 * speedRatio + 0.5);
        }
        Message msg = Message.obtain();
        msg.what = 100;
        uiHandler.sendMessageDelayed(msg, tickIntervalMs);
    }

    /**
     * Creates the countdown adapter and row once, building the beat labels first if needed; later
     * calls do nothing.
     */
    private void noteCountOf(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean play) {
        if (scoreInfo == null) {
            return;
        }
        if (djsAdapter == null) {
            if (djsBeatList == null) {
                buildBeatList(play);
            }
            setupRecyclerViewById(djsAdapter = new DJSAdapter(djsBeatList), null, R.id.rv_djs);
        }
    }

    // 记录用户弹奏的音符事件
    private void recordPlayedMsg(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX) {
        // Trims judged pairs, appends the new message and, for a note_off, links it to the latest
        // unpaired note_on with the same channel and note. The note_off also takes that press's
        // line x, so the mark is drawn where the key went down. A note_off with no match stays
        // unlinked and is never judged.
        trimPlayedMsgs();
        if (playedMsgs == null) {
            playedMsgs = new ArrayList<>();
        }
        playedMsgs.add(msgsBeanX);
        if (msgsBeanX.getMtype().equals(NOTE_OFF)) {
            int currentIndex = playedMsgs.size() - 1;
            for (int j = currentIndex; j >= 0; j--) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX m = playedMsgs.get(j);
                if (m.getMtype().equals(NOTE_ON) && m.getChannel().equals(msgsBeanX.getChannel())
                        && m.getNote() == msgsBeanX.getNote()
                        && m.getCpi() == -1) {
                    msgsBeanX.setCpi(j);
                    msgsBeanX.lineX = m.lineX;
                    m.setCpi(currentIndex);
                    return;
                }
            }
        }
    }

    /**
     * Removes messages that are both linked and judged, keeping unpaired presses and pairs still
     * waiting to be judged.
     */
    private void trimPlayedMsgs() {
        if (playedMsgs == null) {
            return;
        }
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> it = playedMsgs.iterator();
        while (it.hasNext()) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX = it.next();
            if (msgsBeanX.getCpi() != -1 && msgsBeanX.getStatus() != 0) {
                it.remove();
            }
        }
    }

    /**
     * Judges notes in two passes and is called on every tick and every key event. First, each
     * complete played pair not yet judged is matched to the best-overlapping reference note, and
     * both get the status from findBestMatch. Second, each unjudged reference note whose end has
     * passed looks for an overlapping press and, without one, becomes a miss.
     */
    private void checkCompareNotes(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> captureMsgs,
                                   List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> referMsgs,
                                   double compare) {
        if (decimalFormat == null) {
            decimalFormat = newDecimalFormat("0.00");
        }
        double segTime;
        // Current score time in seconds, computed the same way as in receiveMidiMsg.
        if (segmentMode) {
            if (sampleMidi == null) {
                sampleMidi = scoreInfo.getSample_midi().get(segmentStartIndex - 1);
            }
            segTime = sampleMidi.getMsgs().get(sampleMidi.getMsgs().size() - 1).getStart() * speedRatio
                    + Double.valueOf(decimalFormat.format((System.currentTimeMillis() - playStartTime) / 1000.0))
                    - segmentStartTime * speedRatio;
        } else {
            segTime = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - playStartTime) / 1000.0));
        }

        // 先判断用户弹奏的音符
        for (int i = 0; i < captureMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX offMsg = captureMsgs.get(i);
            if (offMsg.getMtype().equals(NOTE_OFF) && offMsg.getStatus() == 0) {
                int cpi = offMsg.getCpi();
                if (cpi != -1 && cpi <= captureMsgs.size() - 1) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX targetBXX = captureMsgs.get(cpi);
                    MatchResult matchResult = findBestMatch(targetBXX, offMsg, referMsgs);
                    int status = matchResult.status;
                    int targetIndex = matchResult.index;
                    offMsg.setStatus(status);
                    targetBXX.setStatus(status);
                    // A match also marks the reference pair and moves the played mark to the
                    // reference note's x and y.
                    if (targetIndex >= 0) {
                        Logger.info("correctError", "cIndex >= 0");
                        Logger.info("correctError", "status = " + status);
                        int referCpi = referMsgs.get(targetIndex).getCpi();
                        referMsgs.get(targetIndex).setStatus(status);
                        referMsgs.get(referCpi).setStatus(status);
                        offMsg.setX(referMsgs.get(targetIndex).getX());
                        offMsg.flagY = referMsgs.get(targetIndex).getY();
                        drawNoteMark(offMsg, false, true);
                    } else {
                        drawNoteMark(offMsg, false, false);
                    }
                }
            }
        }

        // 再判断乐谱里已到时间但未被匹配的音符
        for (int i = 0; i < referMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX offMsg = referMsgs.get(i);
            // Only reference notes whose end time has passed are checked, so a note still sounding
            // is not yet a miss.
            if (offMsg.getMtype().equals(NOTE_OFF) && offMsg.getStatus() == 0 && !(offMsg.getStart() > segTime)) {
                int cpi = offMsg.getCpi();
                if (cpi != -1 && cpi <= referMsgs.size() - 1) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX targetBXX = referMsgs.get(cpi);
                    MatchResult matchResult = findBestMatchByRate(targetBXX, offMsg, captureMsgs, segTime);
                    int status = matchResult.status;
                    int targetIndex = matchResult.index;
                    offMsg.setStatus(status);
                    targetBXX.setStatus(status);
                    // Status 0 means an overlapping press exists; the note stays open and is
                    // checked again on later ticks.
                    if (status != 0) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        // The mark is drawn from a copy placed at the note_on's position.
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX r = gson.fromJson(gson.toJson(offMsg),
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        r.setX(targetBXX.getX());
                        r.setY(targetBXX.getY());
                        r.setNumber(targetBXX.getNumber());
                        drawNoteMark(r, true, false);
                        errorCount++;
                    }
                    if (targetIndex >= 0 && status != 0) {
                        int captureCpi = captureMsgs.get(targetIndex).getCpi();
                        captureMsgs.get(targetIndex).setStatus(status);
                        if (captureCpi != -1) {
                            captureMsgs.get(captureCpi).setStatus(status);
                        }
                    }
                }
            }
        }
    }

    // 给音符加上状态标记
    private void drawNoteMark(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX targetBXX,
                              boolean isMiss, boolean isWrong) {
        recordNoteResult(targetBXX, targetBXX.getChannel(), targetBXX.getNote(), isMiss, isWrong);
    }

    /**
     * Works out where a judged note's mark goes, adds the message to resultMsgs for scoring, and
     * draws the mark in playMode 2 or 3 outside demo. A miss keeps the note's stored y; other
     * results shift y by the staff offset from computeNoteX scaled by y_ratio. A correct result
     * uses the press's line x, and misses and wrong notes use the note's own x.
     */
    private void recordNoteResult(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX, String channel,
                                  int note, boolean isMiss, boolean isWrong) {
        // getNumber must be a valid index into playScoreInfoList.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfoList.get(msgsBeanX.getNumber());
        if (clefList == null) {
            clefList = scoreInfo.getSettings().getClef_list();
        }
        List<Double> staffHeightList = playScoreInfo.getStaff_height_list();
        String keyboard = scoreInfo.getKeyboard();
        double targetX = msgsBeanX.getX();
        double noteYRatio = scoreInfo.getSettings().getY_ratio();
        double targetY = isMiss ? msgsBeanX.getY()
                : msgsBeanX.getY() - computeNoteX(msgsBeanX, staffHeightList, clefList, channel, note, keyboard) * noteYRatio;
        int noteX = (int) (targetX / zoomRatio + 0.5);
        int pressX = !isMiss && !isWrong ? (int) (msgsBeanX.lineX + 0.5) : noteX;
        double pressY = computeYPosition(targetY, msgsBeanX.getNumber());
        msgsBeanX.note = note;
        resultMsgs.add(msgsBeanX);
        if (!isDemoPlaying) {
            if (playMode == 2 || playMode == 3) {
                drawResultMark(pressX, pressY, msgsBeanX, isMiss, isWrong);
            }
        }
    }

    /**
     * Draws one mark per note position and replaces a mark already tagged with the same x plus
     * flagY. score_type 1 shows only misses. With show_right 0, channel 0 gets no mark, statuses
     * outside 1, 3, 4, 5 and 6 get a dot at the reference position, misses get a question mark
     * limited per channel, and the rest get a red dot at the press. With any other show_right,
     * channel 0 shows only status 2 dots and other channels only error dots.
     */
    private void drawResultMark(int pressX, double pressY, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX
            msgsBeanX, boolean isMiss, boolean isWrong) {
        double flagY = msgsBeanX.x + msgsBeanX.flagY;
        View of = rl.findViewWithTag(flagY);
        if (of != null && hitViews != null) {
            rl.removeView(of);
            for (Iterator<ImageView> it = hitViews.iterator(); it.hasNext(); ) {
                if (it.next().getTag().equals(flagY)) {
                    it.remove();
                    break;
                }
            }
        }

        if (scoreInfo.getScore_type() == 1 && !isMiss) {
            return;
        }
        if (scoreInfo.getShow_right() == 0) {
            if (msgsBeanX.getChannel().equals("0")) {
                return;
            }
            ImageView image = new ImageView(this);
            RelativeLayout.LayoutParams params;
            if (msgsBeanX.getStatus() != 1 && msgsBeanX.getStatus() != 3 && msgsBeanX.getStatus() != 4
                    && msgsBeanX.getStatus() != 5 && msgsBeanX.getStatus() != 6) {
                pressX = (int) (msgsBeanX.getX() / zoomRatio + 0.5);
                pressY = Math.abs(msgsBeanX.getY() / zoomRatio) + 8.0;
                image.setImageResource(R.mipmap.ic_heidian);
                params = new RelativeLayout.LayoutParams((int) (DensityUtils.dp2px(14.0F) + 0.5),
                        (int) (DensityUtils.dp2px(11.0F) + 0.5));
            } else if (isMiss) {
                double start = msgsBeanX.getStart();
                if (msgsBeanX.getChannel().equals("1")) {
                    // For example, misses at 3.00 and 3.04 s on channel 1 draw one mark, and a
                    // miss at 3.10 draws another.
                    if (start - lastChannel1Start <= 0.05) {
                        return;
                    }
                    lastChannel1Start = start;
                } else if (msgsBeanX.getChannel().equals("2")) {
                    if (start - lastChannel2Start <= 0.05) {
                        return;
                    }
                    lastChannel2Start = start;
                }
                image.setImageResource(R.mipmap.ic_wenhao_pad);
                params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14.0F), DensityUtils.dp2px(29.0F));
            } else {
                image.setImageResource(R.mipmap.ic_red_point_error_pad);
                params = new RelativeLayout.LayoutParams((int) (DensityUtils.dp2px(14.0F) + 0.5),
                        (int) (DensityUtils.dp2px(11.0F) + 0.5));
            }
            image.setTag(Double.valueOf(flagY));
            params.leftMargin = pressX;
            params.topMargin = (int) (pressY + 0.5 - 8.0);
            rl.addView(image, params);
            if (hitViews == null) {
                hitViews = new ArrayList<>();
            }
            hitViews.add(image);
        } else {
            Logger.info("右手旋律", "show_right=1");
            if (msgsBeanX.getChannel().equals("0")) {
                if (msgsBeanX.getStatus() == 2) {
                    ImageView image = new ImageView(this);
                    int left = (int) (msgsBeanX.getX() / zoomRatio + 0.5);
                    double top = Math.abs(msgsBeanX.getY() / zoomRatio) + 8.0;
                    image.setImageResource(R.mipmap.ic_heidian);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) (DensityUtils.dp2px(14.0F) + 0.5), (int) (DensityUtils.dp2px(11.0F) + 0.5));
                    image.setTag(Double.valueOf(flagY));
                    params.leftMargin = left;
                    params.topMargin = (int) (top + 0.5 - 8.0);
                    rl.addView(image, params);
                    if (hitViews == null) {
                        hitViews = new ArrayList<>();
                    }
                    hitViews.add(image);
                }
            } else if (msgsBeanX.getStatus() == 1 || msgsBeanX.getStatus() == 3 || msgsBeanX.getStatus() == 4
                    || msgsBeanX.getStatus() == 5 || msgsBeanX.getStatus() == 6) {
                ImageView image = new ImageView(this);
                image.setImageResource(R.mipmap.ic_red_point_error_pad);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        (int) (DensityUtils.dp2px(14.0F) + 0.5), (int) (DensityUtils.dp2px(11.0F) + 0.5));
                image.setTag(Double.valueOf(flagY));
                params.leftMargin = pressX;
                params.topMargin = (int) (pressY + 0.5 - 8.0);
                rl.addView(image, params);
                if (hitViews == null) {
                    hitViews = new ArrayList<>();
                }
                hitViews.add(image);
            }
        }
    }

    /**
     * Converts a source y to content y: its absolute value divided by zoomRatio, plus the page
     * offset of measure number, using page 0 when number is -1 or out of range. For example, y
     * -600 with zoomRatio 2, page 1 and pageHeightPx 1500 gives 1800.
     */
    private double computeYPosition(double y, int number) {
        int page;
        if (!isDemoPlaying && playMode == 3) {
            if (number != -1 && number < playScoreInfoList.size()) {
                page = playScoreInfoList.get(number).getPage();
            } else {
                page = 0;
            }
        } else if (number != -1 && number < playScoreInfoList.size()) {
            page = playScoreInfoList.get(number).getPage();
        } else {
            page = 0;
        }
        double pageOffset = page * pageHeightPx;
        return Math.abs(y / zoomRatio) + pageOffset;
    }

    /**
     * 计算音符相对于谱线的纵向偏移
     */
    private double computeNoteX(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX,
                                List<Double> staffHeightList,
                                List<String> clefList, String channel, int note, String keyboard) {
        // Returns a note's vertical offset from its staff reference in source pixels, which
        // recordNoteResult scales and subtracts. The staff and clef are chosen per channel from
        // the staff count and the keyboard code, and accidentals are dropped, so C# sits at C.
        // Clef G2 uses a reference of 38 - 7 * octave steps, F4 uses 26 - 7 * octave, and other
        // clefs use 0. For example, note 60 under G2 has octave 4, giving 10 steps and 5.5 line
        // widths.
        int eventTick = msgsBeanX.getNtype();
        double octave = octaveOf(note);
        String noteSpell = noteNameOf(note);
        Integer integer = 3;
        double staffRelativeY;
        if (staffHeightList.size() != 1) {
            if (staffHeightList.size() == 2) {
                if (keyboard.equals("101")) {
                    if (channel.equals("0")) {
                        staffRelativeY = staffHeightList.get(0).doubleValue();
                    } else if (channel.equals("2")) {
                        staffRelativeY = staffHeightList.get(1).doubleValue();
                    } else {
                        staffRelativeY = 0.0;
                    }
                } else if (!keyboard.equals("011") && !keyboard.equals("010")) {
                    if (!keyboard.equals("001")) {
                        staffRelativeY = staffHeightList.get(Integer.valueOf(channel)).doubleValue();
                    } else if (channel.equals(integer)) {
                        staffRelativeY = staffHeightList.get(0).doubleValue();
                    } else {
                        staffRelativeY = 0.0;
                    }
                } else if (channel.equals("1")) {
                    staffRelativeY = staffHeightList.get(0).doubleValue();
                } else if (channel.equals("2")) {
                    staffRelativeY = staffHeightList.get(1).doubleValue();
                } else {
                    staffRelativeY = 0.0;
                }
            } else if (staffHeightList.size() == 3) {
                staffRelativeY = staffHeightList.get(Integer.valueOf(channel)).doubleValue();
            } else {
                staffRelativeY = 0.0;
            }
        } else {
            staffRelativeY = 0.0;
        }

        int flatIndex = noteSpell.indexOf("b");
        int sharpIndex = noteSpell.indexOf("#");
        if (flatIndex >= 0) {
            noteSpell = noteSpell.substring(0, flatIndex);
        }
        if (sharpIndex >= 0) {
            noteSpell = noteSpell.substring(0, sharpIndex);
        }
        if (eventTick == 1) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        } else if (eventTick == 2) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        }
        // score_type 1 gives C minus one space width and A plus one; every other note gets 0.
        if (scoreInfo.getSettings().getScore_type() == 1) {
            if (noteSpell.equals("C")) {
                return scoreInfo.getSettings().getSpace_width() * -1.0;
            }
            if (noteSpell.equals("A")) {
                return scoreInfo.getSettings().getSpace_width() * 1.0;
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0) {
            String clef;
            if (clefList.size() == 1) {
                clef = clefList.get(0);
                staffRelativeY = 0.0;
            } else if (clefList.size() == 2) {
                if (keyboard.equals("101")) {
                    if (channel.equals("0")) {
                        clef = clefList.get(0);
                    } else if (channel.equals("2")) {
                        clef = clefList.get(1);
                    } else {
                        clef = "";
                    }
                } else if (!keyboard.equals("011") && !keyboard.equals("010")) {
                    if (!keyboard.equals("001")) {
                        clef = clefList.get(Integer.valueOf(channel));
                    } else if (channel.equals(integer)) {
                        clef = clefList.get(0);
                    } else {
                        clef = "";
                    }
                } else if (channel.equals("1")) {
                    clef = clefList.get(0);
                } else if (channel.equals("2")) {
                    clef = clefList.get(1);
                } else {
                    clef = "";
                }
            } else if (clefList.size() == 3) {
                clef = clefList.get(Integer.valueOf(channel));
            } else {
                clef = "";
            }
            double standardC;
            if (clef.equals("G2")) {
                standardC = 38.0 - octave * 7.0;
            } else if (!clef.equals("F4")) {
                standardC = 0.0;
            } else {
                standardC = 26.0 - octave * 7.0;
            }
            // steps counts letter positions from the reference, and halfC adds line widths at half
            // a line per step, rounded away from zero. For example, steps 10 give 5.5 and steps -3
            // give -2.
            double steps = standardC - "CDEFGAB".indexOf(noteSpell);
            double halfC = steps >= 0.0 ? (steps + 1.0) / 2.0 : (steps - 1.0) / 2.0;
            return steps * scoreInfo.getSettings().getSpace_width() + halfC * scoreInfo.getSettings().getLine_width()
                    + staffRelativeY;
        }
        return 0.0;
    }

    /**
     * Clamps the note to 0 to 127, integer-divides by 12 and subtracts 1, so 60 gives 4 and 0
     * gives -1.
     */
    private double octaveOf(int note) {
        if (note < 0) {
            note = 0;
        }
        return Math.floor((note > 127 ? 127 : note) / 12) - 1.0;
    }

    /**
     * Clamps the note to 0 to 127 and indexes noteNames by the remainder modulo 12, so 61 gives
     * C#.
     */
    public String noteNameOf(int note) {
        if (note < 0) {
            note = 0;
        }
        int index = (note > 127 ? 127 : note) % 12;
        return noteNames[index];
    }

    /**
     * 在用户弹奏的音符中找与乐谱音符重叠比例最大的一个
     */
    private MatchResult findBestMatchByRate(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX targetBXX,
                                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgX,
                                            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> captureMsgs,
                                            double currentTime) {
        // Among unjudged played note_on messages with the reference note's pitch and channel,
        // keeps the one with the highest overlap rate, with later ones winning ties; a press still
        // held counts up to currentTime. A candidate with rate 0 still sets the index. Returns
        // status 4 when the best rate is below checkDupRate and 0 otherwise, with the index, or -1
        // when no press has that pitch.
        double compareEnd = 0.0;
        double peakRate = 0.0;
        int bestMatchIndex = -1;
        for (int k = 0; k < captureMsgs.size(); k++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compare = captureMsgs.get(k);
            if (compare.getMtype().equals(NOTE_ON) && compare.getNote() == targetBXX.getNote()
                    && compare.getChannel().equals(targetBXX.getChannel())
                    && compare.getStatus() == 0) {
                if (compare.getCpi() == -1) {
                    compareEnd = currentTime;
                } else if (compare.getCpi() < captureMsgs.size()) {
                    compareEnd = captureMsgs.get(compare.getCpi()).getStart();
                }
                double rate = judgeRate(compare.getStart(), compareEnd, targetBXX.getStart(), msgX.getStart());
                if (rate >= peakRate) {
                    peakRate = rate;
                    bestMatchIndex = k;
                }
            }
        }
        int sign = peakRate > 0.0 ? 1 : peakRate == 0.0 ? 0 : -1;
        int status = peakRate < checkDupRate ? 4 : 0;
        return new MatchResult(status, bestMatchIndex);
    }

    /**
     * 在乐谱音符中找与弹奏音符重叠比例最大的一个，并判断弹奏状态
     */
    private MatchResult findBestMatch(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX,
                                      ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgX,
                                      List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> referMsgs) {
        // Among unjudged reference note_on messages with the played pitch and channel, keeps the
        // one with the highest overlap rate, with earlier ones winning ties; judgeRate gets the
        // played span first. Below checkDupRate the press counts as a wrong note, status 1;
        // otherwise judgeNoteStatus grades its timing. The else branch reads bestIndex, which is
        // set whenever maxRate reaches a positive checkDupRate.
        double maxRate = 0.0;
        int bestIndex = -1;
        for (int i = 0; i < referMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareBean = referMsgs.get(i);
            if (compareBean.getMtype().equals(NOTE_ON)
                    && compareBean.getNote() == msgsBeanX.getNote()
                    && compareBean.getChannel().equals(msgsBeanX.getChannel())
                    && compareBean.getStatus() == 0) {
                Logger.info("devlogFFFF", "匹配成功");
                // Reference note_on messages must already be linked to their note_off.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOff = referMsgs.get(compareBean.getCpi());
                double rate = judgeRate(msgsBeanX.getStart(), msgX.getStart(),
                        compareBean.getStart(), compareOff.getStart());
                Logger.info("devlogFFFF", "rate=" + rate + "----maxRate=" + maxRate);
                if (maxRate < rate) {
                    Logger.info("devlogFFFF", "maxRate < rate");
                    Logger.info("devlogFFFF", "index=" + i);
                    maxRate = rate;
                    bestIndex = i;
                }
            }
        }

        int status;
        if (maxRate < checkDupRate) {
            status = 1;
        } else {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareBean = referMsgs.get(bestIndex);
            status = judgeNoteStatus(msgsBeanX, msgX, compareBean, referMsgs.get(compareBean.getCpi()));
        }
        return new MatchResult(status, bestIndex);
    }

    /**
     * Grades a played span against a reference span, with tolerances proportional to the reference
     * length. With the defaults and a reference from 2.0 to 3.0 s, a press before 1.7 gives 5. A
     * press from 1.7 up to 2.3 gives 7 if released before 2.6, 2 if released before 3.1 and 8
     * otherwise. A press from 2.3 up to 3.0 gives 6, and a later press gives 1.
     */
    private int judgeNoteStatus(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX origin,
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX originMsgs,
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compare,
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsgs) {
        double originStart = origin.getStart();
        double originEnd = originMsgs.getStart();
        double compareStart = compare.getStart();
        double compareEnd = compareMsgs.getStart();

        double onOks = (compareMsgs.getStart() - compare.getStart()) * onPercent;
        double offksl = (compareMsgs.getStart() - compare.getStart()) * offLeftPercent;
        double offksr = (compareMsgs.getStart() - compare.getStart()) * offRightPercent;
        double onUp = compareStart - onOks;
        int status;
        if (originStart < onUp) {
            // 按早
            status = 5;
        } else {
            if (originStart >= onUp && originStart < compareStart + onOks) {
                double dlt1 = compareEnd - offksl;
                if (originEnd < dlt1) {
                    // 松早
                    return 7;
                }
                if (originEnd >= dlt1 && originEnd < compareEnd + offksr) {
                    // 正确
                    return 2;
                }
                if (originEnd >= compareEnd + offksr) {
                    // 松晚
                    return 8;
                }
            } else {
                if (originStart >= compareStart + onOks && originStart < compareEnd) {
                    // 按晚
                    return 6;
                }
                if (originStart >= compareEnd - offksl) {
                    // 错音
                    return 1;
                }
                Logger.info(logTagAlt, "checkDiff out value");
            }
            status = 0;
        }
        return status;
    }

    /**
     * Builds compareGroups for playMode 3 from compare_midi over the whole score or the segment.
     * Consecutive note_on messages on enabled channels share a group while their start equals the
     * group's first start, and each measure opens a new group. The score's own messages receive y,
     * number and page, and the line then moves to the first group. For example, C at 0, E at 0 and
     * G at 0.5 in one measure give [C, E] and [G].
     */
    public void rebuildCompareGroups() {
        List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> groups = new ArrayList<>();
        int i;
        if (segmentMode) {
            i = segmentStartIndex;
        } else {
            i = 0;
        }
        int count = segmentMode ? segmentEndIndex + 1 : scoreInfo.getCompare_midi().size();

        // Also bounded by the number of measures in play_score_info.
        for (; i < count && playScoreInfoList.size() > i; i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean midi = scoreInfo.getCompare_midi().get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = midi.getMsgs();
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfoList.get(i);
            boolean newGroup = false;
            for (int j = 0; j < msgs.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(j);
                if (msg != null && msg.getMtype().equals(NOTE_ON)) {
                    int channel = Integer.valueOf(msg.getChannel());
                    if (channel == 0 ? upperKeyOn.equals("1")
                            : (channel == 1 ? lowerKeyOn.equals("1") : (channel == 2 && pedalKeyOn.equals("1")))) {
                        msg.y = playScoreInfo.getY();
                        msg.number = midi.getNumber();
                        msg.page = playScoreInfo.getPage();
                        if (!newGroup) {
                            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> group = new ArrayList<>();
                            group.add(msg);
                            groups.add(group);
                            newGroup = true;
                        } else {
                            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> group =
                                    groups.get(groups.size() - 1);
                            if (group != null && group.size() > 0) {
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX first = group.get(0);
                                if (msg.getStart() == first.getStart()) {
                                    group.add(msg);
                                } else {
                                    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> nextGroup =
                                            new ArrayList<>();
                                    nextGroup.add(msg);
                                    groups.add(nextGroup);
                                }
                            }
                        }
                    }
                }
            }
        }
        compareGroups = groups;
        showFirstGroup();
    }

    private void showFirstGroup() {
        if (compareGroups.size() > 0) {
            if (lineMoved) {
                lineMoved = !lineMoved;
                rl.removeView(line);
                rl.removeView(qiu);
                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp),
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addView(line, params);
                qiu = new ImageView(this);
                qiu.setImageResource(R.mipmap.ic_qiu);
                RelativeLayout.LayoutParams ballParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ballSizeDp),
                        DensityUtils.dp2px(ballSizeDp));
                rl.addView(qiu, ballParams);
            }

            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = compareGroups.get(0).get(0);
            double xx = msg.getX();
            double yy = Math.abs(msg.getY());
            int y = (int) ((int) (yy / zoomRatio + 0.5) + pageHeightPx * msg.getPage() + 0.5);
            moveLineAndBall((int) (xx / zoomRatio + 0.5) + DensityUtils.dp2px(1.0F), y);
            nsv.smoothScrollTo(0, y - scrollOffsetPx);
        }
    }

    /**
     * Handles a key event in playMode 3, ignoring type 0. A single-note group advances on an exact
     * channel and pitch match and records a wrong note otherwise. In a chord group, a matching key
     * stamps that note's touchTime, and the group advances once every note has a stamp and the
     * stamps span at most touchWindowMs. For example, stamps at 1000, 1080 and 1150 ms span 150
     * and pass; 1000 and 1300 fail until the first key is pressed again.
     */
    public void selectRecognizeNote(int channel, int note, int touchState) {
        int[] xy = new int[2];
        line.getLocationInWindow(xy);
        double xX = xy[0];
        Logger.info(logTagAlt, "startRecognition");
        currentRecognizeCount = 1;

        if (touchState != 0 && hitIndex < compareGroups.size()) {
            totalHits++;
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> notes = compareGroups.get(hitIndex);
            if (notes.size() == 1) {
                // Pitch comes from the second token of the data, parsed as hex.
                int noteValue_int = Integer.valueOf(notes.get(0).getData().split(" ")[1], 16);
                if (channel == Integer.valueOf(notes.get(0).getChannel()).intValue() && note == noteValue_int) {
                    hitIndex++;
                    advanceAfterHit(1, channel, note);
                } else {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX r = gson.fromJson(gson.toJson(notes.get(0)),
                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                    r.status = 1;
                    r.lineX = xX;
                    Logger.info(logTagAlt, "notes.size() == 1 x=" + r.x);
                    recordNoteResult(r, "" + channel, note, false, false);
                }
            } else if (notes.size() > 1) {
                // 和弦：需要同时弹多个音符
                currentRecognizeCount = notes.size();
                boolean signal = false;
                for (int i = 0; i < notes.size(); i++) {
                    int noteValue_int = Integer.valueOf(notes.get(i).getData().split(" ")[1], 16);
                    int channel1 = Integer.valueOf(notes.get(i).getChannel());
                    Logger.info("startRecognition", "noteValue_int=" + noteValue_int + "--=" + channel1);
                    if (channel == channel1 && note == noteValue_int) {
                        // touchTime is stored on the group's own note, so it persists across
                        // events.
                        notes.get(i).touchTime = System.currentTimeMillis();
                        signal = true;
                    }
                }
                // A key that matches no note in the chord records one wrong-note result at the
                // line.
                if (!signal) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX r = gson.fromJson(gson.toJson(notes.get(0)),
                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                    r.status = 1;
                    r.lineX = xX;
                    Logger.info(logTagAlt, "notes.size() > 1 x=" + r.x);
                    recordNoteResult(r, "" + channel, note, false, false);
                }
                long latest = -1L;
                long earliest = -1L;
                int count = 0;
                for (int j = 0; j < notes.size(); j++) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX = notes.get(j);
                    if (msgsBeanX != null && msgsBeanX.touchTime > 0L) {
                        count++;
                        if (earliest < 0L) {
                            earliest = msgsBeanX.touchTime;
                        } else if (earliest > msgsBeanX.touchTime) {
                            earliest = msgsBeanX.touchTime;
                        }
                        if (latest < 0L) {
                            latest = msgsBeanX.touchTime;
                        } else if (latest < msgsBeanX.touchTime) {
                            latest = msgsBeanX.touchTime;
                        }
                    }
                }
                if (count == notes.size() && latest - earliest <= touchWindowMs && earliest != -1L && latest != -1L) {
                    hitIndex++;
                    advanceAfterHit(notes.size(), channel, note);
                }
            }
        }
    }

    /**
     * 匹配一组音符后，移动到下一组
     */
    public void advanceAfterHit(int size, int channel, int note) {
        // After the last group, a looping segment starts over at its first measure, while any
        // other run submits its result, stops and regroups. Otherwise the line moves to the next
        // group, and status-2 results are recorded from the group just hit, one per note in it.
        if (hitIndex >= compareGroups.size()) {
            if (segmentMode && loopEnabled) {
                if (segmentMode) {
                    resetLineAndBall(currentSegmentList.get(0));
                    if (!timbreLoaded) {
                        Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
                        startYinSeDownload();
                    }
                    totalHits = 0;
                    hitIndex = 0;
                    if (resultMsgs != null) {
                        resultMsgs.clear();
                    }
                }
            } else {
                submitPlayResult();
                isPlaying = false;
                updatePlayButton();
                totalHits = 0;
                hitIndex = 0;
                rebuildCompareGroups();
            }
            return;
        }
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> groups = compareGroups.get(hitIndex);
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitGroup = compareGroups.get(hitIndex - 1);
        double xx = groups.get(0).getX();
        double yy = Math.abs(groups.get(0).getY());
        int y = (int) ((int) (yy / zoomRatio + 0.5) + pageHeightPx * groups.get(0).getPage() + 0.5);
        moveLineAndBall((int) (xx / zoomRatio + 0.5) + DensityUtils.dp2px(1.0F), y);
        nsv.smoothScrollTo(0, y - scrollOffsetPx);
        // Right after the first group is hit, extra status-2 results are recorded, taken from the
        // group just hit.
        if (hitIndex == 1) {
            for (int i = 0; i < currentRecognizeCount; i++) {
                if (gson == null) {
                    gson = new Gson();
                }
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX r = gson.fromJson(
                        gson.toJson(hitGroup.get(0)),
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                r.status = 2;
                recordNoteResult(r, "" + channel, note, false, false);
            }
        }
        for (int i = 0; i < size; i++) {
            if (gson == null) {
                gson = new Gson();
            }
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX r = gson.fromJson(gson.toJson(hitGroup.get(0)),
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
            r.status = 2;
            recordNoteResult(r, "" + channel, note, false, false);
        }
    }

    /**
     * Cancels the animation sets, drops the animator lists and removes every pending uiHandler
     * message so no delayed step reaches views after destruction, then stops MIDI and posts an
     * EmptyMessage on EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noteAnimSet != null) {
            noteAnimSet.cancel();
        }
        if (ballAnimSet != null) {
            ballAnimSet.cancel();
        }
        if (mainAnimSet != null) {
            mainAnimSet.cancel();
        }
        if (mainAnimSet != null) {
            mainAnimSet.cancel();
        }
        ballXAnimators = null;
        ballYAnimators = null;
        lineAnimators = null;
        markViews = null;
        uiHandler.removeCallbacksAndMessages(null);
        MIDIHelper.stopAndRelease();
        EventBus.getDefault().post(new EmptyMessage());
    }

    /**
     * Opens the accompaniment dialog on list A.
     */
    @OnClick(R.id.ll_a)
    public void accompanyA(View view) {
        accompanyTabA = true;
        showAccompanyDialog();
    }

    @OnClick(R.id.ll_b)
    public void accompanyB(View view) {
        accompanyTabA = false;
        showAccompanyDialog();
    }

    /**
     * Opens a dialog with the A and B lists. Choices go into tempSelectedA and tempSelectedB and
     * are committed only on confirm, which reloads score info with the new accompaniment ids;
     * closing discards them. bAccompanyList must be non-null and non-empty for the B list and its
     * selection.
     */
    private void showAccompanyDialog() {
        accompanyDialog = new CustomDialog(this, R.style.customDialog,
                R.layout.dialog_accompany);
        accompanyDialog.show();
        accompanyDialog.setCancelable(false);
        accompanyDialog.setCanceledOnTouchOutside(false);
        accompanyDialog.getWindow().setGravity(Gravity.CENTER);
        accompanyDialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accompanyDialog.cancel();
            }
        });

        accompanyDialog.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedA = tempSelectedA;
                if (!accompanyAdapterA.getData().isEmpty()) {
                    HarmonyScoreInfoEntity.BAccompanyListBean bean = accompanyAdapterA.getData().get(selectedA);
                    GlideUtil.loadImage(context, bean.getPic_path(), imgA);
                    aAccompanyId = bean.getAccompany_id();
                }

                selectedB = tempSelectedB;
                HarmonyScoreInfoEntity.BAccompanyListBean beanB = accompanyAdapterB.getData().get(selectedB);
                GlideUtil.loadImage(context, beanB.getPic_path(), imgB);
                bAccompanyId = beanB.getAccompany_id();

                // With skipFirstUpdate false, the reload's first timbre download request returns
                // without loading.
                if (loadingDialog == null) {
                    loadingDialog = TextLoadingDialogs.createTextLoadingDialog(TanZouHarmonyActivity.this, "数据加载中...");
                }
                TextLoadingDialogs.showDialog(loadingDialog);
                skipFirstUpdate = false;
                ((HarmonyPresenter) presenter).loadHarmonyScoreInfo(aAccompanyId, bAccompanyId, scoreId);
                accompanyDialog.cancel();
            }
        });

        RecyclerView recyclerViewA = (RecyclerView) accompanyDialog.findViewById(R.id.recyclerView_a);
        RecyclerView recyclerViewB = (RecyclerView) accompanyDialog.findViewById(R.id.recyclerView_b);
        TextView tabA = (TextView) accompanyDialog.findViewById(R.id.tv_a);
        TextView tabB = (TextView) accompanyDialog.findViewById(R.id.tv_b);

        // The dialog starts from the committed selection.
        tempSelectedA = selectedA;
        tempSelectedB = selectedB;

        if (accompanyTabA) {
            recyclerViewA.setVisibility(View.VISIBLE);
            recyclerViewB.setVisibility(View.GONE);
            tabA.setBackgroundColor(context.getResources().getColor(R.color.purple_b43cf1));
            tabA.setTextColor(context.getResources().getColor(R.color.white));
            tabB.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tabB.setTextColor(Color.parseColor("#333333"));
        } else {
            recyclerViewA.setVisibility(View.GONE);
            recyclerViewB.setVisibility(View.VISIBLE);
            tabB.setBackgroundColor(context.getResources().getColor(R.color.purple_b43cf1));
            tabB.setTextColor(context.getResources().getColor(R.color.white));
            tabA.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tabA.setTextColor(Color.parseColor("#333333"));
        }

        tabA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accompanyTabA = true;
                recyclerViewA.setVisibility(View.VISIBLE);
                recyclerViewB.setVisibility(View.GONE);
                tabA.setBackgroundColor(context.getResources().getColor(R.color.purple_b43cf1));
                tabA.setTextColor(context.getResources().getColor(R.color.white));
                tabB.setBackgroundColor(Color.parseColor("#F2F2F2"));
                tabB.setTextColor(Color.parseColor("#333333"));
                if (accompanyAdapterA != null) {
                    accompanyAdapterA.getData().clear();
                    accompanyAdapterA.addData(aAccompanyList);
                    accompanyAdapterA.notifyDataSetChanged();
                    // The selection is marked again 100 ms later, after the list refresh has been
                    // posted.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            accompanyAdapterA.getItem(tempSelectedA).setSelected(true);
                            accompanyAdapterA.notifyItemChanged(tempSelectedA, 1);
                        }
                    }, 100L);
                }
            }
        });

        tabB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accompanyTabA = false;
                recyclerViewA.setVisibility(View.GONE);
                recyclerViewB.setVisibility(View.VISIBLE);
                tabB.setBackgroundColor(context.getResources().getColor(R.color.purple_b43cf1));
                tabB.setTextColor(context.getResources().getColor(R.color.white));
                tabA.setBackgroundColor(Color.parseColor("#F2F2F2"));
                tabA.setTextColor(Color.parseColor("#333333"));
                if (accompanyAdapterB != null) {
                    accompanyAdapterB.getData().clear();
                    accompanyAdapterB.addData(bAccompanyList);
                    accompanyAdapterB.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            accompanyAdapterB.getItem(tempSelectedB).setSelected(true);
                            accompanyAdapterB.notifyItemChanged(tempSelectedB, 1);
                        }
                    }, 100L);
                }
            }
        });

        GridSpaceItemDecoration divider = new GridSpaceItemDecoration(2, DensityUtils.dp2px(30.0F), DensityUtils.dp2px(20.0F));
        setupGridRecyclerView(recyclerViewA, buildAccompanyAdapterA(), divider, 2);
        setupGridRecyclerView(recyclerViewB, buildAccompanyAdapterB(), divider, 2);

        // Initial selection marks are applied 100 ms after setup, once the lists hold items.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!accompanyAdapterA.getData().isEmpty()) {
                    accompanyAdapterA.getItem(selectedA).setSelected(true);
                    accompanyAdapterA.notifyItemChanged(selectedA, 1);
                }
                accompanyAdapterB.getItem(selectedB).setSelected(true);
                accompanyAdapterB.notifyItemChanged(selectedB, 1);
            }
        }, 100L);
    }

    /**
     * Wraps a copy of the A list, empty when the list is null. A tap unmarks the previous pending
     * choice, marks the new one and stores it in tempSelectedA.
     */
    private BaseQuickAdapter buildAccompanyAdapterA() {
        List<HarmonyScoreInfoEntity.BAccompanyListBean> tempAccompanyList = aAccompanyList == null
                ? new ArrayList<>() : new ArrayList<>(aAccompanyList);
        accompanyAdapterA = new AccompanyAdapter(tempAccompanyList, this);
        accompanyAdapterA.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HarmonyScoreInfoEntity.BAccompanyListBean yueqiBean = accompanyAdapterA.getItem(position);
                accompanyAdapterA.getItem(tempSelectedA).setSelected(false);
                accompanyAdapterA.notifyItemChanged(tempSelectedA, 1);
                yueqiBean.setSelected(true);
                accompanyAdapterA.notifyItemChanged(position, 1);
                tempSelectedA = position;
            }
        });
        return accompanyAdapterA;
    }

    /**
     * Same handling for the B list; bAccompanyList must be non-null here.
     */
    private BaseQuickAdapter buildAccompanyAdapterB() {
        List<HarmonyScoreInfoEntity.BAccompanyListBean> tempAccompanyList = new ArrayList<>(bAccompanyList);
        accompanyAdapterB = new AccompanyAdapter(tempAccompanyList, this);
        accompanyAdapterB.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HarmonyScoreInfoEntity.BAccompanyListBean yueqiBean = accompanyAdapterB.getItem(position);
                accompanyAdapterB.getItem(tempSelectedB).setSelected(false);
                accompanyAdapterB.notifyItemChanged(tempSelectedB, 1);
                yueqiBean.setSelected(true);
                accompanyAdapterB.notifyItemChanged(position, 1);
                tempSelectedB = position;
            }
        });
        return accompanyAdapterB;
    }

    /**
     * Opens ZhuanDiaoActivity for the same score.
     */
    @OnClick(R.id.tv_zhuandiao)
    public void zhuandiao(View view) {
        Intent intent = new Intent(context, ZhuanDiaoActivity.class);
        intent.putExtra("score_id", scoreId);
        startActivity(intent);
    }

    /**
     * Reuses this screen for another score. A missing score_id falls back to 1, the selections and
     * accompaniment ids reset to the first entries, and score info is loaded again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        scoreId = getIntent().getIntExtra("score_id", 1);
        if (loadingDialog == null) {
            loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "数据加载中...");
        }
        selectedA = 0;
        selectedB = 0;
        aAccompanyId = 0;
        bAccompanyId = 0;
        TextLoadingDialogs.showDialog(loadingDialog);
        ((HarmonyPresenter) presenter).loadHarmonyScoreInfo(aAccompanyId, bAccompanyId, scoreId);
    }

    /**
     * 计算两段时间 [originStart, originEnd] 与 [compareStart, compareEnd] 的重叠比例
     */
    private double judgeRate(double originStart, double originEnd, double compareStart, double compareEnd) {
        // Returns the overlap of an origin span with a compare span as a fraction of the compare
        // span, with one exception. With compare 1.5 to 2.5, origin 1.0 to 2.0 gives 0.5, 1.6 to
        // 2.0 gives 0.4, 2.0 to 3.0 gives 0.5 and 3.0 to 4.0 gives 0. When the origin covers the
        // whole compare span, the result is compare length over origin length, so 1.0 to 3.0 gives
        // 1.0 / 2.0 = 0.5.
        double overlap = originEnd - originStart;
        double compareLength = compareEnd - compareStart;
        double rate = 0.0;
        // An origin that ends before the compare span starts gives 0.
        if (!(originEnd < compareStart)) {
            if (originStart <= compareStart && originEnd > compareStart && originEnd <= compareEnd) {
                overlap = originEnd - compareStart;
            } else {
                if (originStart <= compareStart && originEnd > compareEnd) {
                    return compareLength / overlap;
                }
                if (!(originStart > compareStart) || !(originEnd <= compareEnd)) {
                    if (!(originStart > compareStart) || !(originStart < compareEnd) || !(originEnd > compareEnd)) {
                        return rate;
                    }
                    overlap = compareEnd - originStart;
                }
            }
            rate = overlap / compareLength;
        }
        return rate;
    }

    /**
     * Returns true, so the touched view never handles the event.
     */
    private static boolean alwaysConsumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * US symbols give the output a dot as decimal separator, which Double.valueOf, used on the
     * formatted strings here, can parse.
     */
    private static DecimalFormat newDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }

    @Override
    protected void initEvent() {
    }

    public void onStateChange(int state) {
    }

    @OnClick(2131297039)
    public void showModelPW(View view) {
    }

    @OnClick(2131297085)
    public void startShow(View view) {
    }

    /**
     * Pair returned by the matchers: the judged status, and the index of the matched message in
     * the searched list, or -1 when none matched.
     */
    class MatchResult {
        public int status;
        public int index;

        public MatchResult(int status, int index) {
            this.status = status;
            this.index = index;
        }
    }
}
