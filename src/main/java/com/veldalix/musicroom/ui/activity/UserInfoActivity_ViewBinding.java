/*
 * Connects a UserInfoActivity to its layout. Each field is looked up by id under a root view and
 * cast to its widget type, and eight views get click listeners that forward to the activity's
 * methods. The views that carry listeners are also kept in this object, because unbind needs them
 * to detach those listeners after clearing the activity's fields. A binder is meant for one use:
 * construct it after the layout is set, and call unbind at most once.
 */
package com.veldalix.musicroom.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldalix.musicroom.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets this to null, which is how a second unbind is detected.
   */
  private UserInfoActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove it from each one; the
   * next seven fields follow the same pattern.
   */
  private View tvStarView;

  private View tvSexView;

  private View imgBackView;

  private View tvResetPwdView;

  private View tvJytView;

  private View tvKjView;

  private View tvDeleteView;

  private View tvLogoutView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or every required lookup fails.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent under source, and the quoted description names
   * the field or method in the error. A layout missing any of these ids therefore fails here
   * rather than later with a null field.
   */
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // tv_star is both a field and a click target. It is looked up once as a plain View, cast for
    // the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_star, "field 'tvStar' and method 'userReport'");
    target.tvStar = Utils.castView(view, R.id.tv_star, "field 'tvStar'", TextView.class);
    tvStarView = view;
    // The debouncing listener turns off further clicks until the main thread runs a re-enable step
    // it posts after the first one, so a fast double tap calls userReport once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userReport(v);
      }
    });
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'changeGender'");
    target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
    tvSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeGender(v);
      }
    });
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'tvClear'", TextView.class);
    target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'tvVersionCode'", TextView.class);
    target.imgJYT = Utils.findRequiredViewAsType(source, R.id.img_jyt, "field 'imgJYT'", ImageView.class);
    // img_back, tv_reset_pwd, tv_jyt, tv_kj, tv_delete and tv_logout have no field in the
    // activity; they are looked up only to attach listeners. goJYT, goBSMS and deleteAccount are
    // called without the clicked view.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'finish'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset_pwd, "method 'goRestPwd'");
    tvResetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goRestPwd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jyt, "method 'goJYT'");
    tvJytView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goJYT();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_kj, "method 'goBSMS'");
    tvKjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBSMS();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'deleteAccount'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "method 'logout'");
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here instead of touching
    // the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvStar = null;
    target.tvPoint = null;
    target.imgHead = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvAccount = null;
    target.tvClear = null;
    target.tvVersionCode = null;
    target.imgJYT = null;

    // The anonymous listeners capture target, so removing them stops the kept views from holding
    // on to the activity.
    tvStarView.setOnClickListener(null);
    tvStarView = null;
    tvSexView.setOnClickListener(null);
    tvSexView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    tvResetPwdView.setOnClickListener(null);
    tvResetPwdView = null;
    tvJytView.setOnClickListener(null);
    tvJytView = null;
    tvKjView.setOnClickListener(null);
    tvKjView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;
  }
}
