/*
 * Builds the section page for a full play. newInstance stores the score info and section ids as
 * arguments, and initData reads the score's keyboard and mode, then adds a YKTScorePlayFragment as
 * a child into fl_play. The teacher's settings arrive through setKeyboard, setTempo, setSegment
 * and switchMode. Each stores its value and calls showSettings, which forwards all the settings to
 * the child and rewrites the settings line. The child reports back through the Host methods, which
 * pass the load and the result on to the TanZouListener; drawn points go to the same listener.
 */
package com.veldalix.musicroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.TeacherRoomInfo;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

/**
 * The full play of a score in the live class (full, sight-play, sing, ear, harmony and audition sections).
 * The pupil plays the section's score on the organ (YKTScorePlayFragment, under the whiteboard)
 * when the teacher starts it; its result, once recorded, goes to the room (onPlayResult). The page
 * tells the room it is loaded once the score is, and shows the play's settings as the teacher sets
 * them: the keyboard and tempo change the play, the segment the bars scored, and mode 1
 * (practice) hides the ball.
 */
public class YKTTanZouFragment extends YKTBoardFragment implements YKTScorePlayFragment.Host {
    /**
     * Null when the arguments carry no score; then no child play is made and start() does nothing.
     */
    private TeacherRoomInfo.SectionInfoBean.FullScoreInfo scoreInfo;
    private TanZouListener listener;
    private String keyboard;
    /**
     * 0 means the score's own tempo, shown as 原速.
     */
    private int tempo;
    private int mode;
    /**
     * -1 for both means the whole score; showSettings checks the start to leave the bar range out
     * of the line.
     */
    private int segmentStart = -1;
    private int segmentEnd = -1;
    /**
     * Null until initData finds a score, and every use checks it.
     */
    private YKTScorePlayFragment play;

    public interface TanZouListener {
        void onPlayResult(GetPlayResultParams resultEntity, int coinNum, int starNum);

        void onPlayStart();

        void onPlayStop();

        void onRedPoint(double x, double y, int status, int page, String dType);

        void onPageChanged(int page);

        void onPositionChanged(int position);

        void onPageTurned(int page);

        void onLoadSuccess();

        void onStatusChanged(String status);

        void onShowLine(String showLine);

        void onDraw(int pointType, float x, float y, String tag, long timestamp);

        void onPlayInfo(double relativeX, double relativeY, int pageNum, int errorNum, String dynamics, double sectionDuration);

        void onScroll(int currentX, int scrollX, boolean isLast, ScoreYanZouEntity.ScoreInfoBean.PagesBean page);
    }

    public static YKTTanZouFragment newInstance(TeacherRoomInfo.SectionInfoBean.FullScoreInfo info, int sectionType,
                                       int unitId, int courseId, int classId, int sectionId) {
        YKTTanZouFragment fragment = new YKTTanZouFragment();
        Bundle args = new Bundle();
        // The whole Bundle is later copied into the child play, so these keys are what its
        // computeResult reads.
        args.putParcelable("score", info);
        args.putInt("section_type", sectionType);
        args.putInt("unit_id", unitId);
        args.putInt("course_id", courseId);
        args.putInt("class_id", classId);
        args.putInt("section_id", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(TanZouListener listener) {
        this.listener = listener;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ykt_tanzou, container, false);
    }

    @Override
    protected void initViews(View view) {
        huaBiView = view.findViewById(R.id.huabi);
    }

    @Override
    protected void initData() {
        scoreInfo = getArguments().getParcelable("score");
        if (scoreInfo != null) {
            keyboard = scoreInfo.getKeyboard();
            mode = scoreInfo.getMode();
        }
        // Runs before the child exists, so this call only fills the settings line.
        showSettings();
        if (scoreInfo != null && scoreInfo.getScore_info() != null) {
            // The score id arrives as a string; one that is not a number throws
            // NumberFormatException here.
            play = YKTScorePlayFragment.newInstance(getArguments(), Integer.parseInt(scoreInfo.getScore_info().getScore_id()));
            // Given before the child is attached; the child keeps them and applies them once its
            // score loads.
            play.setPlay(keyboard, tempo);
            play.setSegment(segmentStart, segmentEnd, mode);
            // Added through the child manager, so the child's getParentFragment is this page,
            // which it casts to Host. commitAllowingStateLoss lets the add go ahead even after
            // state is saved, though the add may then be lost on restore.
            getChildFragmentManager().beginTransaction().add(R.id.fl_play, play).commitAllowingStateLoss();
        }
    }

    @Override
    public void onScoreLoaded() {
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    @Override
    public void onPlayed(GetPlayResultParams result, int coinNum, int starNum) {
        if (listener != null) {
            listener.onPlayResult(result, coinNum, starNum);
        }
    }

    /** The teacher starts the play. */
    @Override
    public void start() {
        if (play != null) {
            // The child's method takes a View, which is passed as null here.
            play.startTanZou(null);
        }
    }

    @Override
    protected void initListeners() {
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDraw(int pointType, float x, float y, String tag, long timestamp) {
                // Forwarded only while a listener is set; otherwise the pupil's strokes go
                // nowhere.
                if (listener != null) {
                    listener.onDraw(pointType, x, y, tag, timestamp);
                }
            }
        });
    }

    @Override
    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
        showSettings();
    }

    @Override
    public void setTempo(int tempo) {
        this.tempo = tempo;
        showSettings();
    }

    @Override
    public void setSegment(int startIndex, int endIndex) {
        segmentStart = startIndex;
        segmentEnd = endIndex;
        showSettings();
    }

    @Override
    public void switchMode(int mode) {
        this.mode = mode;
        showSettings();
    }

    /**
     * The child gets the settings before the text changes, so the play and the line always match.
     */
    private void showSettings() {
        if (play != null) {
            play.setPlay(keyboard, tempo);
            play.setSegment(segmentStart, segmentEnd, mode);
        }
        // For example, keyboard "110", tempo 0, mode 1 and bars 2 to 5 give "键盘 110  速度 原速  模式 1
        // 小节 2-5"; a null keyboard shows as empty.
        String text = "键盘 " + (keyboard == null ? "" : keyboard) + "  速度 " + (tempo == 0 ? "原速" : tempo + "")
                + "  模式 " + mode;
        if (segmentStart >= 0) {
            text += "  小节 " + segmentStart + "-" + segmentEnd;
        }
        ((TextView) rootView.findViewById(R.id.tv_setting)).setText(text);
    }
}
