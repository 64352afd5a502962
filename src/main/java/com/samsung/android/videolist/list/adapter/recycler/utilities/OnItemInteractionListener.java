/*
 * Receives drag selection updates: the position map, the changed span and the current end, then
 * the end of the gesture.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.util.SparseBooleanArray;

public interface OnItemInteractionListener {
    void onMultiViewHoldersSelected(SparseBooleanArray selected, int from, int to, int last);

    void onMultiViewHoldersSelectedEnded();
}
