package com.veldalix.musicroom.ui.activity;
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

import butterknife.BindView;
import butterknife.OnClick;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.contract.StudentWorkListener;
import com.veldalix.musicroom.model.GetQianPiInfo;
import com.veldalix.musicroom.model.QPEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.model.StudentVideoListEntity;
import com.veldalix.musicroom.ui.view.DrawCustomView;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.Logger;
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
import org.xml.sax.SAXException;

public class TanZouCBActivity extends BaseMvpActivity implements
        StudentWorkListener {


    String sampleName;
    String audioPath;
    String resultText;
    private List<QPEntity> qpEntities;


    @BindView(R.id.rl)
    RelativeLayout rl;

    List<View> markViews;

    private MediaPlayer mediaPlayer;

    private Handler handler;

    /**
     * Reads the sign fields and starts the plist download. qpEntities is cleared first, so a
     * record with an empty URL leaves it null and nothing gets drawn.
     */
    private void loadSignInfo(GetQianPiInfo.SignInfoBean signInfoBean) {
        sampleName = signInfoBean.getUrl();
        audioPath = signInfoBean.getTeacher_mobile();
        resultText = signInfoBean.getStudent_mobile();
        qpEntities = null;

        if (TextUtils.isEmpty(sampleName)) {
            return;
        }

        // The plist is saved under the app's external files directory, in a "sign" subfolder.
        String outputPath = getExternalFilesDir("").getAbsolutePath() + "/sign";

        Logger.info("isDownLoadSuccess=", sampleName);
        downloadSignPlist(sampleName, "sign.plist", outputPath);
    }


    /**
     * Downloads the plist and parses it on a worker thread, then builds qpEntities. Views are not
     * touched here: drawing is requested through the handler so it happens on the handler's
     * thread.
     */
    private void downloadSignPlist(String plistUrl, String name, String outPath) {
        new Thread() {
            @Override
            public void run() {
                // When the download fails, nothing is parsed and no message is sent.
                if (FileUtils.downloadFile(plistUrl, name, outPath)) {
                    File plistFile = new File(outPath + "/" + name);

                    try {
                        // The root of the plist must be an array of dictionaries. Any other root
                        // fails this cast with a ClassCastException, which none of the catch
                        // blocks below handle.
                        NSArray rootDict = (NSArray) PropertyListParser
                                .parse(new FileInputStream(plistFile));
                        Logger.info("PropertyListParser", rootDict.toXMLPropertyList());

                        NSObject[] array = rootDict.getArray();

                        // Each dictionary becomes one QPEntity, kept in file order. That order is
                        // the order in which drawAllMarks adds the views.
                        for (NSObject dict : array
                                ) {
                            HashMap<String, Object> map = (HashMap<String, Object>) dict
                                    .toJavaObject();
                            QPEntity qpEntity = new QPEntity();
                            // Concatenating with "" turns a missing key into the text "null", not
                            // a Java null. A later Integer.valueOf or Float.valueOf on such a
                            // field throws NumberFormatException.
                            qpEntity.setDeviceWidth("" + map.get("deviceWidth"));
                            qpEntity.setLineColor("" + map.get("lineColor"));
                            // lineWidth is optional and falls back to "2". It is later converted
                            // from dp to pixels, so a width of 2 draws 2dp on the screen.
                            if (map.get("lineWidth") != null) {
                                qpEntity.setLineWidth("" + map.get("lineWidth"));
                            } else {
                                qpEntity.setLineWidth("2");
                            }

                            qpEntity.setType("" + map.get("type"));
                            qpEntity.setImageName("" + map.get("imageName"));

                            qpEntity.setRect("" + map.get("rect"));
                            qpEntity.setMarkType("" + map.get("markType"));
                            qpEntity.setText("" + map.get("text"));
                            qpEntity.setTextSize("" + map.get("textSize"));
                            qpEntity.setTextColor("" + map.get("textColor"));
                            qpEntity.setMediaPath("" + map.get("mediaUrl"));


                            // The "fingers" value is an array of arrays of finger dictionaries.
                            // The loops below flatten them into one list, skipping null groups and
                            // null entries.
                            Object[] fingers = (Object[]) map.get("fingers");

                            List<QPEntity.Finger> fingerList = null;
                            if (fingers != null) {

                                for (Object tempFingers : fingers) {

                                    if (tempFingers == null) {
                                        continue;
                                    }
                                    fingers = (Object[]) tempFingers;
                                    if (fingers == null) {
                                        continue;
                                    }
                                    for (Object tempFinger : fingers) {

                                        HashMap<String, Object> fingerObj = (HashMap<String, Object>) tempFinger;

                                        if (fingerObj != null) {
                                            if (fingerList == null) {
                                                fingerList = new ArrayList<>();
                                            }

                                            QPEntity.Finger finger = new QPEntity.Finger();
                                            finger.finger = fingerObj.get("finger") + "";
                                            finger.rect = fingerObj.get("rect") + "";
                                            fingerList.add(finger);
                                        }
                                    }
                                }

                                // The finger list is set only when at least one finger was found,
                                // so getmFingersList stays null for entities without fingers.
                                if (fingerList != null) {
                                    qpEntity.setmFingersList(fingerList);
                                }
                            }

                            if (qpEntities == null) {
                                qpEntities = new ArrayList<>();
                            }
                            qpEntities.add(qpEntity);
                        }

                        // Message 6000 is posted 100 ms later only when at least one entity was
                        // parsed. An empty plist therefore draws nothing.
                        if (qpEntities != null && qpEntities.size() > 0) {
                            Message msg = Message.obtain();
                            msg.what = 6000;
                            handler.sendMessageDelayed(msg, 100);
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
                    } catch (PropertyListFormatException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Adds one view per entity to rl. The type picks the kind of mark: 0 line, 2 text, 3 image, 5
     * shape or flag, 6 fingers, 8 audio, 9 video. Any other type is ignored.
     */
    private void drawAllMarks() {


        for (QPEntity entity : qpEntities
                ) {
            // A type that is not a number, including "null" from a missing key, throws
            // NumberFormatException here and stops the drawing.
            int type = Integer.valueOf(entity.getType());

            switch (type) {
                case 0:
                    addLineMark(entity);
                    break;
                case 3:
                    addImageMark(entity);
                    break;
                case 5:
                    addMarkShape(entity);
                    break;
                case 2:
                    addTextMark(entity);
                    break;
                // Types 8 and 9 are skipped here and handled in the second pass.
                case 9:
                case 8:
                    break;
                case 6:
                    addFingerMarks(entity);
                    break;
            }
        }

        // Video and audio marks are added in a second pass, above the other marks
        for (QPEntity entity : qpEntities
                ) {
            int type = Integer.valueOf(entity.getType());

            switch (type) {
                case 9:
                    addVideoMark(entity);
                    break;
                case 8:
                    addAudioMark(entity);
                    break;
            }
        }
    }

    /**
     * Draws each finger number inside its own rect. Fingers with a null rect, a null number, or a
     * rect that cannot be parsed are skipped.
     */
    private void addFingerMarks(QPEntity entity) {
        List<QPEntity.Finger> fingers = entity.getmFingersList();

        if (fingers == null) {
            return;
        }

        for (QPEntity.Finger finger : fingers
                ) {

            if (finger.rect == null || finger.finger == null) {
                continue;
            }

            RectF rectF = MusicSymbols.parseRectForFlag(TanZouCBActivity.this, finger.rect, entity
                    .getDeviceWidth());
            if (rectF == null) {
                continue;
            }

            // The finger label is shifted up and left from its parsed rect. On a pad the shift is
            // 12dp left and 6dp up; on a phone it is 7dp left only.
            if (DensityUtils.isTablet(TanZouCBActivity.this)) {
                int offetLeft = DensityUtils.dp2px(6 * 2);
                int offsetTop = DensityUtils.dp2px(3 * 2);
                rectF.left -= offetLeft;
                rectF.top -= offsetTop;
            } else {
                int offetLeft = DensityUtils.dp2px(7f);
                rectF.left -= offetLeft;
            }


            // The label is drawn in opaque black with size 13, not in the entity's textColor.
            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ff000000", 13, entity.getType());
            drawView.setDrawText(finger.finger);

            // Full-size overlays are sized to rl at the moment they are added. If rl has not been
            // laid out yet, its width and height are 0.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        }
    }

    /**
     * Adds a clickable audio icon near the rect. The animated background plays while the clip
     * plays.
     */
    private void addAudioMark(final QPEntity entity) {
        RectF rectF = MusicSymbols.parseRectWithOffset(TanZouCBActivity.this, entity
                .getRect(), entity.getDeviceWidth(), 1);


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_qp_audio);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.audio_qp_animator);

        final AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        // The view takes the size of the ic_qp_audio bitmap. That bitmap is decoded only to
        // measure it.
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(bitmap
                .getWidth(), bitmap.getHeight());
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, a left of 100.6
        // plus 0.5 plus 45 px gives 146.
        imageViewParams.leftMargin = (int) (rectF.left + 0.5 + DensityUtils.dp2px(15));
        imageViewParams.topMargin = (int) (rectF.top + 0.5 + DensityUtils.dp2px(10));
        imageView.setLayoutParams(imageViewParams);
        rl.addView(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(entity.mediaPath, drawable);
            }
        });


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(imageView);
    }

    /**
     * Plays the clip at path through a single MediaPlayer that is shared by all audio marks. An
     * empty path does nothing.
     */
    private void playAudio(String path, final AnimationDrawable drawable) {

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Listeners are attached only when the player is first created. Later calls reuse them and
        // only reset the player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            //监听播放是否完成
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (drawable != null) {
                        drawable.stop();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();

                    if (drawable != null) {
                        drawable.start();
                    }
                }
            });
        } else {
            // reset returns the player to its idle state, which setDataSource requires before a
            // new source can be set.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(context, Uri.parse(path));
            // prepare blocks the calling thread until the source is ready. Playback and the
            // animation then start from onPrepared.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a clickable video icon. Tapping it opens PlayZhiFaVideoActivity with the media URL as
     * the "url" extra.
     */
    private void addVideoMark(final QPEntity entity) {
        RectF rectF = MusicSymbols.parseRectWithOffset(TanZouCBActivity.this, entity
                .getRect(), entity.getDeviceWidth(), 1);

        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getLineColor(), DensityUtils.dp2px(2), entity.getType());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_qp_video);
        drawView.setBitmap(bitmap);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(bitmap
                .getWidth(), bitmap.getHeight());
        // The same rounding as for the audio mark applies, but with a 5dp left offset instead of
        // 15dp.
        imageViewParams.leftMargin = (int) (rectF.left + 0.5 + DensityUtils.dp2px(5));
        imageViewParams.topMargin = (int) (rectF.top + 0.5 + DensityUtils.dp2px(10));
        rl.addView(drawView, imageViewParams);

        drawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(entity.mediaPath);
            }
        });


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);

    }

    private void playVideo(String path) {
        Intent intent = new Intent(TanZouCBActivity.this,
                PlayZhiFaVideoActivity.class);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    private void addTextMark(QPEntity entity) {
        RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                .getDeviceWidth());

        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getTextColor(), Float.valueOf(entity.getTextSize()), entity.getType());
        drawView.setDrawText(entity.getText());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(rl
                .getWidth(), rl.getHeight());
        rl.addView(drawView, layoutParams);


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);
    }

    /**
     * Shape marks of markType 9, 22 and 23 are drawn as red 2dp outlines. The markType itself is
     * passed to the view as its type, with "1" for markType 9. Every other markType draws a flag
     * icon in the entity's own colour and width.
     */
    private void addMarkShape(QPEntity entity) {
        // A markType that is not a number throws NumberFormatException.
        int redFlagType = Integer.valueOf(entity.getMarkType());
        if (redFlagType == 9) {
            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());

            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ffff0000", DensityUtils.dp2px(2), "1");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        } else if (redFlagType == 23) {

            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());

            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ffff0000", DensityUtils.dp2px(2), "23");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        } else if (redFlagType == 22) {

            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());

            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, "#ffff0000", DensityUtils.dp2px(2), "22");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        } else {
            RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                    .getDeviceWidth());


            DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                    rectF, entity
                    .getLineColor(), DensityUtils.dp2px(Float.valueOf(entity.getLineWidth())), entity.getType());

            // The icon resource depends only on markType.
            int redFlagRes = MusicSymbols.getRedFlagIcon(Integer.valueOf(entity.getMarkType()));
            drawView.setBitmap(BitmapFactory.decodeResource(getResources(), redFlagRes));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(rl
                    .getWidth(), rl.getHeight());
            rl.addView(drawView, layoutParams);

            if (markViews == null) {
                markViews = new ArrayList<>();
            }

            markViews.add(drawView);
        }
    }

    private void addImageMark(QPEntity entity) {
        RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                .getDeviceWidth());
        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getLineColor(), DensityUtils.dp2px(1), entity.getType());

        // The face icon is chosen by imageName. A missing name arrives here as the text "null".
        int faceRes = MusicSymbols.getEmoticonIcon(entity.getImageName());
        drawView.setBitmap(BitmapFactory.decodeResource(getResources(), faceRes));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl
                .getWidth(), rl.getHeight());
        rl.addView(drawView, layoutParams);


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);
    }

    private void addLineMark(QPEntity entity) {
        RectF rectF = MusicSymbols.parseRect(TanZouCBActivity.this, entity.getRect(), entity
                .getDeviceWidth());


        DrawCustomView drawView = new DrawCustomView(TanZouCBActivity.this,
                rectF, entity
                .getLineColor(), DensityUtils.dp2px(Float.valueOf(entity.getLineWidth())), entity.getType());


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl
                .getWidth(), rl.getHeight());
        rl.addView(drawView, layoutParams);


        if (markViews == null) {
            markViews = new ArrayList<>();
        }

        markViews.add(drawView);
    }

    // Ratio of the overlap of [a, b] and [c, d]; 0 when they do not overlap as expected
    private double computeSegmentRatio(double a, double b, double c, double d) {
        double m_max_ratio = 0;

        double curve_len = b - a;
        double m_total_len = d - c;
        // Cases where the endpoints touch exactly, such as a==c, fall through to 0 or to the
        // whole-length ratio, depending on the branch.
        if (!(b < c)) {
            if (a < c && b > c && b < d) {
                curve_len = b - c;
            } else {
                if (a < c && b > d) {
                    // When the segment covers the whole target, the result is the target length
                    // divided by the segment length, which is at most 1.
                    return m_total_len / curve_len;
                }
                if (!(a > c) || !(b < d)) {
                    if (!(a > c) || !(a < d) || !(b > d)) {
                        return m_max_ratio;
                    }
                    curve_len = d - a;
                }
            }
            m_max_ratio = curve_len / m_total_len;
        }
        return m_max_ratio;
    }

    /**
     * A state code together with an index.
     */
    class MatchResult {
        public int state;
        public int index;

        public MatchResult(int state, int index) {
            this.state = state;
            this.index = index;
        }
    }

    // Touch is always allowed
    private static boolean isTouchAllowed(View v, MotionEvent event) {
        return true;
    }

    @Override
    protected void initListener() {

    }

    int markTotal;
    int recordCount;

    public void onPageChanged(int item) {

    }

    int currentIndex2;

    @OnClick(R.id.rl_fd)
    public void fenduan(View view) {


    }

    @OnClick(R.id.rl_pw)
    public void showModelPW(View view) {

    }

    @Override
    public void onResult(boolean success, String info, StudentVideoListEntity videoList) {


    }

    ScoreYanZouEntity.ScoreInfoBean.SampleMidiBean sampleMidi;
    int lineTopOffset;
    List<ScoreYanZouEntity.ScoreInfoBean.PagesBean> pages;

    ScoreYanZouEntity.ScoreInfoBean scoreInfo;


}
