/*
 * Shows TSB scores as cards whose layout depends on the bean's item type: 2, 1 and 0 each map to
 * one layout. Content is bound only when has_report is 0 or 1: the name in the custom font, the
 * coin count, and a nested auto-polling history list that jumps back to the top after its last
 * entry shows. The recyclerView field keeps only the most recently bound nested list, and
 * stopPolling acts on that list.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.TSBScoreListEntity;
import com.veldalix.musicroom.ui.view.AutoPollRecyclerView;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class TSBScoreAdapter extends BaseMultiItemQuickAdapter<TSBScoreListEntity.ScoreListBean,BaseViewHolder> {
    AutoPollRecyclerView recyclerView;
    private Context context;
    public TSBScoreAdapter(Context context,List<TSBScoreListEntity.ScoreListBean> list) {
        super(list);
        // Each item type value from the bean selects one of the three layouts registered here.
        addItemType(2, R.layout.layout_jingqingqidai);
        addItemType(1, R.layout.item_tsb_score_have_report);
        addItemType(0, R.layout.item_tsb_score_noreport);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TSBScoreListEntity.ScoreListBean data) {
        // Rows whose has_report is neither 0 nor 1 are inflated but get no data.
        if (data.getHas_report() == 0 || data.getHas_report() == 1) {
                TextView textView = helper.getView(R.id.tv_name);
                textView.setTypeface(FontUtils.loadFont());//设置字体
                textView.setText(data.getTsb_name());
                helper.setText(R.id.tv_coin_num,data.getCoin_num()+"");
                // Overwritten on every bind, so the field refers to the nested list of the last
                // card bound.
                recyclerView = helper.getView(R.id.rv);
                final TSBHistoryAdapter historyAdapter = new TSBHistoryAdapter(data.getHistory());
                recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(historyAdapter);
                // Starts the automatic scrolling of the nested history list.
                recyclerView.start();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // When the last history row is fully visible, the list scrolls back to the
                        // first row, so polling loops; with 5 entries, position 4 equals 5 − 1 and
                        // triggers the jump to 0.
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                });
        }
    }
    public void stopPolling(){
        // The call happens only when the list reports it is running, so calling this with no bound
        // card, or calling it twice, does nothing.
        if(recyclerView!=null && recyclerView.running){
            recyclerView.stop();
        }
    }
}
