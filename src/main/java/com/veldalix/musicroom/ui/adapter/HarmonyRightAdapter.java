/*
 * Lists the harmony items of a group as item_harmony_right rows. convert sets only the name, while
 * onBindViewHolder applies the selection look on every bind. A caller can therefore toggle
 * isSelected and notify with a payload to restyle a row without resetting its text.
 */
package com.veldalix.musicroom.ui.adapter;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.HarmonyListEntity;

import java.util.List;

public class HarmonyRightAdapter extends BaseQuickAdapter<HarmonyListEntity.HarmonyListBeanX.HarmonyListBean, BaseViewHolder> {
    public HarmonyRightAdapter(List<HarmonyListEntity.HarmonyListBeanX.HarmonyListBean> data) {
        super(R.layout.item_harmony_right, data);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position, List payloads) {
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(helper, position, payloads);
        }
        // After a full bind or for a payload: the selection state
        RelativeLayout rl = helper.getView(R.id.rl);
        TextView tv = helper.getView(R.id.tv);
        // The look comes from the data item's own flag, not from any position stored in the
        // adapter. Several rows can show as selected if several flags are true.
        if (getItem(position).isSelected()) {
            rl.setBackgroundResource(R.drawable.bg_harmony_right);
            tv.setTextColor(Color.parseColor("#E78C29"));
        } else {
            // Clearing the background removes the bg_harmony_right drawable left by an earlier
            // selected bind of this recycled view.
            rl.setBackground(null);
            tv.setTextColor(Color.parseColor("#ff666666"));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HarmonyListEntity.HarmonyListBeanX.HarmonyListBean item) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item.getName());
    }
}
