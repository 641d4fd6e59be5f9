/*
 * Extends TanZouFragment and adapts it to the live room, reusing its loading, scoring and fields
 * (initialTempo, currentTempo, speedRatio, segmentStart, segmentEnd, qiu). The holding page may
 * call setPlay and setSegment at any time. The values are kept here, and applyPlay pushes them
 * into the play both when they change and once the score has loaded. When the parent computes a
 * result, computeResult stamps it with the section's ids and submits it. The reply reaches the
 * holder through getParentFragment, so this fragment must be added through a Host's child fragment
 * manager.
 */
package com.veldalix.musicroom.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.veldalix.musicroom.contract.PlayResultListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.PlayResultPresenter2;

/**
 * The score of a play section of the live class (YKTTanZouFragment, YKTTanZouMoZouFragment) as
 * the mini-score play page plays it on the organ, loaded by its score id (/course/ept/score_info).
 * The teacher's keyboard and tempo change the play; its result is recorded as the section's
 * (/course/unit_section_result) and handed with the stars and coins of the reply to the page
 * holding it, which tells the teacher.
 */
public class YKTScorePlayFragment extends TanZouFragment implements PlayResultListener {

    /** The page holding the score: told when it is loaded and of each recorded result. */
    interface Host {
        void onScoreLoaded();

        void onPlayed(GetPlayResultParams result, int coinNum, int starNum);
    }

    private String keyboardSet;
    private int tempoSet;
    private int modeSet;

    public static YKTScorePlayFragment newInstance(Bundle section, int scoreId) {
        YKTScorePlayFragment fragment = new YKTScorePlayFragment();
        // Copies the section's arguments so that computeResult can read its ids back, then adds
        // the score id under mini_id.
        Bundle args = new Bundle(section);
        args.putInt("mini_id", scoreId);
        args.putInt("type", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /** The teacher's keyboard (channels on as "110") and tempo (0: the score's own). */
    void setPlay(String keyboard, int tempo) {
        keyboardSet = keyboard;
        tempoSet = tempo;
        applyPlay();
    }

    /**
     * The teacher's segment (bars, 0-based, both included; -1: the whole score), the bars scored,
     * and mode: 1 is practice (练奏), which hides the ball as TanZouActivity's practice mode does.
     */
    void setSegment(int start, int end, int mode) {
        segmentStart = start;
        segmentEnd = end;
        modeSet = mode;
        applyPlay();
    }

    private void applyPlay() {
        if (initialTempo == 0) return; // not loaded yet: applied once it is
        // A null keyboard leaves the current channels untouched.
        if (keyboardSet != null) parseKeyboard(keyboardSet);
        // A tempo of 0 or less keeps the score's own. For example, initialTempo 120 with tempoSet
        // 60 gives currentTempo 60 and speedRatio 2.0, while tempoSet 0 gives 120 and 1.0.
        currentTempo = tempoSet > 0 ? tempoSet : initialTempo;
        speedRatio = (float) initialTempo / currentTempo;
        qiu.setVisibility(modeSet == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(boolean success, String error, ScoreYanZouEntity result) {
        super.onResult(success, error, result);
        // Settings given before the score arrived are applied here, and then the holder learns the
        // page is ready; a failed load tells the holder nothing.
        if (success && initialTempo > 0) {
            applyPlay();
            ((Host) getParentFragment()).onScoreLoaded();
        }
    }

    @Override
    GetPlayResultParams computeResult() {
        GetPlayResultParams result = super.computeResult();
        Bundle args = getArguments();
        // Any of these ids missing from the arguments reads as 0.
        result.class_id = args.getInt("class_id");
        result.course_id = args.getInt("course_id");
        result.unit_id = args.getInt("unit_id");
        result.section_type = args.getInt("section_type");
        result.section_id = args.getInt("section_id");
        result.score_id = args.getInt("mini_id");
        result.keyboard = keyboardSet;
        result.tempo = currentTempo;
        // Seconds since the epoch, not milliseconds.
        result.complete_time = System.currentTimeMillis() / 1000L;
        // Submitting is a side effect of computing, so each call posts one result; the reply comes
        // back in onResult below with these same params.
        new PlayResultPresenter2(this).submitPlayResult(result);
        return result;
    }

    @Override
    public void onResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params) {
        // A failed submit only shows the message, and the holder gets no result.
        if (!success) {
            showToast(message);
            return;
        }
        PlayResultEntity.ResultBean reply = entity.getResult();
        ((Host) getParentFragment()).onPlayed(params, reply.getCoin_num(), reply.getStar_num());
    }
}
