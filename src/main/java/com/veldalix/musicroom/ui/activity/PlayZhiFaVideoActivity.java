/*
 * Plays the video at the "url" extra in a VideoView, starting as soon as the data is set up. The
 * screen closes when playback completes or on the back button, and onDestroy stops playback first.
 */
package com.veldalix.musicroom.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;

/**
 * 指法视频: plays the fingering video of a sign-off, given as the "url" extra.
 */
public class PlayZhiFaVideoActivity extends BaseMvpActivity {

    private VideoView videoView;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, because nothing is loaded from the server here.
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_play_zhifa_video);
        videoView = findViewById(R.id.video_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        videoView.setOnCompletionListener(mp -> finish());
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        // Playback is stopped so the player lets go of the video before the activity is destroyed.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
