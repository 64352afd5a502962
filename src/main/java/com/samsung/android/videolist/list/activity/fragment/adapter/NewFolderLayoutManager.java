/*
 * Sizes the cells of a folder grid and sets the margins of its RecyclerView. getWidthSpace takes
 * the layout width and removes an optional side margin and the gaps between i columns.
 * getHintViewHeight divides that space by i to get one cell's width and adds a fixed title height.
 * setSpaceAndMargin applies the top padding and the side margins, choosing start/end or left/right
 * margins from the sem3101a flag and the adapter's view type.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import app.config.DeviceFeatures;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

public class NewFolderLayoutManager extends NewCommonLayoutManager {
    public NewFolderLayoutManager(Context context, int i) {
        super(context, i);
    }

    @Override
    public int getHintViewHeight(int i) {
        // A square cell plus its title. For example, 996px of space over 4 columns gives 249px,
        // plus the title height.
        return getWidthSpace(i) / i + getTitleHeight(i);
    }

    @Override
    public int getHorizontalPadding(int i) {
        // Rounds the gap down to a multiple of the column count. For example, a 30px dimension
        // with i = 4 gives (30 / 4) * 4 = 28.
        return (((int) this.mContext.getResources().getDimension(R.dimen.gridview_folder_horizontal_space)) / i) * i;
    }

    public int getTitleHeight(int i) {
        // The column count is ignored; the title height is one fixed dimension.
        return this.mContext.getResources().getDimensionPixelSize(R.dimen.folder_gridview_content_info_height);
    }

    @Override
    public int getWidthSpace(int i) {
        // The side margin is counted only when all of these hold: the adapter is a
        // NewFolderViewAdapter that is not in view type 2 with a single column, and the view is a
        // RecyclerPinchView at depth 2. Otherwise the margin is 0. Adding 0.5 rounds the dimension
        // to the nearest pixel.
        int dimension = (((this.mListAdapter instanceof NewFolderViewAdapter) && (((NewFolderViewAdapter) this.mListAdapter).getViewType() != 2 || i != 1) && (this.mRecyclerView instanceof RecyclerPinchView) && ((RecyclerPinchView) this.mRecyclerView).getDepth() == 2) ? (int) (this.mContext.getResources().getDimension(R.dimen.gridview_folder_side_margin) + 0.5d) : 0) + 0;
        // There are i - 1 gaps between i columns. For example, width 1080, margin 0, gap 28 and i
        // = 4 give 1080 - 84 = 996.
        return (getWidth() - dimension) - (getHorizontalPadding(i) * (i - 1));
    }

    @Override
    public void setSpaceAndMargin() {
        int dimension = (int) this.mContext.getResources().getDimension(R.dimen.gridview_folder_side_margin);
        int dimension2 = (int) this.mContext.getResources().getDimension(R.dimen.gridview_folder_margin);
        // Assumes the RecyclerView sits in a RelativeLayout; with any other parent this cast
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mRecyclerView.getLayoutParams();
        this.mRecyclerView.setPadding(this.mRecyclerView.getPaddingLeft(), dimension2, this.mRecyclerView.getPaddingRight(), this.mRecyclerView.getPaddingBottom());
        if (DeviceFeatures.sem3101a) {
            if (this.mListAdapter instanceof NewFolderViewAdapter) {
                // In view type 2 only the start margin is set, so the end edge keeps whatever
                // margin it had.
                if (((NewFolderViewAdapter) this.mListAdapter).getViewType() != 2) {
                    layoutParams.setMarginEnd(dimension);
                }
                layoutParams.setMarginStart(dimension);
            }
        } else {
            layoutParams.leftMargin = dimension;
            layoutParams.rightMargin = dimension;
        }
        // Sets the params again so that the changed margins take effect.
        this.mRecyclerView.setLayoutParams(layoutParams);
    }
}
