package com.veldalix.musicroom.ui.activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.base.UserManager;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.GetPlayResultParams;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.ScorePresenter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// This file is one fragment of a larger class, the activity that plays back and scores a
// student's performance against a score. This fragment covers the section selection box and
// its flags, the section rectangles, the MIDI note input handling, the play-state toggles,
// the result parameter building and the device connection status.
// Members used here but declared elsewhere:
//   groupRecogData(), resetBall(...), updateStartButtonIcon(), sendPlayParams(),
//   onTimbreReady(...), startYinSeDownload(), showConnectDialog(), showCheckUpdateTimer(...),
//   buildPlayCode(), setBottomBarVisible(...), collectNote(...), correctNotes(...),
//   onMidiNoteOn(...), showToast(...), showLoading(), presenter, TAG
public class TanZouCBActivity extends BaseMvpActivity implements StudentWorkListener {
	int hitCount;
	String scoreTitle;
	List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareGroups;
	int playMode;
	int styleId;
	int timbreId;
	int loopCount;
	int hintLevel;
	int noteCount;
	private double pixelScale;
	private List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean> displayLines;
	private int maxNoteCount;
	private int hitIndex;
	double currentSpeed;
	private int classId;
	private int courseSystemId;
	private int scoreId;
	private Dialog connectingDialog;
	private Dialog loadingDialog;
	private int animStartCount;
	private double countInTime;
	private long firstAnimStartMillis;
	private double offsetSeconds;
	private int tempo;
	private List<View> segmentViews;
	private boolean isReady;
	private int courseType;
	private int resultType;
	ScoreYanZouEntity.ScoreInfoBean scoreInfo;
	int pageIndex;
	int playIndex;
	@BindView(R.id.img_end_flag) ImageView imgEndFlag;
	@BindView(R.id.img_lianjie) ImageView imgLJ;
	@BindView(R.id.img_start_flag) ImageView imgStartFlag;
	@BindView(R.id.img_xunhuan) ImageView imgXunHuan;
	@BindView(R.id.img_start_yanzou) ImageView imgYanZou;
	int lineIndex;
	List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> playScoreInfos;
	List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> pendingPlayInfos;
	@BindView(R.id.line) View line;
	@BindView(R.id.ll_fenduan) LinearLayout llFD;
	List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;
	List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs;
	List<ScoreYanZouEntity.ScoreInfoBean.PlayNoteInfoBean> playNoteInfos;
	@BindView(R.id.qiu) ImageView qiu;
	@BindView(R.id.rl) RelativeLayout rl;
	@BindView(R.id.tv_connect_status) TextView tvCollect;
	ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
	DecimalFormat decimalFormat;
	@BindView(R.id.view_square) View viewSquare;
	int noteIndex;
	List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> hitMsgs = new ArrayList<>();
	List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs2 = new ArrayList<>();
	String[] noteNames;
	private double selLeft;
	private double selRight;
	private double selTop;
	private double selBottom;
	private double selHeight;
	private double selWidth;
	private int segmentStartSection;
	private int endIndex;
	private int compareCount;
	private int endCmIndex;
	private double speedRatio;
	private String channel0Flag;
	private String channel1Flag;
	private String channel2Flag;
	private boolean resumeMode;
	private boolean loopEnabled;
	private boolean bottomBarShown;
	private boolean isPlaying;
	private boolean isReplaying;
	private boolean animCancelled;
	private boolean qinUpdated;
	private boolean beatHintsEnabled;
	private boolean hasDownloaded;
	private boolean pendingUpdate;
	private boolean finishAfterStop;
	private int markerType;
	private boolean updateChecked;
	private boolean awaitingQinUpdate;
	private int maxStep;
	private int currentStep;
	double startPosition;
	double endPosition;
	private int[] starResIds;
	private ImageView[] starViews;
	private Handler handler;

	public void setSelectionVisible(boolean visible) {
		if(visible) {
			this.llFD.setVisibility(0);
			this.viewSquare.setVisibility(0);
			ScoreYanZouEntity.ScoreInfoBean.PagesBean firstPage = (ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(0);
			// The first section's box is converted from score units to screen pixels by dividing
			// by pixelScale, and the Y is taken as an absolute value because page Y values may be
			// negative. The 10-pixel nudge places the probe point inside the box, so the hit test
			// in layoutSelectionBox matches the first section instead of landing on its edge.
			double x = (double)firstPage.getX() / this.pixelScale + 10.0D;
			double y = Math.abs((double)firstPage.getY() / this.pixelScale) + 10.0D;
			// Passing null makes layoutSelectionBox search all sections for the one containing (x,
			// y), which also sets hitIndex.
			this.layoutSelectionBox((float)x, (float)y, (ScoreYanZouEntity.ScoreInfoBean.PagesBean)null);
		} else {
			this.llFD.setVisibility(8);
			this.viewSquare.setVisibility(8);
			this.imgStartFlag.setVisibility(8);
			this.imgEndFlag.setVisibility(8);
			if(this.segmentViews != null && this.segmentViews.size() > 0) {
				Iterator<View> iterator = this.segmentViews.iterator();
				while(iterator.hasNext()) {
					View view = iterator.next();
					this.rl.removeView(view);
				}

				this.segmentViews.clear();
			}

			// -1 in these fields means "no segment chosen"; setEndFlag and showStartFlag test for
			// it, so it must be restored on hide.
			this.hitIndex = -1;
			this.segmentStartSection = -1;
			this.endIndex = -1;
			this.compareCount = -1;
			this.endCmIndex = -1;
			this.offsetSeconds = 0.0D;
		}

		// Flips resumeMode on every call, so each show or hide toggles segment mode; the old value
		// is discarded. Only when the flip leaves it false (selection just hidden) and markerType
		// is 3 is the recognition data regrouped for the whole score.
		if(!(this.resumeMode ^= true) && this.markerType == 3) {
			this.groupRecogData();
		}

	}

	/**
	 * Despite the parameter names, the second argument is the Y coordinate of the probe point and
	 * the third is an optional section. When the section is null, the section whose scaled box
	 * contains the point is searched for and hitIndex is set. When it is given, its box is used
	 * directly and hitIndex is left unchanged. Either way, the sel* fields receive the box in
	 * pixels.
	 */
	private void layoutSelectionBox(float x, float imgW, ScoreYanZouEntity.ScoreInfoBean.PagesBean y) {
		Logger.info("zhangsanXXX", "应该落到的位置 x=" + x + "--y=" + imgW);
		double left;
		double top;
		double bottom;
		double height;
		double width;
		ScoreYanZouEntity.ScoreInfoBean.PagesBean matched;
		if(y == null) {
			left = 0.0D;
			top = 0.0D;
			bottom = 0.0D;
			height = 0.0D;
			width = 0.0D;
			matched = null;

			// Find the section whose box contains the given point
			for(int index = 0; index < this.pages.size(); ++index) {
				ScoreYanZouEntity.ScoreInfoBean.PagesBean page = (ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(index);
				width = (double)page.getWidth() / this.pixelScale;
				left = (double)page.getX() / this.pixelScale;
				double right = left + width;
				height = (double)page.getHeight() / this.pixelScale;
				top = Math.abs((double)page.getY() / this.pixelScale);
				bottom = top + height;
				// Bounds are inclusive, so a point on a shared edge matches the earlier section
				// first.
				if((double)x >= left && (double)x <= right && (double)imgW >= top && (double)imgW <= bottom) {
					this.selLeft = left;
					this.selRight = right;
					this.selTop = top;
					this.selBottom = bottom;
					this.selHeight = height;
					this.selWidth = width;
					this.hitIndex = index;
					matched = page;
					break;
				}
			}
		} else {
			left = (double)y.getX() / this.pixelScale;
			top = Math.abs((double)y.getY() / this.pixelScale);
			width = (double)y.getWidth() / this.pixelScale;
			height = (double)y.getHeight() / this.pixelScale;
			bottom = top + height;
			this.selLeft = left;
			this.selRight = left + width;
			this.selTop = top;
			this.selBottom = bottom;
			this.selHeight = height;
			this.selWidth = width;
			matched = y;
		}

		// No section contains the point: the box and bar stay where they were and only the bottom
		// bar visibility is refreshed.
		if(matched == null) {
			this.setBottomBarVisible(this.bottomBarShown);
			return;
		}

		RelativeLayout.LayoutParams squareParams = (RelativeLayout.LayoutParams)this.viewSquare.getLayoutParams();
		// Adding 0.5 before the int cast rounds to the nearest pixel for the non-negative values
		// used here; for example, 12.6 becomes 13.
		squareParams.height = (int)(height + 0.5D);
		squareParams.width = (int)(width + 0.5D);
		squareParams.leftMargin = (int)(left + 0.5D);
		squareParams.topMargin = (int)(top + 0.5D);
		this.viewSquare.setLayoutParams(squareParams);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams)this.llFD.getLayoutParams();
		barParams.topMargin = (int)(bottom + 0.5D);
		// Centres the section bar under the box, assuming the bar is 144dp wide (half is 72dp).
		barParams.leftMargin = (int)(left + width / 2.0D - (double)DensityUtils.dp2px(72.0F));
		this.llFD.setLayoutParams(barParams);
	}

	@OnClick(2131297083)
	public void setStartFlag(View v) {
		if(this.scoreInfo == null) {
			return;
		}

		this.segmentStartSection = this.hitIndex;
		this.showStartFlag();
	}

	private void showStartFlag() {
		this.imgStartFlag.setVisibility(0);
		RelativeLayout.LayoutParams lvarLPStart = (RelativeLayout.LayoutParams)this.imgStartFlag.getLayoutParams();
		// Places the flag 24dp plus 5px above the section top and 14dp left of its left edge, so
		// the flag's pole sits at the section corner.
		lvarLPStart.topMargin = (int)(this.selTop - (double)DensityUtils.dp2px(24.0F) - 5.0D + 0.5D);
		lvarLPStart.leftMargin = (int)(this.selLeft - (double)DensityUtils.dp2px(14.0F) + 0.5D);
		this.imgStartFlag.setLayoutParams(lvarLPStart);
		int startIndex;
		// With no end chosen yet, the range collapses to the single start section so
		// drawSectionRects has a valid span.
		if(this.endIndex == -1) {
			this.endIndex = this.segmentStartSection;
		} else {
			startIndex = this.segmentStartSection;
			// A start after the current end invalidates the end: the end moves to the start and
			// its flag is hidden. Otherwise the existing range stays valid and its notes are
			// collected at once.
			if(startIndex > this.endIndex) {
				this.endIndex = startIndex;
				this.imgEndFlag.setVisibility(8);
			} else if(startIndex <= this.endIndex) {
				this.setBottomBarVisible(false);
				this.collectSectionNotes();
			}
		}

		this.drawSectionRects();
		this.viewSquare.setVisibility(8);
		this.llFD.setVisibility(8);
	}

	/**
	 * Redraws the translucent highlight for sections segmentStartSection through endIndex
	 * inclusive. The views drawn earlier are removed first so that repeated calls do not stack
	 * overlays. It requires both indices to be set; with either still at -1, the loop either does
	 * nothing or calls pages.get(-1).
	 */
	public void drawSectionRects() {
		if(this.segmentViews != null && this.segmentViews.size() > 0) {
			Iterator<View> iterator = this.segmentViews.iterator();
			while(iterator.hasNext()) {
				View oldView = iterator.next();
				this.rl.removeView(oldView);
			}

			this.segmentViews.clear();
		}

		// The upper bound endIndex + 1 makes the end section inclusive.
		for(int index = this.segmentStartSection; index < this.endIndex + 1; ++index) {
			ScoreYanZouEntity.ScoreInfoBean.PagesBean item = (ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(index);
			double x = (double)item.getX() / this.pixelScale;
			double y = Math.abs((double)item.getY() / this.pixelScale);
			double w = (double)item.getWidth() / this.pixelScale;
			double h = (double)item.getHeight() / this.pixelScale;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.height = (int)(h + 0.5D);
			lp.width = (int)(w + 0.5D);
			lp.leftMargin = (int)(x + 0.5D);
			lp.topMargin = (int)(y + 0.5D);
			View view = new View(this);
			view.setBackgroundColor(Color.parseColor("#1234FF00"));
			this.rl.addView(view, lp);
			if(this.segmentViews == null) {
				this.segmentViews = new ArrayList();
			}

			this.segmentViews.add(view);
		}

	}

	@OnClick(2131297000)
	public void setEndFlag(View view) {
		if(this.scoreInfo == null) {
			return;
		}

		// The end can only be set after a start, and never before it; an equal index selects a
		// one-section segment.
		if(this.segmentStartSection == -1) {
			this.showToast("请先选择开始小节");
		} else if(this.segmentStartSection > this.hitIndex) {
			this.showToast("结束小节必须在开始小节之后");
		} else {
			this.endIndex = this.hitIndex;
			this.showEndFlag();
		}

	}

	@OnClick(2131296591)
	public void xunhuan(View btn) {
		if(this.scoreInfo == null) {
			return;
		}

		// Loop mode is locked while a play or replay is running, because onPlaybackTick reads
		// loopEnabled at the end of each pass.
		if(this.isPlaying || this.isReplaying) {
			return;
		}

		boolean loopEnabledVar = this.loopEnabled ^= true;
		if(loopEnabledVar) {
			this.imgXunHuan.setImageResource(R.mipmap.xunhuan_selected);
		} else {
			this.imgXunHuan.setImageResource(R.mipmap.xunhuan_white);
		}

	}

	private void showEndFlag() {
		this.imgEndFlag.setVisibility(0);
		RelativeLayout.LayoutParams lvarLPEnd = (RelativeLayout.LayoutParams)this.imgEndFlag.getLayoutParams();
		lvarLPEnd.topMargin = (int)(this.selTop - (double)DensityUtils.dp2px(24.0F) - 5.0D + 0.5D);
		lvarLPEnd.leftMargin = (int)(this.selRight - (double)DensityUtils.dp2px(14.0F) + 0.5D);
		Logger.info("addEndFlag", "mY1=" + this.selTop + "---mX2=" + this.selRight);
		this.imgEndFlag.setLayoutParams(lvarLPEnd);
		this.drawSectionRects();
		this.setBottomBarVisible(false);
		this.viewSquare.setVisibility(8);
		this.llFD.setVisibility(8);
		this.collectSectionNotes();
	}

	/**
	 * Maps the selected sections onto the playScoreInfos entries between compareCount and
	 * endCmIndex inclusive. compareCount is the first cm_index of the start section. endCmIndex is
	 * the first cm_index of the end section that is not less than it. If no such value exists,
	 * endCmIndex keeps its previous value, which may be -1, and then nothing is collected.
	 */
	private void collectSectionNotes() {
		if(this.pendingPlayInfos == null) {
			this.pendingPlayInfos = new ArrayList();
		} else {
			this.pendingPlayInfos.clear();
		}

		List startCmIndex = ((ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(this.segmentStartSection)).getCm_index();
		List endCmIndexList = ((ScoreYanZouEntity.ScoreInfoBean.PagesBean)this.pages.get(this.endIndex)).getCm_index();
		// cm_index entries are numeric strings; a non-numeric entry makes Integer.valueOf throw
		// NumberFormatException.
		this.compareCount = Integer.valueOf((String)startCmIndex.get(0)).intValue();
		Iterator iterator = endCmIndexList.iterator();

		while(iterator.hasNext()) {
			String item = (String)iterator.next();
			Integer value = Integer.valueOf(item);
			if(this.compareCount <= value.intValue()) {
				this.endCmIndex = value.intValue();
				break;
			}
		}

		for(int index = this.compareCount; index < this.endCmIndex + 1; ++index) {
			this.pendingPlayInfos.add(this.playScoreInfos.get(index));
		}

		if(this.pendingPlayInfos.size() > 0) {
			this.resetBall((ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean)this.pendingPlayInfos.get(0));
			// In marker mode 3 the ball is hidden and recognition data is regrouped for the new
			// segment.
			if(this.markerType == 3) {
				this.qiu.setVisibility(8);
				this.groupRecogData();
			}
		}

	}

	@Subscribe(
			threadMode = ThreadMode.MAIN
	)
	public void receiveMidiMsg(AboutQinMsg event) {
		switch(event.type) {
			case 2:
				if(this.awaitingQinUpdate) {
					this.awaitingQinUpdate = false;
					PrefsHelper.putBoolean("cache_key_qin_is_update", true);
					this.qinUpdated = true;
					if(this.connectingDialog != null) {
						this.connectingDialog.cancel();
					}

					if(!this.updateChecked) {
						Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
						this.startYinSeDownload();
					}
				}
				break;
			case 3:
				this.updateChecked = true;
				this.beatHintsEnabled = true;
				this.updateDeviceStatus(false);
				break;
			case 4:
				this.qinUpdated = false;
				this.hasDownloaded = false;
				this.beatHintsEnabled = false;
				PrefsHelper.putBoolean("cache_key_qin_is_update", false);
				MIDIHelper.stopAndRelease();
				TextLoadingDialogs.dismissDialog(this.loadingDialog);
				this.updateDeviceStatus(false);
				break;
			case 5:
				this.hasDownloaded = true;
				TextLoadingDialogs.dismissDialog(this.loadingDialog);
				if(this.pendingUpdate) {
					this.pendingUpdate = false;
					this.sendPlayParams();
					this.onTimbreReady(true);
				}
				break;
			case 7:
				Logger.info("用户弹的MIDI数据", "channel=" + event.channel + "---note=" + event.note + "---velocity=" + event.velocity);
				// animStartCount is used as a 1-based line number, so it must be at least 1 before
				// notes arrive, or displayLines.get(-1) throws.
				int lineCount = this.animStartCount;
				if(!this.isPlaying) {
					return;
				}

				int channel = event.getChannel();
				int markerType = this.markerType;
				if(markerType == 2 || markerType == 1) {
					// In modes 1 and 2, notes from channels not enabled by the user are ignored.
					if(!isChannelEnabled(channel)) {
						return;
					}

					int note = event.getNote();
					int noteType = event.getNoteType();
					ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean mline = (ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean.MlinesBean)this.displayLines.get(lineCount - 1);
					long elapsed = System.currentTimeMillis() - this.firstAnimStartMillis;
					int[] location = new int[2];
					this.line.getLocationInWindow(location);
					// The playhead line's window X is stored as the note's position; despite its
					// name, currentSpeed holds a pixel X, not a speed.
					this.currentSpeed = (double)location[0];
					ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = new ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX();
					msg.setX(this.currentSpeed);
					msg.lineX = this.currentSpeed;
					double start;
					// In segment mode the time is rebased onto score time. The result is the
					// sample's first note start scaled by speedRatio, plus the wall seconds
					// elapsed, minus the scaled count-in. For example, a start of 4.0, a ratio of
					// 1.0, 2.5 s elapsed and a 1.0 count-in give 5.5. sampleMidi is cached after
					// its first lookup.
					if(this.resumeMode) {
						if(this.sampleMidi == null) {
							this.sampleMidi = (ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean)this.scoreInfo.getSample_midi().get(this.compareCount);
						}

						double noteStart = 0.0D;
						if(this.sampleMidi.getMsgs().size() > 0) {
							noteStart = ((ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean.MsgsBean)this.sampleMidi.getMsgs().get(0)).getStart();
						}

						start = noteStart * this.speedRatio
								+ Double.valueOf(this.decimalFormat.format((double)(System.currentTimeMillis() - this.firstAnimStartMillis) / 1000.0D)).doubleValue()
								- this.countInTime * this.speedRatio;
					} else {
						// Outside segment mode the start is simply the milliseconds since the
						// first animation, converted to seconds.
						start = Math.round(elapsed) / 1000.0D;
					}

					msg.setStart(start);
					msg.setNote(note);
					msg.setChannel(channel + "");
					// A noteType of 0 is treated as a key release and any other value as a press.
					msg.setMtype(noteType == 0?"note_off":"note_on");
					msg.setStatus(0);
					msg.setCpi(-1);
					msg.setY(mline.getY());
					msg.setNumber(mline.getNumber());
					this.collectNote(msg);
					this.correctNotes(this.hitMsgs, this.compareMsgs, start);
				} else if(markerType == 3) {
					this.onMidiNoteOn(channel, event.getNote(), event.getNoteType());
					Logger.info("fffffffff", "channel=" + channel + "---note=" + event.getNote() + "---notetyo=" + event.getNoteType());
				}
				break;
			default:
				break;
		}

	}

	/**
	 * A channel counts as enabled only when its flag is exactly "1"; channels other than 0, 1 and
	 * 2 are always rejected. The flags must not be null.
	 */
	private boolean isChannelEnabled(int mVelocity) {
		String cpi;
		if(mVelocity == 0) {
			cpi = this.channel0Flag;
			if(cpi.equals("1")) {
				return true;
			}
		} else if(mVelocity == 1) {
			if(this.channel1Flag.equals("1")) {
				return true;
			}
		} else if(mVelocity == 2 && this.channel2Flag.equals("1")) {
			return true;
		}

		return false;
	}

	private void playStarAnimation(int flagHeight) {
		ImageView imgStar = this.starViews[flagHeight];
		imgStar.setImageResource(this.starResIds[flagHeight]);
		Animation scale = AnimationUtils.loadAnimation(this, R.anim.anim_star);
		imgStar.startAnimation(scale);
	}

	private void onPlaybackTick() {
		if(this.currentStep == this.maxStep) {
			this.isReady = false;
		}

		// Looping schedules message 200 one second later instead of finishing. A cancelled
		// animation neither loops nor submits a result.
		if(this.loopEnabled && !this.animCancelled) {
			Message msg = Message.obtain();
			msg.what = 200;
			this.handler.sendMessageDelayed(msg, 1000L);
		} else {
			this.setBottomBarVisible(false);
			if(!this.animCancelled) {
				if(this.isReplaying) {
					this.isReplaying = false;
					this.updateStartButtonIcon();
				} else {
					this.isPlaying = false;
					this.refreshPlayButton();
					this.submitPlayResult();
				}
			}

		}
	}

	public void refreshPlayButton() {
		if(this.isPlaying) {
			this.imgYanZou.setImageResource(R.mipmap.zantingyanzou);
		} else {
			this.imgYanZou.setImageResource(R.mipmap.kaishiyanzou);
		}

	}

	public void submitPlayResult() {
		GetPlayResultParams params = this.buildResultParams(this.compareMsgs);
		params.student_id = UserManager.getInstance().getUser().getStudent_id();
		params.score_id = this.scoreId;
		// Mode 3 scores against hitCount with note_on matches in compareGroups. Modes 1 and 2 use
		// maxNoteCount. The mode 4 branch cannot run, because markerType is already known to be 4
		// only outside 1 and 2, and total_num then keeps its default.
		if(!this.isReplaying && this.markerType == 3) {
			params.total_num = this.hitCount;
			params.right_num = this.countNoteOnMsgs(this.compareGroups);
		} else if(!this.isReplaying) {
			int markerType = this.markerType;
			if(markerType == 2 || markerType == 1) {
				params.total_num = this.maxNoteCount;
			} else if(!this.isReplaying && this.markerType == 4) {
				params.total_num = 0;
			}
		}

		params.complete_time = System.currentTimeMillis() / 1000L;
		// Clamping total up to right keeps point at 100 or below; a zero total yields 0 instead of
		// dividing by zero.
		if(params.total_num < params.right_num) {
			params.total_num = params.right_num;
		}

		if(params.total_num == 0) {
			params.point = 0;
		} else {
			// Integer percentage rounded down; for example, 7 right out of 9 gives 77.
			params.point = params.right_num * 100 / params.total_num;
			Logger.info(this.TAG, "point=" + params.point);
		}

		// A play stopped in order to leave is recorded with a zero score.
		if(this.finishAfterStop) {
			this.finishAfterStop = false;
			params.point = 0;
		}

		params.class_id = this.classId;
		params.coin_num = 0;
		params.course_system_id = this.courseSystemId;
		if(this.playMode == 1) {
			params.course_id = this.courseSystemId;
		} else {
			params.course_id = 0;
		}

		params.unit_id = this.loopCount;
		params.type = this.resultType;
		params.course_type = this.courseType;
		params.section_id = this.noteCount;
		params.section_type = this.hintLevel;
		params.complete_num = params.total_num;
		params.time_num = params.total_num;
		params.keyboard = this.buildPlayCode();
		if(this.playMode == 4) {
			params.style_id = this.styleId;
			params.timbre_id = this.timbreId;
			params.time_num = params.total_num;
		} else {
			if(this.markerType == 2) {
				params.mode = 0;
			} else {
				params.mode = 1;
			}

			params.tempo = this.tempo;
			if(this.resumeMode) {
				// Segment numbers are sent 1-based; 0 for both means the whole score.
				params.segment_start = this.segmentStartSection + 1;
				params.segment_end = this.endIndex + 1;
			} else {
				params.segment_start = 0;
				params.segment_end = 0;
			}
		}

		if(this.compareMsgs2 != null) {
			this.compareMsgs2.clear();
		}

		showLoading();
		// This overrides the resultType assigned above, so every upload goes out with type 13.
		params.type = 13;
		((ScorePresenter)this.presenter).uploadPlayResult(params);
	}

	private int countNoteOnMsgs(List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> data) {
		if(data != null && data.size() != 0) {
			int lvarCount = 0;

			for(int res = 0; res < data.size(); ++res) {
				List list = (List)data.get(res);

				for(int i = 0; i < list.size(); ++i) {
					ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msg = (ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX)list.get(i);
					if(msg.mtype.equals("note_on")) {
						++lvarCount;
					}
				}
			}

			return lvarCount;
		} else {
			return 0;
		}
	}

	private GetPlayResultParams buildResultParams(List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> compareMsgs) {
		GetPlayResultParams result = new GetPlayResultParams();
		result.error_num = 0;
		result.miss_num = 0;
		result.fast_num = 0;
		result.slow_num = 0;
		result.right_num = 0;
		result.fast_off_num = 0;
		result.slow_off_num = 0;
		if(compareMsgs == null || compareMsgs.size() == 0) {
			return result;
		}

		for(int i = 0; i < compareMsgs.size(); ++i) {
			ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX curData = (ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX)compareMsgs.get(i);
			// Each compared note is tallied once, on its note_off entry; statuses not listed here,
			// such as 0 and 3, are not counted.
			if(curData.getMtype().equals("note_off")) {
				switch(curData.status) {
					case 1:
						++result.error_num;
						break;
					case 2:
						++result.right_num;
						break;
					case 4:
						++result.miss_num;
						break;
					case 5:
						++result.fast_num;
						break;
					case 6:
						++result.slow_num;
						break;
					case 7:
						++result.fast_off_num;
						break;
					case 8:
						++result.slow_off_num;
				}
			}
		}

		return result;
	}

	private void updateDeviceStatus(final boolean showConnectStatus) {
		// Beat hints follow the connection state. When connected and the instrument is already
		// marked updated, the timbre download starts directly. Otherwise an update check is opened
		// with a 10-unit timer, and the answer arrives as event type 2 in receiveMidiMsg.
		this.beatHintsEnabled = JYKTApplication.initialized;
		if(JYKTApplication.initialized) {
			this.imgLJ.setImageResource(R.drawable.ic_yilianjie);
			this.tvCollect.setText("已连接");
			if(PrefsHelper.getBoolean("cache_key_qin_is_update", false)) {
				Logger.info("pushYinSeDialog", "isQinUpdate--》downloadB00");
				this.startYinSeDownload();
			} else {
				this.showCheckUpdateTimer(10);
				Logger.info("pushYinSeDialog", "checkDeviceUpdate");
				this.awaitingQinUpdate = true;
				MIDIHelper.openMidi();
			}
		} else {
			this.imgLJ.setImageResource(R.drawable.ic_weilianjie);
			this.tvCollect.setText("未连接");
			this.showConnectDialog();
		}

	}
}
