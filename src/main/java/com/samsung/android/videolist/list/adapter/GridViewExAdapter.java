/*
 * Extends the video grid with pinch-zoom support by supplying a GridViewExMgr through
 * createViewMgr. It passes column limits, pinch-zoom toggling and animation setup on to that
 * manager. As the manager's animation listener, it refreshes the list in Finish once a layout
 * animation ends.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;

public class GridViewExAdapter extends GridViewAdapter implements GridViewExMgr.OnAnimationListener {

    public GridViewExAdapter(Context context) {
        super(context);
        TAG = GridViewExAdapter.class.getSimpleName();
    }


    @Override
    GridViewExMgr createViewMgr() {
        return new GridViewExMgr(mContext);
    }

    @Override
    public BaseViewAdapter setColumnProperties() {
        // A null manager fails instanceof, so these calls do nothing before setViewMgr has run.
        if(mGridViewMgr instanceof  GridViewExMgr)
            ((GridViewExMgr)mGridViewMgr).setColumnProperties();
        return this;
    }

    @Override
    public void setPinchZoomOperation(boolean flag){
        if (mGridViewMgr instanceof  GridViewExMgr)
            ((GridViewExMgr)mGridViewMgr).setPinchZoomOperation(flag);
    }

    @Override
    public void setListViewProperty(){
        if (mGridViewMgr instanceof  GridViewExMgr)
            ((GridViewExMgr)mGridViewMgr).setListViewProperty(this);
    }

    @Override
    public void Finish() {
        // Called from the manager's animation-end callback, after any pending column change.
        notifyDataSetChanged();
    }
}
