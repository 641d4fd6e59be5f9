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
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.BeatNoteEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.adapter.DJSAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MusicStringUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {

    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareGroups;
    private double pixelScale;
    private int noteOffCount;
    private int baseTempo;
    List<String> clefList;
    private Gson gson;
    private double countInTime;
    private long firstAnimStartMillis;
    private int progressValue;
    private int delayMs;
    private DJSAdapter djsAdapter;
    private List<String> beatLabels;
    private int displayMode;
    private List<ImageView> markerViews;
    private double lastChannel1Time;
    private double lastChannel2Time;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    int currentIndex;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
    @BindView(R.id.rl)
    RelativeLayout rl;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    DecimalFormat decimalFormat;
    int extraNoteCount;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitMsgs = new ArrayList<>();
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs2 = new ArrayList<>();
    private int compareCount;
    private int endCmIndex;
    private double speedRatio;
    private String channel0Flag;
    private String channel1Flag;
    private String channel2Flag;
    private boolean resumeMode;
    private boolean isReplaying;
    private int markerType;
    private int progressDelay;
    int maxNoteCount;
    private Handler handler;

    // 匹配结果：状态与匹配到的下标
    class MatchResult {
        public int state;
        public int index;

        public MatchResult(int status, int index) {
            this.state = status;
            this.index = index;
        }
    }

    /**
     * 生成拍子音符，只保留不早于 fromTime 的拍子
     */
    private List<BeatNoteEntity> buildBeatNotes(List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> list, double fromTime, double start) {
        List<BeatNoteEntity> beatNotes = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean bean = list.get(i);
            for (int j = 0; j < bean.getBeat_num(); j++) {
                BeatNoteEntity entity = new BeatNoteEntity();
                // The first beat sits exactly at start. Every later beat, including the first beat
                // of each following bar, advances by that bar's beat_time.
                if (i != 0 || j != 0) {
                    start += bean.getBeat_time();
                }
                entity.start = start;
                entity.number = i;
                // Note 77 marks an ordinary beat, and 76 marks the first beat of a bar.
                entity.note = 77;
                if (j == 0) {
                    // 每小节第一拍
                    entity.note = 76;
                }
                // Beats before fromTime still advance start but are not added to the list.
                if (start >= fromTime) {
                    beatNotes.add(entity);
                }
            }
        }
        return beatNotes;
    }

    /**
     * 按所选声部和速度生成对比音符
     */
    private void loadCompareMsgs() {
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi = scoreInfo.getCompare_midi();
        int tempo = this.baseTempo;
        int from;
        int to;
        if (resumeMode) {
            from = this.compareCount;
            // endCmIndex is inclusive, so the loop bound is one past it.
            to = endCmIndex + 1;
            // 取起始段之前最后一次速度变化
            for (int i1 = 0; i1 < from; i1++) {
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compare_midi.get(i1).getMsgs();
                for (int i2 = msgs.size() - 1; i2 >= 0; i2--) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(i2);
                    if (msg.getMtype().equals("set_tempo")) {
                        tempo = parseTempo(msg.getData());
                        break;
                    }
                }
            }
        } else {
            to = compare_midi.size();
            from = 0;
        }
        if (compareMsgs == null) {
            compareMsgs = new ArrayList<>();
        } else {
            compareMsgs.clear();
        }
        noteOffCount = 0;
        double lastStart = 0.0;
        double scaledStart = 0.0;
        for (; from < to; from++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean bean = compare_midi.get(from);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = bean.getMsgs();
            for (int i1 = 0; i1 < msgs.size(); i1++) {
                if (gson == null) {
                    gson = new Gson();
                }
                // Gson round-trips each message into a new object, so setting cpi, status, start
                // and note below changes only this working list and not the messages held in
                // scoreInfo.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = gson.fromJson(gson.toJson(msgs.get(i1)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                if (msg.getMtype().equals("note_on") || msg.getMtype().equals("note_off")) {
                    String channel = msg.getChannel();
                    int channelIndex;
                    switch (channel) {
                        case "0":
                            channelIndex = 0;
                            break;
                        case "1":
                            channelIndex = 1;
                            break;
                        case "2":
                            channelIndex = 2;
                            break;
                        default:
                            channelIndex = -1;
                            break;
                    }
                    boolean selected;
                    if (channelIndex == 0) {
                        selected = channel0Flag.equals("1");
                    } else if (channelIndex == 1) {
                        selected = channel1Flag.equals("1");
                    } else {
                        // Channels other than "0", "1" and "2" are never selected.
                        selected = channelIndex == 2 && channel2Flag.equals("1");
                    }
                    if (selected) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        msg.setCpi(-1);
                        msg.setStatus(0);
                        msg.setNumber(bean.getNumber());
                        msg.flagY = msg.getY();
                        // The MIDI note number is the second hex byte of data. For example, "90 3c
                        // 40" gives 0x3c = 60.
                        msg.setNote(Integer.valueOf(msg.getData().split(" ")[1], 16));
                        // The rate is the inverse of speedRatio, rounded to five decimals. For
                        // example, a speedRatio of 1.25 gives 0.8. A rate of exactly 1.0 takes the
                        // plain multiply branch below.
                        double rate = Double.valueOf(new DecimalFormat("0.00000").format(1.0 / speedRatio));
                        if (rate != 1.0) {
                            if (msg.getMtype().equals("set_tempo")) {
                                tempo = parseTempo(msg.getData());
                            }
                            if (tempo != this.baseTempo) {
                                double tempoValue = tempo;
                                // The tempo is scaled and rounded to a whole BPM, and the rate is
                                // then recomputed from that rounded value, so timings follow the
                                // whole tempo. For example, tempo 97 at rate 0.8 gives 77.6 + 0.5,
                                // which truncates to 78, and the rate becomes 78/97 = 0.80412.
                                int scaledTempo = (int) (rate * tempoValue + 0.5);
                                if (decimalFormat == null) {
                                    decimalFormat = new DecimalFormat("0.00000");
                                }
                                rate = Double.valueOf(decimalFormat.format(scaledTempo / tempoValue));
                            }
                            double start = msg.getStart();
                            // Start times are rebuilt from deltas between consecutive kept
                            // messages, each divided by the rate, so a tempo change only affects
                            // later gaps. For example, a 1.0 s gap at rate 0.8 becomes 1.25 s.
                            scaledStart = (start - lastStart) / rate + scaledStart;
                            msg.setStart(scaledStart);
                            lastStart = start;
                        } else {
                            msg.setStart(msg.getStart() * speedRatio);
                        }
                        compareMsgs.add(msg);
                        if (msg.getMtype().equals("note_off")) {
                            noteOffCount++;
                        }
                    }
                }
            }
        }
        // This runs in three passes. The first pairs the note_on and note_off events. The second,
        // in resume mode only, closes unpaired note_ons and drops unpaired note_offs, then clears
        // every cpi. The third pairs again, so the cpi indices match the final list positions.
        pairNoteEvents();
        addPairedNoteOffs(resumeMode);
        pairNoteEvents();
    }

    // 由 set_tempo 数据的最后三个字节算出每分钟拍数
    private int parseTempo(String data) {
        String[] parts = data.split(" ");
        // 60,000,000 microseconds per minute is divided by the microseconds per quarter note taken
        // from the last three bytes. For example, 0x07A120 = 500000 gives 120.
        return (int) Math.floor(60000000 / MusicStringUtils.parseHex(parts[parts.length - 3] + parts[parts.length - 2] + parts[parts.length - 1]));
    }

    /** 补齐未配对的音头，移除未配对的音尾，然后清空配对下标 **/
    private void addPairedNoteOffs(boolean show) {
        if(show) {
            for (int i = 0; i < compareMsgs.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg = compareMsgs.get(i);
                if(compareMsg.getCpi() == -1) {
                    if (compareMsg.getMtype().equals("note_off")) {
                        compareMsgs.remove(compareMsg);
                        i--;
                    }

                    if (compareMsg.getMtype().equals("note_on")) {
                        // The clone is appended at the end, so the current size is the index it
                        // will take.
                        compareMsg.setCpi(compareMsgs.size());
                        if (gson == null) {
                            gson = new Gson();
                        }
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX clone = gson.fromJson(gson.toJson(compareMsg), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        // The synthetic note_off ends at the start time of the last message in the
                        // list.
                        clone.setStart(compareMsgs.get(compareMsgs.size() - 1).getStart());
                        clone.setMtype("note_off");
                        // The status nibble changes from note_on to note_off while the channel
                        // nibble and the other bytes stay the same. For example, "90 3c 40"
                        // becomes "80 3c 40".
                        clone.setData("8" + clone.getData().substring(1, clone.getData().length()));
                        clone.setCpi(i);
                        compareMsgs.add(clone);
                    }
                }

            }
        }

        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg =  compareMsgs.get(i);
            compareMsg.setCpi(-1);
        }
    }

    /**
     * 配对音符
     */
    public void pairNoteEvents() {

        for (int i = 0; i < compareMsgs.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX start = compareMsgs.get(i);
            if (start.getMtype().equals("note_on") && start.getCpi() == -1) {//音头
                // The search goes forward from the note_on and takes the first free note_off with
                // the same channel and note. Both events then store each other's index in cpi. A
                // note_on with no match keeps cpi -1.
                for (int j = i; j < compareMsgs.size(); j++) {
                    ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX end = compareMsgs.get(j);
                    if (end.getMtype().equals("note_off") && end.getCpi() == -1 && start.getChannel().equals(end.getChannel()) && start.getNote() == end.getNote()) {

                        end.setCpi(i);
                        start.setCpi(j);
                        // The note_on takes the note_off's dtype only when the note_off has a
                        // non-empty one.
                        if (!TextUtils.isEmpty(end.getDtype()))
                            start.setDtype(end.getDtype());
                        break;
                    }
                }
            }
        }

    }

    private void updateDelayMs(double countIn) {
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sample_midi = scoreInfo.getSample_midi();
        progressValue = 0;
        if (resumeMode) {
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean leftPoint = sample_midi.get(compareCount);
            ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean rightPoint = sample_midi.get(endCmIndex);
            double leftStart = leftPoint.getMsgs().get(0).getStart();
            double rightStart = rightPoint.getMsgs().get(rightPoint.getMsgs().size() - 1).getStart();
            // The delay is the time between the first message of the start segment and the last
            // message of the end segment, plus the count-in, scaled by speed. For example, (10 - 2
            // + 2) s × 1000 × 1.0 = 10000 ms.
            delayMs = (int) ((rightStart - leftStart + countIn) * 1000 * speedRatio + 0.5);
        } else {
            // The delay is pages × beats per page × beat time, scaled by speed. For example, 4 × 4
            // × 0.5 s × 1000 = 8000 ms.
            delayMs = (int) (playScoreInfos.size() * scoreInfo.getSettings().getBeat_num() * scoreInfo.getSettings().getBeat_time() * 1000 * speedRatio + 0.5);
        }
        Message message = Message.obtain();
        message.what = 100;
        // This message (what 100) is posted after progressDelay, not after delayMs.
        handler.sendMessageDelayed(message, progressDelay);
    }

    // 初始化 DJSAdapter
    private void setupDjsAdapter(ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean currentPageinfo) {
        if (scoreInfo == null)
            return;

        if (djsAdapter == null) {
            // The beat labels are built only once, before the adapter is first created.
            if (beatLabels == null) {
                initBeatLabels(currentPageinfo);
            }
            djsAdapter = new DJSAdapter(beatLabels);
            initRecyclerView(djsAdapter, null, R.id.rv_djs);
        }
    }

    private void collectNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg) {
        // Finished notes are removed before appending, so the index stored in cpi below refers to
        // positions after that removal.
        clearFinishedNotes();
        if (hitMsgs==null){
            hitMsgs = new ArrayList<>();
        }
        hitMsgs.add(compareMsg);
        if (compareMsg.getMtype().equals("note_off")) {
            int end = hitMsgs.size() - 1;
            for (int i = hitMsgs.size() - 1; i >= 0; i--) {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX start = hitMsgs.get(i);
                // Only a note_on with cpi -1 (still open) on the same channel and note can close
                // this note_off. The search takes the most recent one.
                if (start.getMtype().equals("note_on") && start.getChannel().equals(compareMsg.getChannel()) && start.getNote() == compareMsg.getNote() && start.getCpi() == -1) {
                    compareMsg.setCpi(i);
                    compareMsg.lineX=start.lineX;
                    start.setCpi(end);
                    break;
                }
            }
        }
    }

    /**
     * 清除已配对且已判定的音符
     */
    private void clearFinishedNotes() {
        if(hitMsgs==null){
            return;
        }
        Iterator<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> iterator = hitMsgs.iterator();
        while (iterator.hasNext()) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareMsg = iterator.next();
            // A note is removed only when it is both paired and already judged, meaning its status
            // is non-zero.
            if (compareMsg.getCpi() != -1 && compareMsg.getStatus() != 0) {
                iterator.remove();
            }
        }
    }

    private void correctNotes(
            final List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitList,
            final List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> followList,
            double EndTime) {
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.00");
        }
        double compareTime=0.0;
        if (!resumeMode) {
            double startTimestamp = System.currentTimeMillis();
            // This is the elapsed time in seconds since the first animation started, rounded to
            // two decimals.
            double v = Double.valueOf(decimalFormat.format((startTimestamp - firstAnimStartMillis)/1000));
            compareTime = v;
        } else {
            if(sampleMidi==null){
                sampleMidi = scoreInfo.getSample_midi().get(compareCount);
            }
            double sampleStart = sampleMidi.getMsgs().size() > 0?
                    sampleMidi.getMsgs().get(0).getStart():0;
            double startTimestamp = System.currentTimeMillis();
            double v = Double.valueOf(decimalFormat.format((startTimestamp - firstAnimStartMillis)/1000));
            // In resume mode, playback starts at the segment's first sample message, so that
            // offset is added and the count-in is subtracted, both scaled by speed.
            compareTime = v + sampleStart * speedRatio-countInTime*speedRatio;
        }
        for (int i = 0; i < hitList.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOff = hitList.get(i);
            if (compareOff.getMtype().equals("note_off") && compareOff.getStatus() == 0) {
                int cIndex = compareOff.getCpi();
                if (cIndex != -1) {
                    // A cpi pointing past the end of the list is ignored, and the note stays
                    // unjudged.
                    if (cIndex <= hitList.size() - 1) {
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOn = hitList.get(cIndex);
                        MatchResult nextStatus = findMatch(compareOn, compareOff, followList);
                        int status = nextStatus.state;
                        int cIndex2 = nextStatus.index;
                        compareOff.setStatus(status);
                        compareOn.setStatus(status);
                        if(cIndex2>=0){
                            Logger.info("correctError", "cIndex >= 0");
                            Logger.info("correctError", "status = " + status);
                            // The matched follow note and its partner at cpi both take the same
                            // status.
                            int lastIndex = followList.get(cIndex2).getCpi();
                            followList.get(cIndex2).setStatus(status);
                            followList.get(lastIndex).setStatus(status);
                            compareOff.setX(followList.get(cIndex2).getX());
                            compareOff.flagY = followList.get(cIndex2).getY();
                            //判断后 还需要将此音符画成正确的音符
                            drawNote(compareOff, false, true);
                        }else {
                            drawNote(compareOff,false, false);
                        }
                    }
                }
            }
        }

        for (int i = 0; i < followList.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOff = followList.get(i);
            if (compareOff.getMtype().equals("note_off") && compareOff.getStatus() == 0) {
                // Follow notes are judged only once their end time has passed the current compare
                // time.
                if (!(compareOff.getStart()>compareTime)) {
                    int cIndex = compareOff.getCpi();
                    if (cIndex != -1) {
                        if (cIndex <= followList.size() - 1) {
                            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX compareOn = followList.get(cIndex);
                            MatchResult nextStatus = matchNoteByRate(compareOn, compareOff, hitList, compareTime);
                            int status = nextStatus.state;
                            int cIndex2 = nextStatus.index;
                            compareOff.setStatus(status);
                            compareOn.setStatus(status);
                            // Any non-zero status draws a flag copy at the note_on's position and
                            // counts it in extraNoteCount.
                            if(status!=0){
                                if (gson == null) {
                                    gson = new Gson();
                                }
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX clone = gson.fromJson(gson.toJson(compareOff), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                                clone.setX(compareOn.getX());
                                clone.setY(compareOn.getY());
                                clone.setNumber(compareOn.getNumber());
                                drawNote(clone,true,false);
                                extraNoteCount++;
                            }
                            if(cIndex2>=0){
                                if(status!=0) {
                                    int lastIndex = hitList.get(cIndex2).getCpi();
                                    hitList.get(cIndex2).setStatus(status);
                                    // The hit note's partner is updated only when the note has
                                    // been paired.
                                    if (lastIndex != -1) {
                                        hitList.get(lastIndex).setStatus(status);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //在这个方法中创建图片
    private void drawNote(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean cFlag, boolean isMatch) {
        addNoteMarker(msg, msg.getChannel(), msg.getNote(), cFlag, isMatch);
    }

    private void addNoteMarker(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, String
                               channel, int noteNumber, boolean cFlag, boolean isMatch) {
        // The message number must be a valid page index into playScoreInfos.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(msg.getNumber());
        if(clefList == null){
            ScoreYanZouEntity.ScoreInfoBean.SettingsBean settings = scoreInfo.getSettings();
            clefList = settings.getClef_list();
        }
        List<Double> staffList = playScoreInfo.getStaff_height_list();
        String model = scoreInfo.getKeyboard();
        double x = msg.getX();
        ScoreYanZouEntity.ScoreInfoBean.SettingsBean settings = scoreInfo.getSettings();
        double y_ratio = settings.getY_ratio();
        double y;
        if(cFlag){//是flag 音符
            y = msg.getFlagY();
        }else {
            y = msg.getY() - computeNoteOffset(msg, staffList, clefList, channel, noteNumber, model) * y_ratio;
        }
        // The x value is converted from score units to pixels by dividing by pixelScale and
        // rounding. Unmatched played notes use lineX instead.
        int realLiftX = (int)(x / pixelScale+0.5);
        if (cFlag|| isMatch) {//是flag音符，左边正常位置
            realLiftX = (int)(x / pixelScale+0.5);
        }else{
            realLiftX  = (int)(msg.lineX +0.5);
        }
        double realY =  computeX(y, msg.getNumber());
        msg.note = noteNumber;
        // Every note is recorded in compareMsgs2, even when no marker view is drawn.
        compareMsgs2.add(msg);

        if (!isReplaying) {
            // Markers are drawn only for markerType 2 or 3, and never during a replay.
            if (markerType == 2 || markerType == 3) {
                drawMarkerView(realLiftX, realY, msg, cFlag, isMatch);
            }
        }
    }

    /**
     * 画音符的视图
     */
    private void drawMarkerView(int realLiftX, double realY,
                                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, boolean cFlag, boolean isMatch) {
        ImageView pointImage;
        RelativeLayout.LayoutParams params;
        // x + flagY serves as the view tag, so drawing at the same spot replaces the earlier
        // marker rather than stacking a new one.
        double tag = msg.x + msg.flagY;
        View oldView = rl.findViewWithTag(tag);
        if (oldView != null && markerViews != null) {
            rl.removeView(oldView);
            for (int i = 0; i < markerViews.size(); i++) {
                ImageView markerView = markerViews.get(i);
                if (markerView.getTag().equals(tag)) {
                    markerViews.remove(markerView);
                    break;
                }
            }
        }
        // For score_type 1, only flag markers are shown.
        if(scoreInfo.getScore_type() == 1&&!cFlag){
            return;
        }

        if (displayMode == -1) {
            return;
        }

        int showRight = displayMode;
        if (showRight == 0) {
            // In displayMode 0, channel 0 is never drawn.
            if (msg.getChannel().equals("0")) {
                return;
            }
            //判断色块
            if (msg.getStatus() == 1 || msg.getStatus() == 3|| msg.getStatus() == 4|| msg.getStatus() == 5|| msg.getStatus() == 6) {
                if (cFlag) {
                    double curMs = msg.getStart();
                    if (msg.getChannel().equals("1")) {
                        // Flag markers on one channel closer than 0.05 s to the previous one are
                        // skipped, so chord notes do not overlap.
                        if (curMs - lastChannel1Time > 0.05) {
                            lastChannel1Time = curMs;
                        }else {
                            return;
                        }
                    }else if (msg.getChannel().equals("2")) {
                        if (curMs - lastChannel2Time > 0.05) {
                            lastChannel2Time = curMs;
                        }else {
                            return;
                        }
                    }
                    pointImage = new ImageView(this);
                    pointImage.setImageResource(R.mipmap.ic_wenhao_pad);
                    params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(14), DensityUtils.dp2px(29));
                }else {
                    pointImage = new ImageView(this);
                    pointImage.setImageResource(R.mipmap.ic_red_point_error_pad);
                    params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                }
                pointImage.setTag(tag);
                params.leftMargin = realLiftX;
                // The marker is raised 8 px above the computed y.
                params.topMargin = (int) (realY + 0.5 - 1 * 8);
                rl.addView(pointImage, params);
                if (markerViews == null) {
                    markerViews = new ArrayList<>();
                }
                markerViews.add(pointImage);
            } else {
                pointImage = new ImageView(this);
                pointImage.setImageResource(R.mipmap.ic_heidian);
                params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                pointImage.setTag(tag);
                params.leftMargin = realLiftX;
                params.topMargin = (int) (realY + 0.5 - 1 * 8);
                rl.addView(pointImage, params);
                if (markerViews == null) {
                    markerViews = new ArrayList<>();
                }
                markerViews.add(pointImage);
            }
        } else {
            Logger.info("右手旋律","show_right=1");
            if(msg.getChannel().equals("0")){
                pointImage = new ImageView(this);
                pointImage.setImageResource(R.mipmap.ic_heidian);
                params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                pointImage.setTag(tag);
                params.leftMargin = realLiftX;
                params.topMargin = (int) (realY + 0.5 - 1 * 8);
                rl.addView(pointImage, params);
                if (markerViews == null) {
                    markerViews = new ArrayList<>();
                }
                markerViews.add(pointImage);
            }else {
                if (msg.getStatus() == 1 || msg.getStatus() == 3 || msg.getStatus() == 4 || msg.getStatus() == 5|| msg.getStatus() == 6) {
                    //色块音符，延时后由 handler 处理
                    pointImage = new ImageView(this);
                    pointImage.setImageResource(R.mipmap.ic_red_point_error_pad);
                    params = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.dp_14) + 0.5), (int) (getResources().getDimension(R.dimen.dp_11) + 0.5));
                    pointImage.setTag(tag);
                    params.leftMargin = realLiftX;
                    params.topMargin = (int) (realY + 0.5 - 1 * 8);
                    rl.addView(pointImage, params);
                    Message message = Message.obtain();
                    message.what = 300;
                    message.obj = pointImage;
                    // The red marker is passed to the handler as what 300 after 800 ms. Unlike the
                    // other branches, it is not added to markerViews.
                    handler.sendMessageDelayed(message, 800);
                }
            }
        }
    }
}
