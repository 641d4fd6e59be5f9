/*
 * Holds the whiteboard logic the section pages share; each subclass inflates its own layout and
 * assigns huaBiView in initViews before these callbacks are used. paintMode and brushSize are the
 * pupil's own settings: the room's callbacks change them, while drawLines borrows the palette for
 * the teacher's points and then puts them back.
 */
package com.veldalix.musicroom.ui.fragment;

import com.veldalix.musicroom.base.BaseMvpFragment;
import com.veldalix.musicroom.model.DrawLineEntity;
import com.veldalix.musicroom.utlis.huabi.PaletteView;

import java.util.List;

/**
 * A section page of the live class with the whiteboard over it (huaBiView): the pupil draws with
 * the pen or the eraser, and the teacher's strokes are drawn on it. The strokes come in the
 * 1024-wide space the room sends (xScale); the eraser's colour is 0xFFFFFFFF.
 */
abstract class YKTBoardFragment extends BaseMvpFragment {
    protected PaletteView huaBiView;
    private PaletteView.DrawMode paintMode = PaletteView.DrawMode.DRAW;
    private int brushSize = 5;

    @Override
    public void onRefresh() {
        huaBiView.clear();
    }

    @Override
    public void onMessageResult(String tag, int size) {
        huaBiView.setStart(true);
        huaBiView.setSize(size);
        // Remembered so that drawLines can restore the pen after replaying the teacher's strokes.
        paintMode = PaletteView.DrawMode.DRAW;
        huaBiView.setMode(paintMode);
    }

    @Override
    public void onResult(int size) {
        // The only callback here that tolerates a missing palette; the others rely on initViews
        // having run.
        if (huaBiView == null) return;
        brushSize = size;
        huaBiView.setSize(size);
    }

    @Override
    public void onShow() {
        huaBiView.setStart(false);
    }

    @Override
    public void onHide() {
        huaBiView.setStart(true);
        paintMode = PaletteView.DrawMode.ERASER;
        huaBiView.setMode(paintMode);
    }

    /** Draws the teacher's points: 100 starts a stroke, 101 goes on with it, anything else ends it. */
    @Override
    public void drawLines(List lines, float xScale, float yScale) {
        for (int i = 0; i < lines.size(); i++) {
            // Every element must be a DrawLineEntity, since the raw List is cast item by item.
            DrawLineEntity point = (DrawLineEntity) lines.get(i);
            // Width and pen or eraser are set for each point, because one batch can mix both.
            huaBiView.setSize(point.brush.width);
            huaBiView.setMode(point.brush.color == 4294967295L ? PaletteView.DrawMode.ERASER : PaletteView.DrawMode.DRAW);
            if (point.pointType == 100) {
                // Coordinates are divided by the scale: x 512 with xScale 2.0 lands at 256.
                huaBiView.touchDown(point.x / xScale, point.y / xScale);
            } else if (point.pointType == 101) {
                // The last argument is true only for the first point of a batch, such as a stroke
                // carried on from an earlier batch.
                huaBiView.touchMove(point.x / xScale, point.y / xScale, i == 0);
            } else {
                huaBiView.touchUp();
            }
        }
        // Restores the pupil's size and mode, so their next touch is not drawn with the teacher's
        // brush.
        huaBiView.setSize(brushSize);
        huaBiView.setMode(paintMode);
    }
}
