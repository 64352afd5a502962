/*
 * Connects the sort-by popup to a caller. setSortbyListener attaches an internal listener to the
 * popup PopupMgr returns, but only when that popup is a SortbyPopup. Each sort option change then
 * sets sortTriggered and forwards to the SortListener given to the chainable setSortListener.
 * release drops that listener, so later changes are only recorded.
 */
package com.samsung.android.videolist.list.animator;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.list.popup.SortbyPopup;

public class NewGridSortAnimator {
    private boolean sortTriggered;
    private SortListener mSortListener;

    private final SortbyPopup.SortOptionsChangedListener mSortOptionsChangedListener = new SortbyPopup.SortOptionsChangedListener() {
        @Override
        public void onChanged() {
            sortTriggered = true;
            // This is null before setSortListener or after release, so in that case the change
            // only sets sortTriggered.
            if (mSortListener != null) {
                mSortListener.onSort();
            }
        }
    };

    public interface SortListener {
        void onSort();
    }

    public void release() {
        mSortListener = null;
    }

    public void setSortbyListener() {
        Popup popup = PopupMgr.getInstance().getPopup();
        if (popup == null) {
            return;
        }
        if (popup instanceof SortbyPopup) {
            ((SortbyPopup) popup).setOnSortOptionChangedListener(mSortOptionsChangedListener);
        }
    }

    public NewGridSortAnimator setSortListener(SortListener listener) {
        mSortListener = listener;
        return this;
    }

    public void setSortTrigger(boolean sortTrigger) {
    }

    public NewGridSortAnimator(RecyclerView gridView) {
    }
}
