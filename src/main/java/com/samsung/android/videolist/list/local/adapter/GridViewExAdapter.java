/*
 * Makes the video grid use a GridViewExMgr and passes the column and pinch-zoom calls on to it.
 * Each call is guarded by an instanceof check and does nothing if the manager is another type. As
 * the manager's animation listener, the adapter rebinds its rows when a layout animation ends.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.widget.GridView;

public class GridViewExAdapter extends GridViewAdapter implements GridViewExMgr.OnAnimationListener {

    public GridViewExAdapter(Context context, GridView view) {
        super(context, view);
        TAG = GridViewExAdapter.class.getSimpleName();
    }

    @Override
    protected GridViewExMgr createViewMgr() {
        return new GridViewExMgr(mContext);
    }

    @Override
    public BaseViewAdapter setColumnProperties() {
        if(mGridViewMgr instanceof GridViewExMgr) {
            ((GridViewExMgr)mGridViewMgr).setColumnProperties();
        }

        return this;
    }

    @Override
    public void setPinchZoomOperation(boolean enable) {
        if(mGridViewMgr instanceof GridViewExMgr) {
            ((GridViewExMgr)mGridViewMgr).setPinchZoomOperation(enable);
        }
    }

    @Override
    public void forcePinchIn() {
        if(mGridViewMgr instanceof GridViewExMgr) {
            ((GridViewExMgr) mGridViewMgr).forcePinchIn();
        }
    }

    @Override
    public void forcePinchOut() {
        if(mGridViewMgr instanceof GridViewExMgr) {
            ((GridViewExMgr) mGridViewMgr).forcePinchOut();
        }
    }

    @Override
    public void setListViewProperty() {
        // Registers this adapter as the listener, so finish runs after each layout animation.
        if(mGridViewMgr instanceof GridViewExMgr) {
            ((GridViewExMgr) mGridViewMgr).setListViewProperty(this);
        }
    }

    @Override
    public void finish() {
        // Rebinds the visible rows so they pick up the column count that the animation settled on.
        notifyDataSetChanged();
    }
}
