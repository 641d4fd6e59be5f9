/*
 * Binds MainActivity's three image fields and six click handlers to views found under a source
 * view, and undoes all of it in unbind. The constructor looks up each required view by id. It
 * casts the three that back fields to ImageView and keeps every clicked view in its own field.
 * Each handler is wrapped in a DebouncingOnClickListener that calls the matching MainActivity
 * method. unbind clears the target, nulls its fields and detaches all six listeners; it can run
 * only once, and a second call throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as released.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can detach the listener; the same holds for the five view fields below.
   */
  private View grzxClickView;

  private View jrktClickView;

  private View phClickView;

  private View fwxyView;

  private View yszcView;

  private View khlyView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming this description if the id is absent, so the
    // layout must contain all six ids.
    view = Utils.findRequiredView(source, R.id.img_grzx, "field 'imgGRZX' and method 'clickGRZXEvent'");
    target.imgGRZX = Utils.castView(view, R.id.img_grzx, "field 'imgGRZX'", ImageView.class);
    grzxClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGRZXEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_jrkt, "field 'imgJRKT' and method 'joinKT'");
    target.imgJRKT = Utils.castView(view, R.id.img_jrkt, "field 'imgJRKT'", ImageView.class);
    jrktClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinKT(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_ph, "field 'imgPH' and method 'goRLPH'");
    target.imgPH = Utils.castView(view, R.id.img_ph, "field 'imgPH'", ImageView.class);
    phClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goRLPH(p0);
      }
    });
    // This view and the next two get click handlers but no field on the target.
    view = Utils.findRequiredView(source, R.id.tv_fwxy, "method 'fwxy'");
    fwxyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fwxy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_yszc, "method 'yszc'");
    yszcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yszc(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_khly, "method 'goKHLY'");
    khlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goKHLY(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind, since target is the only record of a live binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgGRZX = null;
    target.imgJRKT = null;
    target.imgPH = null;

    // Detaching each listener drops the anonymous handler's reference to the activity before the
    // view field is cleared.
    grzxClickView.setOnClickListener(null);
    grzxClickView = null;
    jrktClickView.setOnClickListener(null);
    jrktClickView = null;
    phClickView.setOnClickListener(null);
    phClickView = null;
    fwxyView.setOnClickListener(null);
    fwxyView = null;
    yszcView.setOnClickListener(null);
    yszcView = null;
    khlyView.setOnClickListener(null);
    khlyView = null;
  }
}
