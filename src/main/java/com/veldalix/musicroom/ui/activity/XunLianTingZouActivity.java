/*
 * Fetches the list of listening-play items through MusicListPresenter, sets a fixed title text and
 * pages the items four at a time in a ViewPager, with dot indicators in llPoint. initData sends
 * the request and shows loading. The list callback hides loading, then either shows the error
 * message or stores the items and runs loadPages. loadPages computes the page count, builds the
 * dots first and then the pages, since the page-change listener created in setupPager reads the
 * pointViews array. Selecting a page widens its dot and gives it the selected background.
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

public class XunLianTingZouActivity extends BaseMvpActivity implements ViewSingScoreListener {

    @BindView(R.id.viewpager)
    ViewPager vp;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_point)
    LinearLayout llPoint;

    /**
     * Fragments for the pager; reused across loads by clearing, not by allocating a new list.
     */
    private List<Fragment> fragments;
    /**
     * Dots indexed by page position; must have one entry per page for onPageSelected to update
     * them all.
     */
    private View[] pointViews;
    /**
     * Holds the items from the most recent successful response, read by index when splitting them
     * into pages.
     */
    List<HearPlayListEntity.HearPlayListBean> playList;

    @Override
    protected BasePresenter createPresenter() {
        // Supplies a MusicListPresenter, which initData relies on when it casts the presenter
        // field.
        return createMusicListPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shizouxunlian);
        // Runs after setContentView so the bound ids already exist in the content view.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tvTitle.setText("听奏训练");
        ((MusicListPresenter)presenter).loadHearPlayList();
        // Shown once the request is issued; onResult hides it on both success and failure.
        showLoading();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void finish(View view){
        // Resolves to Activity.finish() with no arguments, so this overload does not call itself.
        this.finish();
    }

    protected MusicListPresenter createMusicListPresenter() {
        return new MusicListPresenter(this);
    }

    @Override
    public void onResult(boolean result, String message, HearPlayListEntity hearPlayEntity) {

        // Hidden first so the loading state ends on either branch below.
        hideLoading();
        if (result){
            playList = hearPlayEntity.getHear_play_list();
            loadPages();
        }else {
            showToast(message);
        }
    }

    /**
     * Empty: this screen only asks its presenter for the listening-play list, so this and the
     * other callbacks have nothing to handle.
     */
    @Override
    public void onResult(boolean result, String message, ShiZouListEntity shiZouListEntity) {

    }

    @Override
    public void onResult(boolean result, String message, ShiZouInfoEntity shiZouInfoEntity, String hint, String content) {

    }

    @Override
    public void onResult(boolean result, String message, HearPlayEntity hearPlayEntity, String hint, String content) {

    }

    @Override
    public void onResult(boolean result, String message, ViewSingScoreEntity viewSingScoreEntity, String hint, String content) {

    }

    @Override
    public void onResult(boolean result, String message, ViewSingScoreListEntity viewSingScoreListEntity) {

    }

    /**
     * Splits playList into pages of up to four consecutive items, wraps each page in a fragment
     * and sets the pager adapter. It then registers a listener that restyles the dots on page
     * change. Example: 6 items with total 2 give pages of indexes 0–3 and 4–5.
     */
    private void setupPager(int total){
        if (fragments == null){
            fragments = new ArrayList<>();
        }else {
            fragments.clear();
        }

        // four items per page
        for(int i =0;i<total;i++){
            int start = i*4;
            int end = start+4;
            // Clamps the last page: with 6 items, page 1 would end at 8 and is cut back to 6.
            if (end>playList.size()){
                end = playList.size();
            }
            List<HearPlayListEntity.HearPlayListBean> fragmentData = new ArrayList<>();
            for (int j=start;j<end;j++){
                fragmentData.add(playList.get(j));
            }
            // Each fragment receives its own slice plus its page index.
            XunLianFragment fragment = (XunLianFragment) XunLianFragment.newHearPlayInstance(fragmentData,i);
            fragments.add(fragment);
        }

        VPNotitleAdapter vpAdapter = new VPNotitleAdapter(getSupportFragmentManager(),fragments);
        vp.setAdapter(vpAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {


                // All dots are reset on every selection, so no record of the previous page is
                // needed.
                for(int i=0;i<pointViews.length;i++){

                    View pointView = pointViews[i];
                    LinearLayout.LayoutParams pointLayoutParams = (LinearLayout.LayoutParams) pointView.getLayoutParams();
                    if(i==position){
                        pointLayoutParams.width = DensityUtils.dp2px(23);
                        // Setting the params back applies the changed width in layout.
                        pointView.setLayoutParams(pointLayoutParams);

                        pointView.setBackgroundResource(R.drawable.bg_pointer_selected);
                    }else {
                        pointLayoutParams.width = DensityUtils.dp2px(9);
                        pointView.setLayoutParams(pointLayoutParams);
                        pointView.setBackgroundResource(R.drawable.bg_pointer_unselected);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void loadPages() {

        // A null or empty list returns early, before any dots or pages are made.
        if (playList == null || playList.size()==0)
            return;
        // Rounds up to whole pages: 5 items give 1 with remainder 1, so total is 2; 4 items give
        // exactly 1.
        int total = playList.size() / 4;
        int extra = playList.size() % 4;

        if (extra > 0) total += 1;
        // Must precede setupPager, whose page listener reads pointViews.
        createIndicators(total);
        setupPager(total);

    }

    /**
     * Makes one dot per page and adds it to llPoint. The first dot is 23 dp wide and uses the
     * selected background because the pager opens on page 0; the others are 9 dp by 9 dp. Each dot
     * has 12 dp left and right margins.
     */
    private void createIndicators(int total) {


        pointViews = new View[total];
        for (int i=0;i<pointViews.length;i++){
            View pointView = new View(this);
            LinearLayout.LayoutParams pointLayoutParams;
            if(i==0){
                pointLayoutParams= new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(23), DensityUtils.dp2px(9));
            }else {
                pointLayoutParams= new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(9), DensityUtils.dp2px(9));
            }
            pointLayoutParams.setMargins(DensityUtils.dp2px(12), 0,
                    DensityUtils.dp2px(12),0);
            pointView.setLayoutParams(pointLayoutParams);

            pointViews[i] = pointView;
            if(i==0){
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_selected);
            }else {
                pointViews[i].setBackgroundResource(R.drawable.bg_pointer_unselected);
            }
            llPoint.addView(pointViews[i]);

        }
    }
}
