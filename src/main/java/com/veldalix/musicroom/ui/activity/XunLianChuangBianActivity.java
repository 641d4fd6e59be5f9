/*
 * Loads a list of training items through CBPresenter and shows them four per page in a ViewPager,
 * with a row of dot views below it marking the current page. initData sets the title, asks the
 * presenter for the list and shows the loading indicator. The presenter answers through onResult,
 * which hides the indicator and, on success, builds the pager through setupPager. setupPager
 * counts the pages, creates the dots, then the fragments and an adapter whose page listener
 * resizes the dots. A failed load only shows the message as a toast.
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
import com.veldalix.musicroom.contract.CBListListener;
import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.model.CBScoreListEntity;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.presenter.CBPresenter;
import com.veldalix.musicroom.ui.adapter.VPNotitleAdapter;
import com.veldalix.musicroom.ui.fragment.XunLianCBFragment;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class XunLianChuangBianActivity extends BaseMvpActivity implements CBListListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.viewpager)
    ViewPager vp;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;

    /**
     * Full list from the last successful result; each page gets a slice of it.
     */
    List<CBListEntity.HmtrainListBean> hmTrainList;
    private List<Fragment> fragments;
    /**
     * One dot per page, with array index equal to page index.
     */
    private View[] pointViews;

    @Override
    protected BasePresenter createPresenter() {
        // initData casts the presenter to CBPresenter, so this must keep returning one.
        return newPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizouxunlian);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tvTitle.setText("和声创编");
        ((CBPresenter) presenter).loadCBList();
        // Cleared again by hideLoading at the start of onResult, on success and on failure alike.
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
        // Click handler for img_back; the View parameter only matches the click signature, and the
        // call goes to the no-argument finish.
        finish();
    }

    @Override
    public void onResult(boolean success, String message, CBListEntity result) {
        hideLoading();
        if (success) {
            // Both the null and the empty list are handled in setupPager.
            hmTrainList = result.getHmtrain_list();
            setupPager();
        } else {
            showToast(message);
        }
    }

    /**
     * Page i receives items 4i up to but not including min(4i + 4, size); with 10 items, page 0
     * gets 0 to 3, page 1 gets 4 to 7, page 2 gets 8 and 9.
     */
    private void createFragments(int pageNum) {
        if (fragments == null) {
            // The list is cleared rather than replaced when it already exists, so a second result
            // reuses the same instance.
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (int i = 0; i < pageNum; i++) {
            int start = i * 4;
            int end = start + 4 > hmTrainList.size() ? hmTrainList.size() : start + 4;
            List<CBListEntity.HmtrainListBean> tempList = new ArrayList<>();
            for(int j = start; j < end; j++) {
                tempList.add(hmTrainList.get(j));
            }
            // Each fragment gets its own copied slice and its page index.
            Fragment fragment = XunLianCBFragment.newInstance(tempList, i);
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
                // The selected dot widens to 23dp with the selected background, and every other
                // dot goes back to 9dp; the 9dp height set at creation is never changed.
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
        // With no items no dots or fragments are made and the pager gets no adapter.
        if (hmTrainList == null || hmTrainList.size() == 0) {
            return;
        }
        // Ceiling division by four: 10 items give 10 / 4 = 2, and the remainder 2 adds a page,
        // giving 3.
        int pageNum = hmTrainList.size() / 4;
        if (hmTrainList.size() % 4 > 0) {
            pageNum++;
        }
        // Dots are built before the fragments and their listener because onPageSelected reads
        // pointViews.
        addPointViews(pageNum);
        createFragments(pageNum);
    }

    private void addPointViews(int pageNum) {
        // Dot 0 starts wide and selected, which matches the pager's first page; every dot has 12dp
        // margins on left and right.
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

    protected CBPresenter newPresenter() {
        return new CBPresenter(this);
    }

    @Override
    public void onResult(boolean success, String message, CBScoreListEntity result) {

    }

    @Override
    public void onResult(boolean success, String message, ZXPermissionEntity result) {

    }
}
