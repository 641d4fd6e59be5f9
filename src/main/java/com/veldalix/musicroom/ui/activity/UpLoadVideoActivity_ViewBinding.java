/*
 * Connects UpLoadVideoActivity's fields and click handlers to views in its layout and undoes that
 * on unbind. The constructor looks up each view by id in the source view and casts it into the
 * matching field. For the five clickable ids it installs a DebouncingOnClickListener that forwards
 * to bindClick or cxtj, and it keeps those five views in fields so unbind can remove their
 * listeners. unbind clears every bound field and listener and may run only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class UpLoadVideoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind call finds it null and throws.
   */
  private UpLoadVideoActivity target;

  /**
   * This and the next four view fields are held only so unbind can detach their listeners.
   */
  private View imgClearVideoView;

  private View imgAddVideoView;

  private View imgCxtjView;

  private View tvCommitView;

  private View imgBackView;

  public UpLoadVideoActivity_ViewBinding(UpLoadVideoActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; initView
    // calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public UpLoadVideoActivity_ViewBinding(final UpLoadVideoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception carrying this description when the id is absent, so
    // every listed view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.img_clear_video, "field 'imgClear' and method 'bindClick'");
    target.imgClear = Utils.castView(view, R.id.img_clear_video, "field 'imgClear'", ImageView.class);
    imgClearVideoView = view;
    // DebouncingOnClickListener filters rapid repeated taps before forwarding, so a fast double
    // tap reaches bindClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add_video, "field 'imgAdd' and method 'bindClick'");
    target.imgAdd = Utils.castView(view, R.id.img_add_video, "field 'imgAdd'", ImageView.class);
    imgAddVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindClick(v);
      }
    });
    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'imgVideo'", ImageView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.viewZZ = Utils.findRequiredView(source, R.id.view_zhezhao, "field 'viewZZ'");
    target.tvUploading = Utils.findRequiredViewAsType(source, R.id.tv_uploading, "field 'tvUploading'", TextView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'pb'", ProgressBar.class);
    target.llPB = Utils.findRequiredViewAsType(source, R.id.ll_pb, "field 'llPB'", LinearLayout.class);
    target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_cxtj, "field 'imgCheck' and method 'cxtj'");
    target.imgCheck = Utils.castView(view, R.id.img_cxtj, "field 'imgCheck'", ImageView.class);
    imgCxtjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cxtj();
      }
    });
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
    // tv_commit and img_back have no field in the activity; only their listeners are installed and
    // kept.
    view = Utils.findRequiredView(source, R.id.tv_commit, "method 'bindClick'");
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'bindClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UpLoadVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClear = null;
    target.imgAdd = null;
    target.imgVideo = null;
    target.edtName = null;
    target.tvTitle = null;
    target.tvMsg = null;
    target.viewZZ = null;
    target.tvUploading = null;
    target.pb = null;
    target.llPB = null;
    target.llCheck = null;
    target.imgCheck = null;
    target.imgStatus = null;

    // Detaching the listeners drops the references to target that the anonymous listeners hold.
    imgClearVideoView.setOnClickListener(null);
    imgClearVideoView = null;
    imgAddVideoView.setOnClickListener(null);
    imgAddVideoView = null;
    imgCxtjView.setOnClickListener(null);
    imgCxtjView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
