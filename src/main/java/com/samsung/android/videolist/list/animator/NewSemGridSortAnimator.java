/*
 * Keeps the RecyclerView it is built with; it has no other state or behavior.
 */
package com.samsung.android.videolist.list.animator;

import androidx.recyclerview.widget.RecyclerView;

public class NewSemGridSortAnimator {
    String TAG = NewSemGridSortAnimator.class.getSimpleName();
    private RecyclerView mRecyclerView;

    public NewSemGridSortAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }
}
