/*
 * GridViewMgr variant for a list view that supports pinch zoom. setView registers an animation
 * checker with ImageUpdater, so image loading can ask whether a layout animation is running.
 * setColumnProperties sets the max, min and unit column counts by orientation. setListViewProperty
 * selects move-layout animation and hooks a callback. That callback tracks isPinchZoomAni, applies
 * a pending column change when the animation ends and notifies the adapter. List-view calls other
 * than getListView are made only when isInstanceOfGridViewEx is true.
 */
package com.samsung.android.videolist.list.adapter;

import android.app.Activity;
import android.content.Context;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.common.imageloader.ImageLoader;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import app.brariria.AppUtils;

public class GridViewExMgr extends GridViewMgr {

    public GridViewExMgr(Context context) {
        super(context);
    }

    @Override
    public GridViewExMgr setView(ViewInterface view) {
        mListView = view;
        // ImageUpdater.setAnimationChecker is called through the class, so the checker is
        // registered globally rather than per image request.
        ImageUpdater.setAnimationChecker(mViewUpdater);
        return this;
    }

    public void setColumnProperties(){
        int defMaxCol, defMinCol, defUnitCol;
        // The context is cast to Activity, so a manager built with a non-Activity context throws
        // ClassCastException here.
        if(AppUtils.isLandscape((Activity) mContext)){
            defMaxCol = 4;
            defMinCol = ColumnNums.LANDSCAPE_MIN;
            defUnitCol = ColumnNums.LANDSCAPE_UNIT_NUM;
        }else{
            defMaxCol = ColumnNums.PORTRAIT_MAX;
            defMinCol = ColumnNums.PORTRAIT_MIN;
            defUnitCol = 1;
        }

        if (mListView.isInstanceOfGridViewEx()) {
            mListView.setMaxNumColumns(defMaxCol);
            mListView.setMinNumColumns(defMinCol);
            mListView.setUnitNumColumns(defUnitCol);
        }
    }



    @Override
    int setLayoutEx(BaseViewAdapter.BaseViewHolder holder1, ViewExHolder holder2) {
        // The base computes the cell layout first; the three views are then excluded from scale
        // animation.
        int thumbWidth = super.setLayoutEx(holder1, holder2);

        if (mListView.isInstanceOfGridViewEx()) {
            mListView.setDisableScaleAnimation(holder1.titleView);
            mListView.setDisableScaleAnimation(holder2.contentInfoLayout);
            mListView.setDisableScaleAnimation(holder2.fileTagLayout);

        }

        return thumbWidth;
    }



    void setPinchZoomOperation(boolean flag) {
        if (mListView.isInstanceOfGridViewEx()) {
            mListView.setPinchZoomOperation(flag);
        }
    }


    void setListViewProperty(OnAnimationListener listener){
        if (mListView.getListView() != null) {
            // The listener is stored only when a list view exists; otherwise mOnAnimationListener
            // stays null and animation end notifies nobody.
            mOnAnimationListener = listener;

            // ANIMATION_MODE set
            if (mListView.isInstanceOfGridViewEx()) {
                // mode is fixed at 1, so only the move branch runs: alpha animation off,
                // move-layout animation on.
                int mode = 1;
                switch (mode) {
                case 1: // MOVE_ANIMATION_MODE
                    mListView.enableAlphaAnimation(false);
                    mListView.enableMoveLayoutAnimationMode(true);
                    break;
                default:
                    break;
                }
                mListView.setOnLayoutAnimationListener(mOnLayoutAnimationListener);
            }
        }
    }



    /********
     * PinchZoom animation callback
     ********/
    private ViewInterface.OnLayoutAnimationListener mOnLayoutAnimationListener = new ViewInterface.OnLayoutAnimationListener() {

        @Override
        public void onAnimationStart() {
            // Set on start and cleared on end, so isPinchZoomAni is true only while a layout
            // animation runs.
            isPinchZoomAni = true;
        }

        @Override
        public void onAnimationEnd() {
            isPinchZoomAni = false;
            // The flag is cleared before changeNumOfColumns runs; then Finish tells the adapter,
            // which GridViewExAdapter answers with notifyDataSetChanged.
            if(pendingChangeColNum){
                pendingChangeColNum = false;
                changeNumOfColumns();
            }
            if (mOnAnimationListener != null) {
                mOnAnimationListener.Finish();
            }
        }
    };



    private ImageLoader.AnimationChecker mViewUpdater = new ImageLoader.AnimationChecker() {

        @Override
        public boolean isLayoutOnAnimation() {
            if(mListView.isInstanceOfGridViewEx()){
                return mListView.isLayoutOnAnimation();
            }
            // List views that are not the GridViewEx type always report no running animation.
            return false;
        }
    };


    /**
     * Stays null until setListViewProperty finds a list view, and Finish is called only when it is
     * set.
     */
    private OnAnimationListener mOnAnimationListener = null;
    interface OnAnimationListener{
        void Finish();
    }
}
