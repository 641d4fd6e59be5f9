package com.veldalix.musicroom.ui.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.veldalix.musicroom.model.PlayResultEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.ui.helian.HLActivity;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.DensityUtils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {

    int missCount;
    int pendingCount;
    ScoreYanZouEntity.ScoreInfoBean.CorrectSettingsBean correctSettings;
    int playMode;
    int selectionType;
    String keyboardOverride;
    private double pixelScale;
    private double pageHeight;
    private int baseTempo;
    private String keyboard;
    int practiceMode;
    ImageView imgStar1;
    ImageView imgStar2;
    ImageView imgStar3;
    ImageView imgStar4;
    ImageView imgStar5;
    Dialog connectDialog;
    private int scoreId;
    //调整速度
    private int tempo;
    private PopupWindow speedPopup;
    private PopupWindow modePopup;
    private ScoreYanZouEntity scoreEntity;
    private int lineVisibleFlag;
    private int qiuVisibleFlag;
    private int hymsEnabled;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    int currentIndex;
    @BindView(R.id.img_xunhuan)
    ImageView imgXunHuan;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
    @BindView(R.id.tv_fenduan)
    TextView tvFD;
    @BindView(R.id.tv_jiepaiqi)
    TextView tvJPQ;
    @BindView(R.id.tv_moshi)
    TextView tvModel;
    @BindView(R.id.tv_tiaosu)
    TextView tvTiaoSu;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    DecimalFormat decimalFormat;
    public final String logTag;
    private double speedRatio;
    private boolean segmentMode;
    private boolean loopEnabled;
    private boolean isPlaying;
    private boolean isReplaying;
    //是否打开节拍器
    private boolean beatNotesEnabled;
    private int markerType;
    double correctOnPercent;
    double correctOffLeftPercent;
    double correctOffRightPercent;
    double correctDupRate;
    int popupXOffset;
    int popupYOffset;
    int noteCount;
    private ImageView[] starViews;
    private int layoutType;
    private Handler handler;

    /**
     * Builds the result dialog. The points come from the request params, while coins and stars
     * come from the server result.
     */
    private void showPlayResultDialog(PlayResultEntity resultEntity, GetPlayResultParams params) {

        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_play_result);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());


        TextView tv_cuoyin = (TextView) dialog.findViewById(R.id.tv_cuoyin);
        TextView tv_loutan = (TextView) dialog.findViewById(R.id.tv_loutan);
        TextView tv_anzao = (TextView) dialog.findViewById(R.id.tv_anzao);
        TextView tv_zhengque = (TextView) dialog.findViewById(R.id.tv_zhengque);
        TextView tv_songzao = (TextView) dialog.findViewById(R.id.tv_songzao);
        TextView tv_songwan = (TextView) dialog.findViewById(R.id.tv_songwan);

        dialog.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        seekBar.setMax(100);
        // The bar's maximum is fixed at 100, so the point value is expected to fall between 0 and
        // 100.
        seekBar.setProgress(params.point);
        seekBar.setOnTouchListener((v, event) -> {
            return isTouchAllowed(v, event);
        });
        TextView tv_point = dialog.findViewById(R.id.tv_point);
        TextView tv_coin = dialog.findViewById(R.id.tv_coin);

        tv_point.setText(params.point + "");
        tv_coin.setText("+" + resultEntity.getResult().getCoin_num());

        imgStar1 = dialog.findViewById(R.id.img1);
        imgStar2 = dialog.findViewById(R.id.img2);
        imgStar3 = dialog.findViewById(R.id.img3);
        imgStar4 = dialog.findViewById(R.id.img4);
        imgStar5 = dialog.findViewById(R.id.img5);

        showStars(resultEntity.getResult().getStar_num());

        tv_cuoyin.setText("弹对 x" + params.right_num);
        // Missed and wrong notes are added together and shown as one count.
        tv_loutan.setText("错音 x" + (params.miss_num + params.error_num));
        tv_anzao.setText("按早 x" + params.fast_num);
        tv_zhengque.setText("按晚 x" + params.slow_num);

        tv_songzao.setText("松早 x" + params.fast_off_num);
        tv_songwan.setText("松晚 x" + params.slow_off_num);
    }

    /**
     * Stars appear one at a time. Message i is sent i×500 ms later, so 3 stars show at 0, 500 and
     * 1000 ms. The handler must read what 20000 and index arg1 into starViews.
     */
    private void showStars(int count) {
        // The views are looked up again on each dialog, so the array is refilled before the
        // delayed messages read it. Count should be no more than 5.
        starViews[0] = imgStar1;
        starViews[1] = imgStar2;
        starViews[2] = imgStar3;
        starViews[3] = imgStar4;
        starViews[4] = imgStar5;

        for (int i = 0; i < count; i++) {
            Message message = Message.obtain();
            message.what = 20000;
            message.arg1 = i;
            handler.sendMessageDelayed(message, i * 500);
        }
    }

    private void loadScore() {
        if (scoreInfo == null) return;

        tvTitle.setText(scoreInfo.getName());

        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.000");

        int div_widt = DensityUtils.getScreenWidth(context);
        // Ratio of the score image's pixel width to the screen width, later used to scale image
        // coordinates to screen. For example, a 2160-pixel-wide image on a 1080-pixel-wide screen
        // gives 2.0, so an image height of 3000 becomes a page height of 1500. If getPic_width()
        // returns an integer type, this is integer division and the fraction is dropped before the
        // assignment to the double.
        pixelScale = scoreInfo.getSettings().getPic_width() / div_widt;
        Logger.info("计算出的bl", "=" + pixelScale);
        pageHeight = scoreInfo.getSettings().getPic_height() / pixelScale;

        setupScoreView(calcScoreSize(scoreInfo.getSettings().getPic_width(), scoreInfo.getSettings().getPic_height()), null);
        baseTempo = scoreInfo.getTempo();
        tempo = baseTempo;
        if (scoreInfo.getCorrect_parameters() != null) {
            correctOnPercent = scoreInfo.getCorrect_parameters().getOn_percent();
            correctOffLeftPercent = scoreInfo.getCorrect_parameters().getOff_lpercent();
            correctOffRightPercent = scoreInfo.getCorrect_parameters().getOff_rpercent();
            correctDupRate = scoreInfo.getCorrect_parameters().getCheck_dup_rate();
        }

        if (scoreInfo.getScore_type() == 1) {
            layoutType = 2;
        }

        if (playMode == 3) {
            if (decimalFormat == null)
                decimalFormat = new DecimalFormat("0.00");
            // Playback speed relative to the score's own tempo, rounded to two decimals. Here
            // tempo was just set equal to baseTempo, so the ratio is 1.0. If decimalFormat was
            // already created above with three decimals, that pattern is used instead.
            speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
        }
        playScoreInfos = scoreInfo.getPlay_score_info();
        playNoteInfos = scoreInfo.getPlay_note_info();

        correctSettings = scoreInfo.getCorrect_settings();

        // Copies each play entry's page and number onto every one of its measure lines, so a line
        // can be placed without looking up its parent entry.
        for (int j = 0; j < playScoreInfos.size(); j++) {
            ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfo = playScoreInfos.get(j);
            int page = playScoreInfo.getPage();
            int number = playScoreInfo.getNumber();
            List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> mlines = playScoreInfo.getMlines();
            for (int k = 0; k < mlines.size(); k++) {
                ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mlinesBean = mlines.get(k);
                mlinesBean.setPage(page);
                mlinesBean.setNumber(number);
            }
        }

        // Assumes the score has at least one play entry. An empty list throws here.
        ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean playScoreInfoBean0 = scoreInfo.getPlay_score_info().get(0);
        updateLinePosition(playScoreInfoBean0);


        List<List<ScoreYanZouEntity.ScoreInfoBean.PagesBean>> pagesList = scoreInfo.getPages();

        // Each inner list holds the lines of one image page. Page i's Y values are shifted down by
        // i whole image heights, so all lines share one continuous vertical axis.
        for (int i = 0; i < pagesList.size(); i++) {
            // Resets for every page, so a missing height on a page's first line becomes 0 rather
            // than taking the previous page's last height.
            double expectHeight = 0;
            List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageList = pagesList.get(i);
            for (ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean : pageList) {
                if (pagesBean.getHeight() > 0) {
                    expectHeight = pagesBean.getHeight();
                } else {
                    //高度缺失时沿用上一个有效高度
                    pagesBean.setHeight(expectHeight);
                }

                // Score type 1 overrides every line with a fixed 43dp height and moves it up by
                // 18dp. This also replaces any height carried forward just above. Other types
                // leave page 0 as it is, except that its Y values are not made absolute.
                if (scoreInfo.getScore_type() == 1) {
                    int lineHeight = DensityUtils.dp2px(43);
                    pagesBean.setHeight(lineHeight);
                    double y = Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i - DensityUtils.dp2px(18);
                    pagesBean.setY(y);
                } else {
                    if (i > 0) {
                        double y = Math.abs(pagesBean.getY()) + scoreInfo.getSettings().getPic_height() * i;
                        pagesBean.setY(y);
                    }
                }
            }
            if (pages == null) {
                pages = new ArrayList<>();
            }
            pages.addAll(pageList);
        }

        // A keyboard override only applies in play mode 1. It also selects the marker type from
        // the practice mode, with 0 giving 2 and anything else giving 3.
        if (playMode == 1 && !TextUtils.isEmpty(keyboardOverride)) {
            keyboard = keyboardOverride;
            if (practiceMode == 0) {
                markerType = 2;
            } else {
                markerType = 3;
            }
        } else {
            keyboard = scoreInfo.getKeyboard();
        }

        refreshArrowIcons();
        // MIDIHelper holds state shared beyond this screen, so it is cleared before this score's
        // sample and compare events are loaded as JSON.
        MIDIHelper.reset();
        List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sample_midi = scoreInfo.getSample_midi();
        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean> compare_midi = scoreInfo.getCompare_midi();
        Gson gson = new Gson();
        MIDIHelper.setEvents(gson.toJson(sample_midi), gson.toJson(compare_midi));

        dismissLoading();

        updateDeviceStatus(true);

        // Asks for QianPi info only when push is registered and no teacher is bound.
        if ((UserManager.getInstance().isPushRegistered() && !UserManager.getInstance().isTeacherBound())) {
            ((ScorePresenter) presenter).loadQianPiInfo(UserManager.getInstance().getMobile(), scoreId);
        }
    }

    @OnClick(R.id.tv_setting)
    public void setting() {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_setting_tanzou_land);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes();

        dialog.findViewById(R.id.img_close).setOnClickListener(v -> closeSettingDialog(dialog, v));
        RadioGroup rg_zpgb = dialog.findViewById(R.id.rg_zpgb);
        RadioGroup rg_zpxq = dialog.findViewById(R.id.rg_zpxq);
        RadioGroup rg_hyms = dialog.findViewById(R.id.rg_hyms);

        rg_zpgb.check(lineVisibleFlag == 1 ? R.id.rb_open_zpgb : R.id.rb_close_zpgb);
        rg_zpxq.check(qiuVisibleFlag == 1 ? R.id.rb_open_zpxq : R.id.rb_close_zpxq);
        rg_hyms.check(hymsEnabled == 1 ? R.id.rb_open_hyms : R.id.rb_close_hyms);

        rg_zpgb.setOnCheckedChangeListener((group, checkedId) -> onZpgbChecked(group, checkedId));

        rg_zpxq.setOnCheckedChangeListener((group, checkedId) -> onZpxqChecked(group, checkedId));

        rg_hyms.setOnCheckedChangeListener((group, checkedId) -> onHymsChecked(group, checkedId));

        dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> onSettingSure(dialog, v));

    }

    private static void closeSettingDialog(CustomDialog dialog, View v) {
        dialog.cancel();
    }

    private void onZpgbChecked(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpgb == checkedId) {
            lineVisibleFlag = 1;
        } else {
            lineVisibleFlag = 0;
        }
    }

    private void onZpxqChecked(RadioGroup group, int checkedId) {
        if (R.id.rb_open_zpxq == checkedId) {
            qiuVisibleFlag = 1;
        } else {
            qiuVisibleFlag = 0;
        }
    }

    private void onHymsChecked(RadioGroup group, int checkedId) {
        if (R.id.rb_open_hyms == checkedId) {
            hymsEnabled = 1;
        } else {
            hymsEnabled = 0;
        }
    }

    private void onSettingSure(CustomDialog dialog, View v) {
        showLoading();
        ((ScorePresenter) presenter).saveScoreSetting(scoreId, UserManager.getInstance().getMobile(), 1, lineVisibleFlag, qiuVisibleFlag == 1, hymsEnabled == 1);
        dialog.cancel();
    }

    @OnClick(R.id.tv_jiepaiqi)
    public void jiepaiqi() {
        if (scoreEntity == null) return;
        beatNotesEnabled = !beatNotesEnabled;
        // Only flips the flag and the icon. The metronome itself reads beatNotesEnabled somewhere
        // else.
        Drawable drawable = beatNotesEnabled ? getResources().getDrawable(R.mipmap.ic_jiepaiqi_selected) : getResources().getDrawable(R.mipmap.ic_jiepaiqi_normal);
        tvJPQ.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvJPQ.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    @OnClick(R.id.tv_tiaosu)
    public void showTiaoSuPW(View v) {
        if (scoreInfo == null) return;
        //播放或反复时不允许调整速度
        if (isPlaying || isReplaying || playMode == 3) return;

        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        } else {
            // The popup is built once and reused. Offsets are stored so that later showings appear
            // in the same place.
            if (speedPopup == null) {
                LayoutInflater layoutINflater = LayoutInflater.from(this);
                View sudu_popup_new = layoutINflater.inflate(R.layout.dialog_tiaosu_new, null);
                speedPopup = new PopupWindow(sudu_popup_new, DensityUtils.dp2px(596), DensityUtils.dp2px(144));

                // Passing zero for both measure specs means unspecified, so the content is
                // measured at its natural size.
                sudu_popup_new.measure(0, 0);
                speedPopup.setOutsideTouchable(true);
                speedPopup.setFocusable(true);
                popupXOffset = 0;
                popupYOffset = DensityUtils.dp2px(4);
                speedPopup.showAsDropDown(v, popupXOffset, -popupYOffset);

                TextView tv_speed = sudu_popup_new.findViewById(R.id.tv_speed);
                SeekBar seekBar_sudu = sudu_popup_new.findViewById(R.id.seekBar);
                seekBar_sudu.setProgress(tempo);
                tv_speed.setText(tempo + "");
                sudu_popup_new.findViewById(R.id.tv_yuansu).setOnClickListener(v1 -> resetTempo(seekBar_sudu, tv_speed, v1));

                sudu_popup_new.findViewById(R.id.img_jian).setOnClickListener(v1 -> decreaseTempo(seekBar_sudu, tv_speed, v1));

                sudu_popup_new.findViewById(R.id.img_add).setOnClickListener(v1 -> increaseTempo(seekBar_sudu, tv_speed, v1));
                seekBar_sudu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Progress becomes the tempo directly. The +/- buttons keep it within
                        // 40–240, but the seek bar's own range limits dragging.
                        tempo = progress;
                        seekBar.setProgress(tempo);
                        tv_speed.setText("" + tempo);

                        if (decimalFormat == null)
                            decimalFormat = new DecimalFormat("0.00");
                        // A tempo of 0 from the bar would divide by zero and give Infinity, which
                        // cannot be parsed back from the formatted text. For example, a base tempo
                        // of 120 at tempo 60 gives 2.00.
                        speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
                    }
                });
                speedPopup.setOnDismissListener(() -> {
                    // Dismissing the popup, whether from outside or from the button, sets the icon
                    // back to unselected.
                    resetTempoIcon();
                });
            } else {
                speedPopup.showAsDropDown(v, popupXOffset, -popupYOffset);
            }

            Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_selected);
            tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3));
        }
    }

    private void resetTempo(SeekBar seekBar, TextView tv_speed, View v) {
        tempo = baseTempo;
        seekBar.setProgress(tempo);
        tv_speed.setText(tempo + "");
        // Set directly rather than computed, since the tempo now equals the base tempo.
        speedRatio = 1;
    }

    private void decreaseTempo(SeekBar seekBar, TextView tv_speed, View v) {
        // The lower bound is 40. At the bound the value is left unchanged, but the views and the
        // ratio are still refreshed.
        if (tempo > 40) {
            tempo -= 1;
        }
        seekBar.setProgress(tempo);
        tv_speed.setText(tempo + "");
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00");
        speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
    }

    private void increaseTempo(SeekBar seekBar, TextView tv_speed, View v) {
        // The upper bound is 240.
        if (tempo < 240) {
            tempo += 1;
        }
        seekBar.setProgress(tempo);
        tv_speed.setText(tempo + "");
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00");
        speedRatio = Float.valueOf(decimalFormat.format((float) baseTempo / tempo));
    }

    private void resetTempoIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_normal);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }

    private void resetModeIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3));

    }

    private void switchToCorrectMode(TextView tv_biandui, TextView tv_shipu, View v) {
        tv_biandui.setBackgroundResource(R.drawable.bg_selected_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_normal_sudu);
        tvModel.setText("纠错");
        // Marker type 2 is correction mode and 3 is recognition mode, the same values used when
        // loading with a keyboard override.
        markerType = 2;
        if (modePopup != null && modePopup.isShowing()) modePopup.dismiss();
        updateLineVisibility();
    }

    private void switchToRecognizeMode(TextView tv_biandui, TextView tv_shipu, View v) {
        tv_biandui.setBackgroundResource(R.drawable.bg_normal_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_selected_sudu);
        tvModel.setText("识谱");
        markerType = 3;
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        // Recognition data is regrouped before the line visibility is refreshed.
        groupRecogData();
        updateLineVisibility();
    }

    private void showNoLineDialog() {
        // The dialog is created once and shown again on later calls, so its listeners are attached
        // only once.
        if (connectDialog == null) {
            connectDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            connectDialog.show();
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setCancelable(false);
            connectDialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = connectDialog.getWindow().getAttributes();
            p.width = DensityUtils.dp2px(279);
            p.height = DensityUtils.dp2px(180);
            connectDialog.getWindow().setAttributes(p);

            TextView tv_content = connectDialog.findViewById(R.id.tv_content);
            tv_content.setText("一线谱的乐曲没有练习模式，直接去演奏吧～");

            connectDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
        } else {
            connectDialog.show();
        }
    }

    @OnClick(R.id.tv_helian)
    public void helian(View view) {
        Intent intent = new Intent(this, HLActivity.class);
        intent.putExtra("score_id", scoreId);
        startActivity(intent);
    }

    /**
     * Turns segment selection on or off based on the current segmentMode. Turning it off also
     * turns looping off. When keepRange is false, turning it on starts from a fresh selection. The
     * segmentMode flag itself is not changed here.
     */
    private void toggleSegment(boolean keepRange) {
        Drawable drawable;
        if (segmentMode) {
            drawable = getResources().getDrawable(R.mipmap.fenduan_normal);
            setSelectionVisible(false);
            loopEnabled = false;
            imgXunHuan.setImageResource(loopEnabled ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        } else {
            drawable = getResources().getDrawable(R.mipmap.fenduan_selected);
            if (!keepRange) {
                resetSelection(true);
            }
            setSelectionVisible(true);
        }
        tvFD.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvFD.setCompoundDrawablePadding(DensityUtils.dp2px(3));
    }
}
