/*
 * Receives updates during a drag selection: the selection map, the changed bounds and the current
 * end.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities;

import android.util.SparseBooleanArray;

public interface OnItemInteractionListener {
    void onMultiViewHoldersSelected(SparseBooleanArray rangeSelected, int start, int end, int lastEnd);

    void onMultiViewHoldersSelectedEnded();
}
