/*
 * Shows a student's results for one class and course, in four sections: in-class scores and games,
 * unit homework, other homework, and enjoyed music. The class and course ids come from the
 * launching intent. Every onResume shows a loading state and asks StudentResultPresenter for fresh
 * data; onResult hides it and either toasts the error or passes the entity to bindResult. Each
 * section hides its container when its list is empty, builds its adapter and RecyclerView on its
 * first data, and refills that same adapter on later refreshes. Taps on rows and report buttons
 * open report or playback screens, passing the ids plus fields of the tapped row.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.StudentResultListener;
import com.veldalix.musicroom.model.StudentResultEntity;
import com.veldalix.musicroom.presenter.StudentResultPresenter;
import com.veldalix.musicroom.ui.adapter.JoyMusicAdapter;
import com.veldalix.musicroom.ui.adapter.MCHomeworkAdapter;
import com.veldalix.musicroom.ui.adapter.PlayGameAdapter;
import com.veldalix.musicroom.ui.adapter.StudyCourseAdapter;
import com.veldalix.musicroom.ui.adapter.TZHomeworkAdapter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GridSpaceItemDecoration;

import java.util.List;

public class CourseDetailActivity extends BaseMvpActivity implements StudentResultListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_ktbx)
    LinearLayout llKTBX;
    @BindView(R.id.ll_mczy)
    LinearLayout llMCZY;
    @BindView(R.id.ll_music)
    LinearLayout llMusic;
    @BindView(R.id.rl_tzzy)
    RelativeLayout rlTZZY;
    @BindView(R.id.tv_star)
    TextView tvStar;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    /**
     * Each adapter stays null until its section first receives data. After that the same instance
     * is kept and refilled, so the RecyclerView setup and the click listeners are done only once.
     */
    StudyCourseAdapter studyCourseAdapter;
    PlayGameAdapter playGameAdapter;
    MCHomeworkAdapter mcHomeworkAdapter;
    JoyMusicAdapter joyMusicAdapter;
    TZHomeworkAdapter tzHomeworkAdapter;

    /**
     * Both ids default to -1 when the intent lacks the extra. They are sent unchanged to the
     * presenter and to every screen opened from here.
     */
    private int courseId;
    private int classId;

    @Override
    protected BasePresenter createPresenter() {
        // onResume casts the presenter to StudentResultPresenter, so any override of
        // createCourseDetailPresenter must keep returning that type.
        return createCourseDetailPresenter();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_course_detail);
        // Binding must follow setContentView, since the views are looked up in the layout it
        // inflates; before this call every @BindView field is null.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        courseId = getIntent().getIntExtra("course_id", -1);
        classId = getIntent().getIntExtra("class_id", -1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than once in initData refreshes the results each time the user comes
        // back, for example from a report screen. This showLoading is matched by the hideLoading
        // at the start of onResult.
        showLoading();
        ((StudentResultPresenter) presenter).loadStudentResult(classId, courseId);
    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    protected StudentResultPresenter createCourseDetailPresenter() {
        return new StudentResultPresenter(this);
    }


    @Override
    public void onResult(boolean isSuccess, String errorMsg, StudentResultEntity studentResultEntity) {
        // Hidden before branching, so the loading state clears on both success and failure.
        hideLoading();
        if (isSuccess) {
            bindResult(studentResultEntity);
        } else {
            showToast(errorMsg);
        }
    }

    private void bindResult(StudentResultEntity studentResultEntity) {
        // A success with no entity is treated as bad data: it shows a toast and leaves every
        // section as it was.
        if (studentResultEntity == null) {
            showToast("数据异常");
            return;
        }
        // The four sections are filled independently; an empty one only hides its own block and
        // does not stop the rest.
        showOncourseResults(studentResultEntity.getOncourse_student_result(),
                studentResultEntity.getOncourse_student_game());

        showHomeworkUnit(
                studentResultEntity.getHomework_unit());
        showHomeworkMc(
                studentResultEntity.getHomework_mc());
        showJoyMusic(
                studentResultEntity.getScore_enjoy_list());

    }

    private void showJoyMusic(List<StudentResultEntity.ScoreEnjoyListBean> score_enjoy_list) {
        // A null list and an empty list both hide the block. An adapter that already exists keeps
        // its old rows while hidden and is refilled the next time data arrives.
        if (score_enjoy_list == null || score_enjoy_list.size() == 0) {
            llMusic.setVisibility(View.GONE);
            return;
        }
        llMusic.setVisibility(View.VISIBLE);
        if (joyMusicAdapter == null) {
            BaseQuickAdapter adapter = createJoyMusicAdapter(score_enjoy_list);
            // Four columns with no item decoration. createJoyMusicAdapter also stores the adapter
            // in joyMusicAdapter, which is what sends later refreshes to the else branch.
            setupGridRecyclerView(adapter, null, 4, R.id.rv_music);
        } else {
            // getData returns the adapter's backing list, so clearing it and adding the new rows
            // replaces the content in place before the full redraw.
            joyMusicAdapter.getData().clear();
            joyMusicAdapter.addData(score_enjoy_list);
            joyMusicAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createJoyMusicAdapter(List<StudentResultEntity.ScoreEnjoyListBean> score_enjoy_list) {

        joyMusicAdapter = new JoyMusicAdapter(score_enjoy_list);
        // Only taps on the registered image view reach the child listener; taps elsewhere in a row
        // have no handler.
        joyMusicAdapter.addChildClickViewIds(R.id.img_joy_music);
        joyMusicAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row at the tapped position supplies the poster, name and audio path that
                // MusicActivity receives.
                StudentResultEntity.ScoreEnjoyListBean item = joyMusicAdapter.getItem(position);
                Intent intent = new Intent(CourseDetailActivity.this.context, MusicActivity.class);
                intent.putExtra("picPath", item.getPoster_path());
                intent.putExtra("name", item.getName());
                intent.putExtra("audio_path", item.getAudio_path());
                startActivity(intent);
            }
        });
        return joyMusicAdapter;
    }

    private void showHomeworkMc(List<StudentResultEntity.HomeworkMcBean> homework_mc) {
        if (homework_mc == null || homework_mc.size() == 0) {
            llMCZY.setVisibility(View.GONE);
            return;
        }
        llMCZY.setVisibility(View.VISIBLE);
        if (mcHomeworkAdapter == null) {
            BaseQuickAdapter adapter = createMcHomeworkAdapter(homework_mc);
            // Two columns, with spacings of 20dp and 40dp converted to pixels for the current
            // screen density. The in-class score grid and the game grid use the same decoration.
            GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(2, DensityUtils.dp2px(20), DensityUtils.dp2px(40));
            setupGridRecyclerView(adapter, gridSpaceItemDecoration, 2, R.id.rv_mczy);
        } else {
            mcHomeworkAdapter.getData().clear();
            mcHomeworkAdapter.addData(homework_mc);
            mcHomeworkAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createMcHomeworkAdapter(List<StudentResultEntity.HomeworkMcBean> homework_mc) {

        mcHomeworkAdapter = new MCHomeworkAdapter(homework_mc);
        // Registers the same child view id as the music list, so a tap on it opens MusicActivity
        // with this row's poster, name and audio path.
        mcHomeworkAdapter.addChildClickViewIds(R.id.img_joy_music);
        mcHomeworkAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StudentResultEntity.HomeworkMcBean item = mcHomeworkAdapter.getItem(position);
                Intent intent = new Intent(CourseDetailActivity.this.context, MusicActivity.class);
                intent.putExtra("picPath", item.getPoster_path());
                intent.putExtra("name", item.getName());
                intent.putExtra("audio_path", item.getAudio_path());
                startActivity(intent);
            }
        });
        return mcHomeworkAdapter;
    }

    /**
     * Holds the first homework unit from the latest result. The row click listener reads its unit
     * id, section type and section id at tap time, so they match the data last shown.
     */
    StudentResultEntity.HomeworkUnitBean homeworkUnit;

    private void showHomeworkUnit(List<StudentResultEntity.HomeworkUnitBean> homework_unit) {
        // Only the first unit is used. The block is hidden when there are no units or when that
        // unit has no sections.
        if (homework_unit == null || homework_unit.size() == 0 ||
                homework_unit.get(0).getHomework_section() == null ||
                homework_unit.get(0).getHomework_section().size() == 0) {
            rlTZZY.setVisibility(View.GONE);
            return;
        }


        rlTZZY.setVisibility(View.VISIBLE);
        homeworkUnit = homework_unit.get(0);
        List<StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean> homework_section = homeworkUnit.getHomework_section();
        // Totals stars and coins over all sections of the unit. For example, sections with 3 and 2
        // stars and with 10 and 5 coins show 5 and 15.
        int star_num = 0, coin_num = 0;
        for (StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean sectionBean : homework_section) {
            StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean.HomeworkResultBean homework_result = sectionBean.getHomework_result();
            star_num += homework_result.getStar_num();
            coin_num += homework_result.getCoin_num();
        }

        // Appending "" turns the int into a String; passing the int alone would call the setText
        // overload that takes a string resource id.
        tvStar.setText(star_num + "");
        tvCoin.setText(coin_num + "");
        if (tzHomeworkAdapter == null) {
            BaseQuickAdapter adapter = createTzHomeworkAdapter(homework_section);
            // A plain list with no decoration, unlike the grid sections.
            setupRecyclerViewById(adapter, null, R.id.rv_tzzy);
        } else {
            tzHomeworkAdapter.getData().clear();
            tzHomeworkAdapter.addData(homework_section);
            tzHomeworkAdapter.notifyDataSetChanged();
        }
    }

    private BaseQuickAdapter createTzHomeworkAdapter(List<StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean> homework_section) {
        tzHomeworkAdapter = new TZHomeworkAdapter(homework_section);
        // A tap on the report view goes to the child listener and opens ScoreReportActivity. A tap
        // elsewhere in the row goes to the item listener and opens OptionScoreInfoActivity.
        tzHomeworkAdapter.addChildClickViewIds(R.id.tv_report);
        tzHomeworkAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean item = tzHomeworkAdapter.getItem(position);
                Intent intent = new Intent(CourseDetailActivity.this.context, ScoreReportActivity.class);
                //加载类型
                intent.putExtra("loadType", 1);
                //课堂id
                intent.putExtra("class_id", classId);
                //课程id
                intent.putExtra("course_id", courseId);
                intent.putExtra("score_id", item.getScore_id());
                //作业类型
                intent.putExtra("homework_type", 2);
                //作业名称
                intent.putExtra("name", item.getName());
                startActivity(intent);
            }
        });
        tzHomeworkAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                StudentResultEntity.HomeworkUnitBean.HomeworkSectionBean homeworkSectionBean = tzHomeworkAdapter.getItem(position);
                Intent intent = new Intent(context, OptionScoreInfoActivity.class);
                intent.putExtra("class_id", classId);
                intent.putExtra("loadType", 1);
                // Keyboard and mode come from the tapped section. Unit id, section type and
                // section id come from the stored unit, which all rows share.
                intent.putExtra("homeworkKeyboard", homeworkSectionBean.getKeyboard());
                intent.putExtra("homeworkMode", homeworkSectionBean.getMode());
                intent.putExtra("course_id", courseId);
                intent.putExtra("score_id", homeworkSectionBean.getScore_id());
                intent.putExtra("name", homeworkSectionBean.getName());
                intent.putExtra("unit_id", homeworkUnit.getUnit_id());
                intent.putExtra("section_type", homeworkUnit.getSection_type());
                intent.putExtra("section_id", homeworkUnit.getSection_id());
                intent.putExtra("homework_id", homeworkSectionBean.getHomework_id());
                startActivity(intent);
            }
        });
        return tzHomeworkAdapter;
    }

    private void showOncourseResults(List<StudentResultEntity.OncourseStudentResultBean> oncourse_student_result, List<StudentResultEntity.OncourseStudentGameBean> oncourse_student_game) {
        // The block is hidden only when both lists are null or empty. When only one list has data
        // the block stays visible, and a non-null empty list still gets its grid set up, with no
        // rows.
        if ((oncourse_student_result == null || oncourse_student_result.size() == 0) &&
                (oncourse_student_game == null || oncourse_student_game.size() == 0)) {
            llKTBX.setVisibility(View.GONE);
            return;
        }

        llKTBX.setVisibility(View.VISIBLE);
        //study course
        if (oncourse_student_result != null) {
            // A null list skips its grid entirely, leaving its adapter null and its RecyclerView
            // untouched.
            if (studyCourseAdapter == null) {
                BaseQuickAdapter myAdapter = createStudyCourseAdapter(oncourse_student_result);
                //默认布局样式
                GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(2, DensityUtils.dp2px(20), DensityUtils.dp2px(40));
                setupGridRecyclerView(myAdapter, gridSpaceItemDecoration, 2, R.id.rv_score);
            } else {
                // The same in-place refill as in the other sections.
                studyCourseAdapter.getData().clear();
                studyCourseAdapter.addData(oncourse_student_result);
                studyCourseAdapter.notifyDataSetChanged();

            }


        }
        //play game
        if (oncourse_student_game != null) {

            if (playGameAdapter == null) {
                BaseQuickAdapter myAdapter = createPlayGameAdapter(oncourse_student_game);
                //默认布局样式
                GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(2, DensityUtils.dp2px(20), DensityUtils.dp2px(40));
                setupGridRecyclerView(myAdapter, gridSpaceItemDecoration, 2, R.id.rv_game);
            } else {
                playGameAdapter.getData().clear();
                playGameAdapter.addData(oncourse_student_game);
                playGameAdapter.notifyDataSetChanged();

            }


        }
    }

    private BaseQuickAdapter createPlayGameAdapter(List<StudentResultEntity.OncourseStudentGameBean> oncourse_student_game) {
        playGameAdapter = new PlayGameAdapter(oncourse_student_game);
        playGameAdapter.addChildClickViewIds(R.id.tv_report);
        playGameAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                StudentResultEntity.OncourseStudentGameBean gameBean = playGameAdapter.getItem(position);
                Intent intent = new Intent(context, YLGameReportActivity.class);
                intent.putExtra("class_id", classId);
                intent.putExtra("course_id", courseId);
                // Game reports get a fixed score id of 0; the level id and section name of the
                // tapped row identify which game result to show.
                intent.putExtra("score_id", 0);
                intent.putExtra("level_id", gameBean.getLevel_id());
                intent.putExtra("section_name", gameBean.getSection_name());
                startActivity(intent);
            }
        });
        return playGameAdapter;
    }

    private BaseQuickAdapter createStudyCourseAdapter(List<StudentResultEntity.OncourseStudentResultBean> oncourse_student_result) {
        studyCourseAdapter = new StudyCourseAdapter(oncourse_student_result);
        // Only the report view in each row is clickable here. It opens ScoreReportActivity with
        // load type 1 and homework type 0, where the unit homework list sends 2.
        studyCourseAdapter.addChildClickViewIds(R.id.tv_report);
        studyCourseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                StudentResultEntity.OncourseStudentResultBean scoreBean = studyCourseAdapter.getItem(position);

                Intent intent = new Intent(CourseDetailActivity.this.context, ScoreReportActivity.class);
                //加载类型
                intent.putExtra("loadType", 1);
                //课堂id
                intent.putExtra("class_id", classId);
                //课程id
                intent.putExtra("course_id", courseId);
                intent.putExtra("score_id", scoreBean.getScore_id());
                //作业类型
                intent.putExtra("homework_type", 0);
                //作业名称
                intent.putExtra("name", scoreBean.getScore_name());
                startActivity(intent);
            }
        });
        return studyCourseAdapter;
    }
}
