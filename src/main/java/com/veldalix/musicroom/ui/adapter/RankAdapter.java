/*
 * Builds a ranking list where each row shows a name, points, a read-only star rating and a rank
 * badge taken from the item's index in the data. The first three indexes show gold, silver and
 * bronze images, and later ones show a two-digit rank number. When the adapter is built with type
 * 1, the status text and the point column reflect the item's pass count instead.
 */
package com.veldalix.musicroom.ui.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.view.ScoreStar;

import java.util.List;

public class RankAdapter extends BaseQuickAdapter<ScoreYanZouEntity.RankListBean,BaseViewHolder> {
    /**
     * Rank mode from the constructor; only the value 1 changes what is bound.
     */
    int rankType;
    public RankAdapter(List<ScoreYanZouEntity.RankListBean> data,int type) {
        super(R.layout.item_score_paihang,data);
        rankType = type;
    }
    @Override
    protected void convert(BaseViewHolder helper, ScoreYanZouEntity.RankListBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_point,item.getPoint()+"");
        ScoreStar star = helper.getView(R.id.star);
        star.setStarMark(item.getStar_num());
        // Returning true consumes every touch, so the star bar only displays the rating and cannot
        // be changed by tapping.
        star.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if(rankType == 1){
            int point = item.getPass_count();
            // A pass count above zero shows the met-requirement text, and zero or less shows the
            // not-met text; in both cases the count replaces the points shown.
            if(point>0){
                helper.setText(R.id.tv,"已达要求").setText(R.id.tv_point,""+point);
            }else {
                helper.setText(R.id.tv,"未达要求").setText(R.id.tv_point,""+point);
            }
        }
        ImageView imageView = helper.getView(R.id.img);
        TextView tv_no = helper.getView(R.id.tv_no);
        // The index comes from looking the item up in the data list, so the badge matches the
        // item's position in that list.
        int pos = getItemPosition(item);
        if(pos==0){
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.jinpai);
            tv_no.setVisibility(View.INVISIBLE);
        }else if(pos==1){
            tv_no.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.yinpai);
        }else if(pos==2){
            tv_no.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.mipmap.tongpai);
        }else {
            imageView.setVisibility(View.GONE);
            tv_no.setVisibility(View.VISIBLE);
            // Ranks below 10 are zero-padded: index 3 gives rank 4 and shows "04", while index 9
            // gives rank 10 and shows "10".
            if(pos+1<10){
                tv_no.setText("0"+(pos+1));
            }else {
                tv_no.setText((pos+1)+"");
            }
        }
    }
}
