/*
 * Extends GridViewMgr for a pinch-zoom GridViewEx: it sets column limits, keeps overlay views out
 * of the scale animation and tracks whether a layout animation is running. While an animation
 * runs, isPinchZoomAni is true and the checker given to ImageUpdater reports it. When the
 * animation ends, the manager applies any pending column change, saves the column count, logs an
 * analytics event and notifies the listener. setView must come first; the GridViewEx-specific
 * calls do nothing for a plain GridView.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import com.samsung.android.videolist.common.imageloader.ImageLoader;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.view.GridViewEx;
import com.samsung.android.videolist.list.root.util.Utils;

public class GridViewExMgr extends GridViewMgr {
    /**
     * Given to ImageUpdater's static setter in setView; it reports true only while a GridViewEx is
     * running a layout animation.
     */
    private final ImageLoader.AnimationChecker mViewUpdater = new ImageLoader.AnimationChecker() {
        @Override
        public boolean isLayoutOnAnimation() {
            return mListView instanceof GridViewEx && ((GridViewEx)mListView).isLayoutOnAnimation();
        }
    };

    interface OnAnimationListener {
        void finish();
    }

    private OnAnimationListener mOnAnimationListener = null;
    private final GridViewEx.OnLayoutAnimationListener mOnLayoutAnimationListener = new GridViewEx.OnLayoutAnimationListener() {
        @Override
        public void onAnimationStart(GridViewEx gridViewEx) {
            isPinchZoomAni = true;
        }

        @Override
        public void onAnimationEnd(GridViewEx gridViewEx) {
            isPinchZoomAni = false;
            // The flag is cleared before changeNumOfColumns runs, so the deferred change is
            // applied only once.
            if (pendingChangeColNum) {
                pendingChangeColNum = false;
                changeNumOfColumns();
            }

            saveNumColumns();

            SALogUtil.insertSALog("LIBRARY_CURRENT", "1007");

            if (mOnAnimationListener != null) {
                mOnAnimationListener.finish();
            }
        }
    };

    GridViewExMgr(Context context) {
        super(context);
    }

    @Override
    public void setView(GridView view) {
        // Stores the view directly instead of calling the parent's setView.
        mListView = view;
        ImageUpdater.setAnimationChecker(mViewUpdater);
    }

    void setColumnProperties() {
        if (mListView instanceof GridViewEx) {
            boolean isDex = Utils.isSamsungDesktopMode(mContext);
            int max, min, unit;
            // mContext is cast to Activity, so this manager must be built with an Activity
            // context. Traced: landscape in DeX gives columns 5 to 7; portrait in DeX gives 3 to 5
            // with a unit of 2; portrait outside DeX uses the ColumnNums portrait limits with a
            // unit of 1.
            if(Utils.isLandscape((Activity)mContext)) {
                max = isDex?7:4;
                min = isDex?5:GridViewMgr.ColumnNums.LANDSCAPE_MIN;
                unit = GridViewMgr.ColumnNums.LANDSCAPE_UNIT_NUM;
            } else {
                max = isDex?5:GridViewMgr.ColumnNums.PORTRAIT_MAX;
                min = isDex?3:GridViewMgr.ColumnNums.PORTRAIT_MIN;
                unit = isDex?2:1;
            }

            ((GridViewEx) mListView).setMaxNumColumns(max);
            ((GridViewEx) mListView).setMinNumColumns(min);
            ((GridViewEx) mListView).setUnitNumColumns(unit);
        }
    }

    @Override
    int setLayoutEx(BaseViewAdapter.BaseViewHolder baseVh, ViewExHolder vh) {
        // The parent decides the visibility. Here the title, content info and file tag views are
        // then left out of the grid's scale animation, and the parent's result is returned
        // unchanged.
        final int visibility = super.setLayoutEx(baseVh, vh);

        if (mListView instanceof GridViewEx) {
            ((GridViewEx) mListView).setDisableScaleAnimation(baseVh.titleView);
            ((GridViewEx) mListView).setDisableScaleAnimation(vh.contentInfoLayout);
            ((GridViewEx) mListView).setDisableScaleAnimation(vh.fileTagLayout);
        }

        return visibility;
    }

    void setPinchZoomOperation(boolean enable) {
        if (mListView instanceof GridViewEx) {
            ((GridViewEx) mListView).setPinchZoomOperation(enable);
        }
    }

    void forcePinchIn() {
        if (mListView instanceof GridViewEx) {
            ((GridViewEx) mListView).forcePinchIn();
        }
    }

    void forcePinchOut() {
        if (mListView instanceof GridViewEx) {
            ((GridViewEx) mListView).forcePinchOut();
        }
    }

    void setListViewProperty(OnAnimationListener listener) {
        // With no view set, nothing is registered, not even the listener.
        if(mListView != null) {
            mOnAnimationListener = listener;

            if (mListView instanceof GridViewEx) {
                ((GridViewEx) mListView).enableAlphaAnimation(false);
                ((GridViewEx) mListView).enableMoveLayoutAnimationMode(true);

                ((GridViewEx) mListView).setOnLayoutAnimationListener(mOnLayoutAnimationListener);
            }
        }
    }
}
