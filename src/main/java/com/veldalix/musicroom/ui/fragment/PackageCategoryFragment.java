/*
 * Shows a three-column grid of stuff items passed in through the fragment arguments, and opens
 * YueQiDetailActivity for the tapped item. newInstance stores the list under the "list" key,
 * initData reads it back and builds the adapter and grid, and the adapter's click listener
 * forwards the chosen item as the "bean" extra. No presenter is involved.
 */
package com.veldalix.musicroom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.model.PackageListEntity;
import com.veldalix.musicroom.ui.activity.YueQiDetailActivity;
import com.veldalix.musicroom.ui.adapter.PackageCategoryAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PackageCategoryFragment extends BaseMvpFragment {
    private List<PackageListEntity.PacketListBean.StuffListBean> stuffList;

    @Override
    protected BasePresenter createPresenter() {
        // Returning null leaves the fragment without a presenter; nothing in this class calls one.
        return null;
    }
    public static Fragment newInstance(List<PackageListEntity.PacketListBean.StuffListBean> list) {
        PackageCategoryFragment fragment = new PackageCategoryFragment();
        Bundle args = new Bundle();
        // The cast requires the caller to pass an ArrayList whose elements are Parcelable; any
        // other List type throws ClassCastException here.
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_package_category, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // 获取传递的列表
        if (getArguments() != null) {
            // Reads the same "list" key that newInstance writes.
            stuffList = getArguments().getParcelableArrayList("list");
        }

        // 设置RecyclerView
        if (stuffList == null) {
            // With no arguments or no list, no adapter or grid is set up and the view stays empty.
            return;
        }
        // Three columns, with 34dp and 47dp spacing converted to pixels; the span count given to
        // the decoration matches the grid's span count of 3.
        setupGridRecyclerView(newAdapter(), new GridSpaceItemDecoration(3, DensityUtils.dp2px(34.0F), DensityUtils.dp2px(47.0F)), 3, R.id.recyclerView);
    }
    private PackageCategoryAdapter newAdapter() {
        PackageCategoryAdapter packageCategoryAdapter = new PackageCategoryAdapter(stuffList,activity);
        packageCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The item comes from the adapter's current data at the clicked position, not from
                // stuffList directly.
                PackageListEntity.PacketListBean.StuffListBean stuffListBean = packageCategoryAdapter.getItem(position);
                Intent yueqi_detail = new Intent(activity, YueQiDetailActivity.class);
                // The item travels to the detail screen as a parcelable extra under the "bean"
                // key.
                yueqi_detail.putExtra("bean",stuffListBean);
                startActivity(yueqi_detail);
            }
        });
        return packageCategoryAdapter;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners() {

    }
}
