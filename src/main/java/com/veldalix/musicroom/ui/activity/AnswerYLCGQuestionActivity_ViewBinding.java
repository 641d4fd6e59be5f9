/*
 * Connects views in AnswerYLCGQuestionActivity's layout to the activity's fields and routes clicks
 * on five image views to its handler methods. The ButterKnife Utils lookups throw if a required id
 * is missing or has the wrong type. All binding happens in the constructor. unbind reverses it: it
 * drops the target, nulls each bound field and removes the five listeners. The binding keeps the
 * activity and those five views reachable until unbind runs, and a second unbind throws
 * IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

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

public class AnswerYLCGQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a repeated unbind is detected.
   */
  private AnswerYLCGQuestionActivity target;

  /**
   * This and the next four fields hold the clickable views only so unbind can take their listeners
   * off again.
   */
  private View viewImgLaba;

  private View viewImgBack;

  private View viewImgCloseResult;

  private View viewImgBegin;

  private View viewImgSkip;

  /**
   * Looks up every id under the window's decor view, so it only succeeds once the activity's
   * layout has been set.
   */
  public AnswerYLCGQuestionActivity_ViewBinding(AnswerYLCGQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AnswerYLCGQuestionActivity_ViewBinding(final AnswerYLCGQuestionActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: looked up, stored in its holder field, then given a
    // listener.
    View view;
    // The description string only feeds the exception message thrown when the id is absent or the
    // view is not a LinearLayout.
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvQuestionNo = Utils.findRequiredViewAsType(source, R.id.tv_question_no, "field 'tvQuestionNo'", TextView.class);
    target.tvQuestionName = Utils.findRequiredViewAsType(source, R.id.tv_question_name, "field 'tvQuestionName'", TextView.class);
    target.imgQuestion = Utils.findRequiredViewAsType(source, R.id.img_question, "field 'imgQuestion'", ImageView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
    target.rlExamResult = Utils.findRequiredViewAsType(source, R.id.rl_exam_result, "field 'rlExamResult'", RelativeLayout.class);
    target.imgScoreBg = Utils.findRequiredViewAsType(source, R.id.img_score_bg, "field 'imgScoreBg'", ImageView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvTestNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvTestNum'", TextView.class);
    // img_laba is both a field and a click target, so it is found as a plain View, cast separately
    // into imgLaba, and also kept in viewImgLaba.
    view = Utils.findRequiredView(source, R.id.img_laba, "field 'imgLaba' and method 'repeatAudio'");
    target.imgLaba = Utils.castView(view, R.id.img_laba, "field 'imgLaba'", ImageView.class);
    viewImgLaba = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls repeatAudio once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.repeatAudio(p0);
      }
    });
    target.llYanZou = Utils.findRequiredViewAsType(source, R.id.ll_yanzou, "field 'llYanZou'", LinearLayout.class);
    // Looked up without a type, so any View subclass with this id is accepted.
    target.viewZZ = Utils.findRequiredView(source, R.id.view_zhezhao, "field 'viewZZ'");
    target.tvScoreName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvScoreName'", TextView.class);
    target.tvKeyBoard = Utils.findRequiredViewAsType(source, R.id.tv_keyboard, "field 'tvKeyBoard'", TextView.class);
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.tvNeedYanZouScore = Utils.findRequiredViewAsType(source, R.id.tv_need_score, "field 'tvNeedYanZouScore'", TextView.class);
    target.tvTimeLimit = Utils.findRequiredViewAsType(source, R.id.tv_time_limit, "field 'tvTimeLimit'", TextView.class);
    target.rvLife = Utils.findRequiredViewAsType(source, R.id.rv_life, "field 'rvLife'", RecyclerView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", FrameLayout.class);
    // The back, close-result, begin and skip images have handlers but no field, so their holder
    // fields are the only references kept.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_close_result, "method 'closeResult'");
    viewImgCloseResult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeResult(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_begin, "method 'goTanZou'");
    viewImgBegin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTanZou(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_skip, "method 'skip'");
    viewImgSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local before clearing the field, so the remaining lines can still
    // reach the activity's views.
    AnswerYLCGQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.tvQuestionNo = null;
    target.tvQuestionName = null;
    target.imgQuestion = null;
    target.rv = null;
    target.rlExamResult = null;
    target.imgScoreBg = null;
    target.tvScore = null;
    target.tvTestNum = null;
    target.imgLaba = null;
    target.llYanZou = null;
    target.viewZZ = null;
    target.tvScoreName = null;
    target.tvKeyBoard = null;
    target.tvModel = null;
    target.tvSpeed = null;
    target.tvNeedYanZouScore = null;
    target.tvTimeLimit = null;
    target.rvLife = null;
    target.mFrameLayout = null;

    // Removing the listeners drops the anonymous classes that capture the target, so these views
    // no longer hold the activity.
    viewImgLaba.setOnClickListener(null);
    viewImgLaba = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgCloseResult.setOnClickListener(null);
    viewImgCloseResult = null;
    viewImgBegin.setOnClickListener(null);
    viewImgBegin = null;
    viewImgSkip.setOnClickListener(null);
    viewImgSkip = null;
  }
}
