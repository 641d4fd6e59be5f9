/*
 * Binds the fragment's views by id from a source view into its fields and wires the start image's
 * click to goTanZou, and unbind reverses all of it. The constructor must run once the layout
 * exists. Unbind may be called only once, because it nulls target and a second call throws.
 */
package com.veldalix.musicroom.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

public class YKTYLCGQuestionFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null marks the bindings as cleared.
     */
    private YKTYLCGQuestionFragment target;

    /**
     * Kept so unbind can detach the click listener, since no field on the fragment holds this
     * view.
     */
    private View imgBegin;

    /**
     * Each lookup throws IllegalStateException naming the field if the id is absent under source,
     * so the layout must contain every id below.
     */
    public YKTYLCGQuestionFragment_ViewBinding(final YKTYLCGQuestionFragment target, View source) {
        this.target = target;

        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.tvQuestionName = Utils.findRequiredViewAsType(source, R.id.tv_question_name, "field 'tvQuestionName'", TextView.class);
        target.imgQuestion = Utils.findRequiredViewAsType(source, R.id.img_question, "field 'imgQuestion'", ImageView.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
        target.rlExamResult = Utils.findRequiredViewAsType(source, R.id.rl_exam_result, "field 'rlExamResult'", RelativeLayout.class);
        target.imgScoreBg = Utils.findRequiredViewAsType(source, R.id.img_score_bg, "field 'imgScoreBg'", ImageView.class);
        target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
        target.tvTestNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvTestNum'", TextView.class);
        target.llYanZou = Utils.findRequiredViewAsType(source, R.id.ll_yanzou, "field 'llYanZou'", LinearLayout.class);
        // Looked up as a plain View, so no type cast is checked for this id.
        target.viewZZ = Utils.findRequiredView(source, R.id.view_zhezhao, "field 'viewZZ'");
        target.tvScoreName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvScoreName'", TextView.class);
        target.tvKeyBoard = Utils.findRequiredViewAsType(source, R.id.tv_keyboard, "field 'tvKeyBoard'", TextView.class);
        target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
        target.tvNeedYanZouScore = Utils.findRequiredViewAsType(source, R.id.tv_need_score, "field 'tvNeedYanZouScore'", TextView.class);
        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", FrameLayout.class);
        target.huaBiView = Utils.findRequiredViewAsType(source, R.id.huabiview, "field 'huaBiView'", PaletteView.class);
        View view;
        // The description names the method rather than a field, so a missing id reports the click
        // handler that could not be wired.
        view = Utils.findRequiredView(source, R.id.img_begin, "method 'goTanZou'");
        imgBegin = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a rapid double tap calls goTanZou only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goTanZou(v);
            }
        });
    }

    @Override
    public void unbind() {
        YKTYLCGQuestionFragment target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llTop = null;
        target.tvQuestionName = null;
        target.imgQuestion = null;
        target.rv = null;
        target.rlExamResult = null;
        target.imgScoreBg = null;
        target.tvScore = null;
        target.tvTestNum = null;
        target.llYanZou = null;
        target.viewZZ = null;
        target.tvScoreName = null;
        target.tvKeyBoard = null;
        target.tvModel = null;
        target.tvSpeed = null;
        target.tvNeedYanZouScore = null;
        target.mFrameLayout = null;
        target.huaBiView = null;

        // Removing the listener drops the anonymous listener's reference to target, so the view no
        // longer keeps the fragment reachable.
        imgBegin.setOnClickListener(null);
        imgBegin = null;
    }
}
