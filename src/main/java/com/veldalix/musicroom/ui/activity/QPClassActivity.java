/*
 * Shows how a sign-off was sent, class by class. initData reads sign_id and course_system_id, puts
 * an empty QPClassAdapter in the list and asks StudentListPresenter for the classes, using the
 * signed-in teacher's mobile. onResult hides the loading indicator and fills the adapter with the
 * classes.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.QPStudentListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.presenter.StudentListPresenter;
import com.veldalix.musicroom.ui.adapter.QPClassAdapter;

import java.util.ArrayList;

/**
 * A sign-off by class (查看): the teacher's classes of the course system, each with how many of
 * its pupils the sign-off was sent to.
 */
public class QPClassActivity extends BaseMvpActivity implements QPStudentListListener {
    private QPClassAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return new StudentListPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qp_class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int signId = getIntent().getIntExtra("sign_id", -1);
        int courseSystemId = getIntent().getIntExtra("course_system_id", -1);
        // The adapter starts empty so the list is in place before the result arrives.
        adapter = new QPClassAdapter(new ArrayList<>());
        setupRecyclerView(adapter, null);
        showLoading();
        ((StudentListPresenter) presenter).loadQPStudentList(UserManager.getInstance().getMobile(), signId, courseSystemId);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean success, String message, QPStudentListEntity entity) {
        hideLoading();
        // A success with no class list leaves the list empty and shows no message; only a failure
        // shows one.
        if (success && entity != null && entity.getClass_list() != null) {
            adapter.setList(entity.getClass_list());
        } else if (!success) {
            showToast(message);
        }
    }

    /**
     * Left empty; this screen shows only the class list.
     */
    @Override
    public void onResult(boolean success, String message, NormalResult data) {

    }
}
