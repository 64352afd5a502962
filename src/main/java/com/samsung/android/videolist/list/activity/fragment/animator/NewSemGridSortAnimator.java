/*
 * Holds the RecyclerView it is given, plus a log tag string, and defines no behavior of its own.
 */
package com.samsung.android.videolist.list.activity.fragment.animator;

import androidx.recyclerview.widget.RecyclerView;

public class NewSemGridSortAnimator {
    String TAG = "NewSemGridSortAnimator";
    private RecyclerView mRecyclerView;

    public NewSemGridSortAnimator(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }
}
