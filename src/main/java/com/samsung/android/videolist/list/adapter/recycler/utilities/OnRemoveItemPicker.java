/*
 * Callback reporting that a picked item was removed, by its id and position.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

public interface OnRemoveItemPicker {

    void removeItemPicker(long id, int position);

}
