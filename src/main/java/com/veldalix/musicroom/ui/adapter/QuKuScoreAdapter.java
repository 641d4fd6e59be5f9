/*
 * Binds each optional score entry to a row showing its name, coin count, star rating, a report
 * marker and a download label. The download label is chosen from a preference stored under a key
 * built from the score id, so the row reads as downloaded only when a non-empty value is stored
 * for that score.
 */
package com.veldalix.musicroom.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.OptionalScoreListEntity;
import com.veldalix.musicroom.ui.view.ScoreStar;
import com.veldalix.musicroom.utlis.PrefsHelper;

import java.util.List;

public class QuKuScoreAdapter extends BaseQuickAdapter<OptionalScoreListEntity.OptionalListBean.OptionalResultBean, BaseViewHolder>{
    public QuKuScoreAdapter(List<OptionalScoreListEntity.OptionalListBean.OptionalResultBean> data) {
        super(R.layout.item_score_quku, data );
    }
    @Override
    protected void convert(BaseViewHolder helper, OptionalScoreListEntity.OptionalListBean.OptionalResultBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_coin, item.getCoin_num()+"")
                .setVisible(R.id.tv_report,item.getHave_report()==1 ? true:false);
        ScoreStar star = helper.getView(R.id.star);
        star.setStarMark(item.getStar_num());

        //下载
        String score = PrefsHelper.getString("cache_key_score_download"+item.getScore_id(),"");
        if(!TextUtils.isEmpty(score)){
            helper.setText(R.id.tv_download,"已下载");
        }else {
            helper.setText(R.id.tv_download,"下载");
        }
    }
}
