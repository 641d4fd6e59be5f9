package com.veldalix.musicroom.ui.activity;
import com.veldalix.musicroom.utlis.Constants;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.ToastHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.DeviceUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {

    ImageView imgMarker;
    @BindView(R.id.img_lianjie)
    ImageView imgLJ;

    @BindView(R.id.line)
    View line;

    @BindView(R.id.rl)
    RelativeLayout rl;

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @BindView(R.id.tv_xiajian)
    TextView tvXiaJian;

    @BindView(R.id.tv_shangjian)
    TextView tvShangJian;

    @BindView(R.id.tv_jiaojian)
    TextView tvJiaoJian;

    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;

    @BindView(R.id.qiu)
    ImageView qiu;

    @BindView(R.id.tv_connect_status)
    TextView tvCollect;

    @BindView(R.id.tv_start_shifan)
    TextView tvShiTing;
    private int markerType;

    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    private int scrollOffset = DensityUtils.dp2px(180);

    @BindView(R.id.view_square)
    View viewSquare;

    int currentIndex;
    int hitCount;
    private int tempo;
    private String keyboard;
    private int baseTempo;
    private boolean isReady;
    private double offsetSeconds;
    private List<String> beatLabels;

    int currentIndex2;//偏移之前的
    private double pixelScale;
    private double pageHeight;
    int lineTopOffset;

    int leftX;
    private int lineHeight;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    private int lineVisibleFlag;
    private int qiuVisibleFlag;
    private DJSAdapter djsAdapter;

    private AnimatorSet blinkAnimatorSet;
    private AnimatorSet ballMoveSet;
    private AnimatorSet ballAnimatorSet;

    private int segmentStartSection;
    private int endIndex;

    private int compareCount;
    private int endCmIndex, introIndex;


    private double speedRatio;
    private Handler handler;
    private boolean isPlaying;
    private boolean isReplaying;
    private int minStep;
    private int maxStep;
    private int currentStep;

    private boolean shangJianOff;
    private boolean xiaJianOff;
    private boolean jiaoJianOff;

    private boolean autoScroll = false;

    private boolean resumeMode;
    private boolean animCancelled;
    private boolean beatHintsEnabled;
    private boolean hasDownloaded;
    private boolean pendingUpdate;
    private boolean finishAfterStop;
    private boolean canStart;
    private List<ImageView> markerViews;
    private long playTime;

    private TanZouYuePuAdapter scoreAdapter;
    private Dialog connectingDialog;
    private TextView timeCheckText;
    private Dialog loadingDialog;

    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;

    List<ScoreYanZouEntity.ScorePicListBean> scorePicList;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs2 = new ArrayList<>();

    double correctOnPercent;
    double correctOffLeftPercent, correctOffRightPercent;


    private void refreshConnectStatus() {
        // Beat hints, audio download and audition all depend on the instrument being connected;
        // this flag mirrors that state.
        beatHintsEnabled = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            tvCollect.setText("已连接");
            imgLJ.setImageResource(R.drawable.ic_yilianjie);
        } else {
            tvCollect.setText("未连接");
            imgLJ.setImageResource(R.drawable.ic_weilianjie);
        }

    }

    private void showConnectDialog() {

        // The dialog is built once and reused; after that only show() is called again.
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

    private void startYinSeDownload() {
        // The tone file path is stored encrypted and decrypted just before loading. The loading
        // dialog stays open until the download result is reported.
        String filePath = CryptoUtils.decryptBase64String(scoreInfo.getEncrypt_b00_syx_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
        MIDIHelper.openAndLoad(filePath);
        loadingDialog = TextLoadingDialogs.createTextLoadingDialog(this, "音色下发中...");
        TextLoadingDialogs.showDialog(loadingDialog);
    }


    private int checkTimeSeconds;
    private Dialog connectDialog2;

    //检测更新对话框
    private void showCheckUpdateTimer(int time) {
        checkTimeSeconds = time;
        connectingDialog = new CustomDialog(TanZouCBActivity.this, R.style.customDialog, R.layout.dialog_check_update);
        connectingDialog.show();
        connectingDialog.setCanceledOnTouchOutside(false);
        connectingDialog.setCancelable(false);
        timeCheckText = (TextView) connectingDialog.findViewById(R.id.tv_time_check);

        // Message 3 is the one-second tick that counts down checkTimeSeconds in the update dialog.
        Message msg2 = Message.obtain();
        msg2.what = 3;
        handler.sendMessageDelayed(msg2, 1000);
    }

    String logTag;
    int playMode;
    private String channel0Flag, channel1Flag, channel2Flag;

    int resultSlot;
    int resultType;

    private void refreshArrowIcons() {
        // keyboard holds one digit per manual, in order upper, lower, pedal; it must be at least
        // three characters long or substring throws. A "0" here disables that button for the whole
        // score and clears its channel flag.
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
        // Ignored while canStart is false, which startPlayback sets for marker types 1 and 2 so a
        // second tap cannot restart playback while one is being set up.
        if (!canStart) {
            return;
        }
        if (scoreInfo == null) {
            return;
        }
        // Playing and auditioning exclude each other; a tap is ignored while audition is running.
        if (isReplaying) {//试听的时候返回
            return;
        }
        setBottomBarVisible(true);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        if (isPlaying) {
            int status = currentStep;
            // Stopping while still at the first step triggers a page change to 0, while starting
            // in the same state triggers a page change to 1.
            if (status == minStep) {
                onPageChanged(0);
            }
            if (beatHintsEnabled) {
                MIDIHelper.stopAndRelease();
            }
            // Only marker types 1 and 2 use the ball and blink animations, so only they have these
            // animator sets to cancel.
            if (markerType == 2 || markerType == 1) {
                blinkAnimatorSet.cancel();
                ballMoveSet.cancel();
                ballAnimatorSet.cancel();
                handler.removeMessages(100);
            }
            isPlaying = false;
            refreshPlayButton();
            // Messages 1 and 2 drive the count-in; they are removed and the count-in list is
            // hidden so no beat fires after stop.
            handler.removeMessages(1);
            handler.removeMessages(2);
            introIndex = -1;
            if (djsAdapter != null) djsAdapter.setSelectedPosition(-1);
            rvDJS.setVisibility(View.GONE);

            // For marker type 4, stopping submits the result and closes the activity once that
            // finishes.
            if (markerType == 4) {
                finishAfterStop = true;
                submitPlayResult();
            }
            // Stopping on the last step clears isReady.
            if (currentStep == maxStep) {
                isReady = false;
            }
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        if (scoreInfo == null) {
            toastMessage("数据异常，请关闭重试");
            return;
        }
        if (JYKTApplication.initialized) {
            // A connected instrument must have reported its update; otherwise playback is refused.
            if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键").show();
                return;
            }
        }
        // In segment mode both a start and an end section are required; -1 means none chosen.
        if (resumeMode) {
            if (segmentStartSection == -1 || endIndex == -1) {
                toastMessage("请选择开始或结束小节");
                return;
            }
        }
        if (markerType == 2 || markerType == 1) {
            canStart = false;
        }
        playTime = 0L;
        // Markers from the previous run are taken out of the layout before a new run starts.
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
                // If the tone data is not on the instrument yet, playback is deferred:
                // pendingUpdate marks it to continue once the download ends.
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

    //根据谱子类型显示对应元素
    private void updateLineVisibility() {
        if (markerType == 3) {
            qiu.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            // On supported devices the ball and line follow the score's visibility flags;
            // otherwise both are shown.
            if (DeviceUtils.isSupported(deviceInfo)) {
                qiu.setVisibility(qiuVisibleFlag == 1 ? View.VISIBLE : View.GONE);
                line.setVisibility(lineVisibleFlag == 1 ? View.VISIBLE : View.GONE);
            } else {
                qiu.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.tv_start_shifan)
    public void startShow(View view) {
        if (!beatHintsEnabled) {
            return;
        }
        // Audition is blocked during performance and in play mode 3.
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
                toastMessage("数据异常，请关闭重试");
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
                    toastMessage("请选择开始或结束小节");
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
                // A manual disabled by the score cannot be toggled. For marker type 3, each toggle
                // rebuilds recognition data so it matches the active channels.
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


    private BaseQuickAdapter createScoreAdapter(double imgWidth, double imgHeight) {
        // Each page path is decrypted in place on the bean; calling this twice would decrypt paths
        // already decrypted and add the pages to scorePicList again.
        for (ScoreYanZouEntity.ScorePicListBean bean : scoreInfo.getScore_pic_list()) {
            if (scorePicList == null) scorePicList = new ArrayList<>();
            bean.setPic_path(CryptoUtils.decryptBase64String(bean.getPic_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)));
            scorePicList.add(bean);
        }
        scoreAdapter = new TanZouYuePuAdapter(this, scorePicList, imgWidth, imgHeight);
        return scoreAdapter;
    }

    private void updateLinePosition(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean curPlayScoreInfoBean) {
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = curPlayScoreInfoBean.getMlines();
        double height = curPlayScoreInfoBean.getHeight();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(0);
        double x = mlinesBean.getX();
        double y = mlinesBean.getY();
        // Score coordinates are divided by pixelScale and rounded half up to screen pixels; y uses
        // its absolute value. Example: y = -300, pixelScale 1.5 gives 200.
        int MLY = (int) (Math.abs(y) / pixelScale + 0.5);
        leftX = (int) (x / pixelScale + 0.5);
        if (scoreInfo.getScore_type() == 1) {
            // Score type 1 uses a fixed 90 dp line height, and setLinePosition raises its top by
            // 25 dp.
            height = DensityUtils.dp2px(90);
        }
        // The line's top is its position on its page plus whole page heights before it, e.g. page
        // 2 with pageHeight 1000 and MLY 200 gives 2200.
        int lineY = (int) (MLY + mlinesBean.getPage() * pageHeight + 0.5);
        currentIndex2 = lineY;
        // scrollOffset (180 dp) is subtracted so the score scrolls with the playing line kept that
        // far below the top.
        lineTopOffset = lineY - scrollOffset;
        lineHeight = (int) (height / pixelScale + 0.5);

        setLinePosition(leftX, currentIndex2);
    }

    private void setLinePosition(int leftX, int lineY) {
        if (scoreInfo.getScore_type() == 1) {
            lineY = lineY - DensityUtils.dp2px(25);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // leftX of -1 keeps the current horizontal margin and moves only vertically.
        if (leftX != -1) {
            params.leftMargin = leftX;
        }
        params.topMargin = lineY;
        params.height = lineHeight;
        line.setLayoutParams(params);

        RelativeLayout.LayoutParams qiuLP = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        if (leftX != -1) {
            // The ball is centred on the line horizontally, shifted 2 dp right, and sits directly
            // on top of the line.
            qiuLP.leftMargin = leftX - qiuLP.width / 2 + DensityUtils.dp2px(2);
        }
        qiuLP.topMargin = lineY - qiuLP.height;
        qiu.setLayoutParams(qiuLP);
    }


    private void updateStartButtonIcon() {
        Drawable topDrawable = isReplaying ? getResources().getDrawable(R.mipmap.zantingyanzou) : getResources().getDrawable(R.mipmap.kaishishifan);
        // The same button toggles audition: while replaying it shows the pause icon, otherwise the
        // start-audition icon.
        tvShiTing.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        tvShiTing.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }


    private boolean bottomBarShown;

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
        // The parameter means "hide the bar": true animates it out and sets GONE, so
        // bottomBarShown is its inverse.
        bottomBarShown = !isVisible;

    }

    private void sendPlayParams() {
        // The tempo factor sent is 1 / speedRatio, rounded to five decimals by formatting and
        // reparsing; speedRatio must not be zero. For speedRatio 1.5 this sends 0.66667.
        MIDIHelper.setTempo(Double.valueOf(new DecimalFormat("0.00000")
                .format(1 / speedRatio)).doubleValue(), tempo, baseTempo);

        JSONObject jo = new JSONObject();
        JSONObject subJo = new JSONObject();
        try {
            // In whole-piece mode only isSegment=false is sent; the segment range and offset go
            // along only when resumeMode is set.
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
            // Set before the MIDI start call so auto-scrolling is already on when playback
            // callbacks arrive.
            autoScroll = true;
            MIDIHelper.startSampleMidi(buildPlayCode(), subJo.toString(), jo.toString(), true);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private long computeOffsetTime() {
        offsetSeconds = 0;
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfos.get(compareCount).getMballs();
        double duration = mlines.get(0).getDuration();
        if (beatLabels == null) {
            // Beat labels come from the section before compareCount, so compareCount must be at
            // least 1 when no labels exist yet, or get(-1) throws.
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean curInfoBean = playScoreInfos.get(compareCount - 1);
            initBeatLabels(curInfoBean);
        }

        // Segment offset = start of the first sample note at compareCount minus one beat duration
        // per beat label. Example: start 12.0 s, 4 labels, duration 0.5 s gives 10.0 s, so the
        // count-in begins two seconds before the segment's first note.
        offsetSeconds = scoreInfo.getSample_midi().get(compareCount).getMsgs().get(0).getStart() - beatLabels.size() * duration;
        // The offset is scaled by speedRatio and rounded to milliseconds: 10.0 s at speedRatio
        // 1.25 gives 12500 ms.
        return (long) (offsetSeconds * 1000 * speedRatio + 0.5);
    }

    private String buildPlayCode() {
        if (isReplaying) {
            return "000";
        }
        StringBuilder sb = new StringBuilder();
        // The play code is the three channel flags in upper, lower, pedal order, e.g. "101" plays
        // upper and pedal but not lower. Audition always sends "000".
        sb.append(channel0Flag).append(channel1Flag).append(channel2Flag);
        return sb.toString();
    }


}
