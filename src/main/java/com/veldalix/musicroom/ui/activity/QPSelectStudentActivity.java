/*
 * Lets the teacher choose which pupils get a sign-off. initData reads the sign-off's ids, type,
 * path and name and loads the classes through StudentListPresenter; the class result is flattened
 * into one list of pupils. Each pupil's is_send flag doubles as the selection: it arrives from the
 * server and is flipped on tap. send() collects the mobiles of flagged pupils into a JSONArray and
 * passes them, with the sign-off data, to uploadQPRecord. The NormalResult that follows closes the
 * screen on success.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.QPStudentListListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.presenter.StudentListPresenter;
import com.veldalix.musicroom.ui.adapter.ChooseStudentAdapter;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a saved sign-off to pupils: the teacher's pupils of the course system, class after class,
 * those it was sent to already marked. A tap marks or unmarks a pupil; 发送 records the sign-off
 * with the marked pupils (StudentListPresenter.uploadQPRecord).
 */
public class QPSelectStudentActivity extends BaseMvpActivity implements QPStudentListListener {
    TextView tvTitle;

    private ChooseStudentAdapter adapter;
    private int signId;
    private int scoreId;
    private int courseSystemId;
    /**
     * Passed through unchanged to uploadQPRecord, as are path and name.
     */
    private int type;
    private String path;
    private String name;

    @Override
    protected BasePresenter createPresenter() {
        return new StudentListPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qp_select_student);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        signId = getIntent().getIntExtra("sign_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        courseSystemId = getIntent().getIntExtra("course_system_id", -1);
        type = getIntent().getIntExtra("type", 0);
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        tvTitle.setText("选择学生");
        adapter = new ChooseStudentAdapter(context, new ArrayList<>());
        setupRecyclerView(adapter, null);
        showLoading();
        ((StudentListPresenter) presenter).loadQPStudentList(UserManager.getInstance().getMobile(), signId, courseSystemId);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemClickListener((a, view, position) -> {
            QPStudentListEntity.ClassListBean.StudentListBean student = adapter.getItem(position);
            // Toggles is_send between 1 and 0; any value other than 1 becomes 1.
            student.setIs_send(student.getIs_send() == 1 ? 0 : 1);
            // Only the tapped row is redrawn.
            adapter.notifyItemChanged(position);
        });
        findViewById(R.id.tv_send).setOnClickListener(view -> send());
    }

    @Override
    protected void initEvent() {

    }

    private void send() {
        JSONArray mobiles = new JSONArray();
        // Every pupil with is_send 1 is included, including those already marked by the server;
        // unmarking them is the only way to leave them out.
        for (QPStudentListEntity.ClassListBean.StudentListBean student : adapter.getData()) {
            if (student.getIs_send() == 1) mobiles.put(student.getStudent_mobile());
        }
        // Nothing is sent when no pupil is marked.
        if (mobiles.length() == 0) {
            showToast("请选择学生");
            return;
        }
        showLoading();
        ((StudentListPresenter) presenter).uploadQPRecord(type, scoreId, mobiles, UserManager.getInstance().getMobile(), name, path, signId);
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void onResult(boolean success, String message, QPStudentListEntity entity) {
        hideLoading();
        if (!success) {
            showToast(message);
            return;
        }
        // Pupils of all classes go into one list in class order, so a pupil listed in two classes
        // appears twice.
        List<QPStudentListEntity.ClassListBean.StudentListBean> students = new ArrayList<>();
        if (entity != null && entity.getClass_list() != null) {
            for (QPStudentListEntity.ClassListBean bean : entity.getClass_list()) {
                students.addAll(bean.getStudent_list());
            }
        }
        adapter.setList(students);
    }

    @Override
    public void onResult(boolean success, String message, NormalResult data) {
        hideLoading();
        // On success the screen closes. On failure it stays with the marks intact, so sending can
        // be tried again.
        if (success) {
            showToast("发送成功");
            finish();
        } else {
            showToast(message);
        }
    }
}
