/*
 * Connects a JYTIdentifyActivity to its layout. The constructor looks up each required view under
 * source, assigns the target's fields, and attaches debouncing listeners that call back into the
 * target. The five clickable views are also kept here so unbind can detach their listeners. unbind
 * may run only once: it nulls the target's fields, and a second call throws.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

/**
 * Binds the form of a JYTIdentifyActivity to its fields and the clicks to bindClick (img_delete_pic
 * to bindClick and deletePic both), and clears them again in unbind().
 */
public class JYTIdentifyActivity_ViewBinding implements Unbinder {
  private JYTIdentifyActivity target;

  private View tvCityView;

  private View imgPicView;

  private View imgDeletePicView;

  private View imgBackView;

  private View tvIdentifyView;

  public JYTIdentifyActivity_ViewBinding(JYTIdentifyActivity target) {
    // The window's decor view is the search root, so this must run after the activity's
    // setContentView, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public JYTIdentifyActivity_ViewBinding(final JYTIdentifyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_hyzh, "field 'tvVip'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtTeacher = Utils.findRequiredViewAsType(source, R.id.edt_zdls, "field 'edtTeacher'", EditText.class);
    target.edtNo = Utils.findRequiredViewAsType(source, R.id.edt_no, "field 'edtNo'", EditText.class);
    target.edtJiGou = Utils.findRequiredViewAsType(source, R.id.edt_szjg, "field 'edtJiGou'", EditText.class);
    // One lookup is used three ways: it is cast into the field, kept for unbind, and given the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_city, "field 'tvCity' and method 'bindClick'");
    target.tvCity = Utils.castView(view, R.id.tv_city, "field 'tvCity'", TextView.class);
    tvCityView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled. A quick double tap therefore calls bindClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    // A plain field with no click, bound between the clickable views in the order of the target's
    // declarations.
    target.edtXXDZ = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtXXDZ'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_pic, "field 'imgPic' and method 'bindClick'");
    target.imgPic = Utils.castView(view, R.id.img_pic, "field 'imgPic'", ImageView.class);
    imgPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    // This is the only view with two click methods; its message names the field and both methods.
    view = Utils.findRequiredView(source, R.id.img_delete_pic, "field 'imgDelete', method 'bindClick', and method 'deletePic'");
    target.imgDelete = Utils.castView(view, R.id.img_delete_pic, "field 'imgDelete'", ImageView.class);
    imgDeletePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // bindClick runs before deletePic on every click of the delete image, so anything
        // bindClick does for this view happens first.
        target.bindClick(p0);
        target.deletePic();
      }
    });
    // The radio buttons get fields only. Any checked-state handling is left to the activity.
    target.rbMan = Utils.findRequiredViewAsType(source, R.id.rb_man, "field 'rbMan'", RadioButton.class);
    target.rbWomen = Utils.findRequiredViewAsType(source, R.id.rb_women, "field 'rbWomen'", RadioButton.class);
    // img_back and tv_identify have no field on the target. Only their listeners are attached, and
    // this class keeps the views for unbind.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'bindClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_identify, "method 'bindClick'");
    tvIdentifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JYTIdentifyActivity target = this.target;
    // target serves as the bound flag, so a second unbind fails here instead of touching views
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so any later call is caught by the check above.
    this.target = null;

    // Nulling the fields drops the activity's references to the views, including tvCity, imgPic
    // and imgDelete, which also had listeners.
    target.tvTitle = null;
    target.tvVip = null;
    target.edtName = null;
    target.edtTeacher = null;
    target.edtNo = null;
    target.edtJiGou = null;
    target.tvCity = null;
    target.edtXXDZ = null;
    target.imgPic = null;
    target.imgDelete = null;
    target.rbMan = null;
    target.rbWomen = null;

    // Removing each listener drops the views' references back to the activity through the
    // anonymous listener classes.
    tvCityView.setOnClickListener(null);
    tvCityView = null;
    imgPicView.setOnClickListener(null);
    imgPicView = null;
    imgDeletePicView.setOnClickListener(null);
    imgDeletePicView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvIdentifyView.setOnClickListener(null);
    tvIdentifyView = null;
  }
}
