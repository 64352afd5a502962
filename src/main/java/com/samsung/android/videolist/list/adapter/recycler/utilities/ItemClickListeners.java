/*
 * Callbacks for tapping or long-pressing a list item, given its position and a Cursor.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.database.Cursor;
import android.view.View;

public interface ItemClickListeners {
    void onItemClick(int position, Cursor cursor);

    boolean onItemLongClick(View v, int position, Cursor cursor);

}
