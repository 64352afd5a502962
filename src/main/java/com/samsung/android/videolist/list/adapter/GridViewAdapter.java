/*
 * Grid form of the video adapter. Layout parameters, column count and spacing are handed to a
 * GridViewMgr, which setViewMgr creates and which must exist before setView, getParams or binding.
 * Unlike the folder grid, parameters come from the manager's own getParams. After the common
 * binding, the manager lays out each cell and the thumbnail is tagged with the current column
 * count. The duration label gets an outer glow effect.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.factory.ViewFactory;

public class GridViewAdapter extends CommonViewAdapter{


    protected GridViewMgr mGridViewMgr;

    public GridViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_grid_thumbnail_default;
        TAG = GridViewAdapter.class.getSimpleName();
    }


    public GridViewAdapter setViewMgr(){
        // createViewMgr can be overridden, so a subclass can supply another manager type, as
        // GridViewExAdapter does.
        mGridViewMgr = createViewMgr();
        return this;
    }
    public GridViewAdapter setView(ViewInterface view){
        mGridViewMgr.setView(view);
        return this;
    }

    GridViewMgr createViewMgr(){
        return new GridViewMgr(mContext);
    }


    @Override
    public GridViewAdapter getParams() {
        mGridViewMgr.getParams();
        return this;
    }

    @Override
    public BaseViewAdapter changeNumOfColumns(){
        mGridViewMgr.changeNumOfColumns();
        return this;
    }

    @Override
    public BaseViewAdapter setSpaceAndMargin() {
        // Passes false, where the folder grid adapter passes true.
        mGridViewMgr.setSpaceAndMargin(false);
        return this;
    }

    @Override
    void bindOtherView(View v, BaseContent holder, Cursor c) {
        super.bindOtherView(v,holder,c);
        setLayoutEx(v);
        BaseViewHolder gridViewHolder = (BaseViewHolder) v.getTag();
        // Tagging on every bind keeps the column count current after the grid's columns change.
        gridViewHolder.thumbnailView.setTag(R.id.KEY_COLUMNS, mGridViewMgr.getNumOfColumns());
    }
    @Override
    void bindTimeView(View v, CommomContent holder, Cursor c) {
        super.bindTimeView(v, holder, c);
        CommomViewHolder commomViewHolder = (CommomViewHolder) v.getTag();
        // Applied after the base sets the text, so each rebind of the duration label gets the
        // glow.
        ViewFactory.getView().addOuterGlowTextEffect(commomViewHolder.timeView, 1.0f, Color.BLACK, 0.3f);
    }
    CommomViewHolder setLayoutEx(View v) {
        GridViewHolder holder = (GridViewHolder) v.getTag();
        int thumbWidth = mGridViewMgr.setLayoutEx(holder, holder.viewExHolder);

        // When the manager's setLayoutEx returns 4, the private icon is hidden if the layout has
        // one.
        if (thumbWidth == 4) {
            if (holder.privateIcon != null)
                holder.privateIcon.setVisibility(View.INVISIBLE);
        }

        return holder;
    }

    @Override
    BaseViewHolder setViewHolder(View v) {
        GridViewHolder holder = (GridViewHolder) super.setViewHolder(v);
        holder.viewExHolder.rowMainLayout = (RelativeLayout) v.findViewById(R.id.row_main_layout);
        holder.viewExHolder.contentInfoLayout = (RelativeLayout) v.findViewById(R.id.content_info);
        // GridViewExMgr later reads these three views to disable scale animation on them.
        holder.viewExHolder.fileTagLayout = (LinearLayout) v.findViewById(R.id.file_tag);
        return holder;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new GridViewHolder();
    }

    @Override
    int getLayout() {
        return R.layout.videolist_grid_view_ex;
    }

    class GridViewHolder extends CommomViewHolder{
        GridViewMgr.ViewExHolder viewExHolder;

        GridViewHolder(){
            viewExHolder = new GridViewMgr.ViewExHolder();
        }
    }

}
