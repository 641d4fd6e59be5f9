/*
 * Loads the logged-in user's class homepage and shows its courses eight to a page in a ViewPager,
 * with dot indicators and left and right arrows. initData asks CoursePresenter for the user's data
 * by mobile. onResult sets the title and calls showCourses, which works out the page count, builds
 * the dots and then one StudentClassFragment per slice of courses. currentPage is shared: the
 * arrow handlers step it, and the page-change listener resets it to the real page and updates
 * arrow visibility and dot backgrounds.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.CourseResourceListener;
import com.veldalix.musicroom.model.CourseResourceEntity;
import com.veldalix.musicroom.model.StudentClassEntity;
import com.veldalix.musicroom.presenter.CoursePresenter;
import com.veldalix.musicroom.ui.adapter.VPNotitleAdapter;
import com.veldalix.musicroom.ui.fragment.StudentClassFragment;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StudentDownloadClassActivity extends BaseMvpActivity implements CourseResourceListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.viewpager)
    ViewPager vp;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;

    /**
     * Mirrors the ViewPager's selected page; the arrows change it and onPageSelected resyncs it.
     */
    private int currentPage;
    /**
     * One dot per page, created by createPageIndicators and recoloured in onPageSelected.
     */
    private View[] pointViews;
    private List<Fragment> fragments;
    private int pageCount;

    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_student_class_homepage);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        ((CoursePresenter) presenter).loadStudentClass(UserManager.getInstance().getMobile());
    }

    @Override
    protected void initListener() {
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @OnClick(R.id.img_left)
    public void left(View view) {
        // vp is null once the bindings are cleared, so a late click does nothing.
        if (vp == null) return;
        // Steps the shared index; onPageSelected then resyncs currentPage and the arrows.
        currentPage--;
        vp.setCurrentItem(currentPage);
    }

    @OnClick(R.id.img_right)
    public void right(View view) {
        if (vp == null) return;
        currentPage++;
        vp.setCurrentItem(currentPage);
    }

    protected CoursePresenter createPresenter() {
        return new CoursePresenter(this);
    }

    @Override
    public void onResult(boolean success, String errMsg, StudentClassEntity data) {
        hideLoading();
        if (success) {
            if (data != null) showClassHeader(data.getClass_homepage());
        } else showToast(errMsg);
    }

    /**
     * Required by CourseResourceListener; resource results are not used on this screen.
     */
    @Override
    public void onResult(boolean success, String errMsg, CourseResourceEntity data, int position) {
    }

    private void showClassHeader(StudentClassEntity.ClassHomepageBean classHomepage) {
        if (classHomepage == null) return;
        tvTitle.setText(classHomepage.getCourse_system_name());
        showCourses(classHomepage.getCourse_list());
    }

    private void showCourses(List<StudentClassEntity.ClassHomepageBean.CourseListBean> courseList) {
        if (courseList == null || courseList.size() == 0) return;
        // Ceiling division by eight: 17 courses give (17 + 7) / 8 = 3 pages of 8, 8 and 1.
        pageCount = (courseList.size() + 7) / 8;
        // The dots must exist before the pages, because onPageSelected reads pointViews.
        createPageIndicators(pageCount);
        setupPages(pageCount, courseList);
    }

    /**
     * 设置viewpager的页码
     */
    private void setupPages(int pageCount, List<StudentClassEntity.ClassHomepageBean.CourseListBean> courseList) {
        // The same fragment list is reused and emptied on each new load.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (int i = 0; i < pageCount; i++) {
            // Each page takes the half-open slice [i*8, min((i+1)*8, size)). With 17 courses, page
            // 2 covers indices 16 to 17, so it holds one course.
            int start = i * 8;
            int end = (i + 1) * 8;
            if (end > courseList.size()) {
                end = courseList.size();
            }
            List<StudentClassEntity.ClassHomepageBean.CourseListBean> list = new ArrayList<>();
            for (int j = start; j < end; j++) {
                list.add(courseList.get(j));
            }
            StudentClassFragment fragment = (StudentClassFragment) StudentClassFragment.newInstance(list);
            fragments.add(fragment);
        }
        VPNotitleAdapter adapter = new VPNotitleAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The first page hides the left arrow and the last page hides the right one. With
                // a single page, both are hidden once a page is selected.
                currentPage = position;
                if (currentPage == 0) {
                    imgLeft.setVisibility(View.GONE);
                } else {
                    imgLeft.setVisibility(View.VISIBLE);
                }
                if (currentPage == StudentDownloadClassActivity.this.pageCount - 1) {
                    imgRight.setVisibility(View.GONE);
                } else {
                    imgRight.setVisibility(View.VISIBLE);
                }
                // Only the dot at the selected position gets the selected drawable.
                for (int i = 0; i < pointViews.length; i++) {
                    View view = pointViews[i];
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    if (i == position) {
                        view.setBackgroundResource(R.drawable.bg_pointer_selected_class);
                    } else {
                        view.setBackgroundResource(R.drawable.bg_pointer_unselected_class);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Creates count dots of 8dp by 8dp with 12dp margins on each side, marks the first as selected
     * and appends them to llPoint.
     */
    private void createPageIndicators(int count) {
        pointViews = new View[count];
        for (int i = 0; i < pointViews.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(8), DensityUtils.dp2px(8));
            params.setMargins(DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12), 0);
            view.setLayoutParams(params);
            pointViews[i] = view;
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_selected_class);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_unselected_class);
            }
            llPoint.addView(pointViews[i]);
        }
    }

}
