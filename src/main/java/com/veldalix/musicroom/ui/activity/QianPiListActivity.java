/*
 * Lists the sign entries made on one score and opens the sign editor. initData reads the score's
 * picture list, page list, size, ratio and ids from the launching intent. onResume shows loading
 * and asks ScorePresenter2 for the list for the current user's mobile and scoreId; the answer
 * arrives in the QianPiListEntity overload of onResult. Tapping a row reopens the editor on that
 * entry, and the add button opens it on a blank entry. The edit sheet lets the user view an entry
 * in QPClassActivity or delete it through submitScore; a successful result fetches the list again.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.QianPiListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QianPiListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.ScorePresenter2;
import com.veldalix.musicroom.ui.adapter.QPListAdapter;
import com.veldalix.musicroom.ui.adapter.TanZouYuePuAdapter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QianPiListActivity extends BaseMvpActivity implements QianPiListListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Read from the intent in initData and passed on unchanged to QianPiActivity by startQianPi.
     */
    List<ScoreYanZouEntity.ScorePicListBean> pictures;
    TanZouYuePuAdapter yuePuAdapter;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;


    QPListAdapter signAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ScorePresenter2 newPresenter() {
        return new ScorePresenter2(this);
    }

    /**
     * Default to 100, 100 and 1 when the intent lacks these extras. They are forwarded to the
     * editor without change.
     */
    double ypWidth;
    double ypHeight;
    double yRatio;
    double xRatio;
    /**
     * scoreId, classId and courseId fall back to -1 when the intent does not carry them.
     */
    int scoreId;
    private int classId;

    private int courseId;
    private String signPath;

    /**
     * This overload of the listener is left empty. This screen only reacts to list results and
     * NormalResult.
     */
    @Override
    public void onResult(boolean result, String msg, ScoreYanZouEntity entity) {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qianpi_list);
        // The bind comes after setContentView because the annotated views must already exist.
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        String name = getIntent().getStringExtra("name");
        // String concatenation turns a missing "name" extra into the text "null" in front of the
        // suffix.
        tvTitle.setText(name + "签批");
        pictures = getIntent().getParcelableArrayListExtra("picList");
        ypWidth = getIntent().getDoubleExtra("ypWidth", 100);
        ypHeight = getIntent().getDoubleExtra("ypHeight", 100);
        yRatio = getIntent().getDoubleExtra("yRatio", 1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        signPath = getIntent().getStringExtra("signPath");
        pages = getIntent().getParcelableArrayListExtra("pages");
    }


    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        ((ScorePresenter2) presenter).fetchQianPiList(UserManager.getInstance().getMobile(), scoreId);
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }


    @Override
    public void onResult(boolean result, String msg, QianPiListEntity entity) {
        // Loading is hidden on both outcomes. On failure the presenter's message is shown as a
        // toast.
        hideLoading();
        if (result)
            showSignList(entity);
        else showToast(msg);
    }

    private void showSignList(QianPiListEntity entity) {
        // A null entity or a null list leaves the current rows on screen unchanged.
        if (entity == null || entity.getSign_list() == null) return;
        List<QianPiListEntity.SignListBean> beanList = entity.getSign_list();
        // The first result builds the adapter and the RecyclerView. Later results replace the data
        // in the existing adapter.
        if (signAdapter == null)
            setupRecyclerView(createAdapter(beanList), null);
        else {
            signAdapter.getData().clear();
            signAdapter.setList((Collection) beanList);
            signAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createAdapter(List<QianPiListEntity.SignListBean> beanList) {
        // signAdapter is assigned here as a side effect, and the listeners below read rows through
        // it by position.
        signAdapter = new QPListAdapter(beanList);
        // Only the img_edit view inside a row reports child clicks, so the id check below matches
        // that registration.
        signAdapter.addChildClickViewIds(R.id.img_edit);
        signAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                QianPiListEntity.SignListBean signListBean = signAdapter.getItem(position);
                if (view.getId() == R.id.img_edit)
                    showEditDialog(signListBean);
            }
        });
        signAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                QianPiListEntity.SignListBean signListBean = signAdapter.getItem(position);
                // Type 3 with the row's url and id opens the editor on an existing entry.
                startQianPi(3, signListBean.getUrl(), signListBean.getId());
            }
        });
        // This layout is shown while the list has no rows.
        View emptyView = LayoutInflater.from(context)
                .inflate(R.layout.layout_empty, null);
        signAdapter.setEmptyView(emptyView);
        return signAdapter;
    }

    private void showEditDialog(QianPiListEntity.SignListBean signListBean) {
        if (signListBean == null) return;
        Dialog dialog = new CustomDialog(context, R.style.customDialog, R.layout.dialog_edit_qp);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int width = DensityUtils.getScreenWidth(context);
        // Setting the width to the full screen width makes the bottom sheet span the screen
        // horizontally.
        layoutParams.width = width;
        window.setAttributes(layoutParams);
        dialog.findViewById(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the entry read-only (isLook true). The course id goes under the key
                // "course_system_id" here, while the editor receives it as "course_id".
                Intent intent = new Intent(context, QPClassActivity.class);
                intent.putExtra("sign_id", signListBean.getId());
                intent.putExtra("score_id", scoreId);
                intent.putExtra("course_system_id", courseId);
                intent.putExtra("type", 3);
                intent.putExtra("path", signListBean.getUrl());
                intent.putExtra("isLook", true);
                startActivity(intent);
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is opened first, then this sheet is closed.
                showDeleteDialog(signListBean);
                dialog.cancel();
            }
        });
    }


    private void showDeleteDialog(QianPiListEntity.SignListBean signListBean) {
        Dialog dialog = new CustomDialog(context, R.style.customDialog, R.layout.dialog_delete_qp);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.img_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through submitScore with the row's score id, teacher mobile, name,
                // url and id, and null as the second argument. The outcome arrives in the
                // NormalResult overload.
                showLoading();
                ((ScorePresenter2) presenter).submitScore(signListBean.getScore_id(), null, signListBean.getTeacher_mobile(),
                        signListBean.getName(), signListBean.getUrl(), signListBean.getId());
                dialog.cancel();
            }
        });
    }

    @OnClick(R.id.img_qianpi)
    public void addQP() {
        // Type 0, an empty path and sign id -1 tell the editor to start a new entry.
        startQianPi(0, "", -1);
    }

    /**
     * Forwards the values read in initData, plus this call's type, path and sign id. The current
     * user's mobile is sent as teacher_mobile.
     */
    public void startQianPi(int type, String signPath, int signId) {
        Intent intent = new Intent(context, QianPiActivity.class);
        intent.putParcelableArrayListExtra("picList", (ArrayList<? extends Parcelable>) pictures);
        intent.putExtra("ypWidth", ypWidth);
        intent.putExtra("ypHeight", ypHeight);
        intent.putExtra("yRatio", yRatio);
        intent.putExtra("signPath", signPath);
        intent.putExtra("score_id", scoreId);
        intent.putExtra("class_id", classId);
        intent.putExtra("sign_id", signId);
        intent.putExtra("course_id", courseId);
        intent.putExtra("teacher_mobile", UserManager.getInstance().getMobile());
        intent.putExtra("type", type);
        intent.putParcelableArrayListExtra("pages", (ArrayList<? extends Parcelable>) pages);
        startActivity(intent);
    }
    @Override
    public void onResult(boolean result, String msg, NormalResult entity) {
        // On failure the loading shown by the delete dialog is hidden here, because no list fetch
        // follows.
        if (result) {
            // reload the list; loading is hidden once the list arrives
            ((ScorePresenter2) presenter).fetchQianPiList(UserManager.getInstance().getMobile(), scoreId);
        } else {
            hideLoading();
            showToast(msg);
        }

    }
}
