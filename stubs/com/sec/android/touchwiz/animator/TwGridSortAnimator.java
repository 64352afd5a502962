package com.sec.android.touchwiz.animator;

import com.sec.android.touchwiz.widget.TwGridView;

/**
 * Stand-in for TouchWiz's grid sort animator: sorting tells the listener at once, without the
 * items' move animation.
 */
public class TwGridSortAnimator {
    public interface OnSortListener {
        void onSort();
    }

    private final OnSortListener listener;

    public TwGridSortAnimator(TwGridView gridView, OnSortListener listener) {
        this.listener = listener;
    }

    public void sortTheGrid() {
        if (listener != null) {
            listener.onSort();
        }
    }
}
