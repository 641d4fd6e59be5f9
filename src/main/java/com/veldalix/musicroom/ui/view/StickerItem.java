/*
 * Models one editable sticker: its content (a bitmap, a stroked shape or lines of text), a Matrix
 * that places that content, bounds in view coordinates, a frame padded around the bounds, and
 * square handles on that frame. setContent or init stores type, colour, size and position, then
 * runs one setup chosen by type; each setup builds bounds at positionX/positionY, the matrix,
 * paddedBounds and handles. draw paints the content and, while selected, the frame and handle
 * icons. translate and resize change the matrix, bounds, paddedBounds and handles together;
 * callers set width, height, subType, isVideo and text beforehand where a setup reads them.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.utlis.GeometryUtils;
import com.veldalix.musicroom.utlis.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerItem {
    /**
     * Lowest ratio of bounds width to originalWidth that a uniform resize may reach; with
     * originalWidth 200, a step that would leave the width under 70 is refused.
     */
    private static final float MIN_SCALE = 0.35f;
    /**
     * Pixels added on each side of bounds to form paddedBounds, and added to the measured text
     * height in initTextSticker; bounds 80 wide give a frame 130 wide.
     */
    private static final int PADDING = 25;
    public static final float DEFAULT_SIZE = 80;

    /**
     * Shared by every instance and decoded only while still null, from the resources of the first
     * context passed in; both fields load the same drawable, and iconRect, sized from ROTATE_ICON,
     * is the source rectangle for either.
     */
    private static Bitmap ROTATE_ICON;
    private static Bitmap SCALE_ICON;
    public Bitmap bitmap;
    public RectF bounds;
    /**
     * Maps content pixels to view coordinates: every setup starts it as a translation to the
     * bounds' top-left, and initBitmap adds a scale so the bitmap fills bounds; draw hands it to
     * drawBitmap for the bitmap types.
     */
    public Matrix matrix;
    /**
     * Read only by draw, which turns the selection frame and handle icons by this many degrees
     * around the centre of paddedBounds; the content itself is drawn through matrix alone.
     */
    public float rotation = 0.0f;
    public int type;
    public int subType;
    public float positionX, positionY, originX;
    public String color;
    public float textSize;
    /**
     * When true, draw adds the frame and handle icons; every setup except initTextBox sets it.
     */
    boolean selected = false;
    public String name;
    public int index;
    public int flags;
    public float width;
    public float height;
    private Rect iconRect;
    /**
     * One of BOTTOM_RIGHT, BOTTOM_LEFT, TOP_RIGHT or TOP_LEFT, set by the caller before resize to
     * name the dragged handle.
     */
    public int activeHandle;
    private Paint redPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint textPaint;
    private Paint borderPaint = new Paint();
    private Paint greenPaint = new Paint();
    private Paint shapePaint;
    public Rect srcRect;

    /**
     * Squares of side 2 × PADDING_HANDLE_SIZE centred on the corners of paddedBounds, where draw
     * paints the icons; side-handle stickers use handleLeft and handleRight instead and leave the
     * corner handles null unless they were set earlier.
     */
    public RectF handleTopLeft, handleBottomRight, handleBottomLeft, handleTopRight;
    public RectF handleLeft, handleRight;
    private static final int PADDING_HANDLE_SIZE = 30;
    /**
     * waveStep is the horizontal length of one full wave in drawWaveLine; waveAmplitude is used
     * there as a horizontal quarter of that step, so four of them make one step.
     */
    private int waveStep = 40;
    private int waveAmplitude = 10;
    private String rawText;
    /**
     * Reused by splitLines and drawText; holds the current text split at newlines.
     */
    private List<String> lines = new ArrayList<>(2);
    public boolean visible = true;
    public String tag;
    public int group;
    public String text;
    /**
     * Bounds width when the sticker was last set up or laid out by drawText; resize measures
     * MIN_SCALE against it.
     */
    private float originalWidth;
    public int layer;
    public int order;
    public int state;

    public static final int BOTTOM_RIGHT = 1, BOTTOM_LEFT = 2, TOP_RIGHT = 3, TOP_LEFT = 4;
    /**
     * bounds grown by PADDING on every side; draw frames it and the handles sit on its corners or
     * side middles. resize rebuilds it from bounds, and translate offsets it.
     */
    public RectF paddedBounds;
    private Context context;
    public String title = "";
    public String subtitle = "";
    public boolean isVideo = false;

    /**
     * Separate copies of the handle rectangles, kept in step with them by translate and resize;
     * the uniform resize reads their centres as anchors. For side-handle stickers only
     * rectBottomRight and rectTopLeft are set, mirroring handleRight and handleLeft.
     */
    public RectF rectBottomRight, rectTopRight, rectBottomLeft, rectTopLeft;

    /**
     * What FileUtils.exportStickerPlist writes besides type, colour, size and bounds: the media
     * url of an audio (8) or video (9) sticker, the mark (5) and image (3) names, and for finger
     * stickers (6) the number and channel that group them, the finger (page), and the frame index
     * and count of its animation.
     */
    public String musicUrl, videoUrl, markImageName, imageName;
    public int markType, number, channel, page, fingerCount, frameIndex, frameCount;
    /**
     * Kept from StickerView's add methods; the item does not read them itself.
     */
    public String stickerPath, imagePath, fontPath, borderPath;
    public boolean isRecorder;
    public int label, frameX, frameY, frameWidth, frameHeight, frameRotation;
    /**
     * StickerView reports a tap on a TYPE_PICTURE sticker only when this is set.
     */
    public boolean clickable;

    /**
     * Sets up the frame paint with a 1 dp stroke; the item has no bounds, matrix or handles until
     * setContent or init runs.
     */
    public StickerItem(Context context) {
        this.context = context;
        borderPaint.setColor(Color.parseColor("#FFA356"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(DensityUtils.dp2px(1f));
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setAlpha(120);
        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);
        if (ROTATE_ICON == null)
            ROTATE_ICON = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate_2);

        if (SCALE_ICON == null)
            SCALE_ICON = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate_2);
    }

    /**
     * Stores the text that drawText renders and the visible flag without laying anything out; new
     * text shows at the next draw.
     */
    public void setPath(String text, boolean visible) {
        this.text = text;
        this.visible = visible;
    }

    /**
     * When false, draw returns before painting anything, frame included, for every type except
     * TYPE_FIXED; setContent leaves it unchanged, init overwrites it.
     */
    public boolean drawEnabled = true;

    /**
     * Stores type, colour, size and start position, then calls exactly one setup chosen by type; a
     * type matching no branch stores the fields but builds no bounds or matrix. The text and shape
     * setups parse color with Color.parseColor, which throws IllegalArgumentException on an
     * unknown colour string.
     */
    public void setContent(Bitmap bitmap, View container, int type, String color, float textSize, float posX, float posY) {
        this.type = type;
        this.color = color;
        this.textSize = textSize;
        this.positionX = posX;
        this.positionY = posY;
        this.originX = posX;
        if (type == StickerView.TYPE_IMAGE_PATH) {
            initBitmap(bitmap, container);
        } else if (this.type == StickerView.TYPE_TEXT) {
            initShape(container);
        } else if (this.type == StickerView.TYPE_PICTURE) {
            initTextSticker(container);
        } else if (this.type == StickerView.TYPE_FONT_TEXT || this.type == StickerView.TYPE_BORDER_TEXT) {
            initMediaIcon(container);
        } else if (type == StickerView.TYPE_FIXED) {
            initTextBox(container);
        } else if (this.type == StickerView.TYPE_TEXT_WITH_LABEL) {
            // subType must be set before this call, since it picks the side-handle setup or the
            // bitmap one; a null bitmap fails in initBitmap.
            if (subType == StickerView.STYLE_EMOJI || subType == StickerView.STYLE_SYMBOL || subType == StickerView.STYLE_DECORATION) {
                initSideHandles(container);
            } else {
                initBitmap(bitmap, container);
            }
        }
    }

    /**
     * Same dispatch as setContent, but it also sets drawEnabled and handles TYPE_FRAME, for which
     * only the empty release runs, so no bounds, matrix or handles are built.
     */
    public void init(Bitmap bitmap, View container, int type, String color, float textSize, float posX, float posY, boolean drawEnabled) {
        this.type = type;
        this.color = color;
        this.textSize = textSize;
        this.positionX = posX;
        this.positionY = posY;
        this.originX = posX;
        this.drawEnabled = drawEnabled;
        if (type == StickerView.TYPE_IMAGE_PATH) {
            initBitmap(bitmap, container);
        } else if (this.type == StickerView.TYPE_TEXT) {
            initShape(container);
        } else if (this.type == StickerView.TYPE_PICTURE) {
            initTextSticker(container);
        } else if (this.type == StickerView.TYPE_FONT_TEXT || this.type == StickerView.TYPE_BORDER_TEXT) {
            initMediaIcon(container);
        } else if (type == StickerView.TYPE_FIXED) {
            initTextBox(container);
        } else if (this.type == StickerView.TYPE_TEXT_WITH_LABEL) {
            if (subType == StickerView.STYLE_EMOJI || subType == StickerView.STYLE_SYMBOL || subType == StickerView.STYLE_DECORATION) {
                initSideHandles(container);
            } else {
                initBitmap(bitmap, container);
            }
        } else if (type == StickerView.TYPE_FRAME) {
            release();
        }
    }


    /**
     * The 40 px box is only a starting size; drawText grows it to fit the text. selected is
     * left unchanged here.
     */
    private void initTextBox(View container) {
        // FAKE_BOLD_TEXT_FLAG makes this box's text bolder than the TYPE_PICTURE text set up in
        // initTextSticker.
        textPaint = new Paint(Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.setColor(Color.parseColor(this.color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dp2px(textSize));
        textPaint.setAntiAlias(true);
        // Only the last alignment takes effect, so lines are drawn left-aligned from bounds.left.
        textPaint.setTextAlign(Paint.Align.LEFT);

        this.bounds = new RectF(this.positionX, this.positionY, this.positionX + 40, this.positionY + 40);
        this.matrix = new Matrix();
        // Translating first and then scaling by 1 about the new top-left leaves a pure translation
        // to the bounds' top-left.
        this.matrix.postTranslate(bounds.left, bounds.top);
        this.matrix.postScale(1f, 1f, bounds.left, bounds.top);
        originalWidth = this.bounds.width();
        this.paddedBounds = new RectF(bounds);
        applyPadding();//use padding
        // Source rectangle covering the whole rotate icon; draw uses it for both icons.
        this.iconRect = new Rect(0, 0, ROTATE_ICON.getWidth(), ROTATE_ICON.getHeight());

        // Each handle is 60 px square and centred on a padded corner; bounds (100,100,140,140)
        // give paddedBounds (75,75,165,165) and a top-left handle at (45,45,105,105).
        handleTopLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);
        handleTopRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);

        // Gives resize separate rect* copies to anchor on.
        setHandles(handleTopLeft, handleTopRight, handleBottomLeft, handleBottomRight);
    }

    /**
     * Chooses one of four icons from type and isVideo, so isVideo must be set before setup; draw
     * repeats the same choice on every call.
     */
    private void initMediaIcon(View container) {
        Bitmap icon;
        if (type == StickerView.TYPE_FONT_TEXT)
            if (isVideo)
                icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qp_audio);
            else
                icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_audio_ready_qp);
        else if (isVideo)
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qp_video);
        else
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_shipin_ready_qp);
        initBitmap(icon, container);
    }

    private void initTextSticker(View container) {
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor(this.color));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtils.dp2px(textSize));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // The box is 50 px wide and one text line plus PADDING tall, measured with a default Paint
        // at the size converted from dp; drawText lays it out again on every frame.
        float textSizePx = DensityUtils.dp2px(textSize);
        int height = measureTextHeight(textSizePx) + PADDING;
        this.bounds = new RectF(this.positionX, this.positionY, this.positionX + 50, this.positionY + height);
        this.matrix = new Matrix();
        this.matrix.postTranslate(bounds.left, bounds.top);
        this.matrix.postScale(1f, 1f, bounds.left, bounds.top);
        originalWidth = this.bounds.width();
        selected = true;
        this.paddedBounds = new RectF(bounds);
        applyPadding();//use padding
        this.iconRect = new Rect(0, 0, ROTATE_ICON.getWidth(), ROTATE_ICON.getHeight());

        handleTopLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);
        handleTopRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);

        setHandles(handleTopLeft, handleTopRight, handleBottomLeft, handleBottomRight);
    }

    /**
     * width and height must be set beforehand, since bounds take their size directly; draw strokes
     * an oval inscribed in bounds, with a stroke width of textSize converted from dp.
     */
    private void initShape(View container) {
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setColor(Color.parseColor(this.color));
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setStrokeWidth(DensityUtils.dp2px(textSize));
        this.bounds = new RectF(this.positionX, this.positionY, this.positionX + width, this.positionY + height);
        this.matrix = new Matrix();
        this.matrix.postTranslate(bounds.left, bounds.top);
        this.matrix.postScale(1f, 1f, bounds.left, bounds.top);
        originalWidth = this.bounds.width();
        selected = true;
        this.paddedBounds = new RectF(bounds);
        applyPadding();//use padding
        this.iconRect = new Rect(0, 0, ROTATE_ICON.getWidth(), ROTATE_ICON.getHeight());

        handleTopLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);
        handleTopRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);

        setHandles(handleTopLeft, handleTopRight, handleBottomLeft, handleBottomRight);
    }

    /**
     * Makes new RectF objects, so translate and resize offset the rect* copies and the handles
     * each on their own.
     */
    private void setHandles(RectF handleTopLeft, RectF handleTopRight, RectF handleBottomLeft, RectF handleBottomRight) {
        rectBottomRight = new RectF(handleBottomRight);
        rectTopLeft = new RectF(handleTopLeft);
        rectTopRight = new RectF(handleTopRight);
        rectBottomLeft = new RectF(handleBottomLeft);
    }

    /**
     * Setup for the STYLE_EMOJI, STYLE_SYMBOL and STYLE_DECORATION labels: like initShape, but the
     * stroke width is textSize in raw pixels, and there are only two handles, at the middles of
     * the left and right padded sides.
     */
    private void initSideHandles(View container) {
        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setColor(Color.parseColor(this.color));
        shapePaint.setStyle(Paint.Style.STROKE);
        shapePaint.setStrokeWidth(textSize);
        this.bounds = new RectF(this.positionX, this.positionY, this.positionX + width, this.positionY + height);
        this.matrix = new Matrix();
        this.matrix.postTranslate(bounds.left, bounds.top);
        this.matrix.postScale(1f, 1f, bounds.left, bounds.top);
        originalWidth = this.bounds.width();
        selected = true;
        this.paddedBounds = new RectF(bounds);
        applyPadding();//use padding
        this.iconRect = new Rect(0, 0, ROTATE_ICON.getWidth(), ROTATE_ICON.getHeight());

        // paddedBounds (75,75,275,125) put handleRight at (245,70,305,130), centred on the right
        // side's middle (275,100).
        handleRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 + PADDING_HANDLE_SIZE);
        handleLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 + PADDING_HANDLE_SIZE);
        // Here rectBottomRight and rectTopLeft stand for the right and left handles; the other two
        // rect* fields are not set.
        rectBottomRight = new RectF(handleRight);
        rectTopLeft = new RectF(handleLeft);
    }

    /**
     * Fits the bitmap into bounds at positionX/positionY, deriving width or height when the field
     * is zero; the bitmap must be non-null with non-zero width.
     */
    public void initBitmap(Bitmap bitmap, View parent) {
        this.bitmap = bitmap;
        this.srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float width = this.width;
        if (width == 0)
            width = Math.min(bitmap.getWidth(), parent.getWidth() >> 1);
        float height = this.height;
        if (height == 0)
            height = (int) width * bitmap.getHeight() / bitmap.getWidth();
        this.bounds = new RectF(this.positionX, this.positionY, this.positionX + width, this.positionY + height);
        this.matrix = new Matrix();
        this.matrix.postTranslate(bounds.left, bounds.top);
        // Scaling after the translation, about the bounds' top-left, maps the bitmap onto bounds;
        // in the 1080 × 720 example both factors are 0.5.
        this.matrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight(), bounds.left, bounds.top);
        originalWidth = this.bounds.width();
        selected = true;
        this.paddedBounds = new RectF(bounds);
        applyPadding();//use padding
        this.iconRect = new Rect(0, 0, ROTATE_ICON.getWidth(), ROTATE_ICON.getHeight());

        handleTopLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);
        handleTopRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        handleBottomLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);

        setHandles(handleTopLeft, handleTopRight, handleBottomLeft, handleBottomRight);
    }

    /**
     * Paints the content by type, then the frame; a type matching no branch paints only the frame,
     * and only when selected.
     */
    public void draw(Canvas canvas) {
        if (type == StickerView.TYPE_IMAGE_PATH) {
            if (!drawEnabled)
                return;
            canvas.drawBitmap(bitmap, matrix, null);
        } else if (type == StickerView.TYPE_TEXT_WITH_LABEL) {
            if (!drawEnabled)
                return;
            if (subType == StickerView.STYLE_EMOJI) {
                drawWaveLine(canvas);
            } else if (subType == StickerView.STYLE_SYMBOL) {
                drawRightArrow(canvas);
            } else if (subType == StickerView.STYLE_DECORATION) {
                drawLeftArrow(canvas);
            } else {
                canvas.drawBitmap(bitmap, matrix, null);
            }
        } else if (type == StickerView.TYPE_TEXT) {
            if (!drawEnabled)
                return;
            canvas.drawOval(bounds, shapePaint);
        } else if (type == StickerView.TYPE_PICTURE || type == StickerView.TYPE_FIXED) {
            // TYPE_FIXED text is drawn even when drawEnabled is false.
            if (!drawEnabled && type == StickerView.TYPE_PICTURE)
                return;
            drawText(canvas, text);
        } else if (type == StickerView.TYPE_FONT_TEXT || type == StickerView.TYPE_BORDER_TEXT) {
            if (!drawEnabled)
                return;
            // Decodes the icon again on every call and stores it in bitmap, so a change to isVideo
            // after setup shows on the next draw.
            if (type == StickerView.TYPE_FONT_TEXT)
                if (isVideo)
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qp_audio);
                else
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_audio_ready_qp);
            else if (isVideo)
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_qp_video);
            else
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_shipin_ready_qp);
            canvas.drawBitmap(bitmap, matrix, null);
        }
        // save and restore keep the rotation to the frame and icons.
        if (selected) {
            canvas.save();
            canvas.rotate(rotation, paddedBounds.centerX(), paddedBounds.centerY());
            canvas.drawRoundRect(paddedBounds, 10, 10, borderPaint);

            // The three side-handle styles get icons on the left and right handles only; all other
            // stickers get the rotate icon at top-left and scale icons at the other three corners.
            if (type == StickerView.TYPE_TEXT_WITH_LABEL && (subType == StickerView.STYLE_DECORATION || subType == StickerView.STYLE_EMOJI | subType == StickerView.STYLE_SYMBOL)) {//左右箭头只有左右两个手柄
                canvas.drawBitmap(SCALE_ICON, iconRect, handleLeft, null);
                canvas.drawBitmap(SCALE_ICON, iconRect, handleRight, null);

            } else {
                canvas.drawBitmap(ROTATE_ICON, iconRect, handleTopLeft, null);
                canvas.drawBitmap(SCALE_ICON, iconRect, handleBottomRight, null);
                canvas.drawBitmap(SCALE_ICON, iconRect, handleBottomLeft, null);
                canvas.drawBitmap(SCALE_ICON, iconRect, handleTopRight, null);

            }
            canvas.restore();
        }
    }

    /**
     * Starts at the left middle and adds, for each step, a curve bowing toward the bottom edge and
     * then one bowing toward the top, each 2 × waveAmplitude wide.
     */
    private void drawWaveLine(Canvas canvas) {
        float width = bounds.width();
        Path path = new Path();
        path.moveTo(bounds.left, (bounds.bottom + bounds.top) / 2);
        // Only whole steps are drawn: width 100 with step 40 gives 2 steps covering 80 px, and any
        // width under 40 draws nothing.
        int count = (int) (width / waveStep);
        for (int i = 0; i < count; i++) {
            path.quadTo(bounds.left + i * waveStep + waveAmplitude, bounds.bottom, bounds.left + i * waveStep + waveAmplitude * 2, (bounds.bottom + bounds.top) / 2);
            path.quadTo(bounds.left + i * waveStep + waveAmplitude * 3, bounds.top, bounds.left + i * waveStep + waveAmplitude * 4, (bounds.bottom + bounds.top) / 2);
        }
        canvas.drawPath(path, shapePaint);
    }

    /**
     * Open chevron from top-right through the left middle to bottom-right, stroked with
     * shapePaint; used for STYLE_DECORATION.
     */
    private void drawLeftArrow(Canvas canvas) {
        Path path = new Path();
        path.moveTo(bounds.right, bounds.top);
        path.lineTo(bounds.left, (bounds.top + bounds.bottom) / 2);
        path.lineTo(bounds.right, bounds.bottom);
        canvas.drawPath(path, shapePaint);
    }

    /**
     * Mirror of drawLeftArrow, pointing right; used for STYLE_SYMBOL.
     */
    private void drawRightArrow(Canvas canvas) {
        Path path = new Path();
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right, (bounds.top + bounds.bottom) / 2);
        path.lineTo(bounds.left, bounds.bottom);
        canvas.drawPath(path, shapePaint);
    }


    /**
     * Lays out and draws text in one pass: splits it into lines, passes each line's measured box
     * to GeometryUtils.fitRectFToRect with this.bounds, then rebuilds matrix, originalWidth,
     * paddedBounds, handles and rect* copies from the result before drawing. The local bounds
     * hides the field, which is reached as this.bounds.
     */
    private void drawText(Canvas canvas, String text) {
        splitLines(text);
        Rect bounds = new Rect();
        Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
        // Line pitch from the font metrics: the distance from top to bottom, both taken as
        // absolute values.
        int textHeight = Math.abs(fmi.top) + Math.abs(fmi.bottom);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            textPaint.getTextBounds(line, 0, line.length(), bounds);
            // An empty line measures zero height; it is given a box of full line height and zero
            // width so it still counts.
            if (bounds.height() <= 0)
                bounds.set(0, 0, 0, textHeight);
            GeometryUtils.fitRectFToRect(this.bounds, bounds, 0, textHeight);
        }
        float textX = this.bounds.left;
        float textY = this.bounds.top;
        // Rebuilt each frame as a pure translation to the bounds' top-left, so a scale left on
        // matrix by resize does not carry over for text.
        this.matrix = new Matrix();
        this.matrix.postTranslate(this.bounds.left, this.bounds.top);
        this.matrix.postScale(1f, 1f, this.bounds.left, this.bounds.top);
        // Reset on every draw, so in resize a single uniform step with a factor below 0.35 is
        // refused for text stickers.
        this.originalWidth = this.bounds.width();
        this.paddedBounds = new RectF(this.bounds);
        applyPadding();//use padding
        this.iconRect = new Rect(0, 0, ROTATE_ICON.getWidth(), ROTATE_ICON.getHeight());

        this.handleTopLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);
        this.handleBottomLeft = new RectF(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.left + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);
        this.handleBottomRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.bottom + PADDING_HANDLE_SIZE);
        this.handleTopRight = new RectF(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE, paddedBounds.right + PADDING_HANDLE_SIZE, paddedBounds.top + PADDING_HANDLE_SIZE);

        this.rectBottomRight = new RectF(this.handleBottomRight);
        this.rectTopRight = new RectF(this.handleTopRight);
        this.rectBottomLeft = new RectF(this.handleBottomLeft);
        this.rectTopLeft = new RectF(this.handleTopLeft);

        canvas.save();
        canvas.scale(1f, 1f, paddedBounds.centerX(), paddedBounds.centerY());

        // The first baseline sits half a line pitch plus 32 px below the top of bounds; each
        // further line is one textHeight lower.
        int y = (int) (textY + (textHeight >> 1) + 32);
        for (int i = 0; i < lines.size(); i++) {
            canvas.drawText(lines.get(i), textX, y, textPaint);
            y += textHeight;
        }
        canvas.restore();
    }

    /**
     * Null or empty text returns before clearing, so lines keeps its last content and drawText
     * draws the previous text again.
     */
    private void splitLines(String rawText) {
        this.rawText = rawText;
        if (TextUtils.isEmpty(rawText)) {
            return;
        }
        lines.clear();
        // String.split drops trailing empty strings: "a\nb\n" yields two lines, while "a\n\nb"
        // keeps the empty middle one.
        String[] s = rawText.split("\n");
        for (String s1 : s) {
            lines.add(s1);
        }
    }

    /**
     * TYPE_TEXT and the three side-handle styles stretch along axes from the dragged corner; all
     * other types scale uniformly about the bounds' centre. Afterwards paddedBounds and handles
     * are rebuilt from bounds, unless the uniform branch refuses a step under MIN_SCALE and
     * returns early.
     */
    public void resize(float downX, float downY, float x, float y) {
        float scale;
        if (this.type == StickerView.TYPE_TEXT || (this.type == StickerView.TYPE_TEXT_WITH_LABEL && (this.subType == StickerView.STYLE_DECORATION || this.subType == StickerView.STYLE_EMOJI | this.subType == StickerView.STYLE_SYMBOL))) {//单方向拉伸
            // The factor is relative to downX, which must be non-zero: downX 100 and x 20 give
            // scaleX 1.2. The label styles keep scaleY at 1, so only their width changes.
            float scaleX = (x + downX) / downX;
            float scaleY = this.type == StickerView.TYPE_TEXT ? (y + downY) / downY : 1;
            // The pivot is the bounds corner named by activeHandle. An unknown handle leaves the
            // matrix unchanged, but bounds are still passed to dragEdge.
            if (activeHandle == BOTTOM_RIGHT) {
                matrix.postScale(scaleX, scaleY, bounds.right, bounds.bottom);
            } else if (activeHandle == BOTTOM_LEFT) {
                matrix.postScale(scaleX, scaleY, bounds.left, bounds.bottom);
            } else if (activeHandle == TOP_RIGHT) {
                matrix.postScale(scaleX, scaleY, bounds.right, bounds.top);
            } else if (activeHandle == TOP_LEFT) {
                matrix.postScale(scaleX, scaleY, bounds.left, bounds.top);
            }
            // GeometryUtils.dragEdge receives the same factors and activeHandle for bounds.
            GeometryUtils.dragEdge(bounds, scaleX, scaleY, activeHandle);//以上四个缩放方向要记录
        } else {
            // The anchor is the centre of the rect* copy diagonally opposite the dragged corner;
            // any activeHandle other than TOP_LEFT, BOTTOM_LEFT or TOP_RIGHT takes rectTopLeft.
            PointF Pointhandle = null, PointanchorHandle = null;
            float centerX = bounds.centerX(), centerY = bounds.centerY();
            if (activeHandle == TOP_LEFT) {
                PointanchorHandle = new PointF(rectBottomRight.centerX(), rectBottomRight.centerY());
            } else if (activeHandle == BOTTOM_LEFT) {
                PointanchorHandle = new PointF(rectTopRight.centerX(), rectTopRight.centerY());
            } else if (activeHandle == TOP_RIGHT) {
                PointanchorHandle = new PointF(rectBottomLeft.centerX(), rectBottomLeft.centerY());
            } else {
                PointanchorHandle = new PointF(rectTopLeft.centerX(), rectTopLeft.centerY());
            }
            // Both points become vectors from the bounds' centre; the dragged one is the anchor
            // vector plus (x, y).
            Pointhandle = new PointF(PointanchorHandle.x + x - centerX, PointanchorHandle.y + y - centerY);
            PointanchorHandle.x -= centerX;
            PointanchorHandle.y -= centerY;
            float originLength = (float) Math.sqrt(PointanchorHandle.x * PointanchorHandle.x + PointanchorHandle.y * PointanchorHandle.y);
            float nowLength = (float) Math.sqrt(Pointhandle.x * Pointhandle.x + Pointhandle.y * Pointhandle.y);
            // The ratio of the two lengths: an anchor vector (100, 0) with x 20 and y 0 gives 120
            // / 100 = 1.2.
            scale = nowLength / originLength;

            // With originalWidth 200, width 80 and scale 0.8, the ratio is 64 / 200 = 0.32, so the
            // step is dropped and nothing changes, handles included.
            if (bounds.width() * scale / originalWidth < MIN_SCALE) {
                return;
            }
            // Matrix and bounds are scaled by the same factor about the same centre; bounds go
            // through GeometryUtils.scaleFromCenter.
            this.matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
            GeometryUtils.scaleFromCenter(bounds, scale);
        }
        // paddedBounds is rebuilt from the new bounds rather than scaled, so the padding stays
        // PADDING px.
        paddedBounds.set(bounds);
        applyPadding();
        if (this.type == StickerView.TYPE_TEXT_WITH_LABEL && (this.subType == StickerView.STYLE_DECORATION || this.subType == StickerView.STYLE_EMOJI | this.subType == StickerView.STYLE_SYMBOL)) {//左右箭头只有左右两个手柄
            // offsetTo moves each handle's top-left, so each handle stays 60 px square and is
            // centred on its new anchor point.
            handleRight.offsetTo(paddedBounds.right - PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 - PADDING_HANDLE_SIZE);
            handleLeft.offsetTo(paddedBounds.left - PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 - PADDING_HANDLE_SIZE);
            rectBottomRight.offsetTo(paddedBounds.right - PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 - PADDING_HANDLE_SIZE);
            rectTopLeft.offsetTo(paddedBounds.left - PADDING_HANDLE_SIZE, (paddedBounds.bottom + paddedBounds.top) / 2 - PADDING_HANDLE_SIZE);
        } else {
            handleBottomRight.offsetTo(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE);
            handleTopRight.offsetTo(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE);
            handleBottomLeft.offsetTo(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE);
            handleTopLeft.offsetTo(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE);

            rectBottomRight.offsetTo(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE);
            rectBottomLeft.offsetTo(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.bottom - PADDING_HANDLE_SIZE);
            rectTopRight.offsetTo(paddedBounds.right - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE);
            rectTopLeft.offsetTo(paddedBounds.left - PADDING_HANDLE_SIZE, paddedBounds.top - PADDING_HANDLE_SIZE);
        }
    }

    /**
     * Moves by a delta in view pixels: matrix, bounds, paddedBounds and every existing handle and
     * rect* copy are offset by the same (x, y). A setup must have run first, since matrix, bounds
     * and paddedBounds are not null-checked.
     */
    public void translate(float x, float y) {
        this.matrix.postTranslate(x, y);
        this.bounds.offset(x, y);
        this.paddedBounds.offset(x, y);

        // The null checks cover handle sets that a setup did not build: corner stickers lack
        // handleLeft and handleRight, and side-handle stickers lack the corners.
        if (this.handleTopLeft != null) this.handleTopLeft.offset(x, y);
        if (this.handleBottomRight != null) this.handleBottomRight.offset(x, y);
        if (this.handleBottomLeft != null) this.handleBottomLeft.offset(x, y);
        if (this.handleTopRight != null) this.handleTopRight.offset(x, y);
        if (this.handleLeft != null) this.handleLeft.offset(x, y);
        if (this.handleRight != null) this.handleRight.offset(x, y);

        if (this.rectBottomRight != null) this.rectBottomRight.offset(x, y);
        if (this.rectBottomLeft != null) this.rectBottomLeft.offset(x, y);
        if (this.rectTopRight != null) this.rectTopRight.offset(x, y);
        if (this.rectTopLeft != null) this.rectTopLeft.offset(x, y);
    }

    /**
     * Grows paddedBounds in place; callers reset it to bounds first, or the padding would pile up.
     */
    private void applyPadding() {
        this.paddedBounds.left -= PADDING;
        this.paddedBounds.right += PADDING;
        this.paddedBounds.top -= PADDING;
        this.paddedBounds.bottom += PADDING;
    }

    /**
     * Height in pixels of one line for a default Paint at textSize px, as descent minus ascent
     * rounded up.
     */
    public int measureTextHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();//取得相关字体属性
        return (int) Math.ceil(fm.descent - fm.ascent);//ceil向上取整，floor向下取整
    }

    /**
     * Width in pixels of only the first character of text, at textSize converted from dp; text
     * must hold at least one character.
     */
    public int measureTextWidth() {
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.dp2px(textSize));
        return (int) paint.measureText(text, 0, 1);
    }

    /**
     * Empty; only init's TYPE_FRAME path calls it.
     */
    private void release() {
    }
}
