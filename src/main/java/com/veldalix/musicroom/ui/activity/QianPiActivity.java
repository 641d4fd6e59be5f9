/*
 * Lets a teacher mark up a score for pupils. initData lays the pages out in frameLayout, links the
 * StickerView to the scroll view and to this activity as its listener, and loads the stock
 * phrases. For an existing sign-off (type 3) it also reads the plist back into marks. The toolbar
 * handlers add marks through the StickerView's add methods; each new mark becomes the current
 * item, which the code then adjusts. save() drives a queue of OSS uploads, one file at a time:
 * media first, then the plist and the page picture. It then opens QPSelectStudentActivity.
 */
package com.veldalix.musicroom.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.AppConfig;
import com.veldalix.musicroom.base.BaseMvpActivity;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.contract.QPWordsListener;
import com.veldalix.musicroom.model.NormalResult;
import com.veldalix.musicroom.model.QPEntity;
import com.veldalix.musicroom.model.QPNormalWords;
import com.veldalix.musicroom.model.QPStudentListEntity;
import com.veldalix.musicroom.model.ScoreYanZouEntity;
import com.veldalix.musicroom.presenter.WordsPresenter;
import com.veldalix.musicroom.ui.adapter.NormalFlagQPAdapter;
import com.veldalix.musicroom.ui.adapter.QPEmojiAdapter;
import com.veldalix.musicroom.ui.adapter.TextViewAdapter;
import com.veldalix.musicroom.ui.view.StickerItem;
import com.veldalix.musicroom.ui.view.StickerView;
import com.veldalix.musicroom.ui.view.StickerViewScrollView;
import com.veldalix.musicroom.utlis.DensityUtils;
import com.veldalix.musicroom.utlis.FileNames;
import com.veldalix.musicroom.utlis.FileUtils;
import com.veldalix.musicroom.utlis.GlideUtil;
import com.veldalix.musicroom.utlis.MusicSymbols;
import com.veldalix.musicroom.utlis.OssManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 签批: the teacher marks up the score's pages (ovals, text, score marks, emojis, recorded audio
 * and picked videos, fingering numbers) on a StickerView laid over them. Saving puts the media,
 * the marks as a plist (FileUtils.exportStickerPlist) and a picture of the marked pages on OSS,
 * then opens QPSelectStudentActivity to send the sign-off to pupils.
 */
public class QianPiActivity extends BaseMvpActivity implements QPWordsListener, StickerView.OnStickerListener {
    StickerView mStickerView;
    ImageView tvDelete;
    ImageView tvOval;
    ImageView tvWenBen;
    ImageView tvColor;
    ImageView tvFlag;
    ImageView tvEmoji;
    ImageView tvAV;
    ImageView tvZhiFa;
    RecyclerView rv;
    LinearLayout llInput;
    StickerViewScrollView nestedScrollView;
    EditText edtInput;
    FrameLayout frameLayout;

    /**
     * Request code checked in onActivityResult for the video picker.
     */
    private static final int PICK_VIDEO = 1;
    /**
     * Page images from the "picList" extra. Null gives no pages and a sticker view one page high.
     */
    private List<ScoreYanZouEntity.ScorePicListBean> pictures;
    /**
     * Only the ratio of the page size is used; both default to 100, which gives square pages.
     */
    private double ypWidth;
    private double ypHeight;
    private int scoreId;
    private int signId;
    private int courseId;
    /**
     * Sign-off type: 3 means an existing sign-off to load and edit. It is passed on to
     * QPSelectStudentActivity.
     */
    private int type;
    /** Index of the colour of new marks in MusicSymbols' colours. */
    private int colorIndex;
    private BaseQuickAdapter colorAdapter, flagAdapter, emojiAdapter, avAdapter;
    private TextViewAdapter wordsAdapter, fingerAdapter;
    /** The finger number chosen and not yet put on the pages; the group number of the last one put. */
    private String finger;
    /**
     * Counts up for the whole session, so the first finger placed gets group 1, the next 2, and so
     * on.
     */
    private int fingerGroup;
    private MediaRecorder recorder;
    /**
     * recording is the audio mark being recorded, or null when none is; videoItem is the mark
     * waiting for the picker's result.
     */
    private StickerItem recording, videoItem;
    /** Files still to go to OSS on save, each with the object key it is stored under. */
    private final LinkedList<String[]> uploads = new LinkedList<>();
    /**
     * Null until the plist is queued. uploadNext uses it to tell the first empty queue (queue the
     * plist) from the last (all done).
     */
    private String plistKey;
    private OssManager ossManager;
    /**
     * Brings results from worker threads back to the main thread, where the views and the queue
     * are changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected BasePresenter createPresenter() {
        return new WordsPresenter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qianpi);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        pictures = getIntent().getParcelableArrayListExtra("picList");
        ypWidth = getIntent().getDoubleExtra("ypWidth", 100);
        ypHeight = getIntent().getDoubleExtra("ypHeight", 100);
        scoreId = getIntent().getIntExtra("score_id", -1);
        signId = getIntent().getIntExtra("sign_id", -1);
        courseId = getIntent().getIntExtra("course_id", -1);
        type = getIntent().getIntExtra("type", 0);
        showPages();
        mStickerView.setScrollView(nestedScrollView);
        mStickerView.setOnIsSelectedItemListener(this);
        ((WordsPresenter) presenter).loadQPNormalWords();
        String signPath = getIntent().getStringExtra("signPath");
        // Only type 3 with a path loads marks; other types start on blank pages.
        if (type == 3 && !TextUtils.isEmpty(signPath)) {
            loadSign(signPath);
        }
    }

    /** An existing sign-off (type 3): its plist is read and each mark put back on the pages. */
    private void loadSign(String signPath) {
        // The plist is downloaded to a sign folder in app storage under a fixed name, so each load
        // overwrites the previous file.
        String dir = getExternalFilesDir("").getAbsolutePath() + "/sign";
        new Thread(() -> {
            // A failed download simply returns with no message.
            if (!FileUtils.downloadFile(signPath, "edit.plist", dir)) return;
            try {
                NSArray marks = (NSArray) PropertyListParser.parse(new File(dir, "edit.plist"));
                // Parsing runs on the worker thread; the marks are added on the main thread
                // because they change the view.
                handler.post(() -> {
                    for (NSObject mark : marks.getArray()) {
                        addMark((HashMap) mark.toJavaObject());
                    }
                });
            } catch (Exception e) {
                handler.post(() -> showToast("签批读取失败"));
            }
        }).start();
    }

    private void addMark(HashMap mark) {
        // Fingering entries carry a fingers array instead of a single rect and are handled
        // separately.
        if (mark.get("fingers") != null) {
            addFingers(mark);
            return;
        }
        QPEntity entity = new QPEntity();
        // Values become strings through + "", so a missing key becomes the text "null".
        entity.setType(mark.get("type") + "");
        entity.setRect(mark.get("rect") + "");
        entity.setDeviceWidth(mark.get("deviceWidth") + "");
        entity.setMarkType(mark.get("markType") + "");
        entity.setImageName(mark.get("imageName") + "");
        // getBounds gives x, y, width and height on this screen; null skips the mark.
        float[] bounds = MusicSymbols.getBounds(context, entity);
        if (bounds == null) return;
        float x = bounds[0], y = bounds[1];
        String lineColor = mark.get("lineColor") + "";
        int kind = Integer.parseInt(entity.getType());
        // Each kind is rebuilt with the same add method the toolbar uses, so a loaded mark matches
        // a new one.
        if (kind == StickerView.TYPE_TEXT) {
            mStickerView.addText(lineColor, 2, x, y, x, y);
        } else if (kind == StickerView.TYPE_PICTURE) {
            // Text keeps its stored colour and size and is not resized, hence the early return.
            mStickerView.addPathSticker(mark.get("textColor") + "", Float.parseFloat(mark.get("textSize") + ""), mark.get("text") + "", true, x, y);
            return;
        } else if (kind == StickerView.TYPE_IMAGE_PATH) {
            addEmoji(MusicSymbols.getEmoticonIcon(entity.getImageName()));
        } else if (kind == StickerView.TYPE_TEXT_WITH_LABEL) {
            addFlag(Integer.parseInt(entity.getMarkType()));
        } else if (kind == StickerView.TYPE_FONT_TEXT || kind == StickerView.TYPE_BORDER_TEXT) {
            // Audio and video marks are flagged isVideo and keep the stored mediaUrl, so save()
            // uploads them only if that address does not start with http.
            addMedia(kind == StickerView.TYPE_BORDER_TEXT);
            StickerItem item = mStickerView.getCurrentItem();
            item.isVideo = true;
            if (kind == StickerView.TYPE_FONT_TEXT) item.musicUrl = mark.get("mediaUrl") + "";
            else item.videoUrl = mark.get("mediaUrl") + "";
        } else {
            return;
        }
        // Every kind except text ends here. The current item is the one just added; it is moved to
        // the stored position, given the stored colour (ovals got theirs when added) and resized.
        StickerItem item = mStickerView.getCurrentItem();
        item.positionX = x;
        item.positionY = y;
        if (kind != StickerView.TYPE_TEXT) item.color = lineColor;
        sized(item, bounds[2], bounds[3]);
    }

    /** A fingering entry (type 6): each frame's finger number put back where FileUtils wrote it. */
    private void addFingers(HashMap mark) {
        boolean tablet = DensityUtils.isTablet(context);
        // Offsets from a finger's rect to where its number is drawn: larger dimens on tablets, 5
        // and 7 dp otherwise. The number sits right of and above the rect's corner.
        float dx = tablet ? getResources().getDimension(R.dimen.dp_7) : DensityUtils.dp2px(5.0f);
        float dy = tablet ? getResources().getDimension(R.dimen.dp_9) : DensityUtils.dp2px(7.0f);
        // fingers holds frames, and each frame holds maps with a rect and a finger.
        for (Object frames : (Object[]) mark.get("fingers")) {
            for (Object frame : (Object[]) frames) {
                HashMap one = (HashMap) frame;
                RectF rect = MusicSymbols.parseRectWithOffset(context, one.get("rect") + "", mark.get("deviceWidth") + "", 1);
                if (rect != null) placeFinger(one.get("finger") + "", rect.left + dx, rect.top - dy);
            }
        }
    }

    /** The pages one under the other at the screen's width, the sticker view over all of them. */
    private void showPages() {
        // Example: a 1080 px screen with pages of 595 by 842 gives 842*1080/595 + 0.5 = 1528.8, so
        // 1528 px per page.
        int width = DensityUtils.getScreenWidth(context);
        int height = (int) (ypHeight * width / ypWidth + 0.5);
        int count = pictures == null ? 0 : pictures.size();
        for (int i = 0; i < count; i++) {
            ImageView page = new ImageView(context);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Pages are stacked by top margin; page i starts at i times the page height.
            params.topMargin = height * i;
            // Inserted at index i, so the pages come before the frame's existing children in
            // drawing order.
            frameLayout.addView(page, i, params);
            GlideUtil.loadImage(context, pictures.get(i).getPic_path(), page);
        }
        // The sticker view spans all the pages, and is at least one page high.
        mStickerView.getLayoutParams().height = height * Math.max(count, 1);
    }

    @Override
    protected void initListener() {
        List<Integer> colors = new ArrayList<>();
        for (int icon : MusicSymbols.emoticonColorIcons) colors.add(icon);
        colorAdapter = new NormalFlagQPAdapter(colors);
        // A colour tap changes only marks added afterwards; existing marks keep their colour.
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            colorIndex = position;
            tvColor.setImageResource(MusicSymbols.emoticonColorIcons[position]);
            rv.setVisibility(View.GONE);
        });
        flagAdapter = new NormalFlagQPAdapter(MusicSymbols.getFlagIcons());
        flagAdapter.setOnItemClickListener((adapter, view, position) -> addFlag(position));
        emojiAdapter = new QPEmojiAdapter(MusicSymbols.getEmoticonIcons());
        emojiAdapter.setOnItemClickListener((adapter, view, position) -> addEmoji((Integer) emojiAdapter.getItem(position)));
        List<Integer> media = new ArrayList<>();
        media.add(R.mipmap.ic_audio_ready_qp);
        media.add(R.mipmap.ic_shipin_ready_qp);
        avAdapter = new NormalFlagQPAdapter(media);
        // Position 0 is audio and 1 is video, matching the order of the icons added above.
        avAdapter.setOnItemClickListener((adapter, view, position) -> addMedia(position == 1));
        wordsAdapter = new TextViewAdapter(new ArrayList<>());
        // A phrase tap only fills the input; the text is placed by sureText.
        wordsAdapter.setOnItemClickListener((adapter, view, position) -> edtInput.setText(wordsAdapter.getItem(position)));
        RecyclerView words = findViewById(R.id.rv_words);
        words.setLayoutManager(new LinearLayoutManager(context));
        words.setAdapter(wordsAdapter);
        List<String> fingers = new ArrayList<>();
        // Finger numbers 1 to 5.
        for (int i = 1; i <= 5; i++) fingers.add(String.valueOf(i));
        fingerAdapter = new TextViewAdapter(fingers);
        fingerAdapter.setOnItemClickListener((adapter, view, position) -> {
            finger = fingerAdapter.getItem(position);
            mStickerView.setZFStatus(true);
            rv.setVisibility(View.GONE);
            showToast("点击乐谱放置指法");
        });
        // While a finger number waits to be put, the sticker view is locked and a tap on the pages
        // puts it there.
        frameLayout.setOnTouchListener((v, event) -> {
            // With no finger waiting, touches pass on.
            if (finger == null) return false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                placeFinger(finger, event.getX(), event.getY());
                finger = null;
                mStickerView.setZFStatus(false);
            }
            // While a finger waits, every touch is consumed, so only the lifting tap places it, at
            // the touch point in frame coordinates.
            return true;
        });
    }

    @Override
    protected void initEvent() {

    }

    private String color() {
        // colorIndex starts at 0, the first colour.
        return MusicSymbols.getColorHex(colorIndex);
    }

    /** Where a new mark goes: a quarter in from the left, near the top of what is in view. */
    private float newX() {
        return DensityUtils.getScreenWidth(context) / 4f;
    }

    private float newY() {
        // Follows the scroll position so new marks appear in view: scrolled 1000 px, a mark lands
        // at 1000 px plus 60 dp.
        return nestedScrollView.getScrollY() + DensityUtils.dp2px(60);
    }

    /** The view's add methods leave a drawn shape's size at 0: give it one and lay it out again. */
    private void sized(StickerItem item, float width, float height) {
        item.width = width;
        item.height = height;
        // init runs again with the item's own values so the new size takes effect.
        item.init(item.bitmap, mStickerView, item.type, item.color, item.textSize, item.positionX, item.positionY, mStickerView.editable);
        mStickerView.invalidate();
    }

    /** Shows one tool's choices in the panel, or hides the panel when they are already shown. */
    private void showPanel(BaseQuickAdapter adapter, RecyclerView.LayoutManager manager) {
        // The text input always closes when a panel is used.
        llInput.setVisibility(View.GONE);
        // Tapping the same tool again hides its panel; another tool's tap swaps its adapter into
        // the same panel.
        if (rv.getVisibility() == View.VISIBLE && rv.getAdapter() == adapter) {
            rv.setVisibility(View.GONE);
            return;
        }
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
        rv.setVisibility(View.VISIBLE);
    }

    private LinearLayoutManager row() {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    public void delete(View view) {
        // Removing the item from the map's values view removes its whole entry.
        mStickerView.getBank().values().remove(mStickerView.getCurrentItem());
        mStickerView.invalidate();
    }

    public void drawOval(View view) {
        float x = newX(), y = newY();
        // An oval is a type-2 item added with zero size; sized then makes it 100 by 60 dp.
        mStickerView.addText(color(), 2, x, y, x, y);
        sized(mStickerView.getCurrentItem(), DensityUtils.dp2px(100), DensityUtils.dp2px(60));
    }

    public void wenben(View view) {
        rv.setVisibility(View.GONE);
        // Toggles the text input and closes any open panel.
        llInput.setVisibility(llInput.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void sureText(View view) {
        String text = edtInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入文字");
            return;
        }
        // Text at size 18 in the current colour; the input is cleared only after the text is
        // placed.
        mStickerView.addPathSticker(color(), 18, text, true, newX(), newY());
        edtInput.setText("");
        llInput.setVisibility(View.GONE);
    }

    public void showYS(View view) {
        showPanel(colorAdapter, row());
    }

    public void showFlag(View view) {
        showPanel(flagAdapter, row());
    }

    /**
     * Emojis show in nine columns and fingers in five; the other tools show in one row.
     */
    public void showEmoji(View view) {
        showPanel(emojiAdapter, new GridLayoutManager(context, 9));
    }

    public void showAV(View view) {
        showPanel(avAdapter, row());
    }

    public void showZhiFa(View view) {
        showPanel(fingerAdapter, new GridLayoutManager(context, 5));
    }

    /**
     * A fingering number (type 6), black as the pupil sees it and fixed where it is put: one
     * finger of one frame in a number-channel group of its own, as FileUtils writes finger groups.
     */
    private void placeFinger(String text, float x, float y) {
        // Always black with its frame at the tap point, whatever colour is selected.
        mStickerView.addFramedText("#ff000000", 13, text, x, y, 0, (int) x, (int) y, 0, 0, 0);
        StickerItem item = null;
        // The loop leaves item holding the last value the bank yields, which is taken as the item
        // just added.
        for (StickerItem one : mStickerView.getBank().values()) item = one;
        // Each finger gets a group of its own; fingerGroup never goes back, even when marks are
        // deleted.
        item.number = ++fingerGroup;
        item.fingerCount = 1;
        item.frameCount = 1;
    }

    /** A score mark (type 5): a red picture, or a drawn wave line or hairpin where it has none. */
    private void addFlag(int index) {
        float x = newX(), y = newY();
        int icon = MusicSymbols.getRedFlagIcon(index);
        // A negative icon means the flag has no picture and is drawn instead; the index picks the
        // shape.
        if (icon >= 0) {
            mStickerView.addImage(BitmapFactory.decodeResource(getResources(), icon), color(), 2,
                    StickerView.TYPE_TEXT_WITH_LABEL, index, null, x, y, x, y);
        } else {
            if (index == StickerView.STYLE_EMOJI) {
                mStickerView.addEmoji(color(), 2, x, y, x, y);
            } else if (index == StickerView.STYLE_SYMBOL) {
                mStickerView.addSymbol(color(), 2, x, y, x, y);
            } else {
                mStickerView.addDecoration(color(), 2, x, y, x, y);
            }
            // Drawn flags get 120 by 20 dp.
            sized(mStickerView.getCurrentItem(), DensityUtils.dp2px(120), DensityUtils.dp2px(20));
        }
        StickerItem item = mStickerView.getCurrentItem();
        // The index is stored as markType and names the flag, so a loaded mark comes back as the
        // same flag.
        item.markType = index;
        item.markImageName = MusicSymbols.flagNames[index];
        rv.setVisibility(View.GONE);
    }

    private void addEmoji(int icon) {
        float x = newX(), y = newY();
        mStickerView.addImage(BitmapFactory.decodeResource(getResources(), icon), color(), 1,
                StickerView.TYPE_IMAGE_PATH, 0, null, x, y, x, y);
        // The plist keeps the emoji's name, and loading turns that name back into the icon through
        // MusicSymbols.
        mStickerView.getCurrentItem().imageName = MusicSymbols.getEmoticonName(icon);
        rv.setVisibility(View.GONE);
    }

    /** An audio (8) or video (9) mark; tapping it records the audio or picks the video. */
    private void addMedia(boolean video) {
        if (video) {
            mStickerView.addBorderText(color(), 1, newX(), newY(), null, false);
        } else {
            mStickerView.addFontText(color(), 1, newX(), newY(), null, false);
        }
        rv.setVisibility(View.GONE);
    }

    /** A tap on an audio mark: the first starts recording, the next stops it. */
    @Override
    public void onItemClick(StickerItem item) {
        if (recording == null) {
            File file = new File(getExternalFilesDir(""), FileNames.audioName());
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder and file, then
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            try {
                recorder.prepare();
            } catch (IOException e) {
                showToast("录音失败");
                // recording stays null, so the next tap starts over.
                return;
            }
            recorder.start();
            // The local path is stored at once; save() uploads it later because it does not start
            // with http.
            item.musicUrl = file.getAbsolutePath();
            recording = item;
            showToast("正在录音，再次点击结束");
        } else {
            // The second tap on any audio mark stops the recording, which stays with the mark that
            // started it.
            recorder.stop();
            recorder.release();
            recorder = null;
            // isVideo is set only when recording ends, marking the audio mark as holding media.
            recording.isVideo = true;
            recording = null;
            mStickerView.invalidate();
        }
    }

    /** A tap on a video mark picks the video it plays. */
    @Override
    public void onIconItemClick(StickerItem item) {
        videoItem = item;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored unless this is the picker's result with a picked video and a mark waiting for
        // it.
        if (requestCode != PICK_VIDEO || resultCode != RESULT_OK || data == null || videoItem == null) return;
        File file = new File(getExternalFilesDir(""), FileNames.videoName());
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(file)) {
            // The whole video is read into memory and written to a new file in app storage, so the
            // mark points at a local copy.
            out.write(FileUtils.readStreamBytes(in));
            videoItem.videoUrl = file.getAbsolutePath();
            videoItem.isVideo = true;
            mStickerView.invalidate();
        } catch (IOException e) {
            showToast("视频读取失败");
        }
    }

    @Override
    public void onTextItemClick(StickerItem item) {

    }

    @Override
    public void onSelectionChanged(boolean selected) {

    }

    public void back(View view) {
        finish();
    }

    /**
     * Puts the recorded and picked media on OSS first (the plist names them by their OSS
     * address), then the plist and the picture of the marked pages.
     */
    public void save(View view) {
        // An empty bank saves nothing.
        if (mStickerView.getBank().isEmpty()) {
            showToast("请先添加签批");
            return;
        }
        showLoading();
        // The queue and plistKey are reset so each save builds its uploads from scratch.
        uploads.clear();
        plistKey = null;
        for (StickerItem item : mStickerView.getBank().values()) {
            // A local audio path is queued; only when a mark has none is its video checked, so
            // each mark queues at most one file. Addresses already starting with http are left as
            // they are.
            if (item.musicUrl != null && !item.musicUrl.startsWith("http")) {
                uploads.add(new String[]{item.musicUrl, FileNames.audioName()});
            } else if (item.videoUrl != null && !item.videoUrl.startsWith("http")) {
                uploads.add(new String[]{item.videoUrl, FileNames.videoName()});
            }
        }
        uploadNext();
    }

    private void uploadNext() {
        if (uploads.isEmpty()) {
            if (plistKey == null) {
                // No return here: the plist and picture just queued are polled below.
                addPlistAndPicture();
            } else {
                hideLoading();
                sendToStudents();
                return;
            }
        }
        // Only one upload runs at a time; the next one starts from the success callback, so files
        // go up in queue order.
        String[] upload = uploads.poll();
        new Thread(() -> {
            // A new OssManager is built on a worker thread for each file, from the queued path and
            // object key.
            ossManager = new OssManager.Builder(QianPiActivity.this)
                    .setAccessKeyId("YOUR_ACCESS_KEY_ID")
                    .setAccessKeySecret("YOUR_ACCESS_KEY_SECRET")
                    .setEndpoint("https://oss-cn-beijing.aliyuncs.com")
                    .setBucketName("YOUR_BUCKET_NAME")
                    .setUploadFilePath(upload[0])
                    .setObjectKey(upload[1])
                    .build();
            ossManager.setPutCallback(new OssManager.PutObjectCallback() {
                @Override
                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                    handler.post(() -> {
                        // On the main thread the marks' addresses are rewritten first, so the
                        // plist written after the media names their OSS addresses.
                        uploaded(upload);
                        uploadNext();
                    });
                }

                @Override
                public void onUploadFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    handler.post(() -> {
                        // A failure stops the chain; the next save() rebuilds the queue.
                        hideLoading();
                        showToast("上传失败");
                    });
                }
            });
            ossManager.upload();
        }).start();
    }

    /** Points the marks that named the uploaded file at its address on OSS. */
    private void uploaded(String[] upload) {
        for (StickerItem item : mStickerView.getBank().values()) {
            // Matches by local path, so every mark that uses the file gets the OSS address.
            if (upload[0].equals(item.musicUrl)) item.musicUrl = AppConfig.ossBucketUrl() + upload[1];
            if (upload[0].equals(item.videoUrl)) item.videoUrl = AppConfig.ossBucketUrl() + upload[1];
        }
    }

    /** The marks as a plist and the marked pages as a PNG, queued for OSS. */
    private void addPlistAndPicture() {
        // Written after the media uploads, so it holds the OSS addresses set by uploaded().
        File plist = FileUtils.exportStickerPlist(context, mStickerView.getBank());
        plistKey = FileNames.plistName("sign");
        uploads.add(new String[]{plist.getAbsolutePath(), plistKey});
        // The frame is drawn into a bitmap of its full width and height.
        Bitmap bitmap = Bitmap.createBitmap(frameLayout.getWidth(), frameLayout.getHeight(), Bitmap.Config.ARGB_8888);
        frameLayout.draw(new Canvas(bitmap));
        // The key is FileNames' picture name with a .png ending, and the local file has the same
        // name.
        String picKey = FileNames.picName().replace(".jpg", ".png");
        File picture = new File(getExternalFilesDir(""), picKey);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            uploads.add(new String[]{picture.getAbsolutePath(), picKey});
        } catch (IOException e) {
            // If the picture cannot be saved, only the plist stays queued, so sending still
            // follows its upload.
            showToast("图片保存失败");
        }
    }

    /** Opens the pupils to send the saved sign-off to; the sign-off is recorded when it is sent. */
    private void sendToStudents() {
        Intent intent = new Intent(context, QPSelectStudentActivity.class);
        intent.putExtra("sign_id", signId);
        intent.putExtra("score_id", scoreId);
        intent.putExtra("course_system_id", courseId);
        intent.putExtra("type", type);
        // The plist's OSS address is what the sent sign-off points to.
        intent.putExtra("path", AppConfig.ossBucketUrl() + plistKey);
        // The default name is a fixed prefix followed by the save time as month-day hour:minute.
        intent.putExtra("name", "签批 " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        startActivity(intent);
        // This screen closes once the pupil list opens.
        finish();
    }

    @Override
    public void onResult(boolean success, String message, QPNormalWords words) {
        // A success with no phrase list leaves the list empty and shows nothing.
        if (success && words != null && words.getDaily_words_list() != null) {
            wordsAdapter.setList(words.getDaily_words_list());
        } else if (!success) {
            showToast(message);
        }
    }

    @Override
    public void onResult(boolean success, String message, NormalResult data) {

    }

    @Override
    public void onResult(boolean success, String message, QPStudentListEntity entity) {

    }

    @Override
    public void onResult(boolean success, String message, ScoreYanZouEntity entity) {

    }

    @Override
    public void onRetryResult(boolean success, String message, NormalResult data) {

    }

    @Override
    protected void onDestroy() {
        // A recorder still running is released when the screen goes.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
}
