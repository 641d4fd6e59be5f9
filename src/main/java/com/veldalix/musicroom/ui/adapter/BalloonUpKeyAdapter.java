/*
 * Draws the upper row of keyboard keys as images sized by a scale factor. The key's layout
 * position picks one of three key shapes in a pattern repeating every seven keys. A key is
 * highlighted when its value is in the list given to setSelectedKeys.
 */
package com.veldalix.musicroom.ui.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;

import java.util.List;

public class BalloonUpKeyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Stays null until setSelectedKeys is called; while null, no key is highlighted.
     */
    private List<Integer> selectedKeys;
    private double scale;

    public BalloonUpKeyAdapter(List<Integer> data, double scale) {
        super(R.layout.item_balloon_upkey, data);
        this.scale = scale;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView img = helper.getView(R.id.img);
        RecyclerView.LayoutParams para = (RecyclerView.LayoutParams) img.getLayoutParams();
        // Base size 15×78 is multiplied by scale and truncated; scale 2 gives 30×156 px.
        para.width = (int) (15 * scale);
        para.height = (int) (78 * scale);

        // Within each group of seven, positions 0 and 3 use shape 1, positions 1, 4 and 5 use
        // shape 2, and positions 2 and 6 use shape 3.
        int a = helper.getLayoutPosition() % 7;
        switch (a) {
            case 0:
            case 3:
                if(selectedKeys != null && selectedKeys.contains(item)) {
                    img.setImageResource(R.mipmap.jian_up_1_se);
                } else {
                    img.setImageResource(R.mipmap.jian_up_1);
                }
                break;
            case 1:
            case 4:
            case 5:
                if(selectedKeys != null && selectedKeys.contains(item)) {
                    img.setImageResource(R.mipmap.jian_up_2_se);
                } else {
                    img.setImageResource(R.mipmap.jian_up_2);
                }
                break;
            case 2:
            case 6:
                if(selectedKeys != null && selectedKeys.contains(item)) {
                    img.setImageResource(R.mipmap.jian_up_3_se);
                } else {
                    img.setImageResource(R.mipmap.jian_up_3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The list is kept by reference, and all rows are rebound so both newly highlighted and newly
     * cleared keys update.
     */
    public void setSelectedKeys(List<Integer> keys) {
        this.selectedKeys = keys;
        notifyDataSetChanged();
    }
}
