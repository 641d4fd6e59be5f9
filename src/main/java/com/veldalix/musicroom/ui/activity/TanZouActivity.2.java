package com.veldalix.musicroom.ui.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.UserScoreSettingEntity;
import com.veldalix.musicroom.model.YLCGYanZouResultMsg;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.DensityUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    String scoreCode;

    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;

    int courseMode;
    int pendingState;
    int targetPoint;
    String homeworkKeyboard;
    private int scoreId;
    private double scale;
    private double pageHeight;
    private int baseSpeed;      // 当前速度
    private String keyboard;
    int homeworkMode;

    ImageView imgCorner;
    ImageView imgNote;
    ImageView imgHand;
    ImageView imgWave;
    ImageView imgCircle;

    boolean isFinished;

    List<ScoreYanZouEntity.ScorePicListBean> picList;

    private int originalTempo; // 记录总谱原始速度，作为变速基准
    private boolean isDownload;
    private ScoreYanZouEntity scoreEntity;
    private int lastPageIndex;
    private int qiuVisibleFlag;
    private int animCount;

    ScoreYanZouEntity.ScoreInfoBean scoreInfo;

    int index;

    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;

    @BindView(R.id.line)
    View line;

    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;

    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> noteInfos;

    @BindView(R.id.qiu)
    ImageView qiu;

    @BindView(R.id.tv_jiepaiqi)
    TextView tvJPQ;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;

    DecimalFormat decimalFormat;

    @BindView(R.id.view_huyan)
    View viewHY;

    private double tempoRatio;      // 变速比例 = baseSpeed / originalTempo
    private boolean playing;
    private boolean isFinished2;
    private boolean beatSoundOn;
    private int playMode;
    double leadTolerance;
    double offLeftPercent;
    double endTolerance;
    double baseScale;
    private boolean isLocked;
    private ImageView[] starViews;
    private int octaveOffset;
    private Handler handler;

    @Override
    public void onResult(boolean success, String message, PlayResultEntity resultEntity, GetPlayResultParams params) {
        hideLoading();
        if (success) {
            // A result that arrives after the activity has finished is dropped. Mode 3 courses
            // show the target-score dialog instead of the detailed result.
            if (isFinished) {
                if (courseMode == 3) {
                    showYlcgResultDialog(params.point);
                    return;
                }
                showPlayResultDialog(resultEntity, params);
            }
        } else {
            showToast(message);
        }
    }

    @Override
    public void onRetryPlayResult(boolean success, String message, PlayResultEntity resultEntity, GetPlayResultParams params) {
        hideLoading();
        if (success) {
            // Retried results always use the detailed dialog, even for mode 3 courses.
            if (isFinished) {
                showPlayResultDialog(resultEntity, params);
            }
        } else {
            showToast(message);
        }
    }

    @Override
    public void onSignInfo(boolean success, String message, GetQianPiInfo signInfoEntity) {
        if (success) {
            if (signInfoEntity != null) {
                GetQianPiInfo.SignInfoBean signInfo = signInfoEntity.getSign_info();
                if (signInfo != null) {
                    applySignInfo(signInfo);
                }
            }
        } else {
            Logger.error(LOG_TAG, message);
        }
    }

    @Override
    public void onUserScoreSetting(boolean success, String message, UserScoreSettingEntity userScoreSettingEntity) {
        if (success) {
            if (userScoreSettingEntity != null) {
                UserScoreSettingEntity.UserScoreSettingBean setting = userScoreSettingEntity.getUser_score_setting();
                // The server settings map onto the fields as follows: show_cursor to
                // lastPageIndex, show_ball to qiuVisibleFlag, and is_eye_care to animCount. A
                // value of 1 means on.
                lastPageIndex = setting.getShow_cursor();
                qiuVisibleFlag = setting.getShow_ball();
                animCount = setting.getIs_eye_care();
                // 根据光标显示类型应用显示隐藏
                updateCursorVisibility();
                // 护眼模式
                if (animCount == 1) {
                    showEyeCareOverlay();
                } else {
                    hideEyeCareOverlay();
                }
            }
        } else {
            // If loading the settings fails, the ball and line are shown by default, but only once
            // the score is downloaded.
            if (isDownload) {
                qiu.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
            Logger.error(TAG, message);
        }
    }

    // 护眼模式实现
    public void showEyeCareOverlay() {
        // The overlay is a nearly transparent yellow wash. Its low alpha byte keeps the score
        // readable.
        viewHY.setBackgroundColor(Color.parseColor("#0aE8CD00"));
    }

    public void hideEyeCareOverlay() {
        viewHY.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onNormalResult(boolean success, String message, NormalResult normalResult) {
        hideLoading();
        // The settings were already changed locally by the radio listeners, so on a successful
        // save they only need to be applied to the view.
        if (success) {
            // 应用最新的设置
            updateCursorVisibility();
            // 护眼模式
            if (animCount == 1) {
                showEyeCareOverlay();
            } else {
                hideEyeCareOverlay();
            }
        } else {
            showToast(message);
        }
    }

    /**
     * The event is posted as soon as the dialog opens with isPlay true. It is posted again with
     * isPlay false when the user confirms, and then the activity closes.
     */
    private void showYlcgResultDialog(final int pointRate) {
        final Dialog showDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_yanzou_result_ylcg);
        showDialog.show();
        // 点击其他不能消失，
        showDialog.setCanceledOnTouchOutside(false);
        // 点击返回键不消失
        showDialog.setCancelable(false);
        Window window = showDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // The dialog size is fixed in dp and depends on whether the device is a tablet or a phone.
        if (DensityUtils.isTablet(context)) {
            p.width = DensityUtils.dp2px(451);//宽度
            p.height = DensityUtils.dp2px(398);//高度
        } else {
            p.width = DensityUtils.dp2px(300);//宽度
            p.height = DensityUtils.dp2px(252);//高度
        }
        window.setAttributes(p);
        TextView tvTargetPoint = showDialog.findViewById(R.id.tv_target_point);
        TextView tvPoint = showDialog.findViewById(R.id.tv_point);
        tvTargetPoint.setText(targetPoint + "");
        tvPoint.setText(pointRate + "");

        LinearLayout ll_body = showDialog.findViewById(R.id.ll_body);

        YLCGYanZouResultMsg resultMsg = new YLCGYanZouResultMsg();
        // 显示成功与否的提示
        if (targetPoint > pointRate) {
            ll_body.setBackgroundResource(R.mipmap.ic_weidabiao_phone);
            resultMsg.isSuccess = false;
        } else {
            ll_body.setBackgroundResource(R.mipmap.ic_yanzoudabiao_phone);
            resultMsg.isSuccess = true;
        }
        resultMsg.isPlay = true;
        EventBus.getDefault().post(resultMsg);

        // 确认
        View tvSure = showDialog.findViewById(R.id.img_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YLCGYanZouResultMsg resultMsg = new YLCGYanZouResultMsg();
                // 显示成功与否的提示
                resultMsg.isSuccess = targetPoint <= pointRate;
                resultMsg.isPlay = false;
                EventBus.getDefault().post(resultMsg);
                showDialog.cancel();
                //关闭当前Activity
                TanZouActivity.this.finish();
            }
        });
    }

    private void showPlayResultDialog(PlayResultEntity resultEntity, GetPlayResultParams params) {
        Dialog showDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_play_result);

        showDialog.show();
        Window window = showDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        window.setAttributes(p);
        TextView tvCuoyin = showDialog.findViewById(R.id.tv_cuoyin);
        TextView tvLoutan = showDialog.findViewById(R.id.tv_loutan);
        TextView tvAnzao = showDialog.findViewById(R.id.tv_anzao);
        TextView tvZhengque = showDialog.findViewById(R.id.tv_zhengque);
        TextView tvSongzao = showDialog.findViewById(R.id.tv_songzao);
        TextView tvSongwan = showDialog.findViewById(R.id.tv_songwan);

        showDialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.cancel();
            }
        });
        SeekBar seekBar = showDialog.findViewById(R.id.seekBar);
        // 设置最大值为100
        seekBar.setMax(100);
        // The score is shown on a bar from 0 to 100. Returning true from the touch listener stops
        // the user from dragging it.
        seekBar.setProgress(params.point);
        // 进度条只用于展示，拦截触摸
        seekBar.setOnTouchListener((v, event) -> true);
        TextView tvPoint = showDialog.findViewById(R.id.tv_point);
        TextView tvCoin = showDialog.findViewById(R.id.tv_coin);

        tvPoint.setText(params.point + "");
        tvCoin.setText("+" + resultEntity.getResult().getCoin_num());

        // These five views are kept in fields so that showStars and the message handler can reach
        // them after this method returns.
        imgCorner = showDialog.findViewById(R.id.img1);
        imgNote = showDialog.findViewById(R.id.img2);
        imgHand = showDialog.findViewById(R.id.img3);
        imgWave = showDialog.findViewById(R.id.img4);
        imgCircle = showDialog.findViewById(R.id.img5);

        showStars(resultEntity.getResult().getStar_num());
        tvCuoyin.setText("弹对 x" + params.right_num);
        // Missed notes and wrong notes are shown together as one error count.
        tvLoutan.setText("错音 x" + (params.miss_num + params.error_num));
        tvAnzao.setText("按早 x" + params.fast_num);
        tvZhengque.setText("按晚 x" + params.slow_num);
        tvSongzao.setText("松早 x" + params.fast_off_num);
        tvSongwan.setText("松晚 x" + params.slow_off_num);
    }

    /**
     * One message is queued per star, each 500 ms after the last. For example, 3 stars fire at 0,
     * 500 and 1000 ms with arg1 set to 0, 1 and 2, and the handler reveals each star as its
     * message arrives.
     */
    private void showStars(int max) {
        starViews[0] = imgCorner;
        starViews[1] = imgNote;
        starViews[2] = imgHand;
        starViews[3] = imgWave;
        starViews[4] = imgCircle;
        int delay = 500;
        int i = 0;
        for (; i < max; i++) {
            Message message = Message.obtain();
            message.what = 20000;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * delay);
        }
    }

    /**
     * 预处理谱子数据：计算缩放与页高，标记M行的页码和行号，
     * 整理各页的位置信息，确定键盘类型并准备MIDI事件
     */
    private void loadScore() {
        // Nothing is prepared until the score info has arrived.
        if (this.scoreInfo == null) {
            return;
        }
        tvTitle.setText(this.scoreInfo.getName()); //谱子的名字
        // The formatter is created once and reused by later calls.
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.000");
        }
        // 屏幕宽度
        int mWidth = DensityUtils.getScreenWidth(context);
        // 缩放比例
        this.scale = this.scoreInfo.getSettings().getPic_width() / mWidth;//记录距离转换比例
        Logger.info("计算出的bl", "=" + this.scale);
        // 计算出了单个高度值, 用于滚动到下一页
        this.pageHeight = (double) this.scoreInfo.getSettings().getPic_height() / this.scale;

        // 设置谱子的适配器
        setPicAdapter(createPicAdapter(this.scoreInfo.getSettings().getPic_width(), this.scoreInfo.getSettings().getPic_height()), null);

        // 记录原谱速度
        this.originalTempo = this.baseSpeed = this.scoreInfo.getTempo();
        if (this.scoreInfo.getCorrect_parameters() != null) {
            this.leadTolerance = this.scoreInfo.getCorrect_parameters().getOn_percent();
            this.offLeftPercent = this.scoreInfo.getCorrect_parameters().getOff_lpercent();
            this.endTolerance = this.scoreInfo.getCorrect_parameters().getOff_rpercent();
            this.baseScale = this.scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        }

        if (this.scoreInfo.getScore_type() == 1) {
            this.octaveOffset = 2; //设置八度偏移为2
        }

        // 计算变速比例
        if (this.courseMode == 3) {
            if (decimalFormat == null) {
                decimalFormat = new DecimalFormat("0.00");
            }
            // The tempo ratio goes through the shared DecimalFormat, so it is rounded to that
            // format's places before parsing back. Right after loading, baseSpeed equals
            // originalTempo, so the ratio is 1 (for example 120 / 120 = 1.000).
            Float realTempo = Float.valueOf(decimalFormat.format((float) this.baseSpeed / this.originalTempo));
            this.tempoRatio = realTempo;
        }

        // 准备参数
        playScoreInfos = this.scoreInfo.getPlay_score_info();
        noteInfos = this.scoreInfo.getPlay_note_info();
        correctSettings = this.scoreInfo.getCorrect_settings();

        // 给M行标记 页码、行号
        for (int i = 0; i < playScoreInfos.size(); i++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(i);
            int page = playScoreInfo.getPage();
            int number = playScoreInfo.getNumber();

            // 获取这页的M行 给M行也标记 页码和行号
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> playScoreInfo_mlines = playScoreInfo.getMlines();
            for (int j = 0; j < playScoreInfo_mlines.size(); j++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = playScoreInfo_mlines.get(j);
                mlinesBean.setPage(page);
                mlinesBean.setNumber(number);
            }
        }
        // The first play line becomes the current line, so play_score_info must not be empty here.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = this.scoreInfo.getPlay_score_info().get(0);
        setCurrentLine(playScoreInfo);

        // 初始化pages
        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pages = this.scoreInfo.getPages();
        // 遍历
        for (int i = 0; i < pages.size(); i++) {
            // tempHeight carries the last positive height forward within one page. Entries with no
            // height take the height of the entry before them, and each page starts again from 0.
            double tempHeight = 0;
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pagesBeanList = pages.get(i);

            // 页内容信息
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean : pagesBeanList) {
                if (pagesBean.getHeight() > 0) {
                    tempHeight = pagesBean.getHeight();
                } else {
                    pagesBean.setHeight(tempHeight);
                }

                // For score type 1 every entry gets a fixed 43dp height and is shifted up 18dp. In
                // all cases y is made absolute and offset by the full image height times the page
                // index, so every page stacks into one continuous coordinate space.
                if (this.scoreInfo.getScore_type() == 1) {
                    pagesBean.setHeight(DensityUtils.dp2px(43));
                    pagesBean.setY(this.scoreInfo.getSettings().getPic_height() * i + Math.abs(pagesBean.getY()) - DensityUtils.dp2px(18));
                } else if (i > 0) {
                    pagesBean.setY(this.scoreInfo.getSettings().getPic_height() * i + Math.abs(pagesBean.getY()));
                }

            }
            // pageBeans collects the entries of all pages in page order into one flat list,
            // created lazily on the first page.
            if (pageBeans == null) {
                pageBeans = new ArrayList<ScoreYanZouEntity.ScoreInfoBean.PagesBean>();
            }
            pageBeans.addAll(pagesBeanList);
        }

        // 获取键盘类型
        // 如果是课堂作业，并且有作业键盘，则使用作业键盘
        if (courseMode == 1 && !TextUtils.isEmpty(homeworkKeyboard)) {
            this.keyboard = homeworkKeyboard;
            if (this.homeworkMode == 0) {// 展示指法
                playMode = 2;
            } else {
                playMode = 3; // 练奏模式
            }
        } else {
            this.keyboard = this.scoreInfo.getKeyboard();
        }

        // The keyboard has to be chosen before initKeyboard and before the MIDI events are sent.
        initKeyboard();

        MIDIHelper.setNotifyOnConnect();

        // 准备事件
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sampleMidi = this.scoreInfo.getSample_midi();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compareMidi = this.scoreInfo.getCompare_midi();
        Gson gson = new Gson();
        // The sample and compare MIDI lists are passed to MIDIHelper as JSON strings.
        MIDIHelper.setEvents(gson.toJson(sampleMidi), gson.toJson(compareMidi));

        hideLoading();
        checkConnection(true);


        // Sign info is only requested for push-registered users who have no bound teacher.
        if (UserManager.getInstance().isPushRegistered() && !UserManager.getInstance().isTeacherBound()) {
            // 查询签批数据
            ((ScorePresenter) presenter).loadQianPiInfo(UserManager.getInstance().getMobile(), scoreId);
        }

        // The play mode is set again after loading. For homework, mode 1 and for mode 3 courses,
        // pendingState 2 select practice mode and refresh the fingering and cursor. Other values
        // leave the play mode as set above.
        if (courseMode == 1) {
            if (homeworkMode == 1) {
                playMode = 3; // 练奏模式
                // 刷新指法
                refreshFingerHints();
                updateCursorVisibility();
            } else if (homeworkMode == 0) {// 展示指法
                playMode = 2;
            }
        } else if (courseMode == 3) {
            if (pendingState == 2) {
                playMode = 3; // 练奏模式
                // 刷新指法
                refreshFingerHints();
                updateCursorVisibility();
            } else if (pendingState == 0) {
                playMode = 2;
            }
        }
    }


    /**
     * 点击设置
     */
    @OnClick(R.id.img_setting)
    public void setting() {
        // 弹奏过程中，不允许设置
        if (playing) {
            return;
        }

        final CustomDialog dlg = new CustomDialog(this, R.style.customDialog, R.layout.dialog_setting_tanzou_land);
        dlg.show();
        dlg.setCancelable(false);
        // 点击其他不能消失，
        dlg.setCanceledOnTouchOutside(false);
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getAttributes();
        dlg.findViewById(R.id.img_close).setOnClickListener(view -> closeDialog(dlg, view)); // 点击关闭
        // 音符滚动演奏
        RadioGroup rgZpgb = (RadioGroup) dlg.findViewById(R.id.rg_zpgb);

        // 光标
        RadioGroup rgZpxq = (RadioGroup) dlg.findViewById(R.id.rg_zpxq);
        // 护眼模式
        RadioGroup rgHyms = (RadioGroup) dlg.findViewById(R.id.rg_hyms);

        // The radio buttons start from the current flags. Their listeners change the fields right
        // away, even before the user saves.
        rgZpgb.check(lastPageIndex == 1 ? R.id.rb_open_zpgb : R.id.rb_close_zpgb); // 演奏过程中滚动翻页
        rgZpxq.check(qiuVisibleFlag == 1 ? R.id.rb_open_zpxq : R.id.rb_close_zpxq); // 当前演奏的音符
        rgHyms.check(animCount == 1 ? R.id.rb_open_hyms : R.id.rb_close_hyms); // 护眼模式

        rgZpgb.setOnCheckedChangeListener((group, checkedId) -> onZpgbChanged(group, checkedId));
        rgZpxq.setOnCheckedChangeListener((group, checkedId) -> onZpxqChanged(group, checkedId));
        rgHyms.setOnCheckedChangeListener((group, checkedId) -> onHymsChanged(group, checkedId));

        // 保存
        dlg.findViewById(R.id.tv_sure).setOnClickListener(view -> saveSettings(dlg, view));
    }

    private static void closeDialog(CustomDialog dlg, View view) {
        dlg.cancel();
    }

    private void onZpgbChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpgb == checkedId) {
            lastPageIndex = 1;
        } else {
            lastPageIndex = 0;
        }
    }

    private void onZpxqChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpxq == checkedId) {
            qiuVisibleFlag = 1;
        } else {
            qiuVisibleFlag = 0;
        }
    }

    private void onHymsChanged(RadioGroup group, int checkedId) {
        if (R.id.rb_open_hyms == checkedId) {
            animCount = 1;
        } else {
            animCount = 0;
        }
    }

    /**
     * The dialog closes as soon as the save request is sent. The result arrives in onNormalResult,
     * which hides the loading indicator.
     */
    private void saveSettings(CustomDialog dlg, View view) {
        // 保存
        showLoading();
        ((ScorePresenter) presenter).saveScoreSetting(
                scoreId,
                UserManager.getInstance().getMobile(),
                1,
                lastPageIndex,
                qiuVisibleFlag == 1,
                animCount == 1
        );
        dlg.cancel();
    }

    /**
     * 点击节拍器
     */
    @OnClick(R.id.tv_jiepaiqi)
    public void jiepaiqi() {
        // The metronome can only be toggled when a score is loaded and unlocked, when playback is
        // neither running nor finished, and when the course is not in mode 3.
        if (scoreEntity == null) {
            return;
        }
        // 锁状态下不允许操作
        if (isLocked) {
            return;
        }
        // 演奏或者曲目结束的时候，均不允许操作
        if (playing || isFinished2) {
            return;
        }

        // 秀乐练奏模式下不操作
        if (courseMode == 3) {
            return;
        }

        // 打开或关闭节拍器
        beatSoundOn = !beatSoundOn;

        // 同步按钮图标（启用用 selected，未启用用 normal）
        @SuppressWarnings("deprecation")
        Drawable drawable = beatSoundOn
                ? getResources().getDrawable(R.mipmap.ic_jiepaiqi_selected)
                : getResources().getDrawable(R.mipmap.ic_jiepaiqi_normal);

        // 设置到节拍器 TextView 的顶部图标
        tvJPQ.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        // The icon is replaced on every toggle, so the padding is set again each time to keep the
        // spacing.
        tvJPQ.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    @OnClick(R.id.tv_yuepu)
    public void goYuePu() {
        // 演奏或者曲目结束的时候，均不允许操作
        if (playing || isFinished2) {
            return;
        }
        Intent intent = new Intent(context, YuePuActivity.class);
        // picList is cast to an ArrayList, so it must be an ArrayList holding Parcelable entries.
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) picList);
        intent.putExtra("width", scoreInfo.getSettings().getPic_width());
        intent.putExtra("height", scoreInfo.getSettings().getPic_height());
        startActivity(intent);
    }
}
