/*
 * Shows score history as a horizontally scrollable line chart with one point per report, plus a
 * detail dialog for a tapped point. initData reads the Intent, picks course reports (loadType 0)
 * or homework reports (loadType 1), and asks ScoreReportPresenter for a first page of up to 100
 * records. onResult prepends each page to reportList and redraws through drawChart. Dragging the
 * chart to its left edge requests the next older page, with lastId as the cursor and hasMore as
 * the stop flag. Tapping a point indexes reportList by the point's x value and opens
 * showPointDialog, whose stars are revealed one by one through the Handler.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.ScoreReportListener;
import com.veldalix.musicroom.model.ScoreReportEntity;
import com.veldalix.musicroom.presenter.ScoreReportPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.CustomMPLineChartMarkerView;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreReportActivity extends BaseMvpActivity implements ScoreReportListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.line_chart)
    LineChart chart;

    /**
     * Set when a drag gesture ends and cleared when a new gesture starts or a page load begins;
     * onChartTranslate loads only while it is true.
     */
    private boolean dragged;
    /**
     * Loaded reports ordered oldest first; an item's index is its x value on the chart, so tap
     * handling and x-axis labels look it up by index. It stays null until the first successful
     * page.
     */
    List<ScoreReportEntity.ReportBean> reportList;
    private String reportName;
    private int scoreId;
    private int classId;
    private int homeworkType;
    private int courseId;

    /**
     * Records per request; a reply shorter than this marks the end of the history.
     */
    private int pageSize = 100;
    /**
     * Paging cursor sent with every request: 0 for the first page, then the id of the oldest
     * loaded report.
     */
    private int lastId = 0;
    /**
     * Cleared once a page comes back short, after which edge drags stop requesting.
     */
    private boolean hasMore = true;

    private int courseSystemId;

    private int loadType = 0;//0 课程 1 arrangework

    /**
     * Image per star position, indexed like starViews: positions 0 and 4 share one image, 1 and 3
     * another, and 2 has its own.
     */
    private int[] starResIds = {R.mipmap.star3_fill, R.mipmap.star2_fill, R.mipmap.star1_fill,
            R.mipmap.star2_fill, R.mipmap.star3_fill};
    /**
     * Filled by showStars from star1 to star5, which are reassigned to the views of each new
     * dialog.
     */
    private ImageView[] starViews = new ImageView[5];
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    /**
     * Created with the activity on the main thread and bound to its looper; a message with what 1
     * reveals the star at arg1, which lets showStars stagger the animations.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int pos = msg.arg1;
                animateStar(pos);
            }
        }
    };

    @Override
    protected ScoreReportPresenter createPresenter() {
        return new ScoreReportPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_score_report);
        ButterKnife.bind(this);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        reportName = getIntent().getStringExtra("name");
        // Missing extras fall back to -1, or to 0 for loadType; the values are forwarded to the
        // presenter without further checks.
        scoreId = getIntent().getIntExtra("score_id", -1);
        loadType = getIntent().getIntExtra("loadType", 0);
        tvTitle.setText(reportName);
        // The loading indicator is hidden again in onResult, for both success and failure.
        showLoading();
        // The first request uses lastId 0; course reports need course_system_id, while homework
        // reports need the homework type, course and class ids.
        if (loadType == 0) {
            courseSystemId = getIntent().getIntExtra("course_system_id", -1);
            ((ScoreReportPresenter) presenter).loadScoreReport(scoreId, pageSize, lastId, courseSystemId);
        } else if (loadType == 1) {
            homeworkType = getIntent().getIntExtra("homework_type", -1);
            courseId = getIntent().getIntExtra("course_id", -1);
            classId = getIntent().getIntExtra("class_id", -1);
            ((ScoreReportPresenter) presenter).loadHomeworkReport(classId, courseId, homeworkType, pageSize, lastId, scoreId);
        }
        // This text shows until the first data set is attached.
        chart.setNoDataText("Loading...");
        initChart();
    }

    @OnClick(R.id.img_back)
    public void finish(View view) {
        finish();
    }

    private void initChart() {
        // no description text
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(getResources().getColor(R.color.white));
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable dragging
        chart.setDragEnabled(true);
        // Gesture scaling is off, so the horizontal zoom is set only by drawChart.
        chart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);

        //x轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps x labels on whole numbers, which are the report indices.
        xAxis.setGranularity(1f);
      xAxis.setAxisMinimum(0f);
        //点击点显示
        CustomMPLineChartMarkerView customMPLineChartMarkerView =
                new CustomMPLineChartMarkerView(this);
        customMPLineChartMarkerView.setChartView(chart);
      chart.setMarker(customMPLineChartMarkerView);

        YAxis yLeft = chart.getAxisLeft();
        yLeft.setDrawLabels(true);
        yLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeft.setDrawAxisLine(false);
        yLeft.setGridColor(Color.parseColor("#F6EA66"));
        // Y runs from 0 to 110 in steps of 50, so grid lines fall at 0, 50 and 100, and the space
        // above 100 leaves room for a value label.
        yLeft.setGranularity(50f);
        yLeft.setAxisMaximum(110f);
        yLeft.setAxisMinimum(0f);
        yLeft.setDrawGridLines(true);

        // The right axis mirrors the left range but is disabled, so it is not drawn.
        YAxis yRight = chart.getAxisRight();
        yRight.setEnabled(false);
        yRight.setLabelCount(3, false);
        yRight.setAxisMaximum(110f);
        yRight.setAxisMinimum(0f);
        yRight.setGranularity(50f);
        yRight.setDrawGridLines(false);
        yRight.enableGridDashedLine(10f, 10f, 0f);
        chart.getLegend().setEnabled(false);
        chart.invalidate();
    }

    @Override
    protected void initListener() {

        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(
                    Entry entry, Highlight highlight) {
                // An entry's x is its index in reportList; the range check guards against an index
                // outside the current list.
                int x = (int) entry.getX();
                if (x < 0 || x >= reportList.size()) {
                    return;
                }
                ScoreReportEntity.ReportBean report = reportList.get(x);
                showPointDialog(report);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Every gesture starts with dragged cleared, so onChartTranslate does not load
                // while this gesture is in progress.
                dragged = false;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                float lowVisibleX = chart.getLowestVisibleX();

                // A load starts only when the gesture was a drag and the lowest visible x is
                // exactly 0, meaning the oldest loaded point touches the left border; stopping
                // short of it requests nothing.
                if (lastPerformedGesture == ChartTouchListener.ChartGesture.DRAG) {
                    dragged = true;
                    // reached the left edge: load older records
                    if (lowVisibleX == 0.0f) {
                        Logger.info("highestVisibleX", "highestVisibleX");
                        // With no more pages nothing is requested, and dragged stays true.
                        if (!hasMore) {
                            return;
                        }
                        // dragged is cleared before the request so onChartTranslate does not send
                        // a second request for the same page.
                        dragged = false;
                        ScoreReportActivity.this.showLoading();
                        if (loadType == 0) {
                            ((ScoreReportPresenter) presenter).loadScoreReport(scoreId, pageSize, lastId, courseSystemId);
                        } else if (loadType == 1) {
                            ((ScoreReportPresenter) presenter).loadHomeworkReport(classId, courseId,
                                    homeworkType, pageSize, lastId, scoreId);
                        }
                    }

                }

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {

            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                // Acts only while dragged is set, that is after a drag has ended and before the
                // next gesture or a load begins; it repeats the edge check and the load, and tells
                // the user when no older data remain.
                if (dragged) {
                    // reached the left edge: load older records
                    if (chart.getLowestVisibleX() == 0.0f) {
                        Logger.info("highestVisibleX", "onChartTranslate");
                        if (!hasMore) {
                            showToast("无更多数据");
                            return;
                        }
                        dragged = false;
                        ScoreReportActivity.this.showLoading();
                        if (loadType == 0) {
                            ((ScoreReportPresenter) presenter).loadScoreReport(scoreId, pageSize, lastId, courseSystemId);
                        } else if (loadType == 1) {
                            ((ScoreReportPresenter) presenter).loadHomeworkReport(classId, courseId,
                                    homeworkType, pageSize, lastId, scoreId);
                        }

                    }
                }
            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartFling(MotionEvent me, MotionEvent me1,
                          float velocityX, float velocityY) {

            }
        });
    }

    private void showPointDialog(ScoreReportEntity.ReportBean report) {

      // Each tap builds a new dialog, and the star fields below are pointed at that dialog's
      // views.
      final Dialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_point_report1);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(window.getAttributes());

        TextView tv_cuoyin = (TextView) dialog.findViewById(R.id.tv_cuoyin);
        TextView tv_loutan = (TextView) dialog.findViewById(R.id.tv_loutan);
        TextView tv_anzao = (TextView) dialog.findViewById(R.id.tv_anzao);
        TextView tv_zhengque = (TextView) dialog.findViewById(R.id.tv_zhengque);
        TextView tv_songzao = (TextView) dialog.findViewById(R.id.tv_songzao);
        TextView tv_songwan = (TextView) dialog.findViewById(R.id.tv_songwan);
        TextView tv_up = (TextView) dialog.findViewById(R.id.tv_up);
        TextView tv_down = (TextView) dialog.findViewById(R.id.tv_down);
        TextView tv_foot = (TextView) dialog.findViewById(R.id.tv_foot);
        TextView tv_point = (TextView) dialog.findViewById(R.id.tv_point);
        TextView tv_mode = (TextView) dialog.findViewById(R.id.tv_mode);

        StringBuilder modeStr = new StringBuilder();
        // Mode 0 gets the first label and any other value the second; tempo is added only when
        // positive, and the segment only when its end is non-zero. For example, mode 1, tempo 90
        // and segment 3 to 8 give the second label followed by " tempo：90 分段：3-8".
        if (report.getMode() == 0) {
            modeStr.append("纠错模式");
        } else {
            modeStr.append("识谱模式");
        }
        if (report.getTempo() > 0) {
            modeStr.append(" tempo：" + report.getTempo());
        }
        if (report.getSegment_end() != 0) {
            modeStr.append(" 分段：" + report.getSegment_start() + "-" + report.getSegment_end());
        }

        tv_mode.setText(modeStr.toString());
        tv_point.setText(report.getPoint() + "");

        star1 = (ImageView) dialog.findViewById(R.id.img1);
        star2 = (ImageView) dialog.findViewById(R.id.img2);
        star3 = (ImageView) dialog.findViewById(R.id.img3);
        star4 = (ImageView) dialog.findViewById(R.id.img4);
        star5 = (ImageView) dialog.findViewById(R.id.img5);
        // Must run after star1 to star5 are assigned, because showStars copies them into
        // starViews.
        showStars(report.getStar_num());

        tv_cuoyin.setText("错音 x" + report.getError_num());
        tv_loutan.setText("漏弹 x" + report.getMiss_num());
        tv_anzao.setText("按早 x" + report.getFast_num());
        tv_zhengque.setText("正确 x" + report.getRight_num());
        tv_songzao.setText("松早 x" + report.getFast_off_num());
        tv_songwan.setText("松晚 x" + report.getSlow_off_num());

        // keyboard is read as three flag characters for the up, down and foot buttons, in that
        // order; "1" draws a button in the selected style and any other character in the normal
        // style, so "101" selects up and foot but not down.
        String keyboard = report.getKeyboard();
        if (keyboard.substring(0, 1).equals("1")) {
            tv_up.setTextColor(Color.parseColor("#ffffff"));
            tv_up.setBackgroundResource(R.drawable.bg_keyboard_selected);
        } else {
            tv_up.setTextColor(Color.parseColor("#E8871C"));
            tv_up.setBackgroundResource(R.drawable.bg_keyboard_normal);
        }
        if (keyboard.substring(1, 2).equals("1")) {
            tv_down.setTextColor(Color.parseColor("#ffffff"));
            tv_down.setBackgroundResource(R.drawable.bg_keyboard_selected);
        } else {
            tv_down.setTextColor(Color.parseColor("#E8871C"));
            tv_down.setBackgroundResource(R.drawable.bg_keyboard_normal);
        }
        if (keyboard.substring(2, 3).equals("1")) {
            tv_foot.setTextColor(Color.parseColor("#ffffff"));
            tv_foot.setBackgroundResource(R.drawable.bg_keyboard_selected);
        } else {
            tv_foot.setTextColor(Color.parseColor("#E8871C"));
            tv_foot.setBackgroundResource(R.drawable.bg_keyboard_normal);
        }
    }

    /**
     * Queues one message per star, 500 ms apart, so star_num 3 reveals stars 0, 1 and 2 at 0, 500
     * and 1000 ms; stars beyond count are left untouched.
     */
    private void showStars(int count) {

        starViews[0] = star1;
        starViews[1] = star2;
        starViews[2] = star3;
        starViews[3] = star4;
        starViews[4] = star5;


        for (int i = 0; i < count; i++) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.arg1 = i;
            handler.sendMessageDelayed(msg, i * 500);
        }
    }

    /**
     * Swaps in this position's filled image and plays the star animation on it.
     */
    private void animateStar(int pos) {

        ImageView imageView = starViews[pos];
        imageView.setImageResource(starResIds[pos]);
        Animation animation =
                AnimationUtils.loadAnimation(ScoreReportActivity.this, R.anim.anim_star);
        imageView.startAnimation(animation);
    }

    @Override
    public void onResult(boolean state, String msg, ScoreReportEntity scoreReport) {
        // Hidden first, so both outcomes end the loading state.
        hideLoading();
        if (state) {
            List<ScoreReportEntity.ReportBean> reports = scoreReport.getReport();
            // A short page ends paging: a reply of 37 sets hasMore false, while exactly 100 keeps
            // it true, and then only an empty follow-up page stops further loads.
            if (reports.size() < pageSize) {
                hasMore = false;
            }
            //呈现从旧到新
            Collections.reverse(reports);
            if (reportList == null) {
                reportList = new ArrayList<>();
            }
            // Each page is older than everything already loaded, so it goes in front; this shifts
            // existing indices, which is why drawChart rebuilds every entry.
            reportList.addAll(0, reports);
            if (reportList.size() > 0) {
                // After prepending, index 0 is the oldest report, and its id becomes the cursor
                // for the next page; an empty first page leaves lastId at 0.
                lastId = reportList.get(0).getId();
            }
            drawChart();
        } else {
            showToast(msg);
            // On failure the chart's no-data text changes from the loading text to an error
            // marker.
            chart.setNoDataText("err");
        }

    }

    private void drawChart() {
        // look is the horizontal zoom that keeps about five points across the width: 12 reports
        // give 12 / 5 = 2.4, and fewer than five keep 1.0.
        int size = reportList.size();
        float look =1.0f;
        if (size >= 5) {
            look = size / 5f;
        }
        // Scrolls so that the last index, the newest report, is in view.
        chart.moveViewToX((float) (size - 1));
        chart.zoom(0f, 1f, 0f, 0f);
      chart.zoom(look, 1f, 0f, 0f);
        List<Entry> entries = new ArrayList<>();
        // Entries are rebuilt from the whole list each time, with the index as x and the report's
        // point as y.
        for (int i = 0; i < reportList.size(); i++) {
            ScoreReportEntity.ReportBean report = reportList.get(i);
            entries.add(new Entry(i, report.getPoint()));
        }
        LineDataSet dataSet;
        // The first draw creates and styles the data set; later pages only replace its values and
        // notify the chart, which keeps the styling.
        if (chart.getData() != null && ((LineData) chart.getData()).getDataSetCount() > 0) {
            dataSet = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            dataSet.setValues(entries);
            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            dataSet = new LineDataSet(entries, "linechart");
            dataSet.setDrawValues(true);
            dataSet.setDrawValues(true);
            dataSet.setLineWidth(2f);
            dataSet.setValueTextSize(14f);
            dataSet.setValueTextColor(Color.parseColor("#FF7A00"));
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return (int) value + "";
                }
            });
            dataSet.setDrawHorizontalHighlightIndicator(false);
            dataSet.setDrawCircles(false);
            dataSet.setCircleRadius(16f);
            dataSet.setFillDrawable(getResources().getDrawable(R.drawable.bg_zhexiantu));
            dataSet.setColor(Color.parseColor("#FFA600"));
            dataSet.setHighLightColor(Color.parseColor("#00000000"));
            dataSet.setDrawFilled(true);
            dataSet.setDrawVerticalHighlightIndicator(false);
            LineData lineData = new LineData(dataSet);
            chart.setData(lineData);
        }

        //x轴
        XAxis xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(
                new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Labels an index with the formatted completion time of that report;
                        // indices outside the list, such as the padding up to 5 set below, get an
                        // empty label.
                        int x = (int) value;
                        if (x < 0 || x >= reportList.size()) {
                            return "";
                        } else {
                            ScoreReportEntity.ReportBean report = reportList.get(x);
                            int time = report.getComplete_time();
                            return TimeUtil.formatTime(time);
                        }
                    }
                });
        xAxis.setGridColor(Color.parseColor("#F6EA66"));
        // With fewer than five reports the axis is stretched to 5, so 3 points sit on the left
        // side instead of spreading across the full width.
        if (reportList.size() < 5) {
            xAxis.setAxisMaximum(5f);
        }
        xAxis.setTextColor(Color.parseColor("#BAC8D0"));

    }

}
