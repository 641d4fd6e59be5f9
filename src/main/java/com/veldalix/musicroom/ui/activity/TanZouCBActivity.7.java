package com.veldalix.musicroom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX;
import com.veldalix.musicroom.model.ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean;
import com.veldalix.musicroom.ui.helian.message.EmptyMessage;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {

    int hitCount;
    int currentIndex;
    List<List<MsgsBeanX>> compareGroups;
    private double pixelScale;
    private AnimatorSet blinkAnimatorSet;
    private AnimatorSet ballMoveSet;
    private AnimatorSet ballAnimatorSet;
    private List<Animator> ballMoveAnims;
    private List<Animator> ballAnimators;
    private List<Animator> lineAnims;
    private double pageHeight;
    int currentPageIndex;
    private Gson gson;
    private List<View> segmentViews;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    int rowIndex;
    int columnIndex;
    List<PlayScoreInfoBean> playScoreInfos;
    List<PlayScoreInfoBean> pendingPlayInfos;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.nsv)
    NestedScrollView nsv;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    @BindView(R.id.qiu)
    ImageView qiu;
    @BindView(R.id.rl)
    RelativeLayout rl;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    private int lineWidthDp = 5;
    private int ballSizeDp = 20;
    private int scrollOffset = DensityUtils.dp2px(180.0F);
    List<MsgsBeanX> compareMsgs2 = new ArrayList<>();
    String[] noteNames;
    private int compareCount;
    private int endCmIndex;
    private String channel0Flag;
    private String channel1Flag;
    private String channel2Flag;
    private boolean resumeMode;
    private boolean loopEnabled;
    private boolean isPlaying;
    private boolean pagedMode;
    private boolean cursorInitialized;
    private boolean hasDownloaded;
    private int playMode;

    //这段时间内，识别的数据都是同一组的
    long chordWindowMs;

    //判定范围比例
    double correctOnPercent;
    double correctOffLeftPercent;
    double correctOffRightPercent;

    //重复率
    double correctDupRate;

    int missCount;
    private int transposeOffset;
    private Handler handler;

    class MatchResult {
        public int result;
        public int index;

        public MatchResult(int result, int index) {
            this.result = result;
            this.index = index;
        }
    }

    // 把曲谱坐标换算为滚动区域内的纵坐标（加上所在页的偏移）
    private double toContentY(double y, int index) {
        int page;
        // Both branches choose the page the same way: the page of the indexed play info, or page 0
        // when index is -1 or past the end.
        if (!pagedMode && playMode == 3) {
            if (index != -1 && index < playScoreInfos.size()) {
                page = playScoreInfos.get(index).getPage();
            } else {
                page = 0;
            }
        } else if (index != -1 && index < playScoreInfos.size()) {
            page = playScoreInfos.get(index).getPage();
        } else {
            page = 0;
        }
        double pageOffset = page * pageHeight;
        // y is taken as an absolute value, scaled to view pixels, then moved down by whole page
        // heights; y = -600, scale 2, page 1, pageHeight 1000 gives 1300.
        return Math.abs(y / pixelScale) + pageOffset;
    }

    // 根据谱号与音高计算音符在五线谱上的纵向偏移
    private double computeNoteOffset(MsgsBeanX message, List<Double> offsets, List<String> clefs, String staff,
            int note, String staffPattern) {
        int ntype = message.getNtype();
        double octave = octaveOf(note);
        String pitch = noteName(note);
        int size = offsets.size();
        Integer three = 3;
        double offset;
        if (size != 1) {
            if (offsets.size() == 2) {
                // The staff pattern string decides which entry of offsets belongs to the staff:
                // for "101" staff "0" uses the first entry and staff "2" the second, and any other
                // staff gets 0.
                if (staffPattern.equals("101")) {
                    if (staff.equals("0")) {
                        offset = offsets.get(0).doubleValue();
                    } else if (staff.equals("2")) {
                        offset = offsets.get(1).doubleValue();
                    } else {
                        offset = 0.0;
                    }
                } else if (!staffPattern.equals("011") && !staffPattern.equals("010")) {
                    if (!staffPattern.equals("001")) {
                        // Here staff is parsed as a list index, so it must be a numeric string
                        // smaller than offsets.size().
                        offset = offsets.get(Integer.valueOf(staff)).doubleValue();
                    } else if (staff.equals(three)) {
                        offset = offsets.get(0).doubleValue();
                    } else {
                        offset = 0.0;
                    }
                } else if (staff.equals("1")) {
                    offset = offsets.get(0).doubleValue();
                } else if (staff.equals("2")) {
                    offset = offsets.get(1).doubleValue();
                } else {
                    offset = 0.0;
                }
            } else if (offsets.size() == 3) {
                offset = offsets.get(Integer.valueOf(staff)).doubleValue();
            } else {
                offset = 0.0;
            }
        } else {
            offset = 0.0;
        }
        int flatIndex = pitch.indexOf("b");
        int sharpIndex = pitch.indexOf("#");
        if (flatIndex >= 0) {
            pitch = pitch.substring(0, flatIndex);
        }
        if (sharpIndex >= 0) {
            pitch = pitch.substring(0, sharpIndex);
        }
        if (ntype == 1) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        } else if (ntype == 2) {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        }
        // score_type 1 only gives fixed offsets for C (one space up) and A (one space down); every
        // other pitch falls through to the final 0.
        if (scoreInfo.getSettings().getScore_type() == 1) {
            if (pitch.equals("C")) {
                return scoreInfo.getSettings().getSpace_width() * -1.0;
            }
            if (pitch.equals("A")) {
                return scoreInfo.getSettings().getSpace_width() * 1.0;
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0) {
            String clef;
            // With a single clef the staff offset computed above is dropped and the note is placed
            // relative to that one staff.
            if (clefs.size() == 1) {
                clef = clefs.get(0);
                offset = 0.0;
            } else if (clefs.size() == 2) {
                if (staffPattern.equals("101")) {
                    if (staff.equals("0")) {
                        clef = clefs.get(0);
                    } else if (staff.equals("2")) {
                        clef = clefs.get(1);
                    } else {
                        clef = "";
                    }
                } else if (!staffPattern.equals("011") && !staffPattern.equals("010")) {
                    if (!staffPattern.equals("001")) {
                        clef = clefs.get(Integer.valueOf(staff));
                    } else if (staff.equals(three)) {
                        clef = clefs.get(0);
                    } else {
                        clef = "";
                    }
                } else if (staff.equals("1")) {
                    clef = clefs.get(0);
                } else if (staff.equals("2")) {
                    clef = clefs.get(1);
                } else {
                    clef = "";
                }
            } else if (clefs.size() == 3) {
                clef = clefs.get(Integer.valueOf(staff));
            } else {
                clef = "";
            }
            double base;
            double steps;
            // G2 and F4 use different base step counts (38 and 26); any other clef leaves steps at
            // 0, so the result depends only on the pitch letter.
            if (clef.equals("G2")) {
                base = 38.0;
                steps = base - octave * 7.0;
            } else if (!clef.equals("F4")) {
                steps = 0.0;
            } else {
                base = 26.0;
                steps = base - octave * 7.0;
            }
            // Pitch has had any flat or sharp removed above, so it is a single letter; its
            // position in "CDEFGAB" counts diatonic steps. A letter not in that string gives -1
            // and shifts the result one step up.
            double spaces = steps - "CDEFGAB".indexOf(pitch);
            // Number of staff lines crossed between the reference and the note, rounded away from
            // zero: 3 spaces give 2 lines, -3 spaces give -2 lines.
            double lines = spaces >= 0.0 ? (spaces + 1.0) / 2.0 : (spaces - 1.0) / 2.0;
            // Offset is spaces times space width plus lines times line width plus the staff
            // offset. Example on G2 at octave 4 with pitch E: steps = 38 - 28 = 10, spaces = 10 -
            // 2 = 8, lines = 4.5.
            return spaces * scoreInfo.getSettings().getSpace_width() + lines * scoreInfo.getSettings().getLine_width() + offset;
        }
        return 0.0;
    }

    private double octaveOf(int note) {
        if (note < 0) {
            note = 0;
        }
        // MIDI note clamped to 0..127 before the integer division; 60 gives 60/12 = 5, minus 1 =
        // octave 4, and 127 gives octave 9.
        return Math.floor((note > 127 ? 127 : note) / 12) - 1.0;
    }

    public String noteName(int note) {
        if (note < 0) {
            note = 0;
        }
        // Same 0..127 clamp, so the remainder is always 0..11 and indexes noteNames, which must
        // therefore hold at least 12 entries.
        int index = (note > 127 ? 127 : note) % 12;
        return noteNames[index];
    }

    /**
     * 根据重复度判断播放的数据与曲谱配置中的规则
     *
     * @param mm            midi数据
     * @param mbsx          曲谱数据
     * @param sourcenotelst midi播放数据
     */
    private MatchResult matchNoteByRate(MsgsBeanX mm, MsgsBeanX mbsx, List<MsgsBeanX> sourcenotelst, double start2) {
        int index = -1;
        double maxrate = 0;
        for (int i = 0; i < sourcenotelst.size(); i++) {//源的midi播放数据
            MsgsBeanX mbg = sourcenotelst.get(i);
            double startInterval2 = 0;

            //比较谱和midi播放每个音符的音高、声道、状态
            if (mbg.getMtype().equals("note_on") && mbg.getNote() == mm.getNote() && mbg.getChannel().equals(mm.getChannel()) && mbg.getStatus() == 0) {

                // A cpi of -1 means the pair start is taken from start2; a cpi at or past the list
                // size leaves the interval start at 0.
                if (mbg.getCpi() == -1) {
                    startInterval2 = start2;
                } else if (mbg.getCpi() < sourcenotelst.size()) {
                    startInterval2 = sourcenotelst.get(mbg.getCpi()).getStart();
                }

                double rate = computeSegmentRatio(mbg.getStart(), startInterval2, mm.getStart(), mbsx.getStart());


                // >= lets a later equal match replace an earlier one, so the last equally rated
                // candidate wins; a rate of exactly 0 can still pick an index.
                if (rate >= maxrate) {
                    maxrate = rate;
                    index = i;

                }

            }

        }

        int maxrate_val = 0;
        if (maxrate > 0) {
            maxrate_val = 1;
        } else if (maxrate == 0) {
            maxrate_val = 0;
        } else {
            maxrate_val = -1;
        }
        int result;
        // A best overlap below correctDupRate counts as unreasonable (code 4), but index is still
        // returned as found.
        if (maxrate < correctDupRate) {
            //不合理
            result = 4;
        } else {
            result = 0;
        }
        return new MatchResult(result, index);
    }


    /**
     * @param mm       当前演奏的midi数据
     * @param mbsx     时间轴的数据
     * @param midiList 典型的演奏数据
     */
    private MatchResult findMatch(MsgsBeanX mm, MsgsBeanX mbsx, List<MsgsBeanX> midiList) {
        int index = -1;
        double maxrate = 0;
        for (int i = 0; i < midiList.size(); i++) {
            MsgsBeanX mbg = midiList.get(i);

            if (mbg.getMtype().equals("note_on") && mbg.getChannel().equals(mm.getChannel()) && mbg.getStatus() == 0) {
                //音高相同，或相差 transposeOffset
                if (mm.getNote() == mbg.getNote() || mm.getNote() - mbg.getNote() == transposeOffset) {
                    Logger.info("MatchTrace", "匹配成功");

                    // cpi must be a valid index into midiList for every matching note_on; it is
                    // used without a range check.
                    MsgsBeanX xml_on = midiList.get(mbg.getCpi());//开始音源
                    double rate = computeSegmentRatio(mm.getStart(), mbsx.getStart(), mbg.getStart(), xml_on.getStart() );
                    Logger.info("MatchTrace", "rate=" + rate + "----maxRate=" + maxrate);

                    // Strict < keeps the first of equally rated candidates, unlike
                    // matchNoteByRate.
                    if (maxrate < rate) {
                        Logger.info("MatchTrace", "maxRate < rate");
                        Logger.info("MatchTrace", "index=" + i);

                        maxrate = rate;
                        index = i;
                    }
                }
            }

        }

        int result = 0;
        if (maxrate < correctDupRate) {
            //不合理
            result = 1;
        } else {
            // Reached only when maxrate >= correctDupRate. If correctDupRate is 0 or less and
            // nothing matched, index stays -1 and this get fails.
            MsgsBeanX mbg = midiList.get(index);
            MsgsBeanX xml_on = midiList.get(mbg.getCpi());

            //判断播放数据的中间段
            result = checkDiff(mm, mbsx, mbg, xml_on);

        }
        return new MatchResult(result, index);
    }

    // 根据演奏音符与谱上音符的起止时间判定结果码
    private int checkDiff(MsgsBeanX played, MsgsBeanX playedEnd, MsgsBeanX xml_on, MsgsBeanX xml_off) {
        double almStart = played.getStart();//播放的音符开始时间
        double olmStart = playedEnd.getStart();
        double aomsStart = xml_on.getStart();//开始音源
        double aoffmsStart = xml_off.getStart();//结束音源

        // All three windows scale with the reference note's length; a 1000 ms note with
        // correctOnPercent 0.2 gives an onset window of ±200 ms around its start.
        double onerange = (xml_off.getStart() - xml_on.getStart()) * correctOnPercent;
        double offlrange = (xml_off.getStart() - xml_on.getStart()) * correctOffLeftPercent;
        double offrrange = (xml_off.getStart() - xml_on.getStart()) * correctOffRightPercent;

        double aonlimit = aomsStart - onerange;
        int state;
        // Result codes: 5 too early, 7 released early, 2 within both windows, 8 released late, 6
        // started late but before the note end, 1 started after the release window opened, 0
        // otherwise.
        if (almStart < aonlimit) {
            state = 5;
        } else {
            if (almStart >= aonlimit && almStart < aomsStart + onerange) {
                double oflimit = aoffmsStart - offlrange;
                if (olmStart < oflimit) {
                    return 7;
                }
                if (olmStart >= oflimit && olmStart < aoffmsStart + offrrange) {
                    return 2;
                }
                if (olmStart >= aoffmsStart + offrrange) {
                    return 8;
                }
            } else {
                if (almStart >= aomsStart + onerange && almStart < aoffmsStart) {
                    return 6;
                }
                // Starts between the note end and the left release margin already matched 6 above,
                // so this catches only later starts.
                if (almStart >= aoffmsStart - offlrange) {
                    return 1;
                }
                Logger.info(this.tag, "checkDiff out value");
            }
            state = 0;
        }
        return state;

    }

    public void groupRecogData() {
        List<List<MsgsBeanX>> msgsMoves = new ArrayList<>();


        int st = 0;
        // In resume mode grouping covers compare_midi indexes compareCount through endCmIndex
        // inclusive; otherwise it covers all of them. Both ranges are capped by the number of play
        // score infos.
        if (resumeMode) {
            st = compareCount;
        }

        int end = 0;
        if (resumeMode) {
            end = endCmIndex + 1;
        } else {
            end = scoreInfo.getCompare_midi().size();
        }

        Logger.info("dealRecogData", "getCompare_midi().size()=" + scoreInfo.getCompare_midi().size() + "--play_score_info.size()=" + playScoreInfos.size());

        //遍历每个小节
        for (int z = st; z < end && playScoreInfos.size() > z; z++) {
            CompareMidiBean song1MX = scoreInfo.getCompare_midi().get(z);
            List<MsgsBeanX> msgsListXList1 = song1MX.getMsgs();
            PlayScoreInfoBean playScoreInfoBean = playScoreInfos.get(z);

            //这个小节的收集的音符，是同一组的（比如说四音符的和弦）
            boolean currentSectionDataNotAdded = true;
            for (int x = 0; x < msgsListXList1.size(); x++) {
                MsgsBeanX msgsListX = msgsListXList1.get(x);

                if (msgsListX != null) {
                    if (msgsListX.getMtype().equals("note_on")) {
                        //判断该声道是否参与判定
                        int channel = Integer.valueOf(msgsListX.getChannel());
                        boolean isCurrHandNote = false;
                        switch (channel) {
                            case 0:
                                if (channel0Flag.equals("1")) {
                                    isCurrHandNote = true;
                                }
                                break;
                            case 1:
                                if (channel1Flag.equals("1")) {
                                    isCurrHandNote = true;
                                }
                                break;
                            case 2:
                                if (channel2Flag.equals("1")) {
                                    isCurrHandNote = true;
                                }
                                break;
                        }
                        if (isCurrHandNote) {
                            msgsListX.y = playScoreInfoBean.getY();
                            msgsListX.number = song1MX.getNumber();
                            msgsListX.page = playScoreInfoBean.getPage();
                            // The first judged note of each bar always starts a new group, so a
                            // chord never spans two bars.
                            if (currentSectionDataNotAdded) {
                                List<MsgsBeanX> mm = new ArrayList<>();
                                mm.add(msgsListX);
                                msgsMoves.add(mm);

                                currentSectionDataNotAdded = false;
                            } else {
                                List<MsgsBeanX> mbsxl = msgsMoves.get(msgsMoves.size() - 1);
                                if (mbsxl != null && mbsxl.size() > 0) {
                                    MsgsBeanX mbsx = mbsxl.get(0);
                                    double y1 = msgsListX.getStart();
                                    double y2 = mbsx.getStart();
                                    // Within a bar, a note joins the latest group only when its
                                    // start equals that group's first start exactly; otherwise it
                                    // opens a new group.
                                    if (y1 == y2) {
                                        mbsxl.add(msgsListX);
                                    } else {
                                        List<MsgsBeanX> mm = new ArrayList<>();
                                        mm.add(msgsListX);
                                        msgsMoves.add(mm);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        compareGroups = msgsMoves;

        //准备工作
        refreshCursor();
    }

    private void refreshCursor() {

        if (compareGroups.size() > 0) {
            // The old line and ball views are replaced with new ones, so references bound earlier
            // no longer point at views in the layout.
            if (cursorInitialized) {//用新视图替换旧视图
                cursorInitialized = !cursorInitialized;//恢复到以前标志
                rl.removeView(line);//移除旧视图
                rl.removeView(qiu);//移除旧视图

                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addView
                        (line, layoutParams1);

                qiu = new ImageView(this);
                qiu.setImageResource(R.mipmap.ic_qiu);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtils.dp2px(ballSizeDp), DensityUtils.dp2px(ballSizeDp));
                rl.addView
                        (qiu, layoutParams2);
            }

            //定位第一个音符的位置
            MsgsBeanX compareMsgs0 = compareGroups.get(0).get(0);
            double x = compareMsgs0.getX();
            double abs = Math.abs(compareMsgs0.getY());

            //音符所在的纵坐标
            int y1 = (int) ((int) (abs / pixelScale + 0.5) + pageHeight * compareMsgs0.getPage() + 0.5);

            //输入线的横坐标
            int v1 = (int) (x / pixelScale + 0.5) + DensityUtils.dp2px(1.0F);

            setLinePosition(v1, y1);
            // Scrolls so the note sits scrollOffset (180 dp) below the top of the scroll view.
            nsv.smoothScrollTo(0, y1 - scrollOffset);
        }


    }

    public void onMidiNoteOn(int channel, int n, int v) {
        int[] globalCoords = new int[2];
        line.getLocationInWindow(globalCoords);
        double final_x = globalCoords[0];
        Logger.info(this.tag, "startRecognition");

        // Reset to 1 on each event and raised to the group size for chords; advanceToGroup uses it
        // to repeat the markers when the first group completes.
        currentPageIndex=1;
        // Velocity 0 is treated as a release and ignored.
        if (v != 0) {
            if (currentIndex < compareGroups.size()) {
                hitCount++;

                List<MsgsBeanX> msgsBeanXList = compareGroups.get(currentIndex);
                if (msgsBeanXList.size() == 1) {
                    // The note number is the second space-separated hex byte of data, e.g. "90 3C
                    // 40" gives 60.
                    int noteValue_int = Integer.valueOf(msgsBeanXList.get(0).getData().split(" ")[1], 16);
                    int channel_int = Integer.valueOf(msgsBeanXList.get(0).getChannel());


                    //识别的数据与谱上的要一样
                    if (channel == channel_int && n == noteValue_int) {
                        currentIndex = currentIndex + 1;
                        advanceToGroup(1, channel,n);
                    } else {
                        if(gson==null){
                            gson=new Gson();
                        }
                        // The Gson round trip makes a separate object, so setting status and lineX
                        // does not change the stored group entry.
                        MsgsBeanX m0=gson.fromJson(gson.toJson(msgsBeanXList.get(0)),MsgsBeanX.class);
                        m0.status=1;
                        m0.lineX=final_x;
                        Logger.info(this.tag,"notes.size() == 1 x="+m0.x);

                        addNoteMarker(m0, "" + channel, n, false, false);

                    }
                } else if (msgsBeanXList.size() > 1) {
                    currentPageIndex=msgsBeanXList.size();

                    int correct = 0;
                    for (int i = 0; i < msgsBeanXList.size(); i++) {
                        int noteValue_int = Integer.valueOf(msgsBeanXList.get(i).getData().split(" ")[1], 16);
                        int channel_int = Integer.valueOf(msgsBeanXList.get(i).getChannel());
                        Logger.info("startRecognition", "noteValue_int=" + noteValue_int + "--=" + channel_int);

                        if (channel == channel_int && n == noteValue_int) {
                            //正确项
                            msgsBeanXList.get(i).touchTime = System.currentTimeMillis();
                            correct = 1;
                        }
                    }

                    if (correct == 0) {
                        if(gson==null){
                            gson=new Gson();
                        }
                        MsgsBeanX m0=gson.fromJson(gson.toJson(msgsBeanXList.get(0)),MsgsBeanX.class);
                        m0.status=1;
                        m0.lineX=final_x;
                        Logger.info(this.tag,"notes.size() > 1 x="+m0.x);

                        addNoteMarker(m0, "" + channel, n, false, false);

                    }

                    //对下是否触发结束判断
                    long tmax_correct = -1;
                    long tmin_correct = -1;
                    int tcorrect_total = 0;

                    for (int i = 0; i < msgsBeanXList.size(); i++) {
                        MsgsBeanX data = msgsBeanXList.get(i);
                        if (data != null && data.touchTime > 0) {

                            tcorrect_total++;
                            if (tmin_correct < 0) {
                                tmin_correct = data.touchTime;
                            } else {
                                if (tmin_correct > data.touchTime) {
                                    tmin_correct = data.touchTime;
                                }
                            }


                            if (tmax_correct < 0) {
                                tmax_correct = data.touchTime;
                            } else {
                                if (tmax_correct < data.touchTime) {
                                    tmax_correct = data.touchTime;
                                }
                            }
                        }

                    }

                    //所有音符都在规定时间内触发，判定成功
                    if (tcorrect_total == msgsBeanXList.size() && (tmax_correct - tmin_correct) <= chordWindowMs && tmin_correct != -1 && tmax_correct != -1) {
                        currentIndex = currentIndex + 1;
                        advanceToGroup(msgsBeanXList.size(), channel,n);
                    }

                }
            }
        }
    }

    public void advanceToGroup(int  noteCount, int channel, int note) {
        // Past the last group: outside resume-and-loop mode the result is submitted and grouping
        // restarts from the first group; in loop mode the ball is reset and indexes cleared
        // without regrouping.
        if (currentIndex >= compareGroups.size()) {
            if (!resumeMode || !loopEnabled) {
                submitPlayResult();
                isPlaying = false;
                refreshPlayButton();
                hitCount = 0;
                currentIndex = 0;
                groupRecogData();
                return ;
            }
            if (resumeMode) {
                resetBall(pendingPlayInfos.get(0));
                if (!hasDownloaded) {
                    Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
                    startYinSeDownload();
                }

                hitCount = 0;
                currentIndex = 0;
                if (compareMsgs2 != null) {
                    compareMsgs2.clear();
                }
            }
            return;
        }

        List<MsgsBeanX> msgsBeanXList = compareGroups.get(currentIndex);
        double x = msgsBeanXList.get(0).getX();
        double abs = Math.abs(msgsBeanXList.get(0).getY());

        //音符所在的纵坐标
        int y1 = (int) ((int) (abs / pixelScale + 0.5) + pageHeight * msgsBeanXList.get(0).getPage() + 0.5);

        //输入线的横坐标
        int v1 = (int) (x / pixelScale + 0.5) + DensityUtils.dp2px(1.0F);

        setLinePosition(v1, y1);

        nsv.smoothScrollTo(0, y1 - scrollOffset);
        // When the first group has just completed, markers for the next group are added
        // currentPageIndex times as well as the noteCount markers below.
        if(currentIndex==1){
            for (int i = 0; i < currentPageIndex; i++) {
                if(gson==null){
                    gson=new Gson();
                }
                MsgsBeanX m0=gson.fromJson(gson.toJson(compareGroups.get(currentIndex).get(0)),MsgsBeanX.class);
                m0.status=2;
                addNoteMarker(m0, "" + channel, note, false, false);
            }

        }

        for (int i = 0; i < noteCount; i++) {
            if(gson==null){
                gson=new Gson();
            }
            MsgsBeanX m0=gson.fromJson(gson.toJson(msgsBeanXList.get(0)),MsgsBeanX.class);
            m0.status=2;
            addNoteMarker(m0, "" + channel, note, false, false);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (ballMoveSet != null) {
            ballMoveSet.cancel();
        }
        if (ballAnimatorSet != null) {
            ballAnimatorSet.cancel();
        }
        if (blinkAnimatorSet != null) {
            blinkAnimatorSet.cancel();
        }
        if (blinkAnimatorSet != null) {
            blinkAnimatorSet.cancel();
        }
        ballMoveAnims = null;
        ballAnimators = null;
        lineAnims = null;
        segmentViews = null;
        // handler must be non-null by now; callbacks are removed so none run after destroy.
        handler.removeCallbacksAndMessages(null);

        MIDIHelper.stopAndRelease();
        EventBus.getDefault().d(new EmptyMessage());

    }
}
