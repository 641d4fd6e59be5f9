/*
 * Shows a ranked list of students. Each row binds the name, point text and coin text, plots the
 * points on a SeekBar, and picks the bar's thumb drawable from the item's position in the data.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.YKTStudentEntity;

import java.util.List;

public class YKTStudentRYBAdapter extends BaseQuickAdapter<YKTStudentEntity, BaseViewHolder> {

    private Context context;

    public YKTStudentRYBAdapter(List<YKTStudentEntity> data, Context context) {
        super(R.layout.item_rongyubang, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, YKTStudentEntity item) {
        helper.setText(R.id.tv_name, item.getStudent_name())
                .setText(R.id.tv_point, item.getPoint() + "分")
                .setText(R.id.tv, item.getCoin_num());

        SeekBar seekBar = helper.getView(R.id.seekBar);
        // With a maximum of 100, the points fill the bar in proportion, so 45 points fill 45%, and
        // the SeekBar clamps values outside 0 to 100. The touch-blocking listener below is
        // attached again on every bind, replacing the one on a recycled bar.
        seekBar.setMax(100);
        seekBar.setProgress(Integer.valueOf(item.getPoint()));
        // 拦截触摸，进度条仅用于展示
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        int lineSize = getItemPosition(item);
        // Positions 0, 1 and 2 get ryb_1 to ryb_3, positions 3 to 6 share ryb_4, and any other
        // value, including 7 and above, gets ryb_5.
        if (lineSize == 0) {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.ryb_1));
        } else if (lineSize == 1) {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.ryb_2));
        } else if (lineSize == 2) {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.ryb_3));
        } else if (lineSize > 2 && lineSize < 7) {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.ryb_4));
        } else {
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.ryb_5));
        }
    }
}
