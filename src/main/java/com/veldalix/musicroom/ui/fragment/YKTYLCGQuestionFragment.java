/*
 * Shows one quiz question passed in through the fragment arguments and records the learner's
 * answer. `showQuestion` picks one of three layouts from the question type: performance score
 * details fetched through the presenter, an embedded `TanZouFragment` child, or a four-option
 * answer grid. Tapping an option marks it, reports the letter to the `AnswerListener`, and posts a
 * delayed handler message that submits a JSON result through the presenter. A `PaletteView`
 * overlay forwards local strokes to the `DrawListener` and replays strokes received in
 * `drawLines`, restoring the local brush afterwards. Calls run in order: `newInstance` arguments,
 * then `initData`, then `showQuestion`; `start` enables answering and `onLoadStart` disables it.
 */
package com.veldalix.musicroom.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.ScoreYanZouActionListener;
import com.veldalix.musicroom.model.DrawLineEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.YLCGSmallLevelDetailEntity;
import com.veldalix.musicroom.presenter.YanZouPresenter2;
import com.veldalix.musicroom.ui.activity.TanZouActivity;
import com.veldalix.musicroom.ui.adapter.AnswerYLCGAdapter;
import com.veldalix.musicroom.ui.adapter.YLCGLifeAdapter;
import com.veldalix.musicroom.ui.view.ScoreStar;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.ToastHelper;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.huabi.PaletteView;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the presenter's view, through `ScoreYanZouActionListener` callbacks such as
 * `onResult`, and as the drawing board driven by those same callbacks.
 */
public class YKTYLCGQuestionFragment extends BaseMvpFragment implements ScoreYanZouActionListener {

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
    @BindView(R.id.rl_exam_result)
    RelativeLayout rlExamResult;
    @BindView(R.id.recyclerView)
    RecyclerView rv;
    @BindView(R.id.tv_question_name)
    TextView tvQuestionName;
    @BindView(R.id.img_question)
    ImageView imgQuestion;
    @BindView(R.id.ll_yanzou)
    LinearLayout llYanZou;
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.img_score_bg)
    ImageView imgScoreBg;
    @BindView(R.id.tv_num)
    TextView tvTestNum;
    @BindView(R.id.view_zhezhao)
    View viewZZ;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.frameLayout)
    FrameLayout mFrameLayout;
    @BindView(R.id.huabiview)
    PaletteView huaBiView;

    /**
     * Gate for option taps: `start` sets it, and both a tap and `onLoadStart` clear it, so each
     * `start` allows exactly one answer.
     */
    private boolean canClick = false;//是否可以答题
    AnswerYLCGAdapter answerAdapter;
    private MediaPlayer mediaPlayer;
    private String teacherTag;
    private YLCGSmallLevelDetailEntity.SublevelInfoBean.BunusInfoBean bonusInfo;
    private List<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo> optionInfos;
    List<YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean> testList;
    YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean currentTest;
    /**
     * Passed to `showQuestion`, which branches on `currentTest.getType()` rather than on this
     * argument.
     */
    private int selectedTypeIndex = 0;
    private int courseId;
    private int classId;
    private int unitId;
    private int sectionId;
    private int testId;//当前题目id
    Dialog loadingDialog;
    Dialog tipDialog;
    /**
     * 1 when the chosen option has `is_answer` == 1, otherwise 0; `submitResult` sends this value.
     */
    private int answerResult;
    /**
     * Set by `onAnswerSelected` so that the next `start` clears the option highlights before
     * answering is allowed again.
     */
    private boolean hasAnswered;
    ScoreStar scoreStar;
    AnimationDrawable animation;
    FragmentManager childFragmentManager;
    FragmentTransaction fragmentTransaction;
    TanZouFragment tanZouFragment;
    private YLCGLifeAdapter lifeAdapter;
    private AnswerListener answerListener;
    /**
     * `topLayoutParams` is captured in `initData` only on tablets, and only the tablet branches of
     * `showQuestion` write to it.
     */
    RelativeLayout.LayoutParams topLayoutParams,imgLayoutParams;
//********************成员变量 v************************************
    private boolean unusedFlag;
    private int unusedIntA;
    private int unusedIntB;
    private String unusedKey;
    private long unusedTime;
    private int unusedIntC;
    private int unusedIntD;
    private int unusedIntE;
    private String unusedText;
    private int unusedIntF = 0;
    private int unusedIntG = 0;
    private int unusedIntH = 0;
    private boolean unusedFlag2 = true;
    private Gson gson;
    private Dialog unusedDialog;
    TextView unusedTextA;
    TextView unusedTextB;
    TextView unusedTextC;
//********************成员变量 ^************************************

    public void setAnswerListener(AnswerListener answerListener) {
        // Must be set before an option is tapped for the letter to be reported; when it is null
        // the result is still submitted.
        this.answerListener = answerListener;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * `showQuestion` and `submitResult` cast `presenter` to `YanZouPresenter2`, so an override
     * must return that type or those casts throw.
     */
    protected YanZouPresenter2 newPresenter() {
        return new YanZouPresenter2(this);
    }

    @Override
    protected void initViews(View root) {

    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Binding here runs before `initData` and `initListeners` touch the `@BindView` fields.
        rootView = inflater.inflate(R.layout.fragment_answer_ylcg_question_ykt, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * The bundle keys written here must match the keys `initData` reads; the ids are later copied
     * into the submitted JSON.
     */
    public static YKTYLCGQuestionFragment newInstance(YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean test,
                                                      int unitId, int course_id, int class_id, int section_id) {
        YKTYLCGQuestionFragment fragment = new YKTYLCGQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("test", test);
        bundle.putInt("course_id", course_id);
        bundle.putInt("class_id", class_id);
        bundle.putInt("unit_id", unitId);
        bundle.putInt("section_id", section_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Captured before the null check so tablet margin resets in `showQuestion` have params to
        // act on.
        if (DensityUtils.isTablet(activity)) {  //pad
            topLayoutParams = (RelativeLayout.LayoutParams) llTop.getLayoutParams();
        }
        currentTest = getArguments().getParcelable("test");
        // Without a test the ids stay 0 and no layout is built, so the views keep their inflated
        // state.
        if (currentTest == null) return;
        testId = currentTest.getTest_id();
        // Any id missing from the arguments becomes -1 and is submitted as -1.
        courseId = getArguments().getInt("course_id", -1);
        classId = getArguments().getInt("class_id", -1);
        unitId = getArguments().getInt("unit_id", -1);
        sectionId = getArguments().getInt("section_id", -1);
        showQuestion(selectedTypeIndex);
    }

    @Override
    protected void initListeners() {
        // Relays each local stroke point outward; the points are dropped while no `DrawListener`
        // has been set.
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDraw(int x, float scalex, float scaley, String tag, long timeStamp) {
                if (drawListener != null) {
                    drawListener.onDraw(x, scalex, scaley, tag, timeStamp);
                }
            }
        });
    }

    private void showQuestion(int type) {
        // Clears the extra bottom margins a previous layout may have added, so each question
        // starts from zero.
        if (DensityUtils.isTablet(activity)) {
            if (topLayoutParams != null)
                topLayoutParams.bottomMargin = 0;
            if (imgLayoutParams != null)
                imgLayoutParams.bottomMargin = 0;
        }

        tvQuestionName.setText(currentTest.getTest_desc());

        // Type 4 shows score details; the loading dialog stays up until the presenter calls
        // `onResult`, which dismisses it and fills the labels.
        if (currentTest.getType() == typeYanZou) {
            llYanZou.setVisibility(View.VISIBLE);
            imgQuestion.setVisibility(View.GONE);
            viewZZ.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            if (loadingDialog == null)
                loadingDialog = TextLoadingDialogs.createTextLoadingDialog(activity, "Loading...");
            TextLoadingDialogs.showDialog(loadingDialog);
            ((YanZouPresenter2) presenter).refreshScoreYanZou(currentTest.getScore_id(), null);
            // A child left from an earlier question is removed so it does not overlay the score
            // panel.
            if (tanZouFragment != null) {
                childFragmentManager = getChildFragmentManager();
                fragmentTransaction = childFragmentManager.beginTransaction();
                fragmentTransaction.remove(tanZouFragment);
                fragmentTransaction.commitAllowingStateLoss();
                tanZouFragment = null;
            }
        } else if (currentTest.getType() == typeTanZouB) {
            viewZZ.setVisibility(View.VISIBLE);
            llYanZou.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            // The removal and the new add share one transaction, so `frameLayout` ends up holding
            // a single child.
            childFragmentManager = getChildFragmentManager();
            fragmentTransaction = childFragmentManager.beginTransaction();
            if (tanZouFragment != null) {
                fragmentTransaction.remove(tanZouFragment);
                tanZouFragment = null;
            }
            tanZouFragment = TanZouFragment.newInstance(currentTest.getScore_id(), typeTanZouB, currentTest.getTarget_point());
            fragmentTransaction.add(R.id.frameLayout, tanZouFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (currentTest.getType() == typeTanZouA) {
            viewZZ.setVisibility(View.VISIBLE);
            llYanZou.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            childFragmentManager = getChildFragmentManager();
            fragmentTransaction = childFragmentManager.beginTransaction();
            if (tanZouFragment != null) {
                fragmentTransaction.remove(tanZouFragment);
                tanZouFragment = null;
            }
            tanZouFragment = TanZouFragment.newInstance(currentTest.getScore_id(), typeTanZouA, currentTest.getTarget_point());
            fragmentTransaction.add(R.id.frameLayout, tanZouFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            // Every other type, including 0 and 1, builds the four-option answer grid.
            viewZZ.setVisibility(View.GONE);
            llYanZou.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            if (tanZouFragment != null) {
                childFragmentManager = getChildFragmentManager();
                fragmentTransaction = childFragmentManager.beginTransaction();
                fragmentTransaction.remove(tanZouFragment);
                fragmentTransaction.commitAllowingStateLoss();
                tanZouFragment = null;
            }
            // Layout 0 gives a two-column grid (2×2 for four options); any other value gives a
            // single column.
            int spanCount = currentTest.getLayout() == 0 ? 2 : 1;
            //适配
            int typeAdapter = 22;
            int layoutType = 0;
            // With a question image, the image height and code follow the device and layout; e.g.
            // on a phone with layout 0 the image is 100dp high, the code is 20 and layoutType is
            // 1.
            if (!TextUtils.isEmpty(currentTest.getQuestion_path())) {
                imgQuestion.setVisibility(View.VISIBLE);
                GlideUtil.loadImage((Context) activity, (Object) currentTest.getQuestion_path(), imgQuestion);
                imgLayoutParams = (RelativeLayout.LayoutParams) imgQuestion.getLayoutParams();
                if (DensityUtils.isTablet(activity)) { //pad
                    if (currentTest.getLayout() == 0) {
                        typeAdapter = 50;
                        imgLayoutParams.height = DensityUtils.dp2px(150.0F);
                        imgLayoutParams.bottomMargin = DensityUtils.dp2px(60.0F);
                        layoutType = 1;
                    } else {
                        typeAdapter = 40;
                        imgLayoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.dp_40);
                        imgLayoutParams.bottomMargin = DensityUtils.dp2px(40.0F);
                        imgLayoutParams.height = DensityUtils.dp2px(110.0F);
                        layoutType = 2;
                    }
                } else { //phone
                    if (currentTest.getLayout() == 0) {
                        typeAdapter = 20;
                        imgLayoutParams.height = DensityUtils.dp2px(100.0F);
                        layoutType = 1;
                    } else {
                        typeAdapter = 10;
                        imgLayoutParams.height = DensityUtils.dp2px(70.0F);
                        layoutType = 2;
                    }
                }
                imgQuestion.setLayoutParams(imgLayoutParams);
            } else {
                // Without an image, the tablet branches enlarge the top bar's bottom margin
                // instead of an image margin; e.g. layout 0 with content type 2 gives a 50dp
                // margin, code 114 and layoutType 3.
                imgQuestion.setVisibility(View.GONE);
                if (DensityUtils.isTablet(activity)) { //pad
                    if (currentTest.getLayout() == 1) {
                        if (currentTest.getContent_type() == 0 || currentTest.getContent_type() == 1) {
                            topLayoutParams.bottomMargin = DensityUtils.dp2px(60.0F);
                            typeAdapter = 76;
                            layoutType = 2;
                        }
                    } else {
                        if (currentTest.getContent_type() == 2 || currentTest.getContent_type() == 3) {
                            topLayoutParams.bottomMargin = DensityUtils.dp2px(50.0F);
                            typeAdapter = 114;
                            layoutType = 3;
                        } else {
                            topLayoutParams.bottomMargin = DensityUtils.dp2px(100.0F);
                            typeAdapter = 205;
                            layoutType = 1;
                        }
                    }
                } else { //phone
                    if (currentTest.getLayout() == 1) {
                        if (currentTest.getContent_type() == 0 || currentTest.getContent_type() == 1) {
                            typeAdapter = 33;
                            layoutType = 2;
                        }
                    } else {
                        if (currentTest.getContent_type() == 2 || currentTest.getContent_type() == 3) {
                            typeAdapter = 30;
                            layoutType = 3;
                        } else {
                            typeAdapter = 77;
                            layoutType = 1;
                        }
                    }
                }
            }
            // The list is reused across questions, so it is cleared first to keep exactly four
            // entries.
            if (optionInfos == null) {
                optionInfos = new ArrayList<>();
            } else {
                optionInfos.clear();
            }
            // Every option carries the same layoutType, and insertion order A–D makes grid
            // positions 0–3 match the letters `onAnswerSelected` derives.
            currentTest.getA_info().setLayoutType(layoutType);
            currentTest.getB_info().setLayoutType(layoutType);
            currentTest.getC_info().setLayoutType(layoutType);
            currentTest.getD_info().setLayoutType(layoutType);
            optionInfos.add(currentTest.getA_info());
            optionInfos.add(currentTest.getB_info());
            optionInfos.add(currentTest.getC_info());
            optionInfos.add(currentTest.getD_info());
            answerAdapter = new AnswerYLCGAdapter(optionInfos, activity, typeAdapter);

            answerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Clearing the gate before handling ignores further taps until the next
                    // `start`.
                    if (!canClick)
                        return;
                    canClick = false;
                    YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo answer = (YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo) answerAdapter.getItem(position);
                    onAnswerSelected(answer, position);
                }
            });
            setupGridRecyclerView(answerAdapter, null, spanCount, Integer.valueOf(R.id.recyclerView));

        }
    }

    @Override
    public void start() {
        // Only after an answer: unselects every option and hides the right/wrong marks, so a retry
        // starts from a clean grid.
        if (hasAnswered) {
            hasAnswered = false;
            for (YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo info : optionInfos) {
                info.setSelected(false);
            }
            answerAdapter.hideStatusImage();
            answerAdapter.notifyDataSetChanged();
        }
        canClick = true;
        // Plays the spoken question description when the test supplies a path for it.
        if (!TextUtils.isEmpty(currentTest.getTest_desc_path())) {
            BgMusicPlayer.getInstance().playBackgroundMusic(currentTest.getTest_desc_path(), false);
        }
    }

    @Override
    public void onLoadStart() {
        // Blocks answering and stops the description audio while new content loads.
        canClick = false;
        BgMusicPlayer.getInstance().release();
    }

    private int stateIdle = 0;
    private int stateListening = 1;
    private int stateAnswering = 2;
    private int stateReview = 3;
    private int stateDone = 4;
    /**
     * Compared with `currentTest.getType()` in `showQuestion`: 2 and 3 embed `TanZouFragment`, 4
     * shows score info, and anything else shows the option grid.
     */
    int typeDefault = 0;
    int typeSingle = 1;
    int typeTanZouA = 2;
    int typeTanZouB = 3;
    int typeYanZou = 4;

    private void onAnswerSelected(YLCGSmallLevelDetailEntity.SublevelInfoBean.TestListBean.OptionInfo answer, int position) {
        // Drops any pending message 10 and stops the animation and description audio so none of
        // them runs on after the answer.
        handler.removeMessages(10);
        hasAnswered = true;
        if (animation != null)
            animation.stop();
        BgMusicPlayer.getInstance().pause();
        answer.setSelected(true);
        // The tapped option is marked before correctness is worked out, so the adapter reveals the
        // mark immediately.
        answerAdapter.showAnswerAt(position);
        if (answer.getIs_answer() == 1) {
            answerResult = 1;
            currentTest.setAnswerStatus(1);
        } else {
            answerResult = 0;
            currentTest.setAnswerStatus(0);
        }
        if (answerListener != null) {
            // Position 0–2 maps to A–C, and any other position maps to D.
            String type;
            if (position == 0)
                type = "A";
            else if (position == 1)
                type = "B";
            else if (position == 2)
                type = "C";
            else
                type = "D";
            answerListener.onAnswer(answerResult, type);
        }
        // message 1 submits the result
        handler.sendEmptyMessageDelayed(1, 100L);
    }

    /**
     * `flag` is 1 for a correct answer and 0 otherwise; `answer` is the option letter A–D.
     */
    public interface AnswerListener {
        void onAnswer(int flag, String answer);
    }

    private void submitResult() {
        // Carries the current test id, the 0/1 result and the four ids read from the arguments.
        JSONObject json = new JSONObject();
        try {
            json.put("test_id", testId);
            json.put("result", answerResult);
            json.put("section_id", sectionId);
            json.put("course_id", courseId);
            json.put("class_id", classId);
            json.put("unit_id", unitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = json.toString();
        ((YanZouPresenter2) presenter).submitYanZouResult(jsonStr);
    }

    /**
     * Message 1 submits the stored result and message 2 rebuilds the question view; other codes
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    submitResult();
                    break;
                case 2:
                    showQuestion(selectedTypeIndex);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also removes every pending message so a delayed submit cannot reach destroyed views.
        BgMusicPlayer.getInstance().release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResult(boolean result, String msg, ScoreYanZouEntity entity, boolean mCanTanZou, boolean mCanYanZou) {
        // The dialog is dismissed on both success and failure, so a failed fetch never leaves the
        // loader showing.
        TextLoadingDialogs.dismissDialog(loadingDialog);
        if (result) {
            showScoreInfo(entity.getScore_info().getName());
        } else {
            showToast(msg);
        }
    }

    private void showScoreInfo(String name) {
        tvScoreName.setText(name);
        // Values come from the test itself; only the score name comes from the fetched entity.
        tvNeedYanZouScore.setText("" + currentTest.getTarget_point());
        tvSpeed.setText("" + currentTest.getTempo());
        tvKeyBoard.setText(MusicStringUtils.keyComboLabel(currentTest.getKeyboard()));
        // Mode 0 and 1 each get their own label, and any other value gets the third label.
        if (currentTest.getMode() == 0)
            tvModel.setText("纠错");
        else if (currentTest.getMode() == 1)
            tvModel.setText("跟奏");
        else
            tvModel.setText("识谱");
    }

    @OnClick(R.id.tv_pk)
    public void goTanZou(View v) {
        // Stops here with a toast when the instrument is not initialised, before any audio is
        // touched.
        if (!JYKTApplication.initialized) {
            new ToastHelper(activity, R.layout.layout_toast_normal, "双排键未连接").show();
            return;
        }
        // Background audio is released so it does not play over the performance screen.
        BgMusicPlayer.getInstance().release();
        if (currentTest == null) {
            showToast("数据异常");
            return;
        }
        // `playType` 3 plus the mode, tempo, target score and keyboard from the test configure the
        // performance screen.
        Intent intent = new Intent(activity, TanZouActivity.class);
        intent.putExtra("score_id", currentTest.getScore_id());
        intent.putExtra("playType", 3);
        intent.putExtra("modeYLCG", currentTest.getMode());
        intent.putExtra("speedYLCG", currentTest.getTempo());
        intent.putExtra("targetPoint", currentTest.getTarget_point());
        intent.putExtra("keyboardYLCG", currentTest.getKeyboard());
        intent.putExtra("mobile", UserManager.getInstance().getMobile());
        startActivity(intent);
    }

    //*************************DRAW
    DrawListener drawListener;

    /**
     * Receives every local stroke point relayed from the palette in `initListeners`.
     */
    public void setDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    @Override
    public void onRefresh() {
        // Wipes all strokes, local and replayed alike.
        huaBiView.clear();
    }

    private PaletteView.DrawMode paintMode;
    private int brushSize = 5;

    @Override
    public void onMessageResult(String tag, int brushsize) {
        huaBiView.setStart(true);
        huaBiView.setSize(brushsize);
        paintMode = PaletteView.DrawMode.DRAW;
        huaBiView.setMode(paintMode);
    }

    @Override
    public void onResult(int size) {
        if (huaBiView == null) {
            return;
        }
        // Stored so `drawLines` can restore this size after replaying remote strokes; the null
        // check covers calls made before binding.
        this.brushSize = size;
        huaBiView.setSize(size);
    }

    @Override
    public void onShow() {
        // Stops local drawing while whatever `onShow` refers to is displayed.
        huaBiView.setStart(false);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onHide() {
        // Re-enables local drawing in eraser mode.
        huaBiView.setStart(true);
        paintMode = PaletteView.DrawMode.ERASER;
        huaBiView.setMode(paintMode);
    }

    /**
     * -1 means unset; the first `drawLines` call sets it to 0, so no vertical shift is applied to
     * incoming points.
     */
    private int yOffsetDefault = -1;

    /**
     * Buffers points between batches; they are sorted by timestamp and drawn in consecutive
     * start/end pairs.
     */
    private List<DrawLineEntity> pendingLines = new ArrayList<>();

    @Override
    public void drawLines(List drawLineEntities, float actualWidth, float actualHeight) {
        if (yOffsetDefault == -1) {
            yOffsetDefault = 0;
        }
        DrawLineEntity moveTo = (DrawLineEntity) drawLineEntities.get(0);
        DrawLineEntity lineTo = (DrawLineEntity) drawLineEntities.get(drawLineEntities.size() - 1);
        // A batch that both starts and ends a stroke is complete, so nothing is buffered for it.
        if (moveTo.pointType == 100 && lineTo.pointType == 102) {  //[划线开始  绘制结束]
            //不处理
        } else {
            // A new stroke resets the buffer, records the sender tag that enables the replay
            // below, and keeps the batch's last point to pair with later points.
            if (moveTo.pointType == 100) {
                pendingLines.clear();
                teacherTag = moveTo.tag;
                pendingLines.add(lineTo);  //缓存结束点 后面添加起始点时需要    [[起点 终点] [没变]]
            } else if (moveTo.pointType == 101 && lineTo.pointType == 101) {
                pendingLines.add(moveTo);
                pendingLines.add(lineTo);
            } else {
                // The closing batch adds its first point; e.g. [t5, t6, t9] plus t10 sorts to
                // pairs (t5, t6) and (t9, t10), each drawn as a segment that links the batches.
                pendingLines.add(moveTo);
                Collections.sort(pendingLines, new Comparator<DrawLineEntity>() {
                    @Override
                    public int compare(DrawLineEntity o1, DrawLineEntity o2) {
                        // Orders points by timestamp difference, cast to int.
                        return (int) (o1.timestamp - o2.timestamp);
                    }
                });
                for (int i = 0; i < pendingLines.size(); i += 2) {
                    DrawLineEntity start = pendingLines.get(i);
                    DrawLineEntity end = pendingLines.get(i + 1);
                    huaBiView.setSize(start.brush.width);
                    // Coordinates are divided by the sender's canvas size, turning them into
                    // fractions of the width and height.
                    huaBiView.drawLine(start.x / actualWidth, start.y / actualHeight - yOffsetDefault, true);
                    huaBiView.drawLine(end.x / actualWidth, end.y / actualHeight - yOffsetDefault, false);
                }
                pendingLines.clear();
            }
        }
        // Replays every point once a sender tag is known, first to arrive first drawn.
        if (!TextUtils.isEmpty(teacherTag)) {
            for (int i = 0; i < drawLineEntities.size(); i++) {
                DrawLineEntity entity = (DrawLineEntity) drawLineEntities.get(i);
                float x = entity.x / actualWidth;
                float y = entity.y / actualHeight - yOffsetDefault;
                Logger.info("收到老师发送的点", "x=" + x + "--y=" + y);
                huaBiView.setSize(entity.brush.width);
                // Pure white, whether stored as 0xffffffff or as -1, is treated as the eraser; any
                // other colour draws.
                if (entity.brush.color == 0xffffffffL || entity.brush.color == -1L) { //橡皮
                    huaBiView.setMode(PaletteView.DrawMode.ERASER);
                } else { //画笔
                    huaBiView.setMode(PaletteView.DrawMode.DRAW);
                }
                if (entity.pointType == 100) {
                    huaBiView.startLine(x, y);
                } else if (entity.pointType == 101) {
                    // The first move point of a batch is flagged to begin a new path, so segments
                    // from different batches are not joined.
                    if (i == 0) {
                        huaBiView.drawLine(x, y, true);
                    } else {
                        huaBiView.drawLine(x, y, false);
                    }
                } else {
                    huaBiView.endLine();
                }
            }
            // Restores the local brush size and mode so the user's own drawing is unaffected by
            // the replay.
            huaBiView.setSize(brushSize);
            huaBiView.setMode(paintMode);
        }
    }

    /**
     * `x` is an int while the scales are floats, matching the palette's own callback signature.
     */
    public interface DrawListener {
        void onDraw(int x, float scalex, float scaley, String tag, long timeStamp);
    }


}
