/*
 * Loads the sub types of one ZhuanXiang category and shows them four per page in a ViewPager, with
 * a row of indicator dots below. initData sends the category id from the intent to
 * ZhuanXiangPresenter, and the sub type onResult stores the list and calls setupPages. setupPages
 * counts the pages, builds one dot per page and then one fragment per page. The pager's page
 * change listener resizes and recolors pointViews, widening the dot of the selected page and
 * narrowing the rest, so the dots must exist before the pager is set up.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.ZhuanXiangListener;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;
import com.veldalix.musicroom.presenter.ZhuanXiangPresenter;
import com.veldalix.musicroom.ui.adapter.VPNotitleAdapter;
import com.veldalix.musicroom.ui.fragment.ZXSubTypeFragment;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class ZXSubTypeActivity extends BaseMvpActivity implements ZhuanXiangListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.viewpager)
    ViewPager vp ;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;

    /**
     * One dot per page, filled by setupIndicators; each index matches a ViewPager position.
     */
    private View[] pointViews;

    private String scoreName;
    /**
     * Read from the intent's id extra and passed to each page fragment together with scoreName.
     */
    int categoryId;


    /**
     * Holds the list from the last successful result; a null or empty list makes setupPages build
     * nothing.
     */
    List<ZXSubTypeEntity.SubSptrainListBean> subTypeList;

    @Override
    protected BasePresenter createPresenter() {
        return createZhuanXiangPresenter();
    }

    protected ZhuanXiangPresenter createZhuanXiangPresenter() {
        return new ZhuanXiangPresenter(this);
    }

    @Override
    protected void initListener() {

    }

    @OnClick(R.id.img_back)
    public void finish(View v ) {
        finish();
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_zx_sub_type);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        tvTitle.setTypeface(FontUtils.loadFont());
        scoreName = getIntent().getStringExtra("name");
        tvTitle.setText(scoreName);

        categoryId = getIntent().getIntExtra("id", 0);
        // The loading state is cleared only by the sub type onResult, on both success and failure.
        showLoading();
        ((ZhuanXiangPresenter) presenter).loadSubType(categoryId);


    }

    @Override
    public void onResult(boolean success, String msg, ZXSubTypeEntity subTypeEntity) {
        hideLoading();
        if (success) {
            subTypeList = subTypeEntity.getSub_sptrain_list();
            setupPages();
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onResult(boolean success, String msg, ZXPermissionEntity userBeans) {

    }

    @Override
    public void onResult(boolean success, String msg, ZhuanXiangListEntity userBeans) {

    }

    @Override
    public void onResult(boolean success, String msg, ZhuanXiangInfoEntity entity) {

    }

    private void setupPages() {
        // With no sub types, no dots or pages are created, and the pager gets no adapter.
        if (subTypeList == null || subTypeList.size() == 0) {
            return;
        }

        // Four sub types per page
        int pages = subTypeList.size() / 4;
        // This rounds up: 10 items give 10 / 4 = 2 full pages, plus a third page for the remaining
        // 2 items.
        if (subTypeList.size() % 4 > 0) {
            pages ++;
        }

        // The dots are built before the pager, so pointViews already exists when onPageSelected
        // first runs.
        setupIndicators(pages);
        setupViewPager(pages);
    }

    private void setupViewPager(int pages) {
        // A list that already exists is cleared, so a repeat call doesn't add fragments on top of
        // the old ones.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }


        for (int i = 0; i < pages; i++) {
            // Page i covers items from i*4 up to but not including i*4+4, cut at the list end;
            // with 10 items, page 2 gets indices 8 and 9.
            int start = i * 4;
            int end = start + 4;
            if (end > subTypeList.size()) {
                end = subTypeList.size();
            }
            List<ZXSubTypeEntity.SubSptrainListBean> pageItems = new ArrayList<>();
            for (int j = start; j < end; j++) {
                pageItems.add(subTypeList.get(j));
            }

            // Each fragment receives its page's items, its page index, the category id and the
            // title text.
            ZXSubTypeFragment fragment = (ZXSubTypeFragment) ZXSubTypeFragment.newInstance(pageItems, i, categoryId, scoreName);
            fragments.add(fragment);
        }

        VPNotitleAdapter vpAdapter = new VPNotitleAdapter(getSupportFragmentManager() , fragments);
        vp.setAdapter(vpAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected dot becomes 23 dp wide and the others 9 dp, with the 9 dp height
                // from setupIndicators unchanged, matching the sizes the dots start with.
                for (int i = 0; i < pointViews.length; i++) {
                    View pointView = pointViews[i];
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pointView.getLayoutParams();
                    if (i == position) {
                        layoutParams.width = DensityUtils.dp2px(23.0F);
                        pointView.setLayoutParams(layoutParams);
                        pointView.setBackgroundResource(R.drawable.bg_pointer_selected);
                    } else {
                        layoutParams.width = DensityUtils.dp2px(9.0F);
                        pointView.setLayoutParams(layoutParams);
                        pointView.setBackgroundResource(R.drawable.bg_pointer_unselected);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Page fragments handed to the pager adapter; the list is created on the first setupViewPager
     * call.
     */
    private List<Fragment> fragments;
    private void setupIndicators(int pages) {
        pointViews = new View[pages];
        for (int i = 0; i < pointViews.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams;
            // The first dot starts wide and selected, matching the pager's initial page 0.
            if (i == 0) {
                layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(23.0F), DensityUtils.dp2px(9.0F));
            } else {
                layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(9.0F), DensityUtils.dp2px(9.0F));
            }
            // Margins of 12 dp on each side put 24 dp between neighboring dots.
            layoutParams.setMargins(DensityUtils.dp2px(12.0F), 0, DensityUtils.dp2px(12.0F), 0);
            view.setLayoutParams(layoutParams);

            pointViews[i] = view;
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_selected);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_unselected);
            }
            // Each dot is appended to llPoint in page order.
            llPoint.addView(pointViews[i]);
        }
    }
}
