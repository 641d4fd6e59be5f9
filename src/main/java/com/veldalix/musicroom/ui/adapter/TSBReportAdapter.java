/*
 * Lists TSB score reports with style, timbre, coin count and completion time. It implements
 * LoadMoreModule, so the list can append further pages of reports. The completion time is cast to
 * long and formatted by TimeUtil.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.TSBScoreReport;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.TimeUtil;

import java.util.List;

public class TSBReportAdapter extends BaseQuickAdapter<TSBScoreReport.ReportBean,BaseViewHolder> implements LoadMoreModule {

    public TSBReportAdapter(List<TSBScoreReport.ReportBean> data) {
        super(R.layout.item_tsb_report,data);
    }



    @Override
    protected void convert(BaseViewHolder helper, TSBScoreReport.ReportBean item) {
        helper.setText(R.id.tv_type,item.getStyle_name())
                .setText(R.id.tv_yueqi,item.getTimbre_name())
                .setText(R.id.tv_coin,item.getCoin_num()+"")
                .setText(R.id.tv_time,TimeUtil.formatTime((long)item.getComplete_time()));
        // The same formatted time is also logged on every bind.
        Logger.info("时间====",TimeUtil.formatTime((long)item.getComplete_time()));
    }
}
