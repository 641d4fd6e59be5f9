/*
 * A NestedScrollView that chooses per gesture whether to take touches from its children. With a
 * PaletteView attached, it claims every event and hands each one to that view. Without one, it
 * lets taps and sideways drags reach the children and intercepts a vertical drag only while
 * needScroll is true, a flag StickerView clears during sticker selection.
 */
package com.veldalix.musicroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.veldalix.musicroom.utlis.Logger;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

public class StickerViewScrollView2 extends NestedScrollView {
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

    public StickerViewScrollView2(Context context) {
        super(context);
    }

    public StickerViewScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerViewScrollView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning the palette's result without calling super keeps the view from scrolling while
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

        // Because the action is not masked, secondary pointer events fall through to the base
        // behaviour.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                Logger.info("scroll_debug", "ACTION_DOWN Y1="+downY);
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = ev.getY();
                moveX = ev.getX();
                long moveTime = System.currentTimeMillis() - downTime;

                // Example: a press at (40, 200) and a move to (44, 260) after 250 ms give l 60 and
                // r 4, so needScroll decides; a move to (44, 210) within 200 ms is not
                // intercepted.
                float l = Math.abs(moveY-downY);
                float r = Math.abs(moveX-downX);
                // 短时间内的小幅移动不拦截
                if(moveTime < 200 && l < 20 && r < 20){
                    return false;
                }
                // A horizontal change of 20 pixels or more is never intercepted here.
                if(r >= 20){
                    return false;
                }
                return needScroll;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * StickerView sets this to false while a movable sticker is selected and to true when
     * selection is dropped.
     */
    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
