/*
 * Lists local video files in item_localvideo_list rows. Each row shows the title, the time, the
 * size with "MB" appended, and a thumbnail loaded through GlideUtil with the stored context.
 */
package com.veldalix.musicroom.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.model.LocalVideoInfo;
import com.veldalix.musicroom.utlis.GlideUtil;

import java.io.File;
import java.util.List;

public class LocalVideoAdapterV2 extends BaseQuickAdapter<LocalVideoInfo, BaseViewHolder> {

    Context context;

    public LocalVideoAdapterV2(List<LocalVideoInfo> data, Context context) {
        super(R.layout.item_localvideo_list, data);
        this.context = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, final LocalVideoInfo item) {

        // The size value is printed as it is with "MB" after it, so a size of 12 shows as "12MB".
        // No unit conversion happens here.
        helper.setText(R.id.video_title, item.getTitle())
                .setText(R.id.video_time, item.getTime())
                .setText(R.id.video_size, item.getSize() + "MB");

        // The file path is turned into a file: Uri and then into a string for the loader. A null
        // path throws NullPointerException when the File is created.
        Uri uri = Uri.fromFile(new File(item.getFilePath()));
        GlideUtil.loadImage(context, (Object) (uri + ""), (ImageView) helper.getView(R.id.video_img));
    }
}
