/*
 * Account screen for the signed-in student. It shows profile details, cache size and app version,
 * and drives name, password and gender changes, logout and account deletion through UserPresenter.
 * The profile is loaded in onResume only when UserManager reports push registration, and
 * showStudentInfo stores it in studentInfo, which the name, password and gender actions later
 * read. Each presenter call is answered by its own callback. The data-carrying onResult fills the
 * views, and the two-argument onResult follows a gender update and reloads. onRefreshed ends
 * logout, onLoginResult checks the deletion password, and onLogout ends deletion.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.UserInfoListener;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.presenter.UserPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.CacheUtil;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.LoadingDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseMvpActivity implements UserInfoListener {

	@BindView(R.id.img_head) ImageView imgHead;
	@BindView(R.id.img_jyt) ImageView imgJYT;
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.tv_point) TextView tvPoint;
	@BindView(R.id.tv_star) TextView tvStar;
	@BindView(R.id.tv_name) TextView tvName;
	@BindView(R.id.tv_account) TextView tvAccount;
	@BindView(R.id.tv_sex) TextView tvSex;
	@BindView(R.id.tv_clear) TextView tvClear;
	@BindView(R.id.tv_version_code) TextView tvVersionCode;
	/**
	 * Whether the user ticked the option to delete data as well; clearUserData receives it as 1 or
	 * 0.
	 */
	boolean deleteDataChecked = false;
	/**
	 * Held in fields because later callbacks, onLoginResult and onLogout, close these dialogs.
	 */
	Dialog pwdDialog;
	Dialog deleteDialog;
	private int gender;
	/**
	 * Created lazily and shared by onResume and logout; dismissed by the data-carrying onResult
	 * and by onRefreshed.
	 */
	Dialog loadingDialog;
	/**
	 * Last profile received; null until the first successful load.
	 */
	UserInfoEntity.StudentInfoBean studentInfo;

	@Override protected BasePresenter createPresenter() {
		return createUserInfoPresenter();
	}

	protected UserPresenter createUserInfoPresenter() {
		return new UserPresenter(this);
	}

	@Override protected void initView() {
		setContentView(R.layout.activity_userinfo);
		ButterKnife.bind(this);
	}

	@Override protected void initEvent() {

	}

	/**
	 * Overload bound to the back button; it calls the no-argument Activity.finish.
	 */
	@OnClick(R.id.img_back) public void finish(View view) {
		finish();
	}

	@Override protected void initData(Bundle bundle) {
		tvTitle.setTypeface(FontUtils.loadFont());
		tvStar.setTypeface(FontUtils.loadFont());
		tvPoint.setTypeface(FontUtils.loadFont());
		// The cache is cleared before its size is read, so the label shows the size left after
		// clearing.
		CacheUtil.clearCache(this);
		tvClear.setText("清除缓存"+CacheUtil.getCacheSize(this));
		tvVersionCode.setText("当前版本："+CacheUtil.getVersionName(UserInfoActivity.this));
	}

	@OnClick(R.id.tv_day_report) public void userReport(View view) {
		// Both extras are the current time, so UserDayReportActivity requests today only.
		Intent intent=new Intent(context,UserDayReportActivity.class);
		intent.putExtra("start_time",System.currentTimeMillis());
		intent.putExtra("end_time",System.currentTimeMillis());
		startActivity(intent);
	}

	@Override protected void onResume() {
		super.onResume();
		// Without push registration the profile is not requested at all.
		if (!UserManager.getInstance().isPushRegistered()) return;
		// The loading dialog is built once and reused on every later resume and logout.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialogs.createLoadingDialog(this);
		}
		LoadingDialogs.showDialog(loadingDialog);
		((UserPresenter)presenter).loadUserInfo();
	}

	@Override protected void initListener() {
		tvClear.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				CacheUtil.clearCache(UserInfoActivity.this);
				// The label is set to a fixed 0KB rather than measured again.
				tvClear.setText("清除缓存0KB");
			}
		});
		tvName.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent=new Intent(UserInfoActivity.this,ChangeNameActivity.class);
				// Hands the last loaded profile to ChangeNameActivity.
				intent.putExtra("bean",studentInfo);
				startActivity(intent);
			}
		});
	}

	@OnClick(R.id.tv_reset_pwd) public void goRestPwd(View view) {
		// Does nothing when push registration is absent.
		if (UserManager.getInstance().isPushRegistered()){
			Intent intent=new Intent(this,ChangePwdActivity.class);
			intent.putExtra("bean",studentInfo);
			startActivity(intent);
		}
	}

	@OnClick(R.id.tv_jyt) public void goJYT() {
		startActivity(new Intent(context, JYTIntroActivity.class));
	}
	@OnClick(R.id.tv_bsms) public void goBSMS() {
		startActivity(new Intent(context, BSMSActivity.class));
	}


	/**
	 * Deletion is two-step: the password is checked by a login call, and only onLoginResult opens
	 * the confirmation dialog.
	 */
	@OnClick(R.id.tv_delete) public void deleteAccount() {
		// The password dialog cannot be dismissed by back or outside taps; only img_delete cancels
		// it.
		pwdDialog = new CustomDialog(context, R.style.customDialog, R.layout.dialog_input_pwd);
		pwdDialog.show();
		pwdDialog.setCancelable(false);
		pwdDialog.setCanceledOnTouchOutside(false);
		pwdDialog.getWindow().setGravity(Gravity.CENTER);
		pwdDialog.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pwdDialog.cancel();
			}
		});
		final EditText edtPwd = pwdDialog.findViewById(R.id.edt_pwd);
		pwdDialog.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(final View view) {
				// The input is trimmed, so a blank or whitespace-only password shows a prompt and
				// sends no request; otherwise a login with the stored mobile checks it, and
				// onLoginResult continues the flow.
				final String pwd = edtPwd.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					showMessage("请输入密码");
					return;
				}
				((UserPresenter)presenter).login(UserManager.getInstance().getMobile(), pwd);
			}
		});
	}

	@OnClick(R.id.tv_logout) public void logout(View view) {
		// Logout first queries the login state; onRefreshed clears UserManager and closes the
		// screen on success.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialogs.createLoadingDialog(this);
		}
		LoadingDialogs.showDialog(loadingDialog);
		((UserPresenter)presenter).queryLoginState();
	}
	@OnClick(R.id.tv_changer_gender) public void changeGender(View view) {
		final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_gender);
		dialog.show();
		Window window = dialog.getWindow();
		// The gender sheet is pinned to the bottom and stretched to the full screen width.
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = DensityUtils.getScreenWidth(context);
		window.setAttributes(attributes);
		TextView manView = dialog.findViewById(R.id.tv_man);
		TextView womenView = dialog.findViewById(R.id.tv_women);

		manView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Man sends 1 and woman sends 0, matching showStudentInfo, where 0 displays 女 and
				// any other value 男.
				updateGender(1);
				dialog.dismiss();
			}
		});
		womenView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				updateGender(0);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds a JSON body from the stored profile's mobile and name plus the new gender and submits
	 * it; the two-argument onResult closes the loading indicator.
	 */
	private void updateGender(int gender) {
		this.gender = gender;
		showLoading();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", studentInfo.getMobile());
			jsonObject.put("name", studentInfo.getName());
			jsonObject.put("gender", gender);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = jsonObject.toString();
		((UserPresenter)presenter).submitJson(json);
	}

	@Override public void onResult(boolean success, String errMsg, UserInfoEntity data) {
		LoadingDialogs.dismissDialog(loadingDialog);
		// A successful call with null data leaves the views unchanged.
		if (success) {
			if (data!=null)
			showStudentInfo(data.getStudent_info());
		} else {
			showMessage(errMsg);
		}
	}

	/**
	 * Answers the gender submission; on success the profile is fetched again so the new gender
	 * shows.
	 */
	@Override public void onResult(boolean success, String errMsg) {
		hideLoading();
		if (success) {
			((UserPresenter)presenter).loadUserInfo();
		} else {
			showMessage(errMsg);
		}
	}

	@Override public void onRefreshed(boolean success, String errMsg) {
		LoadingDialogs.dismissDialog(loadingDialog);
		if (success) {
			UserManager.getInstance().logout();
			finish();
		} else {
			showMessage(errMsg);
		}
	}

	/**
	 * On a failed password check the password dialog stays open for another try.
	 */
	@Override public void onLoginResult(boolean success, String errMsg) {
		if (success) {
			pwdDialog.cancel();
			showDeleteConfirmDialog();
		}else {
			showMessage(errMsg);
		}
	}

	private void showDeleteConfirmDialog() {
		deleteDialog = new CustomDialog(context, R.style.customDialog, R.layout.dialog_delete_account);
		deleteDialog.show();
		deleteDialog.setCancelable(false);
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.getWindow().setGravity(Gravity.CENTER);
		deleteDialog.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				deleteDialog.cancel();
			}
		});
		final ImageView checkImage = deleteDialog.findViewById(R.id.img_check);
		deleteDataChecked = false;
		// Tapping the row flips the flag and swaps the icon; the flag starts unset each time the
		// dialog opens.
		deleteDialog.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (deleteDataChecked) {
					checkImage.setImageResource(R.drawable.ic_noselect_delete_data);
				} else {
					checkImage.setImageResource(R.drawable.ic_select_delete_data);
				}
				deleteDataChecked = !deleteDataChecked;
			}
		});
		// Confirm sends the stored mobile with 1 when the data option is ticked and 0 otherwise;
		// onLogout handles the reply.
		deleteDialog.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				((UserPresenter)presenter).clearUserData(UserManager.getInstance().getMobile(), deleteDataChecked ?1:0);
			}
		});


	}

	@Override public void onLogout(boolean success, String errMsg) {
		// On success the confirmation dialog is closed, the local session is cleared and the
		// screen finishes.
		if (success) {
			deleteDialog.cancel();
			UserManager.getInstance().logout();
			finish();
		}else {
			showMessage(errMsg);
		}
	}

	private void showStudentInfo(UserInfoEntity.StudentInfoBean bean) {
		if (bean == null) {
			showMessage("数据异常");
			return;
		}
		studentInfo = bean;
		// Prefixing the empty string turns the coin count into text.
		tvPoint.setText(""+bean.getCoin_num());
		GlideUtil.loadImage(UserInfoActivity.this, bean.getIcon(), imgHead);
		tvName.setText("姓名："+bean.getName());
		tvSex.setText("性别："+(bean.getGender()==0 ? "女" : "男"));
		tvAccount.setText("账号："+bean.getMobile());
		UserInfoEntity.StudentInfoBean.AngelInfo angel_info = bean.getAngel_info();
		// A badge image is chosen only when status is 1. Types 0, 1 and 2 each pick an image, and
		// any other type keeps the previous one. Missing info or another status clears the image.
		if (angel_info != null && angel_info.getAngel_status() == 1) {
			switch (angel_info.getAngel_type()) {
				case 0:
					imgJYT.setImageResource(R.mipmap.ic_tuantuan_kehou);
					break;
				case 1:
					imgJYT.setImageResource(R.mipmap.ic_mingxing_kehou);
					break;
				case 2:
					imgJYT.setImageResource(R.mipmap.ic_tianshi_kehou);
					break;
				default:
					break;
			}
		} else {
			imgJYT.setImageDrawable(null);
		}

	}

}
