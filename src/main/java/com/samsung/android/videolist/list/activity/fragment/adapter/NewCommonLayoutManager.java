/*
 * Lays out the video grid for pinch zooming. It keeps the recycler view, supplied through
 * setRecyclerView, and the list adapter, captured in onAdapterChanged, and sends holder creation
 * and binding back to that adapter. Before each child is added, it is resized to the pinch view's
 * current column count using the subclass's width space and hint height. A depth change sets the
 * span count, then the adapter's view type, then the subclass's spacing. changeNumOfColumns picks
 * a new span count on rotation and keeps the first visible item in place.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.CommonItemDecoration;
import com.samsung.android.videolist.list.view.pinchzoom.PinchLayoutManager;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

import app.config.DeviceFeatures;
import app.brariria.AppUtils;

import app.animation3.ListItemViewHolder;
import app.animation3.DepthLayoutManager;

public abstract class NewCommonLayoutManager extends PinchLayoutManager implements DepthLayoutManager {

    protected final Context mContext;
    protected RecyclerView mRecyclerView;
    /**
     * Portrait column limits; the reset methods reload them from resources before each use, so a
     * configuration change is picked up.
     */
    int mPortraitMaxCol;
    int mPortraitMinCol;
    protected NewBaseViewAdapter mListAdapter;

    public NewCommonLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        mContext = context;
    }

    // Resize the child to the pinch view's column count before adding it
    @Override
    public void addView(View child, int index) {
        // Sizing is skipped until setRecyclerView supplies a pinch view, and children then keep
        // the layout params they came with.
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView instanceof RecyclerPinchView) {
            int viewType = getItemViewType(child);
            int columnCount = ((RecyclerPinchView) recyclerView).getColumnCount();
            updateViewSize(child, viewType, columnCount);
        }
        super.addView(child, index);
    }

    @Override
    public void bindHolder(ListItemViewHolder holder, int position) {
        // mListAdapter stays null until an adapter is attached, and the cast expects holders
        // created by that adapter.
        mListAdapter.bindViewHolder((NewBaseViewAdapter.NewBaseViewHolder) holder, position);
    }

    /** methods for Pinch zooming */

    @Override
    public void changeDepth(int viewType, int columnCount) {
        // Order matters here: a subclass's setSpaceAndMargin may read the adapter's view type, so
        // the type is set before spacing is recomputed.
        setSpanCount(columnCount); // changes column
        mListAdapter.setViewType(viewType);
        setSpaceAndMargin();
    }

    public void changeNumOfColumns() {
        int currentSpanCount = getSpanCount();
        int firstPosition = findFirstVisibleItemPosition();
        int spanCount;
        // On pinch-zoom devices the span comes from the column count the pinch view already holds,
        // not from the fixed values below.
        if (DeviceFeatures.sem3101a && mRecyclerView instanceof RecyclerPinchView) {
            spanCount = ((RecyclerPinchView) mRecyclerView).getColumnCount();
        } else {
            boolean isDeXMode = AppUtils.isSamsungDesktopMode(mContext);

            // Both resets must run before the comparisons below, which read mPortraitMaxCol.
            resetPortraitMaxCol();
            resetPortraitMinCol();
            // in DeX use wider column range
            int portraitMaxCol = isDeXMode ? 5 : mPortraitMaxCol;
            int portraitMinCol = isDeXMode ? 3 : mPortraitMinCol;
            int landmaxCol = isDeXMode ? 7 : 4;
            int landMinCol = isDeXMode ? 5 : 2;
            // The new span is the maximum for the new orientation when the current span was a
            // maximum. For example, outside desktop mode with a portrait maximum of 4: landscape
            // with span 4 gives landmaxCol 4, and landscape with span 3 gives landMinCol 2. In
            // portrait, span 4 gives the portrait maximum and any other span gives the portrait
            // minimum.
            if (AppUtils.isLandscape((Activity) mContext)) {
                spanCount = (currentSpanCount == 5 || currentSpanCount == mPortraitMaxCol) ? landmaxCol : landMinCol;
            } else {
                spanCount = (currentSpanCount == 7 || currentSpanCount == 4) ? portraitMaxCol : portraitMinCol;
            }
        }
        setSpanCount(spanCount);

        // No scroll animation to show correct position
        scrollToPositionWithOffset(firstPosition, 0);

    }

    @Override
    public ListItemViewHolder createListViewHolder(ViewGroup parent, int viewType) {
        return mListAdapter.createViewHolder(parent, viewType);
    }

    @Override
    public int getHintItemViewType(int viewType, int columnCount) {
        if (mRecyclerView instanceof RecyclerPinchView) {
            // Type 2 is reported when the requested column count equals the view's current one at
            // depth 2, or when it is a single column while the target depth is 2. Every other case
            // gets type 1.
            if (columnCount == ((RecyclerPinchView) mRecyclerView).getColumnCount() && ((RecyclerPinchView) mRecyclerView).getDepth() == 2) {
                return 2;
            }
            if (columnCount == 1 && ((RecyclerPinchView) mRecyclerView).getTargetDepth() == 2) {
                return 2;
            }
        }
        return 1;
    }

    public int getNumOfColumns() {
        return getSpanCount();
    }

    public int getNumOfRows() {
        // This is ceiling division: 10 items over 4 columns gives 2 + 1 = 3 rows. A span below 1
        // yields 0 instead of dividing by zero.
        return getSpanCount() < 1 ? 0 : getItemCount() / getSpanCount() + (getItemCount() % getSpanCount() != 0 ? 1 : 0);
    }

    public int getPortraitMaxCol() {
        resetPortraitMaxCol();
        return mPortraitMaxCol;
    }

    public int getPortraitMinCol() {
        resetPortraitMinCol();
        return mPortraitMinCol;
    }

    @Override
    public int getStartSpacing(int viewType, int columnCount) {
        // Scales the subclass's padding for viewType by columnCount; for example, padding 9 over 3
        // columns gives 27.
        return getHorizontalPadding(viewType) * columnCount;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        onAdapterChangedInternal(oldAdapter, newAdapter);
    }

    protected void onAdapterChangedInternal(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // The cast requires every attached adapter to be a NewBaseViewAdapter; a null newAdapter
        // casts without error and clears the field.
        mListAdapter = (NewBaseViewAdapter) newAdapter;
    }

    void resetPortraitMaxCol() {
        mPortraitMaxCol = mContext.getResources().getInteger(R.integer.gridview_portrait_column_max);
    }

    void resetPortraitMinCol() {
        mPortraitMinCol = mContext.getResources().getInteger(R.integer.gridview_portrait_column_min);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void updateSelectionDecoIcons(int totalHeight, int vl, int vh) {
        // Removes the decoration at index totalHeight and appends a CommonItemDecoration built
        // from vl and vh. removeItemDecorationAt throws if that index is out of range.
        mRecyclerView.removeItemDecorationAt(totalHeight);
        mRecyclerView.addItemDecoration(new CommonItemDecoration(vl, vh));
    }

    public void updateViewSize(View child, int viewType, int columnCount) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Each cell gets an equal share of the width space, so 1062 pixels over 3 columns gives
        // 354; columnCount must be positive.
        params.width = getWidthSpace(columnCount) / columnCount;
        // View type 2 keeps the height from its own layout, while other types take the subclass's
        // hint height.
        if (viewType != 2) {
            params.height = getHintViewHeight(columnCount);
        }
        child.setLayoutParams(params);
    }
}
