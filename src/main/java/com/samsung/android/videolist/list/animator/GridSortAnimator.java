/*
 * Links the sort-by popup to a grid sort animation. The constructor gets an animator, binds it to
 * the view's list view and registers the grid-sort callback. When the current popup is a
 * SortbyPopup, a change of its options sets the trigger flag and calls the listener's onSort. The
 * caller then runs sort(), which starts the grid animation and clears the flag, and the animator's
 * callback reports onFinished. After release both the animator and the listener are null, so sort
 * must not be called afterwards.
 */
package com.samsung.android.videolist.list.animator;

import com.samsung.android.videolist.InterfaceLib.list.animator.AnimatorInterface;
import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import app.popup2.Popup;
import app.popup2.PopupManager;
import app.popup.SortbyPopup;

public class GridSortAnimator {
    private SortListener mSortListener;

    /**
     * The animator's grid-sort callback is forwarded as onFinished, so the client learns when the
     * grid sort ends.
     */
    private AnimatorInterface.OnGridSortListener mOnSortListener = new AnimatorInterface.OnGridSortListener() {
        @Override
        public void onSort() {

            if (mSortListener != null)
                mSortListener.onFinished();
        }
    };

    private AnimatorInterface mAnimator;
    /**
     * Set when the popup reports a change, and cleared by sort() or by setSortTrigger(false).
     */
    private boolean sortTriggered = false;

    public interface SortListener {
        void onSort();

        void onFinished();
    }

    private SortbyPopup.OnChangedListener mSortOptionsChangedListener = new SortbyPopup.OnChangedListener() {
        @Override
        public void onChanged() {
            sortTriggered = true;

            if (mSortListener != null)
                mSortListener.onSort();
        }
    };

    public GridSortAnimator(ViewInterface view) {
        mAnimator = AnimatorFactory.getAnimator();
        mAnimator.createSortAnimator(view.getListView());
        mAnimator.setOnSortGridListener(mOnSortListener);
    }

    public GridSortAnimator setSortListener(SortListener l) {
        mSortListener = l;
        return this;
    }

    public void release() {
        mAnimator = null;
        mSortListener = null;
    }

    /**
     * Has an effect only if a popup is currently showing and it is a SortbyPopup; otherwise no
     * change listener is attached.
     */
    public void setSortbyListener() {
        Popup popup = PopupManager.getInstance().getCurrent();
        if (popup == null)
            return;

        if (popup instanceof SortbyPopup) {
            ((SortbyPopup) popup)
                    .setOnChangedListener(mSortOptionsChangedListener);
        }
    }

    public void sort() {
        mAnimator.sortTheGrid();

        sortTriggered = false;
    }

    public void setSortTrigger(boolean sortTriggered) {
        this.sortTriggered = sortTriggered;
    }

    public boolean isSortTriggered() {
        return sortTriggered;
    }
}
