/*
 * Shows score cards in item_harmony_score rows. Each card has the name, composer, arranger and
 * difficulty, each line with a Chinese label (composer, arranger, difficulty), and a poster image.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.HarmonyScoreListEntity;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.MusicStringUtils;

import java.util.List;

public class HarmonyScoreAdapter extends BaseQuickAdapter<HarmonyScoreListEntity.HarmonyScoreListBean, BaseViewHolder> {
    /**
     * Passed to GlideUtil for each poster load.
     */
    private Context context;

    public HarmonyScoreAdapter(List<HarmonyScoreListEntity.HarmonyScoreListBean> data, Context context) {
        super(R.layout.item_harmony_score, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HarmonyScoreListEntity.HarmonyScoreListBean item) {
        // The difficulty value is shown as the label returned by MusicStringUtils.levelName, not
        // as the raw number.
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_zuoqu, "作曲：" + item.getComposer())
                .setText(R.id.tv_bianqu, "编曲：" + item.getArranger())
                .setText(R.id.tv_nandu, "难度：" + MusicStringUtils.levelName(item.getDifficulty()));
        ImageView img = helper.getView(R.id.img);
        // The poster is loaded from the entry's poster path into the row's image view.
        GlideUtil.loadImage(context, (Object) item.getPoster_path(), img);
    }
}
