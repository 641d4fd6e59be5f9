/*
 * Lists sign entries in item_qp_list rows, setting only each entry's name.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.QianPiListEntity;

import java.util.List;

public class QPListAdapter extends BaseQuickAdapter<QianPiListEntity.SignListBean, BaseViewHolder> {
    public QPListAdapter(List<QianPiListEntity.SignListBean> data) {
        super(R.layout.item_qp_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QianPiListEntity.SignListBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
