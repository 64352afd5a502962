/*
 * Tracks multi-selection for a RecyclerView list in two linked maps: one from position to selected
 * flag, used when rows bind, and one from item id to the position where the item was last seen,
 * plus a running count of checked items. setSelected and tapSelection update all three and rebind
 * the touched row. confirmCheckedPositions realigns positions to ids after the adapter's data
 * changes. In picker mode, refreshDataPicker rebuilds the state from a cursor and the shared
 * MultiSelector instead. init must be called first, because it stores the RecyclerView and creates
 * both maps.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.database.Cursor;
import android.util.LongSparseArray;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import log.Logger;

import java.util.ArrayList;

import app.brariria.MultiSelector;

public class MultiSelectionHelper {
    /**
     * Maps each checked item's adapter id to the position it was last seen at, so the item can be
     * found again after the data changes.
     */
    private LongSparseArray<Integer> mCheckedIdStates;

    /**
     * Kept equal to the number of checked ids by setSelected, removeItemPicker, refreshDataPicker
     * and the removal of vanished ids in confirmCheckedPositions.
     */
    private int checkedItemCount = 0;
    private boolean mIsSelectable = false;
    private boolean mIsSelectAll = false;

    /**
     * Entries can still hold false after a deselection, so readers check the value and not just
     * the key.
     */
    private SparseBooleanArray mSelections;
    private RecyclerView mRecyclerView
            ;
    /**
     * When set, confirmCheckedPositions does nothing and positions come from refreshDataPicker
     * instead.
     */
    private boolean mIsPickerMode;

    /**
     * Walks every adapter position; refreshHolder skips positions that have no laid-out holder, so
     * only rows on screen are rebound.
     */
    private void refreshAllHolders() {
        int itemCount = mRecyclerView.getAdapter().getItemCount();
        Logger.d("MultiSelectionHelper", "the count: " + itemCount);
        for (int i = 0; i < itemCount; i++) {
            refreshHolder(i);
        }
    }

    /**
     * findViewHolderForLayoutPosition returns null for rows that are not laid out, so the null
     * check limits rebinding to existing holders.
     */
    private void refreshHolder(int i) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(i);
        if (holder != null) {
            Logger.d("MultiSelectionHelper", "refreshHolder: " + i);
            ((NewBaseViewAdapter.NewBaseViewHolder) holder).bindSelectedStates(i);
        }
    }

    /**
     * Resets the count and both maps but leaves the selectable and select-all flags as they are.
     */
    public void clearSelections() {
        checkedItemCount = 0;
        if (mCheckedIdStates != null) {
            mCheckedIdStates.clear();
        }
        mSelections.clear();
    }

    public void confirmCheckedPositions() {
        Logger.d("MultiSelectionHelper", "confirmCheckedPositions: " + checkedItemCount);
        // Runs only when something is checked and the helper is not in picker mode.
        if (checkedItemCount != 0 && !mIsPickerMode) {
            final int itemCount = mRecyclerView.getAdapter().getItemCount();
            Logger.d("MultiSelectionHelper", "itemCount: " + mRecyclerView.getAdapter().getItemCount());
            // With an empty adapter every checked item is gone, so all selection state is dropped.
            if (itemCount == 0) {
                Logger.d("MultiSelectionHelper", "itemCount == 0: ");
                mSelections.clear();
                if (mCheckedIdStates != null) {
                    mCheckedIdStates.clear();
                }
                checkedItemCount = 0;
            } else if (mCheckedIdStates != null) {
                Logger.d("MultiSelectionHelper", "mCheckedIdStates != null " + mCheckedIdStates);
                // mSelections is rebuilt from scratch from the id map so that stale positions do
                // not linger.
                mSelections.clear();
                for (int i = 0; i < mCheckedIdStates.size(); i++) {
                    long id = mCheckedIdStates.keyAt(i);
                    int lastPos = mCheckedIdStates.valueAt(i).intValue();
                    // An entry keeps its position only if that position is still in range and
                    // still holds the same id.
                    if (lastPos >= itemCount || id != mRecyclerView.getAdapter().getItemId(lastPos)) {
                        // The item moved: look for its id within 20 positions of the last known one
                        boolean found = false;
                        // The search covers start up to end minus one. For example, with 40 items,
                        // lastPos 30 searches positions 10 to 39, and lastPos 5 searches 0 to 24.
                        int start = Math.max(0, lastPos - 20);
                        int end = Math.min(lastPos + 20, itemCount);
                        int j = start;
                        while (true) {
                            if (j >= end) {
                                break;
                            } else if (id == mRecyclerView.getAdapter().getItemId(j)) {
                                Logger.log("MultiSelectionHelper", "id: " + id + " lastPos: " + lastPos);
                                mSelections.put(j, true);
                                // Saving the new position lets the next confirm match the item
                                // directly.
                                mCheckedIdStates.setValueAt(i, j);
                                found = true;
                                break;
                            } else {
                                j++;
                            }
                        }
                        if (!found) {
                            // An id not found in the window is treated as removed. Deleting it
                            // shifts later entries down one index, so i is stepped back to visit
                            // the entry now at i, and the count drops by one.
                            mCheckedIdStates.delete(id);
                            i--;
                            checkedItemCount--;
                        }
                    } else {
                        mSelections.put(lastPos, true);
                    }
                }
            }
            Logger.d("MultiSelectionHelper", "confirmCheckedPositions: " + mSelections);
            refreshAllHolders();
        }
    }

    /**
     * Ids come out in ascending order, which is the key order of LongSparseArray.
     */
    public long[] getCheckedItemIds() {
        LongSparseArray<Integer> idStates = mCheckedIdStates;
        long[] ids = new long[idStates.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = idStates.keyAt(i);
        }
        return ids;
    }

    public int getCheckedItemsCount() {
        return checkedItemCount;
    }

    public boolean getSelectable() {
        return mIsSelectable;
    }

    /**
     * Returns, in ascending order, only the positions whose flag is true.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();
        Logger.d("MultiSelectionHelper", "mSelections: " + mSelections);
        for (int i = 0; i < mSelections.size(); i++) {
            if (mSelections.valueAt(i)) {
                positions.add(mSelections.keyAt(i));
            }
        }
        return positions;
    }

    public SparseBooleanArray getSelections() {
        return mSelections;
    }

    /**
     * Must run before any other method; it creates empty maps and returns this for chaining.
     */
    public MultiSelectionHelper init(RecyclerView recyclerView) {
        Logger.d("MultiSelectionHelper", "MultiSelectionHelper init");
        mRecyclerView = recyclerView;
        mCheckedIdStates = new LongSparseArray<>();
        mSelections = new SparseBooleanArray();
        return this;
    }

    public boolean isSelected(int position) {
        // A position that was never set reads as false.
        return mSelections.get(position);
    }

    /**
     * Gives the same answer as the one-argument form.
     */
    public boolean isSelected(int position, long id) {
        return mSelections.get(position);
    }

    /**
     * Each cursor row whose _id the shared MultiSelector reports as checked is recorded with its
     * row index as its position. A null cursor leaves the state unchanged.
     */
    public void refreshDataPicker(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        int mCount = cursor.getCount();

        Logger.d("MultiSelectionHelper", "refreshDataPickerBefore: " + mCount + " : " + mCheckedIdStates);
        mCheckedIdStates.clear();
        mSelections.clear();
        Logger.d("MultiSelectionHelper", "refreshDataPickerBefore: " + mCount + " : " + mCheckedIdStates);
        if (cursor.moveToFirst()) {
            int idx = 0;
            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                if (MultiSelector.getInstance().isChecked(id)) {
                    mCheckedIdStates.put(id, idx);
                    mSelections.put(idx, true);
                }
                idx++;
                cursor.moveToNext();
            }
            // Rewinds the cursor so the caller gets it back at the first row.
            cursor.moveToFirst();
        }
        checkedItemCount = mCheckedIdStates.size();
        Logger.d("MultiSelectionHelper", "refreshDataPickerAlter: " + mCount + " : " + mCheckedIdStates);
    }

    public void removeItemPicker(long removeID) {
        Logger.d("MultiSelectionHelper", "removeID: " + removeID + " : " + mCheckedIdStates.get(removeID) + " : " + mCheckedIdStates);
        // Ids that are not currently checked are ignored, so the count only drops for a real
        // removal.
        if (mCheckedIdStates.get(removeID) == null) {
            return;
        }
        int position = mCheckedIdStates.get(removeID).intValue();
        Logger.d("MultiSelectionHelper", "removeItemPicker: " + position);
        mSelections.delete(position);
        mCheckedIdStates.delete(removeID);
        checkedItemCount--;
    }

    public void setIsPickerMode(boolean isPickerMode) {
        mIsPickerMode = isPickerMode;
    }

    public void setSelectAll(boolean selectAll) {
        mIsSelectAll = selectAll;
    }

    /**
     * Leaving selectable mode discards all selections; holders are rebound in either case so they
     * reflect the new mode.
     */
    public void setSelectable(boolean isSelectable) {
        mIsSelectable = isSelectable;
        if (!mIsSelectable) {
            clearSelections();
        }
        refreshAllHolders();
    }

    public void setSelected(int position, long id, boolean newSelected) {
        boolean oldSelected = mSelections.get(position);
        mSelections.put(position, newSelected);
        // The count and id map change only on a real transition. For example, with a count of 2,
        // selecting an already selected position leaves the count at 2.
        if (oldSelected != newSelected) {
            if (mCheckedIdStates != null) {
                if (newSelected) {
                    mCheckedIdStates.put(id, position);
                } else {
                    mCheckedIdStates.delete(id);
                }
                Logger.d("MultiSelectionHelper", "mCheckedIdStates: " + mCheckedIdStates);
            }
            int newCount = newSelected ? checkedItemCount + 1 : checkedItemCount - 1;
            checkedItemCount = newCount;
        }
        // While select-all is set, the single-row rebind is skipped.
        if (!mIsSelectAll) {
            refreshHolder(position);
        }
    }

    public void tapSelection(int position, long id) {
        // Taps are ignored outside selectable mode; inside it, each tap flips the position's flag.
        if (mIsSelectable) {
            setSelected(position, id, !isSelected(position, id));
        }
    }
}
