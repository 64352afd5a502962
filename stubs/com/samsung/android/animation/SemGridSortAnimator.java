package com.samsung.android.animation;

import android.widget.GridView;

/**
 * Stand-in for Samsung's grid sort animator: sorting tells the listener at once, without the items'
 * move animation.
 */
public class SemGridSortAnimator {
    public interface OnSortListener {
        void onSort();
    }

    private final OnSortListener listener;

    public SemGridSortAnimator(GridView gridView, OnSortListener listener) {
        this.listener = listener;
    }

    public void sortTheGrid() {
        if (listener != null) {
            listener.onSort();
        }
    }
}
