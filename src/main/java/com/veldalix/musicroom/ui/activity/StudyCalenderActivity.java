/*
 * Lists the user's classes and the courses of the selected class, reloading both from
 * StudyCalendarPresenter on every onResume. onResult passes the classes to showClasses, which
 * creates or refills the class adapter, selects the first class and shows its courses through
 * showCourses. Tapping the selected class, or picking another one, hides the class list behind
 * tv_change_class; tapping that text shows the list again. Tapping a course whose status is not 0
 * opens CourseDetailActivity with its course and class ids.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudyCalendarListener;
import com.veldalix.musicroom.model.StudyCalenderEntity;
import com.veldalix.musicroom.presenter.StudyCalendarPresenter;
import com.veldalix.musicroom.ui.adapter.ClassAdapter;
import com.veldalix.musicroom.ui.adapter.ClassCourseAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudyCalenderActivity extends BaseMvpActivity implements StudyCalendarListener {

    @BindView(R.id.rrv_class)
    RecyclerView rvClass;
    @BindView(R.id.tv_change_class)
    TextView tvChangeClass;

    /**
     * Copy of the latest class list; it is the data the class adapter is built or refilled with.
     */
    List<StudyCalenderEntity.ClassesBean> classes;
    ClassAdapter classAdapter;
    private ClassCourseAdapter courseAdapter;
    /**
     * Index of the highlighted class row; each load resets it to 0.
     */
    private int selectedClassIndex = 0;

    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_xxrl);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        // The request runs in onResume rather than initData, so the lists are fetched again every
        // time the screen returns to the foreground.
        super.onResume();
        showLoading();
        ((StudyCalendarPresenter) presenter).loadStudyCalendar();
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    protected StudyCalendarPresenter createPresenter() {
        return new StudyCalendarPresenter(this);
    }

    @Override
    public void onResult(boolean success, String errMsg, StudyCalenderEntity data) {
        hideLoading();
        if (success) {
            if (data == null) {
                // A successful result with no entity is reported to the user instead of being
                // shown.
                showToast("数据异常");
                return;
            }
            showClasses(data.getClasses());
        } else showToast(errMsg);
    }

    private void showClasses(List<StudyCalenderEntity.ClassesBean> data) {
        if (data == null) return;
        // Copies the list so the adapter does not hold the response's own list.
        classes = new ArrayList<>(data);
        if (classAdapter == null) {
            // createClassAdapter assigns classAdapter before it is passed on, which the getItem
            // call below depends on.
            setupRecyclerViewById(createClassAdapter(), null, R.id.rrv_class);
        } else {
            classAdapter.getData().clear();
            classAdapter.setList(classes);
            classAdapter.notifyDataSetChanged();
        }
        // The first class is selected by default; the payload 1 asks for a partial rebind of that
        // row.
        if (classes.size() > 0) {
            StudyCalenderEntity.ClassesBean item = classAdapter.getItem(0);
            item.setSelected(true);
            selectedClassIndex = 0;
            classAdapter.notifyItemChanged(0, 1);
            showCourses(item.getCourses());
        }
    }

    private BaseQuickAdapter createClassAdapter() {
        classAdapter = new ClassAdapter(classes);
        classAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping the class that is already selected only collapses the list.
                if (selectedClassIndex == position) {
                    rvClass.setVisibility(View.GONE);
                    tvChangeClass.setVisibility(View.VISIBLE);
                    return;
                }
                selectClass(position);
            }
        });
        return classAdapter;
    }

    private void selectClass(int position) {
        StudyCalenderEntity.ClassesBean item = classAdapter.getItem(position);
        // Both rows' flags are flipped and both rows refreshed before selectedClassIndex moves on,
        // because the old index identifies the row to clear.
        StudyCalenderEntity.ClassesBean selectedItem = classAdapter.getItem(selectedClassIndex);
        item.setSelected(true);
        selectedItem.setSelected(false);
        classAdapter.notifyItemChanged(position, 1);
        classAdapter.notifyItemChanged(selectedClassIndex, 1);
        selectedClassIndex = position;
        rvClass.setVisibility(View.GONE);
        tvChangeClass.setVisibility(View.VISIBLE);
        showCourses(item.getCourses());
    }

    private void showCourses(List<StudyCalenderEntity.ClassesBean.CoursesBean> courses) {
        // A null course list leaves the previous courses on screen.
        if (courses == null) return;
        // The first call creates the adapter and its RecyclerView; later calls replace the
        // adapter's data in place.
        if (courseAdapter == null) {
            setupRecyclerViewById(createCourseAdapter(courses), null, R.id.rv_course);
        } else {
            courseAdapter.getData().clear();
            courseAdapter.setList(courses);
            courseAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createCourseAdapter(List<StudyCalenderEntity.ClassesBean.CoursesBean> courses) {
        // Copies the courses so the adapter does not share the class bean's list.
        List<StudyCalenderEntity.ClassesBean.CoursesBean> list = new ArrayList<>(courses);
        courseAdapter = new ClassCourseAdapter(list);
        courseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                StudyCalenderEntity.ClassesBean.CoursesBean item = courseAdapter.getItem(position);
                // Courses with status 0 cannot be opened.
                if (item.getCourse_status() == 0) {
                    return;
                }
                Intent intent = new Intent(context, CourseDetailActivity.class);
                intent.putExtra("course_id", item.getCourse_id());
                intent.putExtra("class_id", item.getClass_id());
                startActivity(intent);
            }
        });
        return courseAdapter;
    }

    @OnClick(R.id.tv_change_class)
    public void changeClass(View view) {
        tvChangeClass.setVisibility(View.GONE);
        rvClass.setVisibility(View.VISIBLE);
    }
}
