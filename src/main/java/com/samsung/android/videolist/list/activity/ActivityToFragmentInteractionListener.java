/*
 * Calls an activity makes on its current fragment: removing items, ending action mode, scrolling,
 * reloading, search, visibility, closeVelbeDor handling and passing in a parent view.
 */
package com.samsung.android.videolist.list.activity;

import android.view.View;

public interface ActivityToFragmentInteractionListener {
    void removeItemPicker(long itemId, int fileType);

    void finishActionMode();

    void goToTop();

    boolean canScrollVertically();

    boolean restartLoader();

    void search(String query);

    void setLocalFragmentVisibility(boolean isVisible);

    boolean closeVelbeDor();

    boolean isVelbeDorVisible();

    void setParentView(View parentView);
}
