/*
 * Lets the user choose a style and then a timbre for a score before starting TanZouActivity.
 * initData requests the style list for the intent's score id. onResult fills a four-column style
 * grid. Choosing a style highlights it, records its score id, style id and name, and fills a
 * three-column timbre grid from that style's timbres. Choosing a timbre records its id and name
 * and shows the confirm button. The confirm button passes all recorded choices to the next screen.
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.TSBStyleListListener;
import com.veldalix.musicroom.model.TSBStyleListEntity;
import com.veldalix.musicroom.presenter.TsbStylePresenter;
import com.veldalix.musicroom.ui.adapter.TSBSelectStyleAdapter;
import com.veldalix.musicroom.ui.adapter.TSBSelectYueQiAdapter;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

public class TSBSelectedStyleAndYQActivity extends BaseMvpActivity implements TSBStyleListListener, CancelAdapt {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_xzyq)
    TextView tvXZYQ;
    TSBSelectYueQiAdapter timbreAdapter;
    private int scoreId;
    /**
     * Adapter position of the highlighted style, -1 before any choice; used to clear the old
     * highlight.
     */
    private int selectedStylePos = -1;
    /**
     * Reset to -1 on every style change, since the timbre list is replaced then.
     */
    private int selectedTimbrePos = -1;
    /**
     * Score id taken from the chosen style item; this, not scoreId, is what goTanZou sends.
     */
    private int selectedScoreId = -1;
    int styleId;
    int timbreId;
    String styleName;
    String timbreName;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected TsbStylePresenter newPresenter() {
        return new TsbStylePresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_tsb_select_style);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        scoreId = getIntent().getIntExtra("score_id", -1);
        // With no valid id, no request is made and neither grid is ever built.
        if (scoreId == -1) {
            showToast("数据异常");
            return;
        }
        showLoading();
        ((TsbStylePresenter) presenter).loadTsbStyleList(scoreId);
    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onResult(boolean success, String errMsg, TSBStyleListEntity data) {
        hideLoading();
        if(success){
            showStyles(data.getStyle_list());
        }else {
            showToast(errMsg);
        }
    }

    private void showStyles(List<TSBStyleListEntity.StyleListBean> styleList) {
        if(styleList == null) return;
        // Spacings come from dimension resources and are truncated to whole pixels.
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(4, (int) getResources().getDimension(R.dimen.dp_30),
                (int) getResources().getDimension(R.dimen.dp_36));
        setupGridRecyclerView(createStyleAdapter(styleList), gridSpaceItemDecoration, 4, R.id.recyclerView);
    }

    private BaseQuickAdapter createStyleAdapter(List<TSBStyleListEntity.StyleListBean> styleList) {
        TSBSelectStyleAdapter styleAdapter = new TSBSelectStyleAdapter(styleList);
        styleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping the already-selected style does nothing, so its timbre list and timbre
                // choice stay as they are.
                if (selectedStylePos == position) return;
                tvXZYQ.setVisibility(View.VISIBLE);
                TSBStyleListEntity.StyleListBean selected = styleAdapter.getItem(position);
                selected.setSelected(true);
                selectedScoreId = selected.getScore_id();
                styleId = selected.getStyle_id();
                styleName = selected.getStyle_name();
                styleAdapter.notifyItemChanged(position, 1);
                showTimbres(selected);
                // The previous highlight is cleared after the new one is set; -1 means there was
                // none.
                if (selectedStylePos != -1) {
                    styleAdapter.getItem(selectedStylePos).setSelected(false);
                    styleAdapter.notifyItemChanged(selectedStylePos, 1);
                }
                selectedStylePos = position;
            }
        });
        return styleAdapter;
    }

    private void showTimbres(TSBStyleListEntity.StyleListBean selected) {
        selectedTimbrePos = -1;
        // Copies the style's timbres so that clearing the adapter's list later cannot empty the
        // style item's own list.
        List<TSBStyleListEntity.StyleListBean.TimbresBean> timbres = new ArrayList<>(selected.getTimbres());
        // The timbre grid and its click handler are created on the first style choice only; later
        // choices just swap the data.
        if (this.timbreAdapter == null) {
            this.timbreAdapter = new TSBSelectYueQiAdapter(timbres);
            timbreAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    TSBStyleListEntity.StyleListBean.TimbresBean selectedTB = timbreAdapter.getItem(position);
                    if (selectedTimbrePos == position) return;
                    TSBStyleListEntity.StyleListBean.TimbresBean selectedTimbre = timbreAdapter.getItem(position);
                    selectedTimbre.setSelected(true);
                    timbreId = selectedTimbre.getTimbre_id();
                    timbreName = selectedTimbre.getTimbre_name();
                    timbreAdapter.notifyItemChanged(position, 1);
                    // Same pattern as the style grid: highlight the new timbre, then clear the old
                    // one if there was one.
                    if (selectedTimbrePos != -1) {
                        timbreAdapter.getItem(selectedTimbrePos).setSelected(false);
                        timbreAdapter.notifyItemChanged(selectedTimbrePos, 1);
                    }
                    selectedTimbrePos = position;
                    // The confirm button only appears once a timbre has been chosen.
                    tvSure.setVisibility(View.VISIBLE);
                }
            });
            GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(3, (int) getResources().getDimension(R.dimen.dp_30),
                    (int) getResources().getDimension(R.dimen.dp_36));
            setupGridRecyclerView(timbreAdapter, gridSpaceItemDecoration, 3, R.id.rv_yueqi);
        } else {
            // Reuse the existing list for the newly selected style
            timbreAdapter.getData().clear();
            timbreAdapter.addData(timbres);
            timbreAdapter.notifyDataSetChanged();
            // The new style has no timbre chosen yet, so confirmation is hidden again while the
            // timbre prompt stays visible.
            tvSure.setVisibility(View.GONE);
        }
    }


    @OnClick(R.id.tv_sure)
    public void goTanZou(View view) {
        Intent tzIt = new Intent(this, TanZouActivity.class);
        tzIt.putExtra("score_id", selectedScoreId);
        tzIt.putExtra("style_id", styleId);
        tzIt.putExtra("timbre_id", timbreId);
        tzIt.putExtra("playType", 4);
        tzIt.putExtra("style", styleName);
        tzIt.putExtra("YQName", timbreName);
        startActivity(tzIt);
    }
}
