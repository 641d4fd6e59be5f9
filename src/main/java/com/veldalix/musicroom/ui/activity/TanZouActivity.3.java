package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.ui.helian.HLActivity;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    @OnClick({2131297092, 2131297093})
    public void showTiaoSuPW(View view) {
        // Speed changes are refused with no score loaded, while locked, while playing, after
        // finishing, or in course mode 3.
        if (scoreInfo == null || isLocked || playing || isFinished2 || courseMode == 3)
            return;
        // A second tap on the button while the popup is open closes it instead of opening it
        // again.
        if (popupA != null && popupA.isShowing()) {
            popupA.dismiss();
            return;
        }
        // The popup and its listeners are built only once; later taps only show the existing
        // instance again at the stored offsets.
        if (popupA == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_tiaosu_new, null);
            popupA = new PopupWindow(v, DensityUtils.dp2px(596.0F), DensityUtils.dp2px(144.0F));
            v.measure(0, 0);
            popupA.setOutsideTouchable(true);
            popupA.setFocusable(true);
            introStart = 0;
            // A negative y offset of 4dp makes the popup overlap the button slightly instead of
            // sitting below it.
            introEnd = DensityUtils.dp2px(4.0F);//popWindow到按钮的距离
            popupA.showAsDropDown(view, introStart, -introEnd);

            TextView tv_sudu = (TextView) v.findViewById(R.id.tv_speed);
            SeekBar seekBar = (SeekBar) v.findViewById(R.id.seekBar);
            // The popup starts at the current tempo, so a speed chosen earlier is kept when the
            // popup is reopened.
            seekBar.setProgress(originalTempo);
            tv_sudu.setText(originalTempo + "");

            v.findViewById(R.id.tv_yuansu).setOnClickListener(nv -> resetSpeed(seekBar, tv_sudu, nv));

            v.findViewById(R.id.img_jian).setOnClickListener(v1 -> slowDown(seekBar, tv_sudu, v1));

            v.findViewById(R.id.img_add).setOnClickListener(v1 -> speedUp(seekBar, tv_sudu, v1));

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    originalTempo = progress;
                    seekBar.setProgress(originalTempo);
                    tv_sudu.setText(originalTempo + "");
                    if (decimalFormat == null)
                        decimalFormat = new DecimalFormat("0.00");
                    // Ratio of the base speed to the chosen speed, rounded to two decimals through
                    // the format. With base 100 and chosen 120, 100/120 = 0.8333 becomes 0.83; a
                    // faster choice gives a ratio under 1.
                    tempoRatio = Float.valueOf(decimalFormat.format((float) baseSpeed / originalTempo)).floatValue();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            popupA.setOnDismissListener(() -> onSpeedPopupDismiss());
        } else {
            popupA.showAsDropDown(view, introStart, -introEnd);
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_selected);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    private void resetSpeed(SeekBar seekBar, TextView tv_sudu, View clicked) {
        originalTempo = baseSpeed;
        seekBar.setProgress(originalTempo);
        tv_sudu.setText(originalTempo + "");
        // Set directly to 1 instead of dividing, since the base speed over itself is always 1.
        tempoRatio = 1;
    }

    private void slowDown(SeekBar seekBar, TextView tv_sudu, View clicked) {
        // The tempo is never stepped below 40 by this button; at 40 the click only re-applies the
        // current value.
        if (originalTempo > 40)
            originalTempo--;

        seekBar.setProgress(originalTempo);
        tv_sudu.setText(originalTempo + "");
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00");
        // Same rounded ratio as the seek bar listener, e.g. base 90 and tempo 60 gives 1.50. The
        // lower bound of 40 keeps the divisor away from zero.
        tempoRatio = Float.valueOf(decimalFormat.format((float) baseSpeed / originalTempo)).floatValue();
    }

    private void speedUp(SeekBar seekBar, TextView tv_sudu, View clicked) {
        // The tempo is never stepped above 240 by this button.
        if (originalTempo < 240)
            originalTempo++;

        seekBar.setProgress(originalTempo);
        tv_sudu.setText(originalTempo + "");
        if (decimalFormat == null)
            decimalFormat = new DecimalFormat("0.00");
        // Same rounded ratio; the upper bound of 240 gives the smallest ratio, e.g. base 120 at
        // 240 gives 0.50.
        tempoRatio = Float.valueOf(decimalFormat.format((float) baseSpeed / originalTempo)).floatValue();
    }

    private void onSpeedPopupDismiss() {
        Drawable drawable = getResources().getDrawable(R.mipmap.tiaosu_normal);
        tvTiaoSu.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvTiaoSu.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    @OnClick(2131297039)
    public void showModelPW(View view) {
        if (scoreInfo == null || isLocked || playing || isFinished2 || courseMode == 3)
            return;
        // Scores of type 1 have no practice modes, so a notice is shown instead of the mode popup.
        if (scoreInfo.getScore_type() == 1) {
            showNotPracticeDialog();
            return;
        }
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
            return;
        }
        if (modePopup == null) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_model, null);
            modePopup = new PopupWindow(v, DensityUtils.dp2px(131.0F), DensityUtils.dp2px(125.0F));
            v.measure(0, 0);
            modePopup.setOutsideTouchable(true);
            modePopup.setFocusable(true);

            int parentWidth = view.getMeasuredWidth();
            int parentHeight = view.getMeasuredHeight();
            int popupWidth = modePopup.getContentView().getMeasuredWidth();
            int popupHeight = modePopup.getContentView().getMeasuredHeight();

            // Horizontal offset that roughly centres the popup under the button and then shifts it
            // 10 px left; it is stored so later re-shows reuse the same position without measuring
            // again.
            measureIndex2 = (int) (0.5 + (parentWidth - popupWidth) / 2 - 10);
            // Negative y offset used below: button height plus popup height plus 25dp, so the
            // popup opens above the button rather than below it.
            extraCount = parentHeight + popupHeight + DensityUtils.dp2px(25.0F);
            modePopup.setOnDismissListener(() -> onModePopupDismiss());

            modePopup.showAsDropDown(view, measureIndex2, -extraCount);

            TextView tv_jiucuo = (TextView) v.findViewById(R.id.tv_jiucuo);
            TextView tv_shipu = (TextView) v.findViewById(R.id.tv_shipu);
            tv_jiucuo.setOnClickListener(v1 -> selectCorrectMode(tv_jiucuo, tv_shipu, v1));

            tv_shipu.setOnClickListener(v1 -> selectReadMode(tv_jiucuo, tv_shipu, v1));
        } else {
            modePopup.showAsDropDown(view, measureIndex2, -extraCount);
        }
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    private void onModePopupDismiss() {
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_moshi);
        tvModel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvModel.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    private void selectCorrectMode(TextView tv_jiucuo, TextView tv_shipu, View clicked) {
        tv_jiucuo.setBackgroundResource(R.drawable.bg_selected_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_normal_sudu);
        tvModel.setText("纠错");
        playMode = 2;
        if (modePopup != null && modePopup.isShowing())
            modePopup.dismiss();
        updateCursorVisibility();
    }

    private void selectReadMode(TextView tv_jiucuo, TextView tv_shipu, View clicked) {
        tv_jiucuo.setBackgroundResource(R.drawable.bg_normal_sudu);
        tv_shipu.setBackgroundResource(R.drawable.bg_selected_sudu);
        tvModel.setText("识谱");
        playMode = 3;
        if (modePopup != null && modePopup.isShowing())
            modePopup.dismiss();

        // Read mode needs the note groups, so they are rebuilt when this mode is chosen.
        buildNoteGroups();
        updateCursorVisibility();
    }

    private void showNotPracticeDialog() {
        // The notice dialog is built once and reused; it can only be closed through its close
        // button.
        if (connectDialog == null) {
            connectDialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_connect_spj);
            connectDialog.show();
            connectDialog.setCanceledOnTouchOutside(false);
            connectDialog.setCancelable(false);
            Window window = connectDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dp2px(279.0F);
            lp.height = DensityUtils.dp2px(180.0F);
            window.setAttributes(lp);
            TextView tv_content = (TextView) connectDialog.findViewById(R.id.tv_content);
            tv_content.setText("一线谱的乐曲没有练习模式，直接去演奏吧～");
            connectDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connectDialog.dismiss();
                }
            });
        } else
            connectDialog.show();
    }

    private boolean isFinished2;
    String scoreCode;
    private int baseSpeed;
    private int originalTempo;
    private double tempoRatio;
    private double squareLeft, squareRight, pitchOffset, pitchScale, gainBase, gainScale;
    private int barIndex;
    int index;
    private List<View> cachedViews;
    private int scoreStartIndex;
    private int endIndex;
    private boolean isSegmentMode;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;

    @BindView(R.id.rl)
    RelativeLayout rootLayout;
    @BindView(R.id.view_square)
    View viewSquare;
    @BindView(R.id.ll_fenduan)
    LinearLayout llFD;
    @BindView(R.id.img_start_flag)
    ImageView imgStartFlag;
    @BindView(R.id.img_end_flag)
    ImageView imgEndFlag;
    private int startIndex;
    private int endIndex2;
    private double offsetSeconds;
    private boolean compareReady;
    private boolean autoScroll;
    private boolean playing;
    @BindView(R.id.img_xunhuan)
    ImageView imgXunHuan;
    private int playMode;
    private boolean isLocked;
    Dialog connectDialog;
    private int scoreId;
    private double scale;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;
    @BindView(R.id.tv_tiaosu)
    TextView tvTiaoSu;
    @BindView(R.id.tv_moshi)
    TextView tvModel;
    int introStart, introEnd;
    private PopupWindow popupA, modePopup;
    DecimalFormat decimalFormat;

    int measureIndex2, extraCount;
    @BindView(R.id.tv_fenduan)
    TextView tvFD;


    @OnClick(2131297012)
    public void helian(View view) {
        Intent intent = new Intent(this, HLActivity.class);
        intent.putExtra("score_id", scoreId);
        startActivity(intent);
    }

    @OnClick(2131297005)
    public void fenduan(View view) {
        if (scoreInfo == null || isLocked || playing || isFinished2 || courseMode == 3)
            return;
        toggleSection(false);
    }

    /**
     * The argument is true when the toggle does not come from a user tap; the bottom bar is only
     * shown for user taps.
     */
    private void toggleSection(boolean fromServer) {
        Drawable drawable;
        boolean shouldLoop;
        if (isSegmentMode) {
            drawable = getResources().getDrawable(R.mipmap.fenduan_normal);
            setSectionVisible(false);

            shouldLoop = false;
            compareReady = false;
            // shouldLoop is always false here, so leaving segment mode always resets the loop icon
            // to its unselected image.
            imgXunHuan.setImageResource(shouldLoop ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        } else {
            drawable = getResources().getDrawable(R.mipmap.fenduan_selected);
            if (!fromServer) setBottomVisible(true);
            setSectionVisible(true);
        }
        tvFD.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        tvFD.setCompoundDrawablePadding(DensityUtils.dp2px(3.0F));
    }

    public void setSectionVisible(boolean b) {
        if (b) {
            llFD.setVisibility(View.VISIBLE);
            viewSquare.setVisibility(View.VISIBLE);
            // The selection square starts on the first bar: a point 10 px inside that bar's top
            // left corner is passed to the bar lookup.
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageBeans.get(0);
            double mX = pagesBean.getX() / scale;
            double mY = Math.abs(pagesBean.getY() / scale);

            positionSquare((float) (mX + 10), (float) (mY + 10), null);
        } else {
            llFD.setVisibility(View.GONE);
            viewSquare.setVisibility(View.GONE);
            imgStartFlag.setVisibility(View.GONE);
            imgEndFlag.setVisibility(View.GONE);
            if (cachedViews != null && cachedViews.size() > 0) {
                for (View v1 : cachedViews) {
                    rootLayout.removeView(v1);
                }
                cachedViews.clear();
            }

            // All bar indices go back to -1 meaning "not set", which setEndFlag checks before
            // accepting an end bar.
            barIndex = -1;
            scoreStartIndex = -1;
            endIndex = -1;
            startIndex = -1;
            endIndex2 = -1;
            offsetSeconds = 0;
        }

        // The flag is flipped here, after the views change, so callers read the old value before
        // calling this.
        isSegmentMode = !isSegmentMode;
        // Leaving segment mode in read mode rebuilds the note groups for the whole score.
        if (!isSegmentMode) {
            if (playMode == 3)
                buildNoteGroups();
        }
    }

    /**
     * Moves the selection square onto a bar. With a bean given, that bar is used as it is;
     * otherwise the bar containing the point (x, y) is searched, with page coordinates divided by
     * scale to get view pixels.
     */
    private void positionSquare(float x, float y, ScoreYanZouEntity.ScoreInfoBean.PagesBean bean) {
        Logger.info("tanzouXXX", "应该落到的位置 x=" + x + "--y=" + y);
        double mX = 0, mY = 0, mW = 0, mH = 0, mH2 = 0.0;
        if (bean != null) {
            mX = bean.getX() / scale;
            mY = Math.abs(bean.getY() / scale);
            mW = bean.getWidth() / scale;
            mH = bean.getHeight() / scale;
            mH2 = mY + mH;

            squareLeft = mX;
            squareRight = mX + mW;
            pitchOffset = mY;
            pitchScale = mH2;
            gainBase = mH;
            gainScale = mW;
        } else {
            // find the bar that contains the given point
            for (int i = 0; i < pageBeans.size(); i++) {
                ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean = pageBeans.get(i);
                mW = pagesBean.getWidth() / scale;
                mX = pagesBean.getX() / scale;
                mH = pagesBean.getHeight() / scale;
                mY = Math.abs(pagesBean.getY() / scale);
                mH2 = mY + mH;

                // Bar bounds are inclusive, so a point on a shared edge goes to the first bar in
                // list order.
                if (x >= mX && x <= mX + mW && y >= mY && y <= mY + mH) {
                    squareLeft = mX;
                    squareRight = mX + mW;
                    pitchOffset = mY;
                    pitchScale = mH2;
                    gainBase = mH;
                    gainScale = mW;
                    barIndex = i;
                    bean = pagesBean;
                    break;
                }
            }
        }

        // No bar contains the point: the square stays where it was and only the bottom bar's
        // visibility is updated.
        if (bean == null) {
            setBottomVisible(autoScroll);
            return;
        }


        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewSquare.getLayoutParams();
        layoutParams.height = (int) (mH + 0.5);
        layoutParams.width = (int) (mW + 0.5);
        layoutParams.leftMargin = (int) (mX + 0.5);
        layoutParams.topMargin = (int) (mY + 0.5);
        viewSquare.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) llFD.getLayoutParams();
        layoutParams2.topMargin = (int) (mH2 + 0.5);
        // The segment controls are centred under the bar, assuming the control row is 144dp wide
        // (half is 72dp).
        layoutParams2.leftMargin = (int) (mX + mW / 2 - DensityUtils.dp2px(72.0F));
        llFD.setLayoutParams(layoutParams2);
    }

    @OnClick(2131297083)
    public void setStartFlag(View view) {
        if (scoreInfo == null)
            return;
        scoreStartIndex = barIndex;
        placeStartFlag();
    }

    private void placeStartFlag() {
        imgStartFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgStartFlag.getLayoutParams();
        // Both flags sit 24dp plus 5 px above the bar top and 14dp left of their bar edge.
        params.topMargin = (int) (pitchOffset - DensityUtils.dp2px(24.0F) - 5 + 0.5);
        params.leftMargin = (int) (squareLeft - DensityUtils.dp2px(14.0F) + 0.5);
        imgStartFlag.setLayoutParams(params);

        // With no end bar yet, the range is just the start bar. A start after the current end
        // moves the end onto it and hides the end flag. Otherwise the range is complete and the
        // segment lines are set up.
        if (endIndex == -1)
            endIndex = scoreStartIndex;
        else if (scoreStartIndex > endIndex) {
            endIndex = scoreStartIndex;
            imgEndFlag.setVisibility(View.GONE);
        } else if (scoreStartIndex <= endIndex) {
            setBottomVisible(false);
            initSegmentLines();
        }
        drawHighlights();
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);
    }

    /**
     * Removes the previous highlight views, then adds one tinted view per bar from scoreStartIndex
     * to endIndex, both included. Both indices must be valid indices into pageBeans.
     */
    public void drawHighlights() {
        if (cachedViews != null && cachedViews.size() > 0) {
            for (View v1 : cachedViews) {
                rootLayout.removeView(v1);
            }
            cachedViews.clear();
        }

        for (int j = scoreStartIndex; j < endIndex + 1; j++) {
            ScoreYanZouEntity.ScoreInfoBean.PagesBean pagesBean2 = pageBeans.get(j);
            double mx = pagesBean2.getX() / scale;
            double my = Math.abs(pagesBean2.getY() / scale);
            double mw = pagesBean2.getWidth() / scale;
            double mh = pagesBean2.getHeight() / scale;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = (int) (mh + 0.5);
            params.width = (int) (mw + 0.5);
            params.leftMargin = (int) (mx + 0.5);
            params.topMargin = (int) (my + 0.5);

            View square = new View(this);
            square.setBackgroundColor(Color.parseColor("#1234FF00"));
            rootLayout.addView(square, params);

            if (cachedViews == null)
                cachedViews = new ArrayList<>();
            cachedViews.add(square);
        }
    }

    @OnClick(2131297000)
    public void setEndFlag(View view) {
        if (scoreInfo == null) return;
        if (scoreStartIndex == -1) {
            showToast("请先选择开始小节");
            return;
        }
        // The end bar may equal the start bar, which gives a one-bar segment, but it may not come
        // before it.
        if (scoreStartIndex > barIndex) {
            showToast("结束小节必须在开始小节之后");
            return;
        }
        endIndex = barIndex;
        placeEndFlag();
    }

    @OnClick(2131296591)
    public void xunhuan(View view) {
        if (scoreInfo == null) return;
        // The loop toggle is ignored while playing or after the piece has finished.
        if (!playing && !isFinished2) {
            compareReady = !compareReady;

            imgXunHuan.setImageResource(compareReady ? R.mipmap.xunhuan_selected : R.mipmap.xunhuan_white);
        }
    }

    private void placeEndFlag() {
        imgEndFlag.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgEndFlag.getLayoutParams();
        params.topMargin = (int) (pitchOffset - DensityUtils.dp2px(24.0F) - 5 + 0.5);
        params.leftMargin = (int) (squareRight - DensityUtils.dp2px(14.0F) + 0.5);
        Logger.info("addEndFlag", "mY1=" + pitchOffset + "---" + ("mX2=" + squareRight));
        imgEndFlag.setLayoutParams(params);

        drawHighlights();
        setBottomVisible(false);
        viewSquare.setVisibility(View.GONE);
        llFD.setVisibility(View.GONE);

        initSegmentLines();
    }

    public final String logTag;

    String[] keyboardNames;

    int courseMode, courseManageId, courseRecordId, exerciseId;
}
