/*
 * Shows a score library: a list of course systems and, for the selected course, the scores it
 * contains, with actions to open a report, view a score or download it. At startup the presenter
 * fetches the course list, and onResult fills both RecyclerViews. Selecting a course copies its
 * ids and pay flag into fields that every score click handler then reads. A download fetches the
 * score detail and starts one background task per page image. Each page is decoded and saved, and
 * once every page is saved the whole entity is cached as JSON in preferences under a key built
 * from the score id; later clicks check that key to skip downloading again.
 */
package com.veldalix.musicroom.ui.activity;

import com.veldalix.musicroom.utlis.Constants;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.OptionalScoreListListener;
import com.veldalix.musicroom.model.OptionalScoreListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.OptionalScorePresenter;
import com.veldalix.musicroom.ui.adapter.QuKuCourseNameAdapter;
import com.veldalix.musicroom.ui.adapter.QuKuScoreAdapter;
import com.veldalix.musicroom.utlis.BitmapSaver;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.DeviceUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曲库界面
 */
public class QuKuActivity extends BaseMvpActivity implements OptionalScoreListListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_score)
    RecyclerView rvScore;
    /**
     * Progress dialog for a score download. A new one is created for each download, and it is
     * dismissed on completion, on the first failed page or on a failed detail request.
     */
    private Dialog loadingDialog;
    /**
     * Score id of the download in progress. It is set when a download starts and read when pages
     * are saved and when the cache key is built.
     */
    private int scoreId;
    /**
     * Class and course system ids of the selected course. selectCourse copies them here, and they
     * are passed as extras to every screen opened from a score row.
     */
    private int classId;
    private int courseSystemId;
    //支付课程体系权限，为 0 时无权使用曲目
    int payCourseSystem;
    /**
     * Course list from the last successful fetch; selectCourse indexes into it.
     */
    List<OptionalScoreListEntity.OptionalListBean> optionalList;
    //当前选择的课程列表的下标
    private int selectedCourseIndex = 0;
    //当前选择的谱子列表的下标
    private int selectedScoreIndex = -1;
    //曲库课程名称列表的适配器
    private QuKuCourseNameAdapter courseNameAdapter;
    private QuKuScoreAdapter scoreAdapter;
    ScoreYanZouEntity scoreEntity;
    //下载成功后存图片路径
    private ArrayList<String> uriList;
    //下载的谱图片列表
    List<ScoreYanZouEntity.ScorePicListBean> picList;
    /**
     * Number of pages that failed in the current download. It is reset to 0 when each download
     * starts, so only the first failure shows a toast.
     */
    private int failCount;
    /**
     * Created on the first completed download and reused after that.
     */
    private Gson gson;
    /**
     * Set when any permission in the last storage request came back denied.
     */
    private boolean permissionDenied;

    @Override
    protected BasePresenter createPresenter() {
        // The base class keeps this object as presenter, and the rest of the class casts it back
        // to OptionalScorePresenter, so an override of newPresenter must return that type.
        return newPresenter();
    }

    protected OptionalScorePresenter newPresenter() {
        return new OptionalScorePresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_quku);
        // Binding must follow setContentView, so that ButterKnife finds tv_title, rv_score and the
        // click targets in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        showLoading();
        // Accounts with a bound teacher load the score set, and others load the optional score
        // list. Both answers arrive in onResult with an OptionalScoreListEntity, which hides the
        // loading view.
        if (UserManager.getInstance().isTeacherBound()) {
            ((OptionalScorePresenter) presenter).fetchOptionalScoreSet();
        } else {
            ((OptionalScorePresenter) presenter).fetchOptionalScores();
        }
    }

    @OnClick(R.id.img_back)
    public void finish(View v) {
        finish();
    }

    @OnClick(R.id.img_my_download)
    public void myDownload(View v) {
        // The download list opens only when UserManager reports isPushRegistered; otherwise the
        // login screen opens instead.
        if (UserManager.getInstance().isPushRegistered()) {
            startActivity(new Intent(this, MyDownloadActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @Override
    public void onResult(boolean isSuccess, String msg, OptionalScoreListEntity entity) {
        // Loading is hidden for both outcomes. A success with no entity shows a toast and leaves
        // the lists empty, and a failure shows the message passed in.
        hideLoading();
        if (isSuccess) {
            if(entity == null){
                showToast("数据异常");
                return;
            }
            showCourseList(entity.getOptional_list());
        }else{
            showToast(msg);
        }
    }

    /**
     * Left empty; nothing on this screen reacts to the plain success/failure callback.
     */
    @Override
    public void onResult(boolean success, String msg) {

    }


    /**
     * Null data leaves the screen unchanged. Otherwise the course names go into the
     * R.id.recyclerView list, and the course at selectedCourseIndex (0 on first load) is selected,
     * which fills the score list.
     */
    private void showCourseList(List<OptionalScoreListEntity.OptionalListBean> data) {
        if (data == null) {
            return;
        }
        this.optionalList = data;
        //展示课程名称列表
        setupRecyclerViewById(createCourseAdapter(data), null, R.id.recyclerView);
        selectCourse(selectedCourseIndex);
    }

    private void selectCourse(int position) {
        // Positions past the end are ignored, so an empty course list leaves the score list
        // untouched. The ids and pay flag read here become the context for every later click on a
        // score row.
        if (optionalList != null && optionalList.size() > position) {
            OptionalScoreListEntity.OptionalListBean courseInfo = optionalList.get(position);
            payCourseSystem = courseInfo.getIs_pay_course_system();
            courseSystemId = courseInfo.getOptional_info().getCourse_system_id();
            classId = courseInfo.getOptional_info().getClass_id();
            // The list is copied so the adapter holds its own list. Clearing the adapter's data on
            // the next selection then does not empty the course entity's list.
            ArrayList<OptionalScoreListEntity.OptionalListBean.OptionalResultBean> list = new ArrayList<>(courseInfo.getOptional_result());
            // The first selection creates and attaches the score adapter; later selections reuse
            // it and replace its contents.
            if (scoreAdapter == null) {
                setupRecyclerViewById(createScoreAdapter(list), null, R.id.rv_score);
            } else {
                scoreAdapter.getData().clear();
                scoreAdapter.setList(list);
                scoreAdapter.notifyDataSetChanged();
            }
        }
    }

    private BaseQuickAdapter createScoreAdapter(List<OptionalScoreListEntity.OptionalListBean.OptionalResultBean> list) {
        scoreAdapter = new QuKuScoreAdapter(list);
        // Taps on these three child views go to the child listener below, and a tap elsewhere on
        // the row goes to the item listener.
        scoreAdapter.addChildClickViewIds(new int[]{R.id.tv_report, R.id.tv_download, R.id.star});
        scoreAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                OptionalScoreListEntity.OptionalListBean.OptionalResultBean optionalResultBean = (OptionalScoreListEntity.OptionalListBean.OptionalResultBean) scoreAdapter.getItem(i);
                switch (view.getId()) {
                    case R.id.tv_report:
                        Intent intent = new Intent(QuKuActivity.this, ScoreReportActivity.class);
                        intent.putExtra("name", optionalResultBean.getName());
                        intent.putExtra("score_id", optionalResultBean.getScore_id());
                        intent.putExtra("course_system_id", courseSystemId);
                        startActivity(intent);
                        break;
                    case R.id.tv_download:
                        // If either storage permission is missing, the request dialog is shown and
                        // this click ends; the user has to tap download again after granting.
                        if (!checkStoragePermission()) {
                            return;
                        }
                        String score_download_path;
                        if (payCourseSystem == 0) {
                            ToastHelper toastHelper = new ToastHelper(context, R.layout.layout_toast_normal, "当前账号尚未取得该曲目使用权限");
                            toastHelper.show();
                            return;
                        } else {
                            // A non-empty cached entry means the score was fully downloaded
                            // before, so the detail screen opens without a network request. For
                            // example, score 37 is looked up under cache_key_score_download37.
                            score_download_path = PrefsHelper.getString("cache_key_score_download" + optionalResultBean.getScore_id(), "");
                            if (!TextUtils.isEmpty(score_download_path)) {
                                //已下载过，直接打开
                                Intent intent_bianji = new Intent(QuKuActivity.this, OptionScoreInfoActivity.class);
                                intent_bianji.putExtra("class_id", classId);
                                intent_bianji.putExtra("course_id", courseSystemId);
                                intent_bianji.putExtra("score_id", optionalResultBean.getScore_id());
                                intent_bianji.putExtra("name", optionalResultBean.getName());
                                startActivity(intent_bianji);
                                return;
                            }
                        }
                        // The network is checked only after the cache lookup, so scores that are
                        // already downloaded still open offline.
                        if (!DeviceUtils.isNetworkConnected(context)) {
                             showToast("网络未连接");
                            return;
                        }

                        // Per-download state is reset before the request, so the completion check
                        // in onPicSaved starts from empty lists and a failure count of zero.
                        selectedScoreIndex = i;
                        failCount = 0;
                        uriList = new ArrayList<>();
                        picList = new ArrayList<>();
                        scoreId = optionalResultBean.getScore_id();
                        loadingDialog = TextLoadingDialogs.createTextLoadingDialog(QuKuActivity.this, "乐曲下载中...");
                        TextLoadingDialogs.showDialog(loadingDialog);
                        ((OptionalScorePresenter) presenter).fetchScoreYanZou(classId, courseSystemId, scoreId);

                        break;
                    case R.id.star:

                        // With a bound teacher the score viewer opens without checking the pay
                        // flag. Other accounts need a non-zero payCourseSystem, and then get the
                        // detail screen.
                        if (UserManager.getInstance().isTeacherBound()) {
                            Intent intent_yanzou = new Intent(QuKuActivity.this, QuPuActivity.class);
                            intent_yanzou.putExtra("class_id", classId);
                            intent_yanzou.putExtra("course_id", courseSystemId);
                            intent_yanzou.putExtra("score_id", optionalResultBean.getScore_id());
                            intent_yanzou.putExtra("name", optionalResultBean.getName());
                            startActivity(intent_yanzou);
                            return;
                        } else {
                            if (payCourseSystem == 0) {
                                ToastHelper toastHelper = new ToastHelper(context, R.layout.layout_toast_normal, "当前账号尚未取得该曲目使用权限");
                                toastHelper.show();
                                return;
                            } else {
                                Intent intent_tanzou = new Intent(QuKuActivity.this, OptionScoreInfoActivity.class);
                                intent_tanzou.putExtra("class_id", classId);
                                intent_tanzou.putExtra("course_id", courseSystemId);
                                intent_tanzou.putExtra("score_id", optionalResultBean.getScore_id());
                                intent_tanzou.putExtra("name", optionalResultBean.getName());
                                startActivity(intent_tanzou);
                                return;
                            }
                        }
                }
            }
        });
        scoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                //根据账号状态打开曲谱页或曲目详情页
                if (payCourseSystem == 0) {
                    ToastHelper toastHelper = new ToastHelper(context, R.layout.layout_toast_normal, "当前账号尚未取得该曲目使用权限");
                    toastHelper.show();
                    return;
                } else {
                    // Both target screens get the same four extras; only the activity class
                    // depends on whether a teacher is bound.
                    OptionalScoreListEntity.OptionalListBean.OptionalResultBean optionalResultBean = (OptionalScoreListEntity.OptionalListBean.OptionalResultBean) scoreAdapter.getItem(i);

                    Intent intent;
                    if (UserManager.getInstance().isTeacherBound()) {
                        intent = new Intent(QuKuActivity.this, QuPuActivity.class);
                    } else {
                        intent = new Intent(QuKuActivity.this, OptionScoreInfoActivity.class);
                    }
                    intent.putExtra("class_id", classId);
                    intent.putExtra("course_id", courseSystemId);
                    intent.putExtra("score_id", optionalResultBean.getScore_id());
                    intent.putExtra("name", optionalResultBean.getName());
                    startActivity(intent);
                }
            }
        });
        return scoreAdapter;
    }

    /**
     * Handles the answer to fetchScoreYanZou from the download button. On success, the sound file
     * path and each page URL are decrypted with the AES key stored in preferences, falling back to
     * Constants.AES_KEY. The sound download then starts, along with one task per page. A score
     * with no pages only closes the dialog, so nothing is cached for it.
     */
    @Override
    public void onResult(boolean isSuccess, String msg, ScoreYanZouEntity entity) {
        if (isSuccess) {
            if (entity != null) {
                // Kept so that onPicSaved can attach the saved page paths and cache the entity.
                scoreEntity = entity;
                String encrypt_b00_syx_path = entity.getScore_info().getEncrypt_b00_syx_path();
                String b00_syx_path = CryptoUtils.decryptBase64String(encrypt_b00_syx_path, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
                MIDIHelper.downloadSound(b00_syx_path);
                // Replaces the empty list set when the download started; its size is the number of
                // saved pages that counts as complete.
                picList = entity.getScore_info().getScore_pic_list();
                if (picList != null && picList.size() > 0) {
                    for (ScoreYanZouEntity.ScorePicListBean scorePicListBean : picList) {
                        String pic_path = scorePicListBean.getPic_path();
                        String photoUrl = CryptoUtils.decryptBase64String(pic_path, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
                        // A new task is created for each page, since an AsyncTask instance can be
                        // executed only once.
                        ScorePicDownloadTask scoreTask = new ScorePicDownloadTask(QuKuActivity.this);
                        scoreTask.execute(new String[]{photoUrl});
                    }
                } else {
                    TextLoadingDialogs.dismissDialog(loadingDialog);
                }
            }
        } else {
            TextLoadingDialogs.dismissDialog(loadingDialog);
            showToast(msg);
        }
    }

    /**
     * 谱图片下载异步任务
     */
    class ScorePicDownloadTask extends AsyncTask {
        private final Context context;

        public ScorePicDownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // AsyncTask is used raw, so the arguments arrive as Object[] and are cast back to the
            // String[] that was passed to execute.
            return downloadPicture((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object file) {
            // Runs on the main thread, so the failure count and uriList are only updated there.
            onPicDownloaded((File) file);
        }

        //下载谱图片
        protected File downloadPicture(String... urls) {
            String myUrl = urls[0];
            try {
                // get() blocks until Glide has the image at its original size and returns the
                // local file; blocking is acceptable here because this runs in doInBackground. Any
                // exception gives null.
                return Glide.with(context).load(myUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception exception) {
                return null;
            }
        }

        //保存谱图片
        protected void onPicDownloaded(File file) {
            // A failed page increments failCount, and the first failure closes the dialog with an
            // error. uriList then never reaches picList's size, so completion is not reached for
            // this download.
            if (file == null) {
                failCount++;
                if (failCount == 1) {
                    TextLoadingDialogs.dismissDialog(loadingDialog);
                    showToast("乐曲下载失败");
                }
                return;
            }
            // The downloaded file is decoded and saved as a PNG at quality 100 for scoreId. The
            // returned uri string is what ends up in the cached entity.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            String uri = BitmapSaver.saveBitmap(context, bitmap, Bitmap.CompressFormat.PNG, 100, true, scoreId);
            onPicSaved(uri);
        }
    }

    //记录保存好的谱图片路径，全部保存完成后缓存乐谱
    private void onPicSaved(String uri) {
        // The uri is appended under a lock on the TanZouActivity class object.
        synchronized (TanZouActivity.class) {
            uriList.add(uri);
        }

        // Completion is a count match: with three pages, the third saved uri makes both sizes 3.
        // Uris are added in the order their downloads finish.
        if (uriList.size() == picList.size()) {
            //全部下载完成
            TextLoadingDialogs.dismissDialog(loadingDialog);
            // Caching needs both the entity and a positive score id; otherwise the dialog closes
            // and nothing is stored.
            if (scoreEntity != null && scoreId > 0) {
                //将下载的图路径添加进实体类，并缓存实体类
                scoreEntity.setmUriList(uriList);
                if (gson == null) {
                    gson = new Gson();
                }
                // The server call goes out before the cache entry is written. The entry's JSON
                // includes the page uris set just above.
                requestScoreDownload();
                PrefsHelper.putString("cache_key_score_download" + scoreId, gson.toJson(scoreEntity));
                scoreAdapter.notifyItemChanged(selectedScoreIndex);
            }
        }
    }

    /**
     * Builds a body holding the single score id in an array, for example {"score_id":[37]}, and
     * sends it through the presenter's deleteScoresJson.
     */
    private void requestScoreDownload() {
        JSONArray array = new JSONArray();
        array.put(scoreId);
        JSONObject root = new JSONObject();
        try {
            root.put("score_id", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = root.toString();
        ((OptionalScorePresenter) presenter).deleteScoresJson(json);
    }

    /**
     * Tapping the course that is already selected does nothing. Any other course moves the
     * highlight and reloads the score list through selectCourse.
     */
    private BaseQuickAdapter createCourseAdapter(List<OptionalScoreListEntity.OptionalListBean> courseList) {
        courseNameAdapter = new QuKuCourseNameAdapter(courseList);
        courseNameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if(position ==  selectedCourseIndex){
                    return;
                }
                selectedCourseIndex = position;
                courseNameAdapter.setSelectedPosition(selectedCourseIndex);
                selectCourse(selectedCourseIndex);
            }
        });
        return courseNameAdapter;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Returns true only when read and write external storage are both granted. Otherwise it
     * requests both with code 100 and returns false, which makes the caller stop.
     */
    public boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    100);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, and nothing is reported.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            // Matches the request code used in checkStoragePermission.
            case 100:
                permissionDenied = false;
                // A single denial among the results is enough to show the settings hint once.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionDenied = true;
                    }
                }
                if (permissionDenied) {
                    showToast("您拒绝了权限，如想开启，请去设置");
                }
                break;
            default:
                break;
        }
    }
}
