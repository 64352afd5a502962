/*
 * Tracks which rows of a RecyclerView are selected, holding the same state two ways: a
 * position-to-flag map, and an id-to-last-position map with a running count. init creates both
 * maps and stores the RecyclerView, so it has to run before any other call. setSelected and
 * tapSelection update the maps and the count together, then rebind the affected visible holder.
 * After the adapter's data changes, confirmCheckedPositions finds each stored id near its old
 * position and rebuilds the position map. refreshDataPicker rebuilds everything from a cursor for
 * picker mode.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.database.Cursor;
import android.util.LongSparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class MultiSelectionHelper {
    private ActionMode mActionMode;
    private RecyclerView mRecyclerView;
    /**
     * When true, confirmCheckedPositions returns at once and does not reconcile the maps.
     */
    private boolean mIsPickerMode;
    private boolean mIsSelectable = false;
    /**
     * Position to selected flag; deselecting stores false rather than removing the key.
     */
    private SparseBooleanArray mSelections;
    /**
     * While true, setSelected changes state but does not rebind the row's holder.
     */
    private boolean mIsSelectAll = false;

    /**
     * Selected item id to the adapter position it last had, kept in step with mSelections by
     * setSelected.
     */
    private LongSparseArray<Integer> mCheckedIdStates;
    /**
     * Changes only when a position's flag actually flips, so setting the same value twice does not
     * count it twice.
     */
    private int checkedItemCount = 0;
    private int mChoiceMode = 0;
    private String TAG = MultiSelectionHelper.class.getSimpleName();

    public MultiSelectionHelper() {
    }

    /**
     * Returns this so construction and init can be chained.
     */
    public MultiSelectionHelper init(RecyclerView recyclerView) {
        LogS.d(TAG, "MultiSelectionHelper init");
        mRecyclerView = recyclerView;
        mCheckedIdStates = new LongSparseArray<Integer>();
        mSelections = new SparseBooleanArray();
        return this;
    }

    public SparseBooleanArray getSelections() {
        return mSelections;
    }

    /**
     * Turning selection off clears all state first, so the rebind that follows shows no leftover
     * checks.
     */
    public void setSelectable(boolean multiSelectable) {
        mIsSelectable = multiSelectable;
        if (!multiSelectable) {
            clearSelections();
        }
        refreshAllHolders();
    }

    public boolean getSelectable() {
        return mIsSelectable;
    }

    /**
     * Walks every adapter position; refreshHolder skips positions that have no laid-out holder.
     */
    private void refreshAllHolders() {
        int count = mRecyclerView.getAdapter().getItemCount();
        LogS.d(TAG, "the count: " + count); //$NON-NLS-1$
        for (int i = 0; i < count; i++) {
            refreshHolder(i);
        }
    }

    public void setIsPickerMode(boolean isPicker) {
        mIsPickerMode = isPicker;
    }

    /**
     * findViewHolderForLayoutPosition returns null for rows that are not laid out, so only visible
     * rows are rebound here.
     */
    private void refreshHolder(int position) {
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null) {
            LogS.d(TAG, "refreshHolder: " + position); //$NON-NLS-1$
            ((NewBaseViewAdapter.NewBaseViewHolder) holder).bindSelectedStates(position);
        }
    }

    /**
     * The lookup uses the position alone; id plays no part in the result.
     */
    public boolean isSelected(int position, long id) {
        return mSelections.get(position);
    }

    public boolean isSelected(int position) {
        return mSelections.get(position);
    }

    /**
     * Example: position 3 with id 42, unselected, set to true stores 3→true and 42→3, and the
     * count goes from 0 to 1; a second true call changes neither the count nor the id map.
     */
    public void setSelected(int position, long id, boolean selected) {
        final boolean oldValue = mSelections.get(position);
        mSelections.put(position, selected);

        if (oldValue != selected) {
            if (mCheckedIdStates != null) {
                if (selected) {
                    mCheckedIdStates.put(id, position);
                } else {
                    mCheckedIdStates.delete(id);
                }
                LogS.d(TAG, "mCheckedIdStates: " + mCheckedIdStates); //$NON-NLS-1$
            }

            if (selected) {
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
     * Keys come out in ascending order because SparseBooleanArray sorts them; positions stored as
     * false are skipped.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> selectedPositions = new ArrayList<>();
        LogS.d(TAG, "mSelections: " + mSelections); //$NON-NLS-1$
        for (int i = 0; i < mSelections.size(); ++i) {
            if (mSelections.valueAt(i)) {
                selectedPositions.add(mSelections.keyAt(i));
            }
        }
        return selectedPositions;
    }

    /**
     * Has no effect unless selection is on; otherwise it flips the position's current flag.
     */
    public void tapSelection(int pos, long id) {
        if (mIsSelectable) {
            setSelected(pos, id, !isSelected(pos, id));
        }
    }

    public int getCheckedItemsCount() {
        return checkedItemCount;
    }

    /**
     * Rebuilds mSelections from the id map after data changes, so ids stay selected even if their
     * rows have moved.
     */
    public void confirmCheckedPositions() {
        LogS.d(TAG, "confirmCheckedPositions: " + checkedItemCount); //$NON-NLS-1$
        // Nothing to reconcile when the count is zero; picker mode is left as is.
        if (checkedItemCount == 0 || mIsPickerMode) {
            return;
        }

        final int countItems = mRecyclerView.getAdapter().getItemCount();
        boolean changed = false;
        LogS.d(TAG, "itemCount: " + mRecyclerView.getAdapter().getItemCount()); //$NON-NLS-1$
        // With an empty adapter no stored position can be valid, so all state is dropped.
        if (countItems == 0) {
            LogS.d(TAG, "itemCount == 0: "); //$NON-NLS-1$
            mSelections.clear();
            if (mCheckedIdStates != null) {
                mCheckedIdStates.clear();
            }
            checkedItemCount = 0;
            changed = true;
        } else if (mCheckedIdStates != null) {
            LogS.d(TAG, "mCheckedIdStates != null " + mCheckedIdStates); //$NON-NLS-1$
            mSelections.clear();
            for (int i = 0; i < mCheckedIdStates.size(); i++) {
                final long id = mCheckedIdStates.keyAt(i);
                final int lastPos = mCheckedIdStates.valueAt(i).intValue();
                LogS.d(TAG, "id: " + id + " lastPos: " + lastPos); //$NON-NLS-1$ //$NON-NLS-2$
                // Example: id 42 stored at lastPos 5; if item 5 now has another id, positions
                // max(0, -15)=0 up to min(25, count) are searched for 42.
                if (lastPos >= countItems || id != mRecyclerView.getAdapter().getItemId(lastPos)) {
                    // The item moved: look for its id within 20 positions of where it was
                    boolean found = false;
                    final int start = Math.max(0, lastPos - 20);
                    // end is exclusive, so the window runs from lastPos-20 to lastPos+19, clipped
                    // to the adapter.
                    final int end = Math.min(lastPos + 20, countItems);

                    for (int searchPos = start; searchPos < end; searchPos++) {
                        final long searchId = mRecyclerView.getAdapter().getItemId(searchPos);
                        if (id == searchId) {
                            found = true;

                            mSelections.put(searchPos, true);
                            // Records where the id now sits, so the next pass starts its search
                            // from there.
                            mCheckedIdStates.setValueAt(i, searchPos);
                            break;
                        }
                    }

                    if (!found) {
                        mCheckedIdStates.delete(id);
                        // Deleting shifts later entries down by one index; stepping i back keeps
                        // the next entry from being skipped.
                        i--;
                        checkedItemCount--;
                        changed = true;
                        if (mActionMode != null) {
                        }
                    }
                } else {
                    mSelections.put(lastPos, true);
                }
            }
        } else if (mCheckedIdStates == null) {

            for (int i = mCheckedIdStates.size() - 1; i >= 0; i--) {
                if (mSelections.keyAt(i) >= countItems) {
                    if (mSelections.valueAt(i)) {
                        checkedItemCount--;
                        changed = true;
                    }

                    mSelections.delete(mSelections.keyAt(i));
                } else {
                    break;
                }
            }
        }
        LogS.d(TAG, "confirmCheckedPositions: " + mSelections); //$NON-NLS-1$

        // Rebinds every visible holder so checks match the rebuilt positions.
        refreshAllHolders();

        // The action mode is redrawn only when a selected item was dropped.
        if (changed && mActionMode != null) {
            mActionMode.invalidate();
        }
    }

    /**
     * Rebuilds both maps from the cursor, using its "_id" column. A row is marked when
     * MultiSelector reports it as picked. checkedItemCount is set to the number of marked rows,
     * and the cursor is left on its first row. A null cursor leaves the state untouched.
     */
    public void refreshDataPicker(Cursor cur) {
        if (cur == null) {
            return;
        }
        int size = cur.getCount();
        LogS.d(TAG, "refreshDataPickerBefore: " + size + " : " + mCheckedIdStates); //$NON-NLS-1$ //$NON-NLS-2$
        mCheckedIdStates.clear();
        mSelections.clear();
        LogS.d(TAG, "refreshDataPickerBefore: " + size + " : " + mCheckedIdStates); //$NON-NLS-1$ //$NON-NLS-2$
        long id = 0;
        int position = 0;
        boolean moved = cur.moveToFirst();
        if (moved) {
            while (!cur.isAfterLast()) {
                // Reads the row's id from the cursor's "_id" column.
                id = cur.getLong(cur.getColumnIndex("_id")); //$NON-NLS-1$
                LogS.d(TAG, "refreshDataPicker: " + position + " : " + id); //$NON-NLS-1$ //$NON-NLS-2$
                if (MultiSelector.getInstance().checkItemPicker(id)) {
                    mCheckedIdStates.put(id, position);
                    mSelections.put(position, true);
                }
                // Counts every row, marked or not, so position matches the cursor row index.
                position++;
                cur.moveToNext();
            }
            cur.moveToFirst();
        }
        checkedItemCount = mCheckedIdStates.size();
        LogS.d(TAG, "refreshDataPickerAlter: " + size + " : " + mCheckedIdStates); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Ids come out in ascending order, as LongSparseArray sorts its keys; none selected gives an
     * empty array.
     */
    public long[] getCheckedItemIds() {
        LongSparseArray<Integer> idStates = mCheckedIdStates;
        final int count = idStates.size();
        final long[] ids = new long[count];

        for (int i = 0; i < count; i++) {
            ids[i] = idStates.keyAt(i);
        }
        return ids;
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    /**
     * An id that is not selected is ignored; otherwise its position and id entries are removed and
     * the count drops by one.
     */
    public void removeItemPicker(long id) {
        LogS.d(TAG, "removeID: " + id + " : " + mCheckedIdStates.get(id) + " : " + mCheckedIdStates); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        if (mCheckedIdStates.get(id) == null) {
            return;
        }
        int pos = mCheckedIdStates.get(id);
        LogS.d(TAG, "removeItemPicker: " + pos); //$NON-NLS-1$
        mSelections.delete(pos);
        mCheckedIdStates.delete(id);
        checkedItemCount--;
    }

    /**
     * While true, setSelected leaves holders alone; rows show the new state on a later full
     * rebind.
     */
    public void setSelectAll(boolean selectAll) {
        mIsSelectAll = selectAll;
    }
}
