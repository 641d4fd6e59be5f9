package com.veldalix.musicroom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.BeatNoteEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.utlis.BounceInterpolator;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener
{

    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.qiu)
    ImageView qiu;
    private int lineWidthDp = 5;
    private int ballSizeDp = 20;

    private int scrollOffset = DensityUtils.dp2px(180.0F);
    private double pixelScale,countInTime;
    private double pageHeight;

    private int beatType , beatNum;
    private List<BeatNoteEntity> beatNotes, shiftedBeatNotes;
    private double beatDuration, speedRatio;
    private List<String> beatLabels;
    private DJSAdapter djsAdapter;
    private AnimatorSet blinkAnimatorSet, ballMoveSet, ballAnimatorSet;
    private List<Animator> lineAnims, ballMoveAnims, ballAnimators;
    private List<MlinesBean> displayLines;
    List<ScoreInfoBean.PlayNoteInfoBean> playNoteBeats;
    List<ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreInfoBean.PlayScoreInfoBean> pendingPlayInfos;

    ScoreInfoBean scoreInfo;
    ScoreInfoBean.CorrectSettingsBean correctSettings;
    List<List<ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    int leftX;
    int topY;
    int lineTopOffset;
    double playOffset;

    private boolean autoScroll = false;

    private Handler handler;
    private int introIndex;
    private int compareCount;
    //继续上次
    private boolean resumeMode;
    //是不是重新开始
    private boolean isReplaying;
    private boolean cursorInitialized;
    private boolean animCancelled;
    private boolean beatNotesEnabled;
    private boolean beatHintsEnabled;
    //横线动画的个数，用于检测
    private int animStartCount;
    private int baseTempo;
    private int markerType;

    private void initBeatLabels(ScoreInfoBean.PlayScoreInfoBean score)
    {
        beatNum = scoreInfo.getSettings().getBeat_num();
        beatType = scoreInfo.getSettings().getBeat_type();

        int weakType = 0;

        // Resume mode always uses no weak beat, so its count-in is the plain pattern for the time
        // signature.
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
    private void prepareAnimations(boolean isSeekTo)
    {
        if (resumeMode)
        {
            // Must run before buildAnimations, which reads the sample message list at
            // compareCount-1 while the cursor is moving.
            sampleMidiBean = scoreInfo.getSample_midi().get(compareCount);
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
                positionCursor(playScoreInfos.get(0));
                cursorInitialized = false;
            }
            buildAnimations(playScoreInfos, isSeekTo);
        }
    }

    //重新创建横线和弹跳球
    private void resetCursor(ScoreInfoBean.PlayScoreInfoBean score)
    {
        // The line and ball views are replaced rather than reused. Animators built earlier target
        // the old view objects, so the new ones have to be built after this step.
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
        positionCursor(score);
    }

    //开始播放动画
    private void startPlayback()
    {
        canStart = true;
        rvDJS.setVisibility(View.VISIBLE);
        blinkAnimatorSet.start();
        ballMoveSet.start();
        ballAnimatorSet.start();
        if (autoScroll){
            autoScroll = false;
            MIDIHelper.startFromOffset();
        }
        scheduleProgress(countInTime);
        if (resumeMode)
        {
            // On resume, beatDuration is taken from the duration of the first line of the previous
            // compared score, rather than from the settings beat time.
            beatDuration = playScoreInfos.get(compareCount - 1).getMlines().get(0).getDuration() * speedRatio * 1000;
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else
        {
            ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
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
            // A start of -1 means there is no breaking section. Otherwise message 2 fires when the
            // break's start bar is reached, and message 1 fires when its end bar is reached (100
            // ms early). Both times are measured from the count-in.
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

    //添加动画需要的点
    public void buildAnimations(List<ScoreInfoBean.PlayScoreInfoBean> playScores, boolean isSeekTo)
    {
        if (markerViews != null && markerViews.size()>0){
            for (View view : markerViews)
            {
                rl.removeView(view);
            }
            markerViews.clear();
        }
        animStartCount = 0;
        if (!isReplaying)
        {
            buildCompareNotes();
        }
        //初始化DJS
        if (resumeMode){
            setupDjsAdapter(playScoreInfos.get(compareCount - 1));
        }else{
            setupDjsAdapter(playScores.get(0));
        }
        scrollOnLayout();
        List<MlinesBean> mlines = null;
        double addTime = 0;//动画时间误差
        countInTime = 0;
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
            if (!mlinesBean.isTheLastOne())
            {
                displayLines.add(mlinesBean);
            } else
            {
                // For the last segment of a score entry: if the next entry starts further left, it
                // is a new line and this point is kept. Otherwise this point is dropped, and its
                // duration is passed on to the next point, so no time is lost.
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

        if (!isReplaying && beatHintsEnabled && beatNotesEnabled && markerType != 3)
        {
            beatNotes = buildBeatNotes(playNoteBeats, displayLines.get(0).getStartTime(), 0.0);
            // The second list is the same beats shifted by 0.05. It is used to schedule each
            // note-off just after its note-on.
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
        double s = 0.0;
        if (resumeMode)
        {
            s = countInTime;
        }
        // Each animation runs from point i to point i+1, so there is one fewer animation than
        // display points. With a single point, the three sets are left empty.
        for (int i = 0; i < displayLines.size(); i++)
        {
            if (i < displayLines.size() - 1)
            {
                MlinesBean startPoint = displayLines.get(i);
                MlinesBean endPoint = displayLines.get(i + 1);

                if (i > 0)
                {
                    MlinesBean morePoint = displayLines.get(i - 1);
                    // Start time only moves forward when x does not go backward. A wrap point (x
                    // smaller than the previous point) reuses the previous start time.
                    if (startPoint.getX() >= morePoint.getX())
                    {
                        s += morePoint.getDuration();
                    }
                }
                startPoint.setStartTime(s);
                float startX = (float) (startPoint.getX() / pixelScale);
                float endX = (float) (endPoint.getX() / pixelScale);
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
                                    // When resuming, "now" is measured in score seconds. It is the
                                    // start of the last sample message, plus time elapsed in the
                                    // set, minus the count-in that was prepended, all scaled by
                                    // speedRatio.
                                    currentTime = speedRatio*lastStart + Double.valueOf(decimalFormat.format(blinkAnimatorSet.getCurrentPlayTime() / 1000.0)) - countInTime*speedRatio;
                                    Logger.info(tempoTag," start*blTiaoSu="+lastStart*speedRatio+"--djsTime*blTiaoSu="+countInTime*speedRatio);
                                } else
                                {
                                    currentTime = Double.valueOf(decimalFormat.format(blinkAnimatorSet.getCurrentPlayTime() / 1000.0));
                                }
                                // At most one note-on and one note-off are sent per segment start.
                                // Beat notes whose time has passed are consumed one at a time from
                                // the head of each list.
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
                        if (correctionState == 0)
                        {
                            Logger.info("动画开始了", "需要纠正");
                            // Measures how late the previous segment finished: wall time since its
                            // start minus its set duration. Any drift carried over from the
                            // detection phase is added once, then reset to zero.
                            long time =  System.currentTimeMillis() - lastAnimStartMillis-animation.getDuration();
                            if (correctionMillis != 0){
                                time = time + correctionMillis;
                                correctionMillis = 0;
                            }

                            // animStartCount is the index of the segment that will play next,
                            // because it was already incremented in that segment's start listener.
                            // Its duration, and the duration of its two ball animators, is reduced
                            // by the lateness, so all three stay in step.
                            if (lineAnims.size() > animStartCount)
                            {
                                // Zero-length segments are line wraps. They are left alone, since
                                // subtracting a delay from them would make their duration
                                // negative.
                                if (lineAnims.get(animStartCount).getDuration() != 0){
                                    lineAnims.get(animStartCount).setDuration(lineAnims.get(animStartCount).getDuration() - time);
                                    ballMoveAnims.get(animStartCount).setDuration(ballMoveAnims.get(animStartCount).getDuration() - time);
                                    ballAnimators.get(animStartCount).setDuration(ballAnimators.get(animStartCount).getDuration() - time);
                                }
                            }
                        } else if (correctionState == -1)
                        {
                            Logger.info("动画开始了", "未检测");
                            // While detection is still open (-1), late time from each segment is
                            // added up instead of corrected. If 100 ms or more builds up within
                            // the first 10 segments, correction is switched on (0). If more than
                            // 10 segments pass with less than 100 ms, correction stays off (1).
                            // The choice is stored in prefs under cache_key_animator_time1.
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
                // A negative x distance means the cursor jumps back to the start of a line. That
                // jump gets zero duration, so it happens instantly, and it also triggers the
                // scroll listener below.
                if (totalDistance < 0)
                {
                    lineAnim.setDuration(0);
                    ballMoveAnim.setDuration(0);
                    ballYAnim.setDuration(0);
                } else
                {
                    Double duration;
                    DecimalFormat df = new DecimalFormat("0.00000");
                    //默认走谱读秒换算
                    duration = Double.valueOf(df.format(1.0 / speedRatio));
                    //如果有调速比例
                    if (speedRatio!=1.0)
                    {
                        int thisTempo = endPoint.getTempo();
                        //如果速度和基准速度不一样
                        if (thisTempo != baseTempo)
                        {
                            // When the segment's tempo differs from baseTempo, the scaled tempo is
                            // rounded to a whole BPM first. Example: duration 1.25 at tempo 90
                            // gives newTempo 113, so duration becomes 113/90 = 1.25556.
                            double dThisTempo = thisTempo;
                            int newTempo = (int) (duration * dThisTempo + 0.5);
                            duration = Double.valueOf(df.format(newTempo / dThisTempo));
                        }
                    }

                    //动画持续的时间，改变弹跳球的运动
                    long animatorSD = (long) ((endPoint.getDuration() * 1000.0) / duration + 0.5 + addTime);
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
                    // The target y is the page offset plus the line's y converted to screen
                    // pixels. The scroll stops scrollOffset pixels above it, so the cursor stays
                    // below the top edge.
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

        blinkAnimatorSet.playSequentially(lineAnims);
        ballMoveSet.playSequentially(ballMoveAnims);
        ballAnimatorSet.playSequentially(ballAnimators);
        //弹跳球的弹跳需要知道自拍的速度
        beatDuration = scoreInfo.getSettings().getBeat_time() * speedRatio * 1000;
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
                // Marks the cursor for repositioning, so the next prepareAnimations puts it back
                // at the first score before rebuilding.
                cursorInitialized = true;

            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                super.onAnimationCancel(animation);
                Logger.info(animTag, "动画被取消");
                animCancelled = true;

            }
        });


        // A normal build stops here. A seek also flips to page 1 when at the first step, then
        // sends message 10000 after delayMillis.
        if (!isSeekTo)
        {
            return;
        }
        if (currentStep == minStep)
        {
            onPageChanged(1);
        }
        handler.sendEmptyMessageDelayed(10000, delayMillis);
    }

    //布局完成后滚动到初始位置
    private void scrollOnLayout()
    {
        ViewTreeObserver observer = nsv.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself after the first layout pass, so the initial scroll
                // happens only once for each call.
                nsv.smoothScrollTo(0, lineTopOffset);
                if (observer.isAlive())
                {
                    observer.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    DecimalFormat decimalFormat;
    private long delayMillis;
    //当前动画开始的时间
    private long lastAnimStartMillis;
    private long firstAnimStartMillis;
    private List<ImageView> markerViews;
    ScoreInfoBean.SampleMidiBean sampleMidiBean;
    private int minStep, currentStep;
    private boolean canStart;
    private long correctionMillis;
    //纠正状态 1不开启，0：开启纠正 -1：检测未决定
    private int correctionState;

}
