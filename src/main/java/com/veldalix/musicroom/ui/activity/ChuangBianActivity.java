/*
 * Two-pane browser for harmony categories. initData asks HarmonyPresenter2 for the list and shows
 * the loading indicator. onResult fills the left pane with the categories and the right grid with
 * the first category's items. Tapping a category switches the right grid to its items and clears
 * the right selection. Tapping an item opens HarmonyScoreListActivity. The fields leftAdapter,
 * rightAdapter, selectedRightPosition and selectedLeftName carry this state between the callbacks.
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
import com.veldalix.musicroom.contract.HarmonyListListener;
import com.veldalix.musicroom.model.HarmonyListEntity;
import com.veldalix.musicroom.presenter.HarmonyPresenter2;
import com.veldalix.musicroom.ui.adapter.HarmonyLeftAdapter;
import com.veldalix.musicroom.ui.adapter.HarmonyRightAdapter;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChuangBianActivity extends BaseMvpActivity implements HarmonyListListener {
    @BindView(R.id.rv_left)
    RecyclerView rvLeft;
    @BindView(R.id.rv_right)
    RecyclerView rvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private HarmonyLeftAdapter leftAdapter;
    private HarmonyRightAdapter rightAdapter;
    /**
     * Position of the marked item in the current right list, or -1 when none is marked. It is
     * reset on each category tap because positions from the old list no longer apply.
     */
    private int selectedRightPosition = -1;
    /**
     * Name of the category shown on the right, used as the prefix of the title passed to the score
     * list.
     */
    private String selectedLeftName;

    @Override
    protected BasePresenter createPresenter() {
        return createChuangBianPresenter();
    }

    protected HarmonyPresenter2 createChuangBianPresenter() {
        return new HarmonyPresenter2(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chuangbian);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        ((HarmonyPresenter2) presenter).loadHarmonyList();
        showLoading();
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    @Override
    public void onResult(boolean success, String message, HarmonyListEntity result) {
        hideLoading();
        // Only a successful, non-empty result changes the panes. A null or empty list leaves them
        // as they are with no message, and a failure toasts the message.
        if (success) {
            if (result != null) {
                List<HarmonyListEntity.HarmonyListBeanX> list = result.getHarmony_list();
                if (list != null && list.size() > 0) {
                    setupRecyclerViewById(createLeftAdapter(list), null, R.id.rv_left);
                    List<HarmonyListEntity.HarmonyListBeanX.HarmonyListBean> harmony_list = list.get(0).getHarmony_list();
                    // The first category starts as the selected one, so its name and items are
                    // shown without a tap.
                    selectedLeftName = list.get(0).getName();
                    showRightList(harmony_list);
                }
            }
        } else {
            showToast(message);
        }
    }

    private BaseQuickAdapter createLeftAdapter(List<HarmonyListEntity.HarmonyListBeanX> list) {
        leftAdapter = new HarmonyLeftAdapter(list);
        leftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                selectedRightPosition = -1;
                leftAdapter.setSelectedPosition(position);
                HarmonyListEntity.HarmonyListBeanX harmonyListBeanX = leftAdapter.getItem(position);
                selectedLeftName = harmonyListBeanX.getName();
                showRightList(harmonyListBeanX.getHarmony_list());
            }
        });
        return leftAdapter;
    }

    private void showRightList(List<HarmonyListEntity.HarmonyListBeanX.HarmonyListBean> data) {
        // Because of the copy, the adapter never holds the model's own list, so clearing getData()
        // on the next category switch leaves each category's items intact.
        List<HarmonyListEntity.HarmonyListBeanX.HarmonyListBean> list = new ArrayList<>(data);
        // The first call builds the grid with 4 columns and 23 dp gaps in both directions. Later
        // calls reuse that adapter and only replace its data.
        if (rightAdapter == null) {
            int spanCount = 4;
            GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(spanCount,
                    DensityUtils.dp2px(23.0F),
                    DensityUtils.dp2px(23.0F));
            setupGridRecyclerView(rvRight, createRightAdapter(list), gridSpaceItemDecoration, spanCount);
        } else {
            rightAdapter.getData().clear();
            rightAdapter.setList(list);
            rightAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createRightAdapter(List<HarmonyListEntity.HarmonyListBeanX.HarmonyListBean> list) {
        rightAdapter = new HarmonyRightAdapter(list);
        // Marks the tapped item as selected, unmarks the previous one and opens its score list
        rightAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                HarmonyListEntity.HarmonyListBeanX.HarmonyListBean harmonyListBean =
                        (HarmonyListEntity.HarmonyListBeanX.HarmonyListBean) rightAdapter.getItem(position);
                // The tapped item is marked before the old one is checked, so tapping the marked
                // item again leaves it marked.
                harmonyListBean.setSelected(true);
                rightAdapter.notifyItemChanged(position, 1);
                // With nothing marked yet, there is nothing to unmark. Otherwise, with 2 marked, a
                // tap on 5 marks 5, unmarks 2 and refreshes both rows, while a tap on 2 again
                // skips the unmark.
                if (selectedRightPosition == -1) {
                } else if (selectedRightPosition != position) {
                    HarmonyListEntity.HarmonyListBeanX.HarmonyListBean harmonyListBean1 =
                            (HarmonyListEntity.HarmonyListBeanX.HarmonyListBean) rightAdapter.getItem(selectedRightPosition);
                    harmonyListBean1.setSelected(false);
                    rightAdapter.notifyItemChanged(selectedRightPosition, 1);
                }
                selectedRightPosition = position;
                Intent intent = new Intent(context, HarmonyScoreListActivity.class);
                intent.putExtra("harmony_id", harmonyListBean.getHarmony_id());
                // The title joins the category and item names with no separator, so "A" and "B"
                // give "AB".
                intent.putExtra("name", selectedLeftName + harmonyListBean.getName());
                startActivity(intent);
            }
        });
        return rightAdapter;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }
}
