/*
 * Binds the student classroom screen's views to fields of YKTRoomStudentActivity and routes clicks
 * on seven views to its handler methods through Butter Knife's debouncing listener. The
 * constructor looks up every view in the source tree, casts it to the field's type, stores it and
 * attaches a listener where a handler exists. unbind reverses this: it clears the activity's
 * fields, detaches each listener and drops the kept views. The order is fixed: construct once,
 * unbind at most once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class YKTRoomStudentActivity_ViewBinding implements Unbinder {
  private YKTRoomStudentActivity target;

  /**
   * Each view* field keeps a clicked view so unbind can detach its listener. The view behind
   * hideLeft has no matching target field, so this reference is the only way back to it.
   */
  private View viewLlShow;

  private View viewImgQr;

  private View viewImgMkf;

  private View viewImgZhankai;

  private View viewTvXiangpi;

  private View viewImgMemberHide;

  private View viewTvPaint;

  /**
   * Uses the window's decor view as the root, so the content view must already be set before this
   * runs.
   */
  public YKTRoomStudentActivity_ViewBinding(YKTRoomStudentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and castView throw IllegalStateException when an id is missing or has another
   * widget type. The quoted description appears only in that message, so a layout change fails
   * here at bind time rather than later.
   */
  public YKTRoomStudentActivity_ViewBinding(final YKTRoomStudentActivity target, View source) {
    this.target = target;

    View view;
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'rlLeft'", RelativeLayout.class);
    target.rlMember = Utils.findRequiredViewAsType(source, R.id.rl_member, "field 'rlMember'", RelativeLayout.class);
    // ll_show is looked up once and serves both roles: cast to ImageView for the llShow field, and
    // the same instance gets the showLeft listener.
    view = Utils.findRequiredView(source, R.id.ll_show, "field 'llShow' and method 'showLeft'");
    target.llShow = Utils.castView(view, R.id.ll_show, "field 'llShow'", ImageView.class);
    viewLlShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLeft(v);
      }
    });
    target.tvSelfName = Utils.findRequiredViewAsType(source, R.id.tv_name_self, "field 'tvSelfName'", TextView.class);
    // Two video surfaces are bound: the local preview and the teacher's video, both of type
    // TXCloudVideoView.
    target.mLocalPreviewView = Utils.findRequiredViewAsType(source, R.id.trtc_tc_cloud_view_main, "field 'mLocalPreviewView'", TXCloudVideoView.class);
    target.teacherVideo = Utils.findRequiredViewAsType(source, R.id.view_teacher, "field 'teacherVideo'", TXCloudVideoView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rl'", RecyclerView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'rb2'", RadioButton.class);
    target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb_3, "field 'rb3'", RadioButton.class);
    // img_qr both fills imgQR and forwards its clicks to getVXToken.
    view = Utils.findRequiredView(source, R.id.img_qr, "field 'imgQR' and method 'getVXToken'");
    target.imgQR = Utils.castView(view, R.id.img_qr, "field 'imgQR'", ImageView.class);
    viewImgQr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVXToken(v);
      }
    });
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'mFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_paint, "field 'tvHuaBi' and method 'changeHuaBi'");
    target.tvHuaBi = Utils.castView(view, R.id.tv_paint, "field 'tvHuaBi'", TextView.class);
    viewTvPaint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeHuaBi(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xiangpi, "field 'tvXiangPi' and method 'useXiangPi'");
    target.tvXiangPi = Utils.castView(view, R.id.tv_xiangpi, "field 'tvXiangPi'", TextView.class);
    viewTvXiangpi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.useXiangPi(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_member_hide, "field 'imgHideMember' and method 'showMember'");
    target.imgHideMember = Utils.castView(view, R.id.img_member_hide, "field 'imgHideMember'", ImageView.class);
    viewImgMemberHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMember(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mkf, "field 'imgMKF' and method 'handleMKF'");
    target.imgMKF = Utils.castView(view, R.id.img_mkf, "field 'imgMKF'", ImageView.class);
    viewImgMkf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleMKF(v);
      }
    });
    // img_zhankai is bound to a method only. No activity field receives it, and viewImgZhankai is
    // its sole holder.
    view = Utils.findRequiredView(source, R.id.img_zhankai, "method 'hideLeft'");
    viewImgZhankai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hideLeft(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The activity is copied to a local before the field is nulled, so its view fields can still
    // be cleared below. The null check makes a repeated unbind throw.
    YKTRoomStudentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once this runs, every bound field of the activity reads null. Activity code must not touch
    // these views after unbind.
    target.rlLeft = null;
    target.rlMember = null;
    target.llShow = null;
    target.tvSelfName = null;
    target.mLocalPreviewView = null;
    target.teacherVideo = null;
    target.rl = null;
    target.rg = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.imgQR = null;
    target.mFrameLayout = null;
    target.tvHuaBi = null;
    target.tvXiangPi = null;
    target.imgHideMember = null;
    target.imgMKF = null;

    // Detaching listeners stops the kept views from calling back into the activity once the
    // binding is cleared.
    viewLlShow.setOnClickListener(null);
    viewLlShow = null;
    viewImgQr.setOnClickListener(null);
    viewImgQr = null;
    viewTvPaint.setOnClickListener(null);
    viewTvPaint = null;
    viewTvXiangpi.setOnClickListener(null);
    viewTvXiangpi = null;
    viewImgMemberHide.setOnClickListener(null);
    viewImgMemberHide = null;
    viewImgMkf.setOnClickListener(null);
    viewImgMkf = null;
    viewImgZhankai.setOnClickListener(null);
    viewImgZhankai = null;
  }
}
