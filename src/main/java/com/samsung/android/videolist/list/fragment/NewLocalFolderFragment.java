/*
 * Shows local video folders as a grid, one row per media bucket, and opens a folder's item list
 * when a folder is tapped. It keeps a companion hidden-folder fragment, which it creates or reuses
 * in onActivityCreated, swaps into folder_frame from the options menu, and restarts alongside its
 * own loader. Each load passes through onLoadFinished to the adapter's path map, the activity's
 * folder count and the new-folder badge. The badge state lives in the Pref keys
 * latest_update_time, latest_update_folder and folder_new_mark. updateLatestFolderBadgeInfo writes
 * these keys on resume and after each load, and handleItemClick clears the mark.
 */
package com.samsung.android.videolist.list.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.activity.FolderItemList;
import com.samsung.android.videolist.list.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.adapter.NewCommonFolderViewAdapter;
import com.samsung.android.videolist.list.adapter.NewFolderGridViewAdapter;
import com.samsung.android.videolist.list.database.IDB;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.fileoperation.NewFolderDialogFragments;
import com.samsung.android.videolist.list.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.tab.ContentsData;
import com.samsung.android.videolist.list.tab.FragmentFactory;
import com.samsung.android.videolist.list.util.ListMenuHelper;
import com.samsung.android.videolist.list.util.Utils;

public class NewLocalFolderFragment extends NewLocalFragment {

    /**
     * Hidden-folder fragment that the hide-folder menu shows in folder_frame; it is assigned in
     * onActivityCreated, so the menu and loader calls rely on that having run first.
     */
    private Fragment mFolderHideFragment;

    /**
     * True when the tapped edit menu item carried the delete title; startActionMode then jumps
     * straight to delete mode for a single selection.
     */
    private boolean mEditMenuToDeleteMenu = false;
    /**
     * Returned by skipOnScrollStateChanged; the enter animation's end listener resets it to false.
     */
    private boolean mSkip = false;
    /**
     * Read from the enable_animator argument; when false, onCreateAnimator returns null and no
     * fade is played.
     */
    private boolean mEnableAni = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses a fragment already attached to folder_frame, as after recreation, so a second
        // instance is not built.
        Fragment hideFragment = getFragmentManager().findFragmentById(R.id.folder_frame);

        if (hideFragment == null) {
            ContentsData contentsData = new ContentsData();
            contentsData.setListType(14);
            contentsData.setEnableAni(false);
            contentsData.setViewType(3);
            mFolderHideFragment = FragmentFactory.create(contentsData);
        } else {
            mFolderHideFragment = hideFragment;
        }

        // Let the hide folder fragment refer back to this fragment
        if (mFolderHideFragment instanceof NewLocalFolderHideFragment) {
            ((NewLocalFolderHideFragment) mFolderHideFragment).setLocalFolderFragment(this);
        }

        // The hover popup exists only under this feature flag, and every later use of it is
        // guarded by the same flag.
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup = new FolderHoverPopup(getActivity(), mDB);
        }
    }

    @Override
    public boolean restartLoader() {
        // The hidden-folder list is restarted before this list so both follow the same data; the
        // value returned is this fragment's own restart result.
        if (mFolderHideFragment instanceof NewBaseFragment) {
            ((NewBaseFragment) mFolderHideFragment).restartLoader();
        }
        return super.restartLoader();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Stays -1 when there is no list view, so the menu then depends only on whether hidden
        // folders exist.
        int itemCount = -1;
        if (mRecyclerView != null) {
            itemCount = mAdapter.getItemCount();
        }
        // The hide-folder entry is enabled when there are folders to hide or hidden folders to
        // show; otherwise it keeps whatever state super left.
        if (itemCount > 0 || (mDB != null && mDB.isHiddenFolderExist())) {
            ListMenuHelper.getInstance().updateHideFolderMenu(menu, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any open selection action mode so it does not outlive the list view it acts on.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both run on every resume, so sort or media changes made while this fragment was away are
        // picked up.
        updateSortChanged();
        updateLatestFolderBadgeInfo();
    }

    public void updateSortChanged() {
        // The grid is rebuilt only for list type 1 and only when the stored sort differs from the
        // current one.
        if ((mListType == 1) && checkSortChanged()) {
            updateRecyclerView();
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mDB != null && mDB.needToHideFolderAgain()) {
            LogS.i(TAG, "needToHideFolderAgain : hideFolder called");
        }

        // Hand the bucket path map to the folder adapter
        if (mAdapter instanceof NewCommonFolderViewAdapter) {
            ((NewCommonFolderViewAdapter) mAdapter).setPathMap(
                    mDB.createCursorBucketID(true));
        }

        // The path map is set before super binds the cursor, so the adapter has it when rows are
        // drawn; the badge and count are refreshed afterwards.
        super.onLoadFinished(loader, cursor);
        updateLatestFolderBadgeInfo();
        updateFolderNum(cursor);
    }

    private void updateFolderNum(Cursor cursor) {
        int count = 0;
        // A null or closed cursor counts as zero folders.
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseList) {
            BaseList baseList = (BaseList) activity;
            Fragment f = baseList.getSelectedFragment();
            // The count is shown only when not selecting and when the activity's current tab is a
            // folder fragment.
            baseList.setFileNum(1, count, !mIsSelectionMode && f instanceof NewLocalFolderFragment);
        }
    }

    @Override
    protected String getSelection() {
        StringBuilder sb = new StringBuilder();
        // Drops rows whose _data is blank or lies under the cloud agent cache directory.
        sb.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        LocalDB.getSelectionForNormalContent(sb);
        // The unbalanced parentheses rely on the provider wrapping the selection in parentheses,
        // so the query becomes WHERE (...) GROUP BY (bucket_id) and returns one row per bucket.
        sb.append(")  GROUP BY (bucket_id");
        return sb.toString();
    }

    @Override
    protected String[] getProjection() {
        LogS.i(TAG, "mDB.getFolderColumns()");
        return mDB.getFolderColumns();
    }

    @Override
    int getNumColumns() {
        // Read before the desktop check, so mGridLayoutManager must exist even in desktop mode.
        // Example: desktop landscape gives 7 columns, phone landscape 4, and phone portrait the
        // manager's portrait maximum.
        int folderColumns = mGridLayoutManager.getPortraitMaxCol();
        if (Utils.isSamsungDesktopMode(getContext())) {
            return Utils.isLandscape(getActivity()) ? 7 : 5;
        }
        folderColumns = Utils.isLandscape(getActivity()) ? 4 : folderColumns;
        return folderColumns;
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        LogS.i(TAG, "Getting a new NewFolderGridViewAdapter");
        return new NewFolderGridViewAdapter(getActivity());
    }

    @Override
    protected void initOtherArgs(Bundle bundle) {
        if (bundle != null) {
            mEnableAni = bundle.getBoolean("enable_animator");
            mIsPickerMode = bundle.getBoolean("set_selection_mode");
        }
        // Sort settings are loaded from preferences on every call, whether or not a bundle was
        // given.
        mSortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
        mSortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);
    }

    @Override
    public void handleItemClick(Cursor cursor, int position) {
        // Clear the new mark when the latest updated folder is opened
        if (launchFolderItemList(cursor, 4)
                && cursor.getInt(cursor.getColumnIndex("bucket_id")) == Pref.getInstance(getContext())
                .loadInt("latest_update_folder", -1)) {
            // Reached only after the item list has been started; latest_update_folder defaults to
            // -1 when unset, and notifyDataSetChanged redraws the grid so the badge disappears.
            Pref.getInstance(getContext()).saveState("folder_new_mark", false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getClassTag() {
        return NewLocalFolderFragment.class.getSimpleName();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Returning null leaves the transition without a custom animator.
        if (!mEnableAni) {
            return null;
        }
        int animatorId =
                enter ? R.animator.fade_in_fragment : R.animator.fade_out_fragment;
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), animatorId);
        // Only the entering animator gets the listener, so mSkip is cleared when this fragment
        // finishes fading in, not when it fades out.
        if (animator != null && enter) {
            animator.addListener(mAnimatorListener);
        }
        return animator;
    }

    @Override
    protected boolean skipOnScrollStateChanged() {
        return mSkip;
    }

    private final Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mAdapter instanceof NewFolderGridViewAdapter) {
                mSkip = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
            // The edit item can be titled Delete, so the title is compared to record which meaning
            // was tapped for startActionMode.
            mEditMenuToDeleteMenu = getResources().getString(
                    R.string.IDS_VPL_OPT_DELETE).equals(item.getTitle());
        } else if (itemId == R.id.menu_hide_folder) {
            SALogUtil.insertSALog("LIBRARY_CURRENT", "0008");
            // Added to the back stack, so pressing Back restores this folder list in folder_frame.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.folder_frame, mFolderHideFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (itemId == R.id.menu_create_folder) {
            NewFolderDialogFragments renameDlgFrag = new NewFolderDialogFragments();
            // Targeting this fragment routes the dialog's result back here.
            renameDlgFrag.setTargetFragment(this, 5);
            renameDlgFrag.showRenameDialogFragment(getFragmentManager(), TAG);
        }
        // Every item, whether handled here or not, is also passed to super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_folder_main_rv;
    }

    @Override
    protected int getMenuGroup() {
        return R.id.list_local_folder_menu;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_menu;
    }

    @Override
    protected boolean setOnItemLongClickDrag(View v) {
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // No folder context menu is built during selection or when the menu info is not tied to an
        // adapter position.
        if (mIsSelectionMode) {
            return;
        } else if (!(menuInfo instanceof AdapterView.AdapterContextMenuInfo)) {
            return;
        }

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.list_folder_context_menu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_FOLDERS_ABB2;
    }

    @Override
    protected String getSortOrder() {
        String sortType = "bucket_display_name"
                + " COLLATE UNICODE_NATURAL " + "ASC";
        return sortType;
    }

    @Override
    protected void startActionMode(int i) {
        super.startActionMode(i);
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup.setSelectionMode(true);
        }
        // Example: with one item selected, an edit item titled Delete and selection type 2,
        // selection mode opens and delete_done is dispatched at once.
        if (mSelectedForOneItem && mEditMenuToDeleteMenu && mSelectionType == 2) {
            //If only one item is selected, SelectionMode mode jump when the "Edit" key is pressed.
            MenuItem deleteMenuItem = mSelectionMenu.findItem(R.id.action_delete_done);
            //re-draw SelectionMode as DELETE_DONE mode.
            onActionItemClicked(mActionMode, deleteMenuItem);
        }
    }

    @Override
    protected void startActionMode(int[] checkState) {
        super.startActionMode(checkState);
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup.setSelectionMode(true);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        // Re-enables hover previews when selection ends, undoing what both startActionMode
        // overloads set.
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup.setSelectionMode(false);
        }
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    private long getModifiedTimeOfLatestItem() {
        return Pref.getInstance(getContext()).loadLong("latest_update_time", -1L);
    }

    @Override
    public int getGapBetweenColumns() {
        return getResources().getDimensionPixelSize(R.dimen.gridview_folder_horizontal_space);
    }

    private void updateLatestFolderBadgeInfo() {
        // Only the bucket and the time of the newest row are needed.
        final String PROJECTION[] = new String[]{
                "bucket_id",
                "date_modified"
        };
        Cursor cursor = null;

        long latestModifiedTimeOfFolder = -1L;
        int latestBucketNumOfFolder = 0;
        long savedModifiedTime = getModifiedTimeOfLatestItem();
        // In seconds, to match date_modified; the selection excludes rows dated in the future.
        long currentTime = System.currentTimeMillis() / 1000;
        String selection = "date_modified <= " + currentTime;

        // A saved time ahead of the clock, as after the clock moves back, is reset to -1 so the
        // early return below cannot keep stale state.
        if (savedModifiedTime > currentTime) {
            LogS.i(TAG, "updateLatestFolderBadgeinfo() : savedModifiedTime = " + savedModifiedTime
                    + ", currentTime = " + currentTime);
            savedModifiedTime = -1L;
        }

        try {
            cursor = getContext().getContentResolver().query(IDB.EXTERNAL_MEDIA_DB_URI,
                    PROJECTION, selection, null,
                    "date_modified DESC, _id DESC");
            // Rows are sorted newest first, with ties broken by the larger _id, so the first row
            // is the latest item; with no rows the defaults -1 and 0 remain.
            if (cursor != null && cursor.moveToFirst()) {
                latestBucketNumOfFolder = cursor.getInt(0);
                latestModifiedTimeOfFolder = cursor.getLong(1);
            }
        } catch (Exception e) {
            // Query failures are logged and then treated like an empty result.
            LogS.e(TAG, "updateLatestFolderBadgeinfo :" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogS.i(TAG, "updateLatestFolderBadgeinfo()");

        // Keep the saved state when the newest item is older than the saved time
        if ((latestModifiedTimeOfFolder < savedModifiedTime) && (currentTime >= savedModifiedTime)) {
            return;
        }

        // Example: newest 1200 against saved 1000 sets the badge; equal times leave
        // folder_new_mark untouched while the time and bucket are rewritten.
        if (latestModifiedTimeOfFolder != savedModifiedTime) {
            LogS.i(TAG, "FOLDER_NEW_MARK : true");
            Pref.getInstance(getContext()).saveState("folder_new_mark", true);
        }
        LogS.i(TAG, "LATEST_UPDATE_TIME / LATEST_UPDATE_FOLDER : " + latestModifiedTimeOfFolder + " / " + latestBucketNumOfFolder);
        Pref.getInstance(getContext()).saveState("latest_update_time", latestModifiedTimeOfFolder);
        Pref.getInstance(getContext()).saveState("latest_update_folder", latestBucketNumOfFolder);
    }

    @Override
    protected boolean handleItemLongClick(View v, int position, Cursor cursor) {
        // Picker mode turns off long-press selection.
        if (mIsPickerMode) {
            return false;
        }
        return super.handleItemLongClick(v, position, cursor);
    }

    boolean launchFolderItemList(Cursor cursor, int type) {
        boolean isSuccess = true;
        SALogUtil.insertSALog("103", "1061");
        String displayName;
        displayName = cursor.getString(cursor
                .getColumnIndex("bucket_display_name"));
        // Falls back to a bucket name derived from the file path when the display name column is
        // null.
        if (displayName == null) {
            displayName = Path.getBucketNameFromPath(cursor
                    .getString(cursor.getColumnIndex("_data")));
        }
        int bucketId = cursor.getInt(cursor
                .getColumnIndex("bucket_id"));

        Intent intent = new Intent(getContext(),
                FolderItemList.class);
        // The list type, bucket id and name tell the item list which folder to show.
        intent.putExtra("list_type", type);
        intent.putExtra("bucket_id", bucketId);
        intent.putExtra("bucket_name", displayName);
        startActivity(intent);
        return isSuccess;
    }

    @Override
    public void setLocalFragmentVisibility(boolean show) {
        if (mRecyclerView != null) {
            // INVISIBLE hides the list but keeps its layout space.
            mRecyclerView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
