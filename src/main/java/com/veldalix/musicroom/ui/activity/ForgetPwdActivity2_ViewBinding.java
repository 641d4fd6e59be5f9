/*
 * Binds ForgetPwdActivity2's two password fields and dog image from a root view. It routes
 * debounced taps on the back image to finish(View) and taps on the confirm text to findPwd(View).
 * Every lookup is required, so a missing id fails in the constructor. unbind clears the fields and
 * both listeners and may be called only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class ForgetPwdActivity2_ViewBinding implements Unbinder {
  private ForgetPwdActivity2 target;

  private View viewImgBack;

  private View viewTvSure;

  public ForgetPwdActivity2_ViewBinding(ForgetPwdActivity2 target) {
    // The window's decor view is the search root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity2_ViewBinding(final ForgetPwdActivity2 target, View source) {
    this.target = target;

    View view;
    target.edtPwd1 = Utils.findRequiredViewAsType(source, R.id.edt_pwd1, "field 'edtPwd1'", EditText.class);
    target.edtPwd2 = Utils.findRequiredViewAsType(source, R.id.edt_pwd2, "field 'edtPwd2'", EditText.class);
    target.imgDog = Utils.findRequiredViewAsType(source, R.id.img_dog, "field 'imgDog'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
    // The same local variable is reused for the second clickable view, and each view is kept in
    // its own field so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'findPwd'");
    viewTvSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.findPwd(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdActivity2 target = this.target;
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPwd1 = null;
    target.edtPwd2 = null;
    target.imgDog = null;

    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewTvSure.setOnClickListener(null);
    viewTvSure = null;
  }
}
