/*
 * Lets the user change the student's name. initData hides the info block and sets the font on
 * three text views. When the launching intent carries a StudentInfoBean under "bean", it also
 * shows that student's coin count, avatar and current name. Tapping the sure view validates the
 * trimmed name, raises the loading indicator and sends a JSON body with mobile, name and gender to
 * UserPresenter.submitJson. The two-argument onResult hides the indicator, then closes the screen
 * on success or toasts the message; the other listener callbacks are empty.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.UserInfoListener;
import com.veldalix.musicroom.model.UserInfoEntity;
import com.veldalix.musicroom.presenter.UserPresenter;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseMvpActivity implements UserInfoListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_star)
    TextView tvStar;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    /**
     * Filled from the "bean" extra in initData. changeName reads its mobile and gender when
     * building the request.
     */
    UserInfoEntity.StudentInfoBean studentInfo;

    @Override
    protected BasePresenter createPresenter() {
        return createChangeNamePresenter();
    }

    protected UserPresenter createChangeNamePresenter() {
        return new UserPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_name);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        rlInfo.setVisibility(View.GONE);
        tvTitle.setTypeface(FontUtils.loadFont());
        tvStar.setTypeface(FontUtils.loadFont());
        tvPoint.setTypeface(FontUtils.loadFont());

        tvTitle.setText("修改姓名");
        studentInfo = getIntent().getParcelableExtra("bean");
        // Without the extra, the fields keep whatever the layout gives them.
        if (studentInfo != null)
            fillUserInfo(studentInfo);
    }

    private void fillUserInfo(UserInfoEntity.StudentInfoBean studentInfo) {
        if (studentInfo == null) {
            showToast("数据异常");
            return;
        }
        tvPoint.setText(studentInfo.getCoin_num() + "");
        GlideUtil.loadImage(this, studentInfo.getIcon(), imgHead);
        edtName.setText(studentInfo.getName());
        // Puts the cursor after the prefilled name, for example at index 4 for a four-character
        // name.
        edtName.setSelection(studentInfo.getName().length());
    }

    @OnClick(R.id.tv_sure)
    public void changeName(View view) {
        // Trimming makes a name of only spaces count as empty, so it gets the prompt instead of
        // being sent.
        String name = edtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        // The spinner shows before the request, and onResult hides it.
        showLoading();
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", studentInfo.getMobile());
            object.put("name", name);
            object.put("gender", studentInfo.getGender());
        } catch (JSONException e) {
            // A put failure is only logged; the request still goes out with the keys added before
            // it.
            e.printStackTrace();
        }
        String obj = object.toString();
        ((UserPresenter) presenter).submitJson(obj);
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }


    @Override
    public void onResult(boolean success, String message) {
        hideLoading();
        // Success closes the screen with no message; failure keeps it open so the user can retry.
        if (success) {
            finish();
        } else {
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, UserInfoEntity result) {

    }

    @Override
    public void onLogout(boolean success, String message) {

    }

    @Override
    public void onRefreshed(boolean success, String message) {

    }

    @Override
    public void onLoginResult(boolean success, String message) {

    }
}
