/*
 * Runs one sub-level of a timed quiz: it takes a list of questions, a life count and optional
 * bonus info from the launching Intent and shows the questions one at a time. Each question can be
 * multiple choice, played on the keyboard through a TanZouFragment, or a performance launched in
 * TanZouActivity. Choices, skips, timeouts and EventBus performance results all update shared
 * counters: answeredCount, correctCount, wrongCount, lifeNum and lifeIndex. Delayed messages on
 * one Handler then either show the next question or submit. submitResult sends a JSON summary
 * through YanZouPresenter, and the presenter's callback opens a success or fail dialog depending
 * on isOver.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.ScoreYanZouListener;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.YLCGResultEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.model.YLCGYanZouResultMsg;
import com.veldalix.musicroom.presenter.YanZouPresenter;
import com.veldalix.musicroom.ui.adapter.AnswerYLCGAdapter;
import com.veldalix.musicroom.ui.adapter.YLCGLifeAdapter;
import com.veldalix.musicroom.ui.fragment.TanZouFragment;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.ScoreStar;
import com.veldalix.musicroom.utlis.ActivityStack;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.TimeUtil;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闯关答题界面
 */

public class AnswerYLCGQuestionActivity extends BaseMvpActivity implements ScoreYanZouListener {
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.view_zhezhao)
    View viewZZ;
    @BindView(R.id.tv_question_no)
    TextView tvQuestionNo;
    @BindView(R.id.rl_exam_result)
    RelativeLayout rlExamResult;
    @BindView(R.id.tv_time_limit)
    TextView tvTimeLimit;
    @BindView(R.id.tv_question_name)
    TextView tvQuestionName;
    @BindView(R.id.img_question)
    ImageView imgQuestion;
    @BindView(R.id.recyclerView)
    RecyclerView rv;
    @BindView(R.id.img_laba)
    ImageView imgLaba;
    @BindView(R.id.rv_life)
    RecyclerView rvLife;
    @BindView(R.id.ll_yanzou)
    LinearLayout llYanZou;
    @BindView(R.id.tv_num)
    TextView tvTestNum;
    @BindView(R.id.tv_name)
    TextView tvScoreName;
    @BindView(R.id.tv_need_score)
    TextView tvNeedYanZouScore;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_keyboard)
    TextView tvKeyBoard;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.img_score_bg)
    ImageView imgScoreBg;
    @BindView(R.id.tv_score)
    TextView tvScore;
    /**
     * Container for the TanZouFragment that keyboard-type questions add and remove.
     */
    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;

    /**
     * Views inside the result dialog; each dialog fills them again from its own layout.
     */
    ScoreStar starView;
    TextView rightNumView, accuracyView, rewardPointView;

    /**
     * Built on the first timeout and reused after that; shown again for each later timeout and
     * dismissed by handler message 20.
     */
    private Dialog lifeDialog;
    Dialog submitDialog;
    Dialog loadingDialog;

    /**
     * Bottom margins captured for the tablet layout; showQuestion sets both to zero before each
     * question so one question's spacing does not carry into the next.
     */
    RelativeLayout.LayoutParams topParams;
    RelativeLayout.LayoutParams imageParams;

    private List<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean> testList;
    private List<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo> optionList;
    /**
     * Questions answered wrongly, kept in answer order; created lazily on the first wrong answer.
     */
    List<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean> wrongList;
    private YLCGSmallLevelDetailEntity.SublevelInfoBean.BunusInfoBean bonusInfo;
    /**
     * Question now on screen; set by showQuestion and read by the click, timeout, skip and
     * performance handlers.
     */
    YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean currentQuestion;
    AnswerYLCGAdapter optionAdapter;
    private YLCGLifeAdapter lifeAdapter;
    /**
     * Player for short effect sounds, separate from BgMusicPlayer, which plays question audio;
     * playSound creates it once and resets it for each reuse.
     */
    private MediaPlayer player;
    /**
     * Background of the speaker icon, fetched lazily on first use; started when question audio is
     * prepared and stopped when it completes or an option is chosen.
     */
    AnimationDrawable labaAnimation;

    /**
     * Incremented when a question is shown, not when it is answered, so it is always the index of
     * the next question; answeredCount == testList.size() means the last question is on screen.
     */
    private int answeredCount = 0; //答过几题
    private int lifeNum; //生命数
    /**
     * Set true only when lives run out; stops showQuestion, sends result 0 and selects the fail
     * dialog in onResult.
     */
    private boolean isOver;
    /**
     * Lets only the first tap or skip count for each question; showQuestion sets it, and an option
     * click or skip clears it.
     */
    private boolean canAnswer = false;
    private int correctCount = 0;
    private int wrongCount = 0;
    private int skipCount = 0;
    /**
     * Makes the audio listeners attach only for the first question that has description audio.
     */
    private boolean firstAudio = true;
    private int percent;
    /**
     * With 3 lives, life cards are indexed 0..2 and lifeIndex starts at 2; each lost life marks
     * the card at lifeIndex and moves it down by one.
     */
    private int lifeIndex; //生命卡顺序, 最后一个为0
    //试题类型
    int typeDefault = 0;//默认选择题
    int typeSingle = 1;
    int typeTanZouB = 2; //弹奏
    int typeTanZouA = 3; //弹奏 生命卡
    int typeYanZou = 4; //演奏
    /**
     * Keys passed to playSound to choose which asset file to play.
     */
    private int soundWrong = 0;
    private int soundRight = 1;
    private int soundTimeout = 2;
    private int soundFail = 3;
    private int soundSuccess = 4;
    private int levelId, subLevelId;
    private String levelName;
    /**
     * Milliseconds left on the current question's countdown; handler message 10 decreases it by
     * 1000.
     */
    private long timeLeft;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * The fragment now in mFrameLayout, or null; every question type either replaces it or removes
     * it.
     */
    TanZouFragment tanZouFragment;

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Back button; leaves the quiz without submitting.
     */
    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createAnswerPresenter();
    }

    /**
     * The presenter is later cast to YanZouPresenter for loadYanZou and submitJson, which this
     * return type guarantees.
     */
    protected YanZouPresenter createAnswerPresenter() {
        return new YanZouPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_ylcg_question);
        ButterKnife.bind(this);

    }

    public void showToast(String info) {

    }

    /**
     * Replays the question audio from the start. The null check covers taps that arrive before a
     * question has been shown.
     */
    @OnClick(R.id.img_laba)
    public void repeatAudio(View v) {
        if (currentQuestion == null) return;
        if (!TextUtils.isEmpty(currentQuestion.getTest_desc_path())) {
            BgMusicPlayer.getInstance().rewind();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // topParams is captured only on tablets, and only the tablet branches of showQuestion
        // write to it.
        if (DensityUtils.isTablet(this)) {
            topParams = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
        }

        testList = getIntent().getParcelableArrayListExtra("list");
        bonusInfo = getIntent().getParcelableExtra("rewardBean");
        // Three lives are used when the caller passes none.
        lifeNum = getIntent().getIntExtra("life_num", 3);
        levelId = getIntent().getIntExtra("level_id", -1);
        subLevelId = getIntent().getIntExtra("subLevel_id", -1);
        levelName = getIntent().getStringExtra("levelName");
        lifeIndex = lifeNum - 1;

        // When the list is missing or empty, no question is shown and the screen stays blank.
        if (testList != null && testList.size() > 0) {
            showQuestion(answeredCount);
        }

        // The row of life cards is built only when there is at least one life.
        if (lifeNum > 0) {
            setupRecyclerViewById(createLifeAdapter(), null, R.id.rv_life);
        }
    }

    /**
     * Builds one entry per life. For example, lifeNum 3 gives [0, 1, 2]; the adapter marks entries
     * as lost through setSelectedPosition.
     */
    private BaseQuickAdapter createLifeAdapter() {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < lifeNum; i++) {
            list.add(i);
        }
        lifeAdapter = new YLCGLifeAdapter(list);
        return lifeAdapter;
    }

    /**
     * Drives every delayed step. Message 1 submits, 2 shows the question at answeredCount, 10 is
     * the one-second countdown tick, and 20 resumes after the life-lost dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submitResult();
                    break;
                case 2:
                    showQuestion(answeredCount);
                    break;
                // Each tick reschedules itself until timeLeft reaches 0. For example, a 3 s limit
                // ticks 3000→2000→1000→0, and the next tick opens the life-lost dialog.
                case 10:
                    if (timeLeft <= 0) {
                        showLifeLostDialog();
                    } else {
                        timeLeft -= 1000;
                        tvTimeLimit.setText(TimeUtil.formatTime(timeLeft));
                        handler.sendEmptyMessageDelayed(10, 1000);
                    }
                    break;
                case 20:
                    //生命值减少弹窗关闭后继续
                    if (lifeDialog != null) {
                        lifeDialog.dismiss();
                    }
                    // If the timeout used up the last life, the run ends as a failure after 200
                    // ms; otherwise the last question submits as a success, and any other question
                    // moves on.
                    if (lifeNum <= 0) {
                        isOver = true;
                        handler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        if (answeredCount == testList.size()) {
                            isOver = false;
                            submitResult();
                        } else {
                            showQuestion(answeredCount);
                        }
                    }
                    break;
            }

        }
    };

    /**
     * Shows the question at index and bumps answeredCount. Callers always pass answeredCount, so
     * questions appear in list order.
     */
    private void showQuestion(int index) {
        boolean tablet = DensityUtils.isTablet(this);
        if (tablet) {
            if (topParams != null) {
                topParams.bottomMargin = 0;
            }
            if (imageParams != null) {
                imageParams.bottomMargin = 0;
            }
        }
        // Cancels any countdown still running from the previous question before a new one may
        // start.
        handler.removeMessages(10);
        // Once lives are gone, no further question is shown, even if a delayed message 2 is still
        // queued.
        if (isOver) {
            return;
        }
        canAnswer = true;
        currentQuestion = testList.get(index);
        tvQuestionNo.setText("第" + (index + 1) + "/" + testList.size() + "题");
        answeredCount++;

        // time_limit is in seconds. For example, 30 gives 30000 ms; 0 or less means no countdown.
        long timeLimit = currentQuestion.getTime_limit() * 1000L;
        timeLeft = timeLimit;
        if (timeLimit > 0) {
            tvTimeLimit.setText(TimeUtil.formatTime(timeLimit));
            handler.sendEmptyMessageDelayed(10, 1000);
        } else {
            tvTimeLimit.setText("-:--");
        }

        if (TextUtils.isEmpty(currentQuestion.getTest_desc_path())) {
            imgLaba.setVisibility(View.INVISIBLE);
        } else {
            imgLaba.setVisibility(View.VISIBLE);
            BgMusicPlayer.getInstance().playBackgroundMusic(currentQuestion.getTest_desc_path(), false);
            // The listeners are set on BgMusicPlayer's player only once, so the speaker animation
            // follows the audio for every later question too.
            if (firstAudio) {
                firstAudio = false;
                BgMusicPlayer.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (labaAnimation == null) {
                            labaAnimation = (AnimationDrawable) imgLaba.getBackground();
                        }
                        labaAnimation.stop();
                    }
                });
                BgMusicPlayer.getInstance().getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        if (labaAnimation == null) {
                            labaAnimation = (AnimationDrawable) imgLaba.getBackground();
                        }
                        labaAnimation.start();
                    }
                });
            }
        }
        tvQuestionName.setText(currentQuestion.getTest_desc());

        // Defaults for the option grid: one column, text size 22 and layout type 0. The branches
        // below may change them.
        int spanCount = 1;
        int textSize = 22;
        int layout = 0;
        int questionType = currentQuestion.getType();
        // Performance question: this shows an info panel and loads the score; the name comes back
        // in onResult(ScoreYanZouEntity...), and the user starts playing with the begin button.
        if (questionType == typeYanZou) {
            llYanZou.setVisibility(View.VISIBLE);
            imgQuestion.setVisibility(View.GONE);
            viewZZ.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            if (loadingDialog == null) {
                loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "Loading...");
            }
            TextLoadingDialogs.showDialog(loadingDialog);
            ((YanZouPresenter) presenter).loadYanZou(currentQuestion.getScore_id(), null);
            if (tanZouFragment != null) {
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(tanZouFragment);
                fragmentTransaction.commitAllowingStateLoss();
                tanZouFragment = null;
            }

        } else if (questionType == typeTanZouA) {
            viewZZ.setVisibility(View.VISIBLE);
            llYanZou.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            if (tanZouFragment != null) {
                fragmentTransaction.remove(tanZouFragment);
                tanZouFragment = null;
            }
            tanZouFragment = TanZouFragment.newInstance(currentQuestion.getMiniscore_id(), typeTanZouA, currentQuestion.getTarget_point());
            // Skip from the fragment either submits as a success after the last question or shows
            // the next one; it does not set an answer status or change the counters.
            tanZouFragment.setListener(new TanZouFragment.TanZouCallback() {
                @Override
                public void onSkip() {
                    if (answeredCount == testList.size()) {
                        isOver = false;
                        submitResult();
                    } else {
                        showQuestion(answeredCount);
                    }
                }

                @Override
                public void onComplete(boolean isSuccess) {
                    // A failed completion only shows a toast that the keyboard is not connected;
                    // the question stays on screen.
                    if(!isSuccess){
                        new ToastHelper(context, R.layout.layout_toast_normal, "双排键未连接，请确认").show();
                    }
                }
            });
            fragmentTransaction.add(R.id.frameLayout, tanZouFragment);
            fragmentTransaction.commitAllowingStateLoss();

        } else if (questionType == typeTanZouB) {
            viewZZ.setVisibility(View.VISIBLE);
            llYanZou.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            if (tanZouFragment != null) {
                fragmentTransaction.remove(tanZouFragment);
                tanZouFragment = null;
            }
            tanZouFragment = TanZouFragment.newInstance(currentQuestion.getMiniscore_id(), typeTanZouB, currentQuestion.getTarget_point());
            tanZouFragment.setListener(new TanZouFragment.TanZouCallback() {
                @Override
                public void onSkip() {
                    if (answeredCount == testList.size()) {
                        isOver = false;
                        submitResult();
                    } else {
                        showQuestion(answeredCount);
                    }
                }

                @Override
                public void onComplete(boolean isSuccess) {
                    if(!isSuccess){
                        new ToastHelper(context, R.layout.layout_toast_normal, "双排键未连接，请确认").show();
                    }

                }
            });
            fragmentTransaction.add(R.id.frameLayout, tanZouFragment);
            fragmentTransaction.commitAllowingStateLoss();

        } else {
            viewZZ.setVisibility(View.GONE);
            llYanZou.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            if (tanZouFragment != null) {
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.remove(tanZouFragment);
                fragmentTransaction.commitAllowingStateLoss();
                tanZouFragment = null;
            }
            // Layout 0 means two columns and 1 means one column.
            if (currentQuestion.getLayout() == 0) { //0:2列，1:1列
                spanCount = 2;
            }

            //判断是否有图
            if (!TextUtils.isEmpty(currentQuestion.getQuestion_path())) {
                imgQuestion.setVisibility(View.VISIBLE);
                GlideUtil.loadImage(this, currentQuestion.getQuestion_path(), imgQuestion);
                imageParams = (RelativeLayout.LayoutParams) imgQuestion.getLayoutParams();
                // With an image, the image height and text size shrink when there are more
                // columns. For example, a tablet with layout 0 uses a 150dp image, text size 50
                // and layout type 1.
                if (DensityUtils.isTablet(this)) {
                    if (currentQuestion.getLayout() == 0) {
                        textSize = 50;
                        imageParams.height = DensityUtils.dp2px(150);
                        imageParams.bottomMargin = DensityUtils.dp2px(60);
                        layout = 1;
                    } else {
                        textSize = 40;
                        imageParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_40);
                        imageParams.bottomMargin = DensityUtils.dp2px(40);
                        imageParams.height = DensityUtils.dp2px(110);
                        layout = 2;
                    }
                } else {
                    if (currentQuestion.getLayout() == 0) {
                        textSize = 20;
                        imageParams.height = DensityUtils.dp2px(100);
                        layout = 1;
                    } else {
                        textSize = 10;
                        imageParams.height = DensityUtils.dp2px(70);
                        layout = 2;
                    }
                }
                imgQuestion.setLayoutParams(imageParams);
            } else {
                imgQuestion.setVisibility(View.GONE);
                if (DensityUtils.isTablet(this)) {
                    if (currentQuestion.getLayout() != 1) {
                        if (currentQuestion.getContent_type() == 2 || currentQuestion.getContent_type() == 3) {
                            this.topParams.bottomMargin = DensityUtils.dp2px(50);
                            textSize = 114;
                            layout = 3;
                        } else {
                            this.topParams.bottomMargin = DensityUtils.dp2px(100);
                            textSize = 205;
                            layout = 1;
                        }
                    } else {
                        if (currentQuestion.getContent_type() == 0 || currentQuestion.getContent_type() == 1) {
                            this.topParams.bottomMargin = DensityUtils.dp2px(60);
                            textSize = 76;
                            layout = 2;
                        }
                    }
                } else {
                    // Phone example: layout 0 with content_type 2 gives text size 30 and layout
                    // type 3; any other content_type gives 77 and layout type 1.
                    if (currentQuestion.getLayout() != 1) {
                        if (currentQuestion.getContent_type() == 2 || currentQuestion.getContent_type() == 3) {
                            textSize = 30;
                            layout = 3;
                        } else {
                            textSize = 77;
                            layout = 1;
                        }
                    } else {
                        if (currentQuestion.getContent_type() == 0 || currentQuestion.getContent_type() == 1) {
                            textSize = 33;
                            layout = 2;
                        }
                    }
                }
            }

            // One list is reused across questions and refilled with exactly the four options A–D,
            // in that order.
            if (optionList == null) {
                optionList = new ArrayList<>();
            } else {
                optionList.clear();
            }
            // The layout type is stored on each option so that AnswerYLCGAdapter can pick its item
            // style from it.
            currentQuestion.getA_info().setLayoutType(layout);
            currentQuestion.getB_info().setLayoutType(layout);
            currentQuestion.getC_info().setLayoutType(layout);
            currentQuestion.getD_info().setLayoutType(layout);
            optionList.add(currentQuestion.getA_info());
            optionList.add(currentQuestion.getB_info());
            optionList.add(currentQuestion.getC_info());
            optionList.add(currentQuestion.getD_info());

            optionAdapter = new AnswerYLCGAdapter(optionList, this,textSize);
            optionAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Clearing canAnswer before handling the tap means a second tap during the
                    // one-second reveal is ignored.
                    if (!canAnswer) {
                        return;
                    }
                    canAnswer = false;
                    YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo optionInfo = optionAdapter.getItem(
                            position);
                    onOptionSelected(optionInfo, position);
                }
            });
            setupGridRecyclerView(optionAdapter, null, spanCount, R.id.recyclerView);
        }
    }

    /**
     * Scores a chosen option, plays the matching sound and schedules the next step one second
     * later, so the highlighted answer stays visible.
     */
    private void onOptionSelected(YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo optionInfo, int position) {
        handler.removeMessages(10);
        if (labaAnimation != null) {
            labaAnimation.stop();
        }
        BgMusicPlayer.getInstance().pause();
        optionInfo.setSelected(true);
        optionAdapter.showAnswerAt(position);
        if (optionInfo.getIs_answer() == 1) {
            correctCount++;
            currentQuestion.setAnswerStatus(1);
            playSound(soundRight);
        } else {
            wrongCount++;
            playSound(soundWrong);

            currentQuestion.setAnswerStatus(0);
            if (wrongList == null) {
                wrongList = new ArrayList<>();
            }
            wrongList.add(currentQuestion);

            // Marks cost_life cards as lost from the right. For example, lifeNum 3 with lifeIndex
            // 2 and cost 2 marks cards 2 and 1, leaving lifeIndex 0 and lifeNum 1.
            int cost = currentQuestion.getCost_life();
            for (int i = 0; i < cost; i++) {
                if (lifeAdapter != null) {
                    lifeAdapter.setSelectedPosition(lifeIndex);
                }
                lifeIndex--;
            }
            lifeNum = lifeNum - cost;
            // Running out of lives ends the run at once, even if there are questions left; the
            // return skips the next-question step.
            if (lifeNum <= 0) {
                isOver = true;
                handler.sendEmptyMessageDelayed(1, 1000);
                return;
            }
        }

        Message msg = Message.obtain();
        // After the last question, the question audio is released and the result submitted as a
        // success.
        if (answeredCount == testList.size()) {
            isOver = false;
            msg.what = 1;
            BgMusicPlayer.getInstance().release();
        } else {
            msg.what = 2;
        }
        handler.sendMessageDelayed(msg, 1000);
    }

    /** 挑战失败 */
    private void showFailDialog(YLCGResultEntity data) {
        // Failure result dialog. It is built new each time, cannot be cancelled by back or an
        // outside touch, and is sized larger on tablets.
        if (data == null) {
            showMessage("数据异常");
            return;
        }
        playSound(soundFail);
        Dialog bottomDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chuangguan_fail);
        bottomDialog.show();
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (DensityUtils.isTablet(this)) {
            lp.width = DensityUtils.dp2px(750);
            lp.height = DensityUtils.dp2px(490);
        } else {
            lp.width = DensityUtils.dp2px(500);
            lp.height = DensityUtils.dp2px(327);
        }
        window.setAttributes(lp);

        rightNumView = bottomDialog.findViewById(R.id.tv_right_num);
        TextView levelNameView = bottomDialog.findViewById(R.id.tv_level_name);
        levelNameView.setText(levelName);
        accuracyView = bottomDialog.findViewById(R.id.tv_zhengquelv);
        rewardPointView = bottomDialog.findViewById(R.id.tv__reward_point);
        starView = bottomDialog.findViewById(R.id.star);

        rightNumView.setText(correctCount + "/" + testList.size());
        // Rounds half up. For example, 7 correct out of 9 gives 700/9 = 77.78; adding 0.5 gives
        // 78.28, which truncates to 78%.
        percent = (int) ((100f * correctCount / testList.size()) + 0.5);
        accuracyView.setText(percent + "%");
        starView.setStarMark(data.getStar_num());
        rewardPointView.setText("+" + data.getBonus_point());

        // Replay closes only this screen, going back to the level the user came from.
        bottomDialog.findViewById(R.id.ic_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
                AnswerYLCGQuestionActivity.this.finish();
            }
        });
        // Back also closes every open YLCGSmallLevelActivity, so the user ends up above the
        // sub-level list.
        bottomDialog.findViewById(R.id.ic_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
                ActivityStack.getInstance().finishActivitiesOf(YLCGSmallLevelActivity.class);
                AnswerYLCGQuestionActivity.this.finish();
            }
        });
    }

    /** 生命值减少弹出窗 */
    private void showLifeLostDialog() {
        // Called when the countdown reaches zero. Lives are taken the same way as for a wrong
        // option, but the answer status, correctCount and wrongCount are left unchanged.
        int cost = currentQuestion.getCost_life();
        for (int i = 0; i < cost; i++) {
            if (lifeAdapter != null) {
                lifeAdapter.setSelectedPosition(lifeIndex);
            }
            lifeIndex--;
        }
        lifeNum = lifeNum - cost;

        playSound(soundWrong);
        if (lifeDialog == null) {
            lifeDialog = new CustomDialog(AnswerYLCGQuestionActivity.this, R.style.customDialog, R.layout.dialog_imageview);
            lifeDialog.show();
            lifeDialog.setCancelable(false);
            lifeDialog.setCanceledOnTouchOutside(false);
            Window window = lifeDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(200 + 60);
            lp.height = DensityUtils.dp2px(220 + 25);
            window.setAttributes(lp);
        } else {
            lifeDialog.show();
        }
        // Three seconds later, message 20 closes the dialog and decides whether to fail, submit or
        // continue.
        handler.sendEmptyMessageDelayed(20, 3000);

    }

    /**
     * Sends the run summary to the server; presenter.onResult(boolean, String, YLCGResultEntity)
     * receives the reply.
     */
    private void submitResult() {
        submitDialog = TextLoadingDialogs.createTextLoadingDialog(this, "Loading...");
        TextLoadingDialogs.showDialog(submitDialog);
        JSONObject jsonTest = new JSONObject();
        try {
            jsonTest.put("mobile", UserManager.getInstance().getMobile());
            jsonTest.put("result", isOver ? 0 : 1);
            // On failure, the finished count is only the questions scored right or wrong; on
            // success it is the whole list.
            jsonTest.put("finish_num", isOver ? correctCount + wrongCount : testList.size());
            // This computes the accuracy percent and sends it.
            percent = (int) ((100f * correctCount / testList.size()) + 0.5);
            jsonTest.put("point", percent);
            jsonTest.put("packet_id", bonusInfo == null ? 0 : bonusInfo.getPacket_id());
            jsonTest.put("total_num", testList.size());
            jsonTest.put("sublevel_id", subLevelId);
            // Each test is written as "(id,status)" with a comma after it, and the last comma is
            // cut off. For example, tests 12 (right) and 13 (wrong) give "[(12,1),(13,0)]".
            StringBuilder stringBuilder = new StringBuilder("[");
            for (YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean testListBean : testList) {
                stringBuilder.append("(" + testListBean.getTest_id() + "," + testListBean.getAnswerStatus() + "),");
            }
            String s = stringBuilder.substring(0, stringBuilder.length() - 1) + "]";
            jsonTest.put("test_list", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String answer = jsonTest.toString();
        ((YanZouPresenter) presenter).submitJson(answer);
    }


    @OnClick(R.id.img_close_result)
    public void closeResult(View v) {
        finish();
    }

    /**
     * Removing all handler messages stops queued ticks, submits and question changes from running
     * after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BgMusicPlayer.getInstance().release();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Reply to loadYanZou; fills the performance panel with the score's name.
     */
    @Override
    public void onResult(boolean success, String msg, ScoreYanZouEntity data, boolean welcome, boolean isFromTiZuan) {
        TextLoadingDialogs.dismissDialog(loadingDialog);
        if (success) {
            showYanZouInfo(data.getScore_info().getName());
        } else {
            showMessage(msg);
        }
    }

    /**
     * Reply to submitJson. isOver, set before the submit, chooses which dialog opens.
     */
    @Override
    public void onResult(boolean success, String message, YLCGResultEntity data) {
        TextLoadingDialogs.dismissDialog(submitDialog);
        if (success) {
            if (isOver) {
                showFailDialog(data);
            } else {
                showSuccessDialog(data);
            }
        } else {
            showMessage(message);
        }
    }

    /** 挑战成功 */
    private void showSuccessDialog(YLCGResultEntity data) {
        // Success result dialog; the same as the fail dialog, plus the bonus packet section when
        // bonusInfo is present.
        if (data == null) {
            showMessage("数据异常");
            return;
        }
        playSound(soundSuccess);
        Dialog bottomDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_chuangguan_success);
        bottomDialog.show();
        bottomDialog.setCancelable(false);
        bottomDialog.setCanceledOnTouchOutside(false);
        Window window = bottomDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (DensityUtils.isTablet(this)) {
            lp.width = DensityUtils.dp2px(750);
            lp.height = DensityUtils.dp2px(490);
        } else {
            lp.width = DensityUtils.dp2px(500);
            lp.height = DensityUtils.dp2px(327);
        }
        window.setAttributes(lp);

        rightNumView = bottomDialog.findViewById(R.id.tv_right_num);
        TextView levelNameView = bottomDialog.findViewById(R.id.tv_level_name);
        levelNameView.setText(levelName);
        accuracyView = bottomDialog.findViewById(R.id.tv_zhengquelv);
        rewardPointView = bottomDialog.findViewById(R.id.tv__reward_point);
        starView = bottomDialog.findViewById(R.id.star);

        rightNumView.setText(correctCount + "/" + testList.size());
        percent = (int) ((100f * correctCount / testList.size()) + 0.5);
        accuracyView.setText(percent + "%");
        starView.setStarMark(data.getStar_num());
        rewardPointView.setText("+" + data.getBonus_point());

        bottomDialog.findViewById(R.id.ic_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
                AnswerYLCGQuestionActivity.this.finish();
            }
        });
        bottomDialog.findViewById(R.id.ic_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.cancel();
                ActivityStack.getInstance().finishActivitiesOf(YLCGSmallLevelActivity.class);
                AnswerYLCGQuestionActivity.this.finish();
            }
        });

        // Without bonus info, the packet name, poster and bag button are left as the layout
        // defines them.
        if (bonusInfo == null) {
            return;
        }

        TextView bnameView = bottomDialog.findViewById(R.id.tv_b_name);
        ImageView bPosterView = bottomDialog.findViewById(R.id.img_b);
        bnameView.setText(bonusInfo.getPacket_name());
        GlideUtil.loadImage(this, bonusInfo.getPoster_path(), bPosterView);

        bottomDialog.findViewById(R.id.tv_beibao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看背包
                Intent intent = new Intent(context, MyPackageActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Fills the performance panel from the current question. Mode 0 and mode 1 have their own
     * labels, and any other mode uses the third label.
     */
    private void showYanZouInfo(String scoreName) {
        tvScoreName.setText(scoreName);
        tvNeedYanZouScore.setText(currentQuestion.getTarget_point() + "");
        tvSpeed.setText(currentQuestion.getTempo() + "");
        tvKeyBoard.setText(MusicStringUtils.keyComboLabel(currentQuestion.getKeyboard()));
        if (currentQuestion.getMode() == 0) {
            tvModel.setText("纠错");
        } else if (currentQuestion.getMode() == 1) {
            tvModel.setText("跟奏");
        } else {
            tvModel.setText("识谱");
        }
    }


    /**
     * Starts the performance screen for the current question. It is refused while
     * JYKTApplication.initialized is false, and question audio is released first so it does not
     * play underneath.
     */
    @OnClick(R.id.img_begin)
    public void goTanZou(View v) {
        if (!JYKTApplication.initialized) {
             new ToastHelper(this, R.layout.layout_toast_normal, "双排键未连接").show();
            return;
        }
        BgMusicPlayer.getInstance().release();
        if (currentQuestion == null) {
            showMessage("数据异常");
            return;
        }
        Intent intent = new Intent(context, TanZouActivity.class);
        intent.putExtra("score_id", currentQuestion.getScore_id());
        intent.putExtra("playType", 3); //0:乐谱课程;1:公共乐谱（示范演奏）；2：公共乐谱（生命卡）；3：音乐常识
        intent.putExtra("modeYLCG", currentQuestion.getMode()); //模式
        intent.putExtra("speedYLCG", currentQuestion.getTempo()); //速度
        intent.putExtra("targetPoint", currentQuestion.getTarget_point()); //目标分数
        intent.putExtra("keyboardYLCG", currentQuestion.getKeyboard()); //键盘
        intent.putExtra("mobile", UserManager.getInstance().getMobile());
        startActivity(intent);
    }

    /**
     * Receives performance results from EventBus in two steps. A message with isPlay set scores
     * the attempt and takes lives; a later message without isPlay moves on after 500 ms.
     */
    @Subscribe
    public void receiveYanZouResult(YLCGYanZouResultMsg msg) {
        if (msg.isPlay) {
            if (msg.isSuccess) {
                correctCount++;
                currentQuestion.setAnswerStatus(1);
                playSound(soundRight);
            } else {
                wrongCount++;
                currentQuestion.setAnswerStatus(0);
                playSound(soundWrong);
                if (wrongList == null) {
                    wrongList = new ArrayList<>();
                }
                wrongList.add(currentQuestion);

                int cost = currentQuestion.getCost_life();
                for (int i = 0; i < cost; i++) {
                    if (lifeAdapter != null) {
                        lifeAdapter.setSelectedPosition(lifeIndex);
                    }
                    lifeIndex--;
                }
                lifeNum = lifeNum - cost;
            }
        } else {
            // Lives are checked only in the move-on step, so a failed attempt that used the last
            // life ends the run here.
            if (lifeNum <= 0) {
                isOver = true;
                handler.sendEmptyMessageDelayed(1, 500);
                return;
            }

            if (answeredCount == testList.size()) {
                isOver = false;
                handler.sendEmptyMessageDelayed(1, 500);
            } else {
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }
    }

    /**
     * Skips the current question without scoring it; its answer status is not set here, and the
     * guard blocks skipping after an answer or once the run is over.
     */
    @OnClick(R.id.img_skip)
    public void skip(View v) {
        if (!canAnswer || isOver) {
            return;
        }
        canAnswer = false;
        if (answeredCount == testList.size()) {
            isOver = false;
            submitResult();
        } else {
            showQuestion(answeredCount);
        }
    }

    /**
     * Plays one effect asset, chosen by a sound key. prepare() runs synchronously on the calling
     * thread, and an IOException only prints a stack trace, so no sound plays.
     */
    private void playSound(int soundReal) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // reset() returns the reused player to its idle state so that setDataSource can be
            // called on it again.
            player.reset();
        }
        AssetFileDescriptor fileDescriptor = null;
        try {
            if (soundReal == soundRight) {
                fileDescriptor = getAssets().openFd("answer_right.wav");
            } else if (soundReal == soundWrong) {
                fileDescriptor = getAssets().openFd("answer_error.wav");
            } else if (soundReal == soundTimeout) {
                fileDescriptor = getAssets().openFd("chaoshi.wav");
            } else if (soundReal == soundFail) {
                fileDescriptor = getAssets().openFd("chuangguan_fail.mp3");
            } else if (soundReal == soundSuccess) {
                fileDescriptor = getAssets().openFd("chuangguan_success.mp3");
            }
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
