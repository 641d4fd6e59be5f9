/*
 * Lists a student's courses in a four-column grid and downloads or deletes each course's resource
 * files. Tapping a course asks CoursePresenter for its resource list with type 0, the delete icon
 * asks with type 1, and onResult decrypts that list with the stored AES key and either starts the
 * download or clears the course folder. Downloads run one URL at a time through OkDownload into a
 * per-course folder, files needing decryption are decrypted on a four-thread pool, and
 * decryptHandler counts finished decryptions on the handler's thread. Progress is drawn in the
 * adapter and saved as JSON in preferences, so a later start resumes from the saved index;
 * onDestroyView pauses and saves.
 */
package com.veldalix.musicroom.ui.fragment;

import com.veldalix.musicroom.utlis.Constants;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.CourseResourceListener;
import com.veldalix.musicroom.model.CourseResourceEntity;
import com.veldalix.musicroom.model.StudentClassEntity;
import com.veldalix.musicroom.presenter.CoursePresenter;
import com.veldalix.musicroom.ui.adapter.StudentClassAdapter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FileCheckUtil;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.NoSuchPaddingException;

public class StudentClassFragment extends BaseMvpFragment implements CourseResourceListener{
    /**
     * Read from the "list" argument in initData and used as the adapter's data.
     */
    List<StudentClassEntity.ClassHomepageBean.CourseListBean> courseList;

    @Override
    protected BasePresenter createPresenter() {
        // CoursePresenter reports back through the CourseResourceListener callbacks implemented
        // below.
        return newPresenter();
    }

    public static Fragment newInstance(List<StudentClassEntity.ClassHomepageBean.CourseListBean> list) {
        StudentClassFragment fragment = new StudentClassFragment();
        Bundle args = new Bundle();
        // The caller must pass an ArrayList of Parcelable items, otherwise this cast fails.
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_student_class_download, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initData() {
        // 获取传递的上课列表
        courseList = getArguments().getParcelableArrayList("list");

        // 设置RecyclerView
        if (courseList == null) {
            return;
        }
        // Four columns; the span count given to the decoration matches the grid's span count of 4.
        setupGridRecyclerView(setupAdapter(), new GridSpaceItemDecoration(4, DensityUtils.dp2px(38.0F), DensityUtils.dp2px(34.0F)), 4, R.id.recyclerView);
    }
    /**
     * Shared by both click listeners and by updateProgress and clearCourseDownload.
     */
    StudentClassAdapter adapter;
    /**
     * The course being downloaded or deleted; replaced on every tap, and during a resumed download
     * by the copy parsed from preferences.
     */
    private StudentClassEntity.ClassHomepageBean.CourseListBean currentCourse;
    private BaseQuickAdapter setupAdapter() {
        adapter = new StudentClassAdapter(courseList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only one course downloads at a time, so taps are refused while isDownloading is
                // true.
                if (isDownloading) {
                    showToast("当前有课程正在下载");
                    return;
                }
                currentCourse = StudentClassFragment.this.adapter.getItem(position);
                // A course whose percent is exactly 100 counts as fully downloaded and the tap
                // does nothing.
                if (currentCourse.getPercent() == 100.00f) {
                    return;
                }
                // currentPosition tells updateProgress which grid cell to redraw.
                currentPosition = position;
                // Type 0 fetches the resource list for download; type 1 fetches it for deletion,
                // see onResult.
                requestResource(0);
            }
        });
        // Registering img_delete is what makes the child click listener below receive its taps.
        adapter.addChildClickViewIds(R.id.img_delete);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                if (view.getId() == R.id.img_delete) {
                    if (isDownloading) {
                        showToast("当前有课程正在下载");
                        return;
                    }
                    // adapter here resolves to the field, because the listener's parameter is
                    // named adapter1.
                    currentCourse = adapter.getItem(position);
                    currentPosition = position;
                    requestResource(1);
                }
            }
        });
        return adapter;
    }
    /**
     * Deletes the course folder, removes the OkDownload tasks for each URL, clears the saved
     * progress and redraws the cell at 0; it works on currentCourse and currentPosition set by the
     * delete tap.
     */
    private void clearCourseDownload(StudentClassEntity.ClassHomepageBean.CourseListBean courseItem, List<String> resList) {
        // downloadDir is filled lazily with the app's internal files directory, the same rule
        // startDownload uses.
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir =  activity.getFilesDir().getPath();
        }
        File currentCourseDir = new File(downloadDir+"/"+currentCourse.getCourse_id());
        FileUtils.deleteFile(currentCourseDir);

        for (String url : resList) {
            // Task tags are the URL with the course id appended, the same tag downloadNext
            // registers.
            OkDownload.getInstance().removeTask(url+currentCourse.getCourse_id());
        }

        // An empty string means no saved progress, so the next startDownload begins from index 0.
        PrefsHelper.putString("cache_key_download_class"+ currentCourse.getCourse_id(), "");

        percent = 0;
        adapter.updateProgress(currentPosition,0);
    }
    /**
     * type is sent to the presenter and comes back unchanged in onResult, where 0 means download
     * and anything else means delete.
     */
    private void requestResource(int type) {
        // The loading dialog is created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.createLoadingDialog(activity);
        }
        LoadingDialogs.showDialog(loadingDialog);
        ((CoursePresenter) presenter).loadCourseResources(currentCourse.getCourse_id(), type);
    }
    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners() {

    }

    protected CoursePresenter newPresenter() {
        return new CoursePresenter(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResult(boolean success, String message, StudentClassEntity classList) {

    }

    @Override
    public void onResult(boolean success, String message, CourseResourceEntity courseResponse, int type) {
        // The resource list arrives encrypted; it is decrypted with the key from preferences,
        // falling back to Constants.AES_KEY, and parsed as a JSON array of URL strings.
        if (success) {
            //解密资源列表
            String decrypt_list = CryptoUtils.decryptPaddedBase64(courseResponse.getResource_list(), PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));

            Type listType = new TypeToken<List<String>>() {}.getType();
            List<String> resList = new Gson().fromJson(decrypt_list, listType);
            // For type 0 the loading dialog stays up until startDownload dismisses it.
            if (type == 0) {
                startDownload(resList);
            } else {
                LoadingDialogs.dismissDialog(loadingDialog);
                clearCourseDownload(currentCourse,resList);
            }
        } else {
            // On failure the dialog is closed and the presenter's message is shown.
            LoadingDialogs.dismissDialog(loadingDialog);
            showToast(message);
        }
    }

    private boolean isDownloading = false;
    private String downloadDir,courseDir;//下载目录，下载课程目录
    List<String> resourceUrls;
    private Gson gson;
    /**
     * downloadIndex is the position in resourceUrls of the file downloading now, resourceCount
     * counts URLs that need decryption, decryptedCount counts finished decryptions, totalCount is
     * the progress denominator and currentPosition is the grid cell being updated.
     */
    private int downloadIndex,totalCount,resourceCount,decryptedCount,currentPosition;
    /**
     * Assigned nowhere in this class.
     */
    private long lastProgressTime;
    private double percent;
    ExecutorService decryptExecutor;
    private DownloadTask downloadTask;
    private DownloadListener downloadListener;
    /**
     * 开始下载课程资源包
     *
     * @param resList 需要下载的资源地址列表
     */
    private void startDownload(List<String> resList) {
        // Counters and isCompleted are reset so a previous course's state does not leak into this
        // one.
        isCompleted = false;

        totalCount = 0;
        resourceCount = 0;
        decryptedCount = 0;
        downloadIndex = 0;
        percent = 0;
        // An empty list returns before isDownloading is set, dismissing the loading dialog.
        if (resList == null || resList.size() == 0) {
            LoadingDialogs.dismissDialog(loadingDialog);
            return;
        }
        // Same lazy choice of the internal files directory as in clearCourseDownload.
        if (TextUtils.isEmpty(downloadDir)) {
            downloadDir =  activity.getFilesDir().getPath();
        }
        courseDir = downloadDir+"/"+currentCourse.getCourse_id();
        // Files already in the course folder reveal earlier downloads and decryptions.
        ArrayList<String> downloadedFiles = FileUtils.listFileNames(courseDir);
        for (String url:resList) {
            // Only URLs that need decryption are counted and checked against the folder.
            if (!FileCheckUtil.needsDecrypt(url)) {
                continue;
            }
            resourceCount++;

            if (downloadedFiles!=null && downloadedFiles.size()>0) {
                String fileName = FileUtils.getFileName(url);
                for (String s : downloadedFiles) {
                    if (fileName.equals(s)) {
                        // A downloaded file counts as decrypted when a "decrypt_" copy of it also
                        // exists; otherwise its decryption is queued again.
                        boolean isDecrypt = false;
                        for (String temp : downloadedFiles) {
                            if (("decrypt_"+s).equals(temp)) {
                                isDecrypt = true;
                                break;
                            }
                        }

                        if (!isDecrypt) {
                            queueDecrypt(s);
                        } else {
                            decryptedCount++;
                        }
                    }
                }
            }
        }
        // Each URL counts once for its download plus once more when it needs decryption; 5 URLs
        // with 2 needing decryption give totalCount 7.
        totalCount = resList.size() + resourceCount;
        // JSON saved by updateProgress or onDestroyView for this course, or empty when there is
        // none.
        String savedData = PrefsHelper.getString("cache_key_download_class" + currentCourse.getCourse_id(), "");
        if (gson == null) {
            gson = new Gson();
        }

        // isDownloading must be true before downloadNext, since handleFinished only advances to
        // the next URL while it is set.
        this.isDownloading = true;
        this.resourceUrls = resList; // 保存资源列表
        LoadingDialogs.dismissDialog(loadingDialog);
        // Resuming replaces currentCourse with the saved copy and restores percent and
        // downloadIndex, so downloading continues from the saved index.
        if (!TextUtils.isEmpty(savedData)) {
            //有数据
            currentCourse = gson.fromJson(savedData, StudentClassEntity.ClassHomepageBean.CourseListBean.class);
            percent = currentCourse.getPercent();
            downloadIndex = currentCourse.getDownloadIndex();
        }
        downloadNext();
        // Shows the restored or zero percent right away and saves it.
        updateProgress(percent);
    }

    // 使用OkDownload下载
    private void downloadNext() {
        // downloadIndex must lie within resourceUrls here.
        String fileUrl = resourceUrls.get(downloadIndex);
        GetRequest<File> request = OkGo.get(fileUrl);
        // Tagging with URL plus course id lets the same URL be tracked separately for each course;
        // files go into courseDir and save() stores the task with OkDownload.
        downloadTask = OkDownload.request(fileUrl+currentCourse.getCourse_id(), request) //
                .priority(100) //
                .folder(courseDir) //
                .save()
                .register(downloadListener = new DownloadListener(this) {
                    @Override
                    public void onStart(Progress progress) {

                    }

                    @Override
                    public void onProgress(Progress progress) {
                        Logger.info("OkDownload","progress="+progress.fraction+"--下载速度="+progress.speed / 1024+"kb/s");
                    }

                    @Override
                    public void onError(Progress progress) {
                        // An error ends the chain: no next file starts, isDownloading is cleared
                        // so taps work again, and the saved percent stays as it was.
                        showToast("下载出错 msg="+progress.exception.getMessage());
                        isDownloading = false;
                        if (adapter != null) {
                            adapter.stopAnimation();
                        }
                    }

                    @Override
                    public void onFinish(File t, Progress progress) {
                        handleFinished(t,progress);
                    }

                    public void handleFinished(File file, Progress progress) {
                        Logger.info("OkDownload","downloadIndex="+downloadIndex+"--mResList.size()="+resourceUrls.size());
                        // Files that need decryption are queued by the name they were saved under
                        // in courseDir.
                        if (FileCheckUtil.needsDecrypt(file.getAbsolutePath())) {
                            queueDecrypt(progress.fileName);
                        }
                        // At the last URL the download phase ends; progress is set to 100 here
                        // only if every decryption has finished, otherwise decryptHandler sets it
                        // when the last one ends.
                        if (downloadIndex == resourceUrls.size() - 1) {
                            isDownloading = false;
                            if (!isDownloading && decryptedCount == resourceCount) {
                                updateProgress(100);
                            }
                        } else if (isDownloading) {
                            downloadIndex++;

                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            // With totalCount 7, downloadIndex now 2 and decryptedCount 1, 3/7
                            // formats as "0.43", which times 100 gives 43; the BigDecimal step
                            // rounds the product to two decimals.
                            double result = Double.valueOf(df.format((downloadIndex+decryptedCount)/(double)totalCount))*100;
                            BigDecimal bg = new BigDecimal(result);
                            percent = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                            updateProgress(percent);
                            // The next download starts only after the previous one finished, so
                            // files download one at a time in list order.
                            downloadNext();
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {

                    }
                });
        downloadTask.start();

    }

    private void queueDecrypt(String fileName) {
        decryptFile(fileName);
    }

    private void decryptFile(final String fileName) {
        if (decryptExecutor == null) {
            // The pool is created on first use and runs up to four decryptions at once.
            decryptExecutor = Executors.newFixedThreadPool(4);
        }
        // courseDir is captured now, so decryptHandler can ignore tasks that finish after another
        // course has started.
        final String dir = courseDir;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Decrypts into a temp_decrypt_ file and only then moves it to the decrypt_
                    // name that startDownload looks for.
                    CryptoUtils.decryptFile(dir+"/"+fileName, dir+"/temp_decrypt_"+fileName, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
                    FileUtils.moveFile(dir+"/"+"temp_decrypt_"+fileName,dir+"/"+"decrypt_"+fileName);
                    FileUtils.deleteFile(new File(dir+"/"+"temp_decrypt_"+fileName));

                    // what 1 with the folder path as obj tells decryptHandler which course
                    // finished a file.
                    decryptHandler.sendMessage(decryptHandler.obtainMessage(1, dir));
                } catch (IOException e) {
                    // When decryption throws, no message is sent, so decryptedCount never reaches
                    // resourceCount for that run.
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
            }
        };
        decryptExecutor.execute(task);
    }

    /**
     * Built without a Looper argument, it handles messages on the thread that constructs the
     * fragment, so the counters change there and not on the pool threads.
     */
    private Handler decryptHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages for a different course folder are ignored.
            if (msg.what == 1 && courseDir != null && courseDir.equals(msg.obj)) {
                decryptedCount++;
                if (isDownloading || decryptedCount != resourceCount) {
                    DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                    // With downloadIndex 2, decryptedCount 1 after the increment, and totalCount
                    // 7, (2+1+1)/7 formats as "0.57", giving 57 percent.
                    double result = Double.valueOf(df.format((downloadIndex+decryptedCount+1)/(double)totalCount))*100;
                    BigDecimal bg = new BigDecimal(result);
                    percent = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    updateProgress(percent);
                } else {
                    // Downloads are over and every decryption is counted, so the course is
                    // complete.
                    updateProgress(100);
                }
                Logger.info("下载资源", "解密完一个视频 i="+decryptedCount);
            }
        }
    };
    /**
     * Once set, updateProgress ignores later calls, so late messages cannot overwrite a finished
     * state.
     */
    private boolean isCompleted = false;
    public Dialog loadingDialog;
    /**
     * Redraws the cell, stores the percent on currentCourse and saves it as JSON; it depends on
     * gson having been created by startDownload.
     */
    private void updateProgress(double progress) {
        if (adapter == null || isCompleted) return;
        adapter.updateProgress(currentPosition, progress);
        currentCourse.setPercent(progress);
        String json = gson.toJson(currentCourse);
        PrefsHelper.putString("cache_key_download_class" + currentCourse.getCourse_id(), json);
        // Only an exact 100 marks completion.
        if (progress == 100) {
            isCompleted = true;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pausing all tasks and saving percent and downloadIndex lets the next startDownload for
        // this course resume at the same file.
        if (isDownloading) {
            OkDownload.getInstance().pauseAll();
            currentCourse.setPercent(percent);
            currentCourse.setDownloadIndex(downloadIndex);
            String json = gson.toJson(currentCourse);
            PrefsHelper.putString("cache_key_download_class" + currentCourse.getCourse_id(), json);
        }
        // Unregistering stops download callbacks from reaching this fragment after its view is
        // gone.
        if (downloadTask != null && downloadListener != null) {
            downloadTask.unRegister(downloadListener);
        }
        if (decryptExecutor != null) {
            // shutdownNow interrupts running decryptions, and clearing the field makes the next
            // decryptFile build a new pool.
            decryptExecutor.shutdownNow();
            decryptExecutor = null;
        }
        // Drops pending decryption messages so they are not counted after the view is destroyed.
        decryptHandler.removeCallbacksAndMessages(null);
    }

}
