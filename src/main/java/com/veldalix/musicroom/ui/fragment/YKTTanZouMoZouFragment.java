/*
 * Reuses the full play page unchanged except for where its events go. It keeps its own
 * TanZouMoZouListener and overrides the Host callbacks and the drawing hook to report through it.
 * The parent's private listener is a separate field, so it stays null unless the parent's
 * setListener is also called, and the parent's own reports then do nothing.
 */
package com.veldalix.musicroom.ui.fragment;

import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.TeacherRoomInfo;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

/**
 * The segment play of a score in the live class, with the demonstration video (decrypted) of the
 * segment at videoPath.
 * The pupil plays the section's score on the organ (YKTScorePlayFragment, under the whiteboard)
 * when the teacher starts it; its result, once recorded, goes to the room (onPlayResult). The page
 * tells the room it is loaded once the score is, and shows the play's settings as the teacher sets
 * them: the keyboard and tempo change the play, the segment the bars scored, and mode 1
 * (practice) hides the ball. It is the full play's page (YKTTanZouFragment) with this page's listener.
 */
public class YKTTanZouMoZouFragment extends YKTTanZouFragment {
    private TanZouMoZouListener listener;

    public interface TanZouMoZouListener {
        void onPlayResult(GetPlayResultParams resultEntity, int coinNum, int starNum);

        void onPlayStart();

        void onPlayStop();

        void onRedPoint(double x, double y, int status, int page, String dType);

        void onPageChanged(int page);

        void onPositionChanged(int position);

        void onPageTurned(int page);

        void onLoadSuccess();

        void onStatusChanged(String status);

        void onXmlLoaded(String xmlContent);

        void onDraw(int pointType, float x, float y, String tag, long timestamp);

        void onPlayInfo(double relativeX, double relativeY, int pageNum, int errorNum, String dynamics, double sectionDuration);

        void onScroll(int currentX, int scrollX, boolean isLast, ScoreYanZouEntity.ScoreInfoBean.PagesBean page);
    }

    public static YKTTanZouMoZouFragment newInstance(TeacherRoomInfo.SectionInfoBean.FullScoreInfo info, int sectionType,
                                       int unitId, int courseId, int classId, int sectionId, String videoPath) {
        YKTTanZouMoZouFragment fragment = new YKTTanZouMoZouFragment();
        // A throwaway YKTTanZouFragment is made only to build the shared arguments, so both pages
        // read the same keys.
        fragment.setArguments(YKTTanZouFragment.newInstance(info, sectionType, unitId, courseId, classId, sectionId).getArguments());
        // The video path goes into the same Bundle after it has been set as the arguments.
        fragment.getArguments().putString("video_path", videoPath);
        return fragment;
    }

    /**
     * An overload, not an override: it takes the other listener type and leaves the parent's field
     * unset.
     */
    public void setListener(TanZouMoZouListener listener) {
        this.listener = listener;
    }

    /**
     * Overridden because the child play calls the Host methods on this page, and the parent's
     * versions would report to the unset parent listener.
     */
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

    /**
     * Replaces the parent's hook, which would send points to the parent's listener.
     */
    @Override
    protected void initListeners() {
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDraw(int pointType, float x, float y, String tag, long timestamp) {
                if (listener != null) {
                    listener.onDraw(pointType, x, y, tag, timestamp);
                }
            }
        });
    }
}
