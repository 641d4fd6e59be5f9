/*
 * Shows a one-day practice report for the signed-in user and lets them move between days. A report
 * is requested from UserDayReportPresenter when the screen opens, when a calendar cell is
 * selected, and when a new intent arrives. Each request shows the loading indicator and waits for
 * onResult. onResult hides the indicator and, on success, fills three round progress bars and two
 * attempt rows from the first entry of the returned day list. The year, month and day fields track
 * the calendar's selected day so goCalendar can hand it to StudentCalenderActivity.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.UserDayReportListener;
import com.veldalix.musicroom.model.UserDayReportEntity;
import com.veldalix.musicroom.presenter.UserDayReportPresenter;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.TimeUtil;
import com.veldalix.musicroom.ui.view.RoundProgressBar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class UserDayReportActivity extends BaseMvpActivity implements UserDayReportListener {

	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.tv_name) TextView tvName;
	@BindView(R.id.img_head) ImageView imgHead;
	@BindView(R.id.rb_tzqm) RoundProgressBar rbTZQM;
	@BindView(R.id.tv_progress_tzqm) TextView tvProgressTZQM;
	@BindView(R.id.tv_tzqm) TextView tvTZQM;
	@BindView(R.id.calendarView) CalendarView mCalendarView;
	@BindView(R.id.rb_lqsc) RoundProgressBar rbLQSC;
	@BindView(R.id.tv_progress_lqsc) TextView tvProgressLQSC;
	@BindView(R.id.tv_lqsc) TextView tvLQSC;
	@BindView(R.id.rb_no1) RoundProgressBar rbNO1;
	@BindView(R.id.tv_progress_no1) TextView tvProgressNO1;
	@BindView(R.id.tv_no1_num) TextView tvNO1;
	@BindView(R.id.tv_times) TextView tvTimes;
	@BindView(R.id.tv_zql) TextView tvZQL;
	@BindView(R.id.tv_times2) TextView tvTimes2;
	@BindView(R.id.tv_zql2) TextView tvZQL2;
	@BindView(R.id.cl) CalendarLayout calendarLayout;
	/**
	 * Fixed to Locale.US so the decimal separator is always a dot, because showProgressBars parses
	 * the formatted text back with Double.valueOf, which throws on a comma; 0.25 * 100 formats as
	 * "25.00".
	 */
	DecimalFormat percentFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	/**
	 * Millisecond instants for the requested range; the selection and new-intent paths set both to
	 * the same instant, giving a single-day range.
	 */
	long startTime,endTime;
	private String mobile;
	/**
	 * Selected day, kept so goCalendar can pass it on; it starts at the calendar's current date in
	 * initData.
	 */
	private int year;
	private int month;
	private int day;

	@Override protected BasePresenter createPresenter() {
		return createUserDayReportPresenter();
	}

	@Override protected void initView() {
		setContentView(R.layout.activity_user_day_report);
		ButterKnife.bind(this);
	}

	/**
	 * createPresenter returns this instance, which is why every load call can cast the base
	 * presenter field back to UserDayReportPresenter.
	 */
	protected UserDayReportPresenter createUserDayReportPresenter(){
		return new UserDayReportPresenter(this);
	}

	@Override protected void initData(Bundle bundle) {
		tvTitle.setTypeface(FontUtils.loadFont());
		mobile=getIntent().getStringExtra("mobile");
		// start_time and end_time default to 0 when the extra is absent; UserInfoActivity sends
		// the current time for both.
		startTime=getIntent().getLongExtra("start_time",0);
		endTime=getIntent().getLongExtra("end_time",0);
		tvName.setText(UserManager.getInstance().getUser().getName());
		GlideUtil.loadImage(context,UserManager.getInstance().getUser().getIcon(),imgHead);
		((UserDayReportPresenter)presenter).loadUserDayReport(UserManager.getInstance().getMobile(), TimeUtil.getDayMillis(startTime)/1000,TimeUtil.getDayMillis(endTime)/1000);
		// The indicator is shown after the request is issued; onResult hides it on both success
		// and failure.
		showLoading();
		// These start at the calendar's current date, not at start_time, until a selection or new
		// intent changes them.
		year = mCalendarView.getCurYear();
		month = mCalendarView.getCurMonth();
		day = mCalendarView.getCurDay();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent so the getIntent calls below read the new extras
		// rather than the ones the activity was first started with.
		setIntent(intent);
		// These keys are the ones goCalendar puts out; a missing extra falls back to 1.
		year = getIntent().getIntExtra("year",1);
		month = getIntent().getIntExtra("month",1);
		day = getIntent().getIntExtra("day",1);
		mCalendarView.scrollToCalendar(year, month, day);
		// After scrolling to the requested day, the calendar's selection supplies the millisecond
		// time used for both ends of the range.
		Calendar calendar = mCalendarView.getSelectedCalendar();
		startTime=calendar.getTimeInMillis();
		endTime=calendar.getTimeInMillis();
		((UserDayReportPresenter)presenter).loadUserDayReport(UserManager.getInstance().getMobile(), TimeUtil.getDayMillis(startTime)/1000,TimeUtil.getDayMillis(endTime)/1000);
		showLoading();
	}

	@Override protected void initEvent() {

	}

	@Override protected void initListener() {
		mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
			@Override public void onCalendarOutOfRange(Calendar calendar) {

			}

			// Every selection, clicked or not, records the day and requests that single day;
			// isClick is not checked.
			@Override public void onCalendarSelect(Calendar calendar, boolean isClick) {
				day = calendar.getDay();
				month = calendar.getMonth();
				year = calendar.getYear();

				startTime=calendar.getTimeInMillis();
				endTime=calendar.getTimeInMillis();
				((UserDayReportPresenter)presenter).loadUserDayReport(UserManager.getInstance().getMobile(), TimeUtil.getDayMillis(startTime)/1000,TimeUtil.getDayMillis(endTime)/1000);
				showLoading();
			}
		});
	}

	@OnClick(R.id.img_back) public void close(View view) {
		finish();
	}

	@OnClick(R.id.img_calendar) public void goCalendar(View view) {
		// Sends the logged-in mobile and the selected day; onNewIntent reads the same year, month
		// and day keys.
		Intent intent=new Intent(context,StudentCalenderActivity.class);
		intent.putExtra("mobile",UserManager.getInstance().getMobile());
		intent.putExtra("year",year);
		intent.putExtra("month",month);
		intent.putExtra("day",day);
		startActivity(intent);
	}



	@Override public void onResult(boolean success, String errMsg, UserDayReportEntity data) {
		hideLoading();
		if (success){
			showReport(data);
		}else {
			showMessage(errMsg);
		}
	}

	/**
	 * A null entity or an empty list returns early, leaving whatever the views showed before. Only
	 * the first day of the list is displayed.
	 */
	private void showReport(UserDayReportEntity data) {
		if (data == null) return;
		List<UserDayReportEntity.DayInfoListBean> dates = data.getDay_info_list();
		if (dates == null||dates.size()==0) return;
		UserDayReportEntity.DayInfoListBean dayInfoListBean = dates.get(0);
		showProgressBars(dayInfoListBean);
		showAnswerStats(dayInfoListBean);
	}

	private void showAnswerStats(UserDayReportEntity.DayInfoListBean dayInfoListBean) {
		if (dayInfoListBean == null) return;
		tvTimes.setText("闯关次数："+dayInfoListBean.getLevel_num()+"次");
		// Rates arrive as fractions and are scaled to percent, so a level rate of 0.25 shows as
		// "25.00%".
		tvZQL.setText("正确率："+ percentFormat.format(dayInfoListBean.getLevel_rate() *100)+"%");
		tvTimes2.setText("闯关次数："+dayInfoListBean.getBkp_num()+"次");
		tvZQL2.setText("正确率："+percentFormat.format(dayInfoListBean.getBkp_rate() *100)+"%");
	}

	/**
	 * Each bar runs on a 0 to 100 scale. The rate is formatted to two decimals and that text is
	 * parsed back, so the bar and its label show the same rounded value, e.g. 0.25 → "25.00" →
	 * 25.0.
	 */
	private void showProgressBars(UserDayReportEntity.DayInfoListBean dayInfoListBean) {
		double key_score_num_rate = dayInfoListBean.getKey_score_num_rate();
		rbTZQM.setMaxProgress(100);
		String s = percentFormat.format(key_score_num_rate * 100);
		rbTZQM.setCurrentProgress(Double.valueOf(s));
		tvProgressTZQM.setText(s+"%");
		tvTZQM.setText(dayInfoListBean.getScore_num()+"");

		double key_practice_time_rate = dayInfoListBean.getKey_practice_time_rate();
		rbLQSC.setMaxProgress(100);
		String s1 = percentFormat.format(key_practice_time_rate * 100);
		rbLQSC.setCurrentProgress(Double.valueOf(s1));
		tvProgressLQSC.setText(s1+"%");
		// practice_time is multiplied by 1000 and truncated to long before formatDuration, so 90
		// becomes 90000.
		tvLQSC.setText(TimeUtil.formatDuration((long) (dayInfoListBean.getPractice_time() *1000)));

		double key_point_rate = dayInfoListBean.getKey_point_rate();
		rbNO1.setMaxProgress(100);
		String s2 = percentFormat.format(key_point_rate * 100);
		rbNO1.setCurrentProgress(Double.valueOf(s2));
		tvProgressNO1.setText(s2+"%");
		tvNO1.setText(dayInfoListBean.getPoint_total()+"");
	}

}
