/*
 * Shows a plain list of strings, writing each string into the single text view of item_textview,
 * with no other binding or state.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;

import java.util.List;

public class TextViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TextViewAdapter(List<String> data) {
        super(R.layout.item_textview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv,item);
    }
}
