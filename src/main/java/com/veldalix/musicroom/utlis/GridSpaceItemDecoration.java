/*
 * Gives each cell a share of the gaps so every column keeps the same width. Each horizontal gap is
 * split between the two cells beside it, and every row but the first gets a top gap.
 */
package com.veldalix.musicroom.utlis;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid: horizontal spacing between columns, vertical spacing between rows.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public GridSpaceItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed comes with NO_POSITION (-1) and gets no offsets.
        if (position < 0) return;
        int column = position % spanCount;
        // For example, with 3 columns and 30 px, left/right are 0/20, 10/10 and 20/0. Each cell
        // loses 20 px, and neighbouring cells add up to 30.
        outRect.left = column * horizontalSpacing / spanCount;
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        if (position >= spanCount) outRect.top = verticalSpacing;
    }
}
