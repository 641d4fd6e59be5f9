package com.veldalix.musicroom.ui.activity;

import com.veldalix.musicroom.utlis.Constants;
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
import android.widget.TextView;

import butterknife.BindView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.contract.StudentWorkListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {
    int attemptCount;
    int beatIndex;
    List<List<CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    int courseMode;
    int extraType;
    int styleId;
    int timbreId;
    int unitId;
    int sectionType;
    int sectionId;
    private int courseId;
    private int scoreId;
    private List<MlinesBean> mLines;
    private int beatStart;
    private String keyboard;
    double lineX;
    boolean isFinished;
    private boolean upperKeyboardClosed;
    private boolean lowerKeyboardClosed;
    private boolean pedalClosed;
    private int classId;
    private Dialog countdownDialog;
    private TextView checkTimeText;
    private Dialog confirmDialog;
    private Dialog exitDialog;
    private int animatedCount;
    private double startOffset;
    private long startTime;
    private int originalTempo;
    private boolean hasNextRound;
    private int courseType;
    private int playType;
    private int sptrainId;
    private long delayOffset;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    int lineX2;
    int lineY2;
    int index;
    @BindView(R.id.img_lianjie)
    ImageView imgLJ;
    @BindView(R.id.img_start_yanzou)
    ImageView imgYanZou;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> fixedScoreInfos;
    @BindView(R.id.line)
    View line;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;
    List<CompareMidiBean.MsgsBeanX> compareMsgs;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.tv_connect_status)
    TextView tvCollect;
    @BindView(R.id.tv_jiaojian)
    TextView tvJiaoJian;
    @BindView(R.id.tv_shangjian)
    TextView tvShangJian;
    @BindView(R.id.tv_xiajian)
    TextView tvXiaJian;
    @BindView(R.id.tv_number_bs)
    TextView tv_number_bs;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    DecimalFormat decimalFormat;
    int compareX;
    private int barCount = 1;
    private int beatIndex2 = 0;
    List<CompareMidiBean.MsgsBeanX> pendingMsgs = new ArrayList<>();
    List<CompareMidiBean.MsgsBeanX> msgList = new ArrayList<>();
    String[] keyboardNames;
    private int scoreStartIndex;
    private int endIndex;
    private int startIndex;
    private int endIndex2;
    private double tempoRatio;
    private String channel0Enabled;
    private String channel1Enabled;
    private String channel2Enabled;
    private boolean isSegmentMode;
    private boolean compareReady;
    private boolean playing;
    private boolean isFinished2;
    private boolean isStopped;
    private boolean hasFinished;
    private boolean isDeviceReady;
    private boolean hasError;
    private boolean isResumeNeeded;
    private boolean isHalfSpeed;
    private int playMode;
    private int checkTime;
    private boolean isDragging;
    private boolean isFrozen;
    private int totalRounds;
    private int currentRound;
    double lineY;
    double ballX;
    double ballY;
    private int[] starIcons;
    private ImageView[] starViews;
    private Handler handler;
    private boolean ballPaused;

    /**
     * 根据所选起止页整理出片段内的曲谱信息
     */
    private void initSegmentScoreInfos() {
        // The list is cleared in place rather than replaced, so any holder of the old reference
        // sees the new segment.
        List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> infos = this.fixedScoreInfos;
        if (infos == null) {
            this.fixedScoreInfos = new ArrayList<>();
        } else {
            infos.clear();
        }
        List<String> startCmIndex = pageBeans.get(scoreStartIndex).getCm_index();
        List<String> endCmIndex = pageBeans.get(endIndex).getCm_index();
        // Only the first cm_index of the start page is read; an empty list here throws before
        // anything is added.
        this.startIndex = Integer.valueOf(startCmIndex.get(0));
        // endIndex2 is the first cm_index on the end page that is not below startIndex, so the
        // segment never ends before it starts.
        for (String value : endCmIndex) {
            Integer number = Integer.valueOf(value);
            if (this.startIndex <= number.intValue()) {
                endIndex2 = number;
                break;
            }
        }
        // The loop bound is endIndex2 + 1, so the segment includes both endpoints: startIndex 3
        // and endIndex2 5 copy positions 3, 4 and 5. If no cm_index on the end page is at least
        // startIndex, endIndex2 keeps its earlier value.
        for (int position = this.startIndex; position < endIndex2 + 1; position++) {
            this.fixedScoreInfos.add(playScoreInfos.get(position));
        }
        // With an empty segment the ball, the line and follow mode are left untouched.
        if (this.fixedScoreInfos.size() > 0) {
            resetBallAndLine(this.fixedScoreInfos.get(0));
            if (playMode == 3) {
                qiu.setVisibility(View.GONE);
                startFollowPlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg data) {
        switch (data.type) {
            case 3:
                isDragging = true;
                isDeviceReady = true;
                checkConnection(false);
                break;
            case 5:
                hasError = true;
                TextLoadingDialogs.dismissDialog(exitDialog);
                // A play that was waiting on the tone download resumes only once, because the flag
                // is reset first.
                if (isResumeNeeded) {
                    isResumeNeeded = false;
                    sendPlayParams();
                    startPlayback(true);
                }
                break;
            case 4:
                // On disconnect, every device flag is reset and the stored "updated" mark is
                // cleared, so the next connect downloads again.
                hasFinished = false;
                hasError = false;
                isDeviceReady = false;
                PrefsHelper.putBoolean2("cache_key_qin_is_update", false);
                MIDIHelper.stopAndRelease();
                TextLoadingDialogs.dismissDialog(exitDialog);
                checkConnection(false);
                break;

            case 7: {
                // The line index is captured before the playing and paused checks; mLines is read
                // at currentLine - 1, so animatedCount must be at least 1 while notes arrive in
                // modes 1 and 2.
                int currentLine = animatedCount;
                if (!playing) return;
                if (ballPaused) return;
                int channel = data.getChannel();
                // Modes 1 and 2 score against the compare list. Mode 3 goes to follow recognition
                // and skips the channel filter.
                if (playMode == 2 || playMode == 1) {
                    // A channel whose keyboard switch is off ("0") is dropped entirely, so it is
                    // neither drawn nor scored.
                    if (!isChannelEnabled(channel)) {
                        return;
                    }
                    int noteValue = data.getNote();
                    int noteType = data.getNoteType();
                    MlinesBean mLine = mLines.get(currentLine - 1);
                    // This is the elapsed time with the pause offset removed, used as the note
                    // start outside segment mode.
                    long elapsedMs = System.currentTimeMillis() - startTime - delayOffset;

                    int[] location1 = new int[2]; // 保存控件的坐标
                    line.getLocationInWindow(location1);
                    lineX = location1[0];
                    CompareMidiBean.MsgsBeanX msgBeanX2 = new CompareMidiBean.MsgsBeanX();
                    msgBeanX2.setX(lineX);
                    msgBeanX2.lineX = lineX;
                    double newStart;
                    if (isSegmentMode) {
                        // 片段模式：以片段第一个音的起始时间作为偏移
                        if (sampleMidi == null) {
                            sampleMidi = scoreInfo.getSample_midi().get(startIndex);
                        }
                        // An empty sample track gives an offset of 0, so the note start is
                        // measured from startTime alone.
                        double firstNoteStart = sampleMidi.getMsgs().size() > 0
                                ? sampleMidi.getMsgs().get(0).getStart() : 0;
                        double ms = firstNoteStart * tempoRatio;
                        // Wall-clock seconds are rounded through decimalFormat, then shifted by
                        // the first sample note minus startOffset, both scaled by tempoRatio. With
                        // 2.5 s elapsed, a first note at 4.0, startOffset 4.0 and ratio 1.0, the
                        // result is 2.5.
                        newStart = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTime) / 1000.0))
                                + ms - startOffset * tempoRatio;
                    } else {
                        long adjustedMs = elapsedMs;
                        // A long is already whole, so the round has no effect; 1234 ms becomes
                        // 1.234 s.
                        newStart = Math.round(adjustedMs) / 1000.0;
                    }
                    msgBeanX2.setStart(newStart);
                    msgBeanX2.setNote(noteValue);
                    msgBeanX2.setChannel(channel + "");
                    if (noteType == 0) {
                        msgBeanX2.setMtype("note_off");
                    } else {
                        msgBeanX2.setMtype("note_on");
                    }
                    // Status 0 and cpi -1 mark a played note that compareNotes has not yet
                    // matched.
                    msgBeanX2.setStatus(0);
                    msgBeanX2.setCpi(-1);
                    msgBeanX2.setY(mLine.getY());
                    msgBeanX2.setNumber(mLine.getNumber());
                    handleNoteEvent(msgBeanX2);

                    // Comparison runs after every accepted note, using that note's start time.
                    compareNotes(pendingMsgs, compareMsgs, newStart);
                }
                if (playMode == 3) {
                    onNoteRecognized(channel, data.getNote(), data.getNoteType());
                    Logger.info("fffffffff", "channel=" + channel + "---note=" + data.getNote() + "---notetyo=" + data.getNoteType());
                }
            }
            break;

            case 2:
                // Only an update that this screen started by setting isFrozen is acted on; any
                // other arrival is ignored.
                if (!isFrozen) {
                    return;
                }
                isFrozen = false;
                PrefsHelper.putBoolean2("cache_key_qin_is_update", true);
                hasFinished = true;
                if (countdownDialog != null) countdownDialog.cancel();
                // When case 3 has already set isDragging, the tone file is not sent again.
                if (isDragging) return;
                Logger.info("pushYinSeDialog", "QIN_UPDATE--\u300bdownloadB00");
                sendYinSeFile();
                break;
        }
    }

    private boolean isChannelEnabled(int channel) {
        // Channels other than 0, 1 and 2 are always rejected.
        if (channel == 0) {
            if (channel0Enabled.equals("1")) {
                return true;
            }
        } else if (channel == 1) {
            if (channel1Enabled.equals("1")) {
                return true;
            }
        } else if (channel == 2) {
            if (channel2Enabled.equals("1")) {
                return true;
            }
        }
        return false;
    }

    private void showStarAnimation(int starIndex) {
        ImageView starView = starViews[starIndex];
        starView.setImageResource(starIcons[starIndex]);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_star);
        starView.startAnimation(anim);
    }

    private void resetPractice() {
        barCount = 1;
        beatIndex2 = 0;
        tv_number_bs.setText("1.1");
        // After the last round, no further round is scheduled.
        if (currentRound == totalRounds) {
            hasNextRound = false;
        }
        // With comparison ready and not stopped, the next round starts through message 200 after 1
        // s. Otherwise playback ends, and the result is submitted only when the run was not a
        // finish path.
        if (compareReady && !isStopped) {
            Message message = Message.obtain();
            message.what = 200;
            handler.sendMessageDelayed(message, 1000L);
        } else {
            setBottomVisible(false);
            if (!isStopped) {
                if (isFinished2) {
                    isFinished2 = false;
                    updatePlayButton();
                } else {
                    playing = false;
                    refreshStartButton();
                    submitPlayResult(false);
                }
            }
        }
    }

    public void refreshStartButton() {
        if (playing) {
            if (ballPaused) {
                imgYanZou.setImageResource(R.mipmap.kaishiyanzou);
            } else {
                imgYanZou.setImageResource(R.mipmap.zantingyanzou);
            }
        } else {
            imgYanZou.setImageResource(R.mipmap.kaishiyanzou);
        }
    }

    public void submitPlayResult(boolean isClose) {
        isFinished = !isClose;
        GetPlayResultParams data = buildPlayResultParams(compareMsgs);

        data.student_id = UserManager.getInstance().getUser().getStudent_id();
        data.score_id = scoreId;
        // total_num depends on the mode. Follow mode (3) counts attempts and recounts right notes
        // from the groups. Modes 1 and 2 use beatStart. Mode 4 uses 0 unless finished. In the
        // finished case it stays at whatever the params carry.
        if (isFinished2 || playMode != 3) {
            if (isFinished2 || playMode != 2 && playMode != 1) {
                if (!isFinished2 && playMode == 4) {
                    data.total_num = 0;
                }

            } else {
                data.total_num = beatStart;
            }
        } else {
            data.total_num = attemptCount;
            data.right_num = countRightNotes(compareMsgGroups);
        }
        data.complete_time = System.currentTimeMillis() / 1000L;
        // total_num is raised to right_num so the point never goes above 100.
        if (data.total_num < data.right_num) {
            data.total_num = data.right_num;
        }
        if (data.total_num == 0) {
            data.point = 0;
        } else {
            // This uses integer percent with truncation: 7 right out of 9 gives 77.
            data.point = data.right_num * 100 / data.total_num;
            Logger.info(logTag, "point=" + data.point);
        }

        // A half-speed run scores 0, and the flag is used up here.
        if (isHalfSpeed) {
            isHalfSpeed = false;
            data.point = 0;
        }

        data.class_id = classId;
        data.coin_num = 0;
        data.course_system_id = courseId;
        if (courseMode == 1) {
            data.course_id = courseId;
        } else {
            data.course_id = 0;
        }
        data.unit_id = unitId;

        data.type = playType;
        data.course_type = courseType;
        data.section_id = sectionId;
        data.section_type = sectionType;
        // complete_num and time_num mirror total_num after the clamp.
        data.complete_num = data.total_num;
        data.time_num = data.total_num;
        data.keyboard = getPedalState();

        if (courseMode == 4) {
            data.style_id = styleId;
            data.timbre_id = timbreId;
            data.time_num = data.total_num;
        } else {
            if (playMode == 2) {
                data.mode = 0;
            } else {
                data.mode = 1;
            }
            data.tempo = originalTempo;
            if (isSegmentMode) {
                // The stored segment indices are 0-based and are reported 1-based; page 0 is sent
                // as 1.
                data.segment_start = scoreStartIndex + 1;
                data.segment_end = endIndex + 1;
            } else {
                data.segment_start = 0;
                data.segment_end = 0;
            }
        }

        if (msgList != null) {
            msgList.clear();
        }
        // 中途退出：不计分，上报当前进度
        if (isClose) {
            data.point = 0;
            if (isSegmentMode) {
                data.segment_start = startIndex;
            } else {
                data.segment_start = 0;
            }
            data.segment_end = getSegmentEnd();
            Logger.info("data.segment_end", "segment_end=" + data.segment_end);
        }

        // The loading view is shown only for a normal finish; an exit uploads without it.
        if (!isClose) {
            showLoading();
        }

        if (courseMode == 4) {
            ((ScorePresenter) presenter).uploadStylePlayResult(data);
        } else if (courseMode == 1) {
            ((ScorePresenter) presenter).submitPlayResult(data);
        } else if (courseMode == 5) {
            // Mode 5 overrides type with 14 whatever playType was.
            data.sptrain_id = sptrainId;
            data.type = 14;
            ((ScorePresenter) presenter).uploadPlayResult(data);
        } else {
            ((ScorePresenter) presenter).savePlayResult(data);
        }
    }

    /**
     * 计算当前播放位置对应的小节 number，跟练模式取当前组第一个音，其余模式取当前线。
     */
    private int getSegmentEnd() {
        int number = 0;
        if (playMode == 3) {
            // beatIndex 越界时取最后一组
            if (beatIndex >= compareMsgGroups.size()) {
                beatIndex = compareMsgGroups.size() - 1;
            }
            List<CompareMidiBean.MsgsBeanX> currentMsgs = compareMsgGroups.get(beatIndex);
            if (currentMsgs != null && currentMsgs.size() > 0) {
                number = currentMsgs.get(0).getNumber();
            }
        } else {
            // Past the end of mLines the result is 0. animatedCount 0 would still read index -1.
            if (animatedCount - 1 >= mLines.size()) {
                return 0;
            }
            number = mLines.get(animatedCount - 1).getNumber();
        }
        return number;
    }

    private int countRightNotes(List<List<CompareMidiBean.MsgsBeanX>> msgGroups) {
        int count = 0;
        if (msgGroups == null || msgGroups.size() == 0) return 0;

        for (int i = 0; i < msgGroups.size(); i++) {
            List<CompareMidiBean.MsgsBeanX> curr = msgGroups.get(i);
            for (int j = 0; j < curr.size(); j++) {
                // Every note_on in every group is counted, whatever its status.
                if (curr.get(j).mtype.equals("note_on")) count++;
            }
        }
        return count;
    }

    /**
     * 统计比对结果，生成上报参数
     */
    private GetPlayResultParams buildPlayResultParams(List<CompareMidiBean.MsgsBeanX> baseData) {
        GetPlayResultParams params = new GetPlayResultParams();

        // --- 1. 初始化统计变量 ---
        params.error_num = 0;
        params.miss_num = 0;
        params.fast_num = 0;
        params.slow_num = 0;
        params.right_num = 0;
        params.fast_off_num = 0;
        params.slow_off_num = 0;

        // --- 2. 遍历数据进行分类统计 ---
        if (baseData != null && baseData.size() != 0) {
            for (int i = 0; i < baseData.size(); i++) {
                CompareMidiBean.MsgsBeanX model = baseData.get(i);
                // 只处理 note_off 类型的消息
                if (model.getMtype().equals("note_off")) {
                    switch (model.status) {
                        case 1: // 错误音
                            params.error_num++;
                            break;
                        case 2: // 正确音
                            params.right_num++;
                            break;
                        case 4: // 漏弹
                            params.miss_num++;
                            break;
                        case 5: // 过快
                            params.fast_num++;
                            break;
                        case 6: // 拖泥带水
                            params.slow_num++;
                            break;
                        case 7: // 提前松开
                            params.fast_off_num++;
                            break;
                        case 8: // 拖泥带水(松开)
                            params.slow_off_num++;
                            break;
                        default:
                            break;
                    }
                }
            }

        }
        return params;
    }

    /**
     * 检查连接状态
     */
    private void checkConnection(boolean isClick) {
        // isDeviceReady is synced to the application flag on every check.
        isDeviceReady = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            tvCollect.setText("已连接");
            imgLJ.setImageResource(R.drawable.ic_yilianjie);
            // 已连接，直接检查音色并下发
            if (PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
                sendYinSeFile();
            } else {
                // 音色未下发，弹"耐心等待"提示后发音色升级命令
                showUpdateDialog(10);
                isFrozen = true;
                MIDIHelper.openMidi();
            }
        } else {
            // 未连接，弹出连接提示
            imgLJ.setImageResource(R.drawable.ic_weilianjie);
            tvCollect.setText("未连接");
            showDisconnectDialog();
        }
    }

    private void refreshConnectionStatus() {
        isDeviceReady = JYKTApplication.initialized;
        if (JYKTApplication.initialized) {
            tvCollect.setText("已连接");
            imgLJ.setImageResource(R.drawable.ic_yilianjie);
        } else {
            imgLJ.setImageResource(R.drawable.ic_weilianjie);
            tvCollect.setText("未连接");
        }
    }

    /**
     * 断开连接弹窗提示
     */
    private void showDisconnectDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            confirmDialog.show();
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setCancelable(false);
            // The size is applied after show(), so the window attributes are already in place when
            // they are changed.
            Window window = confirmDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dp2px(279.0F);
            params.height = DensityUtils.dp2px(153.0F);
            window.setAttributes(params);
            confirmDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            });
        } else {
            confirmDialog.show();
        }
    }

    private void sendYinSeFile() {
        // The stored path is decrypted before loading, and a loading dialog stays up until the
        // tone message (case 5) or a disconnect (case 4) dismisses it.
        String decrypt = CryptoUtils.decryptBase64String(scoreInfo.getEncrypt_b00_syx_path(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
        MIDIHelper.openAndLoad(decrypt);
        exitDialog = TextLoadingDialogs.createTextLoadingDialog(TanZouActivity.this, "音色下发中...");
        TextLoadingDialogs.showDialog(exitDialog);
    }

    /**
     * 显示检查更新倒计时弹窗
     */
    private void showUpdateDialog(int checkTime) {
        this.checkTime = checkTime;
        countdownDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_check_update);
        countdownDialog.show();
        countdownDialog.setCanceledOnTouchOutside(false);
        countdownDialog.setCancelable(false);
        checkTimeText = (TextView) countdownDialog.findViewById(R.id.tv_time_check);
        // Message 3 drives the countdown once per second, starting 1 s from now.
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessageDelayed(message, 1000L);
    }

    /**
     * 按键盘设置刷新上键盘、下键盘、脚键盘按钮
     */
    private void initKeyboardButtons() {
        // keyboard must have at least 3 characters. Positions 0, 1 and 2 control the upper
        // keyboard, the lower keyboard and the pedal, or channels 0, 1 and 2. "0" turns a part
        // off, and any other character turns it on.
        if (keyboard.substring(0, 1).equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.shangjian_normal);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            upperKeyboardClosed = true;
            channel0Enabled = "0";
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.shangjian_selected);
            tvShangJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvShangJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            upperKeyboardClosed = false;
            channel0Enabled = "1";
        }
        if (keyboard.substring(1, 2).equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.xiajian_normal);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            lowerKeyboardClosed = true;
            channel1Enabled = "0";
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.xiajian_selected);
            tvXiaJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvXiaJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            lowerKeyboardClosed = false;
            channel1Enabled = "1";
        }
        if (keyboard.substring(2, 3).equals("0")) {
            Drawable drawable = getResources().getDrawable(R.mipmap.jiaojian_normal);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            pedalClosed = true;
            channel2Enabled = "0";
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.jiaojian_selected);
            tvJiaoJian.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvJiaoJian.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
            pedalClosed = false;
            channel2Enabled = "1";
        }
    }
}
