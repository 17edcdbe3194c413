/*
 * Every time a layout or a horizontal scroll finishes, each visible child is rescaled by how far
 * its centre lies from the centre of the list.
 */
package org.ta.easy.view.recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A horizontal list whose rows shrink the further they are from the centre. */
public class CenterZoomLayoutManager extends LinearLayoutManager {

    /**
     * The largest shrink: a row at or beyond the limit is drawn at 0.85 of its size.
     */
    private static final float SHRINK_AMOUNT = 0.15f;
    /**
     * The distance at which the shrink reaches its full amount, as a fraction of half the list's
     * width.
     */
    private static final float SHRINK_DISTANCE = 0.9f;

    public CenterZoomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        zoom();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        zoom();
        return scrolled;
    }

    private void zoom() {
        float middle = getWidth() / 2f;
        // The floor of 1 keeps the division below from dividing by zero while the width is still
        // 0.
        float limit = Math.max(1f, SHRINK_DISTANCE * middle);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // With a width of 1000, middle is 500 and limit is 450; a child centred at 275 is 225
            // away, so its scale is 1 - 0.15 * 225 / 450 = 0.925.
            float scale = 1f - SHRINK_AMOUNT * Math.min(limit, Math.abs(middle - childMiddle)) / limit;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
