/*
 * Loads the pupil's application once in initData and fills the bound fields in onResult. The
 * inputs are TextViews here, the delete image is hidden and the gender buttons are disabled, so
 * nothing can be changed. The views are bound in initView, so initData can use them.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.JYTIdentifyListener;
import com.veldalix.musicroom.model.JYTIdentifyInfoEntity;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.ProvinceEntity;
import com.veldalix.musicroom.presenter.IdentifyPresenter;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;

/**
 * The angel application the pupil sent, read-only: the form of JYTIdentifyActivity filled from
 * GET /angel_info, with nothing to edit or delete.
 */
public class JYTLookIdentifyActivity extends BaseMvpActivity implements JYTIdentifyListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_hyzh)
    TextView tvVip;
    @BindView(R.id.tv_id)
    TextView tvID;
    @BindView(R.id.edt_name)
    TextView edtName;
    @BindView(R.id.edt_no)
    TextView edtNo;
    @BindView(R.id.edt_zdls)
    TextView edtTeacher;
    @BindView(R.id.edt_szjg)
    TextView edtJiGou;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.edt_address)
    TextView edtXXDZ;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_man)
    RadioButton rbMan;
    @BindView(R.id.rb_women)
    RadioButton rbWomen;
    @BindView(R.id.img_pic)
    ImageView imgPic;
    @BindView(R.id.img_delete_pic)
    ImageView imgDelete;

    @Override
    protected BasePresenter createPresenter() {
        return new IdentifyPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jyt_look_identify);
        // Bound straight after setContentView, because initData uses these fields next.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        tvTitle.setTypeface(FontUtils.loadFont());
        // The mobile shown comes from the session, not from the reply.
        tvVip.setText(UserManager.getInstance().getMobile());
        imgDelete.setVisibility(View.GONE);
        // Disabled buttons still take rg.check in onResult, so the reply can set the gender while
        // the pupil cannot change it.
        rbMan.setEnabled(false);
        rbWomen.setEnabled(false);
        ((IdentifyPresenter) presenter).loadIdentifyInfo(UserManager.getInstance().getMobile());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void bindClick(View view) {
        finish();
    }

    @Override
    public void onResult(boolean success, String message, JYTIdentifyInfoEntity entity) {
        // On failure the server's message is shown and the fields stay empty.
        if (!success) {
            showToast(message);
            return;
        }
        // A null entity and a missing angel_info both end up as a null info, so one check covers
        // both.
        JYTIdentifyInfoEntity.AngelInfoBean info = entity == null ? null : entity.getAngel_info();
        if (info == null) {
            showToast("数据异常");
            return;
        }
        // The id is turned into a String because setText with a bare int would be taken as a
        // string resource id.
        tvID.setText(String.valueOf(info.getId()));
        edtName.setText(info.getName());
        edtNo.setText(info.getId_card());
        edtTeacher.setText(info.getTeacher());
        edtJiGou.setText(info.getInstitution());
        // The three parts are joined with tabs. A null part shows as the text null, because that
        // is how Java string concatenation prints it.
        tvCity.setText(info.getProvince_name() + "\t" + info.getCity_name() + "\t" + info.getArea_name());
        edtXXDZ.setText(info.getAddress());
        // 0 is women, anything else men, as the form sends it
        rg.check(info.getGender() == 0 ? R.id.rb_women : R.id.rb_man);
        GlideUtil.loadImage(context, info.getPic_path(), imgPic);
    }

    @Override
    public void onResult(boolean success, String message, ProvinceEntity entity) {

    }

    @Override
    public void onResult(boolean success, String message, NormalResult entity) {

    }
}
