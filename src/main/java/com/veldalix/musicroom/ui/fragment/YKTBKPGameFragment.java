/*
 * Runs a timed, round-based game in which the player taps target areas on a picture, and also
 * replays a remote teacher's drawing strokes on an overlay. Scoring settings, question rounds and
 * the submit result arrive from the presenter through the onResult overloads. Each round loads its
 * picture, maps the target boxes to screen circles and plays the target audio; after that, one
 * Handler runs the countdown, the answer window, the round end and the move to the next round,
 * keyed by message code. Taps update counters and score that are shared across rounds; after the
 * last round the totals are submitted and the result dialog shows animated stars. Teacher stroke
 * batches are fed to the PaletteView, and the local brush size and mode are put back after each
 * replay.
 */
package com.veldalix.musicroom.ui.fragment;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.BKPQuestionListener;
import com.veldalix.musicroom.model.BKPCirclePosition;
import com.veldalix.musicroom.model.BKPQuestionInfoEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.DrawLineEntity;
import com.veldalix.musicroom.model.PlayBKPResultEntity;
import com.veldalix.musicroom.presenter.BKPPlayPresenter;
import com.veldalix.musicroom.ui.adapter.YKTStudentRYBAdapter;
import com.veldalix.musicroom.ui.view.CircleMaskDrawable;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.DrawCustomView2;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * The presenter built in createPresenter reports scoring settings, question data and the submit
 * result back through the onResult overloads below.
 */
public class YKTBKPGameFragment extends BaseMvpFragment implements BKPQuestionListener {

    @BindView(R.id.rl_game)
    RelativeLayout rlGame;
    @BindView(R.id.img_game)
    ImageView imgGame;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tv_tishi)
    TextView tvTishi;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.img_tishi)
    ImageView imgTiShi;
    @BindView(R.id.rl_mengceng)
    RelativeLayout rlMC;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.huabiview)
    PaletteView huaBiView;

    /**
     * Hit circles in screen pixels for the current round, rebuilt by computeTargetCircles;
     * checkTouch flags entries as found and checkRoundEnd draws a mask over them.
     */
    private List<BKPCirclePosition> circlePositions;
    /** 轮次 */
    List<BKPQuestionInfoEntity.RoundsBean> rounds;
    /** 玩法ID */
    private int levelId;
    /** 课程ID */
    int courseId;
    /** 班级ID */
    int classId;
    /** 当前轮次 */
    BKPQuestionInfoEntity.RoundsBean currentRound;
    /** 每轮游戏总时间(毫秒) */
    private int totalTime;
    /** 当前轮游戏进行时间(毫秒) */
    private int elapsedTime;
    /** 计时时间间隔  100 毫秒 */
    private int timeStep = 100;
    /** 答对目标数 */
    private int rightCount;
    /** 漏找目标数 */
    private int missCount;
    /** 点错次数 */
    private int wrongCount;
    /** 音效ID */
    private int rightSoundId = 1;
    /**
     * These ids only select an asset in playEffect by comparison; if two were equal, the earlier
     * branch there would always win.
     */
    private int wrongSoundId = 0;
    private int findAllSoundId = 3;
    /** 当前轮 */
    private int roundIndex = 0;
    /**
     * 目标总数
     */
    private int targetCount;
    /** 找到的目标数 */
    private int foundCount;
    /** 背景音乐路径 */
    private String bgmPath;
    /** 音效播放、目标说明音频播放 */
    private MediaPlayer effectPlayer,bgmPlayer;
    /**
     * Shared by loadQuestions and nextRound and created on first use; each presenter result
     * callback dismisses it.
     */
    private Dialog loadingDialog;
    ResultListener resultListener;
    Dialog resultDialog;
    /**
     * Whole-game score: each new find adds plusPoint, each miss subtracts minusPoint but never
     * drops below 0, and resetScore zeroes it.
     */
    private int score =0;
    /**
     * Both stay 0 until onResult(BKPSetting) succeeds, so taps made before that change no score.
     */
    int plusPoint;
    int minusPoint;
    /** 图片的横纵向扩大比 */
    private double scaleY;
    /**
     * Set in showRound's image callback and read by computeTargetCircles, so circles always follow
     * the most recently loaded picture.
     */
    private double scaleX;
    /** 是否可以点击图片作答 */
    private boolean canAnswer = false;
    /**
     * Highlight views added in checkTouch; showRound removes them from rlGame before the next
     * round.
     */
    private List<GifImageView> foundGifs = new ArrayList<>();
    /** 说明音频路径 */
    private String descAudioPath;
    /** 总分 */
    private int totalScore;
    //星星显示
    ImageView star5, star1;

    /**
     * Receives local strokes forwarded from the PaletteView in initListeners; may be null.
     */
    DrawListener drawListener;
    /**
     * Every timed step of the game goes through this handler, so removeCallbacksAndMessages(null)
     * in onLoadStart and onDestroy stops all of them at once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by playAudio once the target audio has played for its full duration.
                case 1:
                    //说明音频播放完，开始计时
                    imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_1);
                    BgMusicPlayer.getInstance().playBackgroundMusic(bgmPath, true);
                    // The first countdown tick and the opening of the answer window are both
                    // delayed by one timeStep.
                    handler.sendEmptyMessageDelayed(2, timeStep);
                    handler.sendEmptyMessageDelayed(20, timeStep);
                    break;
                case 2:
                    // Example: a 30 s round gives totalTime 30000, so after 300 ticks of 100 ms
                    // elapsedTime reaches 30000 and the round ends; until then the seek bar shows
                    // the remaining milliseconds.
                    elapsedTime += timeStep;
                    if(elapsedTime < totalTime){
                        seekBar.setProgress(totalTime - elapsedTime);
                        handler.sendEmptyMessageDelayed(2, timeStep);
                    }else {
                        seekBar.setProgress(0);
                        handler.sendEmptyMessage(3);
                    }
                    break;
                // Both a timeout and a full find send this message; whichever runs first clears
                // canAnswer, so the second one returns early and checkRoundEnd runs once.
                case 3:
                    //一轮结束
                    //取消以后计时
                    handler.removeMessages(2);
                    if(!canAnswer){
                        return;
                    }
                    canAnswer = false;
                    BgMusicPlayer.getInstance().pause();
                    checkRoundEnd();
                    break;
                // Sent 200 ms after nextRound advances roundIndex; autoPlayAudio is true so the
                // new picture starts the round by itself.
                case 10:
                    showRound(roundIndex, true);
                    break;
                case 20:
                    canAnswer = true;
                    break;
                // Removes the floating deduction label 400 ms after showDeductFloat added it.
                case 100:
                    View v = (View)msg.obj;
                    rlGame.removeView(v);
                    break;
                // Sent when the missed-target sound ends, so the mask stays visible while the
                // sound plays.
                case 200:
                    //漏找音效播放完以后, 切下一轮
                    handler.removeMessages(2);
                    nextRound();
                    break;
                // arg1 is the star index 0 to 4, queued by showStars at 500 ms intervals.
                case 20000:
                    int index = msg.arg1;
                    playStarAnimation(index);
                    break;
                // Sent by start() or 100 ms after an auto-play round's picture loads; circles are
                // computed here because they need scaleX and scaleY from the image callback. Only
                // the first target's audio is played.
                case 50:
                    computeTargetCircles(currentRound);
                    playAudio(currentRound.getTargets().get(0).getTarget_audio_path(), true);
                    break;
            }
        }
    };
    /**
     * Five entries that mirror around the middle star, indexed alongside starViews.
     */
    private int[] starResIds = {R.mipmap.star3_fill, R.mipmap.star2_fill, R.mipmap.star1_fill, R.mipmap.star2_fill, R.mipmap.star3_fill};
    private ImageView[] starViews = new ImageView[5];
    ImageView star2, star3, star4;

    @Override
    protected BasePresenter createPresenter() {
        // The concrete type is built through createPlayPresenter, and the casts to
        // BKPPlayPresenter elsewhere depend on it.
        return createPlayPresenter();
    }

    protected BKPPlayPresenter createPlayPresenter() {
        return new BKPPlayPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        rootView = inflater.inflate(R.layout.fragment_bkp_game_ykt, viewGroup, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Arguments are read back in initData under these same keys.
     */
    public static YKTBKPGameFragment newInstance(int unitId, int courseId, int classId, int sectionId, int levelId,
                                              String bgmPath) {
        YKTBKPGameFragment fragment = new YKTBKPGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", courseId);
        bundle.putInt("class_id", classId);
        bundle.putInt("unit_id", unitId);
        bundle.putInt("section_id", sectionId);
        bundle.putInt("level_id", levelId);
        bundle.putString("bgm_path", bgmPath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initData() {
        // Needs the views bound in createView; it reads the arguments, then requests the scoring
        // setting and the questions, which both come back asynchronously.
        tvTitle.setTypeface(FontUtils.loadFont());
        tvPoint.setTypeface(FontUtils.loadFont());

        levelId = getArguments().getInt("level_id");
        classId = getArguments().getInt("class_id");
        courseId = getArguments().getInt("course_id");
        bgmPath = getArguments().getString("bgm_path");

        ((BKPPlayPresenter)presenter).loadSetting();

        loadQuestions();

        //头像显示
        GlideUtil.loadImage(activity,UserManager.getInstance().getUser().getIcon(),imgHead);

    }

    private void loadQuestions() {
        // Clears the counters before a new question set; onResult(BKPQuestionInfoEntity) dismisses
        // the loading dialog.
        resetScore();
        if(loadingDialog == null){
            loadingDialog = LoadingDialogs.createLoadingDialog(activity);
        }
        LoadingDialogs.showDialog(loadingDialog);
        ((BKPPlayPresenter)presenter).loadQuestionInfo(levelId);

    }

    /**
     * Whether the hint text is showing; showRound sets it back to false for each round.
     */
    boolean hintShown = false;
    /** 检查是否选中目标卡片 */
    private void checkTouch(float x, float y) {
        //点击位置是否有目标
        //根据x,y 判断点击位置是否有目标圆形区域
        int selectPosition = 0;

        // The first circle that contains the tap decides the result, because the loop breaks on
        // the first hit.
        for (int i = 0; i < circlePositions.size(); i++) {
            BKPCirclePosition position = circlePositions.get(i);
            //点到点的距离
            int distanceX = (int)Math.abs(x - position.centerX);
            int distanceY = (int)Math.abs(y - position.centerY);
            //距离圆点的距离
            int distance = (int)Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));
            if(distance <= position.radius){
                if(!position.isFind){
                    selectPosition = 1;
                    foundCount += 1;
                    position.isFind = true;
                    //在对应界面位置显示选中效果图
                    GifImageView gif =  new GifImageView(activity);
                    gif.setImageResource(R.drawable.gif_bkp);
                    RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    ll.leftMargin = position.centerX - position.radius;
                    ll.topMargin = position.centerY - position.radius;
                    rlGame.addView(gif,ll);
                    foundGifs.add(gif);
                }else {
                    // Tapping a target that was already found counts as neither right nor wrong:
                    // no sound, no score change.
                    selectPosition = 2;
                }
                break;
            }
        }
        // 0 means the tap hit no circle.
        if(selectPosition == 1){   //点对，音效正确声
            rightCount += 1;
            playEffect(rightSoundId);
            addScore();
        }else if(selectPosition == 0){   //点错，音效错误声
            wrongCount += 1;
            playEffect(wrongSoundId);
            deductScore(x,y);
        }
        // This check runs even when the tap was wrong; once every target is found, message 3 ends
        // the round.
        if(foundCount >= targetCount){
            handler.sendEmptyMessage(3);
        }

    }

    //错误扣分
    private void deductScore(float x,float y) {
        // The score is clamped at 0, but wrongCount still rises on every miss.
        score -= minusPoint;
        if(score<0){
            score =0;
        }
        tvPoint.setText("得分 " + score);
        showDeductFloat(x,y);
    }

    private void showDeductFloat(float x, float y) {
        // The label is placed 20 dp up and left of the tap.
        DrawCustomView2 tv = new DrawCustomView2(activity, "#ff0000", 30, "-"+minusPoint+"\r\n  X", x,y);
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.topMargin = (int) y- DensityUtils.dp2px(20);
        ll.leftMargin = (int) x- DensityUtils.dp2px(20);

        rlGame.addView(tv,ll);
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = tv;
        handler.sendMessageDelayed(msg,400);
    }


    //正确加分
    private void addScore() {
        score += plusPoint;
        tvPoint.setText("得分 " + score);
    }

    @Override
    public void onResult(boolean success, String message, PlayBKPResultEntity resultEntity) {
        // On failure the game is reset to round 0 through onLoadStart, so the play's counters are
        // lost.
        LoadingDialogs.dismissDialog(loadingDialog);
        if(success){
            showResultDialog(resultEntity.getRes());
        }else {
            onLoadStart();
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, BKPQuestionInfoEntity entity) {
        LoadingDialogs.dismissDialog(loadingDialog);
        if(success){
            if(entity == null){
                showToast("数据异常");
                return;
            }
            // The question set is shown but the round does not start: showRound runs with
            // autoPlayAudio false, and start() must be called to begin.
            totalScore = entity.getBkp_total_score();
            rounds = entity.getRounds();
            roundIndex = 0;
            showRound(0,false);
        }else {
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, BKPSetting entity) {
        if(success){
            // Supplies the per-tap score steps used by addScore and deductScore.
            minusPoint = entity.getGlobal_setting().getMinus_point();
            plusPoint = entity.getGlobal_setting().getPlus_point();
        }else {
            showToast(message);
        }
    }

    @Override
    public void start() {
        // Does nothing until questions have loaded; the first round's picture should already be
        // set so message 50 computes circles at the right scale.
        if(rounds == null) return;
        roundIndex = 0;
        handler.sendEmptyMessage(50);
    }

    /** 重新开始 */
    @Override
    public void onLoadStart() {
        // Pauses both players and redraws round 0 before clearing the handler; that is safe
        // because showRound with autoPlayAudio false queues no messages.
        roundIndex = 0;
        resetScore();
        if(effectPlayer != null){
            effectPlayer.pause();
        }
        if(bgmPlayer != null){
            bgmPlayer.pause();
        }
        showRound(roundIndex,false);
        handler.removeCallbacksAndMessages(null);
        BgMusicPlayer.getInstance().release();

    }

    /** 显示一轮 */
    private void showRound(final int index, boolean autoPlayAudio){
        // An index equal to the round count is ignored, so no view changes happen past the last
        // round.
        if(null == rounds) return;
        if(rounds.size() == index) return;

        // Removes the previous round's highlight views before resetting the counters.
        if(foundGifs!= null){
            for (GifImageView gif:foundGifs) {
                rlGame.removeView(gif);
            }
            foundGifs.clear();
        }

        //提示图片恢复
        imgTiShi.setImageResource(R.mipmap. ic_tishi_bkp_3);
        //提示隐藏
        tvTishi.setVisibility(View.GONE);
        hintShown = false;

        currentRound = rounds.get(index);
        // foundCount is reset per round, while rightCount, wrongCount and missCount keep adding up
        // until resetScore.
        foundCount = 0;
        canAnswer = false;
        elapsedTime = 0;
        // The round time is given in seconds and converted to milliseconds, which also become the
        // seek bar's units.
        totalTime = currentRound.getTime() * 1000;
        seekBar.setMax(totalTime);
        seekBar.setProgress(totalTime);

        // Hint text and hint audio come only from the first target of the round.
        tvTishi.setText(currentRound.getTargets().get(0).getDescription());
        descAudioPath = currentRound.getTargets().get(0).getDesc_audio_path();
        Glide.with(this)
                .asBitmap()
                .load(currentRound.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        int height = resource.getHeight();
                        int width = resource.getWidth();
                        // The height available to the picture excludes 33 dp. Example: a 1080 px
                        // wide screen and a 720 px wide image give scaleX 1.5, rounded to two
                        // decimals half up.
                        int dHeight = DensityUtils.getScreenHeight(activity) - DensityUtils.dp2px(33);
                        int dWidth = DensityUtils.getScreenWidth(activity);
                        scaleY = new BigDecimal((float)dHeight / (float)height).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        scaleX = new BigDecimal((float)dWidth / (float)width).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        imgGame.setImageBitmap(resource);
                        // Only rounds reached through message 10 start by themselves; round 0
                        // waits for start().
                        if(autoPlayAudio){
                            handler.sendEmptyMessageDelayed(50, 100);
                        }
                    }
                });

        tvTitle.setText(currentRound.getBkp_target_name());
    }


    /**星星动画*/
    private void playStarAnimation(int index){
        // The index must be 0 to 4, and showStars must have filled starViews first.
        ImageView img = starViews[index];
        img.setImageResource(starResIds[index]);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_star);
        img.startAnimation(animation);
    }

    /** 检查一轮游戏结束 */
    private void checkRoundEnd(){
        // foundCount can only exceed targetCount if targetCount is stale, so all found means go
        // straight to the next round.
        if(foundCount >= targetCount){
            nextRound();
        }else {
            // Example: 5 targets with 3 found adds 2 to missCount.
            missCount += targetCount - foundCount;
            //修改背景图片
            rlMC.setBackground(new CircleMaskDrawable(
                    new ColorDrawable(0xb2000000),  // 半透明黑色
                    circlePositions
            ));
            // The missed-target sound schedules message 200 for its duration, which then calls
            // nextRound.
            playEffect(findAllSoundId);
        }
    }

    /** 进入下一轮 */
    private void nextRound(){
        // Clears any miss mask from the round just ended.
        rlMC.setBackground(null);

        // On the last round, the totals are submitted instead of advancing; the presenter's answer
        // arrives in onResult(PlayBKPResultEntity).
        if (roundIndex == rounds.size() - 1) {
            if(loadingDialog == null){
                loadingDialog = LoadingDialogs.createLoadingDialog(activity);
            }
            LoadingDialogs.showDialog(loadingDialog);
            ((BKPPlayPresenter)presenter).submitPlayResult(rightCount, rightCount+missCount, score, totalScore, wrongCount, levelId, classId, courseId);
        }else {
            // roundIndex is advanced now, and message 10 shows that round 200 ms later.
            roundIndex++;
            handler.sendEmptyMessageDelayed(10, 200);
        }
    }


    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**结果显示*/
    private void showResultDialog(PlayBKPResultEntity.ResBean resBean) {
        // The dialog is shown before its views are looked up, because findViewById on the dialog
        // needs its content in place.
        resultDialog = new CustomDialog(activity, R.style.customDialog,
                R.layout.dialog_play_result_bkp_ykt);
        resultDialog.show();
        final Window window = resultDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(window.getAttributes());

        TextView tvCoin = resultDialog.findViewById(R.id.tv_coin);
        TextView tvRight = resultDialog.findViewById(R.id.tv_right_num);
        TextView tvError = resultDialog.findViewById(R.id.tv_error_num);
        TextView tvMiss = resultDialog.findViewById(R.id.tv_miss_num);

        // The right count shown comes from the server result, but the error and miss counts are
        // local.
        int coin = (int)resBean.getCoin_num();
        tvCoin.setText("+" + coin);
        /** 正确 */
        tvRight.setText("正确" + " X" + resBean.getRight_num());
        /** 错误 */
        tvError.setText("错误" + " X" + wrongCount);
        /** 漏找 */
        tvMiss.setText("漏找" + " X" + missCount);

        star1 = resultDialog.findViewById(R.id.img1);
        star2 = resultDialog.findViewById(R.id.img2);
        star3 = resultDialog.findViewById(R.id.img3);
        star4 = resultDialog.findViewById(R.id.img4);
        star5 = resultDialog.findViewById(R.id.img5);

        // starNum is unboxed when passed on, so a null star count from the result would throw
        // here.
        Integer starNum = resBean.getStar_num();

        if(resultListener != null){
            resultListener.onResult(starNum, coin, resBean.getRight_num(), score, 0, totalScore);
        }
        // Resets the game to round 0 behind the dialog so it is ready for another play. The stars
        // are queued after it, as the reset drops every handler message.
        onLoadStart();
        showStars(starNum);
    }

    //根据星星数量展示星星
    private void showStars(int starNum){
        // The star views are taken from the result dialog just created, so this must run after
        // showResultDialog looks them up.
        starViews[0] = star1;
        starViews[1] = star2;
        starViews[2] = star3;
        starViews[3] = star4;
        starViews[4] = star5;

        for (int i = 0; i <starNum ; i++) {
            //开始显示星星
            Message msg1 = Message.obtain();
            msg1.what = 20000;
            msg1.arg1 = i;
            // Star i appears after i*500 ms, so three stars finish their start times by 1000 ms.
            handler.sendMessageDelayed(msg1,i*500);
        }
    }

    /*** 重置分数 */
    private void resetScore(){
        // foundCount is left alone here; showRound resets it.
        rightCount = 0;
        missCount = 0;
        wrongCount = 0;
        score = 0;
        tvPoint.setText("得分 " + score);
    }


    /** 计算目标区域 */
    private void computeTargetCircles(BKPQuestionInfoEntity.RoundsBean round){
        List<BKPQuestionInfoEntity.RoundsBean.TargetsBean> block =round.getTargets();

        if(circlePositions == null){
            circlePositions = new ArrayList<>();
        }else {
            circlePositions.clear();
        }
        // Example: box (100,50) to (300,150) with scaleX 1.5 and scaleY 2 gives (150,100) to
        // (450,300): width 300, height 200.
        for (int i = 0; i < block.size(); i++) {
            BKPQuestionInfoEntity.RoundsBean.TargetsBean bean = block.get(i);
            int sx = (int)(bean.getTop_left_x() * scaleX + 0.5);
            int sy = (int)(bean.getTop_left_y() * scaleY + 0.5);
            int ex = (int)(bean.getBottom_right_x() * scaleX + 0.5);
            int ey = (int)(bean.getBottom_right_y() * scaleY + 0.5);
            int width = ex - sx;
            int height = ey - sy;
            // The shorter side of the scaled box is passed as the third value, so the example
            // gives centre (300,200) and 200.
            if(width >= height){
                width = height;
            }
            BKPCirclePosition positionCircle =new BKPCirclePosition((ex +sx)/2, (ey + sy)/2, width);
            circlePositions.add(positionCircle);
        }
        //目标总数
        targetCount = circlePositions.size();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending tick or sound callback before the media players are released.
        handler.removeCallbacksAndMessages(null);
        BgMusicPlayer.getInstance().release();
        if(effectPlayer != null){
            effectPlayer.release();
            effectPlayer = null;
        }
        if(bgmPlayer != null){
            bgmPlayer.release();
            bgmPlayer = null;
        }

    }


    /** 播放音效 */
    private void playEffect(final int soundId){
        // Reuses one player, resetting it before each new source, so a new effect replaces one
        // that is still playing.
        if(effectPlayer == null){
            effectPlayer = new MediaPlayer();
        }else {
            effectPlayer.reset();
        }
        AssetFileDescriptor afd = null;
        try {
            if(soundId == rightSoundId){
                afd = activity.getAssets().openFd("bkp_right.wav");
            }else if (soundId == wrongSoundId){
                afd = activity.getAssets().openFd("bkp_error.mp3");
            }else if (soundId == findAllSoundId){
                afd = activity.getAssets().openFd("bkp_find_no_all.wav");
            }
            effectPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            effectPlayer.prepareAsync();
            effectPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    effectPlayer.start();
                    if(soundId == findAllSoundId){
                        // Only the missed-target sound moves the game on, after its full duration.
                        handler.sendEmptyMessageDelayed(200, effectPlayer.getDuration());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 播放目标说明音频 */
    public void playAudio(String audioPath, final boolean autoPlayGame){
        // Plays both the round's target audio and the hint audio on the same player, so starting a
        // hint stops the target audio.
        if(bgmPlayer == null){
            bgmPlayer = new MediaPlayer();
        }else {
            bgmPlayer.reset();
        }
        try {
            bgmPlayer.setDataSource(audioPath);
            bgmPlayer.prepareAsync();
            bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    bgmPlayer.start();
                    if(autoPlayGame){
                        // With autoPlayGame, message 1 is sent after the clip's duration, which
                        // starts the countdown.
                        handler.sendEmptyMessageDelayed(1, bgmPlayer.getDuration());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.img_tishi)
    // 提示
    public void tishi(View view){
        // The hint works only while answering is open; each tap toggles it, and the audio plays
        // only when the hint is shown.
        if(!canAnswer){
            return;
        }
        if(hintShown){
            tvTishi.setVisibility(View.GONE);
            imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_1);
        }else {
            tvTishi.setVisibility(View.VISIBLE);
            imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_2);
            playAudio(descAudioPath, false);
        }
        hintShown = !hintShown;
    }

    @Override
    protected void initListeners() {
        // Events are consumed only while canAnswer is true, and only ACTION_UP is checked, so one
        // tap counts once; otherwise the event goes on to other views.
        rlGame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.info("isBegin状态","=onTouch");
                if(canAnswer){
                    Logger.info("isBegin状态","=isBegin");
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        Logger.info("isBegin状态","=checkPosition");
                        checkTouch(event.getX(), event.getY());
                    }
                    return true;
                }
                return false;
            }
        });

        // Local strokes are passed on only when a DrawListener has been set.
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDraw(int drawType, float x, float y, String color, long brushWidth) {
                if (drawListener != null){
                    drawListener.onDraw(drawType,x,y,color,brushWidth);
                }
            }
        });

    }

    public void setDrawListener(DrawListener drawListener){
        this.drawListener = drawListener;
    }

    @Override
    public void onRefresh() {
        huaBiView.clear();
    }

    @Override
    public void onMessageResult(String msg, int color) {
        // Turns drawing on with the given value as the brush size and stores DRAW as the local
        // mode that drawLines puts back.
        huaBiView.setStart(true);
        huaBiView.setSize(color);
        paintMode = PaletteView.DrawMode.DRAW;
        huaBiView.setMode(paintMode);
    }

    @Override
    public void onResult(int color) {
        if (huaBiView == null) return;
        // Saved so drawLines can put this size back after replaying the teacher's strokes.
        brushSize = color;
        huaBiView.setSize(color);
    }

    @Override
    public void onShow() {
        // onShow turns the palette's start flag off; onHide turns it on again in eraser mode.
        huaBiView.setStart(false);
    }

    @Override
    public void onHide() {
        huaBiView.setStart(true);
        paintMode = PaletteView.DrawMode.ERASER;
        huaBiView.setMode(paintMode);
    }

    @Override
    public void drawLines(List lines, float imgWidth, float imgHeight) {

        // yOffset starts at -1 and is set to 0 on the first batch; it is subtracted from each
        // normalised y.
        if (yOffset == -1){
            yOffset = 0;
        }
        final DrawLineEntity first = (DrawLineEntity) lines.get(0);
        final DrawLineEntity last = (DrawLineEntity) lines.get(lines.size() - 1);
        // A batch that starts with 100 and ends with 102 is a whole stroke and skips buffering;
        // partial batches collect their endpoints in pendingLines.
        if (first.pointType != 100 || last.pointType != 102) {
            // A stroke start clears the buffer and records the sender tag, which later batches
            // need to be drawn at all.
            if (first.pointType == 100) {
                pendingLines.clear();
                teacherTag = first.tag;
                pendingLines.add(last);
            } else if (first.pointType == 101 && last.pointType == 101) {
                pendingLines.add(first);
                pendingLines.add(last);
            } else {
                pendingLines.add(first);
                // Buffered endpoints are sorted by timestamp ascending and drawn in pairs as
                // segments, from start to end, then the buffer is cleared.
                Collections.sort(pendingLines, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByTimestamp((DrawLineEntity) o1, (DrawLineEntity) o2);// 按时间升序
                    }

                    public int compareByTimestamp(DrawLineEntity d1, DrawLineEntity d2) {
                        return (int) (d1.timestamp - d2.timestamp);
                    }
                });
                //需要排序，从前到后画
                for (int i = 0; i < pendingLines.size(); i += 2) {
                    DrawLineEntity start = pendingLines.get(i);
                    DrawLineEntity end = pendingLines.get(i+1);
                    huaBiView.setSize(start.brush.width);
                    huaBiView.touchMove(start.x / imgWidth, start.y / imgHeight-yOffset,true);
                    huaBiView.touchMove(end.x/ imgWidth, end.y / imgHeight-yOffset,false);
                }
                pendingLines.clear();
            }
        }

        // Points are not drawn until a batch starting with pointType 100 has set teacherTag.
        if (TextUtils.isEmpty(teacherTag)) return;
        for (int i = 0; i < lines.size(); i++) {
            final DrawLineEntity line = (DrawLineEntity) lines.get(i);
            float x = line.x / imgWidth;
            float y = line.y / imgHeight - yOffset;
            Logger.info("收到老师发送的点",  "x=" + x + "--y="+y);
            huaBiView.setSize(line.brush.width);
            // A brush colour of all ones, as unsigned or as -1, is drawn in eraser mode.
            if( line.brush.color==0xffffffffL || line.brush.color == -1){
                huaBiView.setMode(PaletteView.DrawMode.ERASER);
            }else {
                huaBiView.setMode(PaletteView.DrawMode.DRAW);
            }

            // pointType 100 goes to touchDown, 101 to touchMove (starting a new move for the
            // batch's first point), and any other value to touchUp.
            if (line.pointType == 100) {
                huaBiView.touchDown(x, y);
            } else if (line.pointType == 101) {
                if (i == 0) {
                    huaBiView.touchMove(x, y, true);
                } else {
                    huaBiView.touchMove(x, y, false);
                }
            } else {
                huaBiView.touchUp();
            }
        }
        // Puts back the local brush size and mode that the replay changed.
        huaBiView.setSize(brushSize);
        huaBiView.setMode(paintMode);
    }

    @Override
    public void showStudents(List studentBeans) {
        // Shows a non-cancellable ranking dialog that only closes through its close button or
        // onRetry.
        if(studentBeans == null) return;
         rankDialog = new CustomDialog(activity, R.style.customDialog,
                R.layout.dialog_rongyubang);
        rankDialog.show();
        rankDialog.setCancelable(false);
        rankDialog.setCanceledOnTouchOutside(false);
        Window window = rankDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        ImageView ivClose = rankDialog. findViewById(R.id.img_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankDialog.cancel();
            }
        });

        RecyclerView recyclerView = rankDialog.findViewById(R.id.recyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(new YKTStudentRYBAdapter(studentBeans,activity));
    }

    @Override
    public void onRetry() {
        // Closes whichever of the ranking and result dialogs have been created.
        if (rankDialog != null){
            rankDialog.cancel();
        }
        if (resultDialog != null){
            resultDialog.cancel();

        }
    }

    /**
     * Endpoints kept between partial stroke batches until drawLines draws them.
     */
    private List<DrawLineEntity> pendingLines = new ArrayList<>();
    private int brushSize = 5;
    private PaletteView.DrawMode paintMode;
    /**
     * Sender tag from the last stroke start; drawLines draws nothing while it is empty.
     */
    private String teacherTag;
    private int yOffset = -1;
    private Dialog rankDialog;

    /**
     * Implemented by the host to receive local palette strokes.
     */
    public interface DrawListener{
        void onDraw(int drawType, float x, float y, String color, long brushWidth );
    }

    /**
     * Called from showResultDialog; errorNum is always passed as 0 there.
     */
    public interface ResultListener{
        void onResult(int stars, int coin, int rightNum, int score, int errorNum, int totalScore);
    }


}
