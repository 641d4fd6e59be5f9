/*
 * Lays out balloon-themed small levels in a zig-zag, each with its name in the loaded font and a
 * row of five stars. Even and odd layout positions get different top margins. The lock status
 * picks green or yellow art and a matching name colour, and shows the stars or hides them.
 */
package com.veldalix.musicroom.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.BalloonSmallLevelEntity;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;

import java.util.List;

public class BalloonSmallLevelAdapter extends BaseQuickAdapter<BalloonSmallLevelEntity.LevelsBean, BaseViewHolder> {

    public BalloonSmallLevelAdapter(List<BalloonSmallLevelEntity.LevelsBean> datas) {
        super(R.layout.item_balloon_small_level, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalloonSmallLevelEntity.LevelsBean item) {
        BalloonSmallLevelEntity.LevelsBean data = item;

        // 位置
        RelativeLayout rl = helper.getView(R.id.rl);
        RecyclerView.LayoutParams para = (RecyclerView.LayoutParams) rl.getLayoutParams();
        // Even positions get a 134dp top margin and odd ones 279dp, both with a 20dp right gap,
        // which alternates the balloons' heights.
        int a = helper.getLayoutPosition() % 2;
        if (a == 0) {
            para.setMargins(0, DensityUtils.dp2px(134.0F), DensityUtils.dp2px(20.0F), 0);
        } else {
            para.setMargins(0, DensityUtils.dp2px(279.0F), DensityUtils.dp2px(20.0F), 0);
        }

        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setTypeface(FontUtils.loadFont());
        tv_name.setText(data.getName());

        ImageView img = helper.getView(R.id.img);

        ImageView[] ivs = new ImageView[5];
        ivs[0] = helper.getView(R.id.img1);
        ivs[1] = helper.getView(R.id.img2);
        ivs[2] = helper.getView(R.id.img3);
        ivs[3] = helper.getView(R.id.img4);
        ivs[4] = helper.getView(R.id.img5);
        // For example, star_num 2 makes img1–img2 yellow and the other three gray. Values of 5 or
        // more fill all five.
        for (int i = 0; i < 5; i++) {
            if (i < data.getStar_num()) {
                ivs[i].setImageResource(R.mipmap.ic_star_balloon_yellow);
            } else {
                ivs[i].setImageResource(R.mipmap.ic_star_balloon_gray);
            }
        }
        // Only lock_status 1 gives the green balloon, green name and visible stars. Any other
        // value gives yellow art and INVISIBLE stars, which still take their space, so row height
        // stays the same.
        if (data.getLock_status() == 1) {
            img.setImageResource(R.mipmap.bg_balloon_green);
            tv_name.setTextColor(Color.parseColor("#63AD3C"));

            for (int i = 0; i < 5; i++) {
                ivs[i].setVisibility(View.VISIBLE);
            }
        } else {
            img.setImageResource(R.mipmap.bg_balloon_yellow);
            tv_name.setTextColor(Color.parseColor("#DA8E1C"));

            for (int i = 0; i < 5; i++) {
                ivs[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
