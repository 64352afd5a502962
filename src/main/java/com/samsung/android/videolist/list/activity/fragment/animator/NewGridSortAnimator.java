/*
 * Passes each change made in the current sort popup on to a caller-supplied SortListener. The
 * constructor wraps the RecyclerView in a NewSemGridSortAnimator. setSortbyListener must be called
 * while a SortbyPopup is the popup PopupManager reports as current; after that, each option change
 * sets the sort trigger flag and then calls onSort. release drops the wrapped object and the
 * listener, so later popup changes reach no listener.
 */
package com.samsung.android.videolist.list.activity.fragment.animator;

import app.popup.SortbyPopup;

import androidx.recyclerview.widget.RecyclerView;

import app.popup2.Popup;
import app.popup2.PopupManager;

public class NewGridSortAnimator {
    private NewSemGridSortAnimator mNewGridSortAnimator = null;
    private SortListener mSortListener;
    private boolean sortTriggered = false;
    /**
     * Runs on every change the sort popup reports. The flag is set before the listener is called,
     * and the null check means nothing is notified before setSortListener or after release.
     */
    private final SortbyPopup.OnChangedListener mSortOptionsChangedListener = () -> {
        setSortTrigger(true);
        if (mSortListener != null) {
            mSortListener.onSort();
        }
    };

    public NewGridSortAnimator(RecyclerView gridView) {
        mNewGridSortAnimator = new NewSemGridSortAnimator(gridView);
    }

    public void release() {
        mNewGridSortAnimator = null;
        mSortListener = null;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public NewGridSortAnimator setSortListener(SortListener Listener) {
        mSortListener = Listener;
        return this;
    }

    public void setSortTrigger(boolean sortTriggered) {
        this.sortTriggered = sortTriggered;
    }

    /**
     * Attaches only to the popup that is current at the moment of the call. It does nothing when
     * no popup is showing or when the current popup is not a SortbyPopup.
     */
    public void setSortbyListener() {
        Popup currentPopup = PopupManager.getInstance().getCurrent();
        if (currentPopup == null)
            return;

        if (currentPopup instanceof SortbyPopup) {
            ((SortbyPopup) currentPopup).setOnChangedListener(mSortOptionsChangedListener);
        }
    }

    public interface SortListener {
        void onSort();
    }
}
