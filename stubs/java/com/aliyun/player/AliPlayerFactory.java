// Stand-in for the Aliyun player (not served): makes a player that hands each call on to
// android.media.MediaPlayer and reports the playing position every half second, as the Aliyun
// player does with InfoCode.CurrentPosition.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.io.IOException;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        // The context is ignored here and every player wraps a new android.media.MediaPlayer,
        // where the Aliyun factory builds its own player.
        return new MediaAliPlayer();
    }

    private static class MediaAliPlayer implements AliPlayer {
        private final MediaPlayer mediaPlayer = new MediaPlayer();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String uri;
        private boolean prepared;
        private OnPreparedListener onPrepared;
        private OnInfoListener onInfo;
        private OnErrorListener onError;

        private final Runnable position = new Runnable() {
            @Override
            public void run() {
                if (prepared && mediaPlayer.isPlaying()) {
                    if (onInfo != null) {
                        onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, mediaPlayer.getCurrentPosition()));
                    }
                    handler.postDelayed(this, 500);
                }
            }
        };

        MediaAliPlayer() {
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (onPrepared != null) onPrepared.onPrepared();
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                prepared = false;
                if (onError != null) onError.onError(new ErrorInfo(what, "MediaPlayer error " + what + "/" + extra));
                return true;
            });
        }

        @Override
        public void setDataSource(UrlSource source) {
            uri = source.getUri();
            setSource();
        }

        private void setSource() {
            try {
                mediaPlayer.setDataSource(uri);
            } catch (IOException e) {
                if (onError != null) onError.onError(new ErrorInfo(-1, String.valueOf(e)));
            }
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public void setScaleMode(ScaleMode mode) {
            // MediaPlayer shows the picture in the surface as it is
        }

        @Override
        public void prepare() {
            mediaPlayer.prepareAsync();
        }

        @Override
        public void start() {
            // as the Aliyun player, a start before the player is prepared does nothing
            if (prepared) {
                mediaPlayer.start();
                handler.removeCallbacks(position);
                handler.post(position);
            }
        }

        @Override
        public void pause() {
            if (prepared) mediaPlayer.pause();
        }

        @Override
        public void stop() {
            if (prepared) mediaPlayer.stop();
            prepared = false;
        }

        /** Back to before prepare; the source stays set, so prepare() plays it again. */
        @Override
        public void reset() {
            prepared = false;
            mediaPlayer.reset();
            if (uri != null) setSource();
        }

        @Override
        public void release() {
            handler.removeCallbacks(position);
            mediaPlayer.release();
        }

        /**
         * This body is empty here, while the Aliyun player redraws its picture on the display.
         */
        @Override
        public void redraw() {
        }

        @Override
        public void seekTo(long position, SeekMode mode) {
            // The SeekMode is ignored here: MediaPlayer.seekTo(int) lands on a sync frame near the
            // position, so an Accurate seek is no closer than an Inaccurate one, unlike the Aliyun
            // player.
            if (prepared) mediaPlayer.seekTo((int) position);
        }

        @Override
        public long getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            onPrepared = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion());
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            onError = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            onInfo = listener;
        }
    }
}
