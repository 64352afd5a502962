/*
 * Sizes the file grid for pinch zooming. Cell width is the view width minus outer margins and the
 * gaps between columns. Cell height is a 16:9 thumbnail of that width plus a fixed title area. The
 * margins depend on the file adapter's view type and the pinch view's depth, and setSpaceAndMargin
 * writes them onto the recycler view's RelativeLayout params.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

import app.config.DeviceFeatures;

public class NewFileLayoutManager extends NewCommonLayoutManager {

    public NewFileLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public int getAnimViewLeftMargin(int newDepth) {
        float hMargin = mContext.getResources().getDimension(R.dimen.gridview_margin_left);
        // Adding 0.5 before truncation rounds the magnitude to the nearest pixel, and depth 2
        // negates it, so a margin of 16.3 gives 16 or -16.
        int marginLeft = (int) ((newDepth == 2) ? -hMargin - 0.5 : hMargin + 0.5);
        return marginLeft;
    }

    // 16:9 thumbnail plus the title area
    @Override
    public int getHintViewHeight(int depth) {
        // Evaluated left to right in integers: a width space of 1080 at depth 3 gives 360, then
        // 360 * 9 / 16 = 202, plus the title height.
        int height = getWidthSpace(depth) / depth * 9 / 16 + getTitleHeight(depth);
        return height;
    }

    @Override
    public int getHorizontalPadding(int columnCount) {
        // Dividing and then multiplying rounds the gap down to a multiple of columnCount, so a
        // 10-pixel gap with 3 columns becomes 9.
        return (int) mContext.getResources().getDimension(R.dimen.gridview_horizontal_space) / columnCount * columnCount;
    }

    public int getTitleHeight(int depth) {
        return mContext.getResources().getDimensionPixelSize(R.dimen.gridview_content_info_height);
    }

    @Override
    public int getWidthSpace(int columnCount) {
        double hMargin = 0;
        if (mListAdapter instanceof NewFileViewAdapter) {
            // Outer margins are subtracted only at pinch depth 2, except when view type 2 is shown
            // in a single column.
            if (!(((NewFileViewAdapter) mListAdapter).getViewType() == 2 && columnCount == 1)
                    && mRecyclerView instanceof RecyclerPinchView
                    && ((RecyclerPinchView) mRecyclerView).getDepth() == 2) {
                hMargin = mContext.getResources().getDimension(R.dimen.gridview_margin_left) + mContext.getResources().getDimension(R.dimen.gridview_margin_right) +0.5;
            }
        }
        // One gap is subtracted between each pair of columns: width 1080, no margin, a gap of 9
        // and 3 columns leave 1080 - 18 = 1062.
        return getWidth() - (int) hMargin - getHorizontalPadding(columnCount) * (columnCount - 1);
    }

    @Override
    public void setSpaceAndMargin() {
        // views margin
        int vMargin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_top);
        int hMargin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_left);

        // RecyclerView margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), vMargin, mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());

        // On this path margins follow the view type: type 2 uses the list margin on both sides and
        // other types use the grid margins. With an adapter of another class, the margins stay as
        // they were.
        if (DeviceFeatures.sem3101a) {
            if (mListAdapter instanceof NewFileViewAdapter) {
                if (((NewFileViewAdapter) mListAdapter).getViewType() != 2) {
                    params.setMarginStart((int) mContext.getResources().getDimension(R.dimen.gridview_margin_left));
                    params.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.gridview_margin_right));
                } else {
                    params.setMarginStart((int) mContext.getResources().getDimension(R.dimen.listview_margin));
                    params.setMarginEnd((int) mContext.getResources().getDimension(R.dimen.listview_margin));
                }
            }
        } else {
            params.leftMargin = hMargin;
            params.rightMargin = hMargin;
        }

        // Setting the params again makes the new margins take effect.
        mRecyclerView.setLayoutParams(params);
    }

}
