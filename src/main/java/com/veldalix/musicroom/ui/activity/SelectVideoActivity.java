/*
 * Lets the user pick a local video and returns its path, length and MIME type to the caller.
 * initData sets up the list and then starts a scan, either once storage permissions are granted or
 * directly below API 23. The scan runs on a background HandlerThread that queries the media
 * provider. It writes the result into videoList and posts a message to uiHandler, which loads the
 * list into the adapter on the main thread. Tapping a row sets result code 110 with that video's
 * extras and finishes.
 */
package com.veldalix.musicroom.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseActivity;
import com.veldalix.musicroom.model.LocalVideoInfo;
import com.veldalix.musicroom.ui.adapter.LocalVideoAdapterV2;
import com.veldalix.musicroom.utlis.FileSizeUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectVideoActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Message code that the scan task sends and uiHandler checks; both sides read this same field.
     */
    private int loadDoneWhat = 100;

    /**
     * The adapter is built over this initial empty list. The scan task replaces the whole list
     * from the background thread, and the adapter only sees the new contents once uiHandler calls
     * setList.
     */
    private List<LocalVideoInfo> videoList = new ArrayList<>();

    private BaseQuickAdapter adapter;

    private HandlerThread loadThread;

    private Handler loadHandler;

    private Dialog loadingDialog2;

    private boolean permissionDenied;


    /**
     * Built in a field initializer with no explicit Looper, so it binds to the thread constructing
     * the activity, the main thread, where adapter updates must happen. Returning false lets
     * Handler.handleMessage run as well.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == loadDoneWhat) {

                // An empty result, for example a device with no videos, shows a toast and leaves
                // the adapter untouched.
                if (videoList.size() > 0) {
                    adapter.setList((Collection) videoList);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("sorry,没有读取到视频文件!");
                }
            }
            return false;
        }
    });


    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_video);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());

        // createAdapter also stores the adapter in the field that uiHandler, initListener and
        // returnSelectedVideo read.
        setupRecyclerView(createAdapter(), null);

        // Runtime permissions exist only from API 23; on older versions the install-time grant is
        // enough, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermissions();
        } else {

            startVideoScan();
        }
    }


    /**
     * 检查权限
     */
    public void checkPermissions() {

        // Both storage permissions must already be granted. If either is missing, both are
        // requested together under request code 100, and the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            startVideoScan();

        } else {
            //权限没有获取到
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored.
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == 100) {
            // One denied entry marks the whole request denied, so the scan starts only when every
            // requested permission was granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionDenied = true;
                }
            }
            if (permissionDenied) {
                showToast("您拒绝权限，如想开启，请去设置");
            } else {
                startVideoScan();
            }
        }
    }

    /**
     * Each call starts a new HandlerThread, which the scan task quits once it has finished.
     */
    private void startVideoScan() {
        loadThread = new HandlerThread("ReadVideoFileTask");
        loadThread.start();
        // Bound to the new thread's looper, so the posted task runs off the main thread and the
        // provider queries don't block the UI.
        loadHandler = new Handler(loadThread.getLooper());
        LoadVideosTask task = new LoadVideosTask(uiHandler);
        loadHandler.post(task);
    }


    class LoadVideosTask implements Runnable {

        Handler resultHandler;

        public LoadVideosTask(Handler handler) {
            resultHandler = handler;
        }

        @Override
        public void run() {
            // The list is assigned before the message is sent, so uiHandler reads the new list
            // when it handles that message.
            videoList = queryLocalVideos();
            resultHandler.obtainMessage(loadDoneWhat).sendToTarget();
            // myLooper is the HandlerThread's looper here because this task was posted through
            // loadHandler.
            Looper.myLooper().quit();
        }
    }

    /**
     * 从media provider查询本地视频列表
     */
    public List<LocalVideoInfo> queryLocalVideos() {
        List<LocalVideoInfo> localVideoList = new ArrayList<>();//结果集合
        String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] mediaColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
        // Null selection and sort order return every external video row in the provider's default
        // order.
        Cursor mCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, null);

        // A null cursor yields an empty list, which uiHandler later reports with a toast.
        if (mCursor == null) {
            return localVideoList;
        }

        if (mCursor.moveToFirst()) { // 判断游标是否为空  
            do {
                LocalVideoInfo info = new LocalVideoInfo();

                int id = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                // One extra query per video fetches its thumbnail row by VIDEO_ID; if no row
                // exists, thumbPath stays unset.
                Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
                if (thumbCursor.moveToFirst()) {
                    //缩略图路径
                    info.setThumbPath(thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }
                thumbCursor.close();

                //视频名称
                String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                info.setTitle(name);

                //大小
                long size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                // The byte count is kept only as the display string from FileSizeUtils.
                info.setSize(FileSizeUtils.formatSize(size));

                //文件路径
                String url = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                info.setFilePath(url);

                //长度  秒
                int length = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // DURATION is in milliseconds; integer division keeps whole seconds, for example
                // 95400 becomes 95.
                info.setLength(length / 1000);

                //类型
                String mime_type = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                info.setMimeType(mime_type);

                //视频时长
                info.setTime(TimeUtil.formatDuration(mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));

                localVideoList.add(info);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return localVideoList;
    }

    private BaseQuickAdapter createAdapter() {
        adapter = new LocalVideoAdapterV2(videoList, context);

        return adapter;
    }

    @OnClick(R.id.img_back)
    public void bindClick(View v) {

        // Only the back image is bound to this method, and the id check limits closing the screen
        // to that view.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void initListener() {

        // Reads the adapter field, so createAdapter must have run before this listener is set.
        adapter.setOnItemClickListener((baseQuickAdapter, view, pos) -> returnSelectedVideo(baseQuickAdapter, view, pos));

    }

    private void returnSelectedVideo(BaseQuickAdapter baseQuickAdapter, View view, int pos) {
        // After setList the adapter's data holds the scan result, so pos indexes the tapped row.
        LocalVideoInfo info = (LocalVideoInfo) adapter.getData().get(pos);
        Intent intent = new Intent();

        intent.putExtra("videoPath", info.getFilePath());
        intent.putExtra("length", info.getLength());
        intent.putExtra("type", info.getMimeType());

        // The caller receives result code 110 with "videoPath", "length" in seconds and "type"
        // holding the MIME type.
        setResult(110, intent);
        finish();
    }
}
