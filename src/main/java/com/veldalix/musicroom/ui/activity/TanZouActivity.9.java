package com.veldalix.musicroom.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.a.a.e_2;
import com.a.a.m;
import com.a.a.n;
import com.google.gson.Gson;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.QPEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.ui.helian.message.EmptyMessage;
import com.veldalix.musicroom.ui.view.DrawCustomView;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.MIDIHelper;
import com.veldalix.musicroom.utlis.MusicSymbols;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import org.greenrobot.eventbus.EventBus;
import org.xml.sax.SAXException;

public class TanZouActivity extends BaseMvpActivity implements StudentWorkListener {

    @BindView(com.veldalix.musicroom.R.id.rl)
    RelativeLayout rl;
    @BindView(com.veldalix.musicroom.R.id.nsv)
    NestedScrollView nsv;
    ScoreYanZouEntity.ScoreInfoBean scoreInfo;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pageBeans;
    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;

    private Gson gson;
    private static final int MSG_GET_PLIST_FIELAD = 6000;
    private List<QPEntity> qpEntities;
    String mp3Url;
    String pdfUrl;
    String studentMobile;
    private MediaPlayer mediaPlayer;
    private List<View> cachedViews;
    private boolean isSegmentMode;
    List<ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean> fixedScoreInfos;
    private int scrollOffset = DensityUtils.dp2px(180);
    List<List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX>> compareMsgGroups;
    private double pageHeight;
    int pageCount;
    int courseMode;
    int attemptCount;
    int index;
    List<View> overlayViews;
    private List<Animator> ballAnimators;
    private List<Animator> bounceAnimators;
    private List<Animator> flashAnimators;
    private AnimatorSet ballAnimatorSet;
    private AnimatorSet fadeAnimatorSet;
    private AnimatorSet ballAnimator;
    private double scale;
    private boolean compareReady;
    int highlightIndex;
    int beatIndex;
    List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> msgList = new ArrayList<>();
    int recognizeIndex;
    private boolean playing;
    private boolean hasError;
    private Handler handler;

    @Override
    protected void initState() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each running AnimatorSet is cancelled here so that none continues to update views after
        // the activity is gone.
        if (ballAnimatorSet != null) {
            ballAnimatorSet.cancel();
        }
        if (ballAnimator != null) {
            ballAnimator.cancel();
        }
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
        if (fadeAnimatorSet != null) {
            fadeAnimatorSet.cancel();
        }
        ballAnimators = null;
        bounceAnimators = null;
        flashAnimators = null;
        cachedViews = null;
        // The handler callbacks are cleared so that a delayed MSG_GET_PLIST_FIELAD message does
        // not draw into this activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        MIDIHelper.stopAndRelease();
        EventBus.getDefault().d(new EmptyMessage());
    }

    /**
     * Each beat group must be non-empty, because element 0 gives the cursor position and the
     * template for the notes that are sent.
     */
    public void playNextNote(int channel, int mainTrackId, int vel) {
        // Once beatIndex has passed the last beat group, the run ends: segment mode with
        // compareReady restarts from the first fixed segment, and any other case submits the
        // result and rebuilds the note groups.
        if (beatIndex >= compareMsgGroups.size()) {
            if (isSegmentMode && compareReady) {
                if (isSegmentMode) {
                    ScoreYanZouEntity.ScoreInfoBean.PlayScoreInfoBean infoBean = fixedScoreInfos.get(0);
                    resetBallAndLine(infoBean);
                    if (!hasError) {
                        Logger.info("pushYinSeDialog", "QIN_UPDATE--》downloadB00");
                        // The sound file is sent only on a pass with no error recorded in
                        // hasError.
                        sendYinSeFile();
                    }
                    attemptCount = 0;
                    beatIndex = 0;
                    if (msgList != null) {
                        msgList.clear();
                    }
                }
            } else {
                submitPlayResult(false);
                playing = false;
                refreshStartButton();
                attemptCount = 0;
                beatIndex = 0;
                buildNoteGroups();
            }
            return;
        }

        List<ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX> beatNotes = compareMsgGroups.get(beatIndex);
        double sampleX = beatNotes.get(0).getX();
        double sampleY = Math.abs(beatNotes.get(0).getY());
        int samplePage = beatNotes.get(0).getPage();
        // Score coordinates are divided by scale to get view pixels, and each page adds
        // pageHeight; for example, with y = 300, scale = 1.5, pageHeight = 1000 and page 2, the
        // cursor y is 200 + 2000 = 2200.
        double scaledX = sampleX / scale;
        double scaledY = (int) (sampleY / scale + 0.5D) + pageHeight * samplePage;
        double offset = scaledX + 0.5D;
        setCursorMargins((int) offset + DensityUtils.dp2px(1), (int) (scaledY + 0.5D));
        // The scroll target sits scrollOffset (180 dp) above the cursor line, so the current beat
        // stays below the top edge instead of flush against it.
        nsv.smoothScrollTo(0, (int) (scaledY + 0.5D) - scrollOffset);

        // On the second beat, pageCount extra copies of that beat's first note are sent in
        // addition to the usual channel copies below.
        if (beatIndex == 1) {
            for (int i = 0; i < pageCount; i++) {
                if (gson == null) {
                    gson = new Gson();
                }
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy =compareMsgGroups.get(beatIndex).get(0);
                // The note goes through a Gson round trip to make a deep copy, so setting status
                // to 2 changes only the copy and never the shared entry in compareMsgGroups.
                ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX =  gson.fromJson(gson.toJson(copy), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
                msgsBeanX.status=2;
                addNoteToPlay(msgsBeanX, "" + mainTrackId, vel,false,false,false);
            }
        }

        // channel is used as a repeat count here: that many copies of the beat's first note are
        // queued with the same track id and velocity.
        for (int i = 0; i < channel; i++) {
            if (gson == null) {
                gson = new Gson();
            }
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX copy =beatNotes.get(0);
            ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX msgsBeanX =  gson.fromJson(gson.toJson(copy), ScoreYanZouEntity.ScoreInfoBean.CompareMidiBean.MsgsBeanX.class);
            msgsBeanX.status=2;
            addNoteToPlay(msgsBeanX, "" + mainTrackId, vel,false,false,false);
        }
    }
    public void onIndexChanged(int index) {

    }

    /**
     * Always returns true, so any listener that delegates to this method consumes every touch
     * event.
     */
    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Pairs a match status with the index it refers to.
     */
    class MatchResult {
        public int status;
        public int index;

        public MatchResult(int status, int index) {
            this.status = status;
            this.index = index;
        }
    }

    private void applySignInfo(GetQianPiInfo.SignInfoBean signInfoBean) {
        mp3Url = signInfoBean.getUrl();
        pdfUrl = signInfoBean.getTeacher_mobile();
        studentMobile = signInfoBean.getStudent_mobile();
        // qpEntities is cleared before any early return, so an empty url leaves no entities from
        // an earlier sign info.
        qpEntities = null;
        if (TextUtils.isEmpty(mp3Url)) {
            return;
        }
        String  path = getExternalFilesDir("").getAbsolutePath()+"/sign";
        String suffix = ".plist";
        String fileName = "sign"+suffix;
        Logger.info("isDownLoadSuccess=", mp3Url);
        downloadAndParsePlist(mp3Url, fileName, path);
    }

    private void downloadAndParsePlist(String mp3Url, String fileName, String path) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // This runs on a background thread, so views are never touched here; the parsed
                // list is handed to the UI side through handler message MSG_GET_PLIST_FIELAD.
                boolean isDownLoadSuccess = FileUtils.downloadFile(mp3Url, fileName, path);
                if (isDownLoadSuccess) {
                    File plistFile = new File(path + "/" + fileName);
                    try {
                        // The plist root is cast to e_2 and each entry to a HashMap; a root or
                        // entry of another shape throws ClassCastException, which none of the
                        // catch blocks below handle, so the thread ends.
                        e_2 rootDict = (e_2) n.b(new FileInputStream(plistFile));
                        Logger.info("PropertyListParser", rootDict.m());
                        com.a.a.j[] key = rootDict.a();
                        for (com.a.a.j j : key) {
                            com.a.a.j v = j;
                            HashMap hashMap = (HashMap) v.n();
                            QPEntity qpEntity = new QPEntity();
                            qpEntity.setDeviceWidth(hashMap.get("deviceWidth") + "");
                            qpEntity.setLineColor(hashMap.get("lineColor") + "");
                            if (hashMap.get("lineWidth") != null) {
                                qpEntity.setLineWidth(hashMap.get("lineWidth") + "");
                            } else {
                                qpEntity.setLineWidth("2");
                            }
                            qpEntity.setType(hashMap.get("type") + "");
                            qpEntity.setImageName(hashMap.get("imageName") + "");
                            qpEntity.setRect(hashMap.get("rect") + "");
                            qpEntity.setMarkType(hashMap.get("markType") + "");
                            qpEntity.setText(hashMap.get("text") + "");
                            qpEntity.setTextSize(hashMap.get("textSize") + "");
                            // Every field is read with string concatenation, so a missing plist
                            // key becomes the text "null" rather than a null value; only lineWidth
                            // is checked and falls back to "2".
                            qpEntity.setTextColor(hashMap.get("textColor") + "");
                            qpEntity.setMediaPath(hashMap.get("mediaUrl") + "");
                            // "fingers" is an array of arrays of dictionaries; null groups and
                            // null entries are skipped, and the finger list is set only if at
                            // least one entry was found.
                            Object objects[] = (Object[]) hashMap.get("fingers");
                            if (objects != null) {
                                List<QPEntity.Finger> list = null;
                                for (Object object : objects) {
                                    if (object != null) {
                                        Object subObjects[] = (Object[]) object;
                                        if (subObjects != null) {
                                            for (Object object1 : subObjects) {
                                                HashMap hashMap1 = (HashMap) object1;
                                                if (hashMap1 != null) {
                                                    if (list == null) {
                                                        list = new ArrayList<>();
                                                    }
                                                    QPEntity.Finger finger = new QPEntity.Finger();
                                                    finger.finger = hashMap1.get("finger") + "";
                                                    finger.rect = hashMap1.get("rect") + "";
                                                    list.add(finger);
                                                }

                                            }
                                        }
                                    }
                                }
                                if (list != null) {
                                    qpEntity.setmFingersList(list);
                                }
                            }
                            if (qpEntities == null)
                                qpEntities = new ArrayList<>();
                            qpEntities.add(qpEntity);
                        }
                        // The message is posted only when at least one entity was parsed, so an
                        // empty or failed plist leaves qpEntities null and nothing is drawn.
                        if (qpEntities != null && qpEntities.size() > 0) {
                            Message message = Message.obtain();
                            message.what = MSG_GET_PLIST_FIELAD;
                            // The 100 ms delay applies before the handler reads qpEntities, which
                            // this thread has finished filling by the time the message is sent.
                            handler.sendMessageDelayed(message, 100);

                            Logger.info("qpJson", "" + qpEntities.size());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    } catch (m ex) {
                        ex.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Entities are drawn in two passes so that video and audio icons are added to rl last and sit
     * above the lines, images, marks and text.
     */
    private void drawAllEntities() {
        for (QPEntity qpEntity : qpEntities) {
            // type must be a numeric string; the text "null" from a missing key makes
            // Integer.valueOf throw a NumberFormatException.
            int type = Integer.valueOf(qpEntity.getType());
            if (type == 0) {
                //line
                drawLine(qpEntity);
            } else if (type == 3) {
                //image
                drawImage(qpEntity);
            } else if (type == 5) {
                drawMark(qpEntity);
            } else if (type == 2) {
                //text
                drawText(qpEntity);
            } else if (type == 9) {
                //video

            } else if (type == 8) {
                //audio

            } else if (type == 6) {
                //指法
                drawFingers(qpEntity);
            }
        }
        for (QPEntity qpEntity : qpEntities) {
            int type = Integer.valueOf(qpEntity.getType());
            //视频和音频最后绘制
            if (type == 9) {
                //video
                drawVideo(qpEntity);
            } else if (type == 8) {
                //audio
                drawAudio(qpEntity);
            }
        }
    }

    private void drawFingers(QPEntity qpEntity) {
        List<QPEntity.Finger> list = qpEntity.getmFingersList();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            QPEntity.Finger finger = list.get(i);
            if (finger.rect != null && finger.finger != null) {
                RectF rectF = MusicSymbols.parseFingerRect(this, finger.rect, qpEntity.getDeviceWidth());
                if (rectF == null) continue;
                // The finger label is shifted left, and also up on tablets, by fixed dp amounts
                // away from its parsed rect; phones get only the smaller leftward shift.
                if (DensityUtils.isTablet(TanZouActivity.this)) {
                    rectF.left -= DensityUtils.dp2px(12);
                    rectF.top -= DensityUtils.dp2px(6);
                } else {
                    rectF.left -= DensityUtils.dp2px(7);
                }

                DrawCustomView drawCustomView =
                        new DrawCustomView(TanZouActivity.this, rectF, "#ff000000", 13, qpEntity.getType());
                drawCustomView.setDrawText(finger.finger);
                // Overlay views get the full size of rl and draw inside their own rect, so rl must
                // already be laid out; with a width or height of 0 they show nothing.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
                rl.addView(drawCustomView, params);

                if (overlayViews == null) overlayViews = new ArrayList<>();
                overlayViews.add(drawCustomView);

            }
        }
    }


    private void drawAudio(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseMediaRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth(), 1);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.veldalix.musicroom.R.mipmap.ic_qp_audio);
        ImageView imageView = new ImageView(context);

        imageView.setBackgroundResource(com.veldalix.musicroom.R.drawable.audio_qp_animator);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

        // The audio icon is sized from the bitmap decoded here, while the icon actually shown is
        // the animation background.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.leftMargin = (int) (rectF.left + 0.5d + DensityUtils.dp2px(15));
        params.topMargin = (int) (rectF.top + 0.5d + DensityUtils.dp2px(10));

        imageView.setLayoutParams(params);

        rl.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every audio icon uses the one shared MediaPlayer, so tapping another icon resets
                // playback of the current one.
                playAudio(qpEntity.mediaPath, animationDrawable);
            }
        });

        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(imageView);
    }

    private void playAudio(String mediaUrl, final AnimationDrawable animation) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        // The completion and prepared listeners are set only when the player is first created, so
        // they keep the AnimationDrawable from the first call; later icons start and stop that
        // same animation.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (animation != null) {
                                animation.stop();
                            }
                        }
                    });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    if (animation != null) {
                        animation.start();
                    }
                }
            });
        } else {
            // A player that already exists must be reset before setDataSource, since a data source
            // may only be set from the idle state.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(context, Uri.parse(mediaUrl));
            // prepare() is synchronous and runs on the calling thread; for a remote url this
            // blocks until enough data is buffered.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawVideo(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseMediaRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth(), 1);
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(2), qpEntity.getType());
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), com.veldalix.musicroom.R.mipmap.ic_qp_video);
        drawCustomView.setBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        params.leftMargin = (int) (rectF.left + 0.5d + DensityUtils.dp2px(5));
        params.topMargin = (int) (rectF.top + 0.5d + DensityUtils.dp2px(10));
        rl.addView(drawCustomView, params);

        drawCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转页面
                openVideo(qpEntity.mediaPath);
            }
        });

        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);

    }

    private void openVideo(String mediaUrl) {
        Intent intent = new Intent(this, PlayZhiFaVideoActivity.class);
        intent.putExtra("url", mediaUrl);
        startActivity(intent);
    }

    private void drawText(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getTextColor(), Float.valueOf(qpEntity.getTextSize()), qpEntity.getType());
        drawCustomView.setDrawText(qpEntity.getText());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
        rl.addView(drawCustomView, params);

        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);
    }

    private void drawMark(QPEntity qpEntity) {
        // Mark types 9, 23 and 22 are drawn as red outlines with type "1", "23" or "22"; any other
        // mark type looks up a bitmap and uses the entity's own colour and line width.
        int markType = Integer.valueOf(qpEntity.getMarkType());
        if (markType == 9) {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, "#ffff0000", DensityUtils.dp2px(2), "1");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);
            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        } else if (markType == 23) {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, "#ffff0000", DensityUtils.dp2px(2), "23");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);
            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        } else if (markType == 22) {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, "#ffff0000", DensityUtils.dp2px(2), "22");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);
            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        } else {
            RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
            DrawCustomView drawCustomView =
                    new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(Float.valueOf(qpEntity.getLineWidth())), qpEntity.getType());
            int markId = MusicSymbols.getMarkRes(Integer.valueOf(qpEntity.getMarkType()));
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), markId);
            drawCustomView.setBitmap(bitmap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
            rl.addView(drawCustomView, params);

            if (overlayViews == null) overlayViews = new ArrayList<>();
            overlayViews.add(drawCustomView);
        }
    }

    private void drawImage(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(1), qpEntity.getType());
        int imageId = MusicSymbols.getImageRes(qpEntity.getImageName());
        //加载图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
        //画图片并展示
        drawCustomView.setBitmap(bitmap);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
        rl.addView(drawCustomView, params);
        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);
    }

    private void drawLine(QPEntity qpEntity) {
        RectF rectF = MusicSymbols.parseRect(this, qpEntity.getRect(), qpEntity.getDeviceWidth());
        DrawCustomView drawCustomView =
                new DrawCustomView(this, rectF, qpEntity.getLineColor(), DensityUtils.dp2px(Float.valueOf(qpEntity.getLineWidth())), qpEntity.getType());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rl.getWidth(), rl.getHeight());
        rl.addView(drawCustomView, params);
        if (overlayViews == null) overlayViews = new ArrayList<>();
        overlayViews.add(drawCustomView);
    }

    // 区间 [x0, x1] 与 [min, max] 的重叠比例
    private double clipRatio(double x0, double x1, double min, double max) {
        double length = x1 - x0;
        double inChunk = max - min;
        double outside = 0;
        // If the interval ends before min, the result is 0; when an endpoint exactly equals min or
        // max, none of the strict comparisons match and the result is also 0.
        if (x1 < min) return 0;
        if (x0 < min && x1 > min && x1 < max) {
            outside = x1 - min;
        } else if (x0 < min && x1 > max) {
            return inChunk / length;
        } else if (x0 > min && x1 < max) {
            // outside is still 0 at this point, so this branch returns length / (max - min).
            return (length - outside) / inChunk;
        } else if (x0 > min && x0 < max && x1 > max) {
            outside = max - x0;
        } else return 0;
        // For partial overlaps the overlapping length is divided by the chunk width (max - min),
        // not by the interval length.
        return outside / inChunk;
    }

    @Override
    public void onResult(boolean z, String msg, StudentVideoListEntity studentVideoList) {

    }
}
