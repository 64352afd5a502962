/*
 * Callbacks for adding or removing a picked item, each given a Cursor.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.database.Cursor;

public interface OnItemPickerListener {

    public void addItemPicker(Cursor cursor);

    public void removeItemPicker(Cursor cursor);

}
