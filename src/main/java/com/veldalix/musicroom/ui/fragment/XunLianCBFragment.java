/*
 * Shows a two-column grid of training items passed in through the fragment arguments, with the
 * page number forwarded to CBXunLianAdapter. Tapping an item stores its id and name in fields and
 * asks CBPresenter for permission on that id. The permission reply then either opens
 * CBScoreListActivity with the stored id and name or shows a toast. The list and score-list reply
 * methods of CBListListener are empty here, so only the permission reply is acted on.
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
import com.veldalix.musicroom.contract.CBListListener;
import com.veldalix.musicroom.model.CBListEntity;
import com.veldalix.musicroom.model.CBScoreListEntity;
import com.veldalix.musicroom.model.ZXPermissionEntity;
import com.veldalix.musicroom.presenter.CBPresenter;
import com.veldalix.musicroom.ui.activity.CBScoreListActivity;
import com.veldalix.musicroom.ui.adapter.CBXunLianAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class XunLianCBFragment extends BaseMvpFragment implements CBListListener {
    private List<CBListEntity.HmtrainListBean> hmtrainList;
    private int pageNum;
    private int hmtrainId;
    private String name;

    /**
     * The list must be an ArrayList at runtime, because the raw cast throws ClassCastException for
     * any other List; pageNum is stored beside it and later passed to the adapter.
     */
    public static Fragment newInstance(List<CBListEntity.HmtrainListBean> list, int pageNum) {
        Fragment fragment = new XunLianCBFragment();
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
    protected CBPresenter createPresenter() {
        return new CBPresenter(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_shizouxunlian, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // Without arguments, or without a stored list, the method returns before any adapter is
        // created.
        if (getArguments() == null) return;
        pageNum = getArguments().getInt("pageNum");
        hmtrainList = getArguments().getParcelableArrayList("list");
        if (hmtrainList == null) return;
        BaseQuickAdapter adapter = createAdapter();
        // The leading 2 equals the span count 2 passed to setupGridRecyclerView below.
        GridSpaceItemDecoration mItemDecoration = new GridSpaceItemDecoration(2,
                DensityUtils.dp2px(43.0F), DensityUtils.dp2px(130.0F));
        setupGridRecyclerView(adapter, mItemDecoration, 2, R.id.recyclerView);
    }

    private BaseQuickAdapter createAdapter() {
        CBXunLianAdapter adapter = new CBXunLianAdapter(hmtrainList, pageNum, activity);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // The id and name are kept in fields because the permission reply carries neither,
                // and the permission onResult reads them back.
                CBListEntity.HmtrainListBean hmtrainListBean = (CBListEntity.HmtrainListBean) adapter.getItem(position);
                hmtrainId = hmtrainListBean.getHmtrain_id();
                name = hmtrainListBean.getName();
                ((CBPresenter) presenter).loadPermission(hmtrainId);
            }
        });
        return adapter;
    }

    @Override
    public void onResult(boolean isOk, String msg, CBListEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, CBScoreListEntity data) {

    }

    @Override
    public void onResult(boolean isOk, String msg, ZXPermissionEntity data) {
        // Example: a have_permission of 1 opens the score list for the last tapped item, while 0
        // or any other value shows the server's message from data instead. A failed request shows
        // msg.
        if (isOk) {
            if (data.getHave_permission() == 1) {
                Intent intent = new Intent(activity, CBScoreListActivity.class);
                // These fields hold the most recently tapped item, so if two taps come before one
                // reply, that reply opens the second item.
                intent.putExtra("id", hmtrainId);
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
