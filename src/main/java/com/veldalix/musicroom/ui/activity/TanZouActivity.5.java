package com.veldalix.musicroom.ui.activity;

import com.veldalix.musicroom.utlis.Constants;
import android.animation.AnimatorSet;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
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
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.DeviceUtils;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.ToastHelper;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

//弹奏页
public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    @BindView(R.id.view_square)
    View viewSquare;
    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rv_djs)
    RecyclerView rvDJS;
    private int firstPart;
    private int currentPart;
    private int firstIndex;
    @BindView(R.id.tv_start_shifan)
    TextView tvShiTing;
    private boolean canPlay;
    ImageView      imgNote;
    int   attemptCount;
    int   measureIndex;
    int   beatIndex;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> fixedScoreInfos;
    @BindView(R.id.tv_number_bs)
    TextView               tv_number_bs;
    @BindView(R.id.tv_start_bs)
    TextView               tv_start_bs;
    double         leadTolerance;
    double         offLeftPercent;
    double         endTolerance;
    int            index;

    String    scoreCode;
    int       lineX2;
    private double    scale;
    private double    pageHeight;
    int               highlightIndex;
    private int       lineHeightPx;
    private boolean   isExited;
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    private boolean   ballPaused;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean>              playScoreInfos;
    int       courseMode;
    private long      delayMillis;
    boolean   isDirty;

    double    baseScale;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    List<ScoreYanZouEntity.ScorePicListBean> picList;
    private TanZouYuePuAdapter yuePuAdapter;
    private AnimatorSet        fadeAnimatorSet;
    private AnimatorSet        ballAnimatorSet;
    private AnimatorSet        ballAnimator;
    private boolean            isFinished3;
    private List<ImageView>    errorIcons;
    private ScoreYanZouEntity  scoreEntity;
    private boolean            isDownload;
    private int                qiuVisibleFlag;
    private int                lastPageIndex;
    private boolean            isDeviceReady;
    private boolean            hasError;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgList = new ArrayList<>();
    private int                beatNum;
    private int                beatType;
    private int                baseSpeed;
    private int                originalTempo;
    private boolean            isResumeNeeded;
    private long               delayOffset;
    private long               lastTickMs;
    private boolean            isLoopEnabled;
    private boolean            isAutoPlay;
    private boolean            isPaused;
    private double             offsetSeconds;
    private DJSAdapter         djsAdapter;
    private List<String>       beatList;
    private boolean            isBsModel;
    private int                barCount = 1;
    private int                beatIndex2 = 0;
    private int                scrollOffset = DensityUtils.dp2px(180f);
    private boolean            isFirstLoad = false;
    private int                scoreStartIndex;
    private int                endIndex;
    private int                startIndex;
    private int                endIndex2;
    private int                djsIndex;
    private double             tempoRatio;
    private String             channel0Enabled;
    private String             channel2Enabled;
    private String             channel1Enabled;
    private boolean            isSegmentMode;
    private boolean            autoScroll;
    private boolean            playing;
    private boolean            isFinished2;
    private boolean            needResetCursor;
    private boolean            hasFinished;
    private int                playMode;
    private int                delayMs;
    private boolean            isLocked;
    private Handler            handler;

    @OnClick(2131296981)
    public void chongzhi(View view){
        // A trial run in progress (isFinished2) blocks reset. canPlay is false while modes 1 and 2
        // play and is set elsewhere.
        if (!canPlay) return;
        if (null == scoreInfo) return;
        if (isFinished2) return;//正在试弹，不能重置
        if (isBsModel) {
            tv_start_bs.setText("开始");
            barCount = 1;
            beatIndex2 = 0;
            tv_number_bs.setText("1.1");
        }
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        // Only when currentPart equals firstPart is the index change reported, with 0 here and 1
        // on start or resume.
        if (currentPart == firstPart) onIndexChanged(0);
        if (isDeviceReady){
            MIDIHelper.stopAndRelease();
        }
        if (playMode == 2 || playMode == 1){
            if (null != fadeAnimatorSet) fadeAnimatorSet.cancel();
            if (null != ballAnimatorSet) ballAnimatorSet.cancel();
            if (null != ballAnimator) ballAnimator.cancel();
            handler.removeMessages(100);
        }
        // A performance in progress is submitted before its state is cleared, and the true
        // argument is passed when it is submitted from a reset.
        if (playing){
            submitPlayResult(true);
            playing = false;
        }
        isExited = false;
        ballPaused = false;
        refreshStartButton();
        handler.removeMessages(1);
        handler.removeMessages(2);
        // A djsIndex of -1 together with a selected position of -1 means no count-in item is
        // shown. The same reset is used in pauseYanZou and in stopping a trial run.
        djsIndex = -1;
        if (null != djsAdapter) djsAdapter.setSelectedPosition(-1);
        rvDJS.setVisibility(View.GONE);
        if (currentPart == firstIndex) isFinished3 = false;
        if (isSegmentMode){//重置到开始小节
            // In segment mode the cursor goes back to the first selected bar, not to the start of
            // the score.
            resetBallAndLine(fixedScoreInfos.get(0));
        }else {
            resetBallAndLine(playScoreInfos.get(0));
        }
        scrollAfterLayout();
    }

    /**开始或暂停演奏按钮*/
    @OnClick({2131296579, 2131297084})
    public void startYanZou(View view){
        if (!canPlay) return;
        if (null == scoreInfo) return;
        if (isFinished2) return;//正在试弹，不能演奏
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        if (playing){
            if (!ballPaused){//按钮暂停
                if (currentPart == firstPart) onIndexChanged(0);
                // In modes 1 and 2 pausing only sets isExited. Other modes pause the ball
                // directly.
                if (playMode == 2 || playMode == 1){
                    isExited = true;
                }else {
                    ballPaused = true;
                    refreshStartButton();
                }
            }else{//按钮继续
                if (currentPart == firstPart) onIndexChanged(1);
                setBottomVisible(true);
                if (playMode == 2 || playMode == 1){
                    resumeYanZou();
                }else {
                    ballPaused = false;
                    refreshStartButton();
                }
            }
        }else {
            setBottomVisible(true);
            beginYanZou();
        }
    }

    /**继续演奏*/
    private void resumeYanZou() {
        ballPaused = false;
        if (null != fadeAnimatorSet) fadeAnimatorSet.resume();
        if(null != ballAnimatorSet) ballAnimatorSet.resume();
        if (null != ballAnimator) ballAnimator.resume();
        refreshStartButton();
        // Adds the time spent paused, measured from the lastTickMs set in pauseYanZou, so that the
        // device resumes at the right point. The offset is reset to 0 only in beginYanZou.
        delayOffset += (System.currentTimeMillis() - lastTickMs);//计算延迟偏移
        handler.sendEmptyMessageDelayed(100, delayMs);
        if (isDeviceReady){
            MIDIHelper.startPlaybackAt(delayOffset);
        }
    }

    /**暂停演奏*/
    private void pauseYanZou() {
        // Records the time the pause started. resumeYanZou uses it to extend delayOffset.
        lastTickMs = System.currentTimeMillis();
        if (playMode == 2 || playMode == 1){
            handler.removeMessages(100);
        }
        handler.removeMessages(1);
        handler.removeMessages(2);
        djsIndex = -1;
        if (null != djsAdapter) djsAdapter.setSelectedPosition(-1);
        rvDJS.setVisibility(View.GONE);
        if (isDeviceReady){
            MIDIHelper.stopPlayback();
        }
    }

    /**开始演奏*/
    private void beginYanZou() {
        if (null == scoreInfo){
            showToast("数据异常，请关闭重试");
            return;
        }
        //如果是无兼容包版，则先去升级兼容包，否则不让用双排键
        if (JYKTApplication.initialized && !PrefsHelper.getBoolean("cache_key_qin_is_update", false)){
            ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键");
            toastHelper.show();
            return;
        }
        if (isSegmentMode && (scoreStartIndex == -1 || endIndex == -1)){
            showToast("请选择开始或结束小节");
            return;
        }
        // Modes 1 and 2 block further presses until canPlay is set again elsewhere.
        if (playMode == 2 || playMode == 1) canPlay = false;
        //演奏前默认数据
        delayMillis = 0;
        isDirty = false;
        delayOffset = 0;
        // Removes the error markers left on the score by the previous attempt.
        if (null != errorIcons && errorIcons.size() > 0){
            for (View image : errorIcons){
                rl.removeView(image);
            }
            errorIcons.clear();
        }
        //修改停止演奏按钮
        if (isBsModel){
            tv_start_bs.setText("停止");
        }
        playing = true;
        hasFinished = false;
        refreshStartButton();
        if (null != msgList && msgList.size() > 0) msgList.clear();
        if (isDeviceReady){
            if ((playMode == 1 || playMode == 2)) {
                        // When hasError is set, playback parameters are sent and playback starts
                        // at once. Otherwise the tone file is sent first and isResumeNeeded marks
                        // that playback should follow it.
                        if (hasError){
                            sendPlayParams();
                            startPlayback(true);
                        }else {
                            isResumeNeeded = true;
                            sendYinSeFile();
                        }
            }else if(playMode == 3){
                // Mode 3 does not animate the ball. It rebuilds the note groups from the first bar
                // and beat.
                if (!hasError) sendYinSeFile();
                if (currentPart == firstPart) onIndexChanged(1);
                //准备音符数据
                measureIndex = 0;
                beatIndex = 0;
                buildNoteGroups();
            }
        }else{
            if ((playMode == 1 || playMode == 2)){
                startPlayback(true);
            }else if(playMode == 3){
                //准备音符数据
                measureIndex = 0;
                beatIndex = 0;
                buildNoteGroups();
            }
        }
    }

    /**更新定位线*/
    private void updateCursorVisibility(){
        if (playMode == 3){
            qiu.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
            return;
        }
        // On tablets the ball and the line each have their own visibility flag. On phones both are
        // always shown.
        if (DensityUtils.isTablet(mContext)){
            if (qiuVisibleFlag == 1){
                qiu.setVisibility(View.VISIBLE);
            }else {
                qiu.setVisibility(View.GONE);
            }
            if (lastPageIndex == 1){
                line.setVisibility(View.VISIBLE);
            }else {
                line.setVisibility(View.GONE);
            }
        }else{
            qiu.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 示范（试弹）按钮
     */
    @OnClick(2131297085)
    public void startShow(View view) {
        if (!isDeviceReady) {return;}
        if (isLocked) {return;}
        if (playing) return;
        // Course mode 3 disables the trial run and the key toggles.
        if (courseMode == 3) return;
        setBottomVisible(true);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
        if (isFinished2){
           //此时为停止试弹
            if (isDeviceReady){
                MIDIHelper.stopAndRelease();
            }
            // These animator sets are used without null checks, so stopping a trial run assumes a
            // trial run has already built them.
            fadeAnimatorSet.cancel();
            ballAnimatorSet.cancel();
            ballAnimator.cancel();
            handler.removeMessages(100);
            isFinished2 = false;
            updatePlayButton();
            handler.removeMessages(1);
            handler.removeMessages(2);
            djsIndex = -1;
            if (null != djsAdapter) djsAdapter.setSelectedPosition(-1);
            rvDJS.setVisibility(View.GONE);
        }else {
            if (null == scoreInfo){
                showToast("数据异常，请关闭重试");
                return;
            }
            if (JYKTApplication.initialized && !PrefsHelper.getBoolean("cache_key_qin_is_update", false)){
                ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键");
                toastHelper.show();
                return;
            }
            if (isSegmentMode && (scoreStartIndex == -1 || endIndex == -1)){
                showToast("请选择开始或结束小节");
                return;
            }
            delayMillis = 0;
            //此时为开始试弹
            isFinished2 = true;
            hasFinished = false;
            updatePlayButton();
            if(isDeviceReady) {
                        if (hasError){
                            sendPlayParams();
                            startPlayback(true);
                        }else {
                            isResumeNeeded = true;
                            sendYinSeFile();
                        }
            }else{
                startPlayback(true);
            }
        }
    }

    /**发音色文件*/
    @OnClick(2131297115)
    public void pushYinSe(View view) {
        if (playing) return;
        if (isDeviceReady) {
            //如果是无兼容包版，则先去升级兼容包，否则不让用双排键
            if (!PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "请升级双排键");
                toastHelper.show();
                return;
            }
            sendYinSeFile();
        }else{
            ToastHelper toastHelper = new ToastHelper(this, R.layout.layout_toast_normal, "双排键未连接，请确认");
            toastHelper.show();
        }
    }

    @OnClick({2131297073, 2131297116, 2131297016})
    public void jianpan(View view) {
        if (null == scoreInfo) return;
        if (isLocked) return;
        if (courseMode == 3) return;
        TextView tv = (TextView) view;
        Drawable drawable = null;
        switch (view.getId()) {
            case R.id.tv_shangjian:
                // The upper, pedal and lower toggles are blocked by isLoopEnabled, isPaused and
                // isAutoPlay respectively.
                if (isLoopEnabled) return;
                // Each key group is a "1" or "0" string that toggles between the two. In mode 3
                // the note groups are rebuilt so the change takes effect at once.
                if (channel0Enabled.equals("1")){
                    drawable = getResources().getDrawable(R.mipmap.shangjian_normal);
                    channel0Enabled = "0";
                }else {
                    drawable = getResources().getDrawable(R.mipmap.shangjian_selected);
                    channel0Enabled = "1";
                }
                if (playMode == 3){
                    buildNoteGroups();
                }
                break;
            case R.id.tv_jiaojian:
                if (isPaused) return;
                if (channel1Enabled.equals("1")){
                    drawable = getResources().getDrawable(R.mipmap.jiaojian_normal);
                    channel1Enabled = "0";
                }else {
                    drawable = getResources().getDrawable(R.mipmap.jiaojian_selected);
                    channel1Enabled = "1";
                }
                if (playMode == 3){
                    buildNoteGroups();
                }
                break;
            case R.id.tv_xiajian:
                if (isAutoPlay) return;
                if (channel2Enabled.equals("1")){
                    drawable = getResources().getDrawable(R.mipmap.xiajian_normal);
                    channel2Enabled = "0";
                }else {
                    drawable = getResources().getDrawable(R.mipmap.xiajian_selected);
                    channel2Enabled = "1";
                }
                if (playMode == 3){
                    buildNoteGroups();
                }
                break;
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tv.setCompoundDrawablePadding(DensityUtils.dp2px(3f));
    }

    private BaseQuickAdapter createPicAdapter(double screenNew, double bottomHeight) {
        if (isDownload){
            if (null != scoreEntity){
                // Downloaded scores use the stored URIs as they are. Otherwise each picture path
                // is decrypted before use, and the decrypted path replaces the one on the bean.
                for (int i = 0; i < scoreEntity.getmUriList().size(); i++) {
                    String item = scoreEntity.getmUriList().get(i);
                    ScoreYanZouEntity.ScorePicListBean pic_list = new ScoreYanZouEntity.ScorePicListBean();
                    pic_list.setPic_path(item);
                    // picList is created lazily and is never cleared here, so a second call
                    // appends to it.
                    if (null == picList) picList = new ArrayList<>();
                    picList.add(pic_list);
                }
            }
        }else {
            for (ScoreYanZouEntity.ScorePicListBean pic_list : scoreInfo.getScore_pic_list()) {
                if (null == picList) picList = new ArrayList<>();
                pic_list.setPic_path(CryptoUtils.decryptBase64String(pic_list.getPic_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)));
                picList.add(pic_list);
            }
        }
        yuePuAdapter = new TanZouYuePuAdapter(this, picList, screenNew, bottomHeight);
        return yuePuAdapter;
    }

    private void showCursorForBean(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo) {
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfo.getMlines();
        double height = playScoreInfo.getHeight(); //当前只有第一个高度为准
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(0);
        double x = mlinesBean.getX();
        double y = mlinesBean.getY();
        // Converts score coordinates to screen pixels by dividing by scale and rounding half up.
        // The absolute value of y is used, so a negative y gives the same row.
        int realY = (int) (Math.abs(y)/scale + 0.5);
        lineX2 = (int)(x/scale + 0.5);//小节线位置
        if (scoreInfo.getScore_type() == 1) {
            // For score type 1 the line height is fixed at 90dp instead of the bar height. The
            // value is already in pixels, yet it is still divided by scale below.
            height = DensityUtils.dp2px(90f);
        }
        // Gives the absolute vertical position in the list. It is the row within the page plus
        // pageHeight multiplied by the page number. For example, realY 120 on page 2 with
        // pageHeight 1000 gives 2120.
        index = (int)(realY + pageHeight * mlinesBean.getPage() + 0.5);
        // Keeps the cursor scrollOffset pixels (180dp) below the top edge when scrolling.
        highlightIndex = this.index - scrollOffset;
        lineHeightPx = (int) (height/scale + 0.5);
        setCursorMargins(lineX2, index);
    }

    /**设置定位线大小和位置*/
    private void setCursorMargins(int endX, int startY) {
        if (scoreInfo.getScore_type() == 1){
            // For score type 1 the cursor is lifted by 25dp to line it up with the bar line.
            startY -= DensityUtils.dp2px(25f);//帮忙调准 小节线和定位线
        }
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // An endX of -1 means keep the current horizontal position and update only the vertical
        // position and height.
        if (endX != -1) lp1.leftMargin = endX;
        lp1.topMargin = startY;
        //动态设置定位线高度
        lp1.height = lineHeightPx;
        line.setLayoutParams(lp1);
        //动态设置定位球位置
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) qiu.getLayoutParams();
        // Centres the ball on the line, offset 2dp to the right, and places it directly above the
        // line's top.
        if (endX != -1) lp2.leftMargin = endX - lp2.width/2 + DensityUtils.dp2px(2f);
        lp2.topMargin = startY - lp2.height;
        qiu.setLayoutParams(lp2);
    }

    /**刷新开始/停止 按钮*/
    private void updatePlayButton() {
        Drawable drawable = null;
        if (isFinished2) {
            drawable = getResources().getDrawable(R.mipmap.zantingyanzou);
        } else {
            drawable = getResources().getDrawable(R.mipmap.kaishishifan);
        }
        tvShiTing.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvShiTing.setCompoundDrawablePadding(DensityUtils.dp2px(3f));
    }

    /**
     * 底部bottom隐藏和展开事件
     * true:隐藏
     */
    public void setBottomVisible(boolean b) {
        if (b) {
            Animation top_exit = AnimationUtils.loadAnimation(this, R.anim.top_exit);
            rlBottom.setAnimation(top_exit);
            rlBottom.setVisibility(View.GONE);
        } else {
            Animation top_exit = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);
            rlBottom.setAnimation(top_exit);
            rlBottom.setVisibility(View.VISIBLE);
        }
        // Automatic scrolling follows the bottom bar: it is on only while the bar is shown.
        autoScroll = !b;
    }

    /**演奏前设置播放模式*/
    private void sendPlayParams() {
        double tp = tempoRatio;
        // The device takes the inverse of tempoRatio, rounded to five decimals by DecimalFormat
        // before it is parsed back. For example, a ratio of 0.75 gives 1.33333.
        double resetAt = 1 / tp;
        DecimalFormat df = new DecimalFormat("0.00000");
        String format = df.format(resetAt);
        double newTp = Double.valueOf(format);
        MIDIHelper.setTempo(newTp, originalTempo, baseSpeed);//更改播放(非演奏)速度
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("isSegment", isSegmentMode);
            if (isSegmentMode){
                // computeOffsetTime may also fill beatList as a side effect, so it must run before
                // anything that reads beatList.
                long offsetTime = computeOffsetTime();
                jsonObject.put("startIndex", startIndex);
                jsonObject.put("endIndex", endIndex2);
                jsonObject.put("offsetTime", offsetTime);
            }
            ScoreYanZouEntity.ScoreInfoBean.IntroBean intro = scoreInfo.getIntro();
            ScoreYanZouEntity.ScoreInfoBean.BreakingBean breaking = scoreInfo.getBreaking();
            ScoreYanZouEntity.ScoreInfoBean.EndingBean ending = scoreInfo.getEnding();
            jsonObject1.put("introStart", intro.getStart());
            jsonObject1.put("introEnd", intro.getEnd());
            jsonObject1.put("breakingStart", breaking.getStart());
            jsonObject1.put("breakingEnd", breaking.getEnd());
            jsonObject1.put("endingStart", ending.getStart());
            jsonObject1.put("endingEnd", ending.getEnd());
            // Set before the sample MIDI starts. It is set even if a later put throws, because
            // every put comes before this line.
            isFirstLoad = true;
            // The first argument is the three-character pedal state string. The second carries the
            // intro, breaking and ending ranges, and the third carries the segment settings.
            MIDIHelper.startSampleMidi(getPedalState(), jsonObject1.toString(), jsonObject.toString(), true);//参数1：各键盘开启和关闭状态
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**计算延迟时间（毫秒）*/
    private long computeOffsetTime() {
        offsetSeconds = 0;//起始秒数
        // Uses the duration of the first ball of the start bar as the length of one lead-in beat.
        double length = playScoreInfos.get(startIndex).getMballs().get(0).getDuration();
        if (null == beatList){
            //获取拍子序列
            loadBeatPattern(playScoreInfos.get(startIndex - 1));
        }
        ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidiBean = scoreInfo.getSample_midi().get(startIndex);
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.MsgsBean> samMsgList = sampleMidiBean.getMsgs();
        ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.MsgsBean msgsBean = samMsgList.get(0);
        // Moves the start back by one beat length for each entry in beatList, so the lead-in beats
        // play before the first note of the start bar. The result can be negative when the lead-in
        // is longer than the first message's start.
        offsetSeconds = msgsBean.getStart() - (beatList.size() * length);//s
        // Converts the offset to milliseconds and scales it by tempoRatio, rounding to the nearest
        // integer. For example, 1.2 s at tempoRatio 0.5 gives 600.
        return (long) (offsetSeconds * 1000 * tempoRatio+ 0.5);
    }

    /**获取上键、下键、脚键各自开启和关闭状态
     * 试弹或锁定时返回 "000"
     * */
    private String getPedalState() {
        // During a trial run (isFinished2) or while locked, every key group is reported as off.
        if (isFinished2){
            return "000";
        }else {
            if (isLocked){
                return "000";
            }else {
                // The order is channel0, then channel2, then channel1 (upper, lower, pedal). This
                // differs from the field numbering, so keep the order when changing it.
                return channel0Enabled+channel2Enabled+channel1Enabled;
            }
        }
    }

    /**
     * 得到节拍序列
     */
    private void loadBeatPattern(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo) {
        beatNum = scoreInfo.getSettings().getBeat_num();
        beatType = scoreInfo.getSettings().getBeat_type();
        int weakType = 0;
        if (!isSegmentMode) {
            // The weak-beat setting is used only for whole-score playback. In segment mode
            // weakType stays 0.
            weakType = scoreInfo.getWeak_type();//是否有弱拍
        }
        List<String> list = Arrays.asList(MusicStringUtils.beatPattern(beatNum,beatType,weakType));
        beatList = new ArrayList<>(list);
    }

    /**开始播放*/
    private void startPlayback(boolean sendParams) {
        if (isSegmentMode){//分段演奏
            sampleMidi = scoreInfo.getSample_midi().get(startIndex);
            // The cursor is reset only once, and needResetCursor is then cleared. In segment mode
            // it goes to the first fixed bar, and otherwise to the first bar of the score.
            if (needResetCursor){
                resetBallAndLine(fixedScoreInfos.get(0));
                needResetCursor = !needResetCursor;
            }
            buildAnimations(fixedScoreInfos, sendParams);
        }else {//正常演奏
            if (needResetCursor){//先设置定位线
                showCursorForBean(playScoreInfos.get(0));
                needResetCursor = !needResetCursor;
            }
            buildAnimations(playScoreInfos, sendParams);
        }
    }

}
