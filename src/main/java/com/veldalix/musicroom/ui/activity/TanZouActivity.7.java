package com.veldalix.musicroom.ui.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {
    private List<ImageView> errorIcons;
    int measureIndex2;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> pendingMsgs = new ArrayList<>();
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgList = new ArrayList<>();
    int introEnd;
    private DJSAdapter djsAdapter;
    private List<String> beatList;
    private int baseSpeed;
    private double scale;
    private long startTime;
    private double startOffset;
    private int elapsedMs;
    private int targetTimeMs;
    private Gson gson;
    private double tempoRatio;
    private boolean isSegmentMode;
    private int startIndex;
    private int endIndex2;
    @BindView(R.id.rl)
    RelativeLayout rl;
    List<String> clefList;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    DecimalFormat decimalFormat;
    private Handler handler;
    private int playMode;
    private boolean isFinished2;
    int index;
    int lineX2;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    private int delayMs;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    private long delayOffset;
    private int beatStart;
    private String channel0Enabled;
    private String channel1Enabled;
    private String channel2Enabled;

    int errorCount;

    /**
     * 匹配结果：状态及对方列表中匹配到的下标
     */
    class MatchResult {
        public int status;
        public int index;

        public MatchResult(int status, int index) {
            this.status = status;
            this.index = index;
        }
    }

    private void buildCompareList() {
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidi = scoreInfo.getCompare_midi();
        int start;
        int end;
        int speed = baseSpeed;
        if (isSegmentMode) {
            start = startIndex;
            end = endIndex2 + 1;
            for (int i = 0; i < start; i++) {
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compareMidi.get(i).getMsgs();
                for (int j = msgs.size() - 1; j >= 0; j--) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(j);
                    if (msg.getMtype().equals("set_tempo")) {
                        speed = parseTempo(msg.getData());
                        // Only the last set_tempo of each bar before the segment counts; later
                        // bars overwrite earlier ones, so speed ends as the tempo in force when
                        // the segment begins.
                        break;
                    }
                }
            }
        } else {
            start = 0;
            end = compareMidi.size();
        }
        if (compareMsgs == null) {
            compareMsgs = new ArrayList<>();
        } else {
            compareMsgs.clear();
        }
        double prevStart = 0.0;
        double totalTicks = 0.0;
        beatStart = 0;
        for (int i = start; i < end; i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean bean = compareMidi.get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = bean.getMsgs();
            for (int j = 0; j < msgs.size(); j++) {
                if (gson == null) {
                    gson = new Gson();
                }
                // Round-trips through Gson to get an independent copy, so setStart, setCpi and
                // setStatus below never alter the message held in scoreInfo.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = gson.fromJson(gson.toJson(msgs.get(j)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (msg.getMtype().equals("note_on") || msg.getMtype().equals("note_off")) {
                    int ch;
                    switch (msg.getChannel()) {
                        case "0":
                            ch = 0;
                            break;
                        case "1":
                            ch = 1;
                            break;
                        case "2":
                            ch = 2;
                            break;
                        default:
                            ch = -1;
                            break;
                    }
                    boolean allowed = false;
                    if (ch == 0) {
                        if (channel0Enabled.equals("1")) {
                            allowed = true;
                        }
                    } else if (ch == 1) {
                        if (channel1Enabled.equals("1")) {
                            allowed = true;
                        }
                    } else if (ch == 2) {
                        if (channel2Enabled.equals("1")) {
                            allowed = true;
                        }
                    }
                    // Only note_on/note_off on channels "0" to "2" whose flag is the string "1"
                    // are kept; any other channel value is dropped. A null flag string throws
                    // here.
                    if (!allowed) {
                        continue;
                    }
                    if (gson == null) {
                        gson = new Gson();
                    }
                    msg.setCpi(-1);
                    msg.setStatus(0);
                    msg.setNumber(bean.getNumber());
                    msg.flagY = msg.getY();
                    // The note number is the second space-separated hex byte of the data string,
                    // e.g. data "90 3c 40" gives note 0x3c = 60.
                    msg.setNote(Integer.valueOf(msg.getData().split(" ")[1], 16));
                    double scaled = 1.0 / tempoRatio;
                    // Rounding to five decimals keeps tiny floating error from 1/tempoRatio from
                    // taking the branch below when the ratio is effectively 1.
                    double precise = Double.valueOf(new DecimalFormat("0.00000").format(scaled));
                    if (precise != 1.0) {
                        // Every message reaching this point is note_on or note_off, so this check
                        // never matches and speed only comes from the earlier bars.
                        if (msg.getMtype().equals("set_tempo")) {
                            speed = parseTempo(msg.getData());
                        }
                        if (speed != baseSpeed) {
                            // When the tempo differs from baseSpeed, the scale is snapped to a
                            // whole bpm, e.g. precise 0.8 and speed 90 give shift 72 and precise
                            // 0.8.
                            int shift = (int) (precise * speed + 0.5);
                            if (decimalFormat == null) {
                                decimalFormat = new DecimalFormat("0.00000");
                            }
                            precise = Double.valueOf(decimalFormat.format(shift / (double) speed));
                        }
                        double cur = msg.getStart();
                        // Start times are rebuilt by summing scaled gaps between consecutive kept
                        // messages, so order in compareMsgs must follow source order.
                        totalTicks += (cur - prevStart) / precise;
                        msg.setStart(totalTicks);
                        prevStart = cur;
                    } else {
                        // With no effective scaling, start is simply stretched by tempoRatio with
                        // no accumulation.
                        msg.setStart(msg.getStart() * tempoRatio);
                    }
                    compareMsgs.add(msg);
                }
            }
        }
        // First pass pairs note_on with note_off; the second, after unpaired notes get a synthetic
        // note_off and all cpi are reset, re-pairs and counts note_off events into beatStart.
        matchNoteEvents(false);
        appendMissingNoteOffs(isSegmentMode);
        matchNoteEvents(true);
    }

    /**
     * 从解析字符串中提取微秒/拍参数，转换为每分钟节拍数
     *
     * @param data 原始数据字符串
     * @return 每分钟节拍数 bpm
     */
    private int parseTempo(String data) {
        String[] parts = data.split(" ");
        // The tempo is the last three space-separated hex bytes, microseconds per quarter note;
        // e.g. "07 a1 20" is 500000, giving 120 bpm. A value of zero makes this divide by zero.
        String hexValue = parts[parts.length - 3] + parts[parts.length - 2] + parts[parts.length - 1];
        int bpm = (int) Math.floor(60000000 / MusicStringUtils.parseHex(hexValue));
        return bpm;
    }

    private void appendMissingNoteOffs(boolean removeFirst) {
        if (removeFirst) {
            for (int i = 0; i < compareMsgs.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = compareMsgs.get(i);
                // Only messages left unpaired by the first matching pass have cpi -1 here.
                if (msg.getCpi() == -1) {
                    if (msg.getMtype().equals("note_off")) {
                        // Removing shifts the list left, so i is stepped back to revisit the
                        // element now at this position.
                        compareMsgs.remove(msg);
                        i--;
                    }
                    if (msg.getMtype().equals("note_on")) {
                        // Marks this note_on as handled before its copy is appended, so the loop
                        // does not build another note_off for it when the copy is reached.
                        msg.setCpi(compareMsgs.size());
                        if (gson == null) {
                            gson = new Gson();
                        }
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy = gson.fromJson(gson.toJson(msg), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        // The synthetic note_off ends at the start time of whatever is currently
                        // last in the list.
                        copy.setStart(compareMsgs.get(compareMsgs.size() - 1).getStart());
                        copy.setMtype("note_off");
                        // Turns the status byte from note-on (9x) into note-off (8x), keeping the
                        // channel nibble and data bytes.
                        copy.setData("8" + copy.getData().substring(1, copy.getData().length()));
                        copy.setCpi(i);
                        compareMsgs.add(copy);
                    }
                }
            }
        }
        for (int i = 0; i < compareMsgs.size(); i++) {
            // Runs in every case, so callers always get a list with all pairings cleared for
            // matchNoteEvents to rebuild.
            compareMsgs.get(i).setCpi(-1);
        }
    }


    /**
     * 标记需要相互匹配的同名单音事件
     *
     * @param hasIntro 为 true 时统计 note_off 事件的数量
     */
    public void matchNoteEvents(boolean hasIntro) {
        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = compareMsgs.get(i);
            if (hasIntro && msg.getMtype().equals("note_off")) {
                beatStart++;
            }
            if (msg.getMtype().equals("note_on") && msg.getCpi() == -1) {
                // Searching forward from i pairs each note_on with the nearest later unpaired
                // note_off on the same channel and note.
                for (int j = i; j < compareMsgs.size(); j++) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX target = compareMsgs.get(j);
                    if (target.getMtype().equals("note_off") && target.getCpi() == -1 && msg.getChannel().equals(target.getChannel()) && msg.getNote() == target.getNote()) {
                        target.setCpi(i);
                        msg.setCpi(j);
                        // The note_on inherits the note_off's dtype so either end of a pair
                        // carries it.
                        if (!TextUtils.isEmpty(target.getDtype())) {
                            msg.setDtype(target.getDtype());
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 计算目标时长，并按 delayMs 延时发送消息 100
     *
     * @param tailSec 片段模式下附加在片段时长上的秒数
     */
    private void scheduleStart(double tailSec) {
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> samples = scoreInfo.getSample_midi();
        elapsedMs = 0;
        if (isSegmentMode) {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean first = samples.get(startIndex);
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean last = samples.get(endIndex2);
            double startSec = first.getMsgs().get(0).getStart();
            double endSec = last.getMsgs().get(last.getMsgs().size() - 1).getStart();
            // Segment length runs from the first message of bar startIndex to the last message of
            // bar endIndex2, plus tailSec, scaled by tempoRatio and rounded to ms; e.g. 10 s to 30
            // s with tail 1 and ratio 1 gives 21000.
            targetTimeMs = (int) ((endSec - startSec + tailSec) * 1000.0 * tempoRatio + 0.5);
        } else {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean last = samples.get(samples.size() - 1);
            double endSec = last.getMsgs().get(last.getMsgs().size() - 1).getStart();
            targetTimeMs = (int) (endSec * 1000.0 * tempoRatio + 0.5);
        }
        Message msg = Message.obtain();
        msg.what = 100;
        handler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * 初始化 rv_djs 列表的适配器
     */
    private void initDjsAdapter(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean bean) {
        if (scoreInfo == null) {
            return;
        }
        if (djsAdapter == null) {
            // The beat pattern is loaded once; later calls reuse beatList and the existing
            // adapter.
            if (beatList == null) {
                loadBeatPattern(bean);
            }
            djsAdapter = new DJSAdapter(beatList);
            initRecyclerView(djsAdapter, null, R.id.rv_djs);
        }
    }


    /**
     * 收到单音事件后加入缓存，并为 note_off 配对对应的 note_on
     */
    private void handleNoteEvent(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg) {
        // Finished pairs are cleared before adding, which shifts indices; cpi values stored
        // earlier are list positions and can point elsewhere afterwards.
        removeCompletedNotes();
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }
        pendingMsgs.add(msg);
        if (msg.getMtype().equals("note_off")) {
            int offIndex = pendingMsgs.size() - 1;
            // Scans backwards so the note_off pairs with the latest still-open note_on of the same
            // channel and note.
            for (int i = offIndex; i >= 0; i--) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX cacheMsg = pendingMsgs.get(i);
                if (cacheMsg.getMtype().equals("note_on") && (cacheMsg.getChannel().equals(msg.getChannel())) && (cacheMsg.getNote() == msg.getNote()) && cacheMsg.getCpi() == -1) {
                    msg.setCpi(i);
                    msg.lineX = cacheMsg.lineX;
                    cacheMsg.setCpi(offIndex);
                    return;
                }
            }
        }
    }

    private void removeCompletedNotes() {
        if (pendingMsgs == null) {
            return;
        }
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> it = pendingMsgs.iterator();
        while (it.hasNext()) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX item = it.next();
            // An entry is dropped only once it is both paired and given a non-zero status.
            if (item.getCpi() != -1 && item.getStatus() != 0) {
                it.remove();
            }
        }
    }

    /**
     * 将演奏的音符与乐谱音符对比，并标记两边的状态
     */
    private void compareNotes(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> source, double time) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }
        double referenceStart;
        if (isSegmentMode) {
            if (sampleMidi == null) {
                sampleMidi = scoreInfo.getSample_midi().get(startIndex);
            }
            double baseStart = sampleMidi.getMsgs().size() > 0 ? sampleMidi.getMsgs().get(0).getStart() : 0.0;
            // Elapsed play time in seconds rounded to two decimals, moved by the segment's first
            // start and startOffset, both scaled by tempoRatio.
            double currentSec = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTime) / 1000.0));
            referenceStart = baseStart * tempoRatio + currentSec - startOffset * tempoRatio;
        } else {
            referenceStart = Double.valueOf(decimalFormat.format((System.currentTimeMillis() - startTime - delayOffset) / 1000.0));
        }
        for (int i = 0; i < msgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOff = msgs.get(i);
            // Played note_off events are judged once; a non-zero status means already compared.
            if (!noteOff.getMtype().equals("note_off") || noteOff.getStatus() != 0) {
                continue;
            }
            int onIndex = noteOff.getCpi();
            if (onIndex != -1 && onIndex <= msgs.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn = msgs.get(onIndex);
                MatchResult result = matchNote(noteOn, noteOff, source);
                int status = result.status;
                int matchedIndex = result.index;
                noteOff.setStatus(status);
                noteOn.setStatus(status);
                if (matchedIndex >= 0) {
                    Logger.info("correctError", "cIndex >= 0");
                    Logger.info("correctError", "status = " + status);
                    int onIndex2 = source.get(matchedIndex).getCpi();
                    source.get(matchedIndex).setStatus(status);
                    // The score note_off's cpi is assumed valid here; a -1 would throw.
                    source.get(onIndex2).setStatus(status);
                    noteOff.setX(source.get(matchedIndex).getX());
                    noteOff.flagY = source.get(matchedIndex).getY();
                    addNoteResult(noteOff, false, true, true);
                } else {
                    addNoteResult(noteOff, false, false, false);
                }
            }
        }
        for (int i = 0; i < source.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOff = source.get(i);
            if (!noteOff.getMtype().equals("note_off") || noteOff.getStatus() != 0) {
                continue;
            }
            // Score notes whose end lies after the current play time are not judged yet, so notes
            // still in progress are not flagged as missed.
            if (noteOff.getStart() > referenceStart) {
                continue;
            }
            int onIndex = noteOff.getCpi();
            if (onIndex != -1 && onIndex <= source.size() - 1) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX noteOn = source.get(onIndex);
                MatchResult result = matchNoteByTime(noteOn, noteOff, msgs, referenceStart);
                int status = result.status;
                int matchedIndex = result.index;
                Logger.info("fdsfdsf", "原始状态：" + noteOff.getStatus() + "变为：" + status);
                noteOff.setStatus(status);
                noteOn.setStatus(status);
                if (status != 0) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    // A copy placed at the note_on position is reported, leaving the score message
                    // itself unchanged.
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy = gson.fromJson(gson.toJson(noteOff), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                    copy.setX(noteOn.getX());
                    copy.setY(noteOn.getY());
                    copy.setNumber(noteOn.getNumber());
                    addNoteResult(copy, true, false, true);
                    errorCount++;
                }
                if (matchedIndex >= 0 && status != 0) {
                    int onIndex2 = msgs.get(matchedIndex).getCpi();
                    msgs.get(matchedIndex).setStatus(status);
                    if (onIndex2 != -1) {
                        msgs.get(onIndex2).setStatus(status);
                    }
                }
            }
        }
    }

    private void addNoteResult(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean isError, boolean renderRedPoint, boolean updatePlay) {
        addNoteToPlay(msg, msg.getChannel(), msg.getNote(), isError, renderRedPoint, updatePlay);
    }

    /**
     * 当演奏事件出现时，计算X和Y位置
     */
    private void addNoteToPlay(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, String track, int note, boolean isError, boolean renderOnly, boolean updatePlay) {
        int score = msg.getNumber();
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(score);
        if (clefList == null) {
            clefList = scoreInfo.getSettings().getClef_list();
        }
        List<Double> line_y_list = playScoreInfo.getStaff_height_list();
        String keyboard = scoreInfo.getKeyboard();
        double tempX = msg.getX();
        double yRatio = scoreInfo.getSettings().getY_ratio();
        double y;
        if (isError || updatePlay) {
            y = msg.getFlagY();
        } else {
            y = msg.getY() - computeNoteX(msg, line_y_list, clefList, track, note, keyboard) * yRatio;
        }
        // Score X is converted to screen pixels by dividing by scale and rounding.
        int variableX = (int) (tempX / scale + 0.5);
        int fixedX = (int) (msg.lineX + 0.5);
        // Correct live notes are drawn at the pairing note_on's lineX rather than at the score
        // position.
        if (!isError && !renderOnly) {
            variableX = fixedX;
        }
        double yOffset = computeYOffset(y, msg.getNumber());
        msg.note = note;
        msgList.add(msg);
        Logger.info("弹奏信息 加入演奏信息", "status=" + msg.getStatus());
        // Results are always recorded in msgList, but only drawn in play modes 2 and 3 while not
        // finished.
        if (isFinished2 || (playMode != 2 && playMode != 3)) {
            return;
        }
        drawRedPoint(variableX, yOffset, msg, isError, renderOnly, updatePlay);
    }

    /**
     * 当演奏信息匹配后，绘制红色亮点
     */
    private void drawRedPoint(int x, double y, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX point, boolean isError, boolean renderOnly, boolean updatePlay) {
        Logger.info("弹奏信息 addRedPointToLayer", "status=" + point.getStatus() + "-" + isError);
        // The tag is x plus flagY, so a second result at the same spot replaces the earlier
        // marker.
        double tag = point.x + point.flagY;
        View oldView = rl.findViewWithTag(tag);
        if (oldView != null && errorIcons != null) {
            rl.removeView(oldView);
            for (Iterator<ImageView> iterator = errorIcons.iterator(); iterator.hasNext(); ) {
                ImageView next = iterator.next();
                if (next.getTag().equals(tag)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // For score type 1, only results that update play get drawn.
        if (scoreInfo.getScore_type() == 1 && !updatePlay) {
            Logger.info("弹奏信息 !isCompare return", "status=" + point.getStatus() + "--" + isError);
            return;
        }
        // Status 2 draws no red point; any other status does.
        if (point.getStatus() != 2) {
            ImageView errorView = new ImageView(this);
            errorView.setImageResource(R.mipmap.ic_red_point_error_pad);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14f), DensityUtils.dp2px(11f));
            errorView.setTag(tag);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = (int) (y + 0.5 - 8f);
            rl.addView(errorView, layoutParams);
            // In mode 3, and in mode 2 for a correct live note, the point is removed after 800 ms
            // via message 300; otherwise it is kept in errorIcons.
            if (playMode != 3 && (playMode != 2 || isError || renderOnly)) {
                if (errorIcons == null) {
                    errorIcons = new ArrayList<>();
                }
                errorIcons.add(errorView);
            } else {
                Message msg = Message.obtain();
                msg.what = 300;
                msg.obj = errorView;
                handler.sendMessageDelayed(msg, 800);
            }
        }
        Logger.info("弹奏信息", "status=" + point.getStatus());
        // Status text icons appear only for non-2 results that are errors or render-only.
        if (point.getStatus() == 2 || (!renderOnly && !isError)) {
            Logger.info("弹奏信息", "return");
            return;
        }
        ImageView resultView = new ImageView(this);
        if (point.getStatus() == 1 || point.getStatus() == 4) {
            resultView.setImageResource(R.drawable.cuoyin);
            Logger.info("弹奏信息", "错音=" + point.getStatus());
        } else if (point.getStatus() == 5) {
            Logger.info("弹奏信息", "按早");
            resultView.setImageResource(R.drawable.anzao);
        } else if (point.getStatus() == 6) {
            Logger.info("弹奏信息", "按晚");
            resultView.setImageResource(R.drawable.anwan);
        } else if (point.getStatus() == 7) {
            Logger.info("弹奏信息", "松早");
            resultView.setImageResource(R.drawable.songzao);
        } else if (point.getStatus() == 8) {
            Logger.info("弹奏信息", "松晚");
            resultView.setImageResource(R.drawable.songwan);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(44f), DensityUtils.dp2px(35f));
        // The 44x35 dp icon is shifted 20 dp left and 80 dp above the note so it sits over the
        // point.
        layoutParams.leftMargin = x - DensityUtils.dp2px(20f);
        layoutParams.topMargin = (int) (y + 0.5 - DensityUtils.dp2px(80f));
        rl.addView(resultView, layoutParams);
        Message msg = Message.obtain();
        msg.what = 300;
        msg.obj = resultView;
        handler.sendMessageDelayed(msg, 800);
    }
}
