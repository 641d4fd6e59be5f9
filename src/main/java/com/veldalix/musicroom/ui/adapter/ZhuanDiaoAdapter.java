/*
 * Binds score list entries into item_zhuandiao rows, showing a poster image, the name, composer
 * and arranger labels, and a check mark only on the row whose score id equals the selected id;
 * setSelectedScoreId changes that id and redraws every row.
 */
package com.veldalix.musicroom.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ZhuanDiaoScoreList;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class ZhuanDiaoAdapter extends BaseQuickAdapter<ZhuanDiaoScoreList.CollectionScoreListBean, BaseViewHolder> {
    /**
     * Compared with each item's getScore_id() in convert, so only a row with a matching id shows
     * img_gou.
     */
    private int selectedScoreId;
    private Activity activity;

    public ZhuanDiaoAdapter(List<ZhuanDiaoScoreList.CollectionScoreListBean> data, Activity activity,int selectedScoreId) {
        super(R.layout.item_zhuandiao, data);
        this.activity = activity;
        this.selectedScoreId = selectedScoreId;

    }
    @Override
    protected void convert(BaseViewHolder helper, ZhuanDiaoScoreList.CollectionScoreListBean item) {
        // The Activity serves as the Context for image loading into the row's img view.
        GlideUtil.loadImage((Context) activity, (Object) item.getPoster_path(), (ImageView) helper.getView(R.id.img));
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_zuoqu, "作曲：" + item.getComposer())
                .setText(R.id.tv_bianqu, "编曲：" + item.getArranger())
                .setVisible(R.id.img_gou, item.getScore_id() == selectedScoreId);
    }

    public void setSelectedScoreId(int selectedScoreId) {
        this.selectedScoreId = selectedScoreId;
        // A full refresh is needed so that both the previously checked row and the newly checked
        // one are rebound.
        notifyDataSetChanged();
    }


}
