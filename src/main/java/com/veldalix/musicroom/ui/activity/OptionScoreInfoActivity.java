/*
 * Shows one score. initData reads the ids and flags from the Intent, then asks ScorePresenter
 * either to submit the homework score (loadType 1) or to load the score. In both cases it also
 * loads the pupils' videos of the score. The score result sets the title, the first page image and
 * the rank list; the video result builds the video list. The other StudentWorkListener callbacks
 * do nothing here.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.adapter.RankAdapter;
import com.veldalix.musicroom.ui.adapter.StudentVideoAdapter;
import com.veldalix.musicroom.utlis.Constants;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 曲目详情: a score of the library (QuKuActivity, MyDownloadActivity with isDownLoad) or of a
 * homework (CourseDetailActivity, loadType 1). It shows the score's first page and its rank list,
 * opens the practice (TanZouActivity with the extras it was given, playType 0 for the library and
 * 1 for a homework), the pupils' videos of the score (VideoPlayerActivity) and the upload of the
 * pupil's own video.
 */
public class OptionScoreInfoActivity extends BaseMvpActivity implements StudentWorkListener {
    private TextView tvTitle;
    private ImageView imgScore;
    /**
     * The ids default to -1 when an extra is missing and are passed on as they are.
     */
    private int classId;
    private int courseId;
    private int scoreId;
    private String scoreName;
    private boolean isDownLoad;
    //0 曲库 1 作业
    private int loadType;
    /**
     * Kept so the item-click listener can read the tapped video.
     */
    private StudentVideoAdapter videoAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return new ScorePresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_option_score_info);
        tvTitle = findViewById(R.id.tv_title);
        imgScore = findViewById(R.id.img_score);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        classId = getIntent().getIntExtra("class_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        scoreId = getIntent().getIntExtra("score_id", -1);
        scoreName = getIntent().getStringExtra("name");
        isDownLoad = getIntent().getBooleanExtra("isDownLoad", false);
        loadType = getIntent().getIntExtra("loadType", 0);
        // The name from the Intent shows at once and is replaced by the server's name when the
        // score result arrives.
        tvTitle.setText(scoreName);
        // Only the score result hides this; the video result never does.
        showLoading();
        // For homework, the unit, homework, section type and section id extras default to 0, not
        // -1.
        if (loadType == 1) {
            ((ScorePresenter) presenter).submitHomeworkScore(classId, courseId, scoreId, getIntent().getIntExtra("unit_id", 0),
                    getIntent().getIntExtra("homework_id", 0), getIntent().getIntExtra("section_type", 0), getIntent().getIntExtra("section_id", 0));
        } else {
            // a downloaded score is read from the device
            ((ScorePresenter) presenter).loadScore(classId, courseId, scoreId, isDownLoad);
        }
        ((ScorePresenter) presenter).loadStudentVideoList(scoreId);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_practice).setOnClickListener(this::practice);
        findViewById(R.id.tv_upload).setOnClickListener(this::uploadVideo);
    }

    @Override
    protected void initEvent() {
    }

    /** Opens the practice with the extras this screen was given (the keys TanZouActivity reads). */
    private void practice(View v) {
        Intent intent = new Intent(context, TanZouActivity.class);
        // Copies every extra this screen received, so TanZouActivity gets the ids, name,
        // isDownLoad and loadType; playType is then added on top.
        intent.putExtras(getIntent());
        // Any loadType other than 1 counts as the library and gives 0.
        intent.putExtra("playType", loadType == 1 ? 1 : 0);
        startActivity(intent);
    }

    private void uploadVideo(View v) {
        // The upload screen gets only the score's id and name.
        startActivity(new Intent(context, UpLoadVideoActivity.class).putExtra("score_id", scoreId).putExtra("name", scoreName));
    }

    @Override
    public void onResult(boolean success, String message, ScoreYanZouEntity entity) {
        hideLoading();
        // A null entity or null score info counts as failure: the message is shown and the title
        // from the Intent stays.
        if (!success || entity == null || entity.getScore_info() == null) {
            showToast(message);
            return;
        }
        ScoreYanZouEntity.ScoreInfoBean info = entity.getScore_info();
        tvTitle.setText(info.getName());
        // the first page: saved on the device when downloaded, otherwise its encrypted address
        if (isDownLoad && entity.getmUriList() != null && !entity.getmUriList().isEmpty()) {
            // Only the first page is shown; for a downloaded score it is the first local URI.
            GlideUtil.loadImage(context, entity.getmUriList().get(0), imgScore);
        } else if (info.getScore_pic_list() != null && !info.getScore_pic_list().isEmpty()) {
            // The page address is decrypted with the key from PrefsHelper, with Constants.AES_KEY
            // passed as the default.
            GlideUtil.loadImage(context, CryptoUtils.decryptBase64String(info.getScore_pic_list().get(0).getPic_path(),
                    PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)), imgScore);
        }
        // Copied into a new list, empty when the rank info is null; the rank adapter also receives
        // loadType.
        List<ScoreYanZouEntity.RankListBean> ranks = entity.getRank_info() == null ? new ArrayList<>() : new ArrayList<>(entity.getRank_info());
        setupRecyclerViewById(new RankAdapter(ranks, loadType), null, R.id.rv_rank);
    }

    @Override
    public void onResult(boolean success, String message, StudentVideoListEntity entity) {
        if (!success || entity == null) {
            showToast(message);
            return;
        }
        // Same copy as the ranks: a null video list gives an empty list.
        List<StudentVideoListEntity.ScoreVideoListBean> videos = entity.getScore_video_list() == null
                ? new ArrayList<>() : new ArrayList<>(entity.getScore_video_list());
        videoAdapter = new StudentVideoAdapter(videos, context);
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped video's bean is passed whole as the "bean" extra.
                startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("bean", videoAdapter.getItem(position)));
            }
        });
        // A new adapter replaces any earlier one each time this result arrives.
        setupRecyclerViewById(videoAdapter, null, R.id.rv_video);
    }

    /**
     * Left empty; results of these kinds are not shown on this screen.
     */
    @Override
    public void onResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params) {
    }

    @Override
    public void onRetryPlayResult(boolean success, String message, PlayResultEntity entity, GetPlayResultParams params) {
    }

    @Override
    public void onResult(boolean success, String message, NormalResult data) {
    }

    @Override
    public void onResult(boolean success, String message, GetQianPiInfo entity) {
    }

    @Override
    public void onResult(boolean success, String message, UserScoreSettingEntity entity) {
    }
}
