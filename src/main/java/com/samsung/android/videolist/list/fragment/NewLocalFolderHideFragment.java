/*
 * Shows the device's video folders one row per bucket, always in multi-selection mode, so the user
 * can pick folders to hide. onActivityCreated starts selection with position -1, which sets mInit;
 * after each load, setFolderHideState either pre-checks the rows whose is_hide column is 1 (first
 * load only) or re-applies saved checked positions. Choosing the done item reads the selected
 * positions, maps them to bucket_id values through the adapter cursor, passes them to the DB
 * manager's hideFolder and goes back. While shown, it hides the parent folder list, the parent
 * options menu, the pager tabs and pager swiping, and onDestroyView/onDestroy restore them.
 */
package com.samsung.android.videolist.list.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.adapter.NewCommonFolderViewAdapter;
import com.samsung.android.videolist.list.adapter.NewFolderHideViewAdapter;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.tab.TabFragment;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class NewLocalFolderHideFragment extends NewLocalFragment{

    /**
     * Folder list fragment hidden while this screen is loaded and shown again in onDestroyView; it
     * may stay null, in which case both visibility calls are skipped.
     */
    private NewLocalFolderFragment mLocalFolderFragment;

    // True until the initial hidden state has been applied to the selection.
    private boolean mInit;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setActionBarTitle(true);
    }

    /**
     * Selection mode is turned off on the adapter before the view is torn down; afterwards the
     * parent list, default toolbar title, pager swiping and pager tabs are restored, undoing
     * startActionMode and onLoadFinished.
     */
    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            mAdapter.setSelectionMode(false);
        }
        super.onDestroyView();
        if (mLocalFolderFragment != null) {
            mLocalFolderFragment.setLocalFragmentVisibility(true);
        }
        setActionBarTitle(false);
        setViewPagerSwipeable(true);
        setViewPagerTabHide(false);
    }

    @Override
    public void onDestroy() {
        // Saved checked positions are dropped so they cannot be re-applied, and the parent options
        // menu that onLoadFinished hid is shown again.
        super.onDestroy();
        mCheckedItemPositions = null;
        setParentOptionsMenu(true);
    }

    private void setParentOptionsMenu(boolean isShow) {
        // Only a TabFragment parent gets the call; any other parent, or none, leaves menus
        // untouched.
        if (getParentFragment() instanceof TabFragment) {
            ((TabFragment) getParentFragment()).setOptionsMenu(isShow);
        }
    }

    @Override
    public int getGapBetweenColumns() {
        return getResources().getDimensionPixelSize(R.dimen.gridview_folder_horizontal_space);
    }

    private void setActionBarTitle(boolean isNeedToHide) {
        // A null activity also fails the instanceof test, so nothing changes when the fragment is
        // detached.
        if (!(getActivity() instanceof BaseList)) {
            return;
        }

        BaseList baseList = (BaseList) getActivity();
        ActionBar actionBar =  ViewUtil.getActionBar(baseList);

        int action_title = R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME;
        // true sets the hide-folders title on both the toolbar and the action bar; false restores
        // the default title and then disables title display.
        if (isNeedToHide) {
            action_title = R.string.DREAM_VIDEO_OPT_HIDE_FOLDERS_ABB;
            baseList.updateToolbarTitle(getResources().
                    getString(R.string.DREAM_VIDEO_OPT_HIDE_FOLDERS_ABB));
        } else {
            baseList.updateToolbarTitle();
        }

        actionBar.setTitle(action_title);

        // Start margin is the toolbar dimension while hiding and 0 otherwise; the other three
        // margins stay 0.
        baseList.setToolBarTitleMargin(isNeedToHide ? getContext().getResources().
                getDimensionPixelSize(R.dimen.toolbar_title_margin_start): 0, 0,
                0, 0);
        actionBar.setDisplayShowTitleEnabled(isNeedToHide);
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        VideoListInfo.getInstance().setNormalScreen(9);
        // -1 marks the initial start, so the first load pre-checks already hidden folders instead
        // of restoring saved positions.
        startActionMode(-1);

    }

    @Override
    void startActionMode(int position) {
        // Only -1 sets mInit; restoreActionMode passes 0, so a restored screen keeps the saved
        // checks rather than re-reading is_hide.
        mInit = (position == -1);
        mMultiSelectionHelper.setSelectable(true);
        mIsSelectionMode = true;
        mListType = 14;
        mSelectionType = 4;
        mAdapter.setSelectionMode(true);
        ((NewFolderHideViewAdapter) mAdapter).resetDimPosition();
        mMultiSelectionHelper.setChoiceMode(2);
        setViewPagerSwipeable(false);
        // The shared MultiSelector receives context, list type 14 / selection type 4 and the DB
        // manager before init is called.
        MultiSelector multiSelector = MultiSelector.getInstance();
        multiSelector.setContext(getActivity());
        multiSelector.setListType(mListType, mSelectionType);
        multiSelector.setDBMgr(mDB);
        multiSelector.init();
        VideoListInfo.getInstance().setNormalScreen(9);
        setViewPagerTabHide(true);
    }

    @Override
    protected String getSelection() {
        StringBuilder selection = new StringBuilder();
        selection.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        // The appended ") GROUP BY (bucket_id" closes the selection's parenthesis and groups the
        // rows, so each bucket gives one row; paths under the cloud cache prefix are excluded.
        selection.append(") GROUP BY (");
        selection.append("bucket_id");
        return selection.toString();
    }


    @Override
    protected String[] getProjection(){
        return mDB.getFolderColumns();
    }

    @Override
    protected String getIdColumn() {
        return "bucket_id";
    }

    @Override
    protected String getSortOrder() {
        // Folders are sorted by display name with natural collation, ascending, e.g. "Clip 2"
        // before "Clip 10".
        StringBuilder sortOder = new StringBuilder();
        sortOder.append("bucket_display_name");
        sortOder.append(" COLLATE UNICODE_NATURAL");
        sortOder.append(" ASC");

        return sortOder.toString();
    }

    @Override
    protected String getClassTag() {
        return NewLocalFolderHideFragment.class.getSimpleName();
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        return new NewFolderHideViewAdapter(getActivity());
    }

    @Override
    protected int getMenuGroup() {
        return R.id.action_hide_done;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

    @Override
    protected int getSelectionMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

    @Override
    protected void prepareActionMode(int action) {

    }

    @Override
    protected void updateSelectedCount(int checkedCount) {

    }

    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    @Override
    protected void startActionMode(int[] selectedPositon) {

    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_hide_main_rv;
    }

    @Override
    protected int getNumColumns() {
        return 1;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public void handleItemClick(Cursor cursor, int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Folders are hidden before onBackPressed, so the selection is read while the adapter and
        // selection helper still hold it; other items go only to the superclass.
        if (item.getItemId() == R.id.action_hide_done) {
            SALogUtil.insertSALog("LIBRARY_CURRENT", "1111");
            hideFolder();
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideFolder() {
        RecyclerView.Adapter adapter = mRecyclerView != null
                && mRecyclerView.getAdapter() != null
                ? mRecyclerView.getAdapter() : null;
        // With no RecyclerView or adapter the count is 0, and the selected positions come from
        // MultiSelector using that count and the helper's selections.
        int count = adapter != null ? adapter.getItemCount() : 0;
        int[] positions = MultiSelector.getInstance().getSelectedItemPositions(count,
                mMultiSelectionHelper.getSelections());
        List<String> bucketIdList = new ArrayList<>();
        if (positions != null && positions.length > 0) {
            // Each selected position is moved to on the adapter cursor and its bucket_id read as a
            // string, e.g. positions {0, 2} yield the bucket ids of rows 0 and 2.
            for(int position : positions) {
                Cursor cursor = mAdapter.getCursor();
                cursor.moveToPosition(position);
                String bucketId = cursor.getString(cursor.getColumnIndex("bucket_id"));
                bucketIdList.add(bucketId);
            }
        }
        // Called even when nothing is selected, then with an empty list.
        mDB.hideFolder(bucketIdList, true);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (mDB != null && mDB.needToHideFolderAgain()) {
            LogS.i(TAG, "needToHideFolderAgain : hideFolder called");
        }
        // Bucket path map is set only when the adapter is that type.
        if (mAdapter instanceof NewCommonFolderViewAdapter) {
            ((NewCommonFolderViewAdapter) mAdapter).setPathMap(mDB.createCursorBucketID(false));
        }
        // Parent folder list is hidden once data arrives; onDestroyView shows it again.
        if (mLocalFolderFragment != null) {
            mLocalFolderFragment.setLocalFragmentVisibility(false);
        }
        super.onLoadFinished(loader, data);
        // Parent options menu is hidden after the superclass handles the cursor, and the check
        // state is applied last so it works on the new rows.
        setParentOptionsMenu(false);
        setFolderHideState();
    }

    // Selects the already hidden folders on first load, otherwise restores the saved checks.
    private void setFolderHideState() {
        if (mRecyclerView != null && mAdapter != null) {
            ((NewFolderHideViewAdapter) mAdapter).resetDimPosition();
            setActionBarTitle(true);

            if (mInit) {
                // Each row's is_hide value decides its check: a row with is_hide 1 and bucket_id
                // 42 is selected under id 42, a row with 0 is unselected.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    Cursor cursor = mAdapter.getCursor();
                    cursor.moveToPosition(i);
                    boolean isHidePath = (cursor.getInt(cursor
                            .getColumnIndex("is_hide")) == 1) ? true : false;

                    long itemId = (long) cursor.getLong(cursor
                            .getColumnIndex("bucket_id"));
                    mMultiSelectionHelper.setSelected(i, itemId, isHidePath);
                }
                // Cleared so later reloads keep the user's changes instead of re-reading is_hide.
                mInit = false;
            } else {
                if (mCheckedItemPositions != null) {
                    for (int position : mCheckedItemPositions) {
                        // Entries of -1 are skipped; each other position is toggled once, then the
                        // list is dropped so it is not applied twice.
                        if (position != -1) {
                            setItemCheckToggle(position);
                        }
                    }
                    mCheckedItemPositions = null;
                }
            }

        }
    }

    @Override
    void restoreActionMode() {
        // Selection is restarted only when it was active and saved positions exist; passing 0
        // keeps mInit false.
        if (mIsSelectionMode && mCheckedItemPositions != null){
            startActionMode(0);
        }
    }

    public void setLocalFolderFragment(NewLocalFolderFragment fragment) {
        mLocalFolderFragment = fragment;
    }
}
