/*
 * Plays a locally stored encrypted video over a preview image, replays a remote pen's strokes on a
 * drawing overlay, and passes local strokes and sound-loading completion to a registered
 * DrawCallback. initData reads the arguments that newInstance stored. It decrypts the video on a
 * worker thread unless a decrypted copy already exists, and the handler then starts preparing the
 * player on the main thread. start and pause act on the player only after its prepared listener
 * has fired, and completion resets and re-prepares it. drawLines keeps stroke state across calls
 * in pendingPoints and currentTag, so batches must arrive in stroke order.
 */
package com.veldalix.musicroom.ui.fragment;

import com.veldalix.musicroom.utlis.Constants;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.base.JYKTApplication;
import com.veldalix.musicroom.contract.ViewSingScoreListener;
import com.veldalix.musicroom.model.DrawLineEntity;
import com.veldalix.musicroom.model.HearPlayEntity;
import com.veldalix.musicroom.model.HearPlayListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.ShiZouInfoEntity;
import com.veldalix.musicroom.model.ShiZouListEntity;
import com.veldalix.musicroom.model.ViewSingScoreEntity;
import com.veldalix.musicroom.model.ViewSingScoreListEntity;
import com.veldalix.musicroom.model.eventbusmsg.AboutQinMsg;
import com.veldalix.musicroom.presenter.MusicListPresenter;
import com.veldalix.musicroom.utlis.CryptoUtils;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.LoadingDialogs;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.PrefsHelper;
import com.veldalix.musicroom.utlis.TextLoadingDialogs;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter results arrive through ViewSingScoreListener; most result overloads are left empty and
 * only the drawing, pen, show/hide and text callbacks act.
 */
public class YKTVideoFragment extends BaseMvpFragment implements ViewSingScoreListener {

    @BindView(R.id.sfv)
    SurfaceView surfaceView;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.huabiview)
    PaletteView huaBiView;

    /**
     * decryptedPath is built by plain concatenation, so dirPath needs a trailing separator:
     * dirPath "/v/" and fileName "a.mp4" give "/v/decrypt_a.mp4".
     */
    private String fileName, dirPath, decryptedPath, picPath;
    private Dialog loadingDialog;
    AliPlayer player;
    private String midiPath;
    private Dialog midiDialog;
    private String currentTag;
    private PaletteView.DrawMode paintMode;
    private List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> sampleMidiList;
    /**
     * Stays -1 until the first drawLines call, which sets it to 0; it is subtracted from every
     * scaled y.
     */
    private int yOffset = -1;

    DrawCallback listener;//画板绘制及下发完成的回调

    /**
     * The keys written here are the ones initData reads back; list is cast to ArrayList, so a
     * caller must pass an ArrayList or the cast throws.
     */
    public static YKTVideoFragment newInstance(String dirPath, String fileName, String zppath,
                                               String boopath, List<ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean> list) {
        Bundle args = new Bundle();
        YKTVideoFragment fragment = new YKTVideoFragment();
        args.putString("dir_path", dirPath);
        args.putString("fileName", fileName);
        args.putString("pic_path", zppath);
        args.putString("b00_path", boopath);
        args.putParcelableArrayList("list", (ArrayList) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenter7();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_video_ykt, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void initViews(View view) {
    }

    /**
     * True once the decrypted file is complete; onDestroyView deletes the file while this is
     * false, so an unfinished or failed output is not taken as ready by the fileExists check next
     * time.
     */
    boolean decryptDone = false;

    /**
     * Set only by the prepared listener and cleared by onLoadStart; start and pause do nothing to
     * the player while it is false.
     */
    private boolean prepared = false;
    /**
     * Its value comes from JYKTApplication.initialized in loadMidiFlag, and bus messages of type 3
     * and 4 update it.
     */
    private boolean midiEnabled = false;

    @Override
    protected void initData() {
        fileName = getArguments().getString("fileName");
        dirPath = getArguments().getString("dir_path");
        sampleMidiList = getArguments().getParcelableArrayList("list");
        midiPath = getArguments().getString("b00_path");
        picPath = getArguments().getString("pic_path");

        // The image stays visible until start hides it, once the player is prepared.
        GlideUtil.loadImage((Context) activity, (Object) picPath, img);

        decryptedPath = dirPath + "decrypt_" + fileName;

        // Keeps the video surface below the window, so the image and drawing overlay can appear
        // above it.
        surfaceView.setZOrderOnTop(false);

        // The player must exist before the surface callback is added, so that surfaceCreated can
        // attach the display.
        player = AliPlayerFactory.createAliPlayer(activity);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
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

        // An existing decrypted copy is reused without a key or a dialog; otherwise a loading
        // dialog covers the background decryption, and decryptHandler dismisses it.
        if (!FileUtils.fileExists(decryptedPath)) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogs.createLoadingDialog(activity);
            }
            LoadingDialogs.showDialog(loadingDialog);
            decryptVideo();
        } else {
            decryptDone = true;
            playVideo();
        }

        MIDIHelper.setNotifyOnConnect();

        Gson gson = new Gson();
        if (sampleMidiList != null && sampleMidiList.size() > 0) {
            String json = gson.toJson(sampleMidiList);
            // The sample events are passed as the same JSON string for both arguments.
            MIDIHelper.setEvents(json, json);
        }

        loadMidiFlag();
    }

    private void loadMidiFlag() {
        midiEnabled = JYKTApplication.initialized;
    }

    /**
     * Also dismisses the decryption dialog, whether or not decryption has finished.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        LoadingDialogs.dismissDialog(loadingDialog);
    }

    /**
     * prepare runs asynchronously; playback only begins when start is called after onPrepared has
     * set prepared.
     */
    private void playVideo() {
        // 设置播放源
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(decryptedPath);
        player.setDataSource(urlSource);

        // 设置拉伸方式
        player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);

        // 准备开始播放
        player.prepare();

        // 设置播放监听器
        setPlayerListeners();
    }

    private void setPlayerListeners() {
        if (player == null) {
            return;
        }

        player.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // 播放完成后的处理
                onLoadStart();
            }
        });

        player.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // 播放出错后的处理
                Logger.error("视频播放", "mas=" + errorInfo.getMsg() + "--code=" + errorInfo.getCode());
            }
        });

        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // 播放文件准备完成后的处理
                prepared = true;
            }
        });
    }

    /**
     * Decrypts on a worker thread using the cached AES key, with Constants.AES_KEY as the default.
     * Success posts what 1, and every failure posts what 2 with the exception text as obj, so all
     * follow-up work runs in decryptHandler.
     */
    private void decryptVideo() {
        new Thread() {
            @Override
            public void run() {
                try {
                    CryptoUtils.decryptFile(dirPath + fileName, decryptedPath, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY));
                    decryptDone = true;
                    decryptHandler.sendEmptyMessage(1);
                } catch (IOException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = e.getMessage();
                    decryptHandler.sendMessage(message);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = e.getMessage();
                    decryptHandler.sendMessage(message);
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = e.getMessage();
                    decryptHandler.sendMessage(message);
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = e.getMessage();
                    decryptHandler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment; dialog, toast and player work happen there rather than on the worker thread.
     */
    private Handler decryptHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingDialogs.dismissDialog(loadingDialog);
                    // The fragment's view may be gone by the time decryption ends, and then
                    // playback is not started.
                    if (getView() != null) {
                        playVideo();
                    }
                    break;
                case 2:
                    LoadingDialogs.dismissDialog(loadingDialog);
                    decryptDone = false;
                    showToast("解密视频出错");
                    Logger.error("解密视频出错", (String) msg.obj);
                    // Deleting the failed output means the next initData finds no file and tries
                    // decryption again.
                    FileUtils.deleteFile(new File(decryptedPath));
                    break;
            }
        }
    };

    /**
     * Resets the player and clears prepared, so start waits for the new onPrepared before playing
     * again.
     */
    @Override
    public void onLoadStart() {
        if (player != null) {
            player.reset();
            prepared = false;
            player.prepare();
        }
        if (sampleMidiList != null && sampleMidiList.size() > 0) {
            MIDIHelper.stopAndRelease();
        }
    }

    /**
     * Only stops playback; the player is released in onDestroyView.
     */
    @Override
    public void release() {
        if (player != null) {
            player.stop();
        }
    }

    protected MusicListPresenter createPresenter7() {
        return new MusicListPresenter(this);
    }

    /**
     * Collects stroke endpoints from the head and body batches of drawLines until a tail batch
     * draws and clears them.
     */
    private List<DrawLineEntity> pendingPoints = new ArrayList<>();

    @Override
    protected void initListeners() {
        // Each point the user draws is passed on to the callback, and is dropped if no callback is
        // set.
        huaBiView.setDrawListener(new PaletteView.PaletteDrawListener() {
            @Override
            public void onDrawPoint(int pointType, float x, float y, String tag, long timestamp) {
                if (listener != null) {
                    listener.onDraw(pointType, x, y, tag, timestamp);
                }
            }
        });
    }

    public void setDrawCallback(DrawCallback listener) {
        this.listener = listener;
    }

    @Override
    public void start(){
        if (player != null && prepared) {
            img.setVisibility(View.GONE);
            player.start();
        }
        // MIDI sending is separate from the video: it starts whenever MIDI is enabled and samples
        // exist, even if the player is not prepared.
        if (midiEnabled && sampleMidiList != null && sampleMidiList.size() > 0) {
            MIDIHelper.startSending();
        }
    }

    @Override
    public void pause() {
        if (player != null && prepared) {
            player.pause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            player.stop();
            player.release();
        }
        // Only an unfinished or failed decryption leaves decryptDone false; a finished file is
        // kept for reuse.
        if (!decryptDone) {
            FileUtils.deleteFile(new File(decryptedPath));
        }
    }

    /**
     * chartData must not be empty, because its first element is read unconditionally. Raw
     * coordinates are divided by the scales, so x=300 with xScale=1.5 draws at 200.
     */
    @Override
    public void drawLines(List chartData, float xScale, float yScale) {
        if (yOffset == -1) {
            yOffset = 0;
        }

        DrawLineEntity startPoint = (DrawLineEntity) chartData.get(0);
        DrawLineEntity endPoint = (DrawLineEntity) chartData.get(chartData.size() - 1);

        // Only the first and last points of the batch decide the case: a head batch restarts the
        // buffer and records the tag, a body batch adds both ends, and any other start drains the
        // buffer.
        if (startPoint.pointType == 100 && endPoint.pointType == 102) {//点，可以不处理
        } else if (startPoint.pointType == 100) {//直线头
            pendingPoints.clear();
            currentTag = startPoint.tag;
            pendingPoints.add(endPoint);
        } else if (startPoint.pointType == 101 && endPoint.pointType == 101) {//直线腹
            pendingPoints.add(startPoint);
            pendingPoints.add(endPoint);
        } else {//直线尾
            pendingPoints.add(startPoint);
            //对pendingPoints中的元素按照timestamp从小到大进行排序
            Collections.sort(pendingPoints, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    DrawLineEntity entity1 = (DrawLineEntity) o1;
                    DrawLineEntity entity2 = (DrawLineEntity) o2;
                    return (int) (entity1.timestamp - entity2.timestamp);
                }
            });
            //重新组织pendingPoints中点，构造成一笔一笔的结构，每两个一组
            for (int i = 0; i < pendingPoints.size(); i = i + 2) {
                DrawLineEntity startSingle = pendingPoints.get(i);
                DrawLineEntity endSingle = pendingPoints.get(i + 1);
                huaBiView.setSize(startSingle.brush.width);
                huaBiView.drawPoint(startSingle.x / xScale, startSingle.y / yScale - yOffset, true);
                huaBiView.drawPoint(endSingle.x / xScale, endSingle.y / yScale - yOffset, false);
            }
            pendingPoints.clear();
        }

        // currentTag is set only by a head batch and is never cleared, so batches that arrive
        // before the first head skip this replay of individual points.
        if (TextUtils.isEmpty(currentTag)) {
            return;
        } else {
            for (int i = 0; i < chartData.size(); i++) {
                DrawLineEntity point = (DrawLineEntity) chartData.get(i);
                Logger.info("收到老师发送的点", "x=" + (point.x / xScale) + "--y=" + (point.y / yScale - yOffset));
                float x = point.x / xScale;
                float y = point.y / yScale - yOffset;
                huaBiView.setSize(point.brush.width);
                // The brush colour is compared with these two values to pick eraser mode; any
                // other colour draws.
                if (point.brush.color == 4294967295L || point.brush.color == -1L) {
                    huaBiView.setMode(PaletteView.DrawMode.ERASER);
                } else {
                    huaBiView.setMode(PaletteView.DrawMode.DRAW);
                }
                if (point.pointType == 100) {//点
                    huaBiView.startLine(x, y);
                } else if (point.pointType == 101) {//直线中间
                    // A body point at the start of a batch begins a new path segment, and later
                    // points continue it.
                    if (i == 0) {
                        huaBiView.drawPoint(x, y, true);
                    } else {
                        huaBiView.drawPoint(x, y, false);
                    }
                } else {
                    huaBiView.endLine();
                }
            }
        }
        // Restores the local pen size and mode so the remote brush settings do not carry over into
        // the user's own drawing.
        huaBiView.setSize(penSize);
        huaBiView.setMode(paintMode);
    }

    @Override
    public void onRefresh(){
        huaBiView.clear();
    }

    /**
     * Default local pen size. onResult(int) updates it, and drawLines restores it after replaying
     * remote points.
     */
    private int penSize = 5;

    /**
     * The parameter hides the penSize field, so the field keeps its old value and drawLines later
     * restores that value.
     */
    @Override
    public void onMessageResult(String key, int penSize) {
        huaBiView.setStart(true);
        huaBiView.setSize(penSize);
        paintMode = PaletteView.DrawMode.DRAW;
        huaBiView.setMode(paintMode);
    }

    @Override
    public void onResult(int penSize) {
        // This can be called when no view is bound, and then it changes nothing, not even the
        // stored size.
        if (huaBiView == null) {
            return;
        }
        this.penSize = penSize;
        huaBiView.setSize(penSize);
    }

    @Override
    public void onShow(){
        huaBiView.setStart(false);
    }

    /**
     * Switches to eraser mode and records it in paintMode, so drawLines restores eraser mode after
     * a remote replay.
     */
    @Override
    public void onHide(){
        paintMode = PaletteView.DrawMode.ERASER;
        huaBiView.setStart(true);
        huaBiView.setMode(paintMode);
    }

    /**
     * Case 3 sets midiEnabled, but loadMidiFlag then overwrites it with
     * JYKTApplication.initialized. Case 4 also clears the cached flag. Case 5 ends the wait that
     * sendMidiSound started and reports completion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMidiMsg(AboutQinMsg msg) {
        switch (msg.type) {
            case 3:
                midiEnabled = true;
                loadMidiFlag();
                break;
            case 4:
                midiEnabled = false;
                PrefsHelper.putBoolean("cache_key_qin_is_update", false);
                break;
            case 5:
                TextLoadingDialogs.dismissDialog(midiDialog);
                sendCompleteMsg();
                break;
            case 7://键盘的音符数据
                msg.getChannel();
                msg.getNote();
                msg.getNoteType();
                break;
        }
    }

    /**
     * These result overloads are intentionally empty; this fragment ignores those presenter
     * results.
     */
    @Override
    public void onResult(boolean isSuccess, String key, ViewSingScoreEntity entity, String url, String drawLineUrl) {

    }

    @Override
    public void onResult(boolean isSuccess, String key, ViewSingScoreListEntity entity) {

    }

    @Override
    public void onResult(boolean isSuccess, String key, HearPlayEntity entity, String url, String drawLineUrl) {

    }

    @Override
    public void onResult(boolean isSuccess, String key, HearPlayListEntity entity) {

    }

    @Override
    public void onResult(boolean isSuccess, String key, ShiZouInfoEntity entity, String b00Url, String b00FileMD5) {

    }

    @Override
    public void onResult(boolean isSuccess, String key, ShiZouListEntity entity) {

    }

    /**
     * The key is ignored. With MIDI enabled and a path present, completion is delayed until a
     * type-5 bus message; otherwise the callback completes at once.
     */
    @Override
    public void onTextResult(String key) {
        Logger.info("teacherLetDownloadBOO", "teacherLetDownloadBOO");
        if (midiEnabled && !TextUtils.isEmpty(midiPath)) {
            sendMidiSound();
        } else {
            sendCompleteMsg();
        }
    }

    private void sendCompleteMsg() {
        if (listener != null) {
            Logger.info("teacherLetDownloadBOO", "sendCompleteMsg");
            listener.onComplete();
        }
    }

    private void sendMidiSound() {
        // midiPath holds a Base64 value that is decrypted with the same key as the video before it
        // is loaded.
        MIDIHelper.openAndLoad(CryptoUtils.decryptBase64String(midiPath, PrefsHelper.getString(Constants.CACHE_KEY_AES_KEY, Constants.AES_KEY)));
        // Dismissing any earlier dialog before creating a new one leaves at most one dialog open,
        // and the type-5 message closes it.
        TextLoadingDialogs.dismissDialog(midiDialog);
        midiDialog = TextLoadingDialogs.createTextLoadingDialog(activity, "音色下发中...");
        TextLoadingDialogs.showDialog(midiDialog);
    }

    /**
     * The string argument of onDraw receives the point's tag from the palette listener.
     */
    public interface DrawCallback {
        void onDraw(int type, float x, float y, String color, long timestamp);

        void onComplete();
    }
}
