/*
 * A timed spot-the-target game screen. A presenter loads a level's rounds. Each round's picture is
 * shown, and the target rectangles are scaled into circles in screen coordinates. Taps on the game
 * area are checked against those circles and scored until all are found or the timer runs out.
 * After the last round the totals are submitted, and the reply opens a result dialog with animated
 * stars. One Handler chains the steps through message codes: image ready, target audio, timer
 * start, ticks, round end, then the next round.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.BKPQuestionListener;
import com.veldalix.musicroom.model.BKPBigLevelListEntity;
import com.veldalix.musicroom.model.BKPCirclePosition;
import com.veldalix.musicroom.model.BKPQuestionInfoEntity;
import com.veldalix.musicroom.model.BKPSetting;
import com.veldalix.musicroom.model.PlayBKPResultEntity;
import com.veldalix.musicroom.presenter.BKPPlayPresenter;
import com.veldalix.musicroom.ui.view.CircleMaskDrawable;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.DrawCustomView2;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Receives the presenter's replies through the three onResult overloads. All game state lives in
 * fields shared by the Handler, the touch listener and the media callbacks, so it is read and
 * written on the main thread.
 */
public class BKPGameActivity extends BaseMvpActivity implements BKPQuestionListener {

    @BindView(R.id.rl_game)
    RelativeLayout rlGame;
    @BindView(R.id.img_game)
    ImageView imgGame;
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_tishi)
    TextView tvTishi;
    /**
     * 是否可以开始
     */
    private boolean isBegin = false;

    /**
     * Timer step in ms. Each message 2 adds it to elapsedTime, and the first tick and the enabling
     * of taps are both delayed by it.
     */
    private int tickInterval = 100;

    /**
     * Points added per new find and removed per miss. Both are read from the launching intent and
     * default to 10.
     */
    private int plusPoint;
    private int minusPoint;

    private MediaPlayer bgmPlayer;
    private MediaPlayer effectPlayer;

    /**
     * Screen-to-bitmap scale factors, rounded to two decimals in showRound. They must be set
     * before buildCirclePositions maps the target corners.
     */
    private double heightRatio;
    private double widthRatio;

    /*********************** 音效类型  *********************/

    /**
     * 答错音效类型
     */
    private int errorSoundType = 0;
    /**
     * 正确音效类型
     */
    private int rightSoundType = 1;
    /**
     * 未找全提示类型
     */
    private int findAllSoundType = 3;

    /*********************  关  *********************/
    List<BKPQuestionInfoEntity.RoundsBean> rounds;
    /**
     * 当前关索引
     */
    private int roundIndex = 0;
    /**
     * 总分
     */
    private int totalScore;
    /**
     * Round whose picture and targets are on screen. Message 50 and showRound both read it.
     */
    BKPQuestionInfoEntity.RoundsBean currentRound;
    /**
     * 目标总数
     */
    private int targetCount;
    /**
     * 每关圆的位置
     */
    private List<BKPCirclePosition> circlePositions;
    /**
     * 找到次数,每关重置0
     */
    private int foundCount;
    /**
     * 一关时间 ms
     */
    private int roundDuration;
    /**
     * 当前关已倒计时时间 ms
     */
    private int elapsedTime;
    /**
     * 分数总分
     */
    private int score = 0;

    @BindView(R.id.tv_title)
    TextView tvTitle;


    /*******************  计算总分使用  *********************/
    @BindView(R.id.tv_point)
    TextView tvPoint;
    /**
     * 正确次数
     */
    private int rightCount;
    /**
     * 错误次数
     */
    private int wrongCount;
    /**
     * 漏找次数
     */
    private int missedCount;
    /**
     * Found markers added to rlGame. They are kept here so showRound can remove them before the
     * next round.
     */
    private List<GifImageView> gifViews = new ArrayList<>();
    private int levelId;
    private int levelIndex;
    private List<BKPBigLevelListEntity.LevelsBean> levels;
    private String bgmPath;
    private String descAudioPath;
    @BindView(R.id.rl_mengceng)
    RelativeLayout rlMC;
    @BindView(R.id.img_tishi)
    ImageView imgTiShi;

    protected BKPPlayPresenter newPresenter() {
        return new BKPPlayPresenter(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bkp_game);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tvPoint.setTypeface(FontUtils.loadFont());
        plusPoint = getIntent().getIntExtra("plus_point", 10);
        minusPoint = getIntent().getIntExtra("minus_point", 10);
        levelIndex = getIntent().getIntExtra("position", 0);
        levels = getIntent().getParcelableArrayListExtra("list");
        // With no level list nothing is requested and the game never starts.
        if (levels != null)
            loadLevel();

        GlideUtil.loadImage(this, UserManager.getInstance().getUser().getIcon(), imgHead);
    }

    /**
     * Reads the level at levelIndex and asks the presenter for its questions. The reply arrives in
     * onResult with a BKPQuestionInfoEntity, which starts round 0.
     */
    private void loadLevel() {
        //初始化得分
        resetScore();

        BKPBigLevelListEntity.LevelsBean level = levels.get(levelIndex);
        levelId = level.getId();
        bgmPath = level.getBgm_path();

        showLoading();
        ((BKPPlayPresenter) presenter).loadQuestionInfo(levelId);
    }

    @Override
    protected void initListener() {
        // While isBegin is false the listener returns false, so taps are not taken. While it is
        // true every event is consumed, which lets ACTION_UP reach it, and only the up event is
        // scored.
        rlGame.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.info("isBegin状态", "=onTouch");
                if (isBegin) {
                    Logger.info("isBegin状态", "=isBegin");
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Logger.info("isBegin状态", "=checkPosition");
                        checkPosition(event.getX(), event.getY());
                    }

                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * flag records the outcome: 0 is a miss, 1 is a new find, 2 is a repeat tap on an already
     * found circle, which changes nothing. The loop stops at the first circle that contains the
     * tap, so with overlapping circles the earlier one wins. For example, a tap at (130,140)
     * against a circle at (100,100) with radius 60 gives deltas 30 and 40, a distance of 50, and a
     * hit.
     */
    private void checkPosition(float x, float y) {
        int flag = 0;
        for (BKPCirclePosition position : circlePositions) {
            int deltaX = (int) Math.abs(x - position.centerX);
            int deltaY = (int) Math.abs(y - position.centerY);
            int juli = (int) (Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2)));
            if (juli <= position.radius) {
                if (!position.isFind) {
                    foundCount++;
                    flag = 1;
                    position.isFind = true;
                    //找到了
                    GifImageView imageView = new GifImageView(this);
                    imageView.setImageResource(R.drawable.gif_bkp);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = position.centerX - position.radius;
                    params.topMargin = position.centerY - position.radius;
                    rlGame.addView(imageView, params);
                    gifViews.add(imageView);

                } else {
                    flag = 2;
                }
                break;
            }
            // Resets the outcome after each circle that misses, so only a circle that actually
            // contains the tap can leave flag non-zero.
            flag = 0;
        }
        if (flag == 1) {
            rightCount++;
            playEffect(rightSoundType);
            addScore();
        } else if (flag == 0) {
            wrongCount++;
            playEffect(errorSoundType);
            deductScore(x, y);
        }
        // Ends the round early once every target is found. Message 3 checks isBegin, so this path
        // and the timeout cannot both finish the same round.
        if (foundCount >= targetCount) {
            //全部找完了
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Score is floored at zero. For example, 5 points minus 10 gives 0, not -5.
     */
    private void deductScore(float x, float y) {
        score -= minusPoint;
        if (score < 0)
            score = 0;
        tvPoint.setText("得分 " + score);
        showMinusScore(x, y);
    }

    /**
     * Draws a red "-N X" label about 20dp up and left of the tap. Message 100 removes it 400 ms
     * later.
     */
    private void showMinusScore(float x, float y) {
        DrawCustomView2 drawCustomView2 = new DrawCustomView2(this, "#ff0000", 30, "-" + minusPoint + "\r\n  X", x, y);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) y - DensityUtils.dp2px(20);
        params.leftMargin = (int) x - DensityUtils.dp2px(20);
        rlGame.addView(drawCustomView2, params);
        Message message = Message.obtain();
        message.what = 100;
        message.obj = drawCustomView2;
        handler.sendMessageDelayed(message, 400);

    }

    private void addScore() {
        score += plusPoint;
        tvPoint.setText("得分 " + score);
    }


    @OnClick({R.id.img_back})
    public void finish(View view) {
        // Drops queued round, tick and star messages so none runs against a closing screen.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Settings replies are ignored on this screen.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, BKPSetting data) {

    }

    /**
     * On success, stores the level's total score and rounds and shows round 0. An empty round list
     * only hides the loading indicator, because showRound returns when the index equals the size.
     */
    @Override
    public void onResult(boolean issuc, String msg, BKPQuestionInfoEntity data) {
        if (issuc) {
            if (data == null) {
                hideLoading();
                showToast("数据异常");
                return;
            }
            totalScore = data.getBkp_total_score();
            rounds = data.getRounds();
            if (rounds == null || rounds.isEmpty())
                hideLoading();
            //显示第一关
            roundIndex = 0;
            showRound(0);
        } else {
            hideLoading();
            showToast(msg);
        }
    }

    /**
     * Reply to submitPlayResult. On success the dialog is built from data.getRes().
     */
    @Override
    public void onResult(boolean issuc, String msg, PlayBKPResultEntity data) {
        hideLoading();
        if (issuc) {
            showResultDialog(data.getRes());
        } else {
            showToast(msg);
        }
    }

    /**
     * Prepares a round. It clears old markers and the hint, stops taps, and fills the seek bar to
     * the full duration so it can drain down. The first target's description and audio become the
     * hint. The picture is loaded as a bitmap so its real size can set the scale ratios. An index
     * equal to the round count is ignored.
     */
    private void showRound(int index) {
        if (rounds == null)
            return;
        if (rounds.size() == index) {
            return;
        }
        if (gifViews != null) {
            for (GifImageView view : gifViews) {
                rlGame.removeView(view);
            }
            gifViews.clear();
        }
        imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_3);
        tvTishi.setVisibility(View.GONE);
        hintShown = false;

        currentRound = rounds.get(index);
        foundCount = 0;
        isBegin = false;
        elapsedTime = 0;
        // Round time is given in seconds. A value of 30 becomes 30000 ms, and the seek bar max
        // uses the same unit.
        roundDuration = currentRound.getTime() * 1000;
        seekBar.setMax(roundDuration);
        seekBar.setProgress(roundDuration);
        tvTishi.setText(currentRound.getTargets().get(0).getDescription());
        descAudioPath = currentRound.getTargets().get(0).getDesc_audio_path();
        Glide.with(this).asBitmap().load(currentRound.getPath()).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                int gameHeight = bitmap.getHeight();
                int gameWidth = bitmap.getWidth();
                //屏幕高度减去33dp
                int screenHeight = DensityUtils.getScreenHeight(context) - DensityUtils.dp2px(33);
                int screenWidth = DensityUtils.getScreenWidth(context);
                heightRatio = new BigDecimal((float) screenHeight / gameHeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                widthRatio = new BigDecimal((float) screenWidth / gameWidth).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                imgGame.setImageBitmap(bitmap);
                // Message 50 builds circles only after the ratios above exist. The 100 ms delay
                // lets the image be set first.
                handler.sendEmptyMessageDelayed(50, 100);
            }
        });
        tvTitle.setText(currentRound.getBkp_target_name());
    }

    /**
     * Star images indexed by position 0 to 4, matched one to one with starViews.
     */
    private int[] starResIds = {R.mipmap.star3_fill, R.mipmap.star2_fill, R.mipmap.star1_fill, R.mipmap.star2_fill, R.mipmap.star3_fill};
    private ImageView[] starViews = new ImageView[5];
    ImageView starView1;
    ImageView starView2;
    ImageView starView3;
    ImageView starView4;
    ImageView starView5;

    /**
     * Message codes: 100 removes a penalty label, 10 shows round roundIndex, 1 starts the round, 2
     * is a timer tick, 3 ends the round, 20 enables taps, 200 moves to the next round after the
     * missed-targets sound, 50 builds circles after the image loads, and 20000 animates one star.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    View view = (View) msg.obj;
                    rlGame.removeView(view);
                    break;
                case 10:
                    showRound(roundIndex);
                    break;
                // Sent when the target audio finishes or fails. It starts looping background music
                // and schedules both the first tick and tap enabling one tick later.
                case 1:
                    imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_1);
                    BgMusicPlayer.getInstance().playBackgroundMusic(bgmPath, true);
                    handler.sendEmptyMessageDelayed(2, tickInterval);
                    handler.sendEmptyMessageDelayed(20, tickInterval);
                    break;
                // With roundDuration 30000 and a 100 ms tick, the bar drops by 100 per tick. After
                // 300 ticks elapsedTime reaches 30000, the bar shows 0, and the round ends.
                case 2:
                    elapsedTime += tickInterval;
                    if (elapsedTime < roundDuration) {
                        //开始计时
                        seekBar.setProgress(roundDuration - elapsedTime);
                        handler.sendEmptyMessageDelayed(2, tickInterval);
                    } else {
                        //时间用完
                        seekBar.setProgress(0);
                        handler.sendEmptyMessage(3);
                    }
                    break;
                case 3:
                    //根据已找到的个数判断是哪种情况
                    handler.removeMessages(2);
                    if (!isBegin)
                        return;
                    isBegin = false;
                    BgMusicPlayer.getInstance().pause();
                    //计算
                    onRoundFinished();
                    break;
                case 20:
                    isBegin = true;
                    break;
                // Sent after the missed-targets sound has played for its full length.
                case 200:
                    handler.removeMessages(2);
                    nextRound();
                    break;
                case 50:
                    buildCirclePositions(currentRound);
                    hideLoading();
                    // Plays the first target's audio with showHint true, so message 1 follows when
                    // it ends.
                    playBgm(currentRound.getTargets().get(0).getTarget_audio_path(), true);
                    break;
                case 20000:
                    int starIndex = msg.arg1;
                    // arg1 carries the star index set in showStars.
                    playStarAnimation(starIndex);
                    break;
            }
        }
    };

    /**
     * Needs starViews filled by showStars first. The star changes to its filled image, then
     * animates.
     */
    private void playStarAnimation(int pos) {
        ImageView imageView = starViews[pos];
        imageView.setImageResource(starResIds[pos]);
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_star));
    }

    /**
     * 一关完成结束
     */
    private void onRoundFinished() {
        // If all targets were found the round advances at once. Otherwise the unfound targets are
        // added to missedCount, the overlay shows them as holes in a dark mask, and the sound's
        // completion sends message 200 to advance. For example, with 3 targets and 1 found,
        // missedCount grows by 2.
        if (foundCount >= targetCount) {
            //全部找完了 本关结算
            nextRound();
        } else {
            missedCount += (targetCount - foundCount);
            //画点
            rlMC.setBackground(new CircleMaskDrawable(new ColorDrawable(0xb2000000), circlePositions));
            //提示音播放
            playEffect(findAllSoundType);
        }

    }

    /**
     * 下一关
     */
    private void nextRound() {
        // Clears the mask left by an incomplete round.
        rlMC.setBackground(null);
        // After the last round the totals go to the presenter, and the dialog opens in
        // onResult. Total questions are worked out as found plus missed.
        if (roundIndex == rounds.size() - 1) {
            //结束
            showLoading();
            ((BKPPlayPresenter) presenter).submitPlayResult(
                    rightCount, rightCount + missedCount,
                    score, totalScore, wrongCount, levelId, -1, -1);
        } else {
            // Case 10 reads this incremented index after the 500 ms delay.
            roundIndex++;
            //显示下一关
            handler.sendEmptyMessageDelayed(10, 500);
        }
    }

    /**
     * 显示小关结果弹框
     */
    private void showResultDialog(PlayBKPResultEntity.ResBean resBean) {
        // Cannot be dismissed by back or an outside touch. Only the three buttons close it. The
        // right count comes from the server, and the wrong and missed counts come from this
        // screen's totals.
        final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_play_result_bkp);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        TextView tvCoin = dialog.findViewById(R.id.tv_coin);
        TextView tvRightNum = dialog.findViewById(R.id.tv_right_num);
        TextView tvErrorNum = dialog.findViewById(R.id.tv_error_num);
        TextView tvMissNum = dialog.findViewById(R.id.tv_miss_num);
        tvCoin.setText("+" + (int) resBean.getCoin_num());
        tvRightNum.setText("正确 X" + resBean.getRight_num());
        tvErrorNum.setText("错误 X" + wrongCount);
        tvMissNum.setText("漏找 X" + missedCount);

        starView1 = dialog.findViewById(R.id.img1);
        starView2 = dialog.findViewById(R.id.img2);
        starView3 = dialog.findViewById(R.id.img3);
        starView4 = dialog.findViewById(R.id.img4);
        starView5 = dialog.findViewById(R.id.img5);
        // star_num arrives as a string. Integer.valueOf throws NumberFormatException if it is not
        // numeric.
        int starCount = Integer.valueOf(resBean.getStar_num());

        showStars(starCount);
        dialog.findViewById(R.id.img_buwanle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ImageView imgZaiYiCi = dialog.findViewById(R.id.img_zaiyici);
        ImageView imgXiaYiGuan = dialog.findViewById(R.id.img_xiayiguan);
        // Hides the next-level button on the last level, or when the next level's lock_status is
        // neither "true" nor "1". The retry button then gets a 35dp left margin.
        if (levelIndex >= levels.size() - 1) {
            imgXiaYiGuan.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgZaiYiCi.getLayoutParams();
            params.setMargins(DensityUtils.dp2px(35), 0, 0, 0);
        } else {
            BKPBigLevelListEntity.LevelsBean levelsBean = levels.get(levelIndex + 1);
            if (!levelsBean.getLock_status().equals("true") && !levelsBean.getLock_status().equals("1")) {
                imgXiaYiGuan.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgZaiYiCi.getLayoutParams();
                params.setMargins(DensityUtils.dp2px(35), 0, 0, 0);
            }
        }
        // Replays the same rounds from round 0 with fresh counters, without asking the presenter
        // again.
        imgZaiYiCi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetScore();
                roundIndex = 0;
                showRound(roundIndex);
            }
        });
        // Advances to the following level and loads its questions through the presenter.
        imgXiaYiGuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (levelIndex == levels.size() - 1)
                    return;
                dialog.dismiss();
                levelIndex++;
                loadLevel();
            }
        });


    }

    /**
     * Clears every counter that feeds submitPlayResult and the dialog, and refreshes the score
     * label.
     */
    private void resetScore() {
        rightCount = 0;
        missedCount = 0;
        wrongCount = 0;
        score = 0;
        tvPoint.setText("得分 " + score);
    }

    /**
     * Binds the dialog's five views, then schedules one message 20000 per star, 500 ms apart. A
     * count of 3 animates indexes 0, 1 and 2 at 0, 500 and 1000 ms. The count must not exceed the
     * five slots.
     */
    private void showStars(int count) {
        starViews[0] = starView1;
        starViews[1] = starView2;
        starViews[2] = starView3;
        starViews[3] = starView4;
        starViews[4] = starView5;
        for (int i = 0; i < count; i++) {
            Message message = Message.obtain();
            message.what = 20000;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * 500);
        }
    }

    /**
     * Scales each target's corners into screen pixels, adding 0.5 so the cast rounds to nearest.
     * The smaller side becomes the square size passed with the centre. For example, corners
     * (100,50) to (300,130) at ratio 1.5 give (150,75) to (450,195), a width of 300, a height of
     * 120, so 120 is used, and a centre of (300,135).
     */
    private void buildCirclePositions(BKPQuestionInfoEntity.RoundsBean roundsBean) {
        List<BKPQuestionInfoEntity.RoundsBean.TargetsBean> targets = roundsBean.getTargets();
        if (circlePositions == null) {
            circlePositions = new ArrayList<>();
        } else {
            circlePositions.clear();
        }
        for (BKPQuestionInfoEntity.RoundsBean.TargetsBean target : targets) {
            int centerX = (int) (target.getTop_left_x() * widthRatio + 0.5);
            int centerY = (int) (target.getTop_left_y() * heightRatio + 0.5);
            int centerX2 = (int) (target.getBottom_right_x() * widthRatio + 0.5);
            int centerY2 = (int) (target.getBottom_right_y() * heightRatio + 0.5);
            int width = (centerX2 - centerX);
            int height = (centerY2 - centerY);
            //切割为正方形
            if (height < width)
                width = height;
            BKPCirclePosition circlePosition =
                    new BKPCirclePosition((centerX + centerX2) / 2, (centerY + centerY2) / 2, width);
            circlePositions.add(circlePosition);

        }
        // Finding this many distinct circles ends the round.
        targetCount = circlePositions.size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queued messages from running after destruction, then releases every player.
        handler.removeCallbacksAndMessages(null);
        BgMusicPlayer.getInstance().release();
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }


    /**
     * Reuses one player, resetting it before each new asset. The asset is chosen by type. Only the
     * missed-targets sound schedules message 200, after its own duration, which is how an
     * incomplete round moves on.
     */
    private void playEffect(int type) {
        if (effectPlayer == null) {
            effectPlayer = new MediaPlayer();
        } else {
            effectPlayer.reset();
        }
        AssetFileDescriptor afd = null;

        try {
            if (type == rightSoundType) {
                afd = getAssets().openFd("bkp_right.wav");
            } else if (type == errorSoundType) {
                afd = getAssets().openFd("bkp_error.mp3");
            } else if (type == findAllSoundType) {
                afd = getAssets().openFd("bkp_find_no_all.wav");
            }
            effectPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            effectPlayer.prepareAsync();
            effectPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    effectPlayer.start();
                    if (type == findAllSoundType) {
                        handler.sendEmptyMessageDelayed(200, effectPlayer.getDuration());
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the description text is showing. showRound resets it for each round.
     */
    boolean hintShown = false;
    @OnClick({R.id.img_tishi})
    public void tishi(View view) {
        if(!isBegin)
            return;
        if(hintShown){
            tvTishi.setVisibility(View.GONE);
            imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_1);
        } else {
            tvTishi.setVisibility(View.VISIBLE);
            imgTiShi.setImageResource(R.mipmap.ic_tishi_bkp_2);
            playBgm(descAudioPath,false);
        }
        hintShown = !hintShown;
    }

    /**
     * Plays a clip on a reused player. When showHint is true, message 1 starts the round once the
     * clip ends. It is also sent at once on an error before preparation or on an exception, so a
     * failed clip does not block the round.
     */
    public void playBgm(String path, final boolean showHint) {
        if (bgmPlayer == null) {
            bgmPlayer = new MediaPlayer();
        } else {
            bgmPlayer.reset();
        }
        // Array holder so the anonymous listeners can set the flag. An error after preparation
        // then does not send message 1 a second time.
        final boolean[] prepared = {false};
        try {
            bgmPlayer.setDataSource(path);
            bgmPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (showHint && !prepared[0]) {
                        handler.sendEmptyMessage(1);
                    }
                    return true;
                }
            });
            bgmPlayer.prepareAsync();
            bgmPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared[0] = true;
                    bgmPlayer.start();
                    if (showHint) {
                        handler.sendEmptyMessageDelayed(1, bgmPlayer.getDuration());
                    }
                }
            });
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (showHint) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
