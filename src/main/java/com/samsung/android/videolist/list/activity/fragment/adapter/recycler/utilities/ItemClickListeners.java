/*
 * Callbacks for a tap or long press on an item, given its index and cursor.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities;

import android.database.Cursor;
import android.view.View;

public interface ItemClickListeners {
    void onItemClick(int i, Cursor cursor);

    boolean onItemLongClick(View view, int i, Cursor cursor);
}
