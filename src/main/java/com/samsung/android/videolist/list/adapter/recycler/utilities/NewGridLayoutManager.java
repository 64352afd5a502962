/*
 * A GridLayoutManager that switches the span count between a larger and a smaller column count for
 * each orientation, with separate counts in desktop mode. Portrait limits are read from integer
 * resources on each use. It also sets the top padding and side margins of an attached
 * RecyclerView, so setRecyclerView must be called before setSpaceAndMargin. changeNumOfColumns
 * casts the context to Activity.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.util.Utils;

public class NewGridLayoutManager extends GridLayoutManager {
    final Context mContext;
    int mPortraitMaxCol;
    int mPortraitMinCol;

    RecyclerView mRecyclerView;

    public NewGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);

        mContext = context;
    }

    public NewGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    /**
     * Maps the current count to the matching count for the present orientation. In landscape, a
     * current count of 5 or the portrait maximum becomes the large landscape count (4, or 7 in
     * desktop mode); any other count becomes the small one (2, or 5). In portrait, 7 or 4 becomes
     * the maximum and any other count becomes the minimum. Example: outside desktop mode in
     * landscape with 2 columns, turning to portrait gives the resource minimum.
     */
    public void changeNumOfColumns() {
        int currentNumOfColumns = getSpanCount();
        int oldFirstVisibleItemIndex = findFirstVisibleItemPosition();
        int newNumOfColumns;
        boolean isDex = Utils.isSamsungDesktopMode(mContext);
        resetPortraitMaxCol();
        resetPortraitMinCol();

        int maxCol = isDex ? 5 : mPortraitMaxCol;
        int minCol = isDex ? 3 : mPortraitMinCol;

        int landMaxCol = isDex ? 7 : 4;
        int landMinCol = isDex ? 5 : 2;

        if (Utils.isLandscape((Activity) mContext)) {
            if (currentNumOfColumns == 5 || currentNumOfColumns == mPortraitMaxCol) {
                newNumOfColumns = landMaxCol;
            } else {
                newNumOfColumns = landMinCol;
            }
        } else {
            if (currentNumOfColumns == 7 || currentNumOfColumns == 4) {
                newNumOfColumns = maxCol;
            } else {
                newNumOfColumns = minCol;
            }
        }

        setSpanCount(newNumOfColumns);

        // To keep first covered item's position
        scrollToPositionWithOffset(oldFirstVisibleItemIndex, 0);
    }

    public int getNumOfColumns() {
        return getSpanCount();
    }

    /**
     * Rounds up for a partly filled last row, so 10 items in 3 columns give 4 rows. A span count
     * below 1 returns 0.
     */
    public int getNumOfRows() {
        if (getSpanCount() >= 1) {
            int rows = getItemCount() / getSpanCount();
            if ((getItemCount() % getSpanCount()) != 0) {
                rows = rows + 1;
            }
            return rows;
        } else {
            return 0;
        }
    }

    /**
     * Folders use their own top padding and horizontal margin; other lists use the top and left
     * margin dimensions. Both side margins get the same value. The layout params must be
     * RelativeLayout.LayoutParams, or the cast throws.
     */
    public void setSpaceAndMargin(boolean isFolder) {
        int space = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_left);
        int margin = 0;

        if (isFolder) {
            margin = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_margin);
            space = (int) mContext.getResources().getDimension(R.dimen.gridview_folder_horizontal_space);
        } else {
            margin = (int) mContext.getResources().getDimension(R.dimen.gridview_margin_top);
        }

        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), margin,
                mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams)
                mRecyclerView.getLayoutParams();
        mlp.leftMargin = space;
        mlp.rightMargin = space;

        mRecyclerView.setLayoutParams(mlp);
    }

    /**
     * Re-reading on each call picks up the resource value for the current configuration.
     */
    void resetPortraitMaxCol() {
        mPortraitMaxCol = mContext.getResources().getInteger(R.integer.gridview_portrait_column_max);
    }

    void resetPortraitMinCol() {
        mPortraitMinCol = mContext.getResources().getInteger(R.integer.gridview_portrait_column_min);
    }

    public int getPortraitMaxCol() {
        resetPortraitMaxCol();
        return mPortraitMaxCol;
    }

    public int getPortraitMinCol() {
        resetPortraitMinCol();
        return mPortraitMinCol;
    }

}
