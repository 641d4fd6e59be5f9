/*
 * Lets the user pick a video for a score, passes it through VideoProcessor into a backup file
 * under external storage, uploads that file to an OSS bucket, and then reports the resulting URL,
 * length, size, score id and title to VideoPresenter. Work moves between threads: the commit click
 * starts processVideo on a worker thread, and its progress callback posts message 100 to the
 * UI-thread handler. The handler checks the file size and starts uploadToOss on another worker
 * thread, whose success callback posts msgUploadDone back to the handler. The handler then calls
 * the presenter, whose replies arrive in the two onResult overloads, which refresh the
 * review-status panel.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.b.k;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.AppConfig;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.CheckScoreVideoListener;
import com.veldalix.musicroom.model.CheckScoreVideoStatus;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.presenter.VideoPresenter;
import com.veldalix.musicroom.utlis.FileNames;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.OssManager;

import java.io.File;

public class UpLoadVideoActivity extends BaseMvpActivity implements CheckScoreVideoListener {


    @BindView(R.id.img_clear_video)
    ImageView imgClear;//清楚视频
    @BindView(R.id.img_add_video)
    ImageView imgAdd;//添加视频

    /**
     * Empty or null means no video is chosen; the commit click refuses to start until
     * onActivityResult sets it.
     */
    private String videoPath;//视频地址
    @BindView(R.id.img_video)
    ImageView imgVideo;
    @BindView(R.id.edt_name)
    EditText edtName;//视频标题
    /**
     * Read from the "score_id" extra, 0 when absent, and sent with both presenter calls.
     */
    int scoreId;
    String scoreName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    /**
     * Set on the worker thread in processVideo and read later by the handler for the size check,
     * the upload and the deletion after upload.
     */
    private String backupPath;//备份地址
    /**
     * Type string from the picker; only its text after the last slash is used, as the backup
     * file's extension.
     */
    private String videoType;
    private long videoLength;//视频长度
    private String videoSizeMb;//文件大小

    @BindView(R.id.view_zhezhao)
    View viewZZ;
    @BindView(R.id.tv_uploading)
    TextView tvUploading;
    @BindView(R.id.progressbar)
    ProgressBar pb;
    @BindView(R.id.ll_pb)
    LinearLayout llPB;
    @BindView(R.id.ll_check)
    LinearLayout llCheck;
    @BindView(R.id.img_cxtj)
    ImageView imgCheck;//重新提交
    @BindView(R.id.img_status)
    ImageView imgStatus;
    /**
     * Built with the no-argument Handler constructor while the activity is created, so it runs on
     * the UI thread's looper; worker-thread callbacks post here to reach the views. Codes used:
     * msgUploadDone for a finished upload, 10 for upload progress, 100 for finished processing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case msgUploadDone:
                    setUploading(false);
                    tvUploading.setText("0%");
                    // ossObjectName was assigned on the upload thread before upload() ran, so it
                    // is the key of the file just stored.
                    String url = AppConfig.ossBucketUrl() + ossObjectName;
                    //删除备份文件
                    File file = new File(backupPath);
                    FileUtils.deleteFile(file);
                    ((VideoPresenter) presenter).uploadVideo(url, videoLength, videoSizeMb, scoreId, edtName.getText().toString());
                    break;
                case 10:
                    Bundle data = msg.getData();
                    long total = data.getLong("v1");
                    long current = data.getLong("v2");
                    // Computed in long so current * 100 cannot overflow int; for example total
                    // 8,000,000 and current 2,000,000 give 25.
                    long percent = (current * 100) / total;
                    tvUploading.setText(percent + "%");
                    break;
                case 100:
                    LoadingDialogs.dismissDialog(loadingDialog);
                    // A value above 500 stops here with a toast: the backup file is kept and
                    // nothing is uploaded.
                    double sizeMb = FileUtils.getFileSizeIn(backupPath, 3);
                    if (sizeMb > 500) {
                        showToast("视频太大");
                        return;
                    }
                    // Kept as text, for example 12.5 becomes "12.5", and sent with the presenter
                    // call once the upload finishes.
                    videoSizeMb = sizeMb + "";
                    uploadToOss(backupPath);
                    break;
            }
        }
    };
    /**
     * Both codes are compile-time constants, which lets msgUploadDone serve as a case label in the
     * handler's switch.
     */
    private final int msgUploadDone = 1;
    private final int msgUploadFailed = 2;
    private Dialog loadingDialog;
    /**
     * Key of the uploaded object inside the bucket; it is also appended to the bucket URL to form
     * the reported video URL.
     */
    private String ossObjectName;
    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    OssManager ossManager;

    @Override
    protected BasePresenter createPresenter() {
        return createUploadPresenter();
    }

    protected VideoPresenter createUploadPresenter() {
        return new VideoPresenter(this);
    }


    @Override
    protected void initListener() {
        llCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_upload_video);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        // Both extras come from the launching intent; scoreName is only used to prefill the title
        // after a video is picked.
        scoreId = getIntent().getIntExtra("score_id", 0);
        scoreName = getIntent().getStringExtra("name");
        ((VideoPresenter) presenter).loadVideoStatus(scoreId);
        showLoading();
    }

    /**
     * Handles the four click targets wired up by UpLoadVideoActivity_ViewBinding.
     */
    @OnClick({R.id.img_back, R.id.img_clear_video, R.id.img_add_video, R.id.tv_commit})
    public void bindClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_clear_video:
                // Clearing videoPath makes the next commit show the prompt toast; videoType and
                // the title text keep their values.
                videoPath = "";
                videoLength = 0;
                backupPath = "";
                imgClear.setVisibility(View.GONE);
                imgVideo.setVisibility(View.GONE);
                break;
            case R.id.img_add_video:
                Intent intent = new Intent();
                intent.setClass(UpLoadVideoActivity.this, SelectVideoActivity.class);
                // Request code 1 is matched in onActivityResult together with result code 110.
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_commit:
                if (TextUtils.isEmpty(videoPath)) {
                    showToast("请上传视频");
                    return;
                } else {
                    // The dialog stays up through processing and is dismissed when message 100
                    // arrives or processing throws.
                    loadingDialog = LoadingDialogs.createLoadingDialog(this);
                    LoadingDialogs.showDialog(loadingDialog);
                    processVideo();
                }
                break;
        }
    }

    private void processVideo() {
        // Runs on a new thread so the metadata reads and the VideoProcessor call stay off the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);

                    // For example "video/mp4" splits into two parts and gives beifen.mp4 under the
                    // external storage root; a type with no slash yields one part and falls back
                    // to mp4. The fixed name means each run reuses the same backup path.
                    String[] split = videoType.split("/");
                    int splitLen = split.length;
                    if (splitLen > 1) {
                        backupPath = getStoragePath() + "/beifen." + split[splitLen - 1];
                    } else {
                        backupPath = getStoragePath() + "/beifen." + "mp4";
                    }
                    // Integer.parseInt throws if a key is missing or not numeric; the catch below
                    // then only dismisses the dialog, so no upload starts.
                    int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int bitrate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                    // The source path, the extracted bitrate, half the width, half the height and
                    // backupPath are handed to VideoProcessor before the final a() call.
                    VideoProcessor.a(UpLoadVideoActivity.this)
                            .a(videoPath)
                            .e(bitrate)
                            .a(width / 2)
                            .b(height / 2)
                            .b(backupPath)
                            .a(new k() {
                                @Override
                                public void a(float v) {
                                    // The callback's float is scaled by 100; each call reaching
                                    // 100 or more posts message 100 one second later, which runs
                                    // the size check and upload on the UI thread.
                                    int progress = (int) (v * 100);
                                    if (progress >= 100) {
                                        Message message = handler.obtainMessage();
                                        message.what = 100;
                                        handler.sendMessageDelayed(message, 1000);
                                    }
                                }
                            })
                            .a();
                } catch (Exception e) {
                    LoadingDialogs.dismissDialog(loadingDialog);
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 获取外部存储根目录的路径
     */
    private String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Called on the UI thread from the handler; shows the overlay, then builds and runs the
     * OssManager on a new thread.
     */
    private void uploadToOss(String path) {
        setUploading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Assigned before upload() so the handler's msgUploadDone case can build the URL
                // from it.
                ossObjectName = FileNames.videoName();
                //OSS上要保存的名字
                ossManager = new OssManager.Builder(UpLoadVideoActivity.this)
                        .setAccessKeyId("YOUR_ACCESS_KEY_ID")
                        .setAccessKeySecret("YOUR_ACCESS_KEY_SECRET")
                        .setEndpoint("https://oss-cn-beijing.aliyuncs.com")
                        .setBucketName("YOUR_BUCKET_NAME")
                        .setUploadFilePath(path)
                        .setObjectKey(ossObjectName)//保存到bucket中的名字
                        .build();
                // Success only posts msgUploadDone; all follow-up work runs in the handler on the
                // UI thread.
                ossManager.setPutCallback(new OssManager.PutObjectCallback() {


                    @Override
                    public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                        Message message = Message.obtain();
                        message.what = msgUploadDone;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onUploadFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // on the SDK's thread: the views and the toast are the UI thread's
                        runOnUiThread(() -> {
                        setUploading(false);
                        // Either exception may be null; each non-null one shows its own toast, so
                        // one failure can show two.
                        if (clientExcepion != null) {
                            showToast(clientExcepion.getMessage());
                            Logger.error("localError", clientExcepion.getMessage());
                        }
                        if (serviceException != null) {
                            Logger.error("ErrorCode", serviceException.getErrorCode());
                            Logger.error("RequestId", serviceException.getRequestId());
                            Logger.error("HostId", serviceException.getHostId());
                            Logger.error("RawMessage", serviceException.getRawMessage());
                            showToast(serviceException.getRawMessage());
                        }
                        });
                    }
                });

                ossManager.setProgressListener(new OssManager.PutProgressListener() {
                    @Override
                    public void onProgress2(PutObjectRequest request, long currentSize, long totalSize) {
                        pb.setMax((int) totalSize);
                        pb.setProgress((int) currentSize);
                        // Totals travel in a Bundle under "v1" and "v2", the keys read back in the
                        // handler's case 10.
                        Message message = Message.obtain();
                        message.what = 10;
                        Bundle bundle = new Bundle();
                        bundle.putLong("v1", totalSize);
                        bundle.putLong("v2", currentSize);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                });
                ossManager.upload();
            }
        }).start();


    }

    /**
     * Shows or hides the overlay and the progress row together; the handler hides both after a
     * successful upload and the failure callback does so on error.
     */
    public void setUploading(boolean uploading) {
        viewZZ.setVisibility(uploading ? View.VISIBLE : View.GONE);
        llPB.setVisibility(uploading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the upload and then removing every queued message keeps a late message 100 or
        // msgUploadDone from starting an upload or calling the presenter after the activity is
        // gone.
        if (ossManager != null) {
            ossManager.cancelUpload();
            ossManager = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.img_cxtj)
    public void cxtj() {
        // Only hides the review panel; the form underneath keeps its current values.
        llCheck.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as a cancelled picker, is ignored.
        if (requestCode == 1 && resultCode == 110) {
            videoPath = data.getStringExtra("videoPath");
            videoType = data.getStringExtra("type");
            // Read as an int extra and widened into the long field; 0 when the picker sent none.
            videoLength = data.getIntExtra("length", 0);
            // An empty path returns before any view changes, but videoType and videoLength have
            // already been overwritten.
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            Uri uri = Uri.fromFile(new File(videoPath));
            GlideUtil.loadImage((Context) this, (Object) (uri + ""), imgVideo);
            imgVideo.setVisibility(View.VISIBLE);
            imgClear.setVisibility(View.VISIBLE);
            // Prefills the title with the user's name and scoreName; the user can edit it before
            // committing.
            edtName.setText(UserManager.getInstance().getUser().getName() + "演奏的双排键视频：" + scoreName);
        }
    }

    @Override
    public void onResult(Boolean isSuccess, String error, NormalResult normalResult) {
        // On success the status is reloaded so the panel reflects the new submission.
        if (isSuccess) {
            showToast("上传成功");
            showLoading();
            ((VideoPresenter) presenter).loadVideoStatus(scoreId);
        } else {
            showToast(error);
        }
    }

    @Override
    public void onResult(Boolean isSuccess, String error, CheckScoreVideoStatus status) {
        // Runs first, so the indicator from initData or from the success branch above is cleared
        // even on error.
        hideLoading();
        if (isSuccess) {
            CheckScoreVideoStatus.ScoreVideoInfoBean status1 = status.getScore_video_info();
            //0,审核中；2,审核失败
            if (status1.getStatusX() == 0) {
                showReviewing();
            } else if (status1.getStatusX() == 1) {
                llCheck.setVisibility(View.GONE);
            } else if (status1.getStatusX() == 2) {
                showReviewFailed(status1.getMsg());
            } else if (status1.getStatusX() == -1) {
                llCheck.setVisibility(View.GONE);
            }
        } else {
            showToast(error);
        }
    }

    /**
     * Unlike showReviewing, this shows imgCheck, whose click (cxtj) hides the panel.
     */
    private void showReviewFailed(String reason) {
        llCheck.setVisibility(View.VISIBLE);
        imgCheck.setVisibility(View.VISIBLE);
        tvMsg.setText("审核未通过：" + reason);
        imgStatus.setImageResource(R.drawable.ic_shenhe_not);
        tvMsg.setTextColor(Color.parseColor("#E64340"));
    }

    private void showReviewing() {
        llCheck.setVisibility(View.VISIBLE);
        imgCheck.setVisibility(View.GONE);
        imgStatus.setImageResource(R.mipmap.pic_shenhe);
        tvMsg.setText("您的视频已提交完成，请耐心等待工作人员审核。");
        tvMsg.setTextColor(Color.parseColor("#ff666666"));
    }
}
