/*
 * Binds the views of a JYTLookIdentifyActivity layout straight into the activity's fields and
 * wires the back image to its bindClick method. unbind later undoes all of it. The constructor
 * looks every view up under one root view, so it must run after the layout is inflated. unbind may
 * be called only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class JYTLookIdentifyActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it; a null value marks the bindings as already released.
   */
  private JYTLookIdentifyActivity target;

  /**
   * Kept only so unbind can detach the click listener from the back image.
   */
  private View backView;

  public JYTLookIdentifyActivity_ViewBinding(JYTLookIdentifyActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public JYTLookIdentifyActivity_ViewBinding(final JYTLookIdentifyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is not of the given class, naming the
    // quoted field in the message, so a layout missing any of these ids fails at bind time rather
    // than later.
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", TextView.class);
    target.edtNo = Utils.findRequiredViewAsType(source, R.id.edt_no, "field 'edtNo'", TextView.class);
    target.edtTeacher = Utils.findRequiredViewAsType(source, R.id.edt_zdls, "field 'edtTeacher'", TextView.class);
    target.edtJiGou = Utils.findRequiredViewAsType(source, R.id.edt_szjg, "field 'edtJiGou'", TextView.class);
    target.edtXXDZ = Utils.findRequiredViewAsType(source, R.id.edt_address, "field 'edtXXDZ'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_hyzh, "field 'tvVip'", TextView.class);
    target.tvID = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvID'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rbWomen = Utils.findRequiredViewAsType(source, R.id.rb_women, "field 'rbWomen'", RadioButton.class);
    target.rbMan = Utils.findRequiredViewAsType(source, R.id.rb_man, "field 'rbMan'", RadioButton.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.imgPic = Utils.findRequiredViewAsType(source, R.id.img_pic, "field 'imgPic'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete_pic, "field 'imgDelete'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'bindClick'");
    backView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a fast double tap reaches bindClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    JYTLookIdentifyActivity target = this.target;
    // Clearing target before the fields makes a second call throw instead of silently nulling
    // everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtNo = null;
    target.edtTeacher = null;
    target.edtJiGou = null;
    target.edtXXDZ = null;
    target.tvCity = null;
    target.tvVip = null;
    target.tvID = null;
    target.tvTitle = null;
    target.rbWomen = null;
    target.rbMan = null;
    target.rg = null;
    target.imgPic = null;
    target.imgDelete = null;

    // Removing the listener drops the anonymous listener's hold on the activity, which it captured
    // through target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
