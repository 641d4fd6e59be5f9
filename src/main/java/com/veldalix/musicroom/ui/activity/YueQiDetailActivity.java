/*
 * Shows the details of one item passed in the launching intent and, when the item has an MP3 path,
 * lets the user play or stop it while a round progress ring fills. initData reads the Parcelable
 * bean, and bindBean fills the views and decides whether the play controls show. play toggles
 * playback through the shared BgMusicPlayer singleton and hooks its prepared and completion
 * callbacks. Once the player is prepared, progressHandler polls the playback position every 500 ms
 * until playback stops, and onDestroy releases the player and drops pending polls.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.model.PackageListEntity;
import com.veldalix.musicroom.ui.view.RoundProgressBar;
import com.veldalix.musicroom.utlis.BgMusicPlayer;
import com.veldalix.musicroom.utlis.FontUtils;
import com.veldalix.musicroom.utlis.GlideUtil;

public class YueQiDetailActivity extends BaseMvpActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.img_yueqi)
    ImageView img;
    @BindView(R.id.img_play)
    ImageView imgPlay;
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_play)
    RelativeLayout rlPlay;
    /**
     * Screen-side toggle state: it is flipped at the end of play() and cleared by the completion
     * callback. It is not read back from BgMusicPlayer.
     */
    private boolean isPlaying = false;
    /**
     * Stays null when the bean has no MP3 path; the play controls are hidden then, and play()
     * returns early.
     */
    private String mp3Path;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, because all data comes from the intent extra.
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_yueqi_detail);
        ButterKnife.bind(this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData(Bundle savedInstance) {
        PackageListEntity.PacketListBean.StuffListBean stuffListBean = getIntent().getParcelableExtra("bean");

        // Without the extra, only a toast is shown, and the views keep their layout defaults.
        if (stuffListBean == null) {
            showToast("数据异常");
            return;
        }

        bindBean(stuffListBean);
    }

    private void bindBean(PackageListEntity.PacketListBean.StuffListBean bean) {
        tvTitle.setTypeface(FontUtils.loadFont());
        tvTitle.setText(bean.getName());
        tvDes.setText(bean.getPacket_desc());
        GlideUtil.loadImage((Context) this, (Object) bean.getPoster_path(), img);
        // An empty or null MP3 path hides both the play row and the separate view, so the play
        // button can't be reached.
        if (TextUtils.isEmpty(bean.getMp3_path())) {
            rlPlay.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            rlPlay.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

            mp3Path = bean.getMp3_path();
        }
    }

    @OnClick(R.id.img_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.img_play)
    public void play(View v) {
        // Stopping releases the shared player instead of pausing it, so the next tap goes through
        // playBackgroundMusic again.
        if (isPlaying) {
            BgMusicPlayer.getInstance().release();
            imgPlay.setImageResource(R.mipmap.ic_shiting_start_yueqi);
            roundProgressBar.setCurrentProgress(0);
        } else {
            // Returning here skips the toggle at the end, so isPlaying stays false when there is
            // no track.
            if (TextUtils.isEmpty(mp3Path)) return;
            imgPlay.setImageResource(R.mipmap.ic_shiting_stop_yueqi);
            BgMusicPlayer.getInstance().playBackgroundMusic(mp3Path, false);
            // Progress polling starts only from the prepared callback, once the duration is known
            // and can be used as the ring's max.
            BgMusicPlayer.getInstance().getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The ring's max is the track length in milliseconds, so getCurrentPosition()
                    // can be passed straight to setCurrentProgress.
                    roundProgressBar.setMaxProgress(mp.getDuration());
                    scheduleProgressUpdate();
                }
            });
            BgMusicPlayer.getInstance().getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The toggle is reset directly here, because the flip at the end of play()
                    // already ran when playback started.
                    isPlaying = false;
                    roundProgressBar.setCurrentProgress(0);
                    imgPlay.setImageResource(R.mipmap.ic_shiting_start_yueqi);
                    BgMusicPlayer.getInstance().release();
                }
            });
        }

        // Reached from both branches: the value becomes true after starting and false after
        // stopping.
        isPlaying = !isPlaying;
    }

    // Refreshes the progress ring every 500 ms while the music plays
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Polling ends on its own once BgMusicPlayer no longer reports playing, because only
            // this branch reschedules it.
            if (msg.what == 1) {
                if (BgMusicPlayer.getInstance().isPlaying()) {
                    roundProgressBar.setCurrentProgress(BgMusicPlayer.getInstance().getPlayer().getCurrentPosition());
                    scheduleProgressUpdate();
                }
            }
        }
    };

    private void scheduleProgressUpdate() {
        progressHandler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BgMusicPlayer.getInstance().release();
        // Removing every queued message keeps a pending poll from touching the player or the views
        // after the screen is gone.
        progressHandler.removeCallbacksAndMessages(null);
    }
}
