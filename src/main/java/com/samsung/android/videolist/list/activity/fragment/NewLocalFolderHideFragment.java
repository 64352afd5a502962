/*
 * Lists folders in a single column, one row per bucket_id, sorted by bucket_display_name ascending
 * with the UNICODE_NATURAL collation, and keeps the list in selection mode so that each row's
 * check mirrors that folder's is_hide column. When a load finishes, the fragment hides the parent
 * folder fragment, disables the parent tab's options menu, checks every row whose is_hide is 1 and
 * switches the toolbar to the hide-folders title. A tap toggles a row, shows a processing dialog
 * and hands the checked positions, the cursor and mDB to HideFolderManager, whose callback
 * dismisses the dialog. The done item instead collects the checked bucket ids for mDB.hideFolder
 * and goes back. Destroying the view hands the activity back to the folder fragment and restores
 * its title, pager swiping and tabs.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonFolderViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewFolderHideViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.ItemClickListeners;

import app.animation3.PinchAnimationManager;
import app.config.DeviceFeatures;
import app.brariria.MultiSelector;
import app.filedialog.LoadingDialogFragment;
import app.videolist.fragment.TabFragment;
import ui.pinch.FolderPinchTransition;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import androidx.loader.content.Loader;

public class NewLocalFolderHideFragment extends NewLocalFragment {
    /**
     * Created in onViewCreated, so handleItemClick relies on the view having been created first.
     */
    private HideFolderManager mHideManager;
    /**
     * Holds the dialog between showProgressDialog and hideProgressDialog, and is null while no
     * dialog exists.
     */
    public LoadingDialogFragment mProgressDialog;
    /**
     * The folder screen this fragment covers: it is hidden on each load and made visible again,
     * and set back as the activity's fragment, when this view is destroyed.
     */
    private NewLocalFolderFragment mLocalFolderFragment;
    /**
     * Set on the first tap and cleared only by the HideFolderManager callback, so taps made while
     * it is set neither toggle a row nor open a second dialog.
     */
    protected boolean mIsProgressDialogShowing = false;

    /**
     * Maps each checked position to the bucket_id on that cursor row and passes the list to
     * mDB.hideFolder with true. For example, checked positions {0, 2} add the bucket ids of rows 0
     * and 2.
     */
    private void hideFolder() {
        // With no RecyclerView or no adapter the item count passed in is 0.
        int[] checkedPositions = MultiSelector.getInstance()
                .getCheckedPositions(mRecyclerView != null && mRecyclerView.getAdapter() != null
                                ? mRecyclerView.getAdapter().getItemCount() : 0,
                        mMultiSelectionHelper.getSelections());
        List<String> bucketIds = new ArrayList<>();
        Cursor cursor = mAdapter.getCursor();
        // If there is no cursor or nothing is checked, bucketIds stays empty and mDB.hideFolder
        // still receives the empty list.
        if (cursor != null && checkedPositions != null && checkedPositions.length > 0) {
            int cnt = checkedPositions.length;
            for (int i = 0; i < cnt; i++) {
                // Positions index the cursor directly, which depends on adapter rows and cursor
                // rows lining up one to one, as setFolderHideState also assumes.
                cursor.moveToPosition(checkedPositions[i]);
                bucketIds.add(cursor
                        .getString(cursor.getColumnIndex("bucket_id")));
            }
            // This closes the adapter's own cursor, which is why the only caller leaves the screen
            // right after calling it.
            cursor.close();
        }
        mDB.hideFolder(bucketIds, true);
    }

    /**
     * The field is cleared even when the dialog was not showing, so the next showProgressDialog
     * builds a new dialog.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isDialogShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * With true, shows the hide-folders title and a start margin. With false, gives the activity
     * back to mLocalFolderFragment and restores the application-name title.
     */
    private void setActionBarTitle(boolean isActionMode) {
        if (!(getActivity() instanceof VideoListBaseActivity)) {
            return;
        }
        VideoListBaseActivity activity = (VideoListBaseActivity) getActivity();
        androidx.appcompat.app.ActionBar actionBar = ViewUtil
                .getActionBar(activity);
        int titleId;
        if (isActionMode) {
            titleId = R.string.DREAM_VIDEO_OPT_HIDE_FOLDERS_ABB;
            activity.setToolbarTitle(getResources().getString(
                    R.string.DREAM_VIDEO_OPT_HIDE_FOLDERS_ABB));
        } else {
            // The folder fragment is set on the activity before updateToolbarTitleForFragment, so
            // the title is computed for that fragment and not for this one.
            activity.setFragment(mLocalFolderFragment);
            titleId = R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME;
            activity.updateToolbarTitleForFragment();
        }
        actionBar.setTitle(titleId);
        // Only the start padding changes: in action mode it is the toolbar_title_margin_start
        // dimension in pixels, otherwise 0. The other three sides are always 0.
        int hideActionSpace = isActionMode ?
                getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_title_margin_start) : 0;
        int padding2 = 0;
        activity.setToolbarPadding(hideActionSpace, padding2,
                padding2, padding2);
        actionBar.setDisplayShowTitleEnabled(isActionMode);
    }

    /**
     * Selects exactly the folders whose is_hide equals 1, keyed by their bucket_id, so the list
     * opens with hidden folders checked. Any other value leaves a row unchecked.
     */
    private void setFolderHideState() {
        if (mRecyclerView != null && mAdapter != null) {
            ((NewFolderHideViewAdapter) mAdapter).resetDimPosition();
            Cursor curCursor = mAdapter.getCursor();
            if (curCursor == null) {
                return;
            }
            // Iterates up to the adapter's item count and moves the cursor to the same index, so
            // the cursor must hold at least that many rows.
            for (int i = 0; i < mAdapter.getItemCount(); i++) {
                curCursor.moveToPosition(i);
                boolean isHidden = (1 ==
                        curCursor.getInt(curCursor.getColumnIndex("is_hide")));
                long bucketId = curCursor
                        .getLong(curCursor.getColumnIndex("bucket_id"));
                mMultiSelectionHelper.setSelected(i, bucketId, isHidden);
            }
        }
    }

    /**
     * Only acts when the parent is a TabFragment. With any other parent the call does nothing.
     */
    private void setParentOptionsMenu(boolean value) {
        if (getParentFragment() instanceof TabFragment) {
            ((TabFragment) getParentFragment()).setOptionsMenuEnabled(value);
        }
    }

    /**
     * Reuses an existing dialog; the processing message is set only when a new dialog is created.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new LoadingDialogFragment();
            mProgressDialog.setMessageResId(R.string.IDS_CAM_BUTTON2_PROCESSING_ING);
        }
        mProgressDialog.show(requireActivity().getSupportFragmentManager(), TAG);
    }

    @Override
    protected String getClassTag() {
        return "NewLocalFolderHideFragment";
    }

    @Override
    protected int getContentMenuGroup() {
        return R.id.action_hide_done;
    }

    @Override
    public int getGapBetweenColumns() {
        return getResources().getDimensionPixelSize(R.dimen.gridview_folder_horizontal_space);
    }

    /**
     * Grouping by bucket_id together with the same id column yields one row per folder.
     */
    @Override
    protected String getGroupBy() {
        return "bucket_id";
    }

    @Override
    protected String getIdColumn() {
        return "bucket_id";
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_hide_main_rv;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        return new NewFolderHideViewAdapter(getActivity());
    }

    @Override
    protected int getNumColumns() {
        return 1;
    }

    @Override
    protected PinchAnimationManager getPinchAnimationMgr(NewCommonLayoutManager layout) {
        return new FolderPinchTransition(layout);
    }

    @Override
    protected String[] getProjection() {
        return mDB.getDefaultProjection();
    }

    /**
     * Drops rows with a blank _data path and files under the cloudagent cache prefix. Unlike the
     * search and picker fragments it adds no not-hidden clause, so hidden folders stay listed and
     * can be unchecked.
     */
    @Override
    protected String getSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        return builder.toString();
    }

    @Override
    protected int getSelectionMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

    @Override
    protected String getSortOrder() {
        return "bucket_display_name COLLATE UNICODE_NATURAL ASC";
    }

    /**
     * The checked positions are read after setItemCheckToggle, so they already include the tapped
     * row's new state.
     */
    @Override
    public void handleItemClick(Cursor cursor, int position) {
        if (!mIsProgressDialogShowing) {
            mIsProgressDialogShowing = true;
            setItemCheckToggle(position);
            showProgressDialog();
        }
        // Runs on every tap, including taps made while the dialog flag is set. The callback
        // ignores its state and count and only resets the flag and dismisses the dialog.
        mHideManager.setHidefolder((state, count) -> {
                    mIsProgressDialogShowing = false;
                    hideProgressDialog();
                },
                MultiSelector.getInstance().getCheckedPositions(mRecyclerView != null &&
                        mRecyclerView.getAdapter() != null ? mRecyclerView.getAdapter().getItemCount() : 0,
                        mMultiSelectionHelper.getSelections()),
                cursor,
                mDB);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only under this flag is the click listener replaced by one that bounds-checks the
        // position. Long clicks go straight to handleItemLongClick.
        if (DeviceFeatures.sem3101a) {
            mOnItemClickListener = new ItemClickListeners() {
                @Override
                public void onItemClick(int position, Cursor cursor) {
                    // A position outside 0 to itemCount - 1 is logged and ignored.
                    if (position < 0 || position >= mAdapter.getItemCount()) {
                        Logger.d(TAG, "Invalid item position: " + position);
                        return;
                    } else {
                        handleItemClick(cursor, position);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, int position, Cursor cursor) {
                    return handleItemLongClick(view, position, cursor);
                }
            };
            setClickListeners(true);
        }
        VideoListInfo.getInstance().setNormalScreen(9);
        // Enters selection mode as soon as the activity exists; the override below ignores the -1
        // argument.
        startActionMode(-1);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        /*Do Nothing*/
    }

    /**
     * Re-enables the parent's options menu, which onLoadFinished disabled.
     */
    @Override
    public void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
        mCheckedItemPositions = null;
        setParentOptionsMenu(true);
    }

    /**
     * Leaves selection mode first, then restores the folder screen: its visibility, the activity's
     * fragment and title, pager swiping and the tab bar.
     */
    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            mAdapter.setSelectionMode(false);
        }
        if (DeviceFeatures.sem3101a) {
            ViewUtil.getActionBar((androidx.appcompat.app.AppCompatActivity) getActivity()).setDisplayHomeAsUpEnabled(false);
        }
        super.onDestroyView();
        if (mLocalFolderFragment != null) {
            mLocalFolderFragment.setLocalFragmentVisibility(true);
        }
        setActionBarTitle(false);
        setViewPagerSwipeable(true);
        setViewPagerTabHide(false);
    }

    /**
     * The selection pass and the title update run after super.onLoadFinished, so they work on
     * whatever cursor the base class leaves in the adapter.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (mDB != null && mDB.hideFoldersAgain()) {
            Logger.d(TAG, "needToHideFolderAgain : hideFolder called");
        }
        // The folder path map is built from a fresh bucket cursor only when the adapter is a
        // NewCommonFolderViewAdapter.
        if (mDB != null && mAdapter instanceof NewCommonFolderViewAdapter) {
            ((NewCommonFolderViewAdapter) mAdapter).setPathMap(mDB.createBucketCursor(false));
        }
        if (mLocalFolderFragment != null) {
            mLocalFolderFragment.setLocalFragmentVisibility(false);
        }
        super.onLoadFinished(loader, data);
        setParentOptionsMenu(false);
        setFolderHideState();
        setActionBarTitle(true);
    }

    /**
     * Both handled items still fall through to the super call, and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_hide_done) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "1111");
            // hideFolder must run before going back because it closes the adapter cursor.
            hideFolder();
            getActivity().onBackPressed();
        }
        if (item.getItemId() == android.R.id.home) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Under this flag the done item is removed and the Up arrow shown, so changes go only
        // through per-tap HideFolderManager calls, and home just goes back.
        if (DeviceFeatures.sem3101a) {
            menu.removeItem(R.id.action_hide_done);
            ViewUtil.getActionBar((androidx.appcompat.app.AppCompatActivity) getActivity()).setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHideManager = new HideFolderManager();
        androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity instanceof VideoListBaseActivity) {
            ((VideoListBaseActivity) activity).setFragment(this);
        }
    }

    @Override
    protected void prepareActionMode(int position) {
        /*Do Nothing*/
    }

    /**
     * Re-enters selection mode only if it was active and checked positions are still held.
     */
    @Override
    void restoreActionMode() {
        if (mIsSelectionMode && mCheckedItemPositions != null) {
            startActionMode(0);
        }
    }

    /**
     * Must be set by the host before load and view teardown for the folder screen to be hidden and
     * restored.
     */
    public void setLocalFolderFragment(NewLocalFolderFragment localFolderFragment) {
        mLocalFolderFragment = localFolderFragment;
    }

    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    /**
     * Puts the list into selection mode. mIsSelectionMode ends up false whenever the sem3101a flag
     * is set, and the from argument is not used.
     */
    @Override
    void startActionMode(int from) {
        mMultiSelectionHelper.setSelectable(true);
        mIsSelectionMode = !DeviceFeatures.sem3101a;
        mListType = 14;
        mSelectionType = 4;
        mAdapter.setSelectionMode(true);
        ((NewFolderHideViewAdapter) mAdapter).resetDimPosition();
        setViewPagerSwipeable(false);
        // Clears any earlier selection in the shared MultiSelector; setFolderHideState re-checks
        // the hidden folders on the next load.
        MultiSelector.getInstance().setContext(getActivity()).setListType(mListType, mSelectionType).setUriProvider(mDB).clearSelection();
        VideoListInfo.getInstance().setNormalScreen(9);
        setViewPagerTabHide(true);
    }

    /**
     * Intentionally empty, so filter-based action mode never starts here.
     */
    @Override
    public void startActionMode(int[] filter) { /*Do Nothing*/ }

    /**
     * Intentionally empty: no selected-count title is shown in this screen.
     */
    @Override
    protected void updateSelectedCount(int checkedItemCount) { /*Do Nothing*/ }
}
