/*
 * Binds the title, pager and indicator row of XunLianTingZouActivity by id, and forwards
 * back-button clicks to finish(View) through a debouncing listener. unbind undoes all of it and
 * may be called only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class XunLianTingZouActivity_ViewBinding implements Unbinder {
  private XunLianTingZouActivity target;

  private View backView;

  public XunLianTingZouActivity_ViewBinding(XunLianTingZouActivity target) {
    // The decor view serves as the root for every id lookup below.
    this(target, target.getWindow().getDecorView());
  }

  public XunLianTingZouActivity_ViewBinding(final XunLianTingZouActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup raises an error that quotes its description string if the id is absent or the
    // view is not of the expected type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    // Stored so unbind can remove the click listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
  }

  @Override
  public void unbind() {
    XunLianTingZouActivity target = this.target;
    // Repeated unbind calls fail, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.vp = null;
    target.llPoint = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
