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
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.BeatNoteEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.utlis.BounceInterpolator;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_number_bs)
    TextView tv_number_bs;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    private int lineWidthDp = 5;
    private int cursorSizeDp = 20 ;
    private int barCount = 1;
    private int beatIndex2 = 0;
    private List<ImageView> errorIcons;
    private DJSAdapter djsAdapter;
    private List<String> beatList;
    private List<Animator> ballAnimators;
    private List<Animator> bounceAnimators;
    private List<Animator> flashAnimators;
    private AnimatorSet fadeAnimatorSet;
    private AnimatorSet ballAnimatorSet;
    private AnimatorSet bounceAnimatorSet;
    private double pageHeight;
    private double scale;
    private int baseSpeed;
    private int scrollOffset = DensityUtils.dp2px(180.0F);
    private double tempoRatio ;
    private List<BeatNoteEntity> beatNotes;
    private List<BeatNoteEntity> beatNotesCopy;
    private long startTime ;
    private int animatedCount;
    private boolean cursorPending;
    private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mLines;
    private boolean hasFinished;
    private boolean animationCancelled;
    private Handler handler ;
    private long delayMillis;
    private boolean canPlay;
    private boolean ballPaused;
    int index;
    int highlightIndex;
    int lineX2 ;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    private boolean isFirstLoad = false;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    int attemptCount;
    private boolean isExited;
    private int startIndex;
    private int endIndex2;
    private boolean beatSoundOn;
    private int djsIndex;
    int introStart;
    int introEnd;
    private boolean isSegmentMode;
    private int firstPart ;
    private int currentPart;
    private int playMode;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    private double startOffset;

    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> noteInfos;
    private double beatDelay; //当前拍子时长
    private boolean isBsModel;
    private boolean beatModeOn;

    /**
     * Swaps in new line and ball views, sized by lineWidthDp and cursorSizeDp, in place of the old
     * ones. Animators built earlier still target the removed views, so buildAnimations must be run
     * again afterwards.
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

    public void buildAnimations(List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> list, boolean canPlay) {
        if (errorIcons != null && errorIcons.size() > 0) {
            for (View view : errorIcons) {
                rl.removeView(view);
            }
            errorIcons.clear();
        }
        animatedCount = 0;
        if (!hasFinished)
            buildCompareList();

        // In segment mode this reads playScoreInfos at startIndex - 1, so startIndex must be at
        // least 1.
        if (isSegmentMode)
            initDjsAdapter(playScoreInfos.get(startIndex - 1));
        else
            initDjsAdapter(list.get(0));

        scrollAfterLayout();
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> allMlines = null;
        double wucha = 0;
        startOffset = 0;
        // In segment mode the first node is repeated once for each count-in beat. startOffset
        // covers those beats, beat_time times beatList.size(), so real notes start after the
        // count-in.
        if (isSegmentMode) {
            allMlines = new ArrayList<>();
            if (djsAdapter != null) {
                startOffset = scoreInfo.getSettings().getBeat_time() * beatList.size();
                for (int i = 0; i < beatList.size(); i++) {
                    allMlines.add(list.get(0).getMlines().get(0));
                }
            }
        }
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

        // A row's last node is kept only when the following node starts a new row (smaller x) or
        // when it ends the whole list. Otherwise it is dropped and its duration is handed to the
        // next node, so a row break inside one line is not played twice.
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

        double startTime = 0;
        if (isSegmentMode)
            startTime = startOffset;

        // Builds one step for each pair of neighbouring nodes, so the last node never gets an
        // animator. In segment mode, time starts after the count-in beats.
        for (int i = 0; i < mLines.size(); i++) {
            if (i < mLines.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean current = mLines.get(i);
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean next = mLines.get(i + 1);

                // Time only advances while nodes go left to right on the same row. A node that
                // opens a new row inherits the start time of the row-end node before it, because
                // the jump itself took no time.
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
                        // animatedCount is the 1-based number of the step now starting. The first
                        // start records the wall-clock start time of playback.
                        animatedCount++;
                        if (animatedCount == 1)
                            TanZouActivity.this.startTime = System.currentTimeMillis();

                        // Bar/beat label: it shows "bar.beat". The beat goes up while the bar
                        // number stays the same and resets to 1 when a new bar number comes in.
                        // Entries whose number is zero or less leave the label unchanged.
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

                        if (!hasFinished && beatModeOn && beatSoundOn && playMode != 3) {//处理播放节拍
                            // Beats are consumed one per animated step. Zero-length row-break
                            // steps (20 ms or less) are skipped, and so are the count-in steps in
                            // segment mode. beatNotesCopy holds the same notes, so each noteOn is
                            // paired with one noteOff.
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

                            MIDIHelper.noteOn(firstNote.note);
                            if (beatNotes != null && beatNotes.size() > 0)
                                beatNotes.remove(0);
                            MIDIHelper.noteOff(firstNote2.note);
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

                float f = xTo - xFrom;
                int dxValue = f < 0 ? -1 : (f == 0 ? 0 : 1); //x距离(正数为向右移动，负数为右上角换行)
                // A backward jump in x means the next node sits on a new row. The step then takes
                // zero time and only moves the cursor and scrolls in its start listener.
                if (dxValue < 0) { //表明换行
                    lineAnimator.setDuration(0);
                    ballAnimator.setDuration(0);
                    ballAnimator2.setDuration(0);
                } else {
                    //节点时长
                    Double mm = Double.valueOf(new DecimalFormat("0.00000").format(1 / tempoRatio));
                    double finalDou = mm;
                    if (tempoRatio != 1) {
                        int tempo = next.getTempo();//下一个节点
                        if (tempo != baseSpeed) {
                            // When the next node's tempo differs from baseSpeed, the divisor is
                            // rescaled so divisor times that tempo is a whole number. Example:
                            // 1/tempoRatio = 0.8 at tempo 90 gives 72 / 90 = 0.8, and 0.83 at 90
                            // gives (int)(75.2) = 75, so 75 / 90 = 0.83333.
                            finalDou = Double.valueOf(new DecimalFormat("0.00000").format((int) (finalDou * tempo + 0.5D) / (double) (tempo)));
                        }
                    }
                    // Rounds each step to whole milliseconds and carries the leftover fraction
                    // into the next step through wucha, so rounding does not pile up over a long
                    // score. Example: 333.4 ms then 333.4 ms gives 333 then 334, with wucha ending
                    // near -0.2 instead of drifting.
                    long duration = (long) (next.getDuration() * 1000 / finalDou + 0.5 + wucha);
                    double realDuration = next.getDuration() * 1000 / finalDou;
                    wucha = realDuration - duration;
                    Logger.info("走谱动画误差", "realDuration=" + realDuration + "---duration=" + duration + "--animatorWuCha=" + wucha);
                    lineAnimator.setDuration(duration);
                    ballAnimator.setDuration(duration);
                    ballAnimator2.setDuration(duration);
                }
                if (dxValue < 0) { //表明换行
                    double temp = Math.abs(next.getY());
                    int y = (int) (temp / scale + 0.5);
                    lineAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // A new row jumps the cursor to that row's y plus the page offset. The
                            // scroll view is then moved up by scrollOffset so the row stays in
                            // view below the top.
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

        // Length of one beat in milliseconds after scaling by tempoRatio. It is used to time the
        // count-in and rest handler messages.
        beatDelay = scoreInfo.getSettings().getBeat_time() * tempoRatio * 1000;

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
                Logger.info(tag, "动画被取消");
                animationCancelled = true;
            }
        });

        // Without canPlay the animators are only built, not started. Message 10000 is what
        // triggers playback after delayMillis.
        if (!canPlay) return;
        if (currentPart == firstPart)
            onIndexChanged(1);

        handler.sendEmptyMessageDelayed(10000, delayMillis);
    }

    private void startPlayback() {
        canPlay = true;
        rvDJS.setVisibility(View.VISIBLE);
        fadeAnimatorSet.start();
        ballAnimatorSet.start();
        bounceAnimatorSet.start();
        if (isFirstLoad) {
            isFirstLoad = false;
            MIDIHelper.prepare();
        }
        scheduleStart(startOffset); //开始演奏

        if (isSegmentMode) {
            beatDelay = playScoreInfos.get(startIndex - 1).getMlines().get(0).getDuration() * tempoRatio * 1000;
            Message message = Message.obtain();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            double countIn = intro.getEnd() - intro.getStart() + 1;//片头小节数
            double beatNum = scoreInfo.getSettings().getBeat_num();//每小节拍数
            beatDelay = playScoreInfos.get(intro.getEnd()).getMlines().get(0).getDuration() * tempoRatio * 1000;
            djsIndex = -1;
            Message message = Message.obtain();
            message.what = 1;
            long beatListSize = beatList.size();
            // The first bar/beat number message is sent after the intro beats, less the count-in
            // already shown and the weak-beat offset. It goes out 100 ms early so the number
            // appears slightly before the beat.
            handler.sendMessageDelayed(message, (long) (beatDelay * (countIn * beatNum - beatListSize - scoreInfo.getWeak_type())) - 100);//默认拍子序号出现有提前量

            //start不等于-1则存在休止
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            // A breaking start of -1 means the score has no rest. Otherwise message 2 is sent at
            // the start of the rest and message 1 at its end, also 100 ms early.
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
     * Waits for layout before scrolling. The listener removes itself after the first call so later
     * layouts do not scroll again.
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

    private void prepareBeatNotes() {
        // Two lists of the same beats. The second is built with 0.05, which createCountInNotes
        // does not use. It only changes the start time in createNoteBeats.
        if (isSegmentMode) {
            beatNotes = createCountInNotes(0);
            beatNotesCopy = createCountInNotes(0.05);
        }else {
            // Needs mLines to be non-empty. Only beats that start at or after the first note's
            // start time are kept.
            beatNotes = createNoteBeats(noteInfos, mLines.get(0).getStartTime(), 0);
            beatNotesCopy = createNoteBeats(noteInfos, mLines.get(0).getStartTime(), 0.05);
        }
    }

    //生成指定范围的节拍音，第一拍为强拍
    private List<BeatNoteEntity> createCountInNotes(double divValue) {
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
        List<BeatNoteEntity> beats = new ArrayList<>();
        for (int i = 0; i < noteInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean noteBean = noteInfos.get(i);
            for (int j = 0; j < noteBean.getBeat_num(); j++) {
                BeatNoteEntity beat = new BeatNoteEntity();
                // Time is counted from the given offset, so the first beat starts exactly there
                // and each later beat adds its own bar's beat_time.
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
}
