/*
 * Lays out big levels in a zig-zag of note icons, each showing its name in the loaded font and up
 * to five stars. Even and odd layout positions get different top margins. The lock status string
 * decides between the green icon with visible stars and the yellow icon with stars removed from
 * layout.
 */
package com.veldalix.musicroom.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.BKPBigLevelListEntity;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class BKPBigLevelAdapter  extends BaseQuickAdapter<BKPBigLevelListEntity.LevelsBean, BaseViewHolder> {

    public BKPBigLevelAdapter(List<BKPBigLevelListEntity.LevelsBean> list) {
        super(R.layout.item_bkp_level, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, BKPBigLevelListEntity.LevelsBean item) {
        BKPBigLevelListEntity.LevelsBean data = item;
        helper.setText(R.id.tv_level, data.getName());

        // 位置
        RelativeLayout rl = helper.getView(R.id.rl);
        RecyclerView.LayoutParams para = (RecyclerView.LayoutParams) rl.getLayoutParams();
        // Even positions sit 64dp from the top and odd ones 142dp, with a 70dp right gap each,
        // which staggers neighbours.
        int a = helper.getLayoutPosition() % 2;
        if (a == 0) {
            para.setMargins(0, DensityUtils.dp2px(64.0F), DensityUtils.dp2px(70.0F), 0);
        } else {
            para.setMargins(0, DensityUtils.dp2px(142.0F), DensityUtils.dp2px(70.0F), 0);
        }

        TextView tv_level = helper.getView(R.id.tv_level);
        ImageView img = helper.getView(R.id.img);
        tv_level.setTypeface(FontUtils.loadFont());

        ImageView[] ivs = new ImageView[5];
        ivs[0] = helper.getView(R.id.img1);
        ivs[1] = helper.getView(R.id.img2);
        ivs[2] = helper.getView(R.id.img3);
        ivs[3] = helper.getView(R.id.img4);
        ivs[4] = helper.getView(R.id.img5);
        // A star count of 3 lights img1–img3 yellow and leaves img4–img5 gray. Counts of 5 or more
        // light all five, and 0 or less light none.
        for (int i = 0; i < 5; i++) {
            if (i < data.getStar()) {
                ivs[i].setImageResource(R.mipmap.ic_star_yellow_bkp);
            } else {
                ivs[i].setImageResource(R.mipmap.ic_star_gray_bkp);
            }
        }
        // Only the strings "true" and "1" count as unlocked. Any other value gives the yellow icon
        // and hides the stars with GONE, so they take no space.
        if (data.getLock_status().equals("true") || data.getLock_status().equals("1")) {
            img.setImageResource(R.mipmap.ic_yinfu_green_bkp);

            for (int i = 0; i < 5; i++) {
                ivs[i].setVisibility(View.VISIBLE);
            }
        } else {
            img.setImageResource(R.mipmap.ic_yinfu_yellow_bkp);

            for (int i = 0; i < 5; i++) {
                ivs[i].setVisibility(View.GONE);
            }
        }
    }
}
