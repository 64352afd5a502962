/*
 * Links sort-option changes to an animated re-sort of a grid. A change in the current SortbyPopup
 * sets sortTriggered and calls SortListener.onSort; the owner then calls sort(), which runs
 * SemGridSortAnimator and clears the flag. The platform animator's sort callback reaches the
 * SortListener as onFinished. After release() both references are null, so sort() must not be
 * called again.
 */
package com.samsung.android.videolist.list.local.animator;

import android.widget.GridView;

import com.samsung.android.animation.SemGridSortAnimator;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.list.local.popup.SortbyPopup;

public class GridSortAnimator {

    public interface SortListener {
        void onSort();
        void onFinished();
    }

    private SemGridSortAnimator mGridSortAnimator = null;
    private SortListener mSortListener;
    /**
     * Set by a sort-option change or setSortTrigger and cleared by sort(), telling the owner a
     * re-sort is still owed.
     */
    private boolean sortTriggered = false;

    public GridSortAnimator(GridView gridView) {
        mGridSortAnimator = new SemGridSortAnimator(gridView, new SemGridSortAnimator.OnSortListener() {
            @Override
            public void onSort() {
                if (mSortListener != null) {
                    mSortListener.onFinished();
                }
            }
        });
    }

    public void release() {
        mGridSortAnimator = null;
        mSortListener = null;
    }

    /**
     * Attaches only when the popup now shown is a SortbyPopup; otherwise option changes go
     * unheard.
     */
    public void setSortbyListener() {
        Popup popup = PopupMgr.getInstance().getPopup();
        if (popup != null
                && popup instanceof SortbyPopup) {
            ((SortbyPopup) popup).setOnSortOptionChangedListener(mSortOptionsChangedListener);
        }
    }

    public void sort() {
        mGridSortAnimator.sortTheGrid();
        sortTriggered = false;
    }

    public void setSortTrigger(boolean flag) {
        sortTriggered = flag;
    }

    public boolean isSortTriggered() {
        return sortTriggered;
    }

    public GridSortAnimator setSortListener(SortListener sortListener) {
        this.mSortListener = sortListener;
        return this;
    }

    private final SortbyPopup.SortOptionsChangedListener mSortOptionsChangedListener =
            new SortbyPopup.SortOptionsChangedListener() {
                @Override
                public void onChanged() {
                    sortTriggered = true;
                    if (mSortListener != null) {
                        mSortListener.onSort();
                    }
                }
            };
}
