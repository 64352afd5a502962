/*
 * Lists every video folder, hidden ones included, in a single column with checkboxes, and saves
 * the checked folders as hidden. It opens straight into multi-select with no action bar mode. On
 * each load it ticks the folders whose is_hide is 1, or the positions the user has already picked
 * if a selection has been captured. "Done" collects the checked bucket ids, passes them to the
 * database and goes back. Closing the view restores the title, the parent grid's visibility and
 * view pager swiping, and destroying the fragment re-enables the parent tab's options menu.
 */
package com.samsung.android.videolist.list.local.fragment;

import android.app.ActionBar;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.ViewUtil;
import com.samsung.android.videolist.list.local.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.local.adapter.FolderHideViewAdapter;
import com.samsung.android.videolist.list.local.util.MultiSelector;
import com.samsung.android.videolist.list.root.tab.TabFragment;

import java.util.ArrayList;
import java.util.List;

public class LocalFolderHideFragment extends LocalFragment {
    private LocalFolderFragment mLocalFolderFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setActionBarTitle(R.string.DREAM_VIDEO_OPT_HIDE_FOLDERS_ABB);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setActionBarTitle(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        if (mLocalFolderFragment != null) {
            mLocalFolderFragment.setViewVisible(true);
        }
        setViewPagerSwipeable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the captured positions makes the next visit start again from the stored is_hide
        // values.
        mCheckedItemPositions = null;
        setParentOptionsMenu(true);
        setSelectionModeForRecentlyVideo(false);
    }

    private void setParentOptionsMenu(boolean visibility) {
        if (getParentFragment() instanceof TabFragment) {
            ((TabFragment) getParentFragment()).setOptionsMenu(visibility);
        }
    }

    private void setActionBarTitle(int stringID) {
        ActionBar actionBar = ViewUtil.getActionBar(getActivity());
        actionBar.setTitle(stringID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VideoListInfo.getInstance().setNormalScreen(9);
        // -1 enters selection mode without pre-checking any row; the checks are set later in
        // onLoadFinished.
        startActionMode(-1);
    }

    /**
     * Replaces the base action mode entirely: it only switches the list to multiple choice with
     * selection type 4 and prepares MultiSelector for this list type.
     */
    @Override
    void startActionMode(int checkedPosition) {
        mIsSelectionMode = true;
        mSelectionType = 4;
        mAdapter.setSelectionMode(true);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Clears any old checks so onLoadFinished alone decides which rows start ticked.
        mListView.clearChoices();
        setViewPagerSwipeable(false);
        setSelectionModeForRecentlyVideo(true);

        MultiSelector.getInstance().setContext(getActivity()).setListType(mListType, mSelectionType)
            .setDBMgr(mDB).init();
        VideoListInfo.getInstance().setNormalScreen(9);
    }

    @Override
    protected String getClassTag() {
        return LocalFolderHideFragment.class.getSimpleName();
    }

    @Override
    protected String getSelection() {
        // Same query as the folder grid but without the is_hide filter, so hidden folders also
        // appear and can be unticked.
        return "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%') GROUP BY (bucket_id";
    }

    @Override
    protected String getSortOrder() {
        return "album COLLATE LOCALIZED ASC";
    }

    @Override
    protected String[] getProjection() {
        return mDB.getFolderColumns();
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_hide_main;
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        return new FolderHideViewAdapter(getActivity());
    }

    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

    @Override
    protected int getMenuGroup() {
        // The done action's id doubles as the menu group id.
        return R.id.action_hide_done;
    }

    @Override
    protected int getSelectionMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

    @Override
    protected void setNumColumns() {
        mListView.setNumColumns(1);
    }

    /**
     * Left empty so rows here have no context menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_hide_done) {
            SALogUtil.insertSALog("LIBRARY_CURRENT", "1111");
            hideFolder();
            // Going back pops the transaction that showed this screen, which triggers
            // onDestroyView and restores the parent grid.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the positions captured by invalidateActionMode, or reads them from the list if none
     * were captured. Each checked position is turned into its bucket_id string. The list is passed
     * to the database even when nothing is checked.
     */
    private void hideFolder() {
        if (mCheckedItemPositions == null) {
            mCheckedItemPositions = MultiSelector.getInstance().getSelectedItemPositions(mListView);
        }
        List<String> bucketList = new ArrayList<>();
        if (mCheckedItemPositions != null && mCheckedItemPositions.length > 0) {
            for (int position : mCheckedItemPositions) {
                Cursor item = ((Cursor)mAdapter.getItem(position));
                bucketList.add(item.getString(item.getColumnIndex("bucket_id")));
            }
        }
        mDB.hideFolder(bucketList);
    }

    @Override
    protected void invalidateActionMode() {
        // Each selection change snapshots the checked positions, so a reload keeps the user's
        // picks instead of reverting to is_hide.
        mCheckedItemPositions = MultiSelector.getInstance().getSelectedItemPositions(mListView);
    }

    @Override
    protected void prepareActionMode(int checkedPosition) {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Per-folder video counts are given to the adapter before the base class takes the cursor.
        // The loop starts from the cursor's first row.
        setChildCountArray(data);
        super.onLoadFinished(loader, data);
        setParentOptionsMenu(false);
        // Example: with no captured positions, a row whose is_hide is 1 starts checked and a row
        // with -1 starts unchecked.
        for (int i = 0; i < mListView.getCount(); i++) {
            if (mCheckedItemPositions == null) {
                Cursor item = (Cursor) mAdapter.getItem(i);
                boolean isChecked = item.getInt(item.getColumnIndex("is_hide")) == 1;
                mListView.setItemChecked(i, isChecked);
            } else {
                mListView.setItemChecked(i, contain(mCheckedItemPositions, i));
            }
        }
    }

    /**
     * Runs one count query per folder row and stores the count by bucket id. A null cursor yields
     * an empty array.
     */
    private void setChildCountArray(Cursor cursor) {
        SparseIntArray childCountArray = new SparseIntArray();
        if (cursor != null) {
            cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
            int bucketId = cursor.getColumnIndex("bucket_id");
            bucketId = cursor.getInt(bucketId);
            childCountArray.put(bucketId, mDB.getNumberOfItemsInCurrentFolder(bucketId));
        }
        ((FolderHideViewAdapter) mAdapter).setChildCountArray(childCountArray);
    }

    /**
     * Linear scan that does not stop at the first match; a null array gives false.
     */
    private boolean contain(int[] arraylist, int position) {
        boolean result = false;
        if (arraylist != null) {
            for (int i : arraylist) {
                if (i == position) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Left empty so no count is shown and the base behaviour is skipped.
     */
    @Override
    protected void updateSelectedCount(int count) {
    }

    @Override
    protected void startActionMode(int[] multiCheckedPosition) {
    }

    @Override
    protected void restoreActionMode() {
    }

    public void setLocalFolderFragment (LocalFolderFragment fragment) {
        mLocalFolderFragment = fragment;
    }
}
