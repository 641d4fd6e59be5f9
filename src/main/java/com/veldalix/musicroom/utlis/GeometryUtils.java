/*
 * Static helpers that change Android rectangles and points in place. They scale a rectangle about
 * its centre, move one corner by multiplying its edge coordinates, rotate a point or a rectangle's
 * centre about a pivot, and widen a rectangle to another's width while extending it downward. No
 * method returns a new object; each writes into the argument it receives, so callers see the
 * change on their own instance. The methods are independent and share no state.
 */
package com.veldalix.musicroom.utlis;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {

    /**
     * 缩放矩形
     */
    public static void scaleFromCenter(RectF rect, float scale) {
        // Half of the size change goes to each side so the centre stays fixed; e.g. width 100 with
        // scale 1.5 gives deltaX 25, so left moves 25 to the left and right moves 25 to the right.
        // A scale below 1 gives a negative delta and shrinks the rectangle.
        float oldWidth = rect.width();
        float oldHeight = rect.height();

        float newWidth = oldWidth * scale;
        float newHeight = oldHeight * scale;

        float deltaX = (newWidth - oldWidth) / 2;
        float deltaY = (newHeight - oldHeight) / 2;

        rect.left -= deltaX;
        rect.top -= deltaY;
        rect.right += deltaX;
        rect.bottom += deltaY;
    }

    /**
     * 拖动边框，宽或高小于 50 时不改变
     */
    public static void dragEdge(RectF rect, float left, float top, int type) {
        // type picks the corner being dragged: 1 moves left and top, 2 moves right and top, 3
        // moves left and bottom, 4 moves right and bottom, and any other value changes nothing.
        // The left and top arguments are multipliers applied to the chosen horizontal and vertical
        // edges, not offsets.
        if (type == 3) {
            float mLeft = rect.left * left;
            float mRight = rect.right;
            float mTop = rect.top;
            float mBottom = rect.bottom * top;

            // The whole move is rejected if it would leave width or height under 50, so neither
            // edge changes; e.g. left 0 and right 100 with left scaled to 60 gives 100 < 110 and
            // returns.
            if (mRight < mLeft + 50 || mBottom < mTop + 50) {
                return;
            }

            rect.left = mLeft;
            rect.bottom = mBottom;

        } else if (type == 1) {
            float mLeft = rect.left * left;
            float mRight = rect.right;
            float mTop = rect.top * top;
            float mBottom = rect.bottom;

            if (mRight < mLeft+50 || mBottom < mTop+50) {
                return;
            }

            rect.left = mLeft;
            rect.top = mTop;

        } else if (type == 2) {
            float mLeft = rect.left;
            float mRight = rect.right * left;
            float mTop = rect.top * top;
            float mBottom = rect.bottom;

            if (mRight < mLeft+50 || mBottom < mTop+50) {
                return;
            }

            rect.right = mRight;
            rect.top = mTop;
        } else if (type == 4) {
            float mLeft = rect.left;
            float mRight = rect.right * left;
            float mTop = rect.top;
            float mBottom = rect.bottom * top;

            if (mRight < mLeft+50 || mBottom < mTop+50) {
                return;
            }

            rect.right = mRight;
            rect.bottom = mBottom;
        }
    }

    /**
     * 旋转矩形
     */
    public static void rotateRect(RectF rect, float px, float py, float degree) {

        // Only the centre is rotated, and the rectangle is translated so its centre lands there;
        // width and height stay the same and the rectangle itself is not turned.
        float x = rect.centerX();
        float y = rect.centerY();

        float sinDegree = (float) Math.sin(Math.toRadians(degree));
        float cosDegree = (float) Math.cos(Math.toRadians(degree));

        // Standard 2D rotation about (px, py), with positive degrees turning from +x toward +y;
        // e.g. centre (10, 0), pivot (0, 0) and 90 degrees gives roughly (0, 10), so the offset is
        // about (-10, 10).
        float newX = cosDegree * (x - px) - sinDegree * (y - py) + px;
        float newY = sinDegree * (x - px) + cosDegree * (y - py) + py;

        float deltaX = newX - x;
        float deltaY = newY - y;

        rect.offset(deltaX, deltaY);
    }

    /**
     * 旋转点
     */
    public static void rotatePoint(Point point, float px, float py, float degree) {
        float sinDegree = (float) Math.sin(Math.toRadians(degree));
        float cosDegree = (float) Math.cos(Math.toRadians(degree));

        float newX = cosDegree * (point.x - px) - sinDegree * (point.y - py) + px;
        float newY = sinDegree * (point.x - px) + cosDegree * (point.y - py) + py;

        // The int cast truncates toward zero, so a computed 9.99 is stored as 9.
        point.set((int) newX, (int) newY);
    }

    /***
     * RectF, 如果 rectB 的宽不小于 rectF 的宽度，将 rectF 拉宽到 rectB 的宽度。 将 rectF 下边延伸。
     */
    public static void expandToFitRectF(RectF rectF, RectF rectB, int spaceHeight) {
        // If either rectangle is null, rectF is left unchanged.
        if (rectF == null || rectB == null) {
            return;
        }

        float l = rectF.left;
        float t = rectF.top;
        float r = rectF.right;
        float b = rectF.bottom;

        // Width only grows: a rectF already wider than rectB keeps its right edge.
        if (rectF.width() <= rectB.width()) {
            r = l + rectB.width();
        }

        // E.g. rectF (0, 0, 80, 40) with rectB 100 wide and 30 high and spaceHeight 10 becomes (0,
        // 0, 100, 80).
        b += spaceHeight + rectB.height();
        rectF.set(l, t, r, b);
    }

    /***
     * Rect, 如果 rectB 的宽不小于 rect 的宽度，将 rect 拉宽到 rectB 的宽度。 将 rect 下边延伸。
     */
    public static void expandToFitRect(Rect rect, Rect rectB, int spaceHeight, int lightHeight) {
        if (rect == null || rectB == null) {
            return;
        }

        int l = rect.left;
        int t = rect.top;
        int r = rect.right;
        int b = rect.bottom;

        if (rect.width() <= rectB.width()) {
            r = l + rectB.width();
        }

        // The added height is at least lightHeight even when rectB is shorter.
        int height = Math.max(rectB.height(), lightHeight);
        b += spaceHeight + height;
        rect.set(l, t, r, b);
    }

    /***
     * RectF, 如果 rectB 的宽不小于 rectF 的宽度，将 rectF 拉宽到 rectB 的宽度。
     */
    public static void fitRectFToRect(RectF rectF, Rect rectB, int left, int top) {
        if (rectF == null || rectB == null) {
            return;
        }

        float l = rectF.left;
        float t = rectF.top;
        float r = rectF.right;
        float b = rectF.bottom;

        // Only the right edge can change here; top and bottom are written back as read.
        if (rectF.width() <= rectB.width()) {
            r = l + rectB.width();
        }

        rectF.set(l, t, r, b);
    }
}
