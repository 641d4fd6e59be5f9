/*
 * Connects YueQiDetailActivity's fields to the views of its layout and routes taps on the play and
 * back images to play(v) and back(). The constructor looks up each view by id and fails if a view
 * is missing or has the wrong type. It keeps the two clickable views so that unbind() can detach
 * their listeners and clear the activity's fields.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.ui.view.RoundProgressBar;

public class YueQiDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); that null is how a second unbind() call is detected.
   */
  private YueQiDetailActivity target;

  private View imgPlayView;

  private View imgBackView;

  public YueQiDetailActivity_ViewBinding(YueQiDetailActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public YueQiDetailActivity_ViewBinding(final YueQiDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img_yueqi, "field 'img'", ImageView.class);
    // The play image is both a bound field and a click target, so it is found once and then cast
    // to ImageView.
    view = Utils.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'play'");
    target.imgPlay = Utils.castView(view, R.id.img_play, "field 'imgPlay'", ImageView.class);
    imgPlayView = view;
    // The debouncing listener drops taps that follow an accepted one too quickly, so a fast double
    // tap doesn't start and then stop playback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.play(v);
      }
    });
    target.roundProgressBar = Utils.findRequiredViewAsType(source, R.id.roundProgressBar, "field 'roundProgressBar'", RoundProgressBar.class);
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rlPlay = Utils.findRequiredViewAsType(source, R.id.rl_play, "field 'rlPlay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    YueQiDetailActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDes = null;
    target.img = null;
    target.imgPlay = null;
    target.roundProgressBar = null;
    target.view = null;
    target.rlPlay = null;

    // The listeners are detached from the kept views, because the activity's fields were already
    // cleared above.
    imgPlayView.setOnClickListener(null);
    imgPlayView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
