/*
 * Binds the setting activity's image, skip text, both key rows and arrow from a root view into its
 * fields. Clicks on the skip text go to skip(View) and clicks on the back image go to
 * finish(View). unbind clears every field and both listeners, and it throws if called a second
 * time.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class BalloonSettingActivity_ViewBinding implements Unbinder {
  private BalloonSettingActivity target;

  /**
   * Both click sources are kept so unbind can detach their listeners.
   */
  private View skipView;

  private View imgBackView;

  public BalloonSettingActivity_ViewBinding(BalloonSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BalloonSettingActivity_ViewBinding(final BalloonSettingActivity target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    // tv_skip is looked up once and used both as the tvSkip field, through castView, and as the
    // skip click source. castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'skip'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.skip(v);
      }
    });
    target.rvUp = Utils.findRequiredViewAsType(source, R.id.rv_up, "field 'rvUp'", RecyclerView.class);
    target.rvDown = Utils.findRequiredViewAsType(source, R.id.rv_down, "field 'rvDown'", RecyclerView.class);
    target.imgRow = Utils.findRequiredViewAsType(source, R.id.img_row, "field 'imgRow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    BalloonSettingActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tvSkip = null;
    target.rvUp = null;
    target.rvDown = null;
    target.imgRow = null;

    skipView.setOnClickListener(null);
    skipView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
