/*
 * Runs a play-along practice screen for a score. It loads score data through the presenter, shows
 * the score pages in a RecyclerView, and moves a vertical line and a bouncing ball across measure
 * positions in time with the music. After onResult delivers the entity, applyScoreInfo works out
 * the pixel scale and page offsets. start, startPlayback and buildAnimations then set up the
 * animator chains, a beat countdown and a 100 ms scoring tick, all driven by the Handler. Key
 * events from the EventBus subscriber become live note events, which are paired note-on to
 * note-off and compared by time overlap against the expected compare-MIDI events; each comparison
 * sets a status code and places a marker on the score. When the tick count reaches the last
 * expected event time, the results are counted, uploaded and shown in a dialog that can start the
 * run again.
 */
package com.veldalix.musicroom.ui.fragment;

import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.PrefsHelper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.PlayResultPresenter;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.BounceInterpolator;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that receives presenter callbacks through its onResult overloads and talks to its host
 * through PlaybackListener. Most run state lives in fields that pausePlayback, buildAnimations and
 * the result dialog's again button each clear in part, so a new run depends on those paths having
 * run first.
 */
public class TanZouShiZouFragment extends BaseMvpFragment implements MiniScoreListener {


    @BindView(R.id.rl_main)
    RelativeLayout rlMain;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    /**
     * Container for the moving line, the ball and every feedback marker. resetLineView removes and
     * re-adds the line and ball views inside it.
     */
    @BindView(R.id.rl)
    RelativeLayout rl;

    @BindView(R.id.img_start)
    ImageView imgStart;

    /**
     * Bound by ButterKnife at first, but resetLineView replaces this field with a new View, so
     * animators built before a reset still point at the removed view.
     */
    @BindView(R.id.line)
    View line;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.recyclerView)
    RecyclerView rv;

    /**
     * Countdown strip. Handler message 1 highlights one entry of countdownBeats per step, and
     * message 2 makes the strip visible again before a break.
     */
    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;


    private int miniId;

    private ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    private String keyboard;

    /**
     * Height of one score page in screen pixels, pic_height / pixelScale. Multiplying it by a page
     * index gives that page's top inside the scroll content.
     */
    private double scaledPicHeight;
    /**
     * Source-image pixels per screen pixel, pic_width / screen width. For example, a 2160-wide
     * picture on a 1080-wide screen gives 2.0, so a source x of 400 is drawn at screen x 200.
     */
    private float pixelScale;
    TanZouYuePuAdapter scorePicAdapter;
    private int lineHeight;
    /**
     * Tempo as loaded. sendMidiSetup passes it to MIDIHelper.setTempo together with the current
     * tempo.
     */
    private int initialTempo;
    private DJSAdapter countdownAdapter;

    List<ScoreYanZouEntity.ScorePicListBean> scorePics;

    /**
     * Flattened measure-line positions left after buildAnimations merges block ends. The animators
     * are built from it, and receiveMidiMsg uses noteIndex - 1 as an index into it to find the
     * current block number.
     */
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> noteLines;
    List<String> clefList;

    /**
     * Three AnimatorSets (line x, ball x, ball bounce) hold one animator per step in matching
     * order. They are started together, so their step timings stay aligned.
     */
    private AnimatorSet qiuHorizontalSet;
    private AnimatorSet qiuVerticalSet;
    private AnimatorSet lineAnimSet;
    private List<Animator> qiuHorizontalAnims;
    private List<Animator> qiuVerticalAnims;
    private List<Animator> lineAnims;


    /**
     * Screen position of the first measure line, set by initLine. The translationX values in
     * buildAnimations are relative to lineLeft because the layout margin already places the line
     * there. scrollY is lineTop minus initialOffset.
     */
    int lineLeft;
    int lineTop;
    int scrollY;

    /**
     * Markers currently on screen. drawMarker tags each one with x + y so that a later marker for
     * the same event replaces it.
     */
    private List<ImageView> feedbackViews;
    /**
     * Used to round seconds before comparisons. initData creates it with three decimals, so the
     * two-decimal fallbacks elsewhere apply only if initData has not run first.
     */
    DecimalFormat decimalFormat;

    /**
     * Player's own note events built in receiveMidiMsg. Index-based cpi links pair each note-on
     * with its note-off inside this list.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> liveMsgs = new ArrayList<>();
    /**
     * Deep-copied expected events for the enabled channels, rebuilt by buildCompareMsgs on every
     * run. The status and cpi fields are changed in place during scoring.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    /**
     * Every event passed to placeMarker is added here, and countResults tallies their status codes
     * at the end.
     */
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> matchedMsgs = new ArrayList<>();
    /**
     * Message codes: 1 advances the countdown, 2 shows the countdown strip, 100 is the scoring
     * tick, and 300 removes one temporary marker view passed in obj. The no-argument Handler uses
     * the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (countdownAdapter == null) return;
                    countdownIndex++;
                    // Reaching the size of countdownBeats means the last beat has been shown. The
                    // host is notified, the strip is hidden and the index is reset to -1, which
                    // clears the highlight.
                    if (countdownIndex == countdownBeats.size()) {
                        if (playbackListener != null) {
                            playbackListener.onCountdownFinished();
                            // replayPending is set by the dialog's again button, so onReplay fires
                            // only on the first countdown that finishes after a retry.
                            if (replayPending) {
                                replayPending = false;
                                playbackListener.onReplay();
                            }
                        }
                        rvDJS.setVisibility(View.GONE);
                        countdownIndex = -1;
                        countdownAdapter.setSelectedPosition(countdownIndex);
                        // Without an intro, nothing has started yet, so the animations and score
                        // timer start here, right after the countdown. With an intro they were
                        // already started in buildAnimations.
                        if (noIntro) {
                            noIntro = false;
                            if (midiStarted) {
                                midiStarted = false;
                                // midiStarted is set by sendMidiSetup, so startFromOffset runs at
                                // most once per setup.
                                MIDIHelper.startFromOffset();
                            }
                            lineAnimSet.start();
                            qiuHorizontalSet.start();
                            qiuVerticalSet.start();
                            startScoreTimer(startOffset);
                        }
                    } else {
                        countdownAdapter.setSelectedPosition(countdownIndex);
                        Message msg1 = Message.obtain();
                        msg1.what = 1;
                        // beatDelay is in milliseconds and is rounded to the nearest whole number.
                        // For example, beat_time 0.5 s at speedRatio 1.0 gives 500 ms between
                        // countdown steps.
                        long i1 = (long) (beatDelay + 0.5);
                        handler.sendMessageDelayed(msg1, i1);
                    }
                    break;
                }
                case 2:
                    rvDJS.setVisibility(View.VISIBLE);
                    break;
                case 100:
                    // Time is counted in ticks, not from the wall clock. After 30 ticks
                    // elapsedTime is 3000 ms no matter how late the messages were delivered.
                    elapsedTime += refreshInterval;
                    if (decimalFormat == null) {
                        decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    }
                    // Mode 10 scores against the hit buffers that recordHit fills. Other modes
                    // re-check the live events so that expected notes that were never played get
                    // marked once they are due.
                    if (playMode == 10) {
                        evaluateLiveHits(compareMsgs);
                    } else {
                        evaluateNoteOffs(liveMsgs, compareMsgs, Double.valueOf(decimalFormat.format(elapsedTime / 1000.0)));
                    }
                    // The tick chain stops itself once totalDuration is reached, and
                    // finishPlayback then uploads and shows the result. Otherwise it posts the
                    // next tick refreshInterval ms later.
                    if (elapsedTime >= totalDuration) {
                        finishPlayback();
                    } else {
                        Message m = Message.obtain();
                        m.what = 100;
                        handler.sendMessageDelayed(m, refreshInterval);
                    }
                    break;
                case 300:
                    // Removes a marker that drawMarker scheduled 800 ms after drawing it.
                    ImageView hitView = (ImageView) msg.obj;
                    rl.removeView(hitView);
                    break;
            }
        }
    };
    private MediaPlayer beatPlayer;
    /**
     * Chooses which hit buffer recordHit fills. evaluateLiveHits checks the buffer for the current
     * turn, clears it and flips the flag for each due note.
     */
    private boolean leftTurn = true;
    /**
     * Pixels left visible above the line when scrolling. With lineTop 900, the view scrolls to
     * 750.
     */
    private int initialOffset = 150;
    /**
     * Milliseconds between scoring ticks. It also delays the first tick after startScoreTimer.
     */
    private int refreshInterval = 100;
    private int elapsedTime;
    /**
     * End of scoring in milliseconds: start time of the last compare event × 1000 × speedRatio,
     * rounded.
     */
    private int totalDuration;

    /**
     * Pitch names indexed by MIDI note number modulo 12, for example 61 % 12 = 1 gives "C#".
     */
    String[] noteNames = {"C", "C#", "D", "Eb", "E", "F", "F#", "G", "G#", "A", "Bb", "B"};

    public final String noteOnType = "note_on";
    public final String noteOffType = "note_off";
    /**
     * Per-channel enable flags taken from the keyboard string; "1" means enabled. They filter both
     * expected events (buildCompareMsgs) and incoming key events (isChannelEnabled).
     */
    private String channel0Enabled = "1";
    private String channel1Enabled = "1";
    private String channel2Enabled = "1";

    double beatDelay;
    /**
     * Multiplies every time value: animation durations, expected event starts, beat delays and
     * totalDuration. At 1.0 the score's own timing is used, and sendMidiSetup sends its reciprocal
     * as the tempo factor.
     */
    private float speedRatio = 1.0F;

    private int tempo;
    private boolean midiStarted;
    double startOffset;

    private PlaybackListener playbackListener;
    private int playMode;
    /**
     * Wall-clock time when the first line step starts. All live event times and due checks are
     * measured from it in seconds.
     */
    private long startMillis;
    /**
     * Number of line steps that have started, reset to 0 by buildAnimations. A value of 0 makes
     * receiveMidiMsg ignore key events.
     */
    private int noteIndex;


    /**
     * Number of enabled expected note-offs. It becomes total_num, the divisor for the score
     * percentage.
     */
    private int noteOffCount;
    /**
     * Tolerance fractions of the expected note length used by classifyHit, and the minimum overlap
     * rate for a match. applyScoreInfo replaces these defaults with the score's
     * correct_parameters.
     */
    double onPercent = 0.3;
    double offLeftPercent = 0.4;
    double offRightPercent = 0.1;
    double checkDupRate = 0.01;

    /**
     * True when the score has no intro, meaning buildAnimations left starting the animations to
     * the end of the countdown.
     */
    private boolean noIntro;
    private Dialog loadingDialog;
    private boolean playing;
    private boolean beatSoundReady;
    /**
     * Index of the highlighted countdown entry; -1 means none. The handler increments it before
     * each use, so the first step shows entry 0.
     */
    private int countdownIndex = -1;
    boolean replayPending;
    private List<BeatNoteEntity> beatNotes;
    private List<BeatNoteEntity> sampleBeatNotes;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> backupPlayScores;
    int matchedCount;
    Gson gson;

    /**
     * Countdown labels from MusicStringUtils.beatPattern. Its size is the number of countdown
     * steps and is subtracted from the beat counts when scheduling.
     */
    private List<String> countdownBeats;

    /**
     * Stores mini_id and type in the arguments. initData reads them back as miniId and playMode.
     */
    public static TanZouShiZouFragment newInstance(int mini_id, int type) {
        TanZouShiZouFragment fragment = new TanZouShiZouFragment();
        Bundle args = new Bundle();
        args.putInt("mini_id", mini_id);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here. Any override must still return a PlayResultPresenter,
     * because the fragment casts presenter to that type when loading and uploading.
     */
    protected PlayResultPresenter newPresenter() {
        return new PlayResultPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_tanzou_shizou, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData() {
        // Shows the loading dialog and requests the score. The dialog is dismissed in onResult on
        // failure or when score_info is null, and otherwise at the end of applyScoreInfo.
        if (getArguments() != null) {
            miniId = getArguments().getInt("mini_id");
            playMode = getArguments().getInt("type");
            if (loadingDialog == null) {
                loadingDialog = TextLoadingDialogs.createTextLoadingDialog(activity, "Loading...");
            }
            TextLoadingDialogs.showDialog(loadingDialog);
            ((PlayResultPresenter) presenter).loadYanZou(miniId, null);
        }
        if (decimalFormat == null) decimalFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onResult(boolean isSuccess, String msg) {

    }

    @Override
    public void onResult(boolean isSuccess, String msg, ScoreYanZouEntity entity) {
        if (isSuccess) {
            if (entity != null) {
                scoreInfo = entity.getScore_info();
                if (scoreInfo == null) {
                    TextLoadingDialogs.dismissDialog(loadingDialog);
                    return;
                }
                applyScoreInfo();
            }
        } else {
            TextLoadingDialogs.dismissDialog(loadingDialog);
            showToast(msg);
        }
    }

    @Override
    public void onResult(boolean isSuccess, String msg, MiniScoreInfo miniScoreInfo) {

    }


    /**
     * Order matters here: pixelScale and scaledPicHeight must be set before the picture adapter
     * and initLine use them, and each line must be stamped with its page and number before
     * initLine reads linesBean.getPage().
     */
    private void applyScoreInfo() {
        onPercent = scoreInfo.getCorrect_parameters().getOn_percent();
        offLeftPercent = scoreInfo.getCorrect_parameters().getOff_lpercent();
        offRightPercent = scoreInfo.getCorrect_parameters().getOff_rpercent();
        checkDupRate = scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        tempo = scoreInfo.getTempo();
        initialTempo = tempo;
        int ScreenWidth = DensityUtils.getScreenWidth(activity);
        // The float cast applies to the quotient, so pixelScale keeps whatever precision the
        // division produced before narrowing.
        pixelScale = (float) (scoreInfo.getSettings().getPic_width() / ScreenWidth);
        scaledPicHeight = scoreInfo.getSettings().getPic_height() / pixelScale;
        setupRecyclerView(createScorePicAdapter(scoreInfo.getSettings().getPic_width(), scoreInfo.getSettings().getPic_height()), null);
        playScoreInfos = scoreInfo.getPlay_score_info();
        // Copies each block's page and number onto its measure lines, so later code can place or
        // label a line without its parent block.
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
        initLine(scoreInfo.getPlay_score_info().get(0));
        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pages = scoreInfo.getPages();
        // For each page i, a missing height takes the last positive height seen on the same page,
        // and each y is shifted by i page heights into one continuous coordinate. For example,
        // page 2 with pic_height 1500 and y -120 becomes 120 + 3000 = 3120. Score type 1 instead
        // fixes the height at 43dp and lifts y by 18dp.
        for (int i = 0; i < pages.size(); i++) {
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pagesBeans = pages.get(i);
            double lastHeight = 0;
            for (int j = 0; j < pagesBeans.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pagesBeans.get(j);
                if (pagesBean.getHeight() > 0) {
                    lastHeight = pagesBean.getHeight();
                } else {
                    pagesBean.setHeight(lastHeight);
                }

                if (scoreInfo.getScore_type() == 1){
                    pagesBean.setHeight(DensityUtils.dp2px(43));
                    double y = pagesBean.getY();
                    y = Math.abs(y) + scoreInfo.getSettings().getPic_height() * i - DensityUtils.dp2px(18);
                    pagesBean.setY(y);
                }else {
                    // Page 0 keeps its y unchanged, including its sign; only later pages are
                    // converted to absolute offsets.
                    if (i > 0) {
                        double y = pagesBean.getY();
                        y = Math.abs(y) + scoreInfo.getSettings().getPic_height() * i;
                        pagesBean.setY(y);
                    }
                }


            }
            if (pageBeans == null) {
                pageBeans = new ArrayList<>();
            }
            pageBeans.addAll(pagesBeans);
        }
        keyboard = scoreInfo.getKeyboard();
        parseChannelSwitches(keyboard);
        MIDIHelper.setNotifyOnConnect();
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sampleMidiList = scoreInfo.getSample_midi();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidiList = scoreInfo.getCompare_midi();
        Gson gson = new Gson();
        // When there is no sample MIDI, the compare events are sent as both the sample and the
        // compare tracks.
        if (sampleMidiList != null) {
            MIDIHelper.setEvents(gson.toJson(sampleMidiList), gson.toJson(compareMidiList));
        } else {
            String json = gson.toJson(compareMidiList);
            MIDIHelper.setEvents(json, json);
        }
        TextLoadingDialogs.dismissDialog(loadingDialog);

        // Outside mode 10 the host is asked to begin, so the run starts without a tap. Mode 10
        // shows the start button and preloads the click sound, and start() refuses to run until
        // that sound is ready.
        if (playMode != 10) {
            if (playbackListener != null) {
                playbackListener.onRequestStart();
            }
        } else {
            imgStart.setVisibility(View.VISIBLE);
            prepareBeatSound();
        }

    }


    private void parseChannelSwitches(String keyboard) {
        // keyboard 的三位分别表示三个声部是否启用
        if (keyboard.length() == 3) {
            channel0Enabled = keyboard.substring(0, 1);
            channel1Enabled = keyboard.substring(1, 2);
            channel2Enabled = keyboard.substring(2, 3);
        }
    }

    /**
     * Toggles between running and paused. Starting sets playing before startPlayback, so a second
     * tap during the countdown goes to pausePlayback.
     */
    @Override
    @OnClick({R.id.img_start})
    public void start() {
        if (playing) {
            pausePlayback();
        } else if (!playing) {
            if (playMode == 10) {
                if (!beatSoundReady) {
                    showToast("音频未准备好");
                    return;
                }
            }
            playing = true;
            startPlayback();
            imgStart.setImageResource(R.mipmap.ic_end_zx);
        }
    }


    /**
     * Does nothing unless a run is active. It stops sound, MIDI output, animators and every
     * pending handler message; resets the countdown; puts the line back on the first block; and
     * clears markers and the live and matched event lists. A restart therefore begins from a blank
     * state.
     */
    public void pausePlayback() {
        if (!playing) return;
        playing = false;
        if (beatPlayer != null && beatPlayer.isPlaying()) {
            beatPlayer.pause();
        }
        imgStart.setImageResource(R.mipmap.ic_start_zx);
        // MIDIHelper is stopped here only when a device is connected, matching the condition under
        // which sendMidiSetup ran.
        if (JYKTApplication.midiConnected) MIDIHelper.stopAndRelease();
        lineAnimSet.cancel();
        qiuHorizontalSet.cancel();
        qiuVerticalSet.cancel();
        handler.removeMessages(100);
        handler.removeMessages(1);
        handler.removeMessages(2);
        countdownIndex = -1;
        if (countdownAdapter != null) {
            countdownAdapter.setSelectedPosition(countdownIndex);
        }
        rvDJS.setVisibility(View.GONE);
        // Recreates the line and ball views, which drops any translation left by the cancelled
        // animators.
        resetLineView(playScoreInfos.get(0));
        if (feedbackViews != null && feedbackViews.size() > 0) {
            for (View feedbackView : feedbackViews) {
                rl.removeView(feedbackView);
            }
            feedbackViews.clear();
        }
        if (liveMsgs != null) liveMsgs.clear();
        if (matchedMsgs != null && matchedMsgs.size() > 0) {
            matchedMsgs.clear();
        }
    }


    /**
     * MIDI setup runs first so that midiStarted is already true when buildAnimations or the
     * countdown decides whether to call startFromOffset.
     */
    public void startPlayback() {
        if (JYKTApplication.midiConnected) sendMidiSetup();
        buildAnimations(scoreInfo.getPlay_score_info());
    }

    /**
     * Converts the first measure line from source pixels to screen pixels. Example with pixelScale
     * 2, x 400, y -300, page 1 and scaledPicHeight 750: lineLeft = 200, lineTop = 150 + 750 = 900,
     * scrollY = 750.
     */
    private void initLine(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean) {
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlinesBeans = playScoreInfoBean.getMlines();
        double height = playScoreInfoBean.getHeight();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean linesBean = mlinesBeans.get(0);
        double x = linesBean.getX();
        double y = linesBean.getY();
        double offset = Math.abs(y) / pixelScale;
        int lineScaledTop = (int) (offset + 0.5);
        int lineLeftDp = (int) (x / pixelScale + 0.5);
        lineLeft = lineLeftDp;

        // Score type 1 uses a fixed 43dp line height, which is then divided by pixelScale like a
        // source height.
        if (scoreInfo.getScore_type() == 1)
            height = DensityUtils.dp2px(43);

        lineTop = (int) (lineScaledTop + (scaledPicHeight * linesBean.getPage()) + 0.5);
        scrollY = lineTop - initialOffset;
        lineHeight = (int) (height / pixelScale + 0.5);
        // The scroll is deferred to the next layout pass, when the score pictures have sizes and
        // scrollY can be reached.
        scrollOnLayout();
        setLinePosition(lineLeftDp, lineTop);
    }

    /**
     * A left value of -1 keeps the current horizontal margin. Row jumps rely on this because the
     * animator's translationX already supplies x. Score type 1 lifts the top by 18dp, matching the
     * page adjustment in applyScoreInfo.
     */
    private void setLinePosition(int lineLeftDp, int lineTopDp) {
        if (scoreInfo.getScore_type() == 1)
            lineTopDp -= DensityUtils.dp2px(18);

        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        if (lineLeftDp != -1) {
            lineParams.leftMargin = lineLeftDp;
        }
        lineParams.topMargin = lineTopDp;
        lineParams.height = lineHeight;
        line.setLayoutParams(lineParams);

        RelativeLayout.LayoutParams qiuParams = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        if (lineLeftDp != -1) {
            // Centres the ball over the line: its left edge is half its width to the left of the
            // line, plus 1.5dp. Its top margin puts the ball just above the line's top.
            qiuParams.leftMargin = lineLeftDp - qiuParams.width / 2 + DensityUtils.dp2px(1.5f);
        }
        qiuParams.topMargin = lineTopDp - qiuParams.height;
        qiu.setLayoutParams(qiuParams);
    }

    /**
     * Replaces each picture path with its decrypted form, using the key stored in preferences or
     * the built-in default. It appends to scorePics and hands that list to the picture adapter.
     */
    private BaseQuickAdapter createScorePicAdapter(double picWidth, double picHeight) {
        List<ScoreYanZouEntity.ScorePicListBean> score_pic_list = scoreInfo.getScore_pic_list();
        ScoreYanZouEntity.ScorePicListBean picListBean;
        for (int i = 0; i < score_pic_list.size(); i++) {
            picListBean = score_pic_list.get(i);
            if (scorePics == null) {
                scorePics = new ArrayList<>();
            }
            String pic_path = picListBean.getPic_path();
            pic_path = CryptoUtils.decryptBase64String(pic_path, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
            picListBean.setPic_path(pic_path);
            scorePics.add(picListBean);
        }
        scorePicAdapter = new TanZouYuePuAdapter(activity, scorePics, picWidth, picHeight);
        return scorePicAdapter;
    }

    /**
     * One-shot layout listener that removes itself after use. It reads scrollY when layout
     * happens, so the value at that moment is the one used.
     */
    private void scrollOnLayout() {
        final ViewTreeObserver observer = nsv.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nsv.smoothScrollTo(0, scrollY);
                if (observer.isAlive()) {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * The tempo factor is 1 / speedRatio rounded to two decimals; speedRatio 1.0 sends 1.0. The
     * intro, break and ending bounds are sent as segment data, and mode 11 sends "000" instead of
     * the score's keyboard string.
     */
    private void sendMidiSetup() {
        if (decimalFormat == null) decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        MIDIHelper.setTempo(
                Double.valueOf(decimalFormat.format(1.0 / speedRatio)),
                initialTempo,
                tempo);
        JSONObject sampleMidiJsonObject = new JSONObject();
        JSONObject segmentJsonObject = new JSONObject();
        try {
            sampleMidiJsonObject.put("isSegment", false);

            ScoreYanZouEntity.ScoreInfoBean.IntroBean introBean = scoreInfo.getIntro();
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breakingBean = scoreInfo.getBreaking();
            ScoreYanZouEntity.ScoreInfoBean.EndingBean endingBean = scoreInfo.getEnding();
            segmentJsonObject.put("introStart", introBean.getStart());
            segmentJsonObject.put("introEnd", introBean.getEnd());
            segmentJsonObject.put("breakingStart", breakingBean.getStart());
            segmentJsonObject.put("breakingEnd", breakingBean.getEnd());
            segmentJsonObject.put("endingStart", endingBean.getStart());
            segmentJsonObject.put("endingEnd", endingBean.getEnd());

            // Set before the start call so that the first animation start path calls
            // startFromOffset exactly once.
            midiStarted = true;
            if (playMode == 11) {
                MIDIHelper.startSampleMidi("000", segmentJsonObject.toString(), sampleMidiJsonObject.toString(), false);
            } else {
                String keyboard = scoreInfo.getKeyboard();
                MIDIHelper.startSampleMidi(keyboard, segmentJsonObject.toString(), sampleMidiJsonObject.toString(), false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one run: clears old markers, rebuilds the expected events and the countdown, merges
     * the measure lines, and creates one line step per consecutive pair of lines. It then either
     * starts the animations now (intro present) or leaves that to the countdown.
     */
    public void buildAnimations(List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos) {
        if (feedbackViews != null && feedbackViews.size() > 0) {
            for (View feedbackView : feedbackViews) {
                rl.removeView(feedbackView);
            }
            feedbackViews.clear();
        }
        noteIndex = 0;
        buildCompareMsgs();
        initCountdown(playScoreInfos.get(0));
        scrollOnLayout();

        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = null;
        double endTime = 0;
        startOffset = 0;
        // Flattens every block's lines into one list and flags the last line of each block for the
        // merge that follows.
        for (int i = 0; i < playScoreInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean = playScoreInfos.get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlinesBeans = playScoreInfoBean.getMlines();
            //标记每个 mlines 的最后一个元素
            for (int j = 0; j < mlinesBeans.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlinesBeans.get(j);
                if (j == mlinesBeans.size() - 1) {
                    mlinesBean.setTheLastOne(true);
                }
            }
            if (mlines == null) {
                mlines = new ArrayList<>();
            }
            mlines.addAll(mlinesBeans);
        }
        //末尾元素若下一个元素不在其左侧，则去掉该元素并把时长交给下一个元素
        if (noteLines == null) {
            noteLines = new ArrayList<>();
        } else {
            noteLines.clear();
        }
        // For example, if a block ends at x 900 and the next block starts at x 950, the end line
        // is dropped and its duration goes to the line at 950. If the next block starts at x 100,
        // meaning a new row, the end line is kept.
        for (int i = 0; i < mlines.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean element = mlines.get(i);
            boolean theLastOne = element.isTheLastOne();
            if (!theLastOne) {
                noteLines.add(element);
            } else {
                if (i < mlines.size() - 1) {
                    if (mlines.get(i + 1).getX() < element.getX()) {
                        noteLines.add(element);
                    } else {
                        mlines.get(i + 1).setDuration(element.getDuration());
                    }
                } else {
                    noteLines.add(element);
                }
            }
        }
        mlines.clear();
        if (noteLines == null) {
            return;
        }
        lineAnimSet = new AnimatorSet();
        if (lineAnims == null) {
            lineAnims = new ArrayList<>();
        } else {
            lineAnims.clear();
        }

        qiuHorizontalSet = new AnimatorSet();
        qiuVerticalSet = new AnimatorSet();
        if (qiuHorizontalAnims == null) {
            qiuHorizontalAnims = new ArrayList<>();
        } else {
            qiuHorizontalAnims.clear();
        }
        if (qiuVerticalAnims == null) {
            qiuVerticalAnims = new ArrayList<>();
        } else {
            qiuVerticalAnims.clear();
        }
        // Only pairs are animated, so n lines give n - 1 steps; the final line gets no animator
        // and no start time.
        for (int i = 0; i < noteLines.size(); i++) {
            if (i < noteLines.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean startElement = noteLines.get(i);
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean endElement = noteLines.get(i + 1);
                if (i > 0) {
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean preElement = noteLines.get(i - 1);
                    // Start times add the previous line's duration only when the line does not
                    // move left. After a backward jump, the new row's first line has the same
                    // start time as the line before the jump.
                    if (startElement.getX() >= preElement.getX()) {
                        endTime = endTime + preElement.getDuration();
                    }
                }
                startElement.setStartTime(endTime);

                double startX = startElement.getX();
                float startX2 = (float) (startX / pixelScale);
                double endX = endElement.getX();
                float endX2 = (float) (endX / pixelScale);
                // Values are relative to lineLeft because the layout margin already sits at the
                // first line. For example, startX 600 at pixelScale 2 with lineLeft 200 animates
                // from 100.
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("translationX", startX2 - lineLeft, endX2 - lineLeft);
                // Each step bounces the ball 50 pixels up and back down over the same duration as
                // the horizontal move.
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", 0f, -50f, 0f);
                ObjectAnimator lineAnim = ObjectAnimator.ofPropertyValuesHolder(line, pvhX);
                ObjectAnimator qiuLineAnim = ObjectAnimator.ofPropertyValuesHolder(qiu, pvhX);
                ObjectAnimator qiuVerticalAnim = ObjectAnimator.ofPropertyValuesHolder(qiu, pvhY);
                lineAnim.setInterpolator(new LinearInterpolator());
                qiuLineAnim.setInterpolator(new LinearInterpolator());
                qiuVerticalAnim.setInterpolator(new BounceInterpolator());
                // The first step to start fixes startMillis, which all live timing is measured
                // from. In mode 10 each step start also plays the click sound.
                lineAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        noteIndex += 1;
                        if (noteIndex == 1) {
                            startMillis = System.currentTimeMillis();
                        }
                        if (playMode == 10) {
                            playBeatSound();
                        }
                    }
                });
                float moveWidth = endX2 - startX2;
                // A negative move is a row change. It runs in 1 ms, and the listener added below
                // places the line at the new row's top and scrolls to it. A forward step lasts the
                // end line's duration × 1000 × speedRatio; 1.5 s at 1.0 gives 1500 ms.
                if (moveWidth < 0) {
                    lineAnim.setDuration(1);
                    qiuLineAnim.setDuration(1);
                    qiuVerticalAnim.setDuration(1);
                } else {
                    lineAnim.setDuration((long) (endElement.getDuration() * 1000 * speedRatio));
                    qiuLineAnim.setDuration((long) (endElement.getDuration() * 1000 * speedRatio));
                    qiuVerticalAnim.setDuration((long) (endElement.getDuration() * 1000 * speedRatio));
                }
                if (moveWidth < 0) {
                    // Screen y of the target line within its page. The page offset is added in the
                    // listener to give the absolute top.
                    int dpValue = (int) ((Math.abs(endElement.getY())) / pixelScale + 0.5);
                    lineAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setLinePosition(-1, (int) (endElement.getPage() * scaledPicHeight + 0.5) + dpValue);
                            nsv.smoothScrollTo(0, (int) (endElement.getPage() * scaledPicHeight + 0.5) + dpValue - initialOffset);
                            Logger.info("gudongjuli2", "=" + (endElement.getPage() * scaledPicHeight + 0.5 + dpValue - initialOffset));
                        }
                    });
                }
                lineAnims.add(lineAnim);
                qiuHorizontalAnims.add(qiuLineAnim);
                qiuVerticalAnims.add(qiuVerticalAnim);
            }
        }
        lineAnimSet.playSequentially(lineAnims);
        qiuHorizontalSet.playSequentially(qiuHorizontalAnims);
        qiuVerticalSet.playSequentially(qiuVerticalAnims);
        // Default countdown step length, used when there is no intro. The intro branch replaces it
        // with a value taken from the measure at the intro end.
        beatDelay = scoreInfo.getSettings().getBeat_time() * speedRatio * 1000;

        ScoreYanZouEntity.ScoreInfoBean.IntroBean introBean = scoreInfo.getIntro();
        // With an intro, playback starts at once and the countdown is timed to finish as the intro
        // ends. Example: intro blocks 0 to 1 give 2 blocks; with 4 beats, 4 countdown entries,
        // weak_type 0 and a 500 ms beat, the first countdown message comes (8 - 4 - 0) × 500 - 100
        // = 1900 ms later.
        if (introBean.getStart() != -1 && introBean.getEnd() != -1) {
            noIntro = false;
            if (midiStarted) {
                midiStarted = false;
                MIDIHelper.startFromOffset();
            }
            lineAnimSet.start();
            qiuHorizontalSet.start();
            qiuVerticalSet.start();
            startScoreTimer(startOffset);

            int i1 = introBean.getEnd() - introBean.getStart() + 1;
            int beatNum = scoreInfo.getSettings().getBeat_num();
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean lastMlineBean = playScoreInfos.get(introBean.getEnd()).getMlines().get(0);
            beatDelay = lastMlineBean.getDuration() * speedRatio * 1000;
            int i2 = (i1 * beatNum) - countdownBeats.size() - scoreInfo.getWeak_type();
            long delayTime = (long) (beatDelay * i2) - 100;
            countdownIndex = -1;
            Message msg1 = Message.obtain();
            msg1.what = 1;
            Logger.info("devtag", "all beat_num=" + (i1 * beatNum) + "---beat_time=" + beatDelay + "---delayTime=" + delayTime + "--倒计时个数=" + countdownBeats.size());

            handler.sendMessageDelayed(msg1, delayTime);

            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breakingBean = scoreInfo.getBreaking();
            // A break schedules two messages. Message 2 shows the strip again at the start of the
            // break, less the countdown beats: start 3 with 4 beats, 4 entries and 500 ms gives
            // (16 - 4) × 500 = 6000 ms. Message 1 runs a second countdown that ends at the break's
            // end, 100 ms early.
            if (breakingBean.getStart() != -1) {
                int beatNum1 = breakingBean.getStart() + 1;
                long i = (long) (beatDelay * (beatNum1 * beatNum - countdownBeats.size()) + 0.5);
                Message msg2 = Message.obtain();
                msg2.what = 2;
                handler.sendMessageDelayed(msg2, i);

                beatNum1 = breakingBean.getEnd() + 1;
                i = (long) (beatDelay * (beatNum1 * beatNum - countdownBeats.size()) + 0.5) - 100;

                Message msg3 = Message.obtain();
                msg3.what = 1;
                handler.sendMessageDelayed(msg3, i);
            }
        } else {
            // With no intro, the countdown starts now, and the handler starts the animations and
            // timer when it finishes.
            noIntro = true;
            countdownIndex = -1;
            Message msg1 = Message.obtain();
            msg1.what = 1;
            handler.sendMessage(msg1);
        }



        lineAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Logger.info(className, "小球动画开始了");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                Logger.info(className, "动画被取消");
            }
        });


    }

    /**
     * Prepares asynchronously. beatSoundReady becomes true only in the prepared callback, and
     * start() checks it in mode 10.
     */
    private void prepareBeatSound() {
        beatPlayer = new MediaPlayer();
        beatPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor afd = activity.getAssets().openFd("beat_sound.mp3");
            beatPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            beatPlayer.prepareAsync();
            beatPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    beatSoundReady = true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null player is created and prepared without sound, so that call makes no click. A playing
     * sound is rewound and restarted, and a prepared idle player plays from the beginning.
     */
    private void playBeatSound() {
        if (beatPlayer == null) {
            beatPlayer = new MediaPlayer();
            beatPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                AssetFileDescriptor afd = activity.getAssets().openFd("beat_sound.mp3");
                beatPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                beatPlayer.prepareAsync();
                beatPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        beatSoundReady = true;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (beatPlayer.isPlaying()) {
            beatPlayer.pause();
            beatPlayer.seekTo(0);
            beatPlayer.start();
        } else if (beatSoundReady) {
            beatPlayer.seekTo(0);
            beatPlayer.start();
        }
    }

    /**
     * Copies each note_on or note_off of an enabled channel. Channels other than "0" to "2" stay
     * at MAX_VALUE and are skipped. Starts are scaled by speedRatio, and the pitch is parsed from
     * the second hex token of the data, so "90 3C 64" gives note 60. cpi -1 and status 0 mark the
     * event as unpaired and unscored.
     */
    private void buildCompareMsgs() {
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidiList = scoreInfo.getCompare_midi();
        int size = compareMidiList.size();
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean compareMidiBean;
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> pad_msgs;
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX;
        if (compareMsgs == null) {
            compareMsgs = new ArrayList<>();
        } else {
            compareMsgs.clear();
        }
        noteOffCount = 0;
        for (int i = 0; i < size; i++) {
            compareMidiBean = compareMidiList.get(i);
            pad_msgs = compareMidiBean.getMsgs();
            for (int j = 0; j < pad_msgs.size(); j++) {
                //这里必须重新生成一个msgsBeanX，这样setCpi的时候不会修改compareMidiBean的数据
                if (gson == null) {
                    gson = new Gson();
                }
                compareMidiBeanX = gson.fromJson(gson.toJson(pad_msgs.get(j)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (compareMidiBeanX.getMtype().equals(noteOnType)
                        || compareMidiBeanX.getMtype().equals(noteOffType)) {
                    String channel = compareMidiBeanX.getChannel();
                    char symbol = Character.MAX_VALUE;
                    switch (channel) {
                        case "0":
                            symbol = 0;
                            break;
                        case "1":
                            symbol = 1;
                            break;
                        case "2":
                            symbol = 2;
                            break;
                    }
                    boolean enabled = false;
                    switch (symbol) {
                        case 0:
                            enabled = channel0Enabled.equals("1");
                            break;
                        case 1:
                            enabled = channel1Enabled.equals("1");
                            break;
                        case 2:
                            enabled = channel2Enabled.equals("1");
                            break;
                    }
                    if (enabled) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        compareMidiBeanX.setCpi(-1);
                        compareMidiBeanX.setStatus(0);
                        compareMidiBeanX.setNumber(compareMidiBean.getNumber());
                        compareMidiBeanX.setStart(compareMidiBeanX.getStart() * speedRatio);
                        String[] split = compareMidiBeanX.getData().split(" ");
                        compareMidiBeanX.setNote(Integer.valueOf(split[1], 16));
                        compareMsgs.add(compareMidiBeanX);
                        Logger.info("mCompareMIDI的note", "=" + Integer.valueOf(split[1], 16));
                        if (compareMidiBeanX.getMtype().equals(noteOffType)) {
                            ++noteOffCount;
                        }
                    }
                }
            }
        }
        // With reverse false, appendNoteOffs only resets every cpi to -1, so the pairing that
        // remains is the one from the last linkNoteOnOff; the dtype copied in the first pass
        // stays.
        linkNoteOnOff();
        appendNoteOffs(false);
        linkNoteOnOff();
    }

    /**
     * Pairs each unpaired note_on with the first later unpaired note_off on the same channel and
     * pitch. Both cpi fields then hold the partner's index. For example, on60, on60, off60, off60
     * pair as 0↔2 and 1↔3. The off's dtype is copied to the on when it is set.
     */
    public void linkNoteOnOff() {
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX;
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanXOn;
        for (int i = 0; i < compareMsgs.size(); i++) {
            compareMidiBeanXOn = compareMsgs.get(i);
            if (compareMidiBeanXOn.getMtype().equals(noteOnType)) {
                if (compareMidiBeanXOn.getCpi() == -1) {
                    for (int j = i; j < compareMsgs.size(); j++) {
                        compareMidiBeanX = compareMsgs.get(j);
                        if (compareMidiBeanX.getMtype().equals(noteOffType)) {
                            if (compareMidiBeanX.getCpi() == -1) {
                                if (compareMidiBeanXOn.getChannel().equals(compareMidiBeanX.getChannel())) {
                                    if (compareMidiBeanXOn.getNote() == compareMidiBeanX.getNote()) {

                                        compareMidiBeanX.setCpi(i);
                                        compareMidiBeanXOn.setCpi(j);
                                        if (!TextUtils.isEmpty(compareMidiBeanX.getDtype())) {
                                            compareMidiBeanXOn.setDtype(compareMidiBeanX.getDtype());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }


    /**
     * In reverse mode, unpaired offs are removed (the index is decremented to stay in place) and
     * each unpaired on gets a synthetic off. The synthetic off starts at the time of the list's
     * last event, its MIDI status nibble is changed from 9 to 8, and it is appended. Both modes
     * finish by clearing every cpi.
     */
    private void appendNoteOffs(boolean reverse) {
        if (reverse) {
            for (int i = 0; i < compareMsgs.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX = compareMsgs.get(i);
                if (compareMidiBeanX.getCpi() == -1) {
                    if (compareMidiBeanX.getMtype().equals(noteOffType)) {
                        compareMsgs.remove(compareMidiBeanX);
                        i--;
                    }
                    if (compareMidiBeanX.getMtype().equals(noteOnType)) {
                        compareMidiBeanX.setCpi(compareMsgs.size());

                        if (gson == null) {
                            gson = new Gson();
                        }
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanReverse = gson.fromJson(
                                gson.toJson(compareMidiBeanX), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);


                        compareMidiBeanReverse.setStart(compareMsgs.get(compareMsgs.size() - 1).getStart());
                        compareMidiBeanReverse.setMtype(noteOffType);

                        String data = compareMidiBeanReverse.getData();
                        data = "8" + data.substring(1, data.length());
                        compareMidiBeanReverse.setData(data);

                        compareMidiBeanReverse.setCpi(i);
                        compareMsgs.add(compareMidiBeanReverse);
                    }
                }
            }
        }

        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX = compareMsgs.get(i);
            compareMidiBeanX.setCpi(-1);
        }
    }

    /**
     * The adapter and countdownBeats are built once per fragment, so later runs reuse the first
     * beat pattern.
     */
    private void initCountdown(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean) {
        if (scoreInfo == null) return;
        rvDJS.setVisibility(View.VISIBLE);
        if (countdownAdapter == null) {
            if (countdownBeats == null) {
                loadCountdownBeats(playScoreInfoBean);
            }
            countdownAdapter = new DJSAdapter(countdownBeats);
            setupRecyclerViewById(countdownAdapter, null, R.id.rv_djs);
        }
    }

    private void loadCountdownBeats(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean) {
        String[] beatPattern = MusicStringUtils.beatPattern(scoreInfo.getSettings().getBeat_num(), scoreInfo.getSettings().getBeat_type(), scoreInfo.getWeak_type());
        if (beatPattern == null) return;
        List<String> stringList = Arrays.asList(beatPattern);
        countdownBeats = new ArrayList<>(stringList);
    }

    /**
     * Generates click events with times that grow by each measure's beat_time. Beat 0 of each
     * measure gets note 76 and the other beats 77. For example, two 3-beat measures at 0.5 s from
     * 0 give times 0 to 2.5; with skipSec 1.0 only the four events from 1.0 on are kept.
     */
    private List<BeatNoteEntity> buildBeatNotes(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos, double skipSec, double startOffset) {
        double currentTime = startOffset;
        List<BeatNoteEntity> beatNotes = new ArrayList<>();
        for (int i = 0; i < playNoteInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean playNoteInfo = playNoteInfos.get(i);
            for (int j = 0; j < playNoteInfo.getBeat_num(); j++) {
                BeatNoteEntity beatNote = new BeatNoteEntity();
                if (!(i == 0 && j == 0)) {
                    currentTime = currentTime + playNoteInfo.getBeat_time();
                }
                beatNote.start = currentTime;
                beatNote.number = i;
                beatNote.note = 77;
                if (j == 0) {
                    beatNote.note = 76;
                }
                if (currentTime >= skipSec) {
                    beatNotes.add(beatNote);
                }
            }
        }
        return beatNotes;
    }


    /**
     * Resets the tick counter and sets the end time from the last message of the last compare
     * block. For example, 12.34 s at speedRatio 1.0 gives 12340 ms, and the first tick comes 100
     * ms later.
     */
    private void startScoreTimer(double startOffset) {
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidiList = scoreInfo.getCompare_midi();
        elapsedTime = 0;
        int size = compareMidiList.size();
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean compareMidiBean = compareMidiList.get(size - 1);
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compareMidiBean.getMsgs();
        int msgsSize = msgs.size();
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX = msgs.get(msgsSize - 1);
        double start = msgsBeanX.getStart() * 1000 * speedRatio;
        totalDuration = (int) (start + 0.5);
        Message msg = Message.obtain();
        msg.what = 100;
        handler.sendMessageDelayed(msg, refreshInterval);
    }

    /**
     * Ends the run, notifies the host, clears the mode-10 hit buffers and submits. playing becomes
     * false so that start() can begin a new run.
     */
    private void finishPlayback() {
        if (playMode == 10) {
            imgStart.setImageResource(R.mipmap.ic_start_zx);
            if (beatPlayer != null && beatPlayer.isPlaying()) {
                beatPlayer.pause();
            }
        }
        playing = false;
        if (playbackListener != null) {
            playbackListener.onPlayFinished();
        }
        if (leftHits != null) {
            leftHits.clear();
        }
        if (rightHits != null) {
            rightHits.clear();
        }

        submitResult();

    }


    /**
     * total_num is the enabled note-off count, and point is right_num × 100 / total_num, or 0 when
     * there are no expected notes; for example, 9 right out of 10 gives 90. The upload and the
     * dialog both happen without waiting for each other.
     */
    private void submitResult() {
        GetPlayResultParams playResultParams = countResults(matchedMsgs);
        playResultParams.score_id = miniId;
        playResultParams.total_num = noteOffCount;
        playResultParams.complete_time = System.currentTimeMillis() / 1000;
        if (playResultParams.total_num == 0) {
            playResultParams.point = 0;
        } else {
            playResultParams.point = playResultParams.right_num * 100 / playResultParams.total_num;
        }
        playResultParams.time_num = playResultParams.total_num;
        playResultParams.complete_num = playResultParams.total_num;
        playResultParams.coin_num = 0;
        playResultParams.keyboard = scoreInfo.getKeyboard();
        playResultParams.type = playMode;
        ((PlayResultPresenter) presenter).uploadPlayResult(playResultParams);
        showResultDialog(playResultParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the click player. playBeatSound would create a new one lazily if it were called
        // again.
        if (beatPlayer != null) {
            beatPlayer.release();
            beatPlayer = null;
        }
    }

    Dialog resultDialog;

    /**
     * The dialog can only be closed with its two buttons. Back hands control to the host. Again
     * clears markers and matched events, resets the line, sets replayPending, and restarts: mode
     * 10 calls start() directly, other modes ask the host.
     */
    private void showResultDialog(GetPlayResultParams playResultParams) {
        resultDialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_shizou_result);
        resultDialog.show();
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        Window window = resultDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        TextView tvPoint = (TextView) resultDialog.findViewById(R.id.tv_point);
        TextView tvRight = (TextView) resultDialog.findViewById(R.id.tv_right);
        TextView tvError = (TextView) resultDialog.findViewById(R.id.tv_error);
        tvPoint.setText("" + playResultParams.point);

        if (playMode == 10) {
            LinearLayout ll_main = (LinearLayout) resultDialog.findViewById(R.id.ll_main);
            ll_main.setBackgroundResource(R.mipmap.bg_shichang_result);
            tvError.setText("唱错：" + (playResultParams.error_num + playResultParams.miss_num));
            tvRight.setText("唱对：" + playResultParams.right_num);

        } else {
            tvError.setText("弹错：" + (playResultParams.error_num + playResultParams.miss_num));
            tvRight.setText("弹对：" + playResultParams.right_num);
        }

        resultDialog.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.cancel();
                if (playbackListener != null) {
                    playbackListener.onBack();
                }
            }
        });
        resultDialog.findViewById(R.id.tv_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.cancel();
                if (feedbackViews != null && feedbackViews.size() > 0) {
                    for (View feedbackView : feedbackViews) {
                        rl.removeView(feedbackView);
                    }
                    feedbackViews.clear();
                }
                if (matchedMsgs != null && matchedMsgs.size() > 0) {
                    matchedMsgs.clear();
                }
                resetLineView(playScoreInfos.get(0));

                replayPending = true;

                if (playMode == 10) {
                    start();
                } else {
                    if (playbackListener != null) {
                        playbackListener.onRequestStart();
                    }
                }
            }
        });

    }

    /**
     * Creates a new line (5dp wide) and ball (20dp) and adds them last, so they draw above the
     * score and markers. initLine then places them at the given block. Old animators still point
     * at the removed views, which is why each run rebuilds them.
     */
    private void resetLineView(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean) {
        rl.removeView(line);
        rl.removeView(qiu);

        line = new View(activity);
        line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addView(line, lineParams);

        qiu = new ImageView(activity);
        qiu.setImageResource(R.mipmap.ic_qiu);
        RelativeLayout.LayoutParams qiuParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ballSizeDp), DensityUtils.dp2px(ballSizeDp));
        rl.addView(qiu, qiuParams);

        initLine(playScoreInfoBean);

    }


    /**
     * Statuses 0 and any other code are not counted. An empty or null list gives all zeros.
     */
    private GetPlayResultParams countResults(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> list) {
        GetPlayResultParams result = new GetPlayResultParams();
        result.error_num = 0;//错误
        result.miss_num = 0;//漏键
        result.fast_num = 0;     //快
        result.slow_num = 0;     //慢
        result.right_num = 0;    //正确
        result.fast_off_num = 0;
        result.slow_off_num = 0;
        if (list == null || list.size() == 0) return result;
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i).status) {
                case 5: //快
                    result.fast_num++;
                    break;
                case 6: //慢
                    result.slow_num++;
                    break;
                case 4: //漏键
                    result.miss_num++;
                    break;
                case 2://都对
                    result.right_num++;
                    break;
                case 1: //错误
                case 3: //错误
                    result.error_num++;
                    break;
                case 7://匹配上了，但是off太快
                    result.fast_off_num++;
                    break;
                case 8: //匹配上了，但是off太慢
                    result.slow_off_num++;
                    break;
            }
        }
        return result;
    }


    private List<Integer> leftHits = new ArrayList<>();
    private List<Integer> rightHits = new ArrayList<>();
    private int lineWidthDp = 5;
    private int ballSizeDp = 20;

    /**
     * Appends to the buffer for the current turn. evaluateLiveHits checks that buffer against the
     * next due expected note.
     */
    public void recordHit(int note) {
        if (leftTurn) {
            if (leftHits == null) {
                leftHits = new ArrayList<>();
            }
            leftHits.add(Integer.valueOf(note));
        } else {
            if (rightHits == null) {
                rightHits = new ArrayList<>();
            }
            rightHits.add(Integer.valueOf(note));
        }
    }

    /**
     * Used in mode 10. Each expected note-off that is due, unscored and paired is marked 1, or 2
     * if the current buffer holds its pitch; the buffer is then cleared and the turn flips. For
     * example, a buffer of 60 and 62 with note 62 due gives 2. A copy placed at the expected
     * note's position is marked as an expected event.
     */
    public void evaluateLiveHits(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgList) {
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX, offMidiBeanX, compareNoteOff;
        if (decimalFormat == null) decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        double elapsedTime = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startMillis) / 1000.0));
        for (int i = 0; i < msgList.size(); i++) {
            offMidiBeanX = msgList.get(i);
            if (offMidiBeanX.getMtype().equals(noteOffType) && offMidiBeanX.getStatus() == 0) {
                if (offMidiBeanX.getStart() <= elapsedTime) {
                    int cpi = offMidiBeanX.getCpi();
                    if (cpi != -1 && cpi <= msgList.size() - 1) {
                        compareNoteOff = msgList.get(cpi);
                        offMidiBeanX.setStatus(1);
                        compareNoteOff.setStatus(1);
                        boolean pressedMatch = false;
                        if (leftTurn) {
                            leftTurn = false;
                            for (Integer i1 : leftHits) {
                                if (offMidiBeanX.getNote() == i1) {
                                    pressedMatch = true;
                                    break;
                                }
                            }
                            leftHits.clear();
                        } else {
                            leftTurn = true;
                            for (Integer i1 : rightHits) {
                                if (offMidiBeanX.getNote() == i1) {
                                    pressedMatch = true;
                                    break;
                                }
                            }
                            rightHits.clear();
                        }
                        if (pressedMatch) {
                            offMidiBeanX.setStatus(2);
                            compareNoteOff.setStatus(2);
                        }
                        if (gson == null) {
                            gson = new Gson();
                        }
                        compareMidiBeanX = gson.fromJson(gson.toJson(offMidiBeanX), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        compareMidiBeanX.setX(compareNoteOff.getX());
                        compareMidiBeanX.setY(compareNoteOff.getY());
                        compareMidiBeanX.setNumber(compareNoteOff.getNumber());
                        markNote(compareMidiBeanX, true);
                        matchedCount += 1;
                    }
                }
            }

        }
    }


    /**
     * First pass: each live note-off that is unscored and paired is matched against the expected
     * note-ons, and the status is written to the live pair and to the winning expected pair.
     * Second pass: each due expected note-off is checked against the live note-ons; only a miss
     * (4) is marked, at the expected position. The start argument is not read; both passes use
     * seconds since startMillis.
     */
    private void evaluateNoteOffs(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgList, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareNotes, double start) {
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgBean, offNote, compareNoteOff, compareMidiBeanX;
        MatchResult matchResult, noteOnMatch;
        int noteOnIdx;
        int matchStatus;
        if (decimalFormat == null) decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        double elapsedTime = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startMillis) / 1000.0));
        for (int i = 0; i < msgList.size(); i++) {
            offNote = msgList.get(i);
            if (offNote.getMtype().equals(noteOffType) && offNote.getStatus() == 0) {
                int cpi = offNote.getCpi();
                if (cpi != -1 && cpi <= msgList.size() - 1) {
                    compareNoteOff = msgList.get(cpi);
                    matchResult = matchNoteOff(compareNoteOff, offNote, compareNotes);
                    matchStatus = matchResult.status;
                    noteOnIdx = matchResult.index;
                    offNote.setStatus(matchStatus);
                    compareNoteOff.setStatus(matchStatus);
                    // A winning expected note-on gives its position to the live marker, so the
                    // marker is drawn at the written note rather than at the line.
                    if (noteOnIdx >= 0) {
                        int noteOnCpi = compareNotes.get(noteOnIdx).getCpi();
                        compareNotes.get(noteOnIdx).setStatus(matchStatus);
                        compareNotes.get(noteOnCpi).setStatus(matchStatus);
                        offNote.setX(compareNotes.get(noteOnIdx).getX());
                        offNote.setY(compareNotes.get(noteOnIdx).getY());
                        markNote(offNote, false);
                    } else {
                        markNote(offNote, false);
                    }
                }
            }
        }


        for (int i = 0; i < compareNotes.size(); i++) {
            msgBean = compareNotes.get(i);
            if (msgBean.getMtype().equals(noteOffType) && msgBean.getStatus() == 0) {
                if (msgBean.getStart() <= elapsedTime) {
                    int cpi = msgBean.getCpi();
                    if (cpi != -1 && cpi <= compareNotes.size() - 1) {
                        compareMidiBeanX = compareNotes.get(cpi);
                        noteOnMatch = matchNoteOff(compareMidiBeanX, msgBean, msgList, elapsedTime);
                        matchStatus = noteOnMatch.status;
                        noteOnIdx = noteOnMatch.index;
                        msgBean.setStatus(matchStatus);
                        compareMidiBeanX.setStatus(matchStatus);
                        // The four-argument matchNoteOff only returns 4 or 0. A 0 leaves the
                        // expected note pending for the first pass to classify later.
                        if (matchStatus != 0) {
                            if (gson == null) {
                                gson = new Gson();
                            }
                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX markCopy = gson.fromJson(gson.toJson(msgBean), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                            markCopy.setX(compareMidiBeanX.getX());
                            markCopy.setY(compareMidiBeanX.getY());
                            markCopy.setNumber(compareMidiBeanX.getNumber());
                            markNote(markCopy, true);
                            matchedCount += 1;
                        }
                        if (noteOnIdx < 0 || matchStatus == 0) {
                            continue;
                        }
                        int noteOnCpi = msgList.get(noteOnIdx).getCpi();
                        msgList.get(noteOnIdx).setStatus(matchStatus);
                        if (noteOnCpi != -1) {
                            msgList.get(noteOnCpi).setStatus(matchStatus);
                        }

                    }
                }
            }

        }

    }


    private void markNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareNote, boolean status) {
        placeMarker(compareNote, compareNote.getChannel(), compareNote.getNote(), status);
    }

    /**
     * For an expected event (true), the marker uses the event's own y and x / pixelScale. For a
     * live event, the marker uses the block's y minus the pitch offset × y_ratio, and the line's
     * window x. computeYPosition then adds the page offset from the event's block.
     */
    private void placeMarker(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX, String channel, int noteNumber, boolean status) {
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean = playScoreInfos.get(compareMidiBeanX.getNumber());
        if (clefList == null) {
            clefList = scoreInfo.getSettings().getClef_list();
        }
        List<Double> staffHeightList = playScoreInfoBean.getStaff_height_list();
        String keyboard = scoreInfo.getKeyboard();

        double midiX = compareMidiBeanX.getX();
        double marginRatio = scoreInfo.getSettings().getY_ratio();
        double y;
        if (status) {
            y = compareMidiBeanX.getY();
        } else {
            y = playScoreInfoBean.getY();
            double yOffset = computeYOffset(compareMidiBeanX, staffHeightList, clefList, channel, noteNumber, keyboard);
            y = y - (yOffset * marginRatio);
        }
        int hitX = (int) (midiX / pixelScale + 0.5);
        if (!status)
            hitX = (int) (compareMidiBeanX.lineX + 0.5);


        double hitY = computeYPosition(y, compareMidiBeanX.getNumber());
        compareMidiBeanX.note = noteNumber;
        // Every placed event is counted later, including repeats for the same note.
        matchedMsgs.add(compareMidiBeanX);
        drawMarker(hitX, hitY, compareMidiBeanX, status);
    }

    /**
     * Any existing marker with the same x + y tag is replaced. Score type 1 draws only expected
     * events. Difficulty 1 or higher hides live wrong-note (1 or 3) markers. Modes 9 and 10 draw a
     * red point only for statuses 1 and 3 to 6, and live ones disappear after 800 ms. Mode 11
     * draws question marks or short-lived red points for those statuses, and a black dot at the
     * event's own position otherwise.
     */
    private void drawMarker(int hitX, double hitY, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMidiBeanX, boolean status) {
        double tag = compareMidiBeanX.x + compareMidiBeanX.y;
        View view = rl.findViewWithTag(tag);
        if (view != null) {
            rl.removeView(view);
            for (ImageView imageView : feedbackViews) {
                if (imageView.getTag().equals(tag)) {
                    feedbackViews.remove(imageView);
                    break;
                }
            }
        }
        if (scoreInfo.getScore_type() == 1) {
            if (!status) {
                return;
            }
        }
        if (!status && scoreInfo.getDifficulty() >= 1) {
            if (compareMidiBeanX.getStatus() == 1 || compareMidiBeanX.getStatus() == 3) {
                return;
            }
        }
        if (playMode == 9 || playMode == 10) {
            if (compareMidiBeanX.getStatus() == 1
                    || compareMidiBeanX.getStatus() == 3
                    || compareMidiBeanX.getStatus() == 4
                    || compareMidiBeanX.getStatus() == 5
                    || compareMidiBeanX.getStatus() == 6) {

                ImageView feedbackView = new ImageView(activity);
                feedbackView.setImageResource(R.mipmap.ic_red_point_error_pad);
                feedbackView.setTag(tag);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14), DensityUtils.dp2px(11));
                params.leftMargin = hitX;
                // Lifts the marker 8 pixels so that it sits over the note head rather than below
                // it.
                params.topMargin = (int) (hitY + 0.5 - 8);
                rl.addView(feedbackView, params);

                if (!status) {
                    Message message = Message.obtain();
                    message.what = 300;
                    message.obj = feedbackView;
                    handler.sendMessageDelayed(message, 800);
                }
                if (feedbackViews == null) {
                    feedbackViews = new ArrayList<>();
                }
                feedbackViews.add(feedbackView);
            }
        } else if (playMode == 11) {
            ImageView feedbackView = new ImageView(activity);
            feedbackView.setTag(tag);

            if (compareMidiBeanX.getStatus() == 1
                    || compareMidiBeanX.getStatus() == 3
                    || compareMidiBeanX.getStatus() == 4
                    || compareMidiBeanX.getStatus() == 5
                    || compareMidiBeanX.getStatus() == 6) {

                if (status) {
                    feedbackView.setImageResource(R.mipmap.ic_wenhao_pad);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14), DensityUtils.dp2px(29));
                    params.leftMargin = hitX;
                    params.topMargin = (int) (hitY + 0.5 - 8);
                    rl.addView(feedbackView, params);

                    if (feedbackViews == null) {
                        feedbackViews = new ArrayList<>();
                    }
                    feedbackViews.add(feedbackView);
                } else {
                    feedbackView.setImageResource(R.mipmap.ic_red_point_error_pad);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                    params.leftMargin = hitX;
                    params.topMargin = (int) (hitY + 0.5 - 8);
                    rl.addView(feedbackView, params);

                    Message message = Message.obtain();
                    message.what = 300;
                    message.obj = feedbackView;
                    handler.sendMessageDelayed(message, 800);
                }
            } else {
                // This branch ignores hitX and hitY and places the dot directly from the event's
                // source x and y.
                int totalSeconds = (int) (compareMidiBeanX.getX() / pixelScale + 0.5);
                double yOffset = Math.abs((compareMidiBeanX.getY()) / pixelScale);
                feedbackView.setImageResource(R.mipmap.ic_heidian);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                params.leftMargin = totalSeconds;
                params.topMargin = (int) (yOffset + 0.5);
                rl.addView(feedbackView, params);

                if (feedbackViews == null) {
                    feedbackViews = new ArrayList<>();
                }
                feedbackViews.add(feedbackView);
            }
        }
    }

    /**
     * Treats the argument named page as a block index and uses that block's page. For example, y
     * -240 at pixelScale 2 in a block on page 1 with scaledPicHeight 750 gives 120 + 750 = 870. An
     * out-of-range index uses page 0.
     */
    private double computeYPosition(double imageY, int page) {
        double pageOffset;
        if (page != -1 && page < playScoreInfos.size()) {
            pageOffset = playScoreInfos.get(page).getPage();
        } else {
            pageOffset = 0;
        }
        double pdfY = Math.abs(imageY / pixelScale);
        return pdfY + pageOffset * scaledPicHeight;
    }

    /**
     * Returns how far above the block's y a pitch is drawn, in source pixels. The staff offset is
     * picked by channel and keyboard layout ("110" uses the channel as the index; "011" maps
     * channel 1 to the first staff and channel 2 to the second), and accidentals are stripped so
     * that C# sits at C.
     */
    private double computeYOffset(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg, List<Double> staffHeights, List<String> clefSigns, String channel, int noteNumber, String keyboard) {
        int type = compareMsg.getNtype();
        double clefOff = 0;
        double octave = getOctaveOffset(noteNumber);
        String noteName = getNoteName(noteNumber);
        if (staffHeights.size() == 1) {
            clefOff = 0;
        } else if (staffHeights.size() == 2) {
            if (keyboard.equals("110")) {
                clefOff = staffHeights.get(Integer.valueOf(channel));
            } else if (keyboard.equals("011")) {
                if (channel.equals("1")) {
                    clefOff = staffHeights.get(0);
                } else if (channel.equals("2")) {
                    clefOff = staffHeights.get(1);
                }
            }
        } else if (staffHeights.size() == 3) {
            clefOff = staffHeights.get(Integer.valueOf(channel));
        }
        int sharpIdx = noteName.indexOf("b");
        int flatIdx = noteName.indexOf("#");
        if (sharpIdx >= 0) {
            noteName = noteName.substring(0, sharpIdx);
        }
        if (flatIdx >= 0) {
            noteName = noteName.substring(0, flatIdx);
        }

        double lineSpacing = 0;
        if (type == 1) {
            lineSpacing = scoreInfo.getSettings().getSpace_width();
            double magnet = scoreInfo.getSettings().getLine_width();
        } else if (type == 2) {
            lineSpacing = scoreInfo.getSettings().getSpace_width();
            double magnet = scoreInfo.getSettings().getLine_width();
        }
        double staffDrop;
        if (scoreInfo.getSettings().getScore_type() == 1) {
            lineSpacing = scoreInfo.getSettings().getSpace_width();

            // For score type 1 in the settings, only C (one space below) and A (one space above)
            // move away from the base line; every other pitch stays at 0.
            if (noteName.equals("C")) {
                staffDrop = lineSpacing * -1;
            } else if (noteName.equals("A")) {
                staffDrop = lineSpacing * 1;
            } else {
                staffDrop = 0;
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0) {
            String clefSign = "";
            if (clefSigns.size() == 1) {
                clefSign = clefSigns.get(0);
                clefOff = 0;
            } else if (clefSigns.size() == 2) {
                if (keyboard.equals("110")) {
                    clefSign = clefSigns.get(Integer.valueOf(channel));
                } else if (keyboard.equals("011")) {
                    if (channel.equals("1")) {
                        clefSign = clefSigns.get(0);
                    } else if (channel.equals("2")) {
                        clefSign = clefSigns.get(1);
                    }
                }
            } else if (clefSigns.size() == 3) {
                clefSign = clefSigns.get(Integer.valueOf(channel));
            }
            String scale = "CDEFGAB";
            if (clefSign.equals("G2")) {
                octave = 38 - 7 * octave;
            } else if (clefSign.equals("F4")) {
                octave = 26 - 7 * octave;
            } else octave = 0;
            int index = scale.indexOf(noteName);
            double baseHalf, unitOffset;
            if ((octave - index) >= 0) {
                baseHalf = (octave - index + 1) / 2;
            } else {
                baseHalf = (octave - index - 1) / 2;
            }
            unitOffset = octave - index;
            staffDrop = unitOffset * scoreInfo.getSettings().getSpace_width() + baseHalf * scoreInfo.getSettings().getLine_width() + clefOff;
        } else {
            staffDrop = 0;
        }
        return staffDrop;
    }

    /**
     * Clamps to 0 to 127. Integer division by 12 then gives the octave, so 60 → 4, 0 → -1 and 127
     * → 9.
     */
    private double getOctaveOffset(int noteNumber) {
        int midiNote = noteNumber;
        if (midiNote < 0) {
            midiNote = 0;
        } else if (midiNote > 127) {
            midiNote = 127;
        }
        double octave = Math.floor(midiNote / 12) - 1;
        return octave;
    }

    /**
     * Clamps to 0 to 127 and then looks up noteNames, so 70 gives "Bb".
     */
    public String getNoteName(int noteNumber) {
        int midiNote = noteNumber;
        if (midiNote < 0) {
            midiNote = 0;
        } else if (midiNote > 127) {
            midiNote = 127;
        }
        int i = midiNote % 12;
        return noteNames[i];
    }

    /**
     * Here reference and pressed are an expected note-on and its note-off. Each unscored live
     * note-on of the same pitch and channel is timed up to its partner off, or up to now if it is
     * still held. The best overlap wins, and ties go to the later event. Example: expected 2.0 to
     * 3.0 against a key held from 2.1 at 2.6 gives 0.5, which is not below checkDupRate, so the
     * result is 0 and the note stays pending.
     */
    private MatchResult matchNoteOff(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX reference, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX pressed, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> list, double elapsedTime) {
        double maxOverlap = 0;
        int status;
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn;
        int onIndex = -1;
        double pressedStart = 0;
        for (int i = 0; i < list.size(); i++) {
            noteOn = list.get(i);
            if (noteOn.getMtype().equals(noteOnType)) {
                if (noteOn.getNote() == reference.getNote()) {
                    if (noteOn.getChannel().equals(reference.getChannel())) {
                        if (noteOn.getStatus() == 0) {
                            if (noteOn.getCpi() == -1) {
                                pressedStart = elapsedTime;
                            } else {
                                if (noteOn.getCpi() < list.size()) {
                                    double v = list.get(noteOn.getCpi()).getStart();
                                    pressedStart = v;
                                }
                            }
                            double start = noteOn.getStart();
                            double overlap = rateOverlap(start, pressedStart, reference.getStart(), pressed.getStart());
                            if (overlap >= maxOverlap) {
                                maxOverlap = overlap;
                                onIndex = i;
                            }
                        }
                    }

                }
            }
        }
        if (maxOverlap > 0) {

        } else if (maxOverlap == 0) {

        } else {
        }

        if (maxOverlap < checkDupRate) {
            status = 4;
        } else {
            status = 0;
        }
        return new MatchResult(status, onIndex);
    }


    /**
     * Here compareNote and offNote are a live note-on and its note-off, and midiEvents are the
     * expected events. The unscored expected note-on of the same pitch and channel with the
     * highest overlap wins, and on ties the first one wins. An overlap below checkDupRate gives 1;
     * otherwise classifyHit grades the timing against the winner and its partner off.
     */
    private MatchResult matchNoteOff(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareNote, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX offNote, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> midiEvents) {
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn;
        double maxOverlap = 0;
        int status;
        int onIndex = -1;
        for (int i = 0; i < midiEvents.size(); i++) {
            noteOn = midiEvents.get(i);
            if (noteOn.getMtype().equals(noteOnType)) {
                if (noteOn.getNote() == compareNote.getNote()) {
                    if (noteOn.getChannel().equals(compareNote.getChannel())) {
                        if (noteOn.getStatus() == 0) {
                            Logger.info("devtagFFFF", "\u5339\u914d\u6210\u529f");
                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX pressed = midiEvents.get(noteOn.getCpi());
                            double rate = rateOverlap(compareNote.getStart(), offNote.getStart(), noteOn.getStart(), pressed.getStart());
                            Logger.info("devtagFFFF", "rate=" + rate + "----maxRate=" + maxOverlap);
                            if (maxOverlap < rate) {
                                Logger.info("devtagFFFF", "maxRate < rate");
                                Logger.info("devtagFFFF", "index=" + i);
                                maxOverlap = rate;
                                onIndex = i;
                            }
                        }
                    }
                }
            }
        }
        if (maxOverlap < checkDupRate) {
            status = 1;
        } else {
            noteOn = midiEvents.get(onIndex);
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX pressed = midiEvents.get(noteOn.getCpi());
            status = classifyHit(compareNote, offNote, noteOn, pressed);
        }
        return new MatchResult(status, onIndex);
    }


    // 按按下与抬起时间相对标准区间的偏差给出结果状态
    private int classifyHit(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOff, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX playMsg, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX playOff) {
        double onRate;
        double offLeftRate;
        double offRightRate;
        int status = 0;
        double compareOn = compareMsg.getStart();
        double compareOffTime = compareOff.getStart();
        double playOn = playMsg.getStart();
        double playOffTime = playOff.getStart();
        onRate = (playOff.getStart() - playMsg.getStart()) * onPercent;
        offLeftRate = (playOff.getStart() - playMsg.getStart()) * offLeftPercent;
        offRightRate = (playOff.getStart() - playMsg.getStart()) * offRightPercent;
        double leftBound = playOn - onRate;
        if (compareOn < leftBound) {
            status = 5;
        } else if (compareOn >= leftBound && compareOn < playOn + onRate) {
            double offLeftBound = playOffTime - offLeftRate;
            if (compareOffTime < offLeftBound) {
                status = 7;
            } else if (compareOffTime >= offLeftBound && compareOffTime < playOffTime + offRightRate) {
                status = 2;
            } else if (compareOffTime >= playOffTime + offRightRate) {
                status = 8;
            }
        } else if (compareOn >= playOn + onRate && compareOn < playOffTime) {
            status = 6;
        } else if (compareOn >= playOffTime - offLeftRate) {
            status = 1;
        }
        return status;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg msg) {
        if (msg.type == 7) {   //如果本次接收到的是MIDI数据
            Logger.info("用户弹的MIDI数据", "channel=" + msg.channel + "---note=" + msg.note + "---velocity=" + msg.velocity);
            // Mode 10 takes no key events here; it scores through the hit buffers instead.
            if (playMode == 10) return;
            int i = noteIndex;
            int channel = msg.getChannel();
            boolean enabled = isChannelEnabled(channel);
            if (enabled) {
                int note = msg.getNote();
                int noteType = msg.getNoteType();

                // Requires the line animation to have started (noteIndex ≥ 1); earlier key events
                // are ignored.
                if (noteLines == null || i < 1) return;
                // noteIndex - 1 is the line step now running, so the event is credited to that
                // line's block number.
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = noteLines.get(i - 1);
                long millis = System.currentTimeMillis();
                long elapsed = millis - startMillis;
                int[] location = new int[2];
                // The x is the line's position in window coordinates at the moment the key
                // arrives. placeMarker uses it for live markers.
                line.getLocationInWindow(location);
                lineLocationX = location[0];
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX = new ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX();
                msgsBeanX.setX(lineLocationX);
                msgsBeanX.lineX = lineLocationX;
                long roundElapsed = Math.round(elapsed);
                double start = roundElapsed / 1000.0;
                msgsBeanX.setStart(start);
                msgsBeanX.setNote(note);
                msgsBeanX.setChannel("" + channel);
                // A noteType of 0 is treated as a release, and any other value as a press.
                String str = noteType == 0 ? noteOffType : noteOnType;
                msgsBeanX.setMtype(str);
                msgsBeanX.setStatus(0);
                msgsBeanX.setCpi(-1);
                msgsBeanX.setNumber(mlinesBean.getNumber());
                addLiveMsg(msgsBeanX);
                evaluateNoteOffs(liveMsgs, compareMsgs, start);
            }
        }
    }

    double lineLocationX;

    /**
     * Removes live events that are both paired and scored. Unpaired presses and unscored pairs
     * stay so that they can still be matched.
     */
    private void removeCompletedLive() {
        if (liveMsgs == null) return;
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> iterator = liveMsgs.iterator();
        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn;
        while (iterator.hasNext()) {
            noteOn = iterator.next();
            if (noteOn.getCpi() != -1) {
                if (noteOn.getStatus() != 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Prunes first, then appends. A note-off searches backward for the most recent unpaired
     * note-on of the same channel and pitch, so on60, on60, off60 pairs the off with the second
     * press. An off with no such press stays unpaired and is never scored.
     */
    private void addLiveMsg(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX newMsg) {
        removeCompletedLive();
        if (liveMsgs == null) {
            liveMsgs = new ArrayList<>();
        }
        liveMsgs.add(newMsg);
        if (newMsg.getMtype().equals(noteOffType)) {
            int newCpi = liveMsgs.size() - 1;
            for (int i = newCpi; i >= 0; i--) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn = liveMsgs.get(i);
                if (noteOn.getMtype().equals(noteOnType)) {
                    if (noteOn.getChannel().equals(newMsg.getChannel())) {
                        if (noteOn.getNote() == newMsg.getNote()) {
                            if (noteOn.getCpi() == -1) {
                                newMsg.setCpi(i);
                                noteOn.setCpi(newCpi);
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Channels outside 0 to 2 are reported as disabled.
     */
    private boolean isChannelEnabled(int channel) {
        boolean enabled = false;
        if (channel == 0) {
            enabled = channel0Enabled.equals("1");
        } else if (channel == 1) {
            enabled = channel1Enabled.equals("1");
        } else if (channel == 2) {
            enabled = channel2Enabled.equals("1");
        }
        return enabled;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops pending countdown, tick and marker messages so that none of them runs against
        // views of a detached fragment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qiuHorizontalSet != null) {
            qiuHorizontalSet.cancel();
        }
        if (qiuVerticalSet != null) {
            qiuVerticalSet.cancel();
        }
        if (lineAnimSet != null) {
            lineAnimSet.cancel();
        }
        if (lineAnimSet != null) {
            lineAnimSet.cancel();
        }
        qiuHorizontalAnims = null;
        qiuVerticalAnims = null;
        lineAnims = null;
        handler.removeCallbacksAndMessages(null);
        // Unlike pausePlayback, this stops MIDIHelper whether or not a device is connected.
        MIDIHelper.stopAndRelease();
    }

    /**
     * Result of a match: a status code, and the index within the scanned list of the best note-on,
     * or -1 when none qualified.
     */
    class MatchResult {
        public MatchResult(int status, int index) {
            this.status = status;
            this.index = index;
        }

        public int status;
        public int index;
    }

    // 计算两个时间区间的重叠比例
    private double rateOverlap(double play, double playOff, double correctOn, double correctOff) {
        double rate = 0;
        if (playOff < correctOn) {
            return rate;
        }
        if (play <= correctOn && playOff > correctOn && playOff <= correctOff) {
            return (playOff - correctOn) / (correctOff - correctOn);
        }
        if (play <= correctOn && playOff > correctOff) {
            return (correctOff - correctOn) / (playOff - play);
        }
        if (play > correctOn && playOff <= correctOff) {
            return (playOff - play) / (correctOff - correctOn);
        }
        if (play > correctOn && play < correctOff && playOff > correctOff) {
            return (correctOff - play) / (correctOff - correctOn);
        }
        if (play > correctOff) {
            return rate;
        }
        return rate;
    }

    /**
     * Host callbacks. onRequestStart fires after loading outside mode 10 and on retry outside mode
     * 10; onCountdownFinished fires at the end of each countdown; onReplay fires once after a
     * retry's countdown; onPlayFinished and onBack follow the result flow.
     */
    public interface PlaybackListener {
        void onRequestStart();

        void onBack();

        void onCountdownFinished();

        void onPlayFinished();

        void onReplay();
    }
}
