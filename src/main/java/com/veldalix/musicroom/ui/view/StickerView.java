/*
 * Keeps an ordered set of sticker items keyed by increasing integer ids, draws them in insertion
 * order, and turns touch gestures into selection, dragging, resizing and taps. Each add method
 * builds a StickerItem, calls its init with this view, stores it, and usually makes it the current
 * item before notifying the listener. On a press, the touch handler tests every item's corner
 * handles and rotated bounds to pick the current item and a mode. Later move events translate or
 * resize that item, and release events report short taps. Selection changes also switch whether
 * the linked scroll view may intercept vertical drags.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veldalix.musicroom.utlis.CommonUtils;
import com.veldalix.musicroom.utlis.GeometryUtils;

import java.util.LinkedHashMap;

public class StickerView extends View {

    /**
     * Type codes compared against StickerItem.type to choose drag, resize and tap behaviour;
     * TYPE_TEXT has no initializer and so is 0.
     */
    public static int TYPE_TEXT,
            TYPE_PICTURE = 2,
            TYPE_IMAGE_PATH = 3,
            TYPE_TEXT_WITH_LABEL = 5,
            TYPE_FIXED = 6,//固定形态
            TYPE_FRAME = 7,
            TYPE_FONT_TEXT = 8,//字体
            TYPE_BORDER_TEXT = 9;//描边贴纸

    /**
     * Sub-style codes stored in StickerItem.subType for label stickers; addEmoji, addSymbol and
     * addDecoration each set one of them before init.
     */
    public static int STYLE_EMOJI = 9, STYLE_SYMBOL = 23, STYLE_DECORATION = 22, STYLE_FRAME = 23;

    /**
     * In MODE_MOVE, ACTION_MOVE translates the current item; in MODE_ROTATE, it resizes the item
     * from the touched corner.
     */
    private static int MODE_NONE = 0, MODE_MOVE = 1, MODE_ZOOM = 2, MODE_ROTATE = 3;

    /**
     * Set on ACTION_DOWN, reset to MODE_NONE on release or cancel, and read by ACTION_MOVE and by
     * the deselect check that follows a press.
     */
    private int mode;

    private Paint paint = new Paint();

    /**
     * Item that move events act on and that release taps report; null when nothing is selected.
     */
    private StickerItem currentItem;

    /**
     * LinkedHashMap keeps insertion order, which is both the draw order and the hit-test order, so
     * the most recently added item paints on top and wins a press on overlapping items.
     */
    private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();

    /**
     * Position of the previous event in the drag, together with lastY; each ACTION_MOVE applies
     * only the change since this point, so deltas never add up twice.
     */
    private float lastX;

    private float lastY;

    /**
     * Reused by containsPoint for every hit test.
     */
    private Point tempPoint = new Point(0, 0);

    private Context context;

    /**
     * Pre-incremented before each insert, so the first id is 1; clear() does not reset it, so ids
     * are not reused within one view.
     */
    private int idCounter;

    /**
     * Press position and time, compared with the release to tell a tap from a drag.
     */
    float downX = 0;

    float downY = 0;
    float upX;
    float upY = 0;
    long downTime = 0;

    /**
     * Copied into each item's init when the item is created, so changing it later does not reach
     * items already in the bank.
     */
    public boolean editable = true;

    /**
     * While locked is true, onTouchEvent returns false at once, so the view consumes nothing and
     * no item moves.
     */
    public void setZFStatus(boolean isLocked) {
        this.locked = isLocked;
    }

    private boolean locked = false;

    /**
     * Checked before locked; false makes the view ignore touches the same way.
     */
    public boolean touchEnabled = true;

    StickerViewScrollView scrollView;

    /**
     * The scroll view whose interception is switched off while a non-template item is selected,
     * and back on when selection is cleared.
     */
    public void setScrollView(StickerViewScrollView stickerViewScrollView) {
        this.scrollView = stickerViewScrollView;
    }

    /**
     * Tap callbacks fire on release; which one fires depends on the current item's type, and
     * onSelectionChanged reports adds and press results.
     */
    public interface OnStickerListener {
        void onIconItemClick(StickerItem item);

        void onTextItemClick(StickerItem item);

        void onItemClick(StickerItem item);

        void onSelectionChanged(boolean selected);
    }

    public StickerView(Context context) {
        super(context);
        initView(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Shared by all three constructors; a new view starts with no gesture in progress.
     */
    private void initView(Context context) {
        this.context = context;
        mode = MODE_NONE;
        paint.setColor(0xFFFF0000);
        paint.setAlpha(100);
    }

    /**
     * For TYPE_TEXT_WITH_LABEL, the style goes into subType and the path into stickerPath; for
     * TYPE_IMAGE_PATH, the path goes into imagePath; other types ignore both. The bitmap,
     * plusPath, scale, rotation and z go straight to init, and the new item replaces the current
     * one.
     */
    public void addImage(Bitmap bitmap, String plusPath, float scale, int stickerType, int stickerStyle, String 路径, float 旋转角度, float z, float x, float y) {
        final StickerItem item = new StickerItem(getContext());
        if (stickerType == TYPE_TEXT_WITH_LABEL) {
            item.subType = stickerStyle;//样式
            item.stickerPath = 路径; //贴纸地址
        } else if (stickerType == TYPE_IMAGE_PATH) {
            item.imagePath = 路径;
        }
        item.positionX = x;
        item.positionY = y;
        item.init(bitmap, this, stickerType, plusPath, scale, 旋转角度, z, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        // Pre-increment gives the new item the next id; being added last, it is drawn over all
        // earlier items.
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }


    /**
     * Builds a TYPE_TEXT item with no bitmap, passing the text where addImage passes plusPath, and
     * makes it current.
     */
    public void addText(String text, float scale, float rotation, float z, float x, float y) {
        final StickerItem item = new StickerItem(getContext());
        item.positionX = x;
        item.positionY = y;
        item.init(null, this, TYPE_TEXT, text, scale, rotation, z, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    /**
     * addEmoji, addSymbol and addDecoration differ only in the subType set here; all three build
     * TYPE_TEXT_WITH_LABEL items at the given position.
     */
    public void addEmoji(String emoji, float scale, float rotation, float z, float x, float y) {
        final StickerItem item = new StickerItem(getContext());
        item.subType = STYLE_EMOJI;//表情样式
        item.positionX = x;
        item.positionY = y;
        item.init(null, this, TYPE_TEXT_WITH_LABEL, emoji, scale, rotation, z, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    public void addSymbol(String symbol, float scale, float rotation, float z, float x, float y) {
        final StickerItem item = new StickerItem(getContext());
        item.subType = STYLE_SYMBOL;//符号样式
        item.positionX = x;
        item.positionY = y;
        item.init(null, this, TYPE_TEXT_WITH_LABEL, symbol, scale, rotation, z, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    public void addDecoration(String decorations, float scale, float rotation, float z, float x, float y) {
        final StickerItem item = new StickerItem(getContext());
        item.subType = STYLE_DECORATION;//装饰样式
        item.positionX = x;
        item.positionY = y;
        item.init(null, this, TYPE_TEXT_WITH_LABEL, decorations, scale, rotation, z, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    //添加字体
    public void addFontText(String decorations, float scale, float rotation, float y, String path, boolean isRecorder) {
        // Font text items get no position, and the value named y is passed in the argument slot
        // where the other adders pass z; the font path and recorder flag are stored before init.
        final StickerItem item = new StickerItem(getContext());
        item.fontPath = path;
        item.isRecorder = isRecorder;
        item.init(null, this, TYPE_FONT_TEXT, decorations, scale, rotation, y, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    //添加描边贴纸
    public void addBorderText(String decorations, float scale, float rotation, float y, String path, boolean isRecorder) {
        // Same flow as addFontText, but the path goes to borderPath and the type is
        // TYPE_BORDER_TEXT, which routes taps to onIconItemClick.
        final StickerItem item = new StickerItem(getContext());
        item.borderPath = path;
        item.isRecorder = isRecorder;
        item.init(null, this, TYPE_BORDER_TEXT, decorations, scale, rotation, y, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }
    }

    //添加贴纸
    public void addPathSticker(String decorations, float scale, String path, boolean isRecorder, float rotation, float y) {
        // setPath gets the path and recorder flag before init; the resulting TYPE_PICTURE item
        // only moves when dragged by a corner and reports taps through onTextItemClick when it is
        // clickable.
        final StickerItem item = new StickerItem(getContext());
        item.setPath(path, isRecorder);
        item.init(null, this, TYPE_PICTURE, decorations, scale, rotation, y, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        StickerItem last = item;
        currentItem = last;
        bank.put(++idCounter, item);
        invalidate();
        if (listener != null) {
            listener.onSelectionChanged(true);
        }

    }


    /**
     * Adds a TYPE_FIXED template with its frame geometry and label. Unlike the other adders, it
     * clears the current item's selected flag without replacing it, so currentItem still points at
     * the old, now unselected item, and the listener hears that nothing is selected. Touch never
     * moves or resizes fixed items.
     */
    public void addFramedText(String content, float scale, String path, float rotation, float z, int lable, int x, int y, int height, int width, int rotationAngle) {
        final StickerItem item = new StickerItem(getContext());
        item.setPath(path, false);

        item.label = lable;
        item.frameX = x;
        item.frameY = y;
        item.frameHeight = height;
        item.frameWidth = width;
        item.frameRotation = rotationAngle;

        item.selected = false;
        item.init(null, this, TYPE_FIXED, content, scale, rotation, z, editable);
        if (currentItem != null) {
            currentItem.selected = false;
        }
        bank.put(++idCounter, item);
        invalidate();

        if (listener != null) {
            listener.onSelectionChanged(false);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insertion order is paint order, so items with later ids are drawn above earlier ones.
        for (Integer id : bank.keySet()) {
            StickerItem item = bank.get(id);
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here leaves the rest of this gesture out of this view, as Android stops
        // sending events to a view that declines the press.
        if (!touchEnabled) {
            return false;
        }
        if (locked) {
            return false;
        }

        // The base View's result is the default and is set to true whenever a press hits an item.
        boolean handled = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                // Every item is tested in draw order, and each hit replaces the previous choice,
                // so with overlapping items the one drawn on top ends up current. For a single
                // item, a handle hit takes priority over a body hit.
                for (Integer id : bank.keySet()) {
                    StickerItem item = bank.get(id);
                    //判断触摸点在哪个按钮上
                    if (item.rectBottomRight.contains(x, y)) {
                        // 右上角
                        item.activeHandle = 1;
                        // activeHandle, set just above, tells the item which corner drives resize:
                        // 1 for rectBottomRight, 4 for rectTopLeft, 2 for rectBottomLeft and 3 for
                        // rectTopRight. The old selection is cleared before this item takes over.
                        if (currentItem != null) {
                            currentItem.selected = false;
                        }
                        currentItem = item;
                        item.selected = true;
                        // Pictures, border text and font text only move when dragged by a corner;
                        // every other type resizes from it.
                        if (currentItem.type == TYPE_PICTURE || currentItem.type == TYPE_BORDER_TEXT || currentItem.type == TYPE_FONT_TEXT) {
                            mode = MODE_MOVE;
                        } else {
                            mode = MODE_ROTATE;
                        }
                        lastX = x;
                        lastY = y;
                        handled = true;
                    } else if (item.rectTopLeft.contains(x, y)) {
                        //右下角
                        item.activeHandle = 4;
                        if (currentItem != null) {
                            currentItem.selected = false;
                        }
                        currentItem = item;
                        item.selected = true;
                        if (currentItem.type == TYPE_PICTURE || currentItem.type == TYPE_BORDER_TEXT || currentItem.type == TYPE_FONT_TEXT) {
                            mode = MODE_MOVE;
                        } else {
                            mode = MODE_ROTATE;
                        }

                        lastX = x;
                        lastY = y;
                        handled = true;
                    } else if (item.rectBottomLeft != null &&
                            item.rectBottomLeft.contains(x, y)) {
                        //左下角
                        item.activeHandle = 2;
                        if (currentItem != null) {
                            currentItem.selected = false;
                        }
                        currentItem = item;
                        item.selected = true;
                        if (currentItem.type == TYPE_PICTURE || currentItem.type == TYPE_BORDER_TEXT || currentItem.type == TYPE_FONT_TEXT) {
                            mode = MODE_MOVE;
                        } else {
                            mode = MODE_ROTATE;
                        }

                        lastX = x;
                        lastY = y;
                        handled = true;
                    } else if (item.rectTopRight != null &&
                            item.rectTopRight.contains(x, y)) {
                        //左上角
                        item.activeHandle = 3;
                        if (currentItem != null) {
                            currentItem.selected = false;
                        }
                        currentItem = item;
                        item.selected = true;
                        if (currentItem.type == TYPE_PICTURE || currentItem.type == TYPE_BORDER_TEXT || currentItem.type == TYPE_FONT_TEXT) {
                            mode = MODE_MOVE;
                        } else {
                            mode = MODE_ROTATE;
                        }

                        lastX = x;
                        lastY = y;
                        handled = true;
                    } else if (containsPoint(item, x, y)) {
                        // This runs only when no corner of the same item was hit, so a corner
                        // press keeps the mode chosen above.
                        if (currentItem != null) {
                            currentItem.selected = false;
                        }
                        currentItem = item;
                        // Touching a fixed template moves on to the remaining items; unless a
                        // later item is hit, the template stays currentItem without being marked
                        // selected.
                        if (item != null && item.type == TYPE_FIXED) {
                            //模板不支持移动
                            continue;
                        }
                        currentItem.selected = true;
                        mode = MODE_MOVE;
                        lastX = x;
                        lastY = y;

                        // When CommonUtils.isHuawei() returns true, the redraw for a body press is
                        // skipped here.
                        if (!CommonUtils.isHuawei()) {
                            invalidate();
                        }
                        handled = true;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    // Example: lastX 100 and x 112 move the item 12 pixels right; lastX then
                    // becomes 112, so the next event moves it only by its own change.
                    float tempX = x - lastX;
                    float tempY = y - lastY;
                    if (currentItem != null && currentItem.type != TYPE_FIXED) {
                        currentItem.translate(tempX, tempY);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                } else if (mode == MODE_ROTATE) {
                    if (currentItem != null && currentItem.type != TYPE_FIXED) {
                        float tempX = x - lastX;
                        float tempY = y - lastY;
                        // Takes the previous point along with the change so the item can work out
                        // its new size from the handle that was touched.
                        currentItem.resize(lastX, lastY, tempX, tempY);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                }
                // Consuming every move keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel both end the drag; a tap is then judged only for clickable
                // pictures, border text and font text.
                mode = MODE_NONE;
                if (currentItem != null &&//贴纸 或者 描边文字 点击
                        ((currentItem.type == TYPE_PICTURE && currentItem.clickable) || currentItem.type == TYPE_BORDER_TEXT || currentItem.type == TYPE_FONT_TEXT)) {
                    upX = event.getX();
                    upY = event.getY();
                    float moveX = Math.abs(downX - upX);
                    float moveY = Math.abs(downY - upY);
                    long currentTime = System.currentTimeMillis() - downTime;
                    // A tap is a release within 20 pixels of the press on each axis and at most
                    // 200 ms after it: pressing at (100, 100) and lifting at (115, 90) after 150
                    // ms counts, while lifting at (125, 100) does not.
                    if (moveX <= 20 && moveY <= 20 && currentTime <= 200) {
                        if (listener != null) {
                            if (currentItem.type == TYPE_PICTURE) {
                                listener.onTextItemClick(currentItem);
                            } else if (currentItem.type == TYPE_BORDER_TEXT) {
                                //修改描边文字
                                listener.onIconItemClick(currentItem);
                            } else {
                                listener.onItemClick(currentItem);
                            }
                        }
                    }
                }
                return false;
            default:
                return handled;
        }
        // Reached only after ACTION_DOWN. If no item was hit, the base View returned false and no
        // mode is set, the selection is dropped and the scroll view may scroll again; a press that
        // only touched a fixed template also ends here, so that template is cleared from
        // currentItem.
        if (!handled
                && currentItem != null
                && mode == MODE_NONE) {
            currentItem.selected = false;
            currentItem = null;
            invalidate();
            if (listener != null) {
                listener.onSelectionChanged(false);
            }
            if (scrollView != null) {
                scrollView.setNeedScroll(true);
            }
        } else if (currentItem != null && currentItem.type != TYPE_FIXED) {
            if (scrollView != null) {
                scrollView.setNeedScroll(false);
            }
            if (listener != null) {
                listener.onSelectionChanged(true);
            }
        }
        return handled;

    }

    /**
     * Turns the touch point by -rotation about the bounds' centre, which undoes the item's
     * rotation, so an axis-aligned test against bounds matches the rotated sticker. Coordinates
     * are truncated to int first, so a touch at 10.9 is tested as 10.
     */
    private boolean containsPoint(StickerItem item, float touchX, float touchY) {
        tempPoint.set((int) touchX, (int) touchY);
        GeometryUtils.rotatePoint(tempPoint, item.bounds.centerX(), item.bounds.centerY(),
                -item.rotation);
        return item.bounds.contains(tempPoint.x, tempPoint.y);
    }

    /**
     * Returns the live map itself; edits change what is drawn and hit-tested, though drawing waits
     * for the next invalidate.
     */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    /**
     * Removes every item but leaves idCounter, currentItem and mode untouched, so new ids continue
     * from the old count.
     */
    public void clear() {
        bank.clear();
        invalidate();
    }

    /**
     * May be null; every call site in this class checks it first.
     */
    public OnStickerListener listener;

    public void setOnIsSelectedItemListener(OnStickerListener l) {
        listener = l;
    }

    public StickerItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Sets the gesture mode directly with one of the values 0 to 3; ACTION_MOVE acts only on 1 and
     * 3, and the deselect check after a press requires 0.
     */
    public void setCurrentStatus(int i) {
        this.mode = i;
    }
}
