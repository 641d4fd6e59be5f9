/*
 * Shows the user's packets as tabs over a ViewPager. initData requests the list from
 * PackageListPresenter. On success, showPackages either shows the empty state or builds one
 * PackageCategoryFragment per packet plus a leading tab that holds all packets' stuff combined.
 * Each tab gets a custom view from createTabView, which reads its label from titles, so titles
 * must be filled before the tabs are set up. A tab listener restyles labels: white text on
 * bg_yueqi_title when selected, #B35E00 text with no background when not.
 */
package com.veldalix.musicroom.ui.activity;

import android.graphics.Color;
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

import com.google.android.material.tabs.TabLayout;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.PackageListListener;
import com.veldalix.musicroom.model.PackageListEntity;
import com.veldalix.musicroom.presenter.PackageListPresenter;
import com.veldalix.musicroom.ui.adapter.QKCategoryFragmentAdapter;
import com.veldalix.musicroom.ui.fragment.PackageCategoryFragment;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPackageActivity extends BaseMvpActivity implements PackageListListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_empty)
    ImageView imgEmpty;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tableLayout)
    TabLayout tableLayout;
    @BindView(R.id.vp)
    ViewPager viewPager;

    /**
     * Tab labels and pages are kept in the same order, so index i of one matches index i of the
     * other.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    @Override
    protected void initEvent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return createPackagePresenter();
    }

    protected PackageListPresenter createPackagePresenter() {
        return new PackageListPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_package);
        ButterKnife.bind(this);
    }

    /**
     * Both the back icon and tv_cx close the screen.
     */
    @OnClick({R.id.img_back, R.id.tv_cx})
    public void back() {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        tvTitle.setTypeface(FontUtils.loadFont());
        ((PackageListPresenter) presenter).loadPackageList();

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onResult(boolean success, String message, PackageListEntity data) {

        // On failure only a toast is shown and no view changes.
        if (success) {
            List<PackageListEntity.PacketListBean> packetList = data.getPacket_list();
            showPackages(packetList);
        } else {
            showToast(message);
        }

    }

    private void showPackages(List<PackageListEntity.PacketListBean> packetListBeanList) {
        // A null or empty list shows the empty views and hides the tabs and the pager.
        if (packetListBeanList == null || packetListBeanList.size() == 0) {
            imgEmpty.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.VISIBLE);
            tableLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            imgEmpty.setVisibility(View.GONE);
            llEmpty.setVisibility(View.GONE);
            tableLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);

            //第一个heard
            List<PackageListEntity.PacketListBean.StuffListBean> stuffListBeanList0 = new ArrayList<>();

            // Example: packet A with 2 stuff items and packet B with 3 give titles [A, B] and a
            // combined list of 5 items.
            for (PackageListEntity.PacketListBean packetListBean : packetListBeanList) {

                stuffListBeanList0.addAll(packetListBean.getStuff_list());

                if (titles == null) {
                    titles = new ArrayList<>();
                }
                titles.add(packetListBean.getName());
                if (fragments == null) {
                    fragments = new ArrayList<>();
                }
                fragments.add(PackageCategoryFragment.newInstance(packetListBean.getStuff_list()));
            }

            // Inserted at index 0 after the loop so the combined tab comes first while the
            // per-packet tabs keep their order; the example gives pages [all 5, A's 2, B's 3].
            titles.add(0, "全部");
            fragments.add(0, PackageCategoryFragment.newInstance(stuffListBeanList0));

            QKCategoryFragmentAdapter adapter = new QKCategoryFragmentAdapter(getSupportFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
            // Creates one tab per adapter page; each tab is then given a custom view below.
            tableLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tableLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tableLayout.getTabAt(i);
                if (tab != null) {
                    // Tab i takes titles.get(i), matching the adapter's page i.
                    tab.setCustomView(createTabView(i));
                }
            }

            // The first tab starts selected, and the listener is only added afterwards, so this
            // label is styled as selected by hand.
            TextView tvTitle2 = tableLayout.getTabAt(0).getCustomView().findViewById(R.id.tv);
            tvTitle2.setTextColor(getResources().getColor(R.color.white));
            tvTitle2.setBackgroundResource(R.drawable.bg_yueqi_title);
            tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView tvTitle2 = tab.getCustomView().findViewById(R.id.tv);
                    tvTitle2.setTextColor(getResources().getColor(R.color.white));
                    tvTitle2.setBackgroundResource(R.drawable.bg_yueqi_title);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TextView tvTitle2 = tab.getCustomView().findViewById(R.id.tv);
                    tvTitle2.setTextColor(Color.parseColor("#B35E00"));
                    tvTitle2.setBackground(null);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });


        }


    }

    private View createTabView(int position) {


        View v = getLayoutInflater().inflate(
                R.layout.layout_textview_yueqi, null);
        TextView tvTitle = v.findViewById(R.id.tv);
        // position stays within titles because the tab count equals the number of pages.
        tvTitle.setText(titles.get(position));


        return v;

    }
}
