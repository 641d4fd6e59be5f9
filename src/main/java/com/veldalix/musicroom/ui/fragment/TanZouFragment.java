package com.veldalix.musicroom.ui.fragment;

import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.contract.MiniScoreListener;
import com.veldalix.musicroom.model.BeatNoteEntity;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.MiniScoreInfo;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.YLCGYanZouResultMsg;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.PlayResultPresenter;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.BallBounceInterpolator;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.MusicStringUtils;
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

/**
 * Receives the presenter's load results through the MiniScoreListener onResult overloads and keeps
 * all play, matching and scoring state in its own fields, so one instance handles one score at a
 * time.
 */
public class TanZouFragment extends BaseMvpFragment implements MiniScoreListener {
    TanZouYuePuAdapter yuePuAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView rv;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.img_begin)
    ImageView imgBegin;
    /**
     * Vertical scroll position that leaves the cursor line lineOffsetPx below the top of the
     * visible area.
     */
    int scrollTarget;
    /**
     * Set by either onResult overload before applyScoreInfo runs. Nearly every later method reads
     * it, so nothing here may run until a load has succeeded.
     */
    private ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    List<ScoreYanZouEntity.ScorePicListBean> picList;
    /**
     * Ratio of the score image width to the screen width, so dividing an image coordinate by it
     * gives screen pixels. Example: a 2048-wide image on a 1024-pixel screen gives 2, so image x
     * 600 is drawn at 300.
     */
    private float picScale;

    /**
     * One entry per sentence of the score, indexed by the number carried on bar lines and note
     * events; markNoteOnStaff and pixelY look entries up by that number.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreBackup;

    /**
     * 画谱所有页的数据
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;
    /**
     * Height of one score page in screen pixels; page index times this value gives that page's top
     * inside the scroll content.
     */
    private double pageHeightPx;
    /**
     * Cursor start position in scroll-content pixels; the cursor's translationX animations are
     * measured relative to lineLeftPx because the view's left margin is already set to it.
     */
    int lineLeftPx;
    int lineTopPx;
    /**
     * Gap in pixels kept above the cursor whenever the view scrolls to it.
     */
    private int lineOffsetPx = 150;
    private int lineHeight;

    /**
     * Sentence list used by buildBeatNotes to lay out one click per beat.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;

    double startOffset;
    List<String> clefList;
    /**
     * Window x of the cursor line, read on each key press and used as the horizontal position of
     * that press's dot.
     */
    double lineScreenX;

    /**
     * 按播放顺序排列的小节线
     */
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> sortedLines;
    /**
     * 竖线移动、小球横向移动、小球弹跳的动画
     */
    private AnimatorSet lineAnimator, qiuHorizontalAnimator, qiuBounceAnimator;
    /**
     * 各动画集合中依次播放的动画
     */
    private List<Animator> lineAnimators, qiuHorizontalAnimators, qiuBounceAnimators;
    /**
     * Bounces the ball in place once per countdown label when the score has no intro.
     */
    AnimatorSet countdownSet;
    @BindView(R.id.qiu)
    ImageView qiu;
    /**
     * 每拍时长，单位毫秒
     */
    double beatDelay;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.rl_main)
    RelativeLayout rlMain;

    //键盘通道配置
    private String keyboard;
    private String channel0Enabled = "1";
    private String channel1Enabled = "1";
    private String channel2Enabled = "1";
    //倍数
    float speedRatio = 1;
    //是否连接上双排键
    private boolean keyboardConnected = false;
    //Midi是否已准备好等待播放
    private boolean midiPlaying = false;
    //动画数量
    private int animatedCount = 0;
    //开始时间
    private long startTimeMillis;
    //播放界面需要加红点
    private List<ImageView> errorPoints;
    /**
     * Timing tolerances for classifyTiming, given as fractions of the reference note's length;
     * applyScoreInfo replaces these defaults with the score's correct_parameters.
     */
    double onPercent = 0.3;
    double offLeftPercent = 0.4;
    double offRightPercent = 0.1;
    /**
     * Minimum overlap rate (see rateOverlap) for a played note and a reference note to count as
     * the same note.
     */
    double checkDupRate = 0.01;
    /**
     * Incremented in matchNotes's second pass each time a reference note is marked with a non-zero
     * status.
     */
    int correctCount;

    /**
     * Created on first use and used to deep-copy note events by a JSON round trip, so changing the
     * copies leaves the score's own objects untouched.
     */
    Gson gson;
    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    /**
     * Shows countLabels during the countdown; the highlighted row follows countIndex.
     */
    private DJSAdapter countAdapter;
    private List<String> countLabels;
    //倒计时当前位置
    private int countIndex = -1;
    //是否是倒计时模式
    private boolean countdownMode = false;
    /**
     * Event type strings compared with each event's mtype; only these two types are ever stored in
     * compareMsgs.
     */
    public final String noteOnType = "note_on", noteOffType = "note_off";
    //关音事件数量
    private int noteOffCount;

    /**
     * Pitch-class names indexed by MIDI number modulo 12; calcNoteOffset strips the sharp or flat
     * afterwards.
     */
    String[] noteNames = {
            "C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"
    };
    /**
     * Formats seconds with two decimals using US symbols, so the decimal mark is always a point
     * and Double.valueOf can parse the text back. Example: 1234 ms gives "1.23", which parses to
     * 1.23.
     */
    DecimalFormat decimalFormat;

    @BindView(R.id.view_zhezhao)
    View viewZZ;

    /**
     * Shown in initData and dismissed once loading ends, whether it succeeds or fails.
     */
    private Dialog loadingDialog;

    //计分已用时间和总时间，单位毫秒
    private int elapsedTime;
    /**
     * Length of the scoring run in milliseconds, set by startScoring; the scoring tick stops once
     * elapsedTime reaches it.
     */
    private int totalTime;
    /**
     * Interval in milliseconds between scoring ticks (message 100).
     */
    private int totalTimeStep = 100;

    /**
     * Main-thread message loop for timed steps: 1 advances the countdown by one beat, 2 shows the
     * countdown list, 100 is a scoring tick, 300 removes a short-lived red dot, and 4000 counts
     * down the result dialog's auto-close.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    //倒计时
                    if (countAdapter == null)
                        return;
                    // countIndex starts at -1, so the first message highlights label 0. Example:
                    // with 4 labels, messages highlight rows 0 to 3 and the fifth message hides
                    // the list.
                    countIndex++;
                    if (countIndex == countLabels.size()) {
                        rvDJS.setVisibility(View.GONE);
                        countIndex = -1;
                        countAdapter.setSelectedPosition(countIndex);
                        // Only in countdown mode (no intro) does the end of the countdown start
                        // the MIDI, the three animator sets and the scoring clock; with an intro
                        // they are already running and only the list is hidden.
                        if (countdownMode) {
                            countdownMode = false;
                            // midiPlaying means the MIDI was prepared by startMidiPlayback but not
                            // yet started; clearing it first keeps startFromOffset from running
                            // twice.
                            if (midiPlaying) {
                                midiPlaying = false;
                                MIDIHelper.startFromOffset();
                            }
                            lineAnimator.start();
                            qiuHorizontalAnimator.start();
                            qiuBounceAnimator.start();
                            startScoring(startOffset);
                        }
                    } else {
                        // Schedules the next beat; adding 0.5 before the cast rounds beatDelay to
                        // the nearest millisecond.
                        countAdapter.setSelectedPosition(countIndex);
                        Message next = Message.obtain();
                        next.what = 1;
                        handler.sendMessageDelayed(next, (long) (beatDelay + 0.5));
                        // In practice type 2 each countdown beat also plays a click, reading the
                        // on and off notes at the same index as the highlighted label.
                        if (countdownMode && practiceType == 2) {
                            BeatNoteEntity beatOn = beatNotesOn.get(countIndex);
                            BeatNoteEntity beatOff = beatNotesOff.get(countIndex);
                            MIDIHelper.sendNoteOn(beatOn.note);
                            MIDIHelper.sendNoteOff(beatOff.note);
                        }
                    }
                    break;
                case 2:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                // Scoring tick: elapsed time grows by totalTimeStep and is passed to matchNotes in
                // seconds rounded to hundredths. Example: 1200 ms gives 1.2.
                case 100:
                    //计分计时
                    elapsedTime = elapsedTime + totalTimeStep;
                    if (decimalFormat == null)
                        decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    matchNotes(playedMsgs, compareMsgs, Double.valueOf(decimalFormat.format(elapsedTime / 1000.0)));
                    // The tick re-posts itself until the elapsed time reaches totalTime, then the
                    // result is computed exactly once.
                    if (elapsedTime >= totalTime) {
                        finishScoring();
                    } else {
                        Message next = Message.obtain();
                        next.what = 100;
                        handler.sendMessageDelayed(next, totalTimeStep);
                    }
                    break;
                case 300:
                    // Short-lived dots for the user's own wrong presses are posted here by
                    // showErrorPoint 800 ms after being added.
                    ImageView point = (ImageView) message.obj;
                    rl.removeView(point);
                    break;
                // With closeCountdown set to 5 by showResult, the button shows 4, 3, 2, 1 and 0 at
                // one-second steps, and the tick after 0 closes the dialog, about six seconds
                // after it opened.
                case 4000:
                    //结果弹窗自动关闭倒计时
                    if (closeCountdown <= 0) {
                        closeResult();
                    } else {
                        closeCountdown--;
                        sureButton.setText("确定(" + closeCountdown + ")");
                        handler.sendEmptyMessageDelayed(4000, 1000L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initViews(View view) {

    }

    /**
     * Delegates to buildPresenter, so the presenter is always a PlayResultPresenter; initData
     * relies on this when it casts.
     */
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * The presenter reports back through the onResult overloads of this fragment.
     */
    protected PlayResultPresenter buildPresenter() {
        return new PlayResultPresenter(this);
    }

    /**
     * Packs the score id, practice type and target score into the arguments that initData reads;
     * practice type 2 or 3 loads a mini score, anything else loads the full score.
     */
    public static TanZouFragment newInstance(int id, int pratice_type, int targetPoint) {
        TanZouFragment fragment = new TanZouFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mini_id", id);
        bundle.putInt("type", pratice_type);
        bundle.putInt("targetPoint", targetPoint);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 2 loads a mini score and plays beat clicks, 3 loads a mini score with the cursor line and
     * ball hidden, and any other value loads the full score.
     */
    private int practiceType;
    //目标分数
    private int targetScore;

    /**
     * The layout is bound to the fields above before the view is returned, so the base class's
     * later init steps can use them.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_tanzou, container, false);
        //最先使用ButterKnife绑定布局
        ButterKnife.bind(this, rootView);
        return rootView;

    }

    /**
     * Runs after the view is created. A target score of zero or less becomes 100, and the loading
     * dialog shown here is dismissed once loading ends.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            int mini_id = getArguments().getInt("mini_id");
            practiceType = getArguments().getInt("type");
            targetScore = getArguments().getInt("targetPoint");
            if (targetScore <= 0)
                targetScore = 100;
            if (loadingDialog == null)
                loadingDialog = TextLoadingDialogs.createTextLoadingDialog(activity, "Loading...");
            TextLoadingDialogs.showDialog(loadingDialog);
            // Type 3 hides the cursor and ball, but the timing animators still run on the hidden
            // views and still drive the scoring clock.
            if (practiceType == 2) {
                ((PlayResultPresenter) presenter).loadMiniScoreInfo(mini_id);
            } else if (practiceType == 3) {
                line.setVisibility(View.GONE);
                qiu.setVisibility(View.GONE);
                ((PlayResultPresenter) presenter).loadMiniScoreInfo(mini_id);
            } else {
                ((PlayResultPresenter) presenter).loadYanZou(mini_id, null);
            }
        }
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    @Override
    protected void initListeners() {
        // Giving the overlay a click listener makes it consume taps, so touches do not reach the
        // views beneath it.
        viewZZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //啥也不干
            }
        });
    }

    @Override
    public void onResult(boolean success, String error) {

    }

    /**
     * Clamps to the MIDI range 0–127 and returns the octave with middle C in octave 4. Example: 60
     * / 12 = 5, minus 1 gives 4; 59 gives 3.
     */
    private double octaveOf(int midiNumber) {
        if (midiNumber < 0) {
            midiNumber = 0;
        } else if (midiNumber > 127) {
            midiNumber = 127;
        }
        int octave = midiNumber / 12;
        return Math.floor(octave) - 1;
    }

    /**
     * Clamps to 0–127 and returns the pitch-class name. Example: 61 % 12 = 1 gives "C#", and 70
     * gives "Bb".
     */
    public String noteNameOf(int midiNumber) {
        if (midiNumber < 0) {
            midiNumber = 0;
        } else if (midiNumber > 127) {
            midiNumber = 127;
        }
        return noteNames[midiNumber % 12];
    }

    /**
     * Full-score result. A success without score_info only closes the loading dialog; a failure
     * also shows the error text.
     */
    @Override
    public void onResult(boolean success, String error, ScoreYanZouEntity result) {
        if (success) {
            if (result != null) {
                scoreInfo = result.getScore_info();
                if (scoreInfo == null) {
                    TextLoadingDialogs.dismissDialog(loadingDialog);
                    return;
                }
                applyScoreInfo();
            }
        } else {
            TextLoadingDialogs.dismissDialog(loadingDialog);
            showToast(error);
        }
    }

    /**
     * Mini-score result; handled the same way as the full-score result, then passed to the same
     * applyScoreInfo.
     */
    @Override
    public void onResult(boolean success, String error, MiniScoreInfo result) {
        if (success) {
            if (result != null) {
                scoreInfo = result.getMiniscore_info();
                if (scoreInfo == null) {
                    TextLoadingDialogs.dismissDialog(loadingDialog);
                    return;
                }
                applyScoreInfo();
            }
        } else {
            TextLoadingDialogs.dismissDialog(loadingDialog);
            showToast(error);
        }
    }

    /**
     * Both start at the score's tempo and are handed to MIDIHelper.setTempo together with the
     * speed factor.
     */
    int initialTempo;
    int currentTempo;

    /**
     * Prepares the loaded score: reads the tolerances, builds the picture list, tags bar lines
     * with page and sentence, places the cursor, normalises page boxes and hands the reference
     * MIDI to MIDIHelper. It must run before startPlay, which depends on every field it fills.
     */
    private void applyScoreInfo() {
        //提取参数
        onPercent = scoreInfo.getCorrect_parameters().getOn_percent();
        offLeftPercent = scoreInfo.getCorrect_parameters().getOff_lpercent();
        offRightPercent = scoreInfo.getCorrect_parameters().getOff_rpercent();
        checkDupRate = scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        initialTempo = scoreInfo.getTempo();
        currentTempo = initialTempo;

        //画谱与屏幕宽度的缩放比
        int screenWidth = DensityUtils.getScreenWidth(activity);
        picScale = (float) (scoreInfo.getSettings().getPic_width() / screenWidth);
        // Page height scaled to the screen. Example: a page image 2896 high with picScale 2 gives
        // 1448 pixels.
        pageHeightPx = (double) (scoreInfo.getSettings().getPic_height() / picScale);
        setupRecyclerView(createYuePuAdapter(scoreInfo.getSettings().getPic_width(), scoreInfo.getSettings().getPic_height()), null);
        playScoreInfos = scoreInfo.getPlay_score_info();
        playNoteInfos = scoreInfo.getPlay_note_info();

        //对Mlines添加页数和序号

        for (int k = 0; k < playScoreInfos.size(); k++) {
            // Copies each sentence's page and number onto its bar lines, so code that only sees a
            // bar line can find its page for scrolling and its sentence for note lookup.
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(k);
            int page = playScoreInfo.getPage();
            int number = playScoreInfo.getNumber();
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfo.getMlines();
            for (int m1 = 0; m1 < mlines.size(); m1++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(m1);
                mlinesBean.setPage(page);
                mlinesBean.setNumber(number);
            }
        }

        //定位小球的开始的x坐标和y坐标
        positionLineAt(scoreInfo.getPlay_score_info().get(0));
        //页容器
        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> lists = scoreInfo.getPages();
        // Each inner list is one page of boxes. A box with no positive height takes the last
        // positive height seen on that page. For score type 1 each height becomes 43 dp and each y
        // is moved to an absolute position 18 dp higher; otherwise boxes on later pages get page
        // index × image height added to y.
        for (int k = 0; k < lists.size(); k++) {
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> list = lists.get(k);
            double temp = 0;
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean bean : list) {
                if (bean.getHeight() > 0)
                    temp = bean.getHeight();
                else
                    bean.setHeight(temp);
                if (scoreInfo.getScore_type() == 1) {
                    bean.setHeight(DensityUtils.dp2px(43));
                    bean.setY(Math.abs(bean.getY()) + scoreInfo.getSettings().getPic_height() * k - DensityUtils.dp2px(18));
                } else {
                    if (k > 0)
                        bean.setY(Math.abs(bean.getY()) + scoreInfo.getSettings().getPic_height() * k);
                }
            }
            // Boxes from every page are appended to one list in page order.
            if (pageBeans == null)
                pageBeans = new ArrayList<>();
            pageBeans.addAll(list);
        }
        // The keyboard string decides which of the three channels are scored; see parseKeyboard.
        keyboard = scoreInfo.getKeyboard();
        parseKeyboard(keyboard);
        MIDIHelper.setNotifyOnConnect();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> midis = scoreInfo.getCompare_midi();
        // The same JSON of the reference MIDI is passed as both arguments of setEvents.
        String json = new Gson().toJson(midis);
        MIDIHelper.setEvents(json, json);

        // Warns the user when no keyboard is connected; the score can still be played, but no key
        // events arrive to grade.
        checkKeyboardConnected();
        TextLoadingDialogs.dismissDialog(loadingDialog);
    }


    /**
     * Needs exactly three characters, one per channel 0–2, where "1" enables that channel.
     * Example: "011" disables channel 0 and enables 1 and 2; any other length keeps the defaults,
     * which enable all three.
     */
    void parseKeyboard(String digits) {
        if (digits.length() != 3) return;
        channel0Enabled = digits.substring(0, 1);
        channel1Enabled = digits.substring(1, 2);
        channel2Enabled = digits.substring(2, 3);
    }

    private void checkKeyboardConnected() {
        // Connection state is read from the application-wide flag; receiveMidiMsg rechecks it when
        // an event of type 3 arrives.
        keyboardConnected = JYKTApplication.initialized;
        if (!keyboardConnected) {
            ToastHelper toastHelper = new ToastHelper(activity, R.layout.layout_toast_normal, "双排键未连接，请确认");
            toastHelper.show();
        }
    }

    private void startPlay() {
        imgBegin.setVisibility(View.INVISIBLE);
        //是否连接了双排键
        if (keyboardConnected)
            startMidiPlayback();
        startAnimations(scoreInfo.getPlay_score_info());
    }

    /**
     * Turns the first bar line's image coordinates into content pixels and moves the cursor there.
     * Example: x 600, y -400, page 1, picScale 2, pageHeightPx 1448 gives left 300, top 200 + 1448
     * = 1648 and a scroll target of 1498.
     */
    private void positionLineAt(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean entry) {

        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> list = entry.getMlines();
        double offsetH = entry.getHeight();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean bean0 = list.get(0);
        double x = bean0.getX();
        // Bar line y values are used as absolute values wherever they are converted to pixels.
        double y = Math.abs(bean0.getY());

        // Adding 0.5 before the int cast rounds each pixel value to the nearest whole pixel.
        int topInPage = (int) ((y / picScale) + 0.5);
        lineLeftPx = (int) ((x / picScale) + 0.5);
        // Score type 1 uses a fixed 43 dp cursor height instead of the sentence height, then
        // scales it like the other values.
        if (scoreInfo.getScore_type() == 1)
            offsetH = DensityUtils.dp2px(43);
        lineTopPx = (int) (topInPage + pageHeightPx * bean0.getPage() + 0.5);
        scrollTarget = lineTopPx - lineOffsetPx;
        lineHeight = (int) ((offsetH / picScale) + 0.5);

        // The scroll is only requested here; it runs after the next layout pass, when the content
        // height is known.
        scrollToLine();
        moveCursor(lineLeftPx, lineTopPx);
    }

    /**
     * Places the cursor line with its top at topPx and the ball sitting on top of it, centred on
     * the line with a 1.5 dp nudge. A leftPx of -1 keeps the current left margin, which row
     * changes use because translationX already carries the horizontal position.
     */
    private void moveCursor(int leftPx, int topPx) {
        // Raises the cursor by the same 18 dp that applyScoreInfo subtracts from type-1 page
        // boxes.
        if (scoreInfo.getScore_type() == 1)
            topPx -= DensityUtils.dp2px(18);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        if (leftPx != -1)
            params.leftMargin = leftPx;
        params.topMargin = topPx;
        params.height = lineHeight;
        line.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        if (leftPx != -1)
            params1.leftMargin = leftPx - params1.width / 2 + DensityUtils.dp2px(1.5f);
        params1.topMargin = topPx - params1.height;
        qiu.setLayoutParams(params1);
    }

    /**
     * Decrypts each picture path with the key stored in preferences, falling back to the built-in
     * constant, and builds the page adapter with the image width and height so each page can be
     * sized.
     */
    private BaseQuickAdapter createYuePuAdapter(double w, double h) {


        for (ScoreYanZouEntity.ScorePicListBean scorePicListBean : scoreInfo.getScore_pic_list()) {
            if (picList == null)
                picList = new ArrayList<>();
            //解密
            scorePicListBean.setPic_path(CryptoUtils.decryptBase64String(scorePicListBean.getPic_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)));
            picList.add(scorePicListBean);
        }
        yuePuAdapter = new TanZouYuePuAdapter(activity, picList, w, h);
        return yuePuAdapter;
    }

    /**
     * Registers a one-shot layout listener, so the scroll to scrollTarget happens after the
     * content has been laid out; the listener removes itself on its first call.
     */
    private void scrollToLine() {
        final ViewTreeObserver observer = nsv.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nsv.smoothScrollTo(0, scrollTarget);
                Logger.info("gudongjuli1", "=" + scrollTarget);
                if (observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private TanZouCallback listener;

    public void setListener(TanZouCallback l) {
        listener = l;
    }

    /**
     * Begin button; starts playback and the cursor run.
     */
    @OnClick(R.id.img_begin)
    public void startTanZou(View v) {
        startPlay();
    }

    /**
     * Skip button; only forwards to the host's callback, if one is set.
     */
    @OnClick(R.id.img_skip)
    public void skip(View v) {
        if (listener != null)
            listener.onSkip();
    }

    /**
     * Callbacks for the host screen, set through setListener.
     */
    public interface TanZouCallback {
        void onComplete(boolean needRePlay);

        /**
         * 跳过开始演奏
         */
        void onSkip();

    }

    //开始实时播放
    private void startMidiPlayback() {
        // Prepares accompaniment playback without starting it; the start happens in
        // startFromOffset when the cursor run begins, at once with an intro or after the countdown
        // otherwise.
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // The MIDI speed is the inverse of the duration factor, rounded to two decimals. Example:
        // speedRatio 0.8 gives 1.25, and 1 gives 1.0.
        double time = 1.0 / speedRatio;
        double offsetTime = Double.valueOf(decimalFormat.format(time));
        MIDIHelper.setTempo(offsetTime, currentTempo, initialTempo);
        JSONObject segmentsConfig = new JSONObject();
        JSONObject keyAndRep = new JSONObject();
        try {
            segmentsConfig.put("isSegment", false);
            ScoreYanZouEntity.ScoreInfoBean.IntroBean introBean = scoreInfo.getIntro();
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            ScoreYanZouEntity.ScoreInfoBean.EndingBean ending = scoreInfo.getEnding();
            // Passes the bar ranges of the intro, the break and the ending to the player; -1 in
            // these fields means the part is absent, as startAnimations also assumes.
            keyAndRep.put("introStart", introBean.getStart());
            keyAndRep.put("introEnd", introBean.getEnd());
            keyAndRep.put("breakingStart", breaking.getStart());
            keyAndRep.put("breakingEnd", breaking.getEnd());
            keyAndRep.put("endingStart", ending.getStart());
            keyAndRep.put("endingEnd", ending.getEnd());
            //MIDI已准备，等动画开始时播放
            midiPlaying = true;
            MIDIHelper.startSampleMidi(scoreInfo.getKeyboard(), keyAndRep.toString(), segmentsConfig.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除旧红点，生成小节线动画，并按前奏设置开始演奏或进入倒计时
     */
    public void startAnimations(List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> list) {
        // Dots from an earlier run are removed first, so a replay starts with a clean score.
        if (errorPoints != null && errorPoints.size() > 0) {
            for (View view : errorPoints) {
                rl.removeView(view);
            }
            errorPoints.clear();
        }
        // Counts cursor segments as they start; the first start sets the time origin, and
        // receiveMidiMsg uses the count to find the current bar line.
        animatedCount = 0;
        // The reference events are rebuilt on every run, since matching writes status and pairing
        // fields into them.
        collectCompareMidi();
        initCountdown(list.get(0));
        scrollToLine();
        double startTime = 0.0;
        startOffset = 0.0;
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> allLines = null;
        // Flattens all sentences' bar lines into one list, flagging the last line of each
        // sentence.
        for (int i = 0; i < list.size(); i++) {
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = list.get(i).getMlines();
            for (int j = 0; j < mlines.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean bean = mlines.get(j);
                if (j == mlines.size() - 1) {
                    bean.setTheLastOne(true);
                }
            }
            if (allLines == null) {
                allLines = new ArrayList<>();
            }
            allLines.addAll(mlines);
        }
        if (sortedLines == null) {
            sortedLines = new ArrayList<>();
        } else {
            sortedLines.clear();
        }
        //每句的最后一条线若与下一句首线相连，则并入下一句
        for (int i = 0; i < allLines.size(); i++) {
            // The last line of a sentence is kept only if the next sentence starts further left (a
            // new row) or if it is the last line of all; otherwise it is dropped and its duration
            // passes to the next sentence's first line. Example: a sentence ending at x 900
            // followed by one starting at x 900 on the same row becomes one line.
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean bean = allLines.get(i);
            if (!bean.isTheLastOne()) {
                sortedLines.add(bean);
            } else if (i < allLines.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean next = allLines.get(i + 1);
                if (next.getX() < bean.getX()) {
                    sortedLines.add(bean);
                } else {
                    next.setDuration(bean.getDuration());
                }
            } else {
                sortedLines.add(bean);
            }
        }
        // Clicks are listed from the first bar line's start time; the note-off list is shifted
        // 0.05 s later so each click has a short length.
        beatNotesOn = buildBeatNotes(playNoteInfos, sortedLines.get(0).getStartTime(), 0.0);
        beatNotesOff = buildBeatNotes(playNoteInfos, sortedLines.get(0).getStartTime(), 0.05);
        allLines.clear();
        if (sortedLines == null) {
            return;
        }
        lineAnimator = new AnimatorSet();
        if (lineAnimators == null) {
            lineAnimators = new ArrayList<>();
        } else {
            lineAnimators.clear();
        }
        qiuHorizontalAnimator = new AnimatorSet();
        qiuBounceAnimator = new AnimatorSet();
        if (qiuHorizontalAnimators == null) {
            qiuHorizontalAnimators = new ArrayList<>();
        } else {
            qiuHorizontalAnimators.clear();
        }
        if (qiuBounceAnimators == null) {
            qiuBounceAnimators = new ArrayList<>();
        } else {
            qiuBounceAnimators.clear();
        }
        // One animator per pair of neighbouring bar lines, so n lines give n − 1 segments.
        for (int i = 0; i < sortedLines.size(); i++) {
            if (i < sortedLines.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean current = sortedLines.get(i);
                final ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean next = sortedLines.get(i + 1);
                // A line's start time grows by the previous line's duration unless it lies left of
                // the previous line, which marks a row change. Example: lines at x 100, 300 and
                // 500 with durations 1 and 2 get start times 0, 1 and 3.
                if (i > 0) {
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean previous = sortedLines.get(i - 1);
                    if (current.getX() >= previous.getX()) {
                        startTime += previous.getDuration();
                    }
                }
                current.setStartTime(startTime);
                // Positions are converted to pixels and made relative to lineLeftPx. Example:
                // picScale 2, current x 600, next x 1000 and lineLeftPx 300 animate translationX
                // from 0 to 200.
                float fromX = (float) (current.getX() / picScale);
                float toX = (float) (next.getX() / picScale);
                float[] values = new float[2];
                values[0] = fromX - lineLeftPx;
                values[1] = toX - lineLeftPx;
                PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("translationX", values);
                // During each segment the ball rises 50 pixels and drops back with a bounce curve,
                // while it moves horizontally with the same linear path as the line.
                PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("translationY", 0.0F, -50.0F, 0.0F);
                ObjectAnimator lineMove = ObjectAnimator.ofPropertyValuesHolder(line, holderX);
                ObjectAnimator qiuMove = ObjectAnimator.ofPropertyValuesHolder(qiu, holderX);
                ObjectAnimator qiuJump = ObjectAnimator.ofPropertyValuesHolder(qiu, holderY);
                lineMove.setInterpolator(new LinearInterpolator());
                qiuMove.setInterpolator(new LinearInterpolator());
                qiuJump.setInterpolator(new BallBounceInterpolator());
                lineMove.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // The first segment to start records the wall-clock origin that key press
                        // times and matchNotes measure from.
                        animatedCount++;
                        if (animatedCount == 1) {
                            startTimeMillis = System.currentTimeMillis();
                        }
                        //播放节拍提示音
                        if (practiceType == 2 && beatNotesOn.size() != 0 && beatNotesOff.size() != 0) {
                            // Segments of 20 ms or less are row jumps and play no click; each
                            // longer segment in practice type 2 plays the click at the head of the
                            // lists and removes it, so the lists are used up in order.
                            if (animator.getDuration() <= 20L) {
                                return;
                            }
                            BeatNoteEntity beatOn = beatNotesOn.get(0);
                            BeatNoteEntity beatOff = beatNotesOff.get(0);
                            MIDIHelper.sendNoteOn(beatOn.note);
                            if (beatNotesOn != null && beatNotesOn.size() > 0) {
                                beatNotesOn.remove(0);
                            }
                            MIDIHelper.sendNoteOff(beatOff.note);
                            if (beatNotesOff != null && beatNotesOff.size() > 0) {
                                beatNotesOff.remove(0);
                            }
                        }
                    }
                });
                float distance = toX - fromX;
                // A negative distance means the next line starts a new row, so the jump takes 1
                // ms. Other segments last the next line's duration times speedRatio. Example: 0.5
                // s with speedRatio 1.25 gives 625 ms, so a larger ratio plays slower.
                if (distance < 0.0F) {
                    lineMove.setDuration(1L);
                    qiuMove.setDuration(1L);
                    qiuJump.setDuration(1L);
                } else {
                    lineMove.setDuration((long) (next.getDuration() * 1000.0 * speedRatio));
                    qiuMove.setDuration((long) (next.getDuration() * 1000.0 * speedRatio));
                    qiuJump.setDuration((long) (next.getDuration() * 1000.0 * speedRatio));
                }
                if (distance < 0.0F) {
                    //换行时把竖线和小球移到下一行并滚动
                    final int nextTop = (int) (Math.abs(next.getY()) / picScale + 0.5);
                    // At a row change the cursor moves down to the next row's top on its page, and
                    // the view scrolls to keep lineOffsetPx above it.
                    lineMove.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            moveCursor(-1, (int) (next.getPage() * pageHeightPx + 0.5) + nextTop);
                            nsv.smoothScrollTo(0, (int) (next.getPage() * pageHeightPx + 0.5) + nextTop - lineOffsetPx);
                            Logger.info("gudongjuli2", "=" + (next.getPage() * pageHeightPx + 0.5 + nextTop - lineOffsetPx));
                        }
                    });
                }
                lineAnimators.add(lineMove);
                qiuHorizontalAnimators.add(qiuMove);
                qiuBounceAnimators.add(qiuJump);
            }
        }
        // Each set plays its segments one after another, so the three sets stay in step as long as
        // they are started together.
        lineAnimator.playSequentially(lineAnimators);
        qiuHorizontalAnimator.playSequentially(qiuHorizontalAnimators);
        qiuBounceAnimator.playSequentially(qiuBounceAnimators);
        // Milliseconds per countdown beat. Example: beat_time 0.5 s with speedRatio 1 gives 500.
        beatDelay = scoreInfo.getSettings().getBeat_time() * speedRatio * 1000.0;
        ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
        // With an intro, everything starts at once and the countdown is scheduled to end as the
        // intro ends.
        if (intro.getStart() != -1 && intro.getEnd() != -1) {
            //有前奏：直接开始，前奏结束前进入倒计时
            countdownMode = false;
            if (midiPlaying) {
                midiPlaying = false;
                MIDIHelper.startFromOffset();
            }
            lineAnimator.start();
            qiuHorizontalAnimator.start();
            qiuBounceAnimator.start();
            startScoring(startOffset);
            int introBars = intro.getEnd() - intro.getStart() + 1;
            int beatNum = scoreInfo.getSettings().getBeat_num();
            // The beat length is taken from the first bar line of the sentence at the intro's last
            // index.
            beatDelay = list.get(intro.getEnd()).getMlines().get(0).getDuration() * speedRatio * 1000.0;
            countIndex = -1;
            Message message = Message.obtain();
            message.what = 1;
            int introBeats = introBars * beatNum;
            // The countdown starts that many beats before the end of the intro, minus 100 ms.
            // Example: intro bars 0–1 with 4 beats each is 8 beats; with 4 labels, weak type 0 and
            // 500 ms beats the delay is 500 × 4 − 100 = 1900 ms.
            long delay = (long) (beatDelay * (introBeats - countLabels.size() - scoreInfo.getWeak_type())) - 100L;
            Logger.info("wangming",
                    "all beat_num=" + introBeats + "---beat_time=" + beatDelay + "---delayTime=" + delay
                            + "--倒计时个数=" + countLabels.size());
            handler.sendMessageDelayed(message, delay);
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            // For a break, the list reappears countLabels beats before the break's first bar ends
            // and counts down before its last bar ends. Example: break bars 3–4, 4 beats, 4 labels
            // and 500 ms beats show the list at 6000 ms and start counting at 7900 ms.
            if (breaking.getStart() != -1) {
                double breakStart = breaking.getStart() + 1;
                double beats = beatNum;
                long showDelay = (long) (beatDelay * (breakStart * beats - countLabels.size()) + 0.5);
                Message showMessage = Message.obtain();
                showMessage.what = 2;
                handler.sendMessageDelayed(showMessage, showDelay);
                double breakEnd = breaking.getEnd() + 1;
                long countDelay = (long) (beatDelay * (beats * breakEnd - countLabels.size()) + 0.5) - 100L;
                Message countMessage = Message.obtain();
                countMessage.what = 1;
                handler.sendMessageDelayed(countMessage, countDelay);
            }
        } else {
            //无前奏：先倒计时，小球原地弹跳
            countdownMode = true;
            // Without an intro the ball bounces in place once per label while message 1 steps
            // through the labels; the end of the count starts the run.
            List<Animator> countdownAnimators = new ArrayList<>();
            countdownSet = new AnimatorSet();
            for (String label : countLabels) {
                PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", 0.0F, -50.0F, 0.0F);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(qiu, holder);
                animator.setDuration((long) beatDelay);
                animator.setInterpolator(new BallBounceInterpolator());
                countdownAnimators.add(animator);
            }
            countdownSet.playSequentially(countdownAnimators);
            countdownSet.start();
            countIndex = -1;
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        }
        // Only logs the start and cancel of the cursor run.
        lineAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                Logger.info(className, "小球动画开始了");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                Logger.info(className, "动画被取消");
            }
        });
    }

    /**
     * 计算音符相对谱表基准的高度偏移
     *
     * @param channelString 通道，keyboard 为 "011" 时 "1" 为高音谱、"2" 为低音谱
     * @param note          音符的 midi 编号
     * @param noteClefList  谱号列表，如 ['G2', 'F4']
     * @param noteKeyboard  键盘通道配置
     * @return 高度的偏移值
     */
    private double calcNoteOffset(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg,
                                  List<Double> StaffHeight, List<String> noteClefList,
                                  String channelString, int note, String noteKeyboard) {
        // Returns a note's vertical offset from its staff base in image units. The base comes from
        // the staff heights and the clef is picked by channel; with keyboard "110" the channel is
        // used as the list index, while with "011" channel 1 maps to index 0 and channel 2 to
        // index 1. Three-staff lists index directly.
        int ntype = msg.getNtype();
        double octave = octaveOf(note);
        String noteName = noteNameOf(note);//note的音名,去掉升降号
        double baseNoteHeight = 0;//基准音的高度
        if (StaffHeight.size() == 1) {
        } else if (StaffHeight.size() == 2) {
            if (noteKeyboard.equals("110")) {
                baseNoteHeight = StaffHeight.get(Integer.valueOf(channelString));
            } else if (noteKeyboard.equals("011")) {
                //1高音谱 2低音谱
                if (channelString.equals("1")) {
                    baseNoteHeight = StaffHeight.get(0);
                } else if (channelString.equals("2")) {
                    baseNoteHeight = StaffHeight.get(1);
                }
            }
        } else if (StaffHeight.size() == 3) {
            baseNoteHeight = StaffHeight.get(Integer.valueOf(channelString));
        }

        // Drops the sharp or flat, so "C#" and "Bb" become "C" and "B" before the letter is looked
        // up.
        int b = noteName.indexOf("b");
        int s = noteName.indexOf("#");
        if (b >= 0) {
            noteName = noteName.substring(0, b);
        }
        if (s >= 0) {
            noteName = noteName.substring(0, s);
        }

        if (ntype == 1) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        } else if (ntype == 2) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        }

        // For numbered-notation scores only C and A move, by one space width down or up; every
        // other note returns 0.
        if (scoreInfo.getSettings().getScore_type() == 1) {
            if (noteName.equals("C")) {
                return -scoreInfo.getSettings().getSpace_width();
            } else if (noteName.equals("A")) {
                return scoreInfo.getSettings().getSpace_width();
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0) {
            //5线谱高度计算
            String clef = "";
            // With a single clef the staff base is forced to 0.
            if (noteClefList.size() == 1) {
                clef = noteClefList.get(0);
                baseNoteHeight = 0;
            } else if (noteClefList.size() == 2) {

                if (noteKeyboard.equals("110")) {
                    clef = noteClefList.get(Integer.valueOf(channelString));
                } else if (noteKeyboard.equals("011")) {
                    //1高音谱 2低音谱
                    if (channelString.equals("1")) {
                        clef = noteClefList.get(0);
                    } else if (channelString.equals("2")) {
                        clef = noteClefList.get(1);
                    }
                }
            } else if (noteClefList.size() == 3) {
                clef = noteClefList.get(Integer.valueOf(channelString));
            }

            double base = 0;
            // base is the step count of the reference pitch for the clef, reduced by seven steps
            // per octave; unknown clefs keep 0.
            if (clef.equals("G2")) {
                base = 38 - 7 * octave;
            } else if (clef.equals("F4")) {
                base = 26 - 7 * octave;
            }

            // Subtracting the letter's index in "CDEFGAB" gives the diatonic steps of the note
            // from the reference. Example: G4 (MIDI 67) on G2 gives 38 − 28 − 4 = 6 steps.
            int offsetBase = "CDEFGAB".indexOf(noteName);
            double offset = base - offsetBase;
            double space = offset;
            double line;
            // The line count is computed in doubles, so it can be fractional. Example: 6 steps
            // give (6 + 1) / 2 = 3.5 lines, and the result is 6 space widths plus 3.5 line widths
            // plus the staff base.
            if (offset >= 0) {
                line = (offset + 1) / 2;
            } else {
                line = (offset - 1) / 2;
            }

            return space * scoreInfo.getSettings().getSpace_width() + line * scoreInfo.getSettings().getLine_width() + baseNoteHeight;
        }

        return 0;
    }

    /**
     * Runs on the main thread, so it shares the handler's fields without locks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg msg) {
        switch (msg.type) {
            // Type 7 is a key event. Presses on disabled channels, and any press before the first
            // cursor segment starts, are ignored.
            case 7:
                Logger.info("用户弹的MIDI数据", "channel=" + msg.channel + "---note=" + msg.note + "---velocity=" + msg.velocity);
                int channel = msg.getChannel();
                if (!isChannelEnabled(channel)) {
                    return;
                }

                if (sortedLines == null || animatedCount == 0)
                    return;
                int note = msg.getNote();
                int type = msg.getNoteType();
                // animatedCount − 1 is the index of the bar line where the running segment starts,
                // since each segment runs from line i to line i + 1.
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean bean = sortedLines.get(animatedCount - 1);

                // Press times are milliseconds since the first segment started, stored as seconds.
                // Example: 2345 ms gives 2.345.
                long track = System.currentTimeMillis() - startTimeMillis;
                int[] tvLocation = new int[2];
                line.getLocationInWindow(tvLocation);
                lineScreenX = tvLocation[0];
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX yanZou = new ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX();
                // The press is drawn at the cursor's current window x; lineX keeps this value even
                // when matching later overwrites x with the reference position.
                yanZou.setX(lineScreenX);
                yanZou.lineX = lineScreenX;
                double touchStart = Math.round(track) / 1000.0;
                yanZou.setStart(touchStart);
                yanZou.setNote(note);
                yanZou.setChannel(channel + "");
                // Note type 0 is treated as a note-off and every other value as a note-on.
                yanZou.setMtype(type == 0 ? noteOffType : noteOnType);
                yanZou.setStatus(0);

                // -1 marks the press as not yet paired; the press takes the current bar line's
                // sentence number for staff lookup.
                yanZou.setCpi(-1);
                yanZou.setNumber(bean.getNumber());
                recordPlayed(yanZou);
                matchNotes(playedMsgs, compareMsgs, touchStart);
                break;
            case 3:
                checkKeyboardConnected();
                break;
            default:
                break;
        }
    }

    /**
     * Drops played events that are both paired and already judged, keeping open note-ons and
     * unjudged pairs for later matching.
     */
    private void removeMatchedPlayed() {
        if (playedMsgs == null)
            return;
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> it = playedMsgs.iterator();
        while (it.hasNext()) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX n = it.next();
            if (n.getCpi() != -1 && n.getStatus() != 0) {
                it.remove();
            }
        }
    }

    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> playedMsgs = new ArrayList<>();

    /**
     * Only channels 0, 1 and 2 can be enabled; any other channel number returns false.
     */
    private boolean isChannelEnabled(int channel0) {
        if (channel0 == 0) {
            if (channel0Enabled.equals("1"))
                return true;
        } else if (channel0 == 1) {
            if (channel1Enabled.equals("1"))
                return true;
        } else if (channel0 == 2) {
            if (channel2Enabled.equals("1"))
                return true;
        }
        return false;
    }

    //记录用户弹奏的音，关音时与之前未配对的开音配对
    private void recordPlayed(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX played) {
        // Judged pairs are cleared before the new event is appended.
        removeMatchedPlayed();

        if (playedMsgs == null)
            playedMsgs = new ArrayList<>();

        playedMsgs.add(played);
        // A note-on is only stored and waits for its note-off.
        if (played.getMtype().equals(noteOnType)) {
            return;
        }
        int notesCount = playedMsgs.size() - 1;
        // Searches backwards from the new note-off for the latest unpaired note-on with the same
        // channel and pitch, then links the two by index. Example: events [on C, on E, off C] set
        // the note-off's cpi to 0 and C's note-on's cpi to 2.
        for (int j = notesCount; j >= 0; --j) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX another = playedMsgs.get(j);
            if (another.getMtype().equals(noteOnType) && another.getChannel().equals(played.getChannel()) && another.getNote() == played.getNote() && another.getCpi() == -1) {
                played.setCpi(j);
                another.setCpi(notesCount);
                return;
            }
        }
    }

    /**
     * 将用户弹奏的音与原谱对比并标注
     *
     * @param msgs1  用户弹奏的音
     * @param msgs2  原谱的音
     * @param nowSec 当前时间
     */
    private void matchNotes(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs1, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs2, double nowSec) {
        // Two passes. The first judges each finished user note against the reference; the second
        // marks reference notes whose time has passed with no matching press. Times are compared
        // with the wall-clock seconds since the first segment started, rounded to hundredths.
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

        double offsetTime = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTimeMillis) / 1000.0));
        for (int i = 0; i < msgs1.size(); ++i) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg1 = msgs1.get(i);
            // Only unjudged note-offs whose paired note-on index lies inside the list are judged;
            // an open note-on waits until its key is released.
            if (!msg1.getMtype().equals(noteOffType))
                continue;

            if (msg1.getStatus() != 0)
                continue;

            int cpi1 = msg1.getCpi();
            if (cpi1 == -1 || cpi1 > msgs1.size() - 1)
                continue;
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg0 = msgs1.get(cpi1);
            // The note-on and note-off of the press form the time span that is compared against
            // reference note spans.
            MatchResult sd = findBestMatch(msg0, msg1, msgs2);
            int status = sd.status;
            int cpi2 = sd.index;

            // A status of 0 from findBestMatch leaves the pair unjudged, so it is tried again on a
            // later tick.
            msg1.setStatus(status);
            msg0.setStatus(status);
            if (cpi2 >= 0) {
                //找回对应原曲
                int cpi3 = msgs2.get(cpi2).getCpi();
                // The matched reference note-on and its paired note-off take the same status,
                // which keeps them out of the second pass.
                msgs2.get(cpi2).setStatus(status);
                msgs2.get(cpi3).setStatus(status);
                // The press takes the reference note's position, whose x and y also form the tag
                // that lets a later dot replace this one.
                msg1.setX(msgs2.get(cpi2).getX());
                msg1.setY(msgs2.get(cpi2).getY());
                markNote(msg1, false);
            } else {
                markNote(msg1, false);
            }
        }

        //已到时间但未被弹奏的原谱音
        for (int i = 0; i < msgs2.size(); ++i) {
            // Only reference note-offs that are unjudged and already due are checked.
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg2 = msgs2.get(i);
            if (!msg2.getMtype().equals(noteOffType)) {
                continue;
            }
            if (msg2.getStatus() != 0 || msg2.getStart() > offsetTime) {
                continue;
            }

            int cpi1 = msg2.getCpi();
            if (cpi1 == -1 || cpi1 > msgs2.size() - 1)
                continue;
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg0 = msgs2.get(cpi1);
            // findBestMatchByNote only returns 0 (a press overlaps enough) or 4 (missed); 0 leaves
            // the note open for later ticks.
            MatchResult sd = findBestMatchByNote(msg0, msg2, msgs1, offsetTime);
            int status = sd.status;
            int cpi2 = sd.index;

            msg2.setStatus(status);
            msg0.setStatus(status);

            // A missed note is drawn as a dot at the reference note-on's position, using a deep
            // copy so the marked copy can carry the note-on's position and number.
            if (status != 0) {
                if (gson == null) {
                    gson = new Gson();
                }
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy = gson.fromJson(gson.toJson(msg2), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                copy.setX(msg0.getX());
                copy.setY(msg0.getY());
                copy.setNumber(msg0.getNumber());
                markNote(copy, true);
                correctCount++;
            }
            // The best-overlapping press, if any, and its paired event take the missed status too,
            // so they are not judged again.
            if (cpi2 >= 0 && status != 0) {
                // 找回对应用户弹奏音
                int cpi3 = msgs1.get(cpi2).getCpi();
                msgs1.get(cpi2).setStatus(status);
                if (cpi3 != -1) {
                    msgs1.get(cpi3).setStatus(status);
                }
            }
        }
    }

    /**
     * Result of a search: status codes are 0 undecided, 1 wrong, 2 right, 4 missed, 5 pressed
     * early, 6 pressed late, 7 released early and 8 released late, and index is the best match in
     * the searched list or -1.
     */
    class MatchResult {
        //匹配状态码
        public int status;
        //匹配到的音在对比列表中的下标
        public int index;

        public MatchResult(int status, int index) {
            this.status = status;
            this.index = index;
        }
    }

    /**
     * Uses the event's own channel and note for the staff position.
     */
    private void markNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean fromScore) {
        markNoteOnStaff(msg, msg.getChannel(), msg.getNote(), fromScore);
    }

    /**
     * Every marked event is appended here, and tallyResults counts their statuses for the score.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> resultMsgs = new ArrayList<>();

    /**
     * 计算音符在画谱上的位置，记录结果并刷新红点
     *
     * @param msg
     * @param channel
     * @param note
     * @param fromScore 是否是原谱中未弹到的音
     */
    private void markNoteOnStaff(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, String channel, int note, boolean fromScore) {
        // Looks up the sentence by the event's number, which must be a valid index into
        // playScoreInfos.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean filtMsg = playScoreInfos.get(msg.getNumber());

        if (clefList == null)
            clefList = scoreInfo.getSettings().getClef_list();
        List<Double> StaffHeightList = filtMsg.getStaff_height_list();
        String keyboard = scoreInfo.getKeyboard();

        double localY;
        double localX = msg.getX();
        double yRatio = scoreInfo.getSettings().getY_ratio();

        // A reference note keeps its stored y, while a press gets the sentence's y minus the
        // computed pitch offset scaled by y_ratio.
        if (fromScore) {
            localY = msg.getY();
        } else {
            double noteOffset = calcNoteOffset(msg, StaffHeightList, clefList, channel, note, keyboard);
            localY = filtMsg.getY() - noteOffset * yRatio;
        }
        // A reference note's x is scaled from image units; a press uses the cursor's window x
        // recorded at key time instead.
        int currentPixelX = (int) ((localX / picScale) + 0.5);
        if (!fromScore)
            currentPixelX = (int) (msg.lineX + 0.5);

        // Adds the top of the sentence's page to the y value.
        double currentPixelY = pixelY(localY, msg.getNumber());
        msg.note = note;
        resultMsgs.add(msg);
        //刷新红点
        showErrorPoint(currentPixelX, currentPixelY, msg, fromScore);
    }

    /**
     * x和y坐标不变的时候替换掉红点
     *
     * @param currentPixelX 该页的x坐标
     * @param currentPixelY 该页的y坐标
     * @param msg           音符信息
     * @param fromScore     是否是原谱中未弹到的音
     */
    private void showErrorPoint(int currentPixelX, double currentPixelY, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean fromScore) {
        // The dot's tag is the event's x plus y, so a later mark at the same position replaces the
        // earlier dot instead of stacking on it.
        double x = msg.x;
        double y = msg.y;
        double tag = x + y;
        View findView = rl.findViewWithTag(tag);
        if (findView != null) {
            rl.removeView(findView);
            Iterator<ImageView> it = errorPoints.iterator();
            while (it.hasNext()) {
                if (it.next().getTag().equals(tag)) {
                    it.remove();
                    break;
                }
            }
        }
        // Numbered-notation scores show only dots for missed reference notes, never for presses.
        if (scoreInfo.getScore_type() == 1 && !fromScore)
            return;
        //难度不低于1时不显示弹奏的错音点
        if (!fromScore && scoreInfo.getDifficulty() >= 1) {
            if (msg.getStatus() == 1 || msg.getStatus() == 3)
                return;
        }
        // Dots are drawn only for wrong, missed, early and late notes (statuses 1, 3, 4, 5 and 6);
        // right notes and late releases draw none.
        if (msg.getStatus() == 1 || msg.getStatus() == 3 || msg.getStatus() == 4 || msg.getStatus() == 5 || msg.getStatus() == 6) {
            ImageView errorPoint = new ImageView(activity);
            errorPoint.setImageResource(R.mipmap.ic_red_point_error_pad);
            errorPoint.setTag(tag);
            // The dot is 14 × 11 dp and drawn 8 pixels above the computed y.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14), DensityUtils.dp2px(11));
            params.leftMargin = currentPixelX;
            params.topMargin = (int) (currentPixelY + 0.5 - 8);
            rl.addView(errorPoint, params);
            // A press's dot disappears after 800 ms, while a missed-note dot stays until
            // startAnimations clears it on the next run.
            if (!fromScore) {
                //弹奏的错音点稍后自动移除
                Message message = Message.obtain();
                message.what = 300;
                message.obj = errorPoint;
                handler.sendMessageDelayed(message, 800);
            }
            if (errorPoints == null)
                errorPoints = new ArrayList<>();
            errorPoints.add(errorPoint);
        }
        Logger.info("红点个数", "=" + (errorPoints == null ? 0 : errorPoints.size()));
    }

    /**
     * Converts an image-unit y to content pixels on the sentence's page; an unknown or
     * out-of-range number uses page 0. Example: y -400, picScale 2, page 1 and pageHeightPx 1448
     * give 1648.
     */
    private double pixelY(double noteOffset, int filtNumber) {
        int page = 0;
        if (filtNumber != -1 && filtNumber < playScoreInfos.size())
            page = playScoreInfos.get(filtNumber).getPage();
        double pageHeight = page * pageHeightPx;
        double y = Math.abs(noteOffset / picScale);
        return pageHeight + y;
    }

    /**
     * 在用户弹奏的音中查找与原谱音重叠最多的音，重叠不足时记为漏音
     */
    private MatchResult findBestMatchByNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg1,
                                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg2,
                                            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> midis,
                                            double nowSec) {
        // msg1 and msg2 are the reference note-on and note-off. Each unjudged user note-on with
        // the same pitch and channel is rated by overlap; because of >=, a later press wins a tie.
        double offStart = 0;//用户弹奏音的关音时间
        double maxRate = 0;//当前最大重叠率
        int indexByRate = -1;//重叠率最大时的index

        for (int k = 0; k < midis.size(); k++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX another = midis.get(k);
            if (!another.getMtype().equals(noteOnType) || another.getNote() != msg1.getNote()
                    || !another.getChannel().equals(msg1.getChannel()) || another.getStatus() != 0) {
                continue;
            }
            int cpi = another.getCpi();
            //还未松开的音以当前时间为关音时间
            if (cpi == -1) {
                // A key still held counts as released now. Example: reference 1.0–2.0 s, press at
                // 1.2 s still held at 1.5 s gives (1.5 − 1.2) / (2.0 − 1.0) = 0.3.
                offStart = nowSec;
            } else {
                if (cpi < midis.size()) {
                    offStart = midis.get(cpi).getStart();
                }
            }
            double rate = rateOverlap(another.getStart(), offStart, msg1.getStart(), msg2.getStart());
            if (rate >= maxRate) {
                maxRate = rate;
                indexByRate = k;
            }
        }

        // Below checkDupRate the reference note is missed (status 4); otherwise it stays undecided
        // (0).
        int status = maxRate < checkDupRate ? 4 : 0;//漏音用的是status=4
        return new MatchResult(status, indexByRate);
    }

    /**
     * 在原谱的音中查找与用户弹奏音重叠最多的音，并判断弹奏时机
     */
    private MatchResult findBestMatch(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg1,
                                      ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg2,
                                      List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> midis) {
        // msg1 and msg2 are the user's note-on and note-off. Each unjudged reference note-on with
        // the same pitch and channel is rated by overlap through its paired note-off, so reference
        // note-ons must already be paired.
        int indexByRate = -1;//重叠率最大时的index
        double maxRate = 0;//当前最大重叠率
        for (int i1 = 0; i1 < midis.size(); i1++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX another = midis.get(i1);
            if (!another.getMtype().equals(noteOnType) || another.getNote() != msg1.getNote() || !another.getChannel().equals(msg1.getChannel()) || another.getStatus() != 0) {
                continue;
            }
            Logger.info("wangmingFFFF", "匹配成功");
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX another1 = midis.get(another.getCpi());
            double rate = rateOverlap(msg1.getStart(), msg2.getStart(), another.getStart(), another1.getStart());
            Logger.info("wangmingFFFF", "rate=" + rate + "----maxRate=" + maxRate);

            // Strict > keeps the earliest reference note on a tie; with no positive overlap the
            // index stays -1.
            if (maxRate < rate) {
                Logger.info("wangmingFFFF", "maxRate < rate");
                Logger.info("wangmingFFFF", "index=" + i1);
                maxRate = rate;
                indexByRate = i1;
            }
        }
        int status = 0;
        // Too little overlap with any reference note makes the press a wrong note, status 1.
        if (maxRate < checkDupRate) {
            status = 1;//重叠不足记为错音
            return new MatchResult(status, indexByRate);
        }

        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX another = midis.get(indexByRate);
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX ano1 = midis.get(another.getCpi());
        // A press that overlaps enough is graded by its timing against the best match.
        status = classifyTiming(msg1, msg2, another, ano1);
        return new MatchResult(status, indexByRate);
    }

    private int classifyTiming(
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX user_on,
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX user_off,
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX sys_on,
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX sys_off
    ) {
        double uOn = user_on.getStart(), uOff = user_off.getStart();
        double sOn = sys_on.getStart(), sOff = sys_off.getStart();
        // 容差按原谱时长的比例计算
        double earlyThresh = (sys_off.getStart() - sys_on.getStart()) * onPercent;
        double lateThreshLeft = (sys_off.getStart() - sys_on.getStart()) * offLeftPercent;
        double lateThreshRight = (sys_off.getStart() - sys_on.getStart()) * offRightPercent;

        // 开音过早
        if (uOn < sOn - earlyThresh) {
            // With the example, a press at 0.6 s is early (5).
            return 5;
        }
        if (uOn >= sOn - earlyThresh &&
                uOn < sOn + earlyThresh) {
            // 开音正常，再看关音
            if (uOff < sOff - lateThreshLeft) {
                // With the example and a press at 1.1 s: release at 1.5 s gives 7, at 1.8 s gives
                // 2 and at 2.2 s gives 8.
                return 7;
            } else if (uOff >= sOff - lateThreshLeft &&
                    uOff < sOff + lateThreshRight) {
                return 2;
            } else if (uOff >= sOff + lateThreshRight) {
                return 8;
            }
        } else {
            // 开音过晚
            if (uOn >= sOn + earlyThresh &&
                    uOn < sOff) {
                // With the example, a press at 1.5 s is late (6), since it is after 1.3 s but
                // before the reference release at 2.0 s.
                return 6;
            }
            if (uOn >= sOff - lateThreshLeft) {
                return 1;
            }
        }
        // 0 leaves the pair undecided for another try.
        return 0;
    }

    /**
     * 计算两段时间的重叠率
     *
     * @param start1
     * @param end1
     * @param start2
     * @param end2
     * @return
     */
    private double rateOverlap(double start1, double end1, double start2, double end2) {
        // Overlap rate of two time spans, from 0 up to 1. Worked example: span 1 = 0.0–1.0 s and
        // span 2 = 0.5–1.5 s gives (1.0 − 0.5) / (1.5 − 0.5) = 0.5. Spans that share a start or an
        // end count as overlapping; two identical spans rate 1.
        double rate = 0;
        // Only span 1 ending before span 2 starts is tested first; span 1 starting at or after
        // span 2's end falls through to the final case and also gives 0. Example: 3–4 against 1–2
        // gives 0.
        if (end1 < start2) {
            rate = 0;
        } else if (start1 <= start2 && end1 > start2 && end1 <= end2) {
            rate = (end1 - start2) / (end2 - start2);
        } else if ((start1 <= start2) && (end1 > end2)) {
            // When span 1 covers span 2, the rate is span 2's length over span 1's, so holding a
            // note too long lowers it. Example: 0–4 against 1–2 gives 0.25.
            rate = (end2 - start2) / (end1 - start1);
        } else if ((start1 > start2) && (end1 <= end2)) {
            rate = (end1 - start1) / (end2 - start2);
        } else if ((start1 > start2) && (start1 < end2) && (end1 > end2)) {
            rate = (end2 - start1) / (end2 - start2);
        } else {
            rate = 0;
        }
        return rate;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears every pending countdown, scoring tick, dot removal and auto-close message, so
        // none of them run after the fragment leaves its activity.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Reference note events for the current run, with times scaled by speedRatio and each note-on
     * linked to its note-off through cpi.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    /** The bars scored (0-based, both included); -1: the whole score. */
    int segmentStart = -1, segmentEnd = -1;

    //取出已启用通道的开音、关音事件，并配对开音和关音
    private void collectCompareMidi() {
        // Rebuilds compareMsgs from the score's compare_midi: keeps only note-on and note-off
        // events on enabled channels, copies them, resets their match state, then pairs them.
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> lists = scoreInfo.getCompare_midi();
        int size = lists.size();
        //创建compareMsgs
        if (compareMsgs == null)
            compareMsgs = new ArrayList<>();
        else
            compareMsgs.clear();

        // Counts the reference note-offs before synthetic ones are added; this count is the
        // score's denominator.
        noteOffCount = 0;
        for (int k = 0; k < size; k++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean list = lists.get(k);
            if (segmentStart >= 0 && (list.getNumber() < segmentStart || list.getNumber() > segmentEnd))
                continue;
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = list.getMsgs();
            for (int j = 0; j < msgs.size(); j++) {
                if (gson == null)
                    gson = new Gson();
                // Each event is deep-copied, so the status and cpi written during matching never
                // change the score's own lists.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX eve = gson.fromJson(gson.toJson(msgs.get(j)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (eve.getMtype().equals(noteOnType) || eve.getMtype().equals(noteOffType)) {
                } else {
                    continue;
                }
                int channel = -1;
                // Channel strings other than "0", "1" and "2" map to -1 and are skipped as
                // disabled.
                switch (eve.getChannel()) {
                    case "0":
                        channel = 0;
                        break;
                    case "1":
                        channel = 1;
                        break;
                    case "2":
                        channel = 2;
                        break;
                }
                boolean chEnabled = false;
                switch (channel) {
                    case 0:
                        chEnabled = channel0Enabled.equals("1");
                        break;
                    case 1:
                        chEnabled = channel1Enabled.equals("1");
                        break;
                    case 2:
                        chEnabled = channel2Enabled.equals("1");
                        break;
                }
                if (!chEnabled) {
                    continue;
                }
                if (gson == null)
                    gson = new Gson();
                eve.setCpi(-1);//匹配位置
                eve.setStatus(0);
                eve.setNumber(list.getNumber());
                // Scaling by speedRatio matches the scaling of the animation durations, so
                // reference times line up with elapsed play time.
                eve.setStart(eve.getStart() * speedRatio);
                // The pitch is the second space-separated field of data, parsed as hex. Example: a
                // second field of "3c" gives 60.
                eve.setNote(Integer.valueOf(eve.getData().split(" ")[1], 16));
                compareMsgs.add(eve);
                if (eve.getMtype().equals(noteOffType))
                    noteOffCount++;
            }
        }
        // appendUnmatchedNoteOffs(true) drops unpaired note-offs, adds a note-off for each unpaired
        // note-on and resets every pair index to −1, so the second pairNoteOnOff call pairs the
        // whole list again from scratch.
        pairNoteOnOff();
        // After the first pairing, unpaired note-offs are dropped and each unpaired note-on gets a
        // closing note-off.
        appendUnmatchedNoteOffs(true);
        pairNoteOnOff();
    }

    /**
     * 把每个开音与其后第一个同通道、同音高且未配对的关音配对
     */
    public void pairNoteOnOff() {
        // Pairs in list order, so each note-on takes the first free note-off after it with the
        // same channel and pitch. Example: on C, on C, off C, off C links the first on with the
        // first off and the second with the second.
        for (int k = 0; k < compareMsgs.size(); k++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn = compareMsgs.get(k);
            if (!noteOn.getMtype().equals(noteOnType))
                continue;//不是开音

            if (noteOn.getCpi() != -1)
                continue;//已经匹配

            // The inner loop starts at the note-on itself, which is skipped because it is not a
            // note-off.
            for (int j = k; j < compareMsgs.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOff = compareMsgs.get(j);
                if (!noteOff.getMtype().equals(noteOffType))
                    //不是关音就继续循环
                    continue;

                if (noteOff.getCpi() != -1)
                    //已经匹配上了就继续循环
                    continue;

                if (!noteOn.getChannel().equals(noteOff.getChannel()))
                    //通道不一致就继续循环
                    continue;

                if (noteOn.getNote() != noteOff.getNote())
                    //音高不一样的时候
                    continue;

                //相同通道、相同音高，开始匹配
                noteOff.setCpi(k);
                noteOn.setCpi(j);
                // The note-on takes the note-off's dtype when that field is not empty.
                if (!TextUtils.isEmpty(noteOff.getDtype()))
                    noteOn.setDtype(noteOff.getDtype());
                break;
            }
        }
    }

    /**
     * Only the true branch changes the list; either way every cpi ends at -1, so callers must pair
     * again afterwards.
     */
    private void appendUnmatchedNoteOffs(boolean isSimulation) {
        //删除没有开音的关音，为没有关音的开音补一个关音
        if (isSimulation) {
            for (int i = 0; i < compareMsgs.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOffNoItem = compareMsgs.get(i);
                if (noteOffNoItem.getCpi() != -1)
                    continue;
                // Removing shifts later items down, so i is stepped back to visit the item that
                // moved into this slot.
                if (noteOffNoItem.getMtype().equals(noteOffType)) {
                    compareMsgs.remove(noteOffNoItem);
                    i--;
                }
                if (noteOffNoItem.getMtype().equals(noteOnType)) {
                    // The note-on's cpi is set to the index where its new note-off will be
                    // appended, which also keeps it out of the reset loop's way until then.
                    noteOffNoItem.setCpi(compareMsgs.size());
                    //直接组装一个摁下去松开的数据。
                    if (gson == null)
                        gson = new Gson();
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX tempItem = gson.fromJson(gson.toJson(noteOffNoItem), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                    // The new note-off ends at the start time of the list's last event, so the
                    // note lasts to the end of the piece.
                    tempItem.setStart(compareMsgs.get(compareMsgs.size() - 1).getStart());
                    tempItem.setMtype(noteOffType);
                    // The copy becomes a note-off by type, and the first character of its data is
                    // replaced.
                    tempItem.setData("8" + tempItem.getData().substring(1, tempItem.getData().length()));
                    // The appended note-off has cpi set to a real index, so the loop skips it when
                    // it reaches the end of the list.
                    tempItem.setCpi(i);
                    compareMsgs.add(tempItem);
                }
            }
        }

        //重置所有配对下标
        for (int i = 0; i < compareMsgs.size(); i++)
            compareMsgs.get(i).setCpi(-1);
    }

    /**
     * The adapter and labels are built once from the first sentence's beats; later runs reuse
     * them.
     */
    private void initCountdown(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean filtMsg) {
        if (scoreInfo == null)
            return;
        rvDJS.setVisibility(View.VISIBLE);
        if (countAdapter == null) {
            if (countLabels == null)
                loadCountLabels(filtMsg);
            countAdapter = new DJSAdapter(countLabels);
            setupRecyclerViewById(countAdapter, null, R.id.rv_djs);
        }
    }

    /**
     * 初始化倒计时的节拍文字
     *
     * @param filtMsg
     */
    private void loadCountLabels(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean filtMsg) {
        // The labels come from the sentence's beats per bar, beat type and the score's weak type;
        // their count sets how many beats the countdown lasts.
        String[] beatPattern = MusicStringUtils.beatPattern(filtMsg.getBeat_num(), filtMsg.getBeat_type(), scoreInfo.getWeak_type());
        List<String> list = Arrays.asList(beatPattern);
        countLabels = new ArrayList<>(list);
    }

    private List<BeatNoteEntity> beatNotesOn, beatNotesOff;

    //使用playNoteInfos生成节拍提醒音。
    private List<BeatNoteEntity> buildBeatNotes(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos, double replayStart, double beatOffOffset) {
        // Produces one click per beat of every sentence, in time order; the time advances by the
        // sentence's beat_time from the second beat on, starting at beatOffOffset.
        List<BeatNoteEntity> beatNotesResult = new ArrayList<>();
        for (int i = 0; i < playNoteInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean sentence = playNoteInfos.get(i);
            for (int j = 0; j < sentence.getBeat_num(); j++) {
                BeatNoteEntity tempBeat = new BeatNoteEntity();
                if (i == 0 && j == 0) {
                } else {
                    beatOffOffset += sentence.getBeat_time();
                }
                tempBeat.start = beatOffOffset;
                tempBeat.number = i;
                // Every beat uses note 77 except the first beat of a sentence, which uses 76.
                // Example: two 3-beat sentences at 0.5 s from 0 give times 0 to 2.5 with notes 76,
                // 77, 77, 76, 77, 77.
                tempBeat.note = 77;

                //每小节第一拍用不同的音
                if (j == 0)
                    tempBeat.note = 76;

                // Clicks before replayStart are dropped.
                if (beatOffOffset >= replayStart) {
                    beatNotesResult.add(tempBeat);
                }
            }
        }
        return beatNotesResult;
    }

    //开始计时
    private void startScoring(double delayTime) {
        //delayTime 暂时没用
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidi = scoreInfo.getCompare_midi();
        // Scoring lasts until the start time of the last event of the last compare_midi entry,
        // scaled by speedRatio. Example: 30.2 s at ratio 1 gives 30200 ms, or 302 ticks of 100 ms.
        elapsedTime = 0;
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean temp1 = compareMidi.get(compareMidi.size() - 1);
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX temp2 = temp1.getMsgs().get(temp1.getMsgs().size() - 1);
        totalTime = (int) (temp2.getStart() * 1000 * speedRatio + 0.5);
        Message message = Message.obtain();
        message.what = 100;
        // The first tick runs one step after scoring starts.
        handler.sendMessageDelayed(message, totalTimeStep);
    }


    /**
     * Compared with targetScore both when the dialog opens and when it closes.
     */
    private int finalScore;

    /**
     * 结束计分
     */
    private void finishScoring() {
        //计算结果
        computeResult();
    }

    /**
     * The score is an integer percentage of right notes among the score's notes (noteOffCount).
     * Example: 7 right of 9 gives 700 / 9 = 77. A score without notes gives 0, not a division by zero.
     */
    GetPlayResultParams computeResult() {
        // Counts statuses over every marked event; the denominator is the number of reference
        // notes, not the number of marks.
        GetPlayResultParams resultParams = tallyResults(resultMsgs);
        resultParams.total_num = noteOffCount;
        if (resultParams.total_num == 0) {
            resultParams.point = 0;
        } else {
            resultParams.point = resultParams.right_num * 100 / resultParams.total_num;
        }
        showResult(resultParams.point);
        return resultParams;
    }

    private int closeCountdown;

    Dialog resultDialog;

    TextView sureButton;

    /**
     * Opens a 260 × 205 dp result dialog that cannot be cancelled by touch or back, shows the
     * percentage and starts a five-second auto-close. Example: target 80 with 77 gives the failure
     * background and isSuccess false.
     */
    private void showResult(int point) {
        finalScore = point;
        resultDialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_kantan_result_ylcg);
        resultDialog.show();
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        Window window = resultDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(260);
        params.height = DensityUtils.dp2px(205);
        window.setAttributes(params);

        TextView textPoint = resultDialog.findViewById(R.id.tv_point);
        sureButton = resultDialog.findViewById(R.id.img_sure);
        closeCountdown = 5;
        sureButton.setText("确定(" + closeCountdown + ")");
        // The first auto-close tick runs one second after the dialog appears.
        handler.sendEmptyMessageDelayed(4000, 1000);
        textPoint.setText(finalScore + "%");
        RelativeLayout rlMain = resultDialog.findViewById(R.id.rl_main);
        YLCGYanZouResultMsg msg1 = new YLCGYanZouResultMsg();
        if (targetScore > finalScore) {
            //未达标
            rlMain.setBackgroundResource(R.mipmap.ic_tancuole);
            msg1.isSuccess = false;
        } else {
            rlMain.setBackgroundResource(R.mipmap.ic_tanduile);
            //达标
            msg1.isSuccess = true;
        }
        // isPlay true reports that the result dialog is open; closeResult posts the same result
        // with isPlay false.
        msg1.isPlay = true;
        EventBus.getDefault().post(msg1);
        // A tap closes the dialog at once, the same as the timer reaching zero.
        resultDialog.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeResult();
            }
        });
    }

    private void closeResult() {
        //停止自动关闭倒计时
        handler.removeMessages(4000);
        YLCGYanZouResultMsg msg1 = new YLCGYanZouResultMsg();
        if (targetScore > finalScore) {
            //未达标
            msg1.isSuccess = false;
        } else {
            //达标
            msg1.isSuccess = true;
        }
        msg1.isPlay = false;
        //结束查看分数结果
        EventBus.getDefault().post(msg1);
        resultDialog.cancel();
    }


    /**
     * Maps each marked event's status to a counter: 1 and 3 are errors, 2, 7 and 8 are right, 4
     * missed, 5 early and 6 late; 0 counts nothing. fast_off_num and slow_off_num stay 0, since
     * early and late releases count as right.
     */
    private GetPlayResultParams tallyResults(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> resultNotes) {
        GetPlayResultParams resultItem = new GetPlayResultParams();
        resultItem.error_num = 0;
        resultItem.miss_num = 0;
        resultItem.fast_num = 0;
        resultItem.slow_num = 0;
        resultItem.right_num = 0;
        resultItem.fast_off_num = 0;
        resultItem.slow_off_num = 0;
        if (resultNotes == null || resultNotes.size() == 0) {
        } else {
            for (int index = 0; index < resultNotes.size(); index++) {
                switch (resultNotes.get(index).status) {
                    case 0:
                        break;
                    case 1:
                    case 3:
                    {
                        resultItem.error_num++;
                    }
                    break;
                    case 2:
                    case 7:
                    case 8:
                    {
                        resultItem.right_num++;
                    }
                    break;
                    case 4: //漏
                    {
                        resultItem.miss_num++;
                    }
                    break;
                    case 5:
                    {
                        resultItem.fast_num++;
                    }
                    break;
                    case 6:
                    {
                        resultItem.slow_num++;
                    }
                    break;
                }
            }
        }
        return resultItem;
    }

}
