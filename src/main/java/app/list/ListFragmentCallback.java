/*
 * Contract through which an activity drives its list fragment: scrolling, reloading, search, sort
 * updates, item removal and action-mode control. LocalVideoListActivity casts its current fragment
 * to this type to call restartLoader.
 */
package app.list;

import android.view.View;

public interface ListFragmentCallback {

    public abstract void goToTop();

    public abstract void refreshDataPicker();

    public abstract void reloadFragment();

    public abstract void removeItemPicker(long videoId, int position);

    public abstract void setLocalFragmentVisibility(boolean isVisible);

    public abstract void setParentView(View parentView);

    public abstract boolean isVelbeDorVisible();

    public abstract boolean closeVelbeDor();

    public abstract void updateSortChanged();

    public abstract void search(String keyword);

    public abstract int getCurrentViewType();

    public abstract void finishActionMode();

    public abstract boolean restartLoader();

    public abstract boolean canScrollVertically();
}
