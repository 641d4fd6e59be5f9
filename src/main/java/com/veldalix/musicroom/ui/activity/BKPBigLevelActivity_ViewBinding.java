/*
 * Connects the title, list and root layout views of BKPBigLevelActivity to its fields and sends
 * img_back clicks to its finish(View). The lookups throw if an id is missing or has the wrong
 * type. unbind nulls those fields, removes the back listener and drops the target. A second call
 * throws IllegalStateException.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class BKPBigLevelActivity_ViewBinding implements Unbinder {
  private BKPBigLevelActivity target;

  private View viewImgBack;

  public BKPBigLevelActivity_ViewBinding(BKPBigLevelActivity target) {
    // Searches the whole window from its decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BKPBigLevelActivity_ViewBinding(final BKPBigLevelActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewImgBack = view;
    // Debounced: taps that arrive before the first has been handled are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BKPBigLevelActivity target = this.target;
    // target is null only after a previous unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.recyclerView = null;
    target.rl = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
