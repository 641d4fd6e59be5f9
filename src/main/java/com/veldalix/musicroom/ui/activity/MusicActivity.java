/*
 * Plays one audio track through the shared BgMusicPlayer singleton and keeps a seek bar, a time
 * label and a play/pause icon in step with it. initData reads the picture, name and audio path
 * from the launching intent, shows a loader and posts message 2 after 500 ms. The handler then
 * starts the track, sets the bar's maximum to the duration and installs the prepare, completion
 * and error listeners. Message 1 is a 500 ms polling loop that refreshes progress while the player
 * reports playing and stops otherwise, so preparation, play and seek release each restart it.
 * isPrepared gates the play button until onPrepared fires.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.TimeUtil;

public class MusicActivity extends BaseMvpActivity {


    @BindView(R.id.img_bg)
    ImageView imgBG;
    @BindView(R.id.img_start)
    ImageView imgStart;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Set only in onPrepared; until then play clicks are ignored.
     */
    private boolean isPrepared;
    private boolean isPlaying;
    /**
     * True from touch start to touch stop on the seek bar, so only user drags move the player.
     */
    private boolean isSeeking;

    /**
     * Taken from the "audio_path" extra and read when message 2 starts playback.
     */
    private String audioPath=null;

    @Override
    protected void initEvent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_music);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        tvTitle.setTypeface(FontUtils.loadFont());
        String picPath = getIntent().getStringExtra("picPath");
        String name = getIntent().getStringExtra("name");
        audioPath = getIntent().getStringExtra("audio_path");
        tvTitle.setText(name);
        // The casts select the GlideUtil overload that takes a Context and an Object source.
        GlideUtil.loadImage((Context) this, (Object) picPath, imgBG);
        showLoading();
        // Playback starts from the handler's message 2, half a second after the loader appears,
        // rather than inline here.
        progressHandler.sendEmptyMessageDelayed(2, 500);

    }

    /**
     * Runs on completion: it shows the play icon and sets the bar and the label from the player's
     * current position, the label being the formatted position, a slash, then the formatted
     * duration.
     */
    private void resetPlayState() {
        isPlaying = false;
        seekBar.setProgress(BgMusicPlayer.getInstance().getPlayer().getCurrentPosition());
        tvTime.setText(TimeUtil.formatTime(BgMusicPlayer.getInstance().getPlayer().getCurrentPosition()) + "/" + TimeUtil.formatTime(BgMusicPlayer.getInstance().getPlayer().getDuration()));
        imgStart.setImageResource(R.mipmap.ic_start_music);
    }

    @Override
    protected void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from the polling loop also reach this method, and
                // the isSeeking check keeps them from seeking the player; during a drag, each
                // change seeks and pauses.
                if (isSeeking) {
                    seekBar.setProgress(progress);
                    BgMusicPlayer.getInstance().getPlayer().seekTo(progress);
                    BgMusicPlayer.getInstance().pause();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                // Releasing the thumb resumes playback and restarts polling, which stopped when
                // the drag paused the player.
                BgMusicPlayer.getInstance().resume();
                scheduleProgressUpdate();
            }
        });
    }

    private void scheduleProgressUpdate() {
        // Message.obtain reuses a pooled message; what = 1 selects the progress branch of the
        // handler.
        Message msg = Message.obtain();
        msg.what = 1;
        progressHandler.sendMessageDelayed(msg, 500);
    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.img_start)
    public void play(View view) {
        // Clicks before preparation finishes do nothing.
        if (!isPrepared) return;
        if (isPlaying) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    private void pausePlayback() {
        isPlaying = false;
        imgStart.setImageResource(R.mipmap.ic_start_music);
        BgMusicPlayer.getInstance().pause();
    }

    private void startPlayback() {
        isPlaying = true;
        imgStart.setImageResource(R.mipmap.ic_pause_music);
        BgMusicPlayer.getInstance().resume();
        scheduleProgressUpdate();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Drops the pending polls and the delayed start so none runs after the views are gone,
        // then releases the shared player.
        progressHandler.removeCallbacksAndMessages(null);
        BgMusicPlayer.getInstance().release();

    }

    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 refreshes progress and reschedules; code 2 loads and starts the track.
            switch (msg.what) {
                case 1:
                    // When the player is not playing, the loop ends here without rescheduling.
                    if (BgMusicPlayer.getInstance().isPlaying()) {
                        seekBar.setProgress(BgMusicPlayer.getInstance().getPlayer().getCurrentPosition());
                        tvTime.setText(TimeUtil.formatTime(BgMusicPlayer.getInstance().getPlayer().getCurrentPosition()) + "/" + TimeUtil.formatTime(BgMusicPlayer.getInstance().getPlayer().getDuration()));
                        scheduleProgressUpdate();
                    }
                    break;
                case 2:

                    BgMusicPlayer.getInstance().playBackgroundMusic(audioPath, false);
                    MediaPlayer player = BgMusicPlayer.getInstance().getPlayer();
                    // getPlayer can return null after the call above, in which case no bar range
                    // or listeners are set.
                    if (player != null) {
                        // The bar uses milliseconds, the same unit MediaPlayer reports for
                        // getCurrentPosition and getDuration.
                        seekBar.setMax(player.getDuration());
                        scheduleProgressUpdate();

                        // onPrepared hides the loader, unlocks the play button and shows the pause
                        // icon, marking playback as running.
                        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                hideLoading();
                                isPrepared = true;
                                isPlaying = true;
                                imgStart.setImageResource(R.mipmap.ic_pause_music);
                            }
                        });

                        // 设置播放完成监听
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                // Marks the shared player as paused before the screen is reset to
                                // the stopped state.
                                BgMusicPlayer.getInstance().paused = true;
                                resetPlayState();

                            }
                        });

                        // 设置错误监听
                        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                hideLoading();
                                showToast("音频加载失败");
                                // Returning false makes MediaPlayer go on to call the completion
                                // listener, which resets the controls.
                                return false;
                            }
                        });
                    }
                    break;
            }
        }

    };
}
