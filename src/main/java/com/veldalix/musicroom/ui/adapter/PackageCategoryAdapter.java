/*
 * Shows package stuff items in item_package_category cells with a poster loaded through GlideUtil,
 * the item name, and the owned count prefixed by "x", so 3 shows as "x3".
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.PackageListEntity;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.util.List;

public class PackageCategoryAdapter extends BaseQuickAdapter<PackageListEntity.PacketListBean.StuffListBean, BaseViewHolder> {
    float itemSize;
    private Context context;

    public PackageCategoryAdapter(List<PackageListEntity.PacketListBean.StuffListBean> data, Context context) {
        super(R.layout.item_package_category, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PackageListEntity.PacketListBean.StuffListBean item) {
        LinearLayout ll_body = helper.getView(R.id.ll_body);
        // The cast needs the RecyclerView to use a GridLayoutManager. Under any other layout
        // manager it throws ClassCastException on the first bind.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) ll_body.getLayoutParams();
        GlideUtil.loadImage(context, (Object) item.getPoster_path(), (ImageView) helper.getView(R.id.img));
        helper.setText(R.id.tv_name, item.getName())
                .setText(R.id.tv_num, "x" + item.getUser_packet_num());
    }
}
