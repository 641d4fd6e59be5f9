/*
 * Binds the title, pager, dot container and both arrow images for StudentDownloadClassActivity,
 * and wires the clicks: the left arrow goes to left, the right arrow to right and the back image
 * to finish(View). unbind clears these fields and listeners and may run only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class StudentDownloadClassActivity_ViewBinding implements Unbinder {
  private StudentDownloadClassActivity target;

  private View viewImgLeft;

  private View viewImgRight;

  private View viewImgBack;

  /**
   * Uses the window decor view as the search root, so every view in the activity's layout can be
   * found.
   */
  public StudentDownloadClassActivity_ViewBinding(StudentDownloadClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StudentDownloadClassActivity_ViewBinding(final StudentDownloadClassActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing or the view is of another
    // type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp'", ViewPager.class);
    target.llPoint = Utils.findRequiredViewAsType(source, R.id.ll_point, "field 'llPoint'", LinearLayout.class);
    // The same view is both stored in a field and used as the click source; castView checks that
    // it is an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'left'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    viewImgLeft = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before they reach left.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.left(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'right'");
    target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.right(clicked);
      }
    });
    // The back image is bound only for its click, so it has no field on the activity.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.finish(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StudentDownloadClassActivity target = this.target;
    // target is cleared first, so a second unbind fails instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the activity's click handlers and pager listener see null views;
    // left and right check vp for this.
    target.tvTitle = null;
    target.vp = null;
    target.llPoint = null;
    target.imgLeft = null;
    target.imgRight = null;

    // Removing the listeners drops their references to the activity.
    viewImgLeft.setOnClickListener(null);
    viewImgLeft = null;
    viewImgRight.setOnClickListener(null);
    viewImgRight = null;
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
  }
}
