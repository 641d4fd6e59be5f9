/*
 * Links XiaoChouActivity's four view fields to the views with matching ids and clears them again.
 * The one-argument constructor searches the window's whole decor view; each lookup throws if the
 * id is missing or the view has another type. unbind may be called only once: it drops the target
 * and nulls the fields, and a second call throws IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class XiaoChouActivity_ViewBinding implements Unbinder {
  private XiaoChouActivity target;

  public XiaoChouActivity_ViewBinding(XiaoChouActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public XiaoChouActivity_ViewBinding(XiaoChouActivity target, View source) {
    this.target = target;

    target.rlXiaoChou = Utils.findRequiredViewAsType(source, R.id.rl_xiaochou, "field 'rlXiaoChou'", RelativeLayout.class);
    target.tvDJS = Utils.findRequiredViewAsType(source, R.id.tv_djs, "field 'tvDJS'", TextView.class);
    target.imgHouse = Utils.findRequiredViewAsType(source, R.id.img_house, "field 'imgHouse'", ImageView.class);
    target.imgXiaoChou = Utils.findRequiredViewAsType(source, R.id.img_xiaochou, "field 'imgXiaoChou'", ImageView.class);
  }

  @Override
  public void unbind() {
    XiaoChouActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlXiaoChou = null;
    target.tvDJS = null;
    target.imgHouse = null;
    target.imgXiaoChou = null;
  }
}
