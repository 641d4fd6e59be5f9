/*
 * Shows one teacher ranking screen. The sort value given to newInstance is stored as the "type"
 * argument, and initData hands it to the presenter's loadTeacherRl. The presenter is created with
 * this fragment as its TeacherRLListener, and onResult takes the reply: it fills the three
 * activity text views from the activity info and builds a rank list from the rank entries. The
 * tv_sm text is underlined and, when clicked, opens a dialog that its close image dismisses.
 */
package com.veldalix.musicroom.ui.fragment;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.contract.TeacherRLListener;
import com.veldalix.musicroom.model.TeacherRLEntity;
import com.veldalix.musicroom.presenter.TeacherRlPresenter;
import com.veldalix.musicroom.ui.adapter.TeacherRLAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;

import java.util.List;

public class XinXiuFragment extends BaseMvpFragment implements TeacherRLListener {
    @BindView(R.id.tv_sm)
    TextView tvSM;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_theme)
    TextView tvTheme;

    /**
     * The sort value travels in the arguments Bundle, so it is still there when the system
     * recreates the fragment; initData reads it back under the same "type" key.
     */
    public static Fragment newInstance(int sort) {
        Fragment fragment = new XinXiuFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", sort);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected TeacherRlPresenter createPresenter() {
        return new TeacherRlPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_teacher_xinxiu, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // Underlines the tv_sm text that opens the dialog in showSM.
        tvSM.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        int sort = getArguments().getInt("type");
        ((TeacherRlPresenter) presenter).loadTeacherRl(sort);
    }

    @OnClick(R.id.tv_sm)
    public void showSM() {
        Dialog dialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_rl_sm);
        dialog.show();
        // With outside touches disabled, the img_finish listener below is the only close path this
        // method sets up.
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.img_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onResult(boolean isOk, String msg, TeacherRLEntity data) {
        // A successful reply with null data changes nothing; a failure shows the presenter's
        // message as a toast.
        if (isOk) {
            if (data != null) {
                showActivityInfo(data.getActivity_info());
                showRankList(data.getRank_list());
            }
        } else {
            showToast(msg);
        }
    }

    private void showRankList(List<TeacherRLEntity.RankListBean> list) {
        // A null or empty rank list returns before any adapter is made, so no list is set up for
        // that reply.
        if (list == null || list.size() == 0) return;
        BaseQuickAdapter adapter = createAdapter(list);
        setupRecyclerView(adapter, null);
    }

    private BaseQuickAdapter createAdapter(List<TeacherRLEntity.RankListBean> list) {
        return new TeacherRLAdapter(list);
    }

    private void showActivityInfo(TeacherRLEntity.ActivityInfoBean info) {
        // Missing activity info leaves the title, content and time range views as they are.
        if (info == null) return;
        tvName.setText(info.getTitle());
        tvTheme.setText(info.getContent());
        tvTime.setText(info.getTime_range());
    }
}
