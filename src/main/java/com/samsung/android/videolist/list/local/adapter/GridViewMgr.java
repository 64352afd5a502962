/*
 * Manages the column count, spacing and cell sizing of a GridView of videos. setView must supply
 * the grid first, since every other method reads mListView. Column counts are stored in portrait
 * form: saveNumColumns converts a landscape count back before saving it, and changeNumOfColumns
 * maps the current count to the maximum or minimum for the current orientation. getParams caches
 * the spacing, margin and thumbnail ratio that setLayoutEx then uses to size each cell's row and
 * thumbnail.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.list.root.util.Utils;

public class GridViewMgr {
    final Context mContext;
    /**
     * Set while a pinch-zoom animation runs; changeNumOfColumns then only raises
     * pendingChangeColNum instead of changing the columns.
     */
    boolean isPinchZoomAni;
    boolean pendingChangeColNum;
    GridView mListView;
    /**
     * These three stay zero until getParams fills them; while HEIGHT_BY_RATIO is zero, setLayoutEx
     * computes a zero thumbnail height and hides the info row.
     */
    int HORIZONTAL_SPACE = 0;
    int MARGIN = 0;
    float HEIGHT_BY_RATIO = 0f;

    public interface ColumnNums {
        /**
         * Limits depend on device feature flags; on a device that is neither a tablet nor the
         * flagged model, portrait ranges from 1 to 2 and landscape starts at 2.
         */
        int PORTRAIT_MAX = Feature.MODEL_GALAXY_VIEW ? 4 : (Feature.IS_TABLET ? 3 : 2);
        int PORTRAIT_MIN = Feature.IS_TABLET ? 2 : 1;
        int LANDSCAPE_MIN = Feature.MODEL_GALAXY_VIEW ? 3 : 2;
        int LANDSCAPE_UNIT_NUM = Feature.MODEL_GALAXY_VIEW ? 1 : 2;
    }

    static class ViewExHolder {
        RelativeLayout contentInfoLayout;
        LinearLayout fileTagLayout;
        RelativeLayout rowMainLayout;
    }

    GridViewMgr(Context context) {
        mContext = context;
        this.isPinchZoomAni = false;
        this.pendingChangeColNum = false;
    }

    public void setView(GridView view) {
        this.mListView = view;
    }

    void saveNumColumns() {
        int curNumOfCol = 0;
        // Nothing is saved for an empty grid or when the count is GridView.AUTO_FIT (-1).
        if (this.mListView.getCount() > 0 && (curNumOfCol = this.mListView.getNumColumns()) != -1) {
            // Landscape column counts are stored as their portrait equivalents
            if (Utils.isLandscape((Activity) mContext) && !Feature.MODEL_GALAXY_VIEW) {
                if (!Utils.isSamsungDesktopMode(mContext)) {
                    // E.g. a phone in landscape with 4 columns saves PORTRAIT_MAX (2), and any
                    // other count saves PORTRAIT_MIN; in desktop mode 7 columns saves 5, and
                    // anything else saves 3.
                    curNumOfCol = curNumOfCol == 4 ? ColumnNums.PORTRAIT_MAX
                            : ColumnNums.PORTRAIT_MIN;
                } else {
                    curNumOfCol = curNumOfCol == 7 ? 5 : 3;
                }
            }
            Pref.getInstance(mContext).saveState("column_nums", curNumOfCol);
        }
    }

    void changeNumOfColumns() {
        if (this.isPinchZoomAni) {
            this.pendingChangeColNum = true;
            return;
        }
        int curNumOfCol = this.mListView.getNumColumns();
        // The first visible position is read before setNumColumns so that setSelection can bring
        // the same item back into view after the relayout.
        int lastItemPosition = this.mListView.getFirstVisiblePosition();
        boolean isDexMode = Utils.isSamsungDesktopMode(mContext);
        int colNumMax = isDexMode ? 5 : ColumnNums.PORTRAIT_MAX;
        int colNumMin = isDexMode ? 3 : ColumnNums.PORTRAIT_MIN;
        int colLandNumMax = isDexMode ? 7 : 4;
        int colLandNumMin = isDexMode ? 5 : ColumnNums.LANDSCAPE_MIN;
        if (Utils.isLandscape((Activity) mContext)) {
            // A count of 5 or PORTRAIT_MAX is treated as large and maps to the landscape maximum;
            // e.g. on a phone outside desktop mode, 2 becomes 4 and 1 becomes 2. Portrait is the
            // reverse: 7 or 4 becomes the portrait maximum.
            curNumOfCol = (curNumOfCol == 5 || curNumOfCol == ColumnNums.PORTRAIT_MAX) ? colLandNumMax
                    : colLandNumMin;
        } else {
            curNumOfCol = (curNumOfCol == 7 || curNumOfCol == 4) ? colNumMax : colNumMin;
        }
        this.mListView.setNumColumns(curNumOfCol);
        this.mListView.setSelection(lastItemPosition);
    }

    int getNumOfColumns() {
        return this.mListView.getNumColumns();
    }

    void setSpaceAndMargin(boolean isFromPathView) {
        int marginTop;
        int horizontal_space;
        int vertical_space;
        if (isFromPathView) {
            marginTop = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_margin);
            horizontal_space = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_horizontal_space);
            vertical_space = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_vertical_space);
        } else {
            marginTop = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_top);
            horizontal_space = (int) mContext.getResources().getDimension(R.dimen.gridview_horizontal_space);
            vertical_space = (int) mContext.getResources().getDimension(R.dimen.gridview_vertical_space);
        }
        this.mListView.setHorizontalSpacing(horizontal_space);
        this.mListView.setVerticalSpacing(vertical_space);
        this.mListView.setPadding(this.mListView.getPaddingLeft(), marginTop, this.mListView.getPaddingRight(),
                this.mListView.getPaddingBottom());
        // The cast requires the grid's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.mListView.getLayoutParams();
        param.leftMargin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_left);
        param.rightMargin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_right);
        this.mListView.setLayoutParams(param);
    }

    /**
     * Must run before setLayoutEx. HEIGHT_BY_RATIO is thumbnail height divided by width, and
     * MARGIN is twice the side margin on phones and zero on tablets.
     */
    void getParams() {
        this.HORIZONTAL_SPACE = (int) mContext.getResources().getDimension(R.dimen.gridview_horizontal_space);
        this.HEIGHT_BY_RATIO = mContext.getResources().getDimension(R.dimen.library_thumbnail_height)
                / mContext.getResources().getDimension(R.dimen.library_thumbnail_width);
        if (Feature.IS_TABLET) {
            this.MARGIN = 0;
        } else {
            this.MARGIN = 2 * ((int) mContext.getResources().getDimension(R.dimen.gridview_margin));
        }
    }

    // Sizes a grid cell; the info row is hidden when the thumbnail would be too small for it
    int setLayoutEx(BaseViewAdapter.BaseViewHolder holder, ViewExHolder exHolder) {
        int visible = 0;
        int colCount = this.mListView.getNumColumns();
        // The grid width, minus the gaps between columns and MARGIN, is shared evenly. E.g. 1080
        // wide, 2 columns, spacing 10 and MARGIN 40 give a width of 1030 and a width2 of 515; with
        // a ratio of 0.5625 the thumbnail is 289.
        int width = (this.mListView.getWidth() - (this.HORIZONTAL_SPACE * (colCount - 1))) - this.MARGIN;
        int width2 = width / colCount;
        int height = (int) (((float) width2) * this.HEIGHT_BY_RATIO);
        // The info row is made INVISIBLE (4) when the thumbnail would be shorter than 1.1 times
        // the row's height, and VISIBLE (0) otherwise.
        if (((float) height) < ((float) exHolder.contentInfoLayout.getLayoutParams().height) * 1.1f) {
            visible = 4;
        }
        exHolder.contentInfoLayout.setVisibility(visible);
        RelativeLayout viewExLayout = exHolder.rowMainLayout;
        ViewGroup.LayoutParams exParam = viewExLayout.getLayoutParams();
        exParam.width = width2;
        // A hidden info row gives a square cell that the thumbnail fills; a shown one stacks the
        // info row under the thumbnail.
        if (visible == 4) {
            exParam.height = width2;
        } else {
            exParam.height = height + exHolder.contentInfoLayout.getLayoutParams().height;
        }
        viewExLayout.setLayoutParams(exParam);
        int param;
        if (visible == 4) {
            param = width2;
        } else {
            param = height;
        }
        ViewGroup.LayoutParams param2 = holder.thumbnailView.getLayoutParams();
        param2.height = param;
        holder.thumbnailView.setLayoutParams(param2);
        // Returns the visibility value applied to the info row.
        return visible;
    }
}
