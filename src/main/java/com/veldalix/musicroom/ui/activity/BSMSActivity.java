/*
 * Shows the competition-mode screen. Setup applies the shared font, sets the title and paints the
 * open/close toggle from a stored boolean. Each time the screen resumes it asks UserPresenter for
 * the current user's info, but only once push registration is done. The presenter answers through
 * the UserInfoListener callbacks, which close the loading dialog and then either fill in the
 * coins, avatar and badge image or show the error message. Tapping the open or close image writes
 * the flag to preferences and repaints both images, and the star text opens the day report.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.UserInfoListener;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.presenter.UserPresenter;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.PrefsHelper;

/**
 * 比赛模式页面
 */
public class BSMSActivity extends BaseMvpActivity implements UserInfoListener{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_star)
    TextView tvStar;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.img_jyt)
    ImageView imgJYT;
    @BindView(R.id.tv)
    TextView tv;
    @BindView(R.id.img_open)
    ImageView imgOpen;
    @BindView(R.id.img_close)
    ImageView imgClose;

    @Override
    protected BasePresenter createPresenter() {
        return createBsmsPresenter();
    }

    /**
     * Every later cast of presenter to UserPresenter in this class depends on this returning that
     * type.
     */
    protected UserPresenter createBsmsPresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bsms);
        // Binding must follow setContentView, because the bound views are looked up in the layout
        // it inflates.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tv.setTypeface(FontUtils.loadFont());
        tvStar.setTypeface(FontUtils.loadFont());
        tvPoint.setTypeface(FontUtils.loadFont());
        tvTitle.setText("比赛模式");
        updateModeImage();
    }

    private void updateModeImage() {
        // The flag defaults to false, so before either image has ever been tapped the closed state
        // is shown.
        boolean isOpen = PrefsHelper.getBoolean("cache_key_is_open_bs_model", false);
        // Both images are always set together, so the pair never shows a mix of the old and new
        // state.
        if (isOpen) {
            imgOpen.setImageResource(R.drawable.ic_open_s_bs);
            imgClose.setImageResource(R.drawable.ic_close_bs);
        } else {
            imgOpen.setImageResource(R.drawable.ic_open_bs);
            imgClose.setImageResource(R.drawable.ic_close_s_bs);
        }
    }

    @OnClick(R.id.tv_star)
    public void userReport(View view) {
        Intent intent = new Intent(context, UserDayReportActivity.class);
        // Both bounds are taken from the clock at the moment of the tap by two separate reads, so
        // end can exceed start by a few milliseconds.
        intent.putExtra("start_time", System.currentTimeMillis());
        intent.putExtra("end_time", System.currentTimeMillis());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without push registration no request is made and the coins, avatar and badge keep their
        // layout defaults or their last values.
        if (!UserManager.getInstance().isPushRegistered()) {
            return;
        }

        // The dialog is created once and reused on later resumes; the three-argument onResult
        // dismisses it when the answer arrives.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.createLoadingDialog(this);
        }
        LoadingDialogs.showDialog(loadingDialog);

        ((UserPresenter)presenter).loadUserInfo();
    }

    @Override
    protected void initListener() {
        imgOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putBoolean("cache_key_is_open_bs_model", true);
                updateModeImage();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.putBoolean("cache_key_is_open_bs_model", false);
                updateModeImage();
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    /** 当前用户信息 */
    @Override
    public void onResult(boolean isSuccess, String msg, UserInfoEntity userInfoEntity) {
        // Dismissed before the outcome is checked, so the dialog closes on both success and
        // failure. A null entity on success leaves the screen unchanged and shows no message.
        LoadingDialogs.dismissDialog(loadingDialog);

        if (isSuccess) {
            if (userInfoEntity != null) {
                showStudentInfo(userInfoEntity.getStudent_info());
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onLoginResult(boolean isSuccess, String msg) {
    }

    @Override
    public void onResult(boolean isSuccess, String msg) {
        // This callback uses hideLoading rather than dismissing loadingDialog. On success it
        // reloads user info, and that answer comes back through the three-argument onResult.
        hideLoading();
        if (isSuccess) {
            ((UserPresenter)presenter).loadUserInfo();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onLogout(boolean isSuccess, String msg) {
    }

    @Override
    public void onRefreshed(boolean isSuccess, String msg) {
        LoadingDialogs.dismissDialog(loadingDialog);
        if (isSuccess) {
            // A successful refresh logs the user out locally and closes this screen.
            UserManager.getInstance().logout();
            finish();
        } else {
            showToast(msg);
        }
    }

    private void showStudentInfo(UserInfoEntity.StudentInfoBean studentInfo) {
        if (studentInfo == null) {
            showToast("数据异常");
            return;
        }

        // Concatenating with an empty string turns the coin count into a String for setText.
        tvPoint.setText(studentInfo.getCoin_num()+"");
        //更新头像
        GlideUtil.loadImage(this, studentInfo.getIcon(), imgHead);

        UserInfoEntity.StudentInfoBean.AngelInfo angelInfo = studentInfo.getAngel_info();
        // The badge is set only when angel_status is 1. Types 0, 1 and 2 each pick one of three
        // images, and any other type leaves whatever image was shown before. A missing angel info
        // or any other status clears the image.
        if (angelInfo != null && angelInfo.getAngel_status() == 1) {//课后
            int type = angelInfo.getAngel_type();
            switch (type) {
                case 0:
                    imgJYT.setImageResource(R.mipmap.ic_tuantuan_kehou);
                    break;
                case 1:
                    imgJYT.setImageResource(R.mipmap.ic_mingxing_kehou);
                    break;
                case 2:
                    imgJYT.setImageResource(R.mipmap.ic_tianshi_kehou);
                    break;
            }
        } else {
            imgJYT.setImageDrawable(null);
        }

    }
}
