/*
 * Binds single videos in a grid and hands the column and spacing work to a GridViewMgr. The
 * constructor gets that manager from the overridable createViewMgr, which a subclass can replace
 * with its own type. On each bind the adapter runs the parent's binding, then applies the
 * manager's overlay visibility, then tags the thumbnail with the current column count. The
 * duration text also gets an outer glow.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;

public class GridViewAdapter extends CommonViewAdapter {

    final GridViewMgr mGridViewMgr;

    public GridViewAdapter(Context context, GridView view) {
        super(context);
        mDefaultResId = R.drawable.library_grid_thumbnail_default;
        TAG = GridViewAdapter.class.getSimpleName();
        // createViewMgr is called from this constructor, so a subclass override runs before the
        // subclass's own fields are set; the GridViewExAdapter override uses only mContext.
        mGridViewMgr = createViewMgr();
        mGridViewMgr.setView(view);
    }

    protected GridViewMgr createViewMgr() {
        return new GridViewMgr(mContext);
    }

    @Override
    public GridViewAdapter getParams() {
        mGridViewMgr.getParams();
        return this;
    }

    @Override
    public void changeNumOfColumns() {
        mGridViewMgr.changeNumOfColumns();
    }

    @Override
    public void setSpaceAndMargin() {
        // Folder grids pass true here; this adapter passes false.
        mGridViewMgr.setSpaceAndMargin(false);
    }

    @Override
    void bindOtherView(View view, BaseViewAdapter.BaseContent content, Cursor cursor) {
        super.bindOtherView(view, content, cursor);
        setLayoutEx(view);

        BaseViewAdapter.BaseViewHolder vh = (BaseViewAdapter.BaseViewHolder) view.getTag();

        // The thumbnail is tagged under KEY_COLUMNS with the column count at bind time.
        vh.thumbnailView.setTag(R.id.KEY_COLUMNS, mGridViewMgr.getNumOfColumns());

    }

    @Override
    void bindTimeView(View view, CommonContent content, Cursor cursor) {
        super.bindTimeView(view, content, cursor);
        CommonViewHolder vh = (CommonViewHolder) view.getTag();
        vh.timeView.semAddOuterGlowTextEffect(1.0f, Color.BLACK, 0.3f);
    }

    @Override
    void bindCheckBox(View view, Cursor cursor) {
        super.bindCheckBox(view, cursor);
        BaseViewAdapter.BaseViewHolder vh = (BaseViewAdapter.BaseViewHolder) view.getTag();
        if (vh.checkbox != null) {
            vh.checkbox.setBackground(mContext.getDrawable(R.drawable.gallery_btn_uncheck_bg));
        }
    }

    private void setLayoutEx(View v) {
        GridViewHolder vh = (GridViewHolder) v.getTag();

        // Overlay views follow the visibility reported by the grid manager
        int visibility = mGridViewMgr.setLayoutEx(vh, vh.viewExHolder) == 0 ? View.VISIBLE : View.INVISIBLE;
        // The private icon changes only while it is VISIBLE, so an icon already hidden by the
        // earlier binding stays hidden. Once this method makes it INVISIBLE, it does not turn it
        // back on.
        if (vh.privateIcon != null && vh.privateIcon.getVisibility() == View.VISIBLE) {
            vh.privateIcon.setVisibility(visibility);
        }
        // fileTagLayout is used without a null check, so the layout must contain the file_tag
        // view.
        vh.viewExHolder.fileTagLayout.setVisibility(visibility);
        vh.timeView.setVisibility(visibility);
    }

    @Override
    BaseViewAdapter.BaseViewHolder setViewHolder(View view) {
        GridViewHolder vh = (GridViewHolder) super.setViewHolder(view);
        vh.viewExHolder.rowMainLayout = (RelativeLayout) view.findViewById(R.id.row_main_layout);
        vh.viewExHolder.contentInfoLayout = (RelativeLayout) view.findViewById(R.id.content_info);
        vh.viewExHolder.fileTagLayout = (LinearLayout) view.findViewById(R.id.file_tag);

        return vh;
    }

    @Override
    int getLayout() {
        return R.layout.videolist_grid_view_ex;
    }

    @Override
    BaseViewAdapter.BaseViewHolder getViewHolder() {
        return new GridViewHolder();
    }

    class GridViewHolder extends CommonViewAdapter.CommonViewHolder {
        final GridViewMgr.ViewExHolder viewExHolder = new GridViewMgr.ViewExHolder();
    }
}
