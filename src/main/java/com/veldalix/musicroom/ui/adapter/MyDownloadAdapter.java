/*
 * Lists downloaded scores by name in item_download rows. A question-mark icon shows when the score
 * is not present locally.
 */
package com.veldalix.musicroom.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.ScoreDownloadEntity;

import java.util.List;

public class MyDownloadAdapter extends BaseQuickAdapter<ScoreDownloadEntity.DownloadListBean, BaseViewHolder> {
    public MyDownloadAdapter(List<ScoreDownloadEntity.DownloadListBean> data) {
        super(R.layout.item_download, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreDownloadEntity.DownloadListBean item) {
        // The name comes from the nested score info, which must be non-null. The library's
        // setVisible hides the icon as INVISIBLE, so it keeps its space in the row.
        helper.setText(R.id.tv_name, item.getScore_info().getName())
                .setVisible(R.id.img_wenhao, !item.isLocalHave());
    }
}
