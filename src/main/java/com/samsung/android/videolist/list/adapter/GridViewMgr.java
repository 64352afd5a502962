/*
 * Sizes and spaces the cells of a video grid reached through a ViewInterface. After setView
 * supplies the grid, changeNumOfColumns switches the column count when the orientation changes,
 * and setSpaceAndMargin applies spacing, top padding and side margins. getParams caches dimension
 * values that setLayoutEx then uses to size each cell and its thumbnail. getParams must run before
 * setLayoutEx: until then the cached ratio is 0, every thumbnail height comes out 0, and the info
 * area is hidden.
 */
package com.samsung.android.videolist.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import app.brariria.AppUtils;

public class GridViewMgr {

    /**
     * Column counts fixed once from Feature flags: a tablet gets 3 or 2 portrait columns and other
     * devices get 2 or 1, while LANDSCAPE_MIN is 3 only when MODEL_GALAXY_VIEW is set.
     */
    public interface ColumnNums {
        public static final int PORTRAIT_MAX = Feature.IS_TABLET ? 3 : 2;
        public static final int PORTRAIT_MIN = Feature.IS_TABLET ? 2 : 1;
        public static final int LANDSCAPE_MIN = !Feature.MODEL_GALAXY_VIEW ? 2:3;
        public static final int LANDSCAPE_UNIT_NUM = !Feature.MODEL_GALAXY_VIEW ? 2:1;
    }

    Context mContext;
    ViewInterface mListView;
    protected boolean isPinchZoomAni;
    protected boolean pendingChangeColNum;

    /**
     * Filled by getParams and read by setLayoutEx; MARGIN covers both sides, so it is twice
     * gridview_margin on non-tablets and 0 on tablets.
     */
    int HORIZONTAL_SPACE = 0;
    int MARGIN = 0;
    float HEIGHT_BY_RATIO= 0;
    int ELEVATION_VALUE = 0;

    public GridViewMgr(Context context) {
        mContext = context;
        isPinchZoomAni = false;
        pendingChangeColNum = false;
    }

    public GridViewMgr setView (ViewInterface view) {
        mListView = view;
        return this;
    }

    static class ViewExHolder {
        RelativeLayout rowMainLayout;
        RelativeLayout contentInfoLayout;
        LinearLayout fileTagLayout;
    }

    /**
     * Picks the new count from the current one so that a wide grid stays wide. On a phone, 2
     * portrait columns become 4 in landscape and 1 column becomes LANDSCAPE_MIN; back in portrait,
     * 4 becomes 2 and any other count becomes 1. The first visible position is read before the
     * change and reapplied after it to keep the user's place. The context must be an Activity for
     * the orientation check.
     */
    public void changeNumOfColumns() {
        int no = mListView.getNumColumns();
        int pos = mListView.getFirstVisiblePosition();
        // While a pinch-zoom animation runs, only the flag is set, and the columns and position
        // stay as they are.
        if(isPinchZoomAni) {
            pendingChangeColNum = true;
        }
        else {
            if(AppUtils.isLandscape((Activity) mContext)) {
                if(no == ColumnNums.PORTRAIT_MAX) {
                    no = 4;
                }
                else {
                    no = GridViewMgr.ColumnNums.LANDSCAPE_MIN;
                }
            }
            else {
                if(no == 4) {
                    no = GridViewMgr.ColumnNums.PORTRAIT_MAX;
                }
                else {
                    no = GridViewMgr.ColumnNums.PORTRAIT_MIN;
                }
            }

            mListView.setNumColumns(no);
            mListView.setSelection(pos);
        }
    }

    public int getNumOfColumns() {
        return mListView.getNumColumns();
    }

    /**
     * Uses the folder dimensions when the grid shows directories and the plain ones otherwise; the
     * int casts truncate the float dimensions.
     */
    public void setSpaceAndMargin(boolean isContainDirectory) {
        int top_value = 0, horizontal_space = 0, vertical_space = 0;
        if (isContainDirectory) {
            top_value = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_margin);
            horizontal_space = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_horizontal_space);
            vertical_space = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_vertical_space);
        } else {
            top_value = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_top);
            horizontal_space = (int) mContext.getResources().getDimension(R.dimen.gridview_horizontal_space);
            vertical_space = (int) mContext.getResources().getDimension(R.dimen.gridview_vertical_space);
        }
        mListView.setHorizontalSpacing(horizontal_space);
        mListView.setVerticalSpacing(vertical_space);
        View limit_view = mListView.getListView();
        if (limit_view != null) {
            limit_view.setPadding(limit_view.getPaddingLeft(), top_value,
                    limit_view.getPaddingRight(), limit_view.getPaddingBottom());
            // This cast needs the grid's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) limit_view.getLayoutParams();
            layoutParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_left);
            layoutParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_right);
            limit_view.setLayoutParams(layoutParams);
        }
    }

    public GridViewMgr getParams() {
        HORIZONTAL_SPACE = (int) mContext.getResources().getDimension(R.dimen.gridview_horizontal_space);
        // Thumbnail height over width, so a cell's image height is its width times this ratio.
        HEIGHT_BY_RATIO = ((float) mContext.getResources().getDimension(R.dimen.library_thumbnail_height))
                / ((float) mContext.getResources().getDimension(R.dimen.library_thumbnail_width));
        ELEVATION_VALUE = 0;
        if(!Feature.IS_TABLET) {
            MARGIN = (int) mContext.getResources().getDimension(R.dimen.gridview_margin)*2;
        }
        else {
            MARGIN = 0;
        }
        return this;
    }

    /**
     * Returns the visibility chosen for the info area. Example: a grid 1080 wide with 2 columns,
     * HORIZONTAL_SPACE 12 and MARGIN 48 gives (1080 - 12 - 48) / 2 = 510 per cell. A ratio of
     * 0.5625 makes the image 286 high, and an info area 100 high stays visible because 286 is at
     * least 110, so the row is 386 high.
     */
    int setLayoutEx(BaseViewAdapter.BaseViewHolder baseVh, GridViewMgr.ViewExHolder vh) {
        int widthPerItem = (mListView.getListView().getWidth() - HORIZONTAL_SPACE * (mListView.getNumColumns() - 1) - MARGIN - ELEVATION_VALUE)/mListView.getNumColumns();
        int infoVisble = View.VISIBLE;
        int imageHeight = (int)(widthPerItem * HEIGHT_BY_RATIO);
        // Hide the info area when the thumbnail is too small to hold it
        if(imageHeight < vh.contentInfoLayout.getLayoutParams().height * 1.1f) {
            infoVisble = View.INVISIBLE;
        }

        vh.contentInfoLayout.setVisibility(infoVisble);

        ViewGroup.LayoutParams lrelativeParams = vh.rowMainLayout.getLayoutParams();
        lrelativeParams.width = widthPerItem;
        lrelativeParams.height = (infoVisble == View.INVISIBLE) ? widthPerItem : imageHeight + vh.contentInfoLayout.getLayoutParams().height;
        vh.rowMainLayout.setLayoutParams(lrelativeParams);

        // With the info area hidden, both the row and the thumbnail become squares of
        // widthPerItem.
        int lImageViewHeight = (infoVisble == View.INVISIBLE) ? widthPerItem : imageHeight;
        ViewGroup.LayoutParams paramThumbnail = baseVh.thumbnailView.getLayoutParams();
        paramThumbnail.height = lImageViewHeight;
        baseVh.thumbnailView.setLayoutParams(paramThumbnail);

        return infoVisble;
    }
}
