/*
 * Keeps a single selected list item fully in view. When exactly one item is selected, it measures
 * how far that item's bottom edge extends below the RecyclerView's bottom edge and smooth-scrolls
 * by that distance. Then it collapses the activity's app bar if that bar is still partly expanded.
 * The fragment supplies the list and the selection helper; the activity, captured at construction
 * if it is a VideoListBaseActivity, supplies the app bar and the collapse call.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.MultiSelectionHelper;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewBaseViewAdapter;

import java.util.ArrayList;

import log.Logger;
import app.animation3.AnimationUtils2;
import app.animation3.UiThreadPoster;

public class ListAutoScrollHandler {
    private static final String TAG = ListAutoScrollHandler.class.getSimpleName();
    private VideoListBaseActivity mBaseActivity;
    private NewBaseFragment mFragment;

    /**
     * The activity is read only here; if the fragment is not attached yet, mBaseActivity stays
     * null and the app-bar step is skipped later.
     */
    public ListAutoScrollHandler(NewBaseFragment newBaseFragment) {
        mFragment = newBaseFragment;
        if (mFragment != null &&
                mFragment.getActivity() instanceof VideoListBaseActivity) {
            mBaseActivity = (VideoListBaseActivity) mFragment.getActivity();
        }
    }

    /**
     * Returns the item's bottom minus the list's bottom, both in window coordinates. Example: a
     * list at y=200 with height 1000 has its bottom at 1200; an item at y=1100 with height 300
     * ends at 1400, so the result is 200. Returns -1 for a negative position, a missing list or
     * adapter, or an item that is not laid out.
     */
    private int getScrollDyToFitBottomLine(int adapterPos) {
        RecyclerView listView = mFragment.getRecyclerView();
        int scrollDy = -1;

        if (adapterPos < 0) {
            return scrollDy;
        }
        if (listView == null) {
            return scrollDy;
        }
        NewBaseViewAdapter adapter = (NewBaseViewAdapter) listView.getAdapter();
        if (adapter == null) {
            return scrollDy;
        }
        RecyclerView.ViewHolder vh = listView.findViewHolderForAdapterPosition(adapterPos);
        if (vh == null) {
            Logger.debug(TAG, "getScrollDyToFitBottomLine: findViewHolderForAdapterPosition() " +
                    "returns null for " + adapterPos);
            return scrollDy;
        }
        View itemView = vh.itemView;

        int[] itemScreenPos = new int[2];
        itemView.getLocationInWindow(itemScreenPos);

        int[] listScreenPos = new int[2];
        listView.getLocationInWindow(listScreenPos);

        int bottomLineOfList = listScreenPos[1] + listView.getHeight();

        int bottomLineOfTouchedItem = itemScreenPos[1] + vh.itemView.getHeight();

        scrollDy = bottomLineOfTouchedItem - bottomLineOfList;

        return scrollDy;
    }

    private boolean isAppBarPartiallyVisible() {
        FrameLayout collapsingToolbar = mBaseActivity.getCollapsingToolbar();

        AppBarLayout appBarLayout = mBaseActivity.getAppBarLayout();
        boolean isPartiallyVisible = false;
        if (collapsingToolbar == null ||
                appBarLayout == null) {
            return isPartiallyVisible;
        }
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
        // With a scroll flag outside mask 0xc, the bar counts as partly visible while its visible
        // height exceeds the collapsed height; otherwise it counts as partly visible while its top
        // is above zero but not fully scrolled away.
        if ((lp.getScrollFlags() & ~0xc) != 0) {
            if (getAppBarVisibleHeight(appBarLayout) > semhost.AppBarLayoutSem.seslGetCollapsedHeight(appBarLayout)) {
                isPartiallyVisible = true;
            }
        } else if (-appBarLayout.getTotalScrollRange() < appBarLayout.getTop()) {
            isPartiallyVisible = true;
        }

        return isPartiallyVisible;
    }

    public int getAppBarVisibleHeight(AppBarLayout appBarLayout) {
        // The visible height is the bottom minus the part that cannot scroll away. Example: height
        // 600 with scroll range 400 leaves 200 fixed, so a bottom at 450 gives 250.
        return appBarLayout.getBottom() - (appBarLayout.getHeight() - appBarLayout.getTotalScrollRange());
    }

    /**
     * Returns -1 when there is no selection helper or the selection count is anything but exactly
     * one.
     */
    public int getLastSelectionViewPosition() {
        int adapterPos = -1;

        MultiSelectionHelper selectionHelper = mFragment.getMultiSelectionHelper();
        if (selectionHelper != null) {
            ArrayList<Integer> selectedItems = selectionHelper.getSelectedPositions();

            if (selectedItems.size() == 1) {
                adapterPos = selectedItems.get(0);
            }
        }
        return adapterPos;
    }

    public void moveToScrollOnBottomLine() {
        int selectedPos = getLastSelectionViewPosition();
        // Positions 0 and -1 do not scroll.
        if (selectedPos > 0) {
            moveToScrollOnBottomLine(selectedPos);
        }
    }

    public void moveToScrollOnBottomLine(int adapterPos) {
        int scrollDy = getScrollDyToFitBottomLine(adapterPos);
        RecyclerView listView = mFragment.getRecyclerView();

        // Scrolls only when the item extends below the list; the post with 0 delay runs the scroll
        // on a later pass of the UI thread's message loop.
        if (listView != null &&
                scrollDy > 0) {

            UiThreadPoster.postDelayed2(() ->
                    listView.smoothScrollBy(0, scrollDy,
                            AnimationUtils2.getInterpolator(AnimationUtils2.InterpolatorType.TYPE_SINE_IN_OUT_90)), 0L);
        }

        // The app-bar check runs even when no scroll was needed.
        if (mBaseActivity != null) {
            if (isAppBarPartiallyVisible()) {
                mBaseActivity.collapseExpandedBar2(true);
            }
        }
    }
}
