/*
 * Spaces grid items horizontally. Each item's column is its position modulo the span count, and
 * the column decides how much of the per-column gap goes on its left and right. The sides are
 * swapped for right-to-left layouts.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.brariria.AppUtils;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mGap;

    public CommonItemDecoration(int spanCount, int gap) {
        mSpanCount = spanCount;
        // Each column gets an integer share of the gap. For example, span 3 and gap 30 give 10, so
        // columns 0, 1 and 2 get left offsets of 0, 10 and 20 and right offsets of 20, 10 and 0.
        mGap = gap / mSpanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // If the adapter position is unknown, the layout position is tried; if both are unknown,
        // the offsets are left unset.
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;

        if (AppUtils.isRtl()) {
            outRect.right = column * mGap;
            outRect.left = (mSpanCount - column - 1) * mGap;
        } else {
            outRect.left = column * mGap;
            outRect.right = (mSpanCount - column - 1) * mGap;
        }
    }
}
