/*
 * Lists the pupil's palette scores in a three-column grid. initData puts up the loading indicator
 * and asks TsbScorePresenter for the list. onResult hides the indicator, builds the list with a
 * trailing item of type 2, and creates a TSBScoreAdapter. That adapter is wired for card taps and
 * for taps on a card's report view. The adapter is kept in a field so onDestroy can call its
 * stopPolling().
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.TSBScoreListListener;
import com.veldalix.musicroom.model.TSBScoreListEntity;
import com.veldalix.musicroom.presenter.TsbScorePresenter;
import com.veldalix.musicroom.ui.adapter.TSBScoreAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的调色板: the pupil's palette scores as cards, each with the plays of the score going by, and
 * a "coming soon" card (item type 2) after them. A score card opens the style and instrument
 * picker; a card with a report also opens the report of the score.
 */
public class MyTSBActivity extends BaseMvpActivity implements TSBScoreListListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set in createAdapter. It stays null if no successful result arrived, which onDestroy checks.
     */
    TSBScoreAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return new TsbScorePresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_tsb);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        // Hidden again in onResult on both success and failure.
        showLoading();
        ((TsbScorePresenter) presenter).loadTsbScores();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    @Override
    public void onResult(boolean success, String errMsg, TSBScoreListEntity data) {
        hideLoading();
        if (success) {
            // The scores are copied into a new list so the extra card can be appended; a null
            // score list still gives a grid holding just that card.
            List<TSBScoreListEntity.ScoreListBean> scoreList = new ArrayList<>();
            if (data.getScore_list() != null) {
                scoreList.addAll(data.getScore_list());
            }
            // The type-2 item always comes last, after all the scores.
            scoreList.add(new TSBScoreListEntity.ScoreListBean(2));
            // Spacing is 30dp each way; the column count of 3 here must match the 3 passed to
            // setupGridRecyclerView.
            GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(3, DensityUtils.dp2px(30.0F), DensityUtils.dp2px(30.0F));
            // Each successful result builds a new adapter and replaces the one in the field.
            setupGridRecyclerView(createAdapter(scoreList), gridSpaceItemDecoration, 3, R.id.recyclerView);
        } else {
            showToast(errMsg);
        }
    }

    private BaseQuickAdapter createAdapter(List<TSBScoreListEntity.ScoreListBean> scoreList) {
        adapter = new TSBScoreAdapter(this, scoreList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                TSBScoreListEntity.ScoreListBean score = adapter.getItem(position);
                // the coming-soon card opens nothing
                if (score.getItemType() == 2) return;
                // Score cards open the picker with the score's id under "score_id".
                Intent intent = new Intent(context, TSBSelectedStyleAndYQActivity.class);
                intent.putExtra("score_id", score.getTsb_score_id());
                startActivity(intent);
            }
        });
        // Child clicks reach the listener below only for ids registered here.
        adapter.addChildClickViewIds(R.id.tv_report);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                TSBScoreListEntity.ScoreListBean score = adapter.getItem(position);
                // The report screen gets the score's name under "name" as well as its id.
                Intent intent = new Intent(context, TSBScoreReportActivity.class);
                intent.putExtra("name", score.getTsb_name());
                intent.putExtra("score_id", score.getTsb_score_id());
                startActivity(intent);
            }
        });
        return adapter;
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // Polling is stopped before super.onDestroy() runs. It is skipped when no list ever
            // loaded.
            adapter.stopPolling();
        }
        super.onDestroy();
    }
}
