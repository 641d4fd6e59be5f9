/*
 * Plays one student score video from a Parcelable passed in the intent, using an AliPlayer that
 * draws into a SurfaceView, and lets the user play, pause, seek and toggle a like. Details are
 * shown from the bean, the presenter is asked for score data, and the player is given the bean's
 * URL and prepared. The prepared listener then starts playback and schedules auto-hiding of the
 * controls. isPlaying and needPrepare are read or changed by the play button, the lifecycle
 * callbacks and the completion handler, and the like count only changes when onResult reports
 * success.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.NormalResultRetryListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.presenter.VideoScorePresenter;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.TimeUtil;

public class VideoPlayerActivity extends BaseMvpActivity implements NormalResultRetryListener {
    @BindView(R.id.sfv)
    SurfaceView surfaceView;
    @BindView(R.id.rl_mc_top)
    RelativeLayout rlTop;
    @BindView(R.id.rl_mc_bottom)
    LinearLayout rlBottom;
    @BindView(R.id.view)
    View viewClick;
    @BindView(R.id.ic_start_or_pause)
    ImageView imgPlay;
    @BindView(R.id.tv_process)
    TextView tvProgress;
    @BindView(R.id.tv_total_time)
    TextView tvTotalTime;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tv_praise_num)
    TextView tvPraiseNum;
    @BindView(R.id.tv_video_look_num)
    TextView tvLookNum;
    @BindView(R.id.tv_video_name)
    TextView tvVideoName;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_share)
    ImageView imgShare;


    /**
     * Mirrors whether the player was last told to start; the play button reads it to choose
     * between pause and start.
     */
    private boolean isPlaying = false;
    /**
     * Set when completion resets the player, so the next play tap prepares again instead of
     * calling start.
     */
    private boolean needPrepare;
    private boolean controlsVisible = true;
    /**
     * The controls hide after this many milliseconds without a newer scheduleHide call.
     */
    private int hideDelay = 3 * 1000;

    /**
     * Time of the latest scheduleHide call, which hideHandler reads to ignore older hide messages.
     */
    private long lastTouchTime = -1;
    /**
     * True while the user drags the seek bar, so position updates from the player don't move the
     * thumb under the finger.
     */
    private boolean seeking;
    AliPlayer player;
    private String videoPath;
    private String videoName;
    private boolean praised;
    private int praiseCount;
    /**
     * Only the value -1 makes onPrepared take the total time from the player; otherwise the time
     * set from the bean stays.
     */
    int loadState = -10;

    StudentVideoListEntity.ScoreVideoListBean videoBean;


    /**
     * Every scheduleHide posts a message 100, so several can be pending, and only the one whose
     * delay began at the latest lastTouchTime hides the controls. Example with hideDelay 3000 and
     * calls at t=0 and t=1000: the first message arrives at t=3000, where 3000-1000+300=2300 is
     * below 3000, so it returns. The second arrives at t=4000, where 3000+300 is not below 3000,
     * so the controls hide. The 300 ms margin lets a message delivered slightly early still act.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (Long.valueOf(System.currentTimeMillis()) - lastTouchTime + 300 < hideDelay) {
                    return;
                }
                if (controlsVisible) {
                    setControlsVisible(false);
                }
            }
        }
    };


    @Override
    protected BasePresenter createPresenter() {
        return createVideoPresenter();
    }

    /**
     * It is protected, so a subclass can override it to supply another VideoScorePresenter. The
     * rest of the class casts presenter to this type before calling it.
     */
    protected VideoScorePresenter createVideoPresenter() {
        return new VideoScorePresenter(this);
    }

    @Override
    protected void initView() {
        // Sensor orientation lets the screen rotate with the device, and the fullscreen flag hides
        // the status bar. Both are set before the content view is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activtiy_videoplayer);
        // Binding right after setContentView fills the @BindView fields that every later step
        // uses.
        ButterKnife.bind(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the bean no player is created, so player stays null and the null checks
        // elsewhere skip playback.
        videoBean = getIntent().getParcelableExtra("bean");
        if (videoBean == null) {
            return;
        }
        //创建player对象
        player = AliPlayerFactory.createAliPlayer(this);
        // The player draws only while it has a surface: the surface is attached when created and
        // detached when destroyed, and surfaceChanged asks the player to redraw at the new size.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Keeps the screen awake for as long as this surface exists.
                holder.setKeepScreenOn(true);
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        if (videoBean != null) {
            prepareVideo((VidAuth) null);
        }
    }

    /**
     * Fills the title, durations, view count and like state from the bean, and records videoPath.
     * prepareVideo reads videoPath, so it must call this first.
     */
    private void loadVideoInfo() {
        videoPath = videoBean.getVideo_path();
        videoName = videoBean.getVideo_name();
        tvVideoName.setText(videoName);

        // The bean's time is cast to int and then multiplied, giving milliseconds when the time is
        // in seconds. A time of 95 becomes 95000, which is both the formatted total and the seek
        // bar's maximum, so bar progress and player positions share one unit.
        tvTotalTime.setText(TimeUtil.formatTime((int) videoBean.getTime() * 1000));
        seekBar.setMax((int) videoBean.getTime() * 1000);
        tvLookNum.setText("" + videoBean.getView_num());
        praiseCount = videoBean.getThumbs_up_num();
        tvPraiseNum.setText("" + praiseCount);
        // A value of 1 means liked; any other value is shown as not liked.
        if (videoBean.getHave_thumb_up() == 1) {
            praised = true;
            tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.ic_praise_zise), null, null);
        } else {
            praised = false;
            tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(R.mipmap.ic_praise_white), null, null);
        }
        tvPraiseNum.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initListener() {
        // The back button is wired before the player check, so the screen can always be closed,
        // even when no video was passed in.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (player == null) {
            return;
        }

        // On completion the player is reset and needPrepare is set, so the next play tap prepares
        // again.
        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                resetPlayer();
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Errors are only logged; the controls and flags keep their state.
                Logger.error("视频播放", "mas=" + errorInfo.getMsg() + "--code=" + errorInfo.getCode());
            }
        });

        // Playback starts from this callback, after prepare() has finished. The play button is
        // hidden and the controls are scheduled to hide.
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (loadState == -1) {
                    long duration = player.getDuration();
                    tvTotalTime.setText(TimeUtil.formatTime(duration));
                    seekBar.setMax((int) duration);
                }

                autoStart();
                imgPlay.setVisibility(View.GONE);
                scheduleHide();
            }
        });

        // Position updates from the player drive the seek bar and the elapsed time.
        player.setOnInfoListener(bean -> onInfoEvent(bean));
        viewClick.setOnClickListener(v -> toggleControls(v));

        // There are three cases. If playing, the tap pauses. If stopped after completion, it
        // prepares again and leaves the start to onPrepared. Otherwise it starts a paused player
        // directly. In the prepare case, isPlaying is set and the pause icon shown before playback
        // actually begins.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    pausePlayback();
                } else {
                    if (needPrepare) {
                        player.prepare();
                        needPrepare = false;
                        isPlaying = true;
                        imgPlay.setImageResource(R.mipmap.icon_zt);
                    } else {
                        startPlayback();
                    }
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Seeks once, on release, to the thumb's position in milliseconds, the same unit
                // as the bar's maximum. Accurate mode asks for that exact position.
                if (player != null) {
                    player.seekTo(seekBar.getProgress(), IPlayer.SeekMode.Accurate);
                }
            }
        });
        tvPraiseNum.setOnClickListener(v -> onPraiseClick(v));

    }

    /**
     * Only CurrentPosition events are used, and they are ignored while seeking so the thumb stays
     * where the user drags it. The extra value is cast to int for both the bar and the time label.
     */
    private void onInfoEvent(InfoBean bean) {
        if (bean.getCode() == InfoCode.CurrentPosition && !seeking) {
            Logger.info(tag, "--" + bean.getExtraValue());
            seekBar.setProgress((int) (bean.getExtraValue()));
            tvProgress.setText(TimeUtil.formatTime((int) bean.getExtraValue()));
        }
    }

    private void toggleControls(View v) {
        if (controlsVisible) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    /**
     * Sends 1 when the video is already liked and 0 when it is not. The local flag and count stay
     * as they are until onResult reports success.
     */
    private void onPraiseClick(View v) {
        if (praised) {
            ((VideoScorePresenter) presenter).submitVideoScore(videoBean.getScore_video_id(), 1);
        } else {
            ((VideoScorePresenter) presenter).submitVideoScore(videoBean.getScore_video_id(), 0);
        }
    }

    /**
     * Shows or hides the counts, both control bars and the play button together, then restarts the
     * hide timer. When hiding, the message this schedules later finds the controls already hidden
     * and does nothing.
     */
    public void setControlsVisible(boolean controlsVisible) {
        tvLookNum.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        tvPraiseNum.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        rlBottom.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        rlTop.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        imgPlay.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
        this.controlsVisible = controlsVisible;
        scheduleHide();
    }


    /**
     * Stamping lastTouchTime before posting is what marks this message as the newest one for
     * hideHandler.
     */
    private void scheduleHide() {
        lastTouchTime = System.currentTimeMillis();
        Message message = Message.obtain();
        message.what = 100;
        hideHandler.sendMessageDelayed(message, hideDelay);
    }

    /**
     * Leaving the screen pauses playback; onResume starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pauseIfPlaying();
    }

    private void pauseIfPlaying() {
        if (isPlaying) {
            pausePlayback();
        }
    }

    /**
     * Returns the screen to its start state after playback completes: progress and elapsed time
     * are zeroed and the play icon is shown.
     */
    public void resetPlayer() {
        player.reset();
        seekBar.setProgress(0);
        imgPlay.setImageResource(R.mipmap.icon_bf);
        tvProgress.setText("00:00");
        isPlaying = false;
        needPrepare = true;
    }

    private void pausePlayback() {
        if (player != null) {
            player.pause();
            isPlaying = false;
            imgPlay.setImageResource(R.mipmap.icon_bf);
        }
    }

    private void startPlayback() {
        if (player != null) {
            player.start();
            isPlaying = true;
            imgPlay.setImageResource(R.mipmap.icon_zt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startPlayback does nothing when there is no player.
        startPlayback();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player before the activity's own teardown runs.
        releasePlayer();
        super.onDestroy();
    }

    private void stopPlayback() {
        if (player != null) {
            player.stop();
            isPlaying = false;
        }
    }

    /**
     * Unlike startPlayback, this leaves the play icon alone; onPrepared hides the button right
     * after calling it.
     */
    private void autoStart() {
        if (player != null) {
            player.start();
            isPlaying = true;
        }

    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Logs whether the presenter's retry-listener call succeeded; nothing on screen changes.
     */
    @Override
    public void onRetryResult(boolean success, String msg, NormalResult result) {
        if (success) {
            Logger.info(tag, "添加观看数成功");
        } else {
            Logger.error(tag, "添加观看数失败：" + msg);
        }
    }

    /**
     * On success the like flag flips and the count follows it. For example, 5 and not liked
     * becomes 6 and liked, and a second success brings it back to 5 and not liked. On failure the
     * presenter's message is shown and nothing changes.
     */
    @Override
    public void onResult(boolean success, String message, NormalResult result) {
        if (success) {
            praised = !praised;
            if (praised) {
                praiseCount = praiseCount + 1;
            } else {
                praiseCount = praiseCount - 1;
            }

            tvPraiseNum.setText("" + praiseCount);

            if (praised) {
                tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_praise_zise), null, null);
            } else {
                tvPraiseNum.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.ic_praise_white), null, null);
            }
            tvPraiseNum.setCompoundDrawablePadding(DensityUtils.dp2px(2.0F));

        } else {
            showToast(message);
        }

    }

    /**
     * The order matters here: loadVideoInfo sets videoPath, which the URL source then reads.
     * Aspect-fit scaling keeps the whole frame visible in its own proportions, and playback begins
     * in the prepared listener, not in this method.
     */
    private void prepareVideo(VidAuth vidAuth) {
        loadVideoInfo();
        ((VideoScorePresenter) presenter).loadVideoScore(videoBean.getScore_video_id());
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(videoPath);
        player.setDataSource(urlSource);

        //设置放大模式
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        //准备播放
        player.prepare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
