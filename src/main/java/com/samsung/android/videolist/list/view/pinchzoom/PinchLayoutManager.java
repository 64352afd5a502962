/*
 * Abstract grid layout manager that a pinch-zoomable list extends to supply view holders, item
 * view types, sizes and spacing for each column count; the non-abstract hint methods return
 * identity or zero defaults that a subclass overrides when its hint layout differs from the real
 * grid.
 */
package com.samsung.android.videolist.list.view.pinchzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import app.animation3.ListItemViewHolder;

public abstract class PinchLayoutManager extends GridLayoutManager {
    public PinchLayoutManager(Context context, int i) {
        super(context, i);
    }

    public abstract void bindHolder(ListItemViewHolder holder, int position);

    public abstract ListItemViewHolder createListViewHolder(ViewGroup parent, int viewType);

    public abstract int getHintItemViewType(int position, int spanCount);

    public abstract int getHintViewHeight(int position);

    public abstract int getWidthSpace(int spanCount);

    public abstract void setSpaceAndMargin();

    /**
     * Returning false means RecyclerView runs no predictive pre-layout pass for item changes under
     * this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public PinchLayoutManager(Context context, AttributeSet attrs, int spanCount, int orientation) {
        super(context, attrs, spanCount, orientation);
    }

    public int getHintItemCount() {
        return getItemCount();
    }

    public int getHintSpanCount(int spanCount) {
        return spanCount;
    }

    public int getHintViewPosition(int position) {
        return position;
    }

    public int getHintDataPosition(int position) {
        return position;
    }

    public int getHintSpanSize() {
        return 1;
    }

    public int getStartSpacing(int orientation, int i) {
        return 0;
    }

    public int getAnimViewLeftMargin(int isLeft) {
        return 0;
    }

    public int getHorizontalPadding(int isLeft) {
        return 0;
    }

    /**
     * Places an item in a plain row-major grid: with 3 spans, position 7 starts at span 7 % 3 = 1;
     * spanCount must be nonzero.
     */
    public int getHintStartSpan(int position, int spanCount) {
        return position % spanCount;
    }

    public boolean isAppbarVisible() {
        return false;
    }
}
