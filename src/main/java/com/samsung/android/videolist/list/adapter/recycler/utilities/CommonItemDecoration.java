/*
 * Adds horizontal spacing between grid columns. The gap is split between neighbours so every cell
 * gives up the same total width, and the offsets are mirrored for right-to-left layouts.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.list.util.Utils;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    private int mGap;
    private int mSpanCount;

    public CommonItemDecoration(int spanCount, int gap) {
        mSpanCount = spanCount;
        // Integer division, and a spanCount of 0 throws; for example, 3 columns and a gap of 30
        // give a step of 10.
        mGap = gap / spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // With span 3 and step 10, the columns get left/right offsets of 0/20, 10/10 and 20/0, so
        // each neighbouring pair adds up to 30.
        int column = position % mSpanCount;

        if (Utils.isRtl()) {
            outRect.right = column * mGap;
            outRect.left = (mSpanCount - column - 1) * mGap;
        } else {
            outRect.left = column * mGap;
            outRect.right = (mSpanCount - column - 1) * mGap;
        }
    }
}
