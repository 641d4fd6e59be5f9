/*
 * Shows a score history for one level as a scrollable line chart, with one point per report entry
 * labelled by its creation time. initData reads ids from the launching intent and asks the
 * GameReportPresenter for the first page. The presenter calls back onResult, which puts the page
 * in front of reportList, advances page and rebuilds the chart through updateChart and setupChart.
 * Dragging the chart to its left edge requests the next page through the same presenter call,
 * guarded by hasMoreData and loadPending. A star-rating dialog with timed star animations can also
 * be built from a ScoreReportEntity entry.
 */
package com.veldalix.musicroom.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.YLGameReportListener;
import com.veldalix.musicroom.model.ScoreReportEntity;
import com.veldalix.musicroom.model.YLGameReportEntity;
import com.veldalix.musicroom.presenter.GameReportPresenter;
import com.veldalix.musicroom.ui.view.CustomDialog;
import com.veldalix.musicroom.ui.view.CustomMPLineChartMarkerView;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class YLGameReportActivity extends BaseMvpActivity implements YLGameReportListener {
    @BindView(R.id.line_chart)
    LineChart chart;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Request parameters read from the intent in initData; each defaults to -1 when its extra is
     * absent, and all are sent unchanged with every page request.
     */
    private int levelId;
    private int courseId;
    private String sectionName;
    private int scoreId;
    /**
     * Records asked for per request; a reply with fewer than this many means there are no further
     * pages.
     */
    private int pageSize=100;
    /**
     * Zero-based index of the next page to request; it advances only in onResult after a
     * successful reply, so a failed request retries the same page.
     */
    private int page=0;
    /**
     * Cleared once a short page arrives, after which reaching the left edge no longer sends
     * requests.
     */
    private boolean hasMoreData=true;
    private int classId;
    /**
     * Set when a drag ends and cleared when a new gesture starts or a request is sent, so
     * onChartTranslate sends at most one request per armed drag.
     */
    private boolean loadPending;

    @Override
    protected BasePresenter createPresenter() {
        return createGameReportPresenter();
    }

    /**
     * Separate factory whose type matches the casts in initData and the gesture listener;
     * createPresenter must return a GameReportPresenter or those casts fail.
     */
    protected GameReportPresenter createGameReportPresenter() {
        return new GameReportPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_score_report);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tvTitle.setTypeface(FontUtils.loadFont());
        sectionName=getIntent().getStringExtra("section_name");
        scoreId=getIntent().getIntExtra("score_id",-1);
        courseId=getIntent().getIntExtra("course_id",-1);
        classId=getIntent().getIntExtra("class_id",-1);
        levelId=getIntent().getIntExtra("level_id",-1);
        showLoading();
        // equals is called on the extra itself, so the intent must carry section_name or this
        // throws a NullPointerException. "bkp" selects the game score report and any other value
        // selects the sub-level report; the same choice is repeated for every later page.
        if(sectionName.equals("bkp")){
            tvTitle.setText("不靠谱");
            ((GameReportPresenter) presenter).reportGameScore(classId,courseId,levelId,scoreId,page,pageSize);
        }else{
            tvTitle.setText("音乐气球");
            ((GameReportPresenter) presenter).reportSubLevelScore(classId,courseId,levelId,scoreId,page,pageSize);
        }

        // Shown until updateChart gives the chart data; onResult replaces it with "err" on
        // failure.
        chart.setNoDataText("Loading...");
    }

    /**
     * Fixes the Y range from the largest point: maxScore is raised to the highest point in
     * reportList, then padded by 21 when odd or 20 when even, so it is always even and maxScore /
     * 2 divides exactly. For example, a best point of 125 gives 146, with grid lines at 0, 73 and
     * 146. Starting from 110 with every point below it gives 130 with a step of 65. Because
     * maxScore is a field, each call starts from the value the previous call left.
     */
    private void setupChart(){
        for (YLGameReportEntity.ReportBean reportBean : reportList
                ) {
            if(reportBean.getPoint()>maxScore){
                maxScore=reportBean.getPoint();
            }
        }
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(getResources().getColor(R.color.white));
        chart.getDescription().setEnabled(false);

        //可以拖动
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        //不能缩放
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        // 挂载x轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // Granularity 1 with a minimum of 0 gives one label per entry index, matching the indices
        // used as X in updateChart.
        xAxis.setGranularity(1.0f);
        xAxis.setAxisMinimum(0f);

        //规定点击某个点，显示框序
        CustomMPLineChartMarkerView markerView = new CustomMPLineChartMarkerView(this);
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        // 挂载y轴
        YAxis leftYAxis = chart.getAxisLeft();
        leftYAxis.setDrawLabels(true);
        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        if (maxScore % 2 != 0) {
            maxScore = maxScore + 21;
        } else {
            maxScore = maxScore + 20;
        }
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setGridColor(Color.parseColor("#F6EA66"));
        leftYAxis.setGranularity(maxScore / 2);
        leftYAxis.setAxisMaximum(maxScore);
        leftYAxis.setAxisMinimum(0);
        // Three labels (0, half, maximum) line up with the granularity of maxScore / 2.
        leftYAxis.setLabelCount(3, false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);

        // The right axis is hidden but given the same range, so both axes scale identically.
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);
        rightYAxis.setLabelCount(3, false);
        rightYAxis.setAxisMaximum(maxScore);
        rightYAxis.setAxisMinimum(0);
        rightYAxis.setGranularity(maxScore / 2);
        rightYAxis.setDrawGridLines(false);
        rightYAxis.enableGridDashedLine(10f, 10f, 0f);

        //不显示图例
        chart.getLegend().setEnabled(false);
        chart.invalidate();
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Starting floor for the Y-axis maximum, which setupChart raises to the highest point and then
     * pads.
     */
    int maxScore = 110;
    @Override
    protected void initListener() {
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                int select = (int) e.getX();
                if (select >= 0 && select < reportList.size()) {
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
        chart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Each new touch gesture cancels any load left armed by the previous drag.
                loadPending=false;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Loads happen only when the view's left edge sits exactly on X 0, the first entry
                // in reportList.
                float highestVisibleX=chart.getLowestVisibleX();
                if(lastPerformedGesture==ChartTouchListener.ChartGesture.DRAG){
                    // Armed here so that onChartTranslate can send the request on a later
                    // translation that reaches X 0.
                    loadPending=true;
                    //拖到最左侧时加载更多
                    if(highestVisibleX==0){
                        Logger.info("highestVisibleX",""+"highestVisibleX");
                        // With no more pages, loadPending stays true, so onChartTranslate shows
                        // the no-more-data toast when it next finds the view at the edge.
                        if(!hasMoreData){
                            return;
                        }
                        // Cleared before the request so neither callback sends another for this
                        // drag; the request uses the current page index, which only onResult
                        // advances.
                        loadPending=false;
                        showLoading();
                        if(sectionName.equals("bkp")){
                            ((GameReportPresenter) presenter).reportGameScore(classId,courseId,levelId,scoreId,page,pageSize);
                        }else{
                            ((GameReportPresenter) presenter).reportSubLevelScore(classId,courseId,levelId,scoreId,page,pageSize);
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
            public void onChartScale(MotionEvent me, float dX, float dY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {
                // Acts only after a drag has ended and armed the flag; translations during the
                // drag itself are ignored because onChartGestureStart cleared it.
                if(loadPending) {
                    float highestVisibleX = chart.getLowestVisibleX();
                    if (highestVisibleX == 0) {
                        Logger.info("highestVisibleX", "onChartTranslate");
                        if (!hasMoreData) {
                            showToast("无更多数据");
                            return;
                        }
                        loadPending=false;
                        showLoading();
                        if(sectionName.equals("bkp")){
                            ((GameReportPresenter) presenter).reportGameScore(classId,courseId,levelId,scoreId,page,pageSize);
                        }else{
                            ((GameReportPresenter) presenter).reportSubLevelScore(classId,courseId,levelId,scoreId,page,pageSize);
                        }
                    }
                }
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {

            }
        });
    }

    /**
     * Builds and shows a centred dialog for one ScoreReportEntity entry with its point total,
     * per-category counts and a star animation. The keyboard string must have at least three
     * characters. Each of the first three marks, by "1", whether the up, down or foot tag is drawn
     * selected (white text on the selected background) or normal. For example, "101" selects up
     * and foot and leaves down normal.
     */
    private void showPointReportDialog(ScoreReportEntity.ReportBean  listBean){
        Dialog dialog = new CustomDialog(YLGameReportActivity.this, R.style.customDialog,R.layout.dialog_point_report1);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);

        TextView tvCuoyin=dialog.findViewById(R.id.tv_cuoyin);
        TextView tvLoutan=dialog.findViewById(R.id.tv_loutan);
        TextView tvAnzao=dialog.findViewById(R.id.tv_anzao);
        TextView tvZhengque=dialog.findViewById(R.id.tv_zhengque);
        TextView tvSongzao=dialog.findViewById(R.id.tv_songzao);
        TextView tvSongwan=dialog.findViewById(R.id.tv_songwan);
        TextView tvUp=dialog.findViewById(R.id.tv_up);
        TextView tvDown=dialog.findViewById(R.id.tv_down);
        TextView tvFoot=dialog.findViewById(R.id.tv_foot);
        TextView tvPoint=dialog.findViewById(R.id.tv_point);

        tvPoint.setText(""+listBean.getPoint());
        // The star views are kept in fields because showStars copies them into starViews, which
        // animateStar reads when the delayed messages arrive.
        star1=dialog.findViewById(R.id.img1);
        star2=dialog.findViewById(R.id.img2);
        star3=dialog.findViewById(R.id.img3);
        star4=dialog.findViewById(R.id.img4);
        star5=dialog.findViewById(R.id.img5);
        showStars(listBean.getStar_num());
        tvCuoyin.setText("错音 x"+listBean.getError_num());
        tvLoutan.setText("漏弹 x"+listBean.getMiss_num());
        tvAnzao.setText("按早 x"+listBean.getFast_num());
        tvZhengque.setText("正确 x"+listBean.getRight_num());
        tvSongzao.setText("松早 x"+listBean.getFast_off_num());
        tvSongwan.setText("松晚 x"+listBean.getSlow_off_num());

        String keyboardStr=listBean.getKeyboard();
        if(keyboardStr.substring(0,1).equals("1")){
            tvUp.setTextColor(Color.parseColor("#ffffff"));
            tvUp.setBackgroundResource(R.drawable.bg_keyboard_selected);
        }else{
            tvUp.setTextColor(Color.parseColor("#E8871C"));
            tvUp.setBackgroundResource(R.drawable.bg_keyboard_normal);
        }

        if(keyboardStr.substring(1,2).equals("1")){
            tvDown.setTextColor(Color.parseColor("#ffffff"));
            tvDown.setBackgroundResource(R.drawable.bg_keyboard_selected);
        }else{
            tvDown.setTextColor(Color.parseColor("#E8871C"));
            tvDown.setBackgroundResource(R.drawable.bg_keyboard_normal);
        }

        if(keyboardStr.substring(2,3).equals("1")){
            tvFoot.setTextColor(Color.parseColor("#ffffff"));
            tvFoot.setBackgroundResource(R.drawable.bg_keyboard_selected);
        }else{
            tvFoot.setTextColor(Color.parseColor("#E8871C"));
            tvFoot.setBackgroundResource(R.drawable.bg_keyboard_normal);
        }


    }

    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;
    /**
     * One icon per position, symmetric about the middle, so stars 1 and 5 and stars 2 and 4 share
     * an image.
     */
    private int[] starIcons={R.mipmap.star3_fill, R.mipmap.star2_fill, R.mipmap.star1_fill, R.mipmap.star2_fill, R.mipmap.star3_fill};
    private ImageView[] starViews=new ImageView[5];
    /**
     * Schedules one message per star, 500 ms apart, so stars fill left to right: with starCount 3
     * they animate at 0, 500 and 1000 ms. starCount must not exceed 5, the length of starViews and
     * starIcons; zero or less schedules nothing.
     */
    private void showStars(int  starCount) {
        starViews[0] = star1;
        starViews[1] = star2;
        starViews[2] = star3;
        starViews[3] = star4;
        starViews[4] = star5;
        int i=0;
        while (i<starCount){
            Message msg=Message.obtain();
            msg.what=1;
            msg.arg1=i;
            handler.sendMessageDelayed(msg,i*500);
            i++;
        }
    }
    /**
     * Created with the activity, so messages run on that thread's looper and animateStar touches
     * the views there; a message with what 1 carries the star index in arg1.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                int index=msg.arg1;
                animateStar(index);
            }
        }
    };
    /**
     * Swaps in the filled icon before starting the anim_star animation on the same view.
     */
    private void animateStar(int index){
        ImageView starView=starViews[index];
        starView.setImageResource(starIcons[index]);
        Animation animation= AnimationUtils.loadAnimation(this,R.anim.anim_star);
        starView.startAnimation(animation);
    }

    /**
     * The click is routed here by YLGameReportActivity_ViewBinding; the body calls Activity's
     * no-argument finish, not itself.
     */
    @OnClick(R.id.img_back)
    public  void finish(View view) {
        finish();
    }

    /**
     * Entries from every loaded page, with each newly fetched page placed in front of those
     * already held; it stays null until the first successful reply.
     */
    List<YLGameReportEntity.ReportBean> reportList;
    /**
     * Rebuilds the chart from the whole of reportList: setupChart fixes the axes, then the view is
     * moved to the left edge and zoomed so about five entries fill the width. With 40 entries, m
     * is 8 and one screen shows 5 X units. With fewer than 5 entries, m stays 1 and the X axis is
     * stretched to 5.
     */
    private void updateChart() {
        setupChart();

        int size=reportList.size();
        float m=1;
        if(size>=5){
            m=reportList.size() /5f;
        }

        chart.moveViewToX(0.0f);
        chart.zoom(0,1.0f,0,0);
        chart.zoom(m,1.0f,0,0);
        List<Entry> entryList = new ArrayList();
        // X is the list index, which the X-axis formatter maps back to that entry's create_time.
        for (int i=0;i<reportList.size();i++){
            YLGameReportEntity.ReportBean  lineData=reportList.get(i);
            Entry value = new Entry(i, lineData.getPoint());
            entryList.add(value);
        }
        LineDataSet set1;
        // If a data set already exists, only its values are replaced and the chart notified; the
        // styling below is applied only the first time.
        if (chart.getData() != null &&
                ((LineData) chart.getData()).getDataSetCount() > 0) {
            set1 = (LineDataSet) ((LineData) chart.getData()).getDataSetByIndex(0);
            set1.setValues(entryList);
            ((LineData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();
        }else {
            set1 = new LineDataSet(entryList, "linechart");
            set1.setDrawValues(true);
            set1.setDrawValues(true);
            //设置曲线的宽度：
            set1.setLineWidth(2f);
            //设置数字大小：
            set1.setValueTextSize(14f);
            //设置数据组颜色：
            set1.setValueTextColor(Color.parseColor("#FF7A00"));
            //设置显示样式
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Point values are shown as whole numbers; the cast truncates toward zero.
                    return ""+(int)value;
                }
            });
            set1.setDrawHorizontalHighlightIndicator(false);
            //设置是否画圆：
            set1.setDrawCircles(false);
            set1.setCircleRadius(16f);
            //fill(填充)
            Drawable drawable = getResources().getDrawable(R.drawable.bg_zhexiantu);
            set1.setFillDrawable(drawable);
            //设置曲线颜色和高亮颜色
            set1.setColor(Color.parseColor("#FFA600"));
            set1.setHighLightColor(Color.parseColor("#00000000"));
            set1.setDrawFilled(true);
            set1.setDrawVerticalHighlightIndicator(false);
            LineData data = new LineData(set1);
            chart.setData(data);
        }
        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(0.0f);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int pos = (int) value;
                // Indices outside the list, such as the padding up to 5 when there are fewer
                // entries, get an empty label.
                if (pos >= 0 && pos < reportList.size()) {
                    String time = TimeUtil.formatTime(reportList.get(pos).getCreate_time());
                    return time;
                } else {
                    return "";
                }
            }
        });

        xAxis.setGridColor(Color.parseColor("#F6EA66"));
        if(reportList.size()<5){
            xAxis.setAxisMaximum(5f);
        }
        xAxis.setTextColor(Color.parseColor("#BAC8D0"));
    }

    /**
     * Presenter callback for both report requests. On success, the page is reversed and inserted
     * at index 0, so each newly fetched page sits to the left of the entries already shown, and
     * page advances for the next request. A reply shorter than pageSize, for example 30 of 100,
     * ends paging. On failure, the message is shown and page and reportList are unchanged, so the
     * next load retries the same page.
     */
    @Override
    public void onResult(boolean success, String s, YLGameReportEntity ylGameReportEntity) {
        hideLoading();
        if(success){
            List<YLGameReportEntity.ReportBean> newList = ylGameReportEntity.getReport();
            int size = newList.size();
            if(size<pageSize){
                hasMoreData=false;
            }
            Collections.reverse(newList);
            if(reportList==null){
                reportList=new ArrayList<>();
            }
            reportList.addAll(0,newList);
            page++;
            updateChart();
        }else{
            showToast(s);
            chart.setNoDataText("err");
        }
    }
}
