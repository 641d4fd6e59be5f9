/*
 * Keeps one app-wide MediaPlayer, reached through a lazily created singleton, that plays a single
 * path or walks an audition list. setAuditionList and addAudition fill selectedList with the
 * chosen entries. setupRandomPlayback or setupSequentialPlayback then install a completion
 * listener on the current player, so each finished track starts another one through
 * playBackgroundMusic and the listener is told which entry is now playing. currentIndex and
 * indexDirty track the position in selectedList, and playTrack marks that position stale so
 * playNext and playPrevious find it again from currentPath. release frees the player and resets
 * volume, path and pause state but leaves the lists and index as they are.
 */
package com.veldalix.musicroom.utlis;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.model.TryListenList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 背景音乐播放器
 */
public class BgMusicPlayer {

    private static final String TAG = "Bg_Music";
    /**
     * Created by getInstance with the application context, not an activity's, and kept for the
     * life of the process.
     */
    private static BgMusicPlayer instance;

    private MediaPlayer player;
    private float volume;
    private float rightVolume;
    /**
     * True only after pause() halted a playing track; resume() relies on it, and each successful
     * start or stop clears it.
     */
    public boolean paused;
    private String currentPath;
    private Context context;

    private List<TryListenList.AuditionListBean> auditionList;
    private List<TryListenList.AuditionListBean> selectedList;
    public AuditionListener listener;
    /**
     * Position of the playing entry in selectedList; -1 until it is first found by matching
     * currentPath.
     */
    private int currentIndex = -1;
    /**
     * Set by playTrack and cleared when playNext or playPrevious recompute currentIndex from
     * currentPath.
     */
    private boolean indexDirty = false;

    private BgMusicPlayer(Context context) {
        this.context = context;
        resetState();
    }

    public static BgMusicPlayer getInstance() {
        if (instance == null) {
            instance = new BgMusicPlayer(JYKTApplication.getAppContext());
        }
        return instance;
    }

    private void resetState() {
        volume = 0.5f;
        rightVolume = 0.5f;
        player = null;
        paused = false;
        currentPath = null;
    }

    /**
     * 播放指定路径的背景音乐，looping 决定是否循环播放
     */
    public void playBackgroundMusic(String path, boolean looping) {
        // There are three cases. The first call makes a bare player. A new path resets the
        // existing player, or builds one through createPlayer if there is none. The same path
        // keeps the player as it is. All three cases then reset and load currentPath below, so
        // asking for the same path restarts it from the start.
        if (currentPath == null) {
            player = new MediaPlayer();
            currentPath = path;
        } else if (currentPath.equals(path) == false) {
            if (player != null) {
                player.reset();
            } else {
                player = createPlayer(path);
            }
            currentPath = path;
        }

        if (player == null) {
            Logger.error(TAG, "playBackgroundMusic: background media player is null");
        } else {
            // reset returns the player to the idle state, so setDataSource is allowed whatever
            // state it was in before; prepare is synchronous and blocks the calling thread until
            // the source is ready.
            player.reset();
            player.setLooping(looping);
            try {
                player.setDataSource(currentPath);
                player.prepare();
                player.seekTo(0);
                player.start();
                paused = false;
            } catch (Exception e) {
                // A failure in loading or starting is only logged, and paused keeps its previous
                // value.
                Logger.error(TAG, "playBackgroundMusic: error state");
            }
        }
    }

    /**
     * Releases any previous player, builds a new one, and starts it only once asynchronous
     * preparation finishes.
     */
    public void playBackgroundMusicAsync(String path, boolean looping) {
        // The old player is released and replaced, so completion listeners installed earlier by
        // the setup methods are not on the new object.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setLooping(looping);
        try {
            player.setDataSource(path);
            // prepareAsync returns at once; playback starts only inside onPrepared.
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    paused = false;

                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "playBackgroundMusic: error state");
        }
    }

    public void playTrack(String path) {
        // The path is chosen outside the list walk, so currentIndex is marked stale and the next
        // playNext or playPrevious locates it again.
        indexDirty = true;
        if (player != null) {
            player.reset();
        } else {
            player = createPlayer(path);
        }
        currentPath = path;

        try {
            player.setDataSource(currentPath);
            player.prepare();
            player.seekTo(0);
            player.start();
            paused = false;
        } catch (Exception e) {
            Logger.error(TAG, "playBackgroundMusic: error state");
        }
    }

    public void stop() {
        if (player != null) {
            // After stop the player must be prepared again before it can start; rewind and
            // playBackgroundMusic do that.
            player.stop();
            paused = false;
        }
    }

    public void pause() {
        if (player != null && player.isPlaying() == true) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        // Only undoes a pause made by pause(); a player halted by stop() is not restarted here.
        if (player != null && paused == true) {
            player.start();
            paused = false;
        }
    }

    public void rewind() {
        if (player != null) {
            // stop puts the player in the stopped state, which is why prepare has to run before
            // seekTo and start.
            player.stop();
            try {
                player.prepare();
                player.seekTo(0);
                player.start();
                paused = false;
            } catch (Exception ex) {
                Logger.error(TAG, "rewindBackgroundMusic: error state");
            }
        }
    }

    /**
     * 背景音乐是否正在播放
     */
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        return player.isPlaying();
    }

    /**
     * 释放播放背景音乐使用的资源
     */
    public void release() {
        if (player != null) {
            player.release();
        }

        resetState();
    }


    /**
     * MediaPlayer.create returns an already prepared player, or null on failure; a parse or create
     * exception is logged and also gives null.
     */
    private MediaPlayer createPlayer(String path) {
        MediaPlayer result = null;
        try {
            Uri uri = Uri.parse(path);
            result = MediaPlayer.create(context, uri);
        } catch (Exception ex) {
            Logger.error(TAG, "error: " + ex.getMessage());
        }
        return result;
    }

    /**
     * 获取背景音乐的播放器
     */
    public MediaPlayer getPlayer() {
        if (player != null) {
            return player;
        } else {
            return null;
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }


    /**
     * 设置试听列表，并选出其中已勾选的曲目
     */
    public void setAuditionList(List<TryListenList.AuditionListBean> list) {
        // The list is stored as given, not copied. Old selections are cleared first, and
        // selectedList stays null until a chosen entry is found.
        this.auditionList = list;
        if (selectedList != null) {
            selectedList.clear();
        }
        if (auditionList != null) {
            for (TryListenList.AuditionListBean bean : auditionList) {
                if (bean.isSelected()) {
                    if (selectedList == null) {
                        selectedList = new ArrayList<>();
                    }
                    selectedList.add(bean);
                }
            }
        }
    }

    public int getSelectedCount() {
        if (selectedList == null) {
            return 0;
        }
        return selectedList.size();
    }

    public void addAudition(TryListenList.AuditionListBean audition) {
        // A newly added entry always goes into selectedList too, whatever its isSelected says.
        // Otherwise an entry whose getScore_id matches one already held (compared with ==) is
        // ignored.
        if (auditionList == null) {
            auditionList = new ArrayList<>();
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
            selectedList.add(audition);
            auditionList.add(audition);
        } else {
            boolean isAdd = true;
            for (TryListenList.AuditionListBean bean : auditionList) {
                if (bean.getScore_id() == audition.getScore_id()) {
                    isAdd = false;
                }
            }
            if (isAdd) {
                auditionList.add(audition);
                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                }
                selectedList.add(audition);
            }
        }
    }

    public List<TryListenList.AuditionListBean> getAuditionList() {
        return auditionList;
    }

    /**
     * 设置随机播放
     */
    public void setupRandomPlayback() {
        // Needs at least two selected tracks; with fewer, nothing changes and the player keeps its
        // own looping setting.
        if (selectedList == null || selectedList.size() <= 1) {
            return;
        }

        if (player != null) {
            // Looping is switched off because a looping MediaPlayer never fires its completion
            // callback.
            player.setLooping(false);
            player.setOnCompletionListener(mediaPlayer -> playRandomTrack(mediaPlayer));
        }
    }

    /**
     * 随机播放一首
     */
    private void playRandomTrack(MediaPlayer mediaPlayer) {
        // nextInt(n) already returns a value from 0 to n-1, so the bounds check never fires. If
        // every selected track has an empty path, nothing is played.
        if (!hasPlayablePath()) {
            return;
        }
        Random rand = new Random();
        currentIndex = rand.nextInt(selectedList.size());
        if (currentIndex >= selectedList.size()) {
            currentIndex = 0;
        }
        //获取带播放音乐地址
        String audioPath = selectedList.get(currentIndex).getSample_audio_path();
        // Draws again until a non-empty path comes up. hasPlayablePath guarantees one exists, so
        // the loop ends; the same track can be drawn twice in a row.
        while (TextUtils.isEmpty(audioPath)) {
            currentIndex = rand.nextInt(selectedList.size());
            if (currentIndex >= selectedList.size()) {
                currentIndex = 0;
            }
            audioPath = selectedList.get(currentIndex).getSample_audio_path();
        }
        if (!TextUtils.isEmpty(audioPath)) {
            //播放下一个
            playBackgroundMusic(audioPath, false);
            if (listener != null) {
                //通知回调   当前播放的音乐有所变更
                listener.onAuditionSelected(selectedList.get(currentIndex));
            }
        }
    }

    /**
     * 设置顺序播放
     */
    public void setupSequentialPlayback() {
        //定位当前播放曲目在列表中的位置
        for (int i = 0; selectedList != null && i < selectedList.size(); i++) {
            // There is no break, so with duplicate paths the last match wins; with no match,
            // currentIndex keeps its old value.
            if (TextUtils.equals(selectedList.get(i).getSample_audio_path(), currentPath)) {
                currentIndex = i;
            }
        }
        // The index is located even when there are too few tracks to install the listener.
        if (selectedList == null || selectedList.size() <= 1) {
            return;
        }
        if (player != null) {
            player.setLooping(false);
            player.setOnCompletionListener(mediaPlayer -> playNextTrack(mediaPlayer));
        }
    }

    /**
     * 播放下一首
     */
    private void playNextTrack(MediaPlayer mediaPlayer) {

        TryListenList.AuditionListBean bean = playNext();
        if (listener != null) {
            listener.onAuditionSelected(bean);
        }

    }

    /**
     * 播放下一首
     */
    public TryListenList.AuditionListBean playNext() {
        // Returns the entry now at currentIndex, even when its path is empty and nothing was
        // started; a direct call does not notify the listener.
        if (selectedList == null || selectedList.isEmpty()) {
            return null;
        }
        if (currentIndex == -1 || indexDirty == true) {
            //定位当前播放曲目在列表中的位置
            indexDirty = false;
            // The first match wins here because of the break, unlike playPrevious and
            // setupSequentialPlayback, which keep the last match.
            for (int i = 0; i < selectedList.size(); i++) {
                if (TextUtils.equals(selectedList.get(i).getSample_audio_path(), currentPath)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        currentIndex++;
        // Wraps forward: with 3 entries, index 2 becomes 3 and then 0.
        if (currentIndex >= selectedList.size()) {
            currentIndex = 0;
        }
        //获取带播放音乐地址
        String audioPath = selectedList.get(currentIndex).getSample_audio_path();
        // Skips tracks with empty paths going forward. If every path is empty, it stops after one pass.
        for (int tries = 1; TextUtils.isEmpty(audioPath) && tries < selectedList.size(); tries++) {
            currentIndex++;
            if (currentIndex >= selectedList.size()) {
                currentIndex = 0;
            }
            //获取带播放音乐地址
            audioPath = selectedList.get(currentIndex).getSample_audio_path();
        }

        if (!TextUtils.isEmpty(audioPath)) {
            playBackgroundMusic(audioPath, false);
        }

        return selectedList.get(currentIndex);
    }

    /**
     * 播放上一首
     */
    public TryListenList.AuditionListBean playPrevious() {
        if (selectedList == null || selectedList.isEmpty()) {
            return null;
        }
        // Like playNext, the index is found again after playTrack or on first use.
        if (currentIndex == -1 || indexDirty == true) {
            //定位当前播放曲目在列表中的位置
            indexDirty = false;
            for (int i = 0; i < selectedList.size(); i++) {
                if (TextUtils.equals(selectedList.get(i).getSample_audio_path(), currentPath)) {
                    currentIndex = i;
                }
            }
        }

        // Wraps backward: index 0 becomes size-1, so with 4 entries it becomes 3.
        if (currentIndex == 0) {
            currentIndex = selectedList.size() - 1;
        } else {
            currentIndex--;
        }

        //获取带播放音乐地址
        String audioPath = selectedList.get(currentIndex).getSample_audio_path();
        // Steps back over empty paths at most size-1 more times, so when every path is empty it
        // stops after one pass and returns that entry without playing.
        for (int tries = 1; TextUtils.isEmpty(audioPath) && tries < selectedList.size(); tries++) {
            if (currentIndex == 0) {
                currentIndex = selectedList.size() - 1;
            } else {
                currentIndex--;
            }
            //获取带播放音乐地址
            audioPath = selectedList.get(currentIndex).getSample_audio_path();
        }

        //获取带播放音乐地址
        audioPath = selectedList.get(currentIndex).getSample_audio_path();

        if (!TextUtils.isEmpty(audioPath)) {
            playBackgroundMusic(audioPath, false);
        }

        return selectedList.get(currentIndex);
    }

    private boolean hasPlayablePath() {
        // selectedList is non-null here because playRandomTrack runs only after
        // setupRandomPlayback checked it, and the list is never set back to null once created.
        for (TryListenList.AuditionListBean bean : selectedList) {
            if (!TextUtils.isEmpty(bean.getSample_audio_path())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called with the entry that playback moved to after an automatic random or sequential
     * advance.
     */
    public interface AuditionListener {
        void onAuditionSelected(TryListenList.AuditionListBean bean);
    }

    public void setAuditionListener(AuditionListener listener) {
        this.listener = listener;
    }
}
