/*
 * Runs drag-to-select on a RecyclerView. Once startDragSelection sets an anchor position, touch
 * moves are mapped to the adapter position under the finger, and each change is reported to
 * OnItemInteractionListener as a SparseBooleanArray plus the span that changed.
 * onInterceptTouchEvent recomputes the top and bottom auto-scroll bands on every event.
 * onTouchEvent updates the selection and calls processAutoScroll, which starts or stops a frame
 * runnable that scrolls by mScrollDistance and reselects at the last touch point. Lifting the
 * finger, a cancel or a third pointer resets all state through cancelPreviousSelection, which also
 * tells the listener the selection ended.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.fragment.NewBaseFragment;

public class DragSelectionItemTouchListener implements RecyclerView.OnItemTouchListener {

    private static final String TAG = DragSelectionItemTouchListener.class.getSimpleName();

    public interface OnAppbarVisibleListener {
        boolean isAppbarVisible();
    }

    /**
     * mStart is the anchor, mEnd is the current end and mLastEnd is the end at the last
     * notification; -1 in all three means no drag is active.
     */
    private int mStart = -1;
    private int mEnd = -1;
    private int mLastEnd = -1;

    private RecyclerView mRecyclerView;

    /**
     * Band limits are in RecyclerView coordinates, compared against MotionEvent.getY(), and are
     * recomputed on each intercepted event.
     */
    private int mTopBoundFrom;
    private int mTopBoundTo;
    private int mBottomBoundFrom;
    private int mBottomBoundTo;

    /**
     * Snapshot of the bottom band start before scrollBy shifts mBottomBoundFrom while the app bar
     * contracts.
     */
    private int mInitialBottomBoundFrom;

    private OverScroller mScroller;
    /**
     * Factor from 0 to 1 that scales mMaxScrollDistance by how deep the finger sits inside a band.
     */
    private float mScrollSpeedFactor;
    /**
     * Pixel cap for one frame's scroll, used both to scale the speed and to clamp it in scrollBy.
     */
    private int mMaxScrollDistance = 20;
    /**
     * Enable full-speed scrolling when the finger is above the top band or below the bottom band.
     */
    private boolean mScrollAboveTopRegion = true;
    private boolean mScrollBelowTopRegion = true;
    /**
     * Signed pixels to scroll each frame: negative scrolls up, positive scrolls down.
     */
    private int mScrollDistance;

    private boolean mIsActive = false;

    private OnItemInteractionListener mListener;

    /**
     * Last touch point inside a scroll region; Float.MIN_VALUE marks it unset so scrollBy skips
     * reselection.
     */
    private float mLastX;
    private float mLastY;

    /**
     * Set when auto scroll has started for a region, so startAutoScroll is not called again on
     * every move.
     */
    private boolean mInTopSpot;
    private boolean mInBottomSpot;

    /**
     * Maps adapter position to selected state for the current drag; it is passed to the listener
     * and cleared on cancel.
     */
    private SparseBooleanArray mRangeSelected = new SparseBooleanArray();

    private boolean mDebug = false;
    /**
     * Each animation frame, while the scroller has not finished, scrolls one step and posts itself
     * again. The scroller acts only as a timer; the step size comes from mScrollDistance. An
     * exception is logged and stops the loop, because the runnable is not posted again.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mScroller != null && mScroller.computeScrollOffset()) {
                    scrollBy(mScrollDistance);
                    ViewCompat.postOnAnimation(mRecyclerView, mScrollRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogS.e(TAG, "fail scroll. ignore exception");
            }
        }
    };
    public NewBaseFragment mFragment;
    /**
     * Offset of the region at the top that triggers the autoscroll.
     */
    private int mTouchRegionTopOffset = 0;
    /**
     * Offset of the region at the bottom that triggers the autoscroll.
     */
    private int mTouchRegionBottomOffset = 0;
    private OnAppbarVisibleListener mOnAppbarVisibleListener;

    /**
     * Height of each auto-scroll band: 56 dp in pixels at the system density, so 168 px at density
     * 3.
     */
    private int mAutoScrollDistance = (int) (56 * Resources.getSystem().getDisplayMetrics().density);

    public DragSelectionItemTouchListener(OnItemInteractionListener listener, NewBaseFragment fragment) {
        this.mListener = listener;
        this.mFragment = fragment;
        LogS.i(TAG,"DragSelectionItemTouchListener");
    }

    /**
     * Must be called before move events arrive, since interception returns false while mStart is
     * -1. It marks the anchor as the only selected position.
     */
    public void startDragSelection(int start) {
        LogS.i(TAG, "startDragSelection: " + start);
        mIsActive = true;
        mStart = start;
        mEnd = start;
        mLastEnd = start;
        mRangeSelected.put(start, true);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mIsActive) {
            return false;
        }

        // An empty list is never intercepted. This line requires the adapter to be set.
        if (rv.getAdapter().getItemCount() == 0) {
            return false;
        }

        final Rect recyclerViewRect;

        /* If there are more than 2 pointer IDs, stop auto scrolling and hope for the user
         * to perform a pinch-to-zoom. Sometimes, they hit the auto scrolling area while
         * resizing the contents of the recyclerview. */
        if (e.getPointerCount() > 2) {
            cancelPreviousSelection();
            return true;
        }

        // Ending the gesture resets the selection and gives the event back to the RecyclerView.
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_1_UP:
                cancelPreviousSelection();
                return false;
        }

        // Kept so the scroll runnable and scrollBy can reach the view outside touch callbacks.
        mRecyclerView = rv;
        recyclerViewRect = new Rect();
        rv.getGlobalVisibleRect(recyclerViewRect);

        int recyclerViewHeight = recyclerViewRect.height();

        // When the visible rect is shorter than the view, the bottom bar covers part of it, so its
        // height is removed and the bottom band sits above the bar.
        if (recyclerViewHeight < rv.getHeight()) {
            // bcs tab is shown, height of rv can be larger than screen height.
            // need to minus tab's height.
            recyclerViewHeight -= mFragment.getBottomBarHeight();
        }

        // Example: with zero offsets, a band of 168 px and a visible height of 2000, the top band
        // is 0..168 and the bottom band is 1832..2000.
        mTopBoundFrom = mTouchRegionTopOffset;
        mTopBoundTo = mTouchRegionTopOffset + mAutoScrollDistance;
        mBottomBoundFrom = recyclerViewHeight + mTouchRegionBottomOffset - mAutoScrollDistance;

        mInitialBottomBoundFrom = mBottomBoundFrom;
        mBottomBoundTo = recyclerViewHeight + mTouchRegionBottomOffset;

        // Events are captured only while an anchor exists.
        return mStart != -1;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // While mInTopSpot is set, selection at the finger is skipped and the scroll runnable
        // reselects at the stored point instead.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_1_UP:
                cancelPreviousSelection();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mInTopSpot) {
                    updateSelectedRange(rv, e);
                }
                processAutoScroll(e);
                break;
        }
    }

    /**
     * Resets flags, positions and the map, notifies the listener that the selection ended, and
     * halts any running auto scroll.
     */
    private void cancelPreviousSelection() {
        LogS.i(TAG, "cancelPreviousSelection");
        mInTopSpot = false;
        mInBottomSpot = false;
        mIsActive = false;

        mStart = -1;
        mEnd = -1;
        mLastEnd = -1;

        mRangeSelected.clear();

        mListener.onMultiViewHoldersSelectedEnded();
        stopAutoScroll();
    }

    /**
     * Initiate automatic scrolling based on the location of the touch coordinates
     */
    private void processAutoScroll(MotionEvent e) {
        LogS.i(TAG, "processAutoScroll");
        // Only the y coordinate picks the region, so x plays no part in whether auto scroll runs.
        int y = (int) e.getY();

        if (mDebug) {
            LogS.i(TAG, "y = " + y + " | rv.height = " + mRecyclerView.getHeight() + " | mTopBoundFrom => mTopBoundTo = " + mTopBoundFrom
                    + " => " + mTopBoundTo + " | mBottomBoundFrom => mBottomBoundTo = " + mBottomBoundFrom + " => " + mBottomBoundTo
                    + " | mTouchRegionTopOffset = " + mTouchRegionTopOffset + " | mTouchRegionBottomOffset = " + mTouchRegionBottomOffset);
        }

        // The speed rises toward the top edge: factor = (To - y) / (To - From). With a band of
        // 0..168 and y = 42, the factor is 0.75 and the distance is -15. Scrolling starts only
        // once the event holds at least two historical samples.
        if (y >= mTopBoundFrom && y <= mTopBoundTo) {
            mLastX = e.getX();
            mLastY = e.getY();

            mScrollSpeedFactor = (mTopBoundTo - mTopBoundFrom - (y - mTopBoundFrom));
            mScrollSpeedFactor /= mTopBoundTo - mTopBoundFrom;
            mScrollDistance = (int) ((mMaxScrollDistance * mScrollSpeedFactor) * -1);

            if (mDebug) {
                LogS.i(TAG, "SCROLL - mScrollSpeedFactor=" + mScrollSpeedFactor + " | mScrollDistance=" + mScrollDistance);
            }

            if (!mInTopSpot && e.getHistorySize() >= 2) {
                mInTopSpot = true;
                startAutoScroll();
            }
        } else if (mScrollAboveTopRegion && y < mTopBoundFrom) {
            mLastX = e.getX();
            mLastY = e.getY();
            mScrollDistance = mMaxScrollDistance * -1;

            if (!mInTopSpot) {
                mInTopSpot = true;
                startAutoScroll();
            }
        } else if (y >= mBottomBoundFrom && y <= mBottomBoundTo) {
            mLastX = e.getX();
            mLastY = e.getY();

            // The speed rises toward the bottom edge: with a band of 1832..2000 and y = 1916, the
            // factor is 84 / 168 = 0.5 and the distance is 10.
            mScrollSpeedFactor = (y - mBottomBoundFrom) / (float) (mBottomBoundTo - mBottomBoundFrom);
            mScrollDistance = (int) (mMaxScrollDistance * mScrollSpeedFactor);

            if (mDebug) {
                LogS.i(TAG, "SCROLL - mScrollSpeedFactor=" + mScrollSpeedFactor + " | mScrollDistance=" + mScrollDistance);
            }

            if (!mInBottomSpot) {
                if (mDebug) {
                    LogS.i(TAG, "event.getHistorySize() = " + e.getHistorySize());
                }
                // start auto scroll only once enough history has accumulated.
                if (e.getHistorySize() >= 5) {
                    mInBottomSpot = true;
                    startAutoScroll();
                }
            }
        } else if (mScrollBelowTopRegion && y > mBottomBoundTo) {
            mLastX = e.getX();
            mLastY = e.getY();
            mScrollDistance = mMaxScrollDistance;

            if (!mInTopSpot) {
                mInTopSpot = true;
                startAutoScroll();
            }
        } else {
            mInBottomSpot = false;
            mInTopSpot = false;

            mLastX = Float.MIN_VALUE;
            mLastY = Float.MIN_VALUE;
            stopAutoScroll();
        }
    }

    /**
     * Halts any fling so it does not compete with the auto scroll. The scroller restarts only when
     * it has finished, so repeated calls during one drag keep a single loop. startScroll(0, y, 0,
     * 5000, 100000) acts as a long-running timer.
     */
    public void startAutoScroll() {
        if (mRecyclerView == null) {
            return;
        }

        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            LogS.i(TAG, "recyclerview scroll state : " + mRecyclerView.getScrollState());
            mRecyclerView.stopScroll();
        }

        Context context = mRecyclerView.getContext();

        initScroller(context);

        if (mScroller.isFinished()) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
            mScroller.startScroll(0, mScroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(mRecyclerView, mScrollRunnable);
        }

        LogS.i(TAG, "startAutoScroll");
    }

    private void initScroller(Context context) {
        if (mScroller == null) {
            mScroller = new OverScroller(context, new LinearInterpolator());
        }
    }

    /**
     * Scrolls the recycler view by the specified pixel.
     * @param distance the distance in pixel to scroll
     */
    private void scrollBy(int distance) {
        // Clamps the requested distance to the range -mMaxScrollDistance..mMaxScrollDistance.
        int source;
        if (distance > 0) {
            source = Math.min(distance, mMaxScrollDistance);
        } else {
            source = Math.max(distance, -mMaxScrollDistance);
        }

        /* If the app bar is scrolling along with the fragment, it can cause our view holder selections
           to be inaccurate. It's better to not let the RecyclerView scroll here.
         */
        if (source > 0 && mOnAppbarVisibleListener != null && mOnAppbarVisibleListener.isAppbarVisible()) {
            mRecyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL,
                    ViewCompat.TYPE_NON_TOUCH);
            mRecyclerView.dispatchNestedPreScroll(
                    0,
                    distance,
                    null,
                    null,
                    ViewCompat.TYPE_NON_TOUCH);

            // update bottom bounds since the app bar is contracting along with the fragment
            mBottomBoundFrom = mBottomBoundFrom + distance;
            mBottomBoundTo = mBottomBoundTo + distance;
        } else {
            mRecyclerView.scrollBy(0, source);
        }

        // After content moves under a stationary finger, the selection is recomputed at the stored
        // point so it follows the scroll.
        if (!equals(mLastX, Float.MIN_VALUE) && !equals(mLastY, Float.MIN_VALUE)) {
            updateSelectedRange(mRecyclerView, mLastX, mLastY, true);
        }
    }

    /**
     * Compares floats within 0.00001 instead of testing exact equality.
     */
    private boolean equals(float a, float b) {
        return Math.abs(a - b) < 0.00001f;
    }


    private void updateSelectedRange(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        updateSelectedRange(rv, e.getX(), e.getY(), false);
    }

    /**
     * Resolves the end position in this order: the child under the point; then, during auto
     * scroll, the list edges; then probing for the nearest child.
     */
    private void updateSelectedRange(@NonNull RecyclerView rv, float x, float y, boolean scrolling) {
        View itemView = rv.findChildViewUnder(x, y);
        if (itemView != null) {
            int position = rv.getChildAdapterPosition(itemView);
            // An unresolved position or an unchanged end is ignored, so the listener fires only
            // when the end changes.
            if (position == RecyclerView.NO_POSITION || mEnd == position) {
                return;
            }
            mEnd = position;
            notifySelectRangeChange();
        } else if (scrolling) {
            // At the bottom of the list with the point in the lower half, the end jumps to the
            // last adapter position.
            if (!rv.canScrollVertically(1) && (y > rv.getHeight() / 2f)) {
                LogS.i(TAG, "scroll to last");
                if (rv.getAdapter() != null) {
                    int position = rv.getAdapter().getItemCount() - 1;
                    if (mEnd != position) {
                        mEnd = position;
                        notifySelectRangeChange();
                    }
                } else {
                    LogS.e(TAG, "fail scroll last");
                }
            } else if (!rv.canScrollVertically(-1) && (y < rv.getHeight() / 2f)) {
                LogS.i(TAG, "scroll to first");
                if (!handleEmptySpace(rv, x, y)) {
                    if (mEnd > 0) {
                        mEnd = 0;
                        notifySelectRangeChange();
                    }
                }
            } else {
                handleEmptyVerticalSpace(rv, x, y);
            }
        } else {
            // Without auto scroll, a point in a gap is resolved by searching to the right only.
            handleEmptySpace(rv, x, y);
        }
    }

    /**
     * Toggles every position between the previous end and the new end, keeping the anchor
     * selected. Example: with anchor 3, moving the end from 3 to 6 gives from = 4 and to = 6,
     * which selects 4..6. Moving back to 4 finds 5 selected, so from = 5 and to = 6 are cleared
     * and 4 stays set.
     */
    private void notifySelectRangeChange() {
        if (mListener == null) {
            return;
        }
        // Without both an anchor and an end there is no range to compute.
        if (mStart == -1 || mEnd == -1) {
            return;
        }

        int from, to;
        LogS.i(TAG, "mStart: " + mStart + " mEnd: " + mEnd + " mLastEnd: " + mLastEnd);
        boolean movingDown = mEnd > mLastEnd;
        if (movingDown) {
            if (!mRangeSelected.get(mLastEnd + 1)) {
                from = mLastEnd + 1;
                to = mEnd;
            } else {
                from = mLastEnd;
                to = mEnd - 1;
            }
        } else {
            if (mRangeSelected.get(mLastEnd - 1)) {
                from = mEnd + 1;
                to = mLastEnd;
            } else {
                from = mEnd;
                to = mLastEnd - 1;
            }
        }

        LogS.i(TAG, " mRangeSelected size: " + mRangeSelected);
        // toggle all the values in between, keeping the start item selected
        for (int i = from; i <= to; i++) {
            if(mRangeSelected.get(i) == false) {
                mRangeSelected.put(i, true);
            } else {
                if(i == mStart){
                    mRangeSelected.put(i, true);
                }else {
                    mRangeSelected.put(i, false);
                }
            }
        }
        LogS.i(TAG, "mRangeSelected?: " + mRangeSelected);

        // The new end is always left selected, and mLastEnd advances before the listener sees it
        // as the last position.
        mRangeSelected.put(mEnd, true);
        mLastEnd = mEnd;
        mListener.onMultiViewHoldersSelected(mRangeSelected, from, to , mLastEnd);
    }

    /**
     * Triggers an updated media item selection when the touch coordinates aren't inside a view holder.
     * @param rv {@link RecyclerView}
     * @param x {@code x} coordinate of the touch event.
     * @param y {@code y} coordinate of the touch event.
     */
    private void handleEmptyVerticalSpace(RecyclerView rv, float x, float y) {
        // Probes in 100px steps. A point in the lower half is searched upward until the top of the
        // list. A point in the upper half is searched downward until the list height.
        LogS.i(TAG, "handleEmptyVerticalSpace");
        // If no child is found, nearestView stays null and updateForNearestChild does nothing.
        float originalY = y;
        float step = 100; // magic number - 100 pixles.
        View nearestView = null;
        if (originalY > rv.getHeight() / 2f) {
            while (y >= 0) {
                nearestView = rv.findChildViewUnder(x, y);
                if (nearestView != null) {
                    break;
                }
                y -= step;
            }
        } else {
            while (y <= rv.getHeight()) {
                nearestView = rv.findChildViewUnder(x, y);
                if (nearestView != null) {
                    break;
                }
                y += step;
            }
        }

        updateForNearestChild(rv, nearestView);
    }

    /**
     * Triggers an updated media item selection when the touch coordinates aren't inside a view holder,
     * searching to the right of the touch point.
     */
    private boolean handleEmptySpace(RecyclerView rv, float x, float y) {
        // Probes in 100 px steps from x to the view width at a fixed y. The return value tells the
        // caller whether any child was found.
        LogS.i(TAG, "handleEmptySpace");
        float originalX = x;
        float step = 100; // magic number - 100 pixles.
        View nearestView = null;
        while (originalX <= rv.getWidth()) {
            nearestView = rv.findChildViewUnder(originalX, y);
            if (nearestView != null) {
                break;
            }
            originalX += step;
        }
        updateForNearestChild(rv, nearestView);

        return nearestView != null;
    }

    /**
     * Example: with anchor 5, a nearest child at position 3 makes the end 4, unless 3 is the last
     * item.
     */
    private void updateForNearestChild(RecyclerView rv, View nearestView) {
        if (nearestView == null) {
            return;
        }
        int position = rv.getChildAdapterPosition(nearestView);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int numItems = rv.getAdapter().getItemCount();
        // items at or above the start item use the next position
        if (position <= mStart && numItems > position + 1) {
            position++;
        }
        if(mEnd != position) {
            mEnd = position;
            notifySelectRangeChange();
        }
    }

    private void stopAutoScroll() {
        // Does nothing unless the scroller is running, in which case the queued frame is removed
        // and the scroller aborted.
        if (mScroller != null && !mScroller.isFinished()) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
            mScroller.abortAnimation();
            LogS.i(TAG, "stopAutoScroll");
        }
    }

    /**
     * Child views cannot turn off this listener's interception.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    /**
     * Without this listener, scrollBy always scrolls the RecyclerView itself.
     */
    public void setOnAppbarVisibleListener(OnAppbarVisibleListener onAppbarVisibleListener) {
        mOnAppbarVisibleListener = onAppbarVisibleListener;
    }
}
