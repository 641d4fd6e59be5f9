/*
 * Shows a two-column grid of sptrain items passed in through the fragment arguments, with the page
 * number forwarded to ZXXunLianAdapter. A tap records the item's sptrain id and name in fields and
 * asks ZhuanXiangPresenter for permission on that id. The permission reply reads those fields back
 * to open ZXSubTypeActivity, or else shows a toast. Of the four ZhuanXiangListener replies
 * implemented here, only the permission one does anything.
 */
package com.veldalix.musicroom.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.contract.ZhuanXiangListener;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.model.ZXSubTypeEntity;
import com.veldalix.musicroom.model.ZhuanXiangInfoEntity;
import com.veldalix.musicroom.model.ZhuanXiangListEntity;
import com.veldalix.musicroom.presenter.ZhuanXiangPresenter;
import com.veldalix.musicroom.ui.activity.ZXSubTypeActivity;
import com.veldalix.musicroom.ui.adapter.ZXXunLianAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class XunLianZXFragment extends BaseMvpFragment implements ZhuanXiangListener {
    private List<ZhuanXiangListEntity.SptrainListBean> sptrainList;
    private int pageNum;
    private int sptrainId;
    private String name;

    /**
     * The list must be an ArrayList at runtime, as the raw cast throws ClassCastException for
     * other List types; pageNum is stored next to it under "pageNum".
     */
    public static Fragment newInstance(List<ZhuanXiangListEntity.SptrainListBean> list, int pageNum) {
        Fragment fragment = new XunLianZXFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) list);
        bundle.putInt("pageNum", pageNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected ZhuanXiangPresenter createPresenter() {
        return new ZhuanXiangPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_shizouxunlian, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // With no arguments or no stored list, the method returns before any adapter or decoration
        // is made.
        if (getArguments() == null) return;
        pageNum = getArguments().getInt("pageNum");
        sptrainList = getArguments().getParcelableArrayList("list");
        if (sptrainList == null) return;
        BaseQuickAdapter adapter = createAdapter();
        // Its first argument, 2, matches the grid's span count on the next call.
        GridSpaceItemDecoration mItemDecoration = new GridSpaceItemDecoration(2,
                DensityUtils.dp2px(43.0F), DensityUtils.dp2px(130.0F));
        setupGridRecyclerView(adapter, mItemDecoration, 2, R.id.recyclerView);
    }

    private BaseQuickAdapter createAdapter() {
        ZXXunLianAdapter adapter = new ZXXunLianAdapter(sptrainList, pageNum, activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                ZhuanXiangListEntity.SptrainListBean sptrainListBean = (ZhuanXiangListEntity.SptrainListBean) adapter.getItem(position);
                // The permission reply carries no item id or name, so both are kept in fields for
                // onResult to put into the Intent.
                sptrainId = sptrainListBean.getSptrain_id();
                name = sptrainListBean.getName();
                ((ZhuanXiangPresenter) presenter).loadPermission(sptrainId);
            }
        });
        return adapter;
    }

    /**
     * The list, sub-type and info replies are no-ops in this fragment.
     */
    @Override
    public void onResult(boolean isOk, String msg, ZhuanXiangListEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, ZXSubTypeEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, ZhuanXiangInfoEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, ZXPermissionEntity data) {
        if (isOk) {
            // Example: a have_permission of 1 opens ZXSubTypeActivity with the stored sptrainId
            // and name, while 0 or any other value shows data.getMessage() in a toast. A failed
            // request shows msg.
            if (data.getHave_permission() == 1) {
                Intent intent = new Intent(activity, ZXSubTypeActivity.class);
                // The fields reflect the last tap before the reply, so taps on two items before
                // one reply open the second item.
                intent.putExtra("id", sptrainId);
                intent.putExtra("name", name);
                startActivity(intent);
            } else {
                ToastHelper toast = new ToastHelper(activity, R.layout.layout_toast_normal,
                        data.getMessage());
                toast.show();
            }
        } else {
            ToastHelper toast = new ToastHelper(activity, R.layout.layout_toast_normal, msg);
            toast.show();
        }
    }

}
