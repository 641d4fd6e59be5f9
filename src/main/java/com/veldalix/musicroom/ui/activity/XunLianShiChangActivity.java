/*
 * Loads a list of sight-singing items through MusicListPresenter and shows them four per page in a
 * ViewPager, with a row of dot views below it marking the current page. initData sets the title,
 * requests the list and shows the loading indicator. The presenter replies through the
 * ViewSingScoreListener overloads, and only the one taking a ViewSingScoreListEntity acts here: it
 * hides the indicator and on success builds the pager through setupPager, or on failure shows the
 * message as a toast. setupPager counts the pages, creates the dots first, then the fragments and
 * an adapter whose page listener resizes the dots.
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
import com.veldalix.musicroom.contract.ViewSingScoreListener;
import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.presenter.MusicListPresenter;
import com.veldalix.musicroom.ui.adapter.VPNotitleAdapter;
import com.veldalix.musicroom.ui.fragment.XunLianFragment;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class XunLianShiChangActivity extends BaseMvpActivity implements ViewSingScoreListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.viewpager)
    ViewPager vp;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;

    /**
     * Full list from the last successful result; pages hold slices of it.
     */
    List<ViewSingScoreListEntity.ViewSingListBean> viewSingList;
    private List<Fragment> fragments;
    /**
     * One dot per page, array index equal to page index.
     */
    private View[] pointViews;

    @Override
    protected BasePresenter createPresenter() {
        // initData casts the presenter to MusicListPresenter, so the factory below must return
        // that type.
        return newPresenter();
    }

    protected MusicListPresenter newPresenter() {
        return new MusicListPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizouxunlian);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tvTitle.setText("视唱训练");
        ((MusicListPresenter) presenter).loadViewSingScoreList();
        // Matched by hideLoading in the list-result onResult, which runs on success and on
        // failure.
        showLoading();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    //关闭当前界面
    @OnClick(R.id.img_back)
    public void finish(View view) {
        // Click handler for img_back; the View parameter only fits the click signature, and the
        // no-argument finish closes the screen.
        finish();
    }

    @Override
    public void onResult(boolean success, String message, HearPlayListEntity result) {

    }

    @Override
    public void onResult(boolean success, String message, ShiZouListEntity result) {

    }

    @Override
    public void onResult(boolean success, String message, ViewSingScoreListEntity result) {
        // The indicator is hidden before the success check, so it also goes away on a failed load.
        hideLoading();
        if (success) {
            // Null or empty lists are filtered out in setupPager.
            viewSingList = result.getView_sing_list();
            setupPager();
        } else {
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, ShiZouInfoEntity result, String tag_id, String sort_id) {

    }

    @Override
    public void onResult(boolean success, String message, ViewSingScoreEntity result, String tag_id, String sort_id) {

    }

    @Override
    public void onResult(boolean success, String message, HearPlayEntity result, String tag_id, String sort_id) {

    }

    /**
     * Page i holds items 4i up to but not including min(4i + 4, size); with 6 items, page 0 gets 0
     * to 3 and page 1 gets 4 and 5.
     */
    private void createFragments(int pageNum) {
        if (fragments == null) {
            // An existing list is cleared and refilled, not replaced.
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (int i = 0; i < pageNum; i++) {
            int start = i * 4;
            int end = start + 4 > viewSingList.size() ? viewSingList.size() : start + 4;
            List<ViewSingScoreListEntity.ViewSingListBean> tempList = new ArrayList<>();
            for(int j = start; j < end; j++) {
                tempList.add(viewSingList.get(j));
            }
            // Each fragment is built from its own copied slice plus its page index.
            Fragment fragment = XunLianFragment.newViewSingInstance(tempList, i);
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
                // Only the dot at the selected index is 23dp wide with the selected background;
                // every other one is set back to 9dp, while the 9dp height stays as created.
                for (int i = 0; i < pointViews.length; i++) {
                    View pointView = pointViews[i];
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointView.getLayoutParams();
                    if (i == position) {
                        params.width = DensityUtils.dp2px(23.0F);
                        pointView.setLayoutParams(params);
                        pointView.setBackgroundResource(R.drawable.bg_pointer_selected);
                    } else {
                        params.width = DensityUtils.dp2px(9.0F);
                        pointView.setLayoutParams(params);
                        pointView.setBackgroundResource(R.drawable.bg_pointer_unselected);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPager() {
        // With no items nothing is built and the pager is left without an adapter.
        if (viewSingList == null || viewSingList.size() == 0) {
            return;
        }
        // Ceiling division by four: 8 items give exactly 2 pages because the remainder is 0, while
        // 9 items give 2 plus one page for the remainder, 3 in all.
        int pageNum = viewSingList.size() / 4;
        if (viewSingList.size() % 4 > 0) {
            pageNum++;
        }
        // The dots must exist before the fragments and listener, because onPageSelected walks
        // pointViews.
        addPointViews(pageNum);
        createFragments(pageNum);
    }

    private void addPointViews(int pageNum) {
        // Dot 0 starts 23dp wide and selected, in step with the pager opening on page 0; every dot
        // has 12dp side margins.
        pointViews = new View[pageNum];
        for (int i = 0; i < pointViews.length; i++) {
            View view = new View(this);
            LinearLayout.LayoutParams params;
            if (i == 0) {
                params = new LinearLayout.LayoutParams(DensityUtils.dp2px(23.0F), DensityUtils.dp2px(9.0F));
            } else {
                params = new LinearLayout.LayoutParams(DensityUtils.dp2px(9.0F), DensityUtils.dp2px(9.0F));
            }
            params.setMargins(DensityUtils.dp2px(12.0F), 0, DensityUtils.dp2px(12.0F), 0);
            view.setLayoutParams(params);
            pointViews[i] = view;
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_selected);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_unselected);
            }
            llPoint.addView(pointViews[i]);
        }
    }
}
