/*
 * Fills VideoPlayerActivity's thirteen view fields by looking up each id under a root view and
 * casting it to the field's type, and clears them again in unbind. No listeners are attached here;
 * the activity sets its own. Each lookup is required, so a layout missing any id throws while
 * binding, with the quoted text naming the field.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  /**
   * The decor view is the search root, so the activity's content view must already be set.
   */
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.sfv, "field 'surfaceView'", SurfaceView.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_mc_top, "field 'rlTop'", RelativeLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_mc_bottom, "field 'rlBottom'", LinearLayout.class);
    // viewClick is a plain View field, so no cast is needed.
    target.viewClick = Utils.findRequiredView(source, R.id.view, "field 'viewClick'");
    target.imgPlay = Utils.findRequiredViewAsType(source, R.id.ic_start_or_pause, "field 'imgPlay'", ImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tvProgress'", TextView.class);
    target.tvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'tvTotalTime'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.tvPraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_praise_num, "field 'tvPraiseNum'", TextView.class);
    target.tvLookNum = Utils.findRequiredViewAsType(source, R.id.tv_video_look_num, "field 'tvLookNum'", TextView.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tvVideoName'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.imgShare = Utils.findRequiredViewAsType(source, R.id.img_share, "field 'imgShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.surfaceView = null;
    target.rlTop = null;
    target.rlBottom = null;
    target.viewClick = null;
    target.imgPlay = null;
    target.tvProgress = null;
    target.tvTotalTime = null;
    target.seekBar = null;
    target.tvPraiseNum = null;
    target.tvLookNum = null;
    target.tvVideoName = null;
    target.imgBack = null;
    target.imgShare = null;
  }
}
