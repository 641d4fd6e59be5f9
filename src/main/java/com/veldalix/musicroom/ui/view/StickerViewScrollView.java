/*
 * A NestedScrollView that decides, per gesture, whether to take touches away from its children.
 * When a PaletteView is attached, it intercepts every event and forwards each one to that view.
 * Otherwise it waits until a move is clearly vertical and then intercepts only if needScroll is
 * true, which StickerView sets to false while a sticker is selected.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

public class StickerViewScrollView extends NestedScrollView {
    private static float slop;
    private float moveY, moveX;
    private float downY;
    private float downX;
    private long downTime;
    private boolean needScroll = true;
    PaletteView paletteView;

    public void setMyHuaBiView(PaletteView paletteView) {
        this.paletteView = paletteView;
    }

    public StickerViewScrollView(Context context) {
        super(context);
    }

    public StickerViewScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerViewScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The palette's result is returned and super is skipped, so the view does not scroll while
        // a palette is attached.
        if (paletteView != null) {
            return paletteView.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (paletteView != null) {
            return true;
        }

        // getAction is not masked, so extra fingers' pointer actions go to the base behaviour.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                Logger.info("scroll_debug", "ACTION_DOWN Y1=" + downY);
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                moveX = ev.getX();
                long moveTime = System.currentTimeMillis() - downTime;

                // Example: a press at (50, 100) and a move to (55, 130) after 300 ms give l 30 and
                // r 5, so the result is needScroll; a move to (55, 110) within 200 ms is ignored.
                float l = Math.abs(moveY - downY);
                float r = Math.abs(moveX - downX);
                // 短时间内的小幅移动不拦截
                if (moveTime < 200 && l < 20 && r < 20) {
                    return false;
                }
                // Sideways travel of 20 pixels or more is left to the child, whatever the vertical
                // travel.
                if (r >= 20) {
                    return false;
                }
                return needScroll;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * StickerView calls this with false while a movable sticker is selected and with true once
     * selection is cleared.
     */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
