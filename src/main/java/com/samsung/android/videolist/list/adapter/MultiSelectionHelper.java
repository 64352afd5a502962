/*
 * Tracks which rows of a RecyclerView are checked, keeping two records: a position-to-flag map
 * used when binding rows, and an item-id-to-position map that lets a selection follow its item
 * after the data changes. Taps and setSelected calls update both records and a running count, then
 * rebind the affected on-screen holder. After the adapter's data changes, confirmCheckedPositions
 * re-resolves each saved id to its current position. In picker mode, refreshDataPicker instead
 * rebuilds both maps from a cursor. init must run before the other methods, since it creates the
 * maps and stores the list they read.
 */
package com.samsung.android.videolist.list.adapter;

import android.database.Cursor;
import android.provider.MediaStore;
import android.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class MultiSelectionHelper {
    private RecyclerView mRecyclerView;
    private boolean mIsSelectable = false;
    private boolean mIsSelectAll = false;
    private SparseBooleanArray mSelections;
    private LongSparseArray<Integer> mCheckedIdStates;
    /**
     * Adjusted as flags change rather than recounted; setSelected only touches it when a flag
     * actually flips, so repeating the same call does not count twice.
     */
    private int checkedItemCount = 0;
    private String TAG = MultiSelectionHelper.class.getSimpleName();
    private ActionMode mActionMode;
    private boolean mIsPickerMode;

    public MultiSelectionHelper() {
        super();
    }

    /**
     * Returns this so it can be chained after construction; calling it again drops all current
     * selections because both maps are replaced.
     */
    public MultiSelectionHelper init(RecyclerView recyclerView) {
        LogS.i(TAG, "MultiSelectionHelper init");
        mRecyclerView = recyclerView;
        mCheckedIdStates = new LongSparseArray<Integer>();
        mSelections = new SparseBooleanArray();
        return this;
    }

    public void setChoiceMode(int mode) {

    }

    public SparseBooleanArray getSelections() {
        return mSelections;
    }

    /**
     * Turning selection off wipes all state first, so re-enabling starts empty; visible holders
     * are rebound in either case so their checked state is redrawn.
     */
    public void setSelectable(boolean selectable) {
        mIsSelectable = selectable;
        if (!mIsSelectable) {
            clearSelections();
        }
        refreshAllHolders();
    }

    public boolean getSelectable() {
        return mIsSelectable;
    }

    /**
     * Visits every adapter position, but refreshHolder skips positions with no laid-out holder, so
     * only rows on screen are rebound here.
     */
    private void refreshAllHolders() {
        int cnt = mRecyclerView.getAdapter().getItemCount();
        LogS.i(TAG, "the count: " + cnt);
        for (int i = 0; i < cnt; i++) {
            refreshHolder(i);
        }
    }

    public void setIsPickerMode(boolean isPicker) {
        mIsPickerMode = isPicker;
    }

    private void refreshHolder(int position) {
        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
			LogS.i(TAG, "refreshHolder: " + position);
            ((NewBaseViewAdapter.NewBaseViewHolder) viewHolder).bindSelectedStates(position);
        }
    }

    public boolean isSelected(int position, long id) {
        return mSelections.get(position);
    }

    public boolean isSelected(int position) {
        return mSelections.get(position);
    }

    /**
     * The position map is always written, but the id map and the count change only when the flag
     * flips; for example, selecting position 3 twice stores id once and moves the count from 0 to
     * 1, not 2. While select-all is set, the per-row rebind is skipped.
     */
    public void setSelected(int position, long id, boolean isSelected) {
        final boolean oldValue = mSelections.get(position);
        mSelections.put(position, isSelected);
        if (oldValue != isSelected) {
            if (mCheckedIdStates != null) {
                if (isSelected) {
                    mCheckedIdStates.put(id, position);
                } else {
                    mCheckedIdStates.delete(id);
                }
				LogS.i(TAG, "mCheckedIdStates: " + mCheckedIdStates);
            }
            if (isSelected) {
                checkedItemCount++;
            } else {
                checkedItemCount--;
            }
        }
        if (!mIsSelectAll) {
            refreshHolder(position);
        }
    }

    public void clearSelections() {
        checkedItemCount = 0;
        if (mCheckedIdStates != null) {
            mCheckedIdStates.clear();
        }
        mSelections.clear();
    }

    /**
     * Only true flags are returned, in ascending position order since SparseBooleanArray keeps
     * keys sorted; entries that setSelected set to false remain in the map and are filtered out
     * here.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> mItemCheckedPositions = new ArrayList();
		LogS.i(TAG, "mSelections: " + mSelections);
        for (int i = 0; i < mSelections.size(); ++i) {
            if (mSelections.valueAt(i) == true) {
                mItemCheckedPositions.add(mSelections.keyAt(i));
            }
        }
        return mItemCheckedPositions;
    }

    public void tapSelection(int position, long id) {
        if (mIsSelectable) {
            setSelected(position, id, !isSelected(position, id));
        }
    }

    public int getCheckedItemsCount() {
        return checkedItemCount;
    }

    /**
     * Moves selections to their items' current positions after the data changes; it returns early
     * when nothing is checked or in picker mode, where refreshDataPicker rebuilds the state
     * instead.
     */
    public void confirmCheckedPositions() {
		LogS.i(TAG, "confirmCheckedPositions: " + checkedItemCount);
        if (checkedItemCount == 0 || mIsPickerMode) {
            return;
        }
        boolean actionModeInvalidated = false;
        int cnt = mRecyclerView.getAdapter().getItemCount();
		LogS.i(TAG, "itemCount: " + mRecyclerView.getAdapter().getItemCount());
        // With no items left, every selection is dropped and the action mode is invalidated so it
        // re-queries its state.
        if (cnt == 0) {
            LogS.i(TAG, "itemCount == 0: ");
            mSelections.clear();
            if (mCheckedIdStates != null) {
                mCheckedIdStates.clear();
            }
            checkedItemCount = 0;
            actionModeInvalidated = true;
        } else if (mCheckedIdStates != null) {
			LogS.i(TAG, "mCheckedIdStates != null " + mCheckedIdStates);
            // mSelections is rebuilt solely from the id map, so flags left at old positions
            // disappear.
            mSelections.clear();
            for (int i = 0; i < mCheckedIdStates.size(); i++) {
                long id = mCheckedIdStates.keyAt(i);
                int lastPos = mCheckedIdStates.valueAt(i);
                // An id still found at its saved position is kept as is; otherwise the loop below
                // searches up to 20 rows either side, e.g. lastPos 50 with cnt 60 checks j from 30
                // to 59.
                if (lastPos >= cnt || id != mRecyclerView.getAdapter().getItemId(lastPos)) {
                    // Look for the item's new position near its last known one
                    int start = Math.max(0, lastPos - 20);
                    int end = Math.min(lastPos + 20, cnt);
                    boolean found = false;
                    for (int j = start; j < end; j++) {
                        if (id == mRecyclerView.getAdapter().getItemId(j)) {
                            found = true;
							LogS.d(TAG, "id: " + id + " lastPos: " + lastPos);
                            mSelections.put(j, true);
                            // Storing the new position means the next confirm starts its search
                            // from there.
                            mCheckedIdStates.setValueAt(i, j);
                            break;
                        }
                    }
                    if (!found) {
                        mCheckedIdStates.delete(id);
                        // delete shifts later entries down one index, so i steps back to visit the
                        // entry that moved into slot i; the count drops and the action mode is
                        // invalidated because an item left the selection.
                        i--;
                        checkedItemCount--;
                        actionModeInvalidated = true;
                    }
                } else {
                    mSelections.put(lastPos, true);
                }
            }
        } else {
            for (int i = mCheckedIdStates.size() - 1; i >= 0; i--) {
                if (mSelections.keyAt(i) >= cnt) {
                    if (mSelections.valueAt(i)) {
                        checkedItemCount--;
                        actionModeInvalidated = true;
                    }
                    mSelections.delete(mSelections.keyAt(i));
                } else {
                    break;
                }
            }
        }
		LogS.i(TAG, "confirmCheckedPositions: " + mSelections);
        refreshAllHolders();
        // Invalidation is needed only when the count changed; a plain move of positions leaves the
        // action mode untouched.
        if (actionModeInvalidated) {
            if (mActionMode != null) {
                mActionMode.invalidate();
            }
        }
    }

    /**
     * Rebuilds both maps from scratch by walking the cursor, flagging row i when MultiSelector
     * reports its _ID as picked; the cursor row index is used as the adapter position. A null
     * cursor leaves the state unchanged.
     */
    public void refreshDataPicker(Cursor data) {
        if (data == null) {
            return;
        }
        int applicationContextcount = data.getCount();
        LogS.i(TAG, "refreshDataPickerBefore: " + applicationContextcount + " : " + mCheckedIdStates);
        mCheckedIdStates.clear();
        mSelections.clear();
        LogS.i(TAG, "refreshDataPickerBefore: " + applicationContextcount + " : " + mCheckedIdStates);

        int i = 0;
        if (data.moveToFirst()) {
            while (!data.isAfterLast()) {
                // The Cursor is now set to the right position
                long id = data.getLong(data.getColumnIndex(MediaStore.Video.Media._ID));
                if (MultiSelector.getInstance().checkItemPicker(id)) {
                    mCheckedIdStates.put(id, i);
                    mSelections.put(i, true);
                }
                i++;
                data.moveToNext();
            }

            // Rewinds the cursor so later readers of it start at the first row.
            data.moveToFirst();
        }
        // Taken from the id map size, so an id appearing in two rows counts once even though both
        // rows are flagged.
        checkedItemCount = mCheckedIdStates.size();
        LogS.i(TAG, "refreshDataPickerAlter: " + applicationContextcount + " : " + mCheckedIdStates);
    }

    /**
     * Ids come out in ascending id order because LongSparseArray sorts its keys, not in the order
     * they were selected.
     */
    public long[] getCheckedItemIds() {
        final LongSparseArray<Integer> idStates = mCheckedIdStates;
        final int count = idStates.size();
        final long[] ids = new long[count];

        for (int i = 0; i < count; i++) {
            ids[i] = idStates.keyAt(i);
        }

        return ids;
    }

    /**
     * Unknown ids return early so the count is not lowered for an item that was never checked; the
     * stored position tells which flag to remove.
     */
    public void removeItemPicker(long id) {
		LogS.i(TAG, "removeID: " + id + " : " + mCheckedIdStates.get(id) + " : " + mCheckedIdStates);
        if (mCheckedIdStates.get(id) == null) {
            return;
        }

        int pos = mCheckedIdStates.get(id);
        LogS.i(TAG, "removeItemPicker: " + pos);
        mSelections.delete(pos);
        mCheckedIdStates.delete(id);
        checkedItemCount--;
    }

    /**
     * While true, setSelected stops rebinding individual rows.
     */
    public void setSelectAll(boolean isSelectAll) {
        mIsSelectAll = isSelectAll;
    }
}
