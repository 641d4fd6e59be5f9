/*
 * Plays one section's sound file and shows its picture under the whiteboard inherited from
 * YKTBoardFragment. newInstance packs the two paths into the arguments, initData reads them back
 * and loads the picture, and initListeners forwards each point the pupil draws to the listener
 * given to setDrawListener. The room drives the sound through start(), pause() and release(),
 * which share one lazily made MediaPlayer, and onDestroyView releases it so no player outlives the
 * view.
 */
package com.veldalix.musicroom.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

import java.io.File;
import java.io.IOException;

/**
 * The audio section of the live class: the section's picture with the whiteboard over it, and its
 * sound (downloaded with the course) played when the teacher starts it and paused when the teacher
 * pauses it.
 */
public class YKTAudioFragment extends YKTBoardFragment {
    private String audioPath;
    private String picPath;
    private MediaPlayer player;
    /**
     * May stay null, and then drawn points are simply dropped.
     */
    private AudioTeachListener drawListener;

    public interface AudioTeachListener {
        void onPointDrawn(int pointType, float x, float y, String strokeId, long timestamp);
    }

    public static YKTAudioFragment newInstance(String dirPath, String audioName, String picPath) {
        YKTAudioFragment fragment = new YKTAudioFragment();
        Bundle args = new Bundle();
        // The two parts are joined with no separator, so dirPath must end with one: "dir/" and
        // "a.mp3" give "dir/a.mp3".
        args.putString("audio_path", dirPath + audioName);
        args.putString("pic_path", picPath);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDrawListener(AudioTeachListener listener) {
        drawListener = listener;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ykt_audio, container, false);
    }

    @Override
    protected void initViews(View view) {
        huaBiView = view.findViewById(R.id.huabi);
    }

    @Override
    protected void initData() {
        audioPath = getArguments().getString("audio_path");
        picPath = getArguments().getString("pic_path");
        GlideUtil.loadImage(activity, new File(picPath), (ImageView) rootView.findViewById(R.id.img));
    }

    @Override
    protected void initListeners() {
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDraw(int pointType, float x, float y, String tag, long timestamp) {
                if (drawListener != null) {
                    drawListener.onPointDrawn(pointType, x, y, tag, timestamp);
                }
            }
        });
    }

    @Override
    public void start() {
        // The player is made and prepared only on the first start, or again after a failed load or
        // a release(); later calls reuse it, so a paused sound resumes where it stopped.
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(audioPath);
                // prepare() loads synchronously on the calling thread, so the sound is ready
                // before start() runs.
                player.prepare();
            } catch (IOException e) {
                showToast("音频加载失败");
                // Releasing and nulling the player lets the next start() try the file again rather
                // than starting an unprepared player.
                player.release();
                player = null;
                return;
            }
        }
        player.start();
    }

    @Override
    public void pause() {
        // The checks make pause() a no-op before the first start or after a failed load.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Released before super, so the sound stops together with the view.
        release();
        super.onDestroyView();
    }
}
