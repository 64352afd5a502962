/*
 * Turns a batch of deleted adapter positions into RecyclerView removal notifications so that
 * deletes on screen animate. onPrepareDelete copies the positions and sorts them from highest to
 * lowest. It keeps them only when at least one lies in the visible range. handleDeleteAnimation
 * then walks that list, reports each visible delete on its own, and groups off-screen deletes into
 * contiguous runs reported through NotifyItemRemovedListener. Both paths end in onAbortDelete,
 * which clears the shared state, so a prepared batch is used by at most one handle call.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger;

import java.util.ArrayList;
import java.util.Comparator;

public class DeleteAnimationHelper {
    /**
     * Receives the removal reports; startPosition is the lowest position of a run and count is its
     * length, as computed by handleDeleteAnimation.
     */
    public interface NotifyItemRemovedListener {
        void notifySingleItemRemoved(int position);

        void notifyMultipleItemsRemoved(int startPosition, int count);
    }

    /**
     * Positions to remove, in descending order once onPrepareDelete has run; emptied by
     * onAbortDelete.
     */
    private final ArrayList<Integer> mDeletePositions = new ArrayList<>();
    private int mTotalItemCount;
    String TAG = DeleteAnimationHelper.class.getSimpleName();

    /**
     * Sorts from highest to lowest, so reporting the higher positions first leaves the lower
     * positions still waiting to be reported unchanged.
     */
    private static final Comparator<Integer> POSITION_COMPARATOR = new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1 > o2 ? -1 : 1;
        }
    };


    void onAbortDelete() {
        mTotalItemCount = 0;
        mDeletePositions.clear();
    }

    /**
     * Keeps the deletes only if at least one is on screen and then records itemCount; otherwise
     * the state is cleared and the next handleDeleteAnimation returns false.
     */
    public void onPrepareDelete(GridLayoutManager layoutManager,
                                ArrayList<Integer> deleteItems, int itemCount) {
        Logger.i(TAG, "onPrepareDelete");

        mDeletePositions.clear();
        if (deleteItems != null && !deleteItems.isEmpty()) {
            mDeletePositions.addAll(deleteItems);
        }


        if (!mDeletePositions.isEmpty())
            mDeletePositions.sort(POSITION_COMPARATOR);

        Logger.i(TAG, "onPrepareDelete mDeletePositions: " + mDeletePositions);

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        Logger.i(TAG, "firstPosition : " + layoutManager.findFirstVisibleItemPosition());
        Logger.i(TAG, "lastPosition : " + layoutManager.findLastVisibleItemPosition());

        for (int i = firstPosition; i <= lastPosition; ++i) {
            if (mDeletePositions.contains(i)) {
                mTotalItemCount = itemCount;

                Logger.i(TAG, "mTotalItemCount : " + mTotalItemCount);

                return;
            }
        }

        onAbortDelete();
    }

    public boolean handleDeleteAnimation(RecyclerView recyclerView, NotifyItemRemovedListener adapter) {
        // Nothing prepared, or the list is still scrolling: clear the state and return false
        // without notifying the adapter.
        if (mDeletePositions.isEmpty() || !isScrollIdle(recyclerView)) {
            onAbortDelete();
            return false;
        }

        long start = System.currentTimeMillis();

        // The layout manager must be a GridLayoutManager or this cast throws; it is then used
        // through its LinearLayoutManager supertype.
        LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        int startPosition = -1;
        int positionLength = 0;
        int size = mDeletePositions.size();

        for (int position : mDeletePositions) {
            // A lone delete is always reported as a single removal, whether it is visible or not.
            if (mDeletePositions.size() == 1) {
                adapter.notifySingleItemRemoved(position);
                break;
            }

            // A visible position first flushes any pending run and then gets its own single
            // removal; a length of 0 means no run is pending.
            if (firstPosition <= position && position <= lastPosition) {
                if (positionLength == 1) {
                    adapter.notifySingleItemRemoved(startPosition);
                } else if (positionLength > 1) {
                    adapter.notifyMultipleItemsRemoved(startPosition, positionLength);
                }
                adapter.notifySingleItemRemoved(position);

                startPosition = position;
                positionLength = 0;
                continue;
            }

            if (startPosition == -1) {
                startPosition = position;
                positionLength++;
                continue;
            }

            // A gap of more than one ends the run. For example, after 10 and 9 comes 7: the run
            // (9, 2) is flushed and 7 starts a new run.
            if (startPosition - position > 1) {
                if (positionLength == 1) {
                    adapter.notifySingleItemRemoved(startPosition);
                } else {
                    adapter.notifyMultipleItemsRemoved(startPosition, positionLength);
                }
                startPosition = position;

                positionLength = 1;
            } else {
                startPosition = position;
                positionLength++;
            }

            // The smallest delete closes the last run; for example, deletes 10, 9 and 8, all off
            // screen, are reported as (8, 3).
            if (position == mDeletePositions.get(size - 1)) {
                adapter.notifyMultipleItemsRemoved(position, positionLength);
            }
        }

        onAbortDelete();

        Logger.i(TAG, "deleteAnim - size : " + size + " , took : " + (System.currentTimeMillis() - start));

        return true;
    }

    private boolean isScrollIdle(RecyclerView recyclerView) {
        return recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }
}
