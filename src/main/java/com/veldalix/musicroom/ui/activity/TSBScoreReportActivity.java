/*
 * Shows the reports of one score as a three-column grid that loads in pages. initData reads the
 * title and score id from the intent, builds the grid and requests the first page. The presenter
 * answers through onResult, which adds the page to the adapter and advances the offset. The
 * adapter's load-more callback then asks for the next page. loadedCount is the shared paging
 * state: while it is zero, the next successful result replaces the list; after that, results are
 * appended.
 */
package com.veldalix.musicroom.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.TSBScoreReportListener;
import com.veldalix.musicroom.model.TSBScoreReport;
import com.veldalix.musicroom.presenter.TsbScoreReportPresenter;
import com.veldalix.musicroom.ui.adapter.TSBReportAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TSBScoreReportActivity extends BaseMvpActivity implements TSBScoreReportListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    TSBReportAdapter adapter;
    /**
     * Requested page length; a page shorter than this marks the end of the list.
     */
    private int pageSize = 6;
    /**
     * Offset for the next request, set to the adapter's item count after each successful page.
     */
    private int loadedCount = 0;
    private int scoreId;
    private List<TSBScoreReport.ReportBean> reportList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected TsbScoreReportPresenter newPresenter() {
        return new TsbScoreReportPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tsb_report);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        String name = getIntent().getStringExtra("name");
        scoreId = getIntent().getIntExtra("score_id", -1);
        tvTitle.setText(name);
        // Without a valid id no grid is built, so adapter stays null and initListener registers
        // nothing.
        if (scoreId == -1) {
            showToast("数据异常，请稍后再试");
            return;
        }
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(3, DensityUtils.dp2px(30.0F), DensityUtils.dp2px(63.0F));
        setupGridRecyclerView(createAdapter(reportList), gridSpaceItemDecoration, 3, R.id.recyclerView);
        loadReports();
    }


    @Override
    protected void initListener() {
        // adapter exists only after initData has built the grid for a valid score id.
        if (adapter == null) {
            return;
        }
        adapter.getLoadMoreModule().setOnLoadMoreListener(TSBScoreReportActivity.this::onRetry);
    }

    private void onRetry(){
        loadReports();
    }

    // The number of reports already shown is used as the offset of the next page
    private void loadReports() {
        showLoading();
        ((TsbScoreReportPresenter) presenter).loadTsbScoreReport(scoreId, loadedCount, pageSize);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onResult(boolean success, String errMsg, TSBScoreReport data) {
        hideLoading();
        // The current load-more request is always finished first; a failure then switches it to
        // the failed state below.
        adapter.getLoadMoreModule().loadMoreComplete();
        if(success){
            if(data != null){
                List<TSBScoreReport.ReportBean> reportList = data.getReport();
                // Example: with pageSize 6, a page of 4 reports ends paging, while a full page of
                // 6 leaves load-more active.
                if(reportList.size() < pageSize){
                    adapter.getLoadMoreModule().loadMoreEnd();
                }
                // The first page replaces whatever the adapter already holds.
                if(loadedCount == 0){
                    adapter.getData().clear();
                }
                adapter.addData(reportList);
                adapter.notifyDataSetChanged();
                // Example: after pages of 6 and 4 reports, loadedCount becomes 10, the offset a
                // further request would use.
                loadedCount = adapter.getData().size();
            }
        }else {
            adapter.getLoadMoreModule().loadMoreFail();
            showToast(errMsg);
        }
    }

    private BaseQuickAdapter createAdapter(List<TSBScoreReport.ReportBean> dataList) {
        adapter = new TSBReportAdapter(dataList);
        return adapter;
    }
}
