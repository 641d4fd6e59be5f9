package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import java.util.ArrayList;
import java.util.List;

public class TanZouActivity extends BaseMvpActivity
        implements StudentWorkListener
{
    private int lineWidthDp = 5;
    private int cursorSizeDp = 20;
    /**滚动距离*/
    private int scrollOffset = DensityUtils.dp2px(180f);

    @BindView(R.id.qiu)
    ImageView qiu;

    @BindView(R.id.line)
    View line;


    @BindView(R.id.rl)
    RelativeLayout rl;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    /**
     * 按起始时间分组的待弹音符
     */
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;

    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;

    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;

    int index;

    int position;

    ScoreYanZouEntity.ScoreInfoBean scoreInfo;

    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;

    private double scale; // 缩放比例
    private double pageHeight; // 每页高度

    private Gson gson;

    private void updateCursor() {
        // With no groups nothing moves, so an empty segment leaves the cursor where it was.
        if (compareMsgGroups.size() > 0) {
            if (cursorPending) {
                // The cursor views are rebuilt only once per pending request. The old line and
                // ball are removed first so the layout never holds two cursors.
                cursorPending = !cursorPending;
                //移除光标
                rl.removeView(line);
                rl.removeView(qiu);
                line = new View(this);
                line.setBackgroundColor(getResources().getColor(R.color.daojishi_cd_ing));
                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(lineWidthDp), RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl.addView(line, lineParams);
                qiu = new ImageView(this);
                qiu.setImageResource(R.mipmap.ic_qiu);
                RelativeLayout.LayoutParams qiuParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(cursorSizeDp), DensityUtils.dp2px(cursorSizeDp));
                rl.addView(qiu, qiuParams);
            }

            // The cursor always follows the first note of the first group. Callers are expected to
            // drop played groups from the front of the list.
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = compareMsgGroups.get(0).get(0);
            double x = myMsgsBeanX.getX();
            double actualY = Math.abs(myMsgsBeanX.getY()); // 转正
            // The note's Y is rounded to whole pixels before the page offset is added, then the
            // sum is rounded again. Example: Y -301, scale 2 and pageHeight 1000 on page 1 give
            // 151 + 1000 = 1151.
            int yi = (int) ((int) (actualY / scale + 0.5) + pageHeight * myMsgsBeanX.getPage() + 0.5);
            int xi = (int) (x / scale + 0.5); // +0.5 四舍五入

            // 把光标移到第一个音符处
            setCursorMargins(xi + DensityUtils.dp2px(1f), yi);

            // Scrolling to scrollOffset above the note keeps the cursor about 180dp below the top
            // of the view instead of at the very edge. A negative target happens near the top of
            // the score.
            nsv.smoothScrollTo(0, yi - scrollOffset);
        }
    }

    class MatchResult
    {
        public MatchResult(int status, int index)
        {
            this.status = status;
            this.index = index;
        }

        public int status;

        public int index;
    }

    String[] keyboardNames;

    int beatIndex;

    int attemptCount; // 尝试次数

    /**
     * 计算音符相对五线谱的纵向偏移。
     */
    private double getNoteStaffOffset(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg, List<Double> staffOffsets,
                                      List<String> clefs, String staffIndex, int pitch, String staffMask)
    {
        int ntype = msg.getNtype();
        double octave = getOctave(pitch);
        String noteName = getNoteName(pitch);
        int size = staffOffsets.size();
        Integer three = 3;
        double staffOffset;
        // The staff offset is picked by staff count and the three-character mask. Masks 011 and
        // 010 treat index 1 as the upper staff and 2 as the lower. Mask 101 uses 0 and 2. Any
        // unmatched case falls back to 0.
        if (size != 1)
        {
            if (staffOffsets.size() == 2)
            {
                if (staffMask.equals("101"))
                {
                    if (staffIndex.equals("0"))
                    {
                        staffOffset = staffOffsets.get(0).doubleValue();
                    } else if (staffIndex.equals("2"))
                    {
                        staffOffset = staffOffsets.get(1).doubleValue();
                    } else
                    {
                        staffOffset = 0.0;
                    }
                } else if (!staffMask.equals("011") && !staffMask.equals("010"))
                {
                    if (!staffMask.equals("001"))
                    {
                        // Here staffIndex is parsed as a list index. A value past the list size
                        // throws.
                        staffOffset = staffOffsets.get(Integer.valueOf(staffIndex)).doubleValue();
                    } else if (staffIndex.equals(three))
                    {
                        staffOffset = staffOffsets.get(0).doubleValue();
                    } else
                    {
                        staffOffset = 0.0;
                    }
                } else if (staffIndex.equals("1"))
                {
                    staffOffset = staffOffsets.get(0).doubleValue();
                } else if (staffIndex.equals("2"))
                {
                    staffOffset = staffOffsets.get(1).doubleValue();
                } else
                {
                    staffOffset = 0.0;
                }
            } else if (staffOffsets.size() == 3)
            {
                staffOffset = staffOffsets.get(Integer.valueOf(staffIndex)).doubleValue();
            } else
            {
                staffOffset = 0.0;
            }
        } else
        {
            staffOffset = 0.0;
        }

        // 去掉升降号，只留音名
        int flatIndex = noteName.indexOf("b");
        int sharpIndex = noteName.indexOf("#");
        // Both cuts use indexes taken from the original name. This holds while a name carries at
        // most one accidental.
        if (flatIndex >= 0)
        {
            noteName = noteName.substring(0, flatIndex);
        }
        if (sharpIndex >= 0)
        {
            noteName = noteName.substring(0, sharpIndex);
        }

        if (ntype == 1)
        {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        } else if (ntype == 2)
        {
            scoreInfo.getSettings().getSpace_width();
            scoreInfo.getSettings().getLine_width();
        }

        // Score type 1 offsets only C and A by one space width each way. Other names and other
        // score types fall through to 0.
        if (scoreInfo.getSettings().getScore_type() == 1)
        {
            if (noteName.equals("C"))
            {
                return scoreInfo.getSettings().getSpace_width() * -1.0;
            }
            if (noteName.equals("A"))
            {
                return scoreInfo.getSettings().getSpace_width() * 1.0;
            }
        } else if (scoreInfo.getSettings().getScore_type() == 0)
        {
            String clef;
            if (clefs.size() == 1)
            {
                // With a single clef the staff offset is cleared, so the note is placed against
                // the only staff.
                clef = clefs.get(0);
                staffOffset = 0.0;
            } else if (clefs.size() == 2)
            {
                if (staffMask.equals("101"))
                {
                    if (staffIndex.equals("0"))
                    {
                        clef = clefs.get(0);
                    } else if (staffIndex.equals("2"))
                    {
                        clef = clefs.get(1);
                    } else
                    {
                        clef = "";
                    }
                } else if (!staffMask.equals("011") && !staffMask.equals("010"))
                {
                    if (!staffMask.equals("001"))
                    {
                        clef = clefs.get(Integer.valueOf(staffIndex));
                    } else if (staffIndex.equals(three))
                    {
                        clef = clefs.get(0);
                    } else
                    {
                        clef = "";
                    }
                } else if (staffIndex.equals("1"))
                {
                    clef = clefs.get(0);
                } else if (staffIndex.equals("2"))
                {
                    clef = clefs.get(1);
                } else
                {
                    clef = "";
                }
            } else if (clefs.size() == 3)
            {
                clef = clefs.get(Integer.valueOf(staffIndex));
            } else
            {
                clef = "";
            }

            double base;
            double steps;
            if (clef.equals("G2"))
            {
                // steps counts diatonic positions from the clef's reference. Example on G2: octave
                // 4 gives 38 - 28 = 10, and E (index 2) gives spaces = 8.
                base = 38.0;
                steps = base - octave * 7.0;
            } else if (!clef.equals("F4"))
            {
                // A clef other than G2 or F4, including the empty fallback, gives steps 0, so only
                // the note letter sets the position.
                steps = 0.0;
            } else
            {
                base = 26.0;
                steps = base - octave * 7.0;
            }
            double spaces = steps - "CDEFGAB".indexOf(noteName);
            // Lines crossed are derived from spaces, rounded away from zero. Example: spaces 8
            // gives 4.5 and spaces -3 gives -2.
            double lines = spaces >= 0.0 ? (spaces + 1.0) / 2.0 : (spaces - 1.0) / 2.0;
            return spaces * scoreInfo.getSettings().getSpace_width() + lines * scoreInfo.getSettings().getLine_width() + staffOffset;
        }
        return 0.0;
    }

    private double getOctave(int pitch)
    {
        if (pitch < 0)
        {
            pitch = 0;
        }
        // The pitch is clamped to 0..127 and integer-divided by 12, minus one. Example: 60 gives
        // 4.
        return Math.floor((pitch > 127 ? 127 : pitch) / 12) - 1.0;
    }

    public String getNoteName(int pitch)
    {
        if (pitch < 0)
        {
            pitch = 0;
        }
        // The pitch is clamped the same way and keyboardNames must hold at least 12 entries.
        int nameIndex = (pitch > 127 ? 127 : pitch) % 12;
        return keyboardNames[nameIndex];
    }

    public void buildNoteGroups()
    {
        /**
         * 将要被播放的Note
         */
        List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> list = new ArrayList<>();

        // In segment mode endIndex2 is inclusive, hence the +1. Otherwise every compare_midi entry
        // is scanned.
        int startIndexN = isSegmentMode ? startIndex : 0;
        int endIndexN = isSegmentMode ? endIndex2 + 1 : scoreInfo.getCompare_midi().size();
        Logger.info("dealRecogData", "getCompare_midi().size()=" + scoreInfo.getCompare_midi().size() + "--play_score_info.size()=" + playScoreInfos.size());

        for (int i = startIndexN; i < endIndexN; i++)
        {
            // compare_midi and play_score_info are walked by the same index. The loop stops at the
            // shorter one so a missing layout entry cannot throw.
            if (playScoreInfos.size() <= i)
                break;

            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean compareMidi = scoreInfo.getCompare_midi().get(i);
            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgs = compareMidi.getMsgs();
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(i);

            boolean flag = true;
            boolean isChange = flag;
            for (int j = 0; j < msgs.size(); j++)
            {
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = msgs.get(j);
                // Only note_on messages become targets. Null entries and other message types are
                // skipped.
                if (msg == null || !msg.getMtype().equals("note_on"))
                    continue;

                // Only channels 0, 1 and 2 can be enabled. Any other channel stays disabled and
                // its notes are dropped.
                int channel = Integer.valueOf(msg.getChannel());
                boolean isEnable = false;
                switch (channel)
                {
                    case 0:
                        isEnable = channel0Enabled.equals("1");
                        break;
                    case 1:
                        isEnable = channel1Enabled.equals("1");
                        break;
                    case 2:
                        isEnable = channel2Enabled.equals("1");
                        break;
                }

                if (!isEnable)
                    continue;

                // 计算每个音符的y和number
                double y = playScoreInfo.getY();
                // Every note of one compare_midi entry shares that entry's Y, number and page.
                // Only X differs between them.
                msg.y = y;
                String number = compareMidi.getNumber();
                msg.number = number;
                msg.page = playScoreInfo.getPage(); // 给 MsgsBean 赋 page 值

                // The first accepted note of each entry always opens a new group. Later notes join
                // the last group only when their start time equals that group's first start
                // exactly, so chords must share an identical start.
                if (isChange)
                {
                    isChange = !isChange;
                    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgsBeans = new ArrayList<>();
                    msgsBeans.add(msg);
                    list.add(msgsBeans);
                } else
                {
                    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgsBeans = list.get((list.size() - 1));
                    if (msgsBeans != null && msgsBeans.size() > 0)
                    {
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBean = msgsBeans.get(0);

                        if (msg.getStart() == msgsBean.getStart())
                        {
                            msgsBeans.add(msg);
                        } else
                        {
                            List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> newNotes = new ArrayList<>();
                            newNotes.add(msg);
                            list.add(newNotes);
                        }
                    }
                }
            }

        }
        compareMsgGroups = list;
        // The groups are replaced as a whole before the cursor moves, so the cursor always points
        // at the new first group.
        updateCursor();
    }

    int pageCount;

    private double computeYOffset(double y, int pageY) {
        int page;
        // Both branches compute the same page. A pageY of -1 or one past the end falls back to
        // page 0.
        if (!isFinished2 && playMode == 3) {
            page = pageY != -1 && pageY < playScoreInfos.size() ? playScoreInfos.get(pageY).getPage() : 0;
        } else {
            page = pageY != -1 && pageY < playScoreInfos.size() ? playScoreInfos.get(pageY).getPage() : 0;
        }
        double offset = page * pageHeight;
        // Y is made positive and scaled before the page offset is added, the same as in
        // updateCursor without rounding.
        return Math.abs(y / scale) + offset;
    }

    private TanZouActivity.MatchResult matchNoteByTime( ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX note, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX rStart, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> allNotes, double p)
    {
        double nextStart = 0;
        double maxRate = 0;
        int index = -1;
        for (int i = 0; i < allNotes.size(); i++)
        {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX item = allNotes.get(i);
            if (!item.getMtype().equals("note_on")
                    || item.getNote() != note.getNote()
                    || !item.getChannel().equals(note.getChannel())
                    || (item.getStatus() != 0))
                continue;

            // A cpi of -1 marks a note with no following note, so the window ends at p.
            if (item.getCpi() == -1)
            {
                nextStart = p;
            } else if (item.getCpi() < allNotes.size())
            {
                nextStart = allNotes.get(item.getCpi()).getStart();
            }

            // Ties go to the later index because of >=. With no candidate, index stays -1.
            double rate = clipRatio(item.getStart(), nextStart, note.getStart(), rStart.getStart());
            if (rate >= maxRate)
            {
                maxRate = rate;
                index = i;
            }
        }

        int sign = maxRate > 0 ? 1 : (maxRate == 0 ? 0 : -1);
        // A ratio below the threshold gives status 4, otherwise 0. sign is computed but never
        // affects the result.
        int s = maxRate < matchThreshold ? 4 : 0;

        return new TanZouActivity.MatchResult(s, index);
    }

    /**
     * 在 allNotes 中查找与 note 通道一致、状态为 0，且音高相同或相差 octaveOffset 的音符，
     * 取时间重合比例最大的一项。
     *
     * @param note 给定要匹配的音符对象。
     * @param rStart 与给定音符对应的参考音符对象。
     * @param allNotes 待匹配的音符列表。
     * @return 音符匹配结果：status 为 classifyTiming 的状态码，比例低于阈值时为 1；index 为在 allNotes 中匹配的索引
     */
    private TanZouActivity.MatchResult matchNote( ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX note, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX rStart, List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> allNotes)
    {
        int index = -1;
        double maxRate = 0d;
        for (int i = 0; i < allNotes.size(); i++)
        {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX item = allNotes.get(i);
            if (!item.getMtype().equals("note_on")
                    || !item.getChannel().equals(note.getChannel())
                    || (item.getStatus() != 0))
                continue;

            // A note one octaveOffset above the candidate also counts as a match. The offset is
            // signed, so only that one direction is accepted.
            if ((item.getNote() == note.getNote())
                    || (note.getNote() - item.getNote()) == octaveOffset)
            {
                Logger.info("songxiaofeiFFFF", "匹配成功");
                // cpi must be a valid index into allNotes here. It is used without the -1 or range
                // checks done in matchNoteByTime.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX = allNotes.get(item.getCpi());
                double rate = clipRatio(note.getStart(), rStart.getStart(), item.getStart(), msgsBeanX.getStart());
                Logger.info("songxiaofeiFFFF", "rate=" + rate + "----maxRate=" + maxRate);
                // Strict > keeps the earliest candidate on ties, unlike matchNoteByTime.
                if (maxRate < rate)
                {
                    Logger.info("songxiaofeiFFFF", "maxRate < rate");
                    Logger.info("songxiaofeiFFFF", "index=" + i);
                    maxRate = rate;
                    index = i;
                }
            }
        }
        int s = 0;

        // A missing match leaves index at -1 and maxRate at 0. This branch avoids reading index -1
        // only while matchThreshold is above 0.
        if (maxRate < matchThreshold)
        { // 没按
            s = 1; // 漏键
        } else
        {
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = allNotes.get(index);
            s = classifyTiming(note, rStart, myMsgsBeanX, allNotes.get(myMsgsBeanX.getCpi()));
        }

        if (correctSettings != null)
        {
            // A timing error whose check is switched off in correctSettings (value 0) counts as
            // correct.
            if (s == 5 && correctSettings.getFast() == 0 || s == 6 && correctSettings.getSlow() == 0 || s == 7 && correctSettings.getFast_off() == 0 || s == 8 && correctSettings.getSlow_off() == 0)
            {
                s = 2;
            }
        }

        return new TanZouActivity.MatchResult(s, index);
    }

    /**
     * 按照时间窗口将音符识别结果分类为不同的状态码。
     *
     * @param note 用户输入的音符对象（MsgsBeanX）。
     * @param rStart 与给定音符对应的参考音符对象。
     * @param myMsgsBeanX 匹配到的音符对象。
     * @param nextItem myMsgsBeanX 的下一个音符对象。
     * @return 状态码：1、漏，2、对，5、快，6、慢，7、快 off，8、慢 off，以及0表示未处理状态。
     */
    private int classifyTiming(ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX note, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX rStart,
                               ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX, ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX nextItem)
    {
        double l = note.getStart();
        double ru = rStart.getStart();
        double c = myMsgsBeanX.getStart();
        double n = nextItem.getStart();

        // All three windows scale with the expected note length n - c. Example: length 400 and
        // leadTolerance 0.25 accept a press within ±100 of c.
        double range = (n - c) * leadTolerance;
        double rStartTime = (n - c) * offLeftPercent;
        double endTime = (n - c) * endTolerance;

        int s;
        if (l < c - range)
        { // 弹早
            s = 5;
        } else
        {
            if (l >= c - range && l < c + range)
            {
                // After an on-time press the release decides the result: too early gives 7, inside
                // the window gives 2, too late gives 8.
                if (ru < n - rStartTime)
                {
                    return 7;
                }

                if (ru >= n - rStartTime && ru < n + endTime)
                { // 正确
                    return 2;
                }

                if (ru >= n + endTime)
                {
                    return 8;
                }
            } else
            {
                if (l >= c + range && l < n)
                { // 弹慢
                    return 6;
                }

                // A press past the note start but not in an earlier window counts as missed.
                // Anything left over falls to 0.
                if (l >= n - rStartTime)
                {
                    return 1;
                }

                Logger.info(tag, "checkDiff out value");
            }
            s = 0;
        }

        return s;
    }


    long delayMs2; // 和弦各音按下的最大时间差

    public void onNoteRecognized(int channel, int noteValue, int velocity)
    {

        int[] beat_ftX = new int[2];
        line.getLocationInWindow(beat_ftX);
        double ftx = beat_ftX[0];

        Logger.info(tag, "startRecognition");
        pageCount = 1;

        // Velocity 0 is a key release and is ignored.
        if (velocity != 0)
        {
            if (beatIndex < compareMsgGroups.size())
            {
                attemptCount++;
                List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> beatNotes = compareMsgGroups.get(beatIndex);
                if (beatNotes.size() == 1)
                {
                    String[] data = beatNotes.get(0).getData().split(" ");
                    // The note number is the second space-separated field of data, read as hex.
                    // Example: 3C gives 60.
                    int noteValue_int = Integer.valueOf(data[1], 16);
                    int channel_int = Integer.valueOf(beatNotes.get(0).getChannel());
                    if (channel == channel_int && noteValue == noteValue_int)
                    {
                        // A single note advances on the first correct key. A wrong key is only
                        // recorded as an error and the cursor stays put.
                        beatIndex = beatIndex + 1;
                        playNextNote(1, channel, noteValue);

                    } else
                    {
                        if (gson == null)
                            gson = new Gson();
                        // The wrong-note record is a JSON deep copy, so setting status and lineX
                        // does not alter the target note.
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = gson.fromJson(gson.toJson(beatNotes.get(0)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        myMsgsBeanX.status = 1;

                        myMsgsBeanX.lineX = ftx;

                        Logger.info(tag, "notes.size() == 1 x=" + myMsgsBeanX.x);
                        addNoteToPlay(myMsgsBeanX, channel + "", noteValue, false, false, false);
                    }

                } else if (beatNotes.size() > 1)
                {
                    pageCount = beatNotes.size();

                    boolean isMatch = false;

                    for (int i = 0; i < beatNotes.size(); i++)
                    {
                        String[] data = beatNotes.get(i).getData().split(" ");
                        int noteValue_int = Integer.valueOf(data[1], 16);
                        int channel_int = Integer.valueOf(beatNotes.get(i).getChannel());
                        Logger.info("startRecognition", "noteValue_int=" + noteValue_int + "--=" + channel_int);
                        if (channel == channel_int && noteValue == noteValue_int)
                        {
                            // Each matching chord note records when it was pressed. Earlier
                            // presses stay stored, so a chord can be built up over several events.
                            beatNotes.get(i).touchTime = System.currentTimeMillis();
                            isMatch = true;
                        }
                    }

                    if (!isMatch)
                    {
                        if (gson == null)
                            gson = new Gson();
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = gson.fromJson(gson.toJson(beatNotes.get(0)), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                        myMsgsBeanX.status = 1;

                        myMsgsBeanX.lineX = ftx;
                        Logger.info(tag, "notes.size() > 1 x=" + myMsgsBeanX.x);
                        addNoteToPlay(myMsgsBeanX, channel + "", noteValue, false, false, false);
                    }

                    long minTouch = -1;
                    long maxTouch = -1;
                    int count = 0;
                    for (int i = 0; i < beatNotes.size(); i++)
                    {
                        ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX myMsgsBeanX = beatNotes.get(i);
                        if (myMsgsBeanX != null
                                && myMsgsBeanX.touchTime > 0)
                        {
                            count += 1;
                            if (minTouch < 0)
                                minTouch = myMsgsBeanX.touchTime;
                            else if (minTouch > myMsgsBeanX.touchTime)
                                minTouch = myMsgsBeanX.touchTime;

                            if (maxTouch < 0)
                                maxTouch = myMsgsBeanX.touchTime;
                            else if (maxTouch < myMsgsBeanX.touchTime)
                                maxTouch = myMsgsBeanX.touchTime;
                        }
                    }
                    // The chord advances only after every note has been touched and the spread
                    // between the first and last press is at most delayMs2.
                    if (count == beatNotes.size() && maxTouch - minTouch <= delayMs2)
                    {
                        if (minTouch != -1 && maxTouch != -1)
                        {
                            beatIndex = beatIndex + 1;
                            playNextNote(beatNotes.size(), channel, noteValue);
                        }
                    }

                }
            }
        }

    }

    private int startIndex;

    private int endIndex2;

    private String channel0Enabled;
    private String channel1Enabled;
    private String channel2Enabled;
    private int playMode;
    private boolean isFinished2;
    private boolean cursorPending;
    double leadTolerance;
    double offLeftPercent;
    double endTolerance;
    double matchThreshold;
    int counter;
    private int octaveOffset;
    private boolean isSegmentMode;

}
