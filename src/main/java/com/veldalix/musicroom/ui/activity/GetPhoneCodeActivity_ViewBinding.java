/*
 * Wires GetPhoneCodeActivity's fields and click handlers to its layout. The constructor looks up
 * each required view by id, assigns six fields, and routes clicks on img_back, tv_getcode, tv_next
 * and img_check to bindClick. unbind clears those fields and the four click listeners. It may be
 * called only once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class GetPhoneCodeActivity_ViewBinding implements Unbinder {
  private GetPhoneCodeActivity target;

  private View tvSendView;
  private View imgCheckView;
  private View tvNextView;
  private View imgBackView;

  public GetPhoneCodeActivity_ViewBinding(GetPhoneCodeActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public GetPhoneCodeActivity_ViewBinding(final GetPhoneCodeActivity target, View source) {
    this.target = target;

    View view;
    target.edtPhone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edtPhone'", EditText.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edt_code, "field 'edtCode'", EditText.class);
    // One lookup serves both the field and the click listener; the description string goes into
    // the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'tvSend' and method 'bindClick'");
    target.tvSend = Utils.castView(view, R.id.tv_getcode, "field 'tvSend'", TextView.class);
    tvSendView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap reaches bindClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindClick(clickedView);
      }
    });
    target.tvUA = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'tvUA'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_check, "field 'imgCheck' and method 'bindClick'");
    target.imgCheck = Utils.castView(view, R.id.img_check, "field 'imgCheck'", ImageView.class);
    imgCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindClick(clickedView);
      }
    });
    target.llXieYi = Utils.findRequiredViewAsType(source, R.id.ll_xieyi, "field 'llXieYi'", LinearLayout.class);
    // tv_next and img_back get no field; their views are kept only so unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'bindClick'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'bindClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.bindClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GetPhoneCodeActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhone = null;
    target.edtCode = null;
    target.tvSend = null;
    target.tvUA = null;
    target.imgCheck = null;
    target.llXieYi = null;

    // Clearing the listeners releases the anonymous listeners that capture the activity.
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    imgCheckView.setOnClickListener(null);
    imgCheckView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
  }
}
