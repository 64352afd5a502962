package com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger;

/**
 * Drag-to-select over a RecyclerView. It does nothing until startDragSelection sets an anchor.
 * Lifting the finger, a cancel or a third pointer ends the drag. Holding near the top or bottom
 * edge auto-scrolls the list and extends the selection.
 */
public class DragSelectionItemTouchListener implements RecyclerView.OnItemTouchListener {
    private static final String TAG = "DragSelectionItemTouchListener";

    private OnItemInteractionListener mListener;

    /**
     * Anchor position, current end and last notified end. -1 means no drag is in progress.
     */
    private int mStart = -1;
    private int mEnd = -1;
    private int mLastEnd = -1;

    /**
     * Positions toggled since the drag began. The anchor and the current end are always left true.
     */
    private SparseBooleanArray mRangeSelected = new SparseBooleanArray();

    private RecyclerView mRecyclerView;
    private float mLastX;
    private float mLastY;

    private int mScrollDistance;
    private int mMaxScrollDistance = 20;
    private float mScrollSpeedFactor;
    private boolean mScrollAboveTopRegion = true;
    private boolean mScrollBelowTopRegion = true;
    private boolean mInTopSpot;
    private boolean mInBottomSpot;

    private int mTopBoundFrom;
    private int mTopBoundTo;

    private int mBottomBoundFrom;
    private int mBottomBoundTo;
    private int mInitialBottomBoundFrom;


    private boolean mDebug = false;

    //     만약 false, 터치해도 암것도 핸들 안함
    private boolean mIsActive = false;

    /**
     * Reposts itself every animation frame until the scroller finishes or is aborted. The scroller
     * only acts as a clock; each step's distance comes from mScrollDistance.
     */
    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (mScroller == null || mScroller.computeScrollOffset() == false) {
                    return;
                }

                scrollBy(mScrollDistance);

                ViewCompat.postOnAnimation(mRecyclerView, mScrollRunnable);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "fail scroll. ignore exception");
            }
        }
    };
    private OverScroller mScroller;

    private int mTouchRegionTopOffset = 0;
    private int mTouchRegionBottomOffset = 0;

    public interface ViewListener {
        int getBottomBarHeight();
    }
    public ViewListener mViewListener;

    public DragSelectionItemTouchListener(OnItemInteractionListener listener, ViewListener viewListener) {
        mListener = listener;
        mViewListener = viewListener;
        Logger.d(TAG, "DragSelectionItemTouchListener");

        // The height of each auto-scroll band is 56dp in pixels, so density 3 gives 168 px.
        mAutoScrollDistance = (int) (Resources.getSystem().getDisplayMetrics().density * 56);
    }

    private int mAutoScrollDistance;

    public void cancelPreviousSelection() {
        Logger.d(TAG, "cancelPreviousSelection");
        mInTopSpot = mInBottomSpot = false;
        mIsActive = false;
        mStart = mEnd = mLastEnd = -1;
        mRangeSelected.clear();
        mListener.onMultiViewHoldersSelectedEnded();
        stopAutoScroll();
    }

    /**
     * Tolerance compare, used to spot the Float.MIN_VALUE "no last point" marker.
     */
    private boolean equals(float x, float y) {
        return Math.abs(x - y) < 0.00001f;
    }

    /**
     * @param rv {@link RecyclerView} object
     * @param x  x-axis touch position
     * @param y  y-axis touch position
     * @return true if a child view was found else false
     */
    private boolean handleEmptySpace(RecyclerView rv, float x, float y) {
        Logger.d(TAG, "handleEmptySpace");
        // handle cases where there is no item at y-position below the last item
        // or in between one column and another.
        // increment x-position by arbitrary 100
        View endView = null;
        // Steps right 100 px at a time until an item is hit or the width is passed. Nothing is
        // updated when no item is found.
        for (; x <= rv.getWidth(); x += 100) {
            endView = rv.findChildViewUnder(x, y);
            if (endView != null) {
                break;
            }
        }
        updateForNearestChild(rv, endView);
        return endView != null;
    }

    private void handleEmptyVerticalSpace(RecyclerView rv, float x, float y) {
        Logger.d(TAG, "handleEmptyVerticalSpace");
        // the search direction depends on which half of the recyclerview was touched
        float halfHeight = (float) (rv.getHeight() / 2.0);
        View endView = null;
        // Below the middle the search goes up toward the items; otherwise it goes down.
        if (y > halfHeight) {
            // move reverse, in big decrements, until there is an item at the given position
            for (; y >= 0; y -= 100) {
                endView = rv.findChildViewUnder(x, y);
                if (endView != null) {
                    break;
                }
            }
        } else {
            // otherwise move forward, in big increments, until there is an item at given
            // position
            for (; y <= rv.getHeight(); y += 100) {
                endView = rv.findChildViewUnder(x, y);
                if (endView != null) {
                    break;
                }
            }
        }
        updateForNearestChild(rv, endView);
    }

    private void initScroller(Context context) {
        if (mScroller == null) {
            mScroller = new OverScroller(context, new LinearInterpolator());
        }
    }

    private void notifySelectRangeChange() {
        if (mListener == null) {
            return;
        }

        // No notification before an anchor exists.
        if (mStart == -1 || mEnd == -1) {
            return;
        }

        int start = -1;
        int end = -1;

        Logger.d(TAG, "mStart: " + mStart + " mEnd: " + mEnd + " mLastEnd: " + mLastEnd);
        // Picks the span between the last and the new end. Anchor 5, last end 5 and new end 8 give
        // 6..8, which all turn true. Moving back to 6 then gives 7..8 (7 is already set), and both
        // turn false.
        if (mEnd > mLastEnd) {
            if (!mRangeSelected.get(mLastEnd + 1)) {
                start = mLastEnd + 1;
                end = mEnd;
            } else {
                start = mLastEnd;
                end = mEnd - 1;
            }

        } else {
            if (mRangeSelected.get(mLastEnd - 1)) {
                start = mEnd + 1;
                end = mLastEnd;
            } else {
                start = mEnd;
                end = mLastEnd - 1;
            }
        }

        Logger.d(TAG, " mRangeSelected size: " + mRangeSelected);
        for (int i = start; i <= end; i++) {
            // Toggles each position in the span, except that the anchor is never cleared.
            if (mRangeSelected.get(i) && i != mStart) {
                mRangeSelected.put(i, false);
            } else {
                mRangeSelected.put(i, true);
            }
        }
        Logger.d(TAG, "mRangeSelected?: " + mRangeSelected);
        mRangeSelected.put(mEnd, true);
        mLastEnd = mEnd;
        // The listener gets the toggled span start..end and the current end.
        mListener.onMultiViewHoldersSelected(mRangeSelected, start, end, mEnd);
    }

    private void processAutoScroll(MotionEvent event) {
        Logger.d(TAG, "processAutoScroll");

        final int y = (int) event.getY();

        if(mDebug) {
            Logger.d(TAG, "y = " + y + " | " +
                    "rv.height = " + mRecyclerView.getHeight() + " | " +
                    "mTopBoundFrom => mTopBoundTo = " + mTopBoundFrom + " => " + mTopBoundTo + " | " +
                    "mBottomBoundFrom => mBottomBoundTo = " + mBottomBoundFrom + " => " + mBottomBoundTo + " | " +
                    "mTouchRegionTopOffset = " + mTouchRegionTopOffset + " | " +
                    "mTouchRegionBottomOffset = " + mTouchRegionBottomOffset
            );
        }
        if (y >= mTopBoundFrom && y <= mTopBoundTo) {
            mLastX = event.getX();
            mLastY = event.getY();
            // 1 at the top edge and 0 at mTopBoundTo. In a 0..168 band, y 42 gives 0.75 and a
            // distance of -15 with a max of 20; the int cast truncates.
            mScrollSpeedFactor = (((float) mTopBoundTo - mTopBoundFrom) - ((float) y - mTopBoundFrom)) / ((float) mTopBoundTo - mTopBoundFrom);
            mScrollDistance = (int) (mMaxScrollDistance * mScrollSpeedFactor * -1);

            if(mDebug) {
                Logger.d(TAG, "SCROLL - mScrollSpeedFactor=" + mScrollSpeedFactor + " | mScrollDistance=" + mScrollDistance);
            }
            // whether to start the scrolling or not, based on if we are already within the top hotspot
            if (mInTopSpot) {
                // we are already in the top spot, no need to start the scroll
                return;
            } else if (event.getHistorySize() < 2) {
                return;
            } else {
                // we were not already in the top spot, this means we were in the regular
                // scroll zone and moved into the top spot, so start the scroll
                mInTopSpot = true;
            }
        } else if (mScrollAboveTopRegion && y < mTopBoundFrom) {
            mLastX = event.getX();
            mLastY = event.getY();
            mScrollDistance = mMaxScrollDistance * -1;

            // whether to start the scrolling or not, based on if we are already within the top hotspot
            if (mInTopSpot) {
                // we are already in the top spot, no need to start the scroll
                return;
            } else {
                // we were not already in the top spot, this means we were in the regular
                // scroll zone and moved into the top spot, so start the scroll
                mInTopSpot = true;
            }
        } else if (y >= mBottomBoundFrom && y <= mBottomBoundTo) {
            mLastX = event.getX();
            mLastY = event.getY();
            // 0 at mBottomBoundFrom rising to 1 at mBottomBoundTo. Positive values scroll down.
            mScrollSpeedFactor = ((float) y - mBottomBoundFrom) / ((float) mBottomBoundTo - mBottomBoundFrom);
            mScrollDistance = (int) (mMaxScrollDistance * mScrollSpeedFactor);

            if(mDebug) {
                Logger.d(TAG, "SCROLL - mScrollSpeedFactor=" + mScrollSpeedFactor + " | mScrollDistance=" + mScrollDistance);
            }
            // whether to start the scrolling or not, based on if we are already within the bottom hotspot
            if (mInBottomSpot) {
                // we are already in the bottom spot, no need to start the scroll
                return;
            } else {
                // we were not already in the bottom spot, this means we were in the regular
                // scroll zone and moved into the bottom spot, so start the scroll
                if(mDebug) {
                    Logger.d(TAG, "event.getHistorySize() = " + event.getHistorySize());
                }
                if (event.getHistorySize() < 5) {
                    return;
                }
                mInBottomSpot = true;
            }
        } else if (mScrollBelowTopRegion && y > mBottomBoundTo) {
            mLastX = event.getX();
            mLastY = event.getY();
            mScrollDistance = mMaxScrollDistance;

            // whether to start the scrolling or not, based on if we are already within the top hotspot
            if (mInTopSpot) {
                // we are already in the top spot, no need to start the scroll
                return;
            } else {
                // we were not already in the top spot, this means we were in the regular
                // scroll zone and moved into the top spot, so start the scroll
                mInTopSpot = true;
            }
        } else {
            // the user has moved to the "regular" scrolling zone, so by setting
            // mInBottomSpot to false, if the user moved right through the hotspot, at some
            // point we will have to restart the scrolling.
            mInBottomSpot = mInTopSpot = false;
            // Marker for "no last touch point", so that scrollBy skips updating the range.
            mLastX = Float.MIN_VALUE;
            mLastY = Float.MIN_VALUE;
            // since we were moved outside of the scrolling zone, stop the auto scroll flow

            stopAutoScroll();
            return;
        }
        startAutoScroll();

    }

    private void scrollBy(int distance) {
        int clampedDistance;
        // Limits each step to ±mMaxScrollDistance.
        if (distance > 0) {
            clampedDistance = Math.min(distance, mMaxScrollDistance);
        } else {
            clampedDistance = Math.max(distance, -mMaxScrollDistance);
        }
        // While the app bar is visible, a downward step goes through nested pre-scroll instead of
        // scrolling the list. The bottom band then shifts by the same amount.
        if (clampedDistance > 0 && mOnAppbarVisibleListener != null && mOnAppbarVisibleListener.isAppbarVisible()) {
            mRecyclerView.startNestedScroll(2, 1);
            mRecyclerView.dispatchNestedPreScroll(0, distance, null, null, 1);

            mBottomBoundFrom += distance;
            mBottomBoundTo += distance;
        } else {
            mRecyclerView.scrollBy(0, clampedDistance);
        }

        // Re-resolves the item under the stationary finger after each step, so the selection grows
        // as the list moves.
        if (!equals(mLastX, Float.MIN_VALUE) && !equals(mLastY, Float.MIN_VALUE)) {
            updateSelectedRange(mRecyclerView, mLastX, mLastY, true);
        }
    }

    private void stopAutoScroll() {
        // Acts only while the scroller is running.
        if (mScroller != null && !mScroller.isFinished()) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
            mScroller.abortAnimation();
            Logger.d(TAG, "stopAutoScroll");
        }
    }

    private void updateForNearestChild(RecyclerView rv, View childView) {
        if (childView != null) {
            int curPos = rv.getChildAdapterPosition(childView);
            if (curPos != -1) {
                int pos = curPos + 1;
                int itemCount = rv.getAdapter().getItemCount();
                // When the nearest item is at or before the anchor, the next position is used, if
                // it exists.
                if (curPos <= mStart && itemCount > pos) {
                    curPos = pos;
                }
                // No notification when the end is unchanged.
                if (mEnd == curPos) {
                    return;
                }
                mEnd = curPos;
                notifySelectRangeChange();
            }
        }
    }

    /**
     * @param rv         {@link RecyclerView} object
     * @param x          x-position of motion event
     * @param y          y-position of motion event
     * @param trustChild if false, an empty position is resolved only by searching along the
     *                   x-axis; if true, the first or last item or a vertical search is used
     */
    private void updateSelectedRange(RecyclerView rv, float x, float y,
                                     boolean trustChild) {
        // 현재 조작되는 xy 위치에 있는 childView 구함
        final View childView = rv.findChildViewUnder(x, y);
        if (childView != null) {
            int targetPos = rv.getChildAdapterPosition(childView);
            // -1 is returned for a view that has no valid adapter position.
            if (targetPos == -1) {
                // 잘못된 ViewHolder 구해진경우임
                return;
            }

            if (mEnd == targetPos) {
                return;
            }

            mEnd = targetPos;
        } else {
            // 자식 뷰가 없는 = 빈공간을 선택한 경우임
            if (!trustChild) {
                handleEmptySpace(rv, x, y);
                return;
            }

            // a boolean indicating if it is possible to scroll the view in question, vertically.
            boolean canScrollDown = rv.canScrollVertically(1);

            // 빈공간을 선택한 경우로서, 여전히 마지막 아이템을 구하지 못한경우임
            if (!canScrollDown && y > (float) (rv.getHeight() / 2.0)) { //마지막
                Logger.d(TAG, "scroll to last");
                if (rv.getAdapter() == null) {
                    // 여전히 아무 동작을 못하는 이슈 방지
                    Logger.e(TAG, "fail scroll last");
                    return;
                }
                int targetPos = rv.getAdapter().getItemCount() - 1;
                if (mEnd == targetPos) {
                    return;
                }
                mEnd = targetPos;
            } else {
                // 빈 공간을 선택한 경우로서, touch Y position이 중간에 있는are를
                // 선택했을 때처리 아이템을 구하지 못했을 경우임
                // a boolean indicating if it is possible to scroll the view in question, vertically.
                boolean canScrollUp = rv.canScrollVertically(-1);
                if (!canScrollUp && y < (float) (rv.getHeight() / 2.0)) { // 처음
                    Logger.d(TAG, "scroll to first");
                    // attempt to find an item view along the x-axis at the touch position.
                    if (handleEmptySpace(rv, x, y)) {
                        return;
                    } else if (mEnd <= 0) {
                        return;
                    }
                    mEnd = 0;
                } else {
                    // 나머지 ... 공간안 조작한경우
                    handleEmptyVerticalSpace(rv, x, y);
                    return;
                }
            }
        }

        notifySelectRangeChange();
    }

    private void updateSelectedRange(RecyclerView rv, MotionEvent event) {
        updateSelectedRange(rv, event.getX(), event.getY(), false);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Stays inactive until startDragSelection is called.
        if (!mIsActive) {
            return false;
        }
        // avoid checking for the drag selection if there are no items present in
        // the recycler view.
        if (rv.getAdapter().getItemCount() == 0) {
            return false;
        }
        // More than two pointers ends the drag and consumes the event.
        if (event.getPointerCount() > 2) {
            // 멀티터치 중지
            cancelPreviousSelection();
            return true;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            cancelPreviousSelection();
            return false;
        }

        mRecyclerView = rv;

        // Motion 이벤트 끝단 아래쪽을 지나갔는가런의 해당 영역 경계선 설정
        Rect rcRecyclerview = new Rect();
        // Uses the visible height so the bottom band sits above the visible edge. When the list is
        // partly hidden, the bottom bar height is subtracted as well.
        rv.getGlobalVisibleRect(rcRecyclerview);

        int height = rcRecyclerview.height();

        if (height < mRecyclerView.getHeight()) { // partly hidden: exclude the bottom bar
            height -= mViewListener.getBottomBarHeight();
        }

        // Bands are rebuilt on every intercepted event. With height 2000, zero offsets and 168 px
        // bands, top is 0..168 and bottom is 1832..2000. This also undoes any shift made in
        // scrollBy.
        mTopBoundFrom = mTouchRegionTopOffset;
        mTopBoundTo = mTouchRegionTopOffset + mAutoScrollDistance;
        mBottomBoundFrom = mInitialBottomBoundFrom = (height + mTouchRegionBottomOffset) - mAutoScrollDistance;
        mBottomBoundTo = height + mTouchRegionBottomOffset;

        // intercept only while a drag selection has been started
        return mStart != -1;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // While in the top spot, scrollBy drives the range update instead.
                if (!mInTopSpot) {
                    updateSelectedRange(rv, event);
                }
                processAutoScroll(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelPreviousSelection();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void startAutoScroll() {
        if (mRecyclerView == null) {
            return;
        }

        if (mRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE)
        {
            Logger.d(TAG, "recyclerview scroll state : " + mRecyclerView.getScrollState());
            mRecyclerView.stopScroll();
        }

        initScroller(mRecyclerView.getContext());
        // Restarts only when the scroller is idle, so repeated calls keep one running loop. 5000
        // px over 100000 ms just keeps frames coming for about 100 s.
        if (mScroller.isFinished()) {
            mRecyclerView.removeCallbacks(mScrollRunnable);
            mScroller.startScroll(0, mScroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(mRecyclerView, mScrollRunnable);
        }
        Logger.d(TAG, "startAutoScroll");
    }

    /**
     * Must be called before the drag gesture so that intercepts route to onTouchEvent. The range
     * is cleared only when the drag ends.
     */
    public void startDragSelection(int position) {
        Logger.d(TAG, "startDragSelection: " + position);
        mIsActive = true;
        mStart = position;
        mEnd = position;
        mLastEnd = position;
        mRangeSelected.put(mStart, true);
    }

    private OnAppbarVisibleListener mOnAppbarVisibleListener;
    public interface OnAppbarVisibleListener {
        boolean isAppbarVisible();
    }

    public void setOnAppbarVisibleListener(OnAppbarVisibleListener l) {
        mOnAppbarVisibleListener = l;
    }
}
