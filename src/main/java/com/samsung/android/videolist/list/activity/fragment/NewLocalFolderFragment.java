/*
 * Shows local videos grouped into one row per media bucket (folder), from a MediaStore query whose
 * projection, selection, grouping and sort order this fragment hands to its superclass loader.
 * When a load finishes it refreshes the adapter's path map, recomputes a "new folder" badge by
 * comparing the newest video's modified time with one kept in PrefStore, and reports the folder
 * count to the host activity. A second fragment in folder_frame lists hidden folders. The menu
 * swaps it in, and it is reloaded together with this one. The view type is stored under
 * "viewas_folder", and on sem3101a devices a RecyclerPinchView turns pinch depth into that view
 * type.
 */
package com.samsung.android.videolist.list.activity.fragment;

import app.popup.FolderHoverPopup;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import app.animation3.PinchAnimationManager;
import app.config.DeviceFeatures;
import app.config.StoragePaths;
import app.brariria.PlaybackQueue;
import app.brariria.AppUtils;
import app.brariria.ListMenuHelper;
import app.brariria.UpdateCheckUtil;
import app.filedialog.NewFolderDialogFragment;
import app.media.LocalMediaDb;
import app.config.PermissionNotice;
import app.prefs.PrefStore;
import app.videolist.fragment.FragmentArgsBuilder;
import app.videolist.fragment.FragmentFactory;
import com.samsung.android.videolist.list.activity.FolderItemList;
import com.samsung.android.videolist.list.activity.MoveFolderPickerActivity;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonFolderViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewFolderLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewFolderViewAdapter;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;
import ui.pinch.FolderPinchTransition;
import log.Logger;
import util.PermissionUtil;
import util.SALogUtil;
import util.ViewUtil;

public class NewLocalFolderFragment extends NewLocalFragment {

    /**
     * Hidden-folder list fragment, set in onActivityCreated, shown by replacing folder_frame and
     * reloaded from restartLoader.
     */
    private Fragment mFolderHideFragment;
    /**
     * True when the edit item was chosen while its title was the delete string; startActionMode
     * consumes it once to fire delete-done.
     */
    private boolean mEditMenuToDeleteMenu = false;
    /**
     * Value reported by skipOnScrollStateChanged; the enter-animation listener resets it to false.
     */
    private boolean mSkip = false;
    /**
     * Restored from saved state; while false, onCreateAnimator returns null so fragment
     * transitions run without an animator.
     */
    private boolean mEnableAni = false;

    @Override
    public void setLocalFragmentVisibility(boolean visibility) {
        // INVISIBLE rather than GONE keeps the list's layout space while it is hidden.
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        if(DeviceFeatures.sem3101a) {
            // Column counts must be set before the listener below, since pinch depth indexes into
            // them.
            updatePinchColumn();
            if(mRecyclerView instanceof RecyclerPinchView) {
                ((RecyclerPinchView) mRecyclerView).setChangeViewListener(pinchDepth -> {
                    // For example, pinch depth 1 switches to view type 2; returning false is what
                    // the listener hands back after switching.
                    changeViewType(pinchDepth + 1); // pinch depth is zero-based, view type is one-based
                    return false;
                });
            }
        }

        mFakeView = view.findViewById(R.id.folder_fake_space);
        // The spacer view takes the height held in mFakeHeight.
        setViewHeight(mFakeView, mFakeHeight);

        PlaybackQueue.getInstance().setContext(getContext());

        return view;
    }

    /**
     * Passes the folders_column_count array, one count per pinch depth, to the pinch view;
     * resetColumnsInfo calls it again before the superclass recomputes columns.
     */
    private void updatePinchColumn() {
        if (DeviceFeatures.sem3101a && mRecyclerView instanceof RecyclerPinchView) {
            ((RecyclerPinchView) mRecyclerView).setColumnCount(getResources().getIntArray(R.array.folders_column_count));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No folder context menu during selection mode, or when no touched position was recorded
        // (-1).
        if (mIsSelectionMode)
            return;

        if (mListTouchPos == -1)
            return;

        // Folder items are inflated first so the superclass works on a menu that already holds
        // them.
        getActivity().getMenuInflater().inflate(R.menu.list_folder_context_menu, menu);

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean restartLoader() {
        // The hidden-folder list reloads along with this one; only this fragment's restart result
        // is returned.
        if (mFolderHideFragment instanceof NewBaseFragment) {
            ((NewBaseFragment) mFolderHideFragment).restartLoader();
        }
        return super.restartLoader();
    }

    @Override
    public int getGapBetweenColumns() {
        return this.getResources().getDimensionPixelSize(R.dimen.gridview_folder_horizontal_space);
    }

    @Override
    protected int getLayout() {
        return DeviceFeatures.sem3101a ? R.layout.videolist_folder_reycler_main_pinch_zoom :
                R.layout.videolist_folder_main_rv;
    }

    @Override
    protected String[] getProjection() {
        Logger.d(TAG, "mDB.getFolderColumns()");
        // Rows from this projection are collapsed to one per bucket by getGroupBy.
        return mDB.getDefaultProjection();
    }

    @Override
    protected String getSelection() {
        StringBuilder sb = new StringBuilder();
        // Drops rows whose data path is empty or only whitespace and rows under the cloudagent
        // cache path, then LocalMediaDb appends its not-hidden condition.
        sb.append("length(trim(" + MediaStore.Files.FileColumns.DATA + "))" + " > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        LocalMediaDb.appendNotHiddenClause(sb);
        return sb.toString();
    }

    @Override
    protected String getGroupBy() {
        // Grouping by bucket id yields one cursor row per folder, so the cursor count is the
        // folder count.
        return MediaStore.Video.Media.BUCKET_ID;
    }

    @Override
    protected String getSortOrder() {
        return MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + " COLLATE UNICODE_NATURAL ASC";
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        Logger.d(TAG, "Getting a new NewFolderGridViewAdapter");
        // The adapter is built once and later calls only update its view type. mViewType is
        // one-based and the adapter's is zero-based, so view type 2 becomes 1.
        if (mAdapter == null) {
            NewCommonFolderViewAdapter ret = new NewFolderViewAdapter(this, getActivity());
            ret.setViewType(mViewType - 1);
            return ret;
        } else {
            if (mAdapter instanceof NewFolderViewAdapter) {
                ((NewFolderViewAdapter) mAdapter).setViewType(mViewType - 1);
            }
            return mAdapter;
        }
    }

    @Override
    protected int getContentMenuGroup() {
        return R.id.about_content_list_local_folder_menu;
    }

    @Override
    protected int getCommonMenuGroup() {
        return R.id.about_common_list_local_folder_menu;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    protected String getClassTag() {
        return "NewLocalFolderFragment";
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_menu;
    }

    @Override
    protected int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_FOLDERS_ABB2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment already in folder_frame is reused; otherwise one is built with list type 14,
        // animator off and view type 3.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.folder_frame);
        mFolderHideFragment = (fragment != null) ?
                fragment : FragmentFactory.createFragment(new FragmentArgsBuilder()
                        .withListType(14)
                        .withEnableAnimator(false).withViewType(3));

        if (mFolderHideFragment instanceof NewLocalFolderHideFragment) {
            ((NewLocalFolderHideFragment) mFolderHideFragment)
                    .setLocalFolderFragment(this);
        }

        // On S Pen devices a hover popup is attached to the adapter; the action-mode methods below
        // call it whenever hasSpen is true.
        if (DeviceFeatures.hasSpen) {
            mFolderHoverPopup = new FolderHoverPopup(getActivity(), mDB);
            mAdapter.setHover(mFolderHoverPopup);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        if (!DeviceFeatures.sem3101a) {
            // The view-as item exists only on sem3101a devices; there the saved view type (default
            // 2) becomes pinch depth by subtracting one.
            menu.removeItem(R.id.action_viewas);
        } else {
            int savedViewType = PrefStore.init(getActivity()).getInt2("viewas_folder", 2);
            if(mRecyclerView instanceof RecyclerPinchView) {
                ((RecyclerPinchView) mRecyclerView).setDepth(savedViewType - 1);
            }
            Logger.d(TAG, "onPrepareOptionsMenu() : mViewType = " + mViewType);
            ListMenuHelper.getInstance().setViewAs(menu, mViewType);
        }

        // With no recycler view the count is -1, so the hide-folder item then depends only on
        // isHiddenFolderExist.
        int count = (mRecyclerView != null) ? mAdapter.getItemCount() : -1;
        if (count > 0 || isHiddenFolderExist()) {
            ListMenuHelper.getInstance().setHideFolderVisible(menu, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        if (id == R.id.action_viewas) {
            changeViewType();
        } else if (id == R.id.action_edit) {
            // Comparing the title with the delete string tells whether the edit item is currently
            // acting as Delete.
            if (TextUtils.equals(getResources().getString(R.string.IDS_VPL_OPT_DELETE), item.getTitle())) {
                mEditMenuToDeleteMenu = true;
            } else {
                mEditMenuToDeleteMenu = false;
            }
        } else if (id == R.id.menu_hide_folder) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0008");
            // Replacing folder_frame and adding to the back stack lets Back return to this folder
            // list.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.folder_frame, mFolderHideFragment);
            ft.addToBackStack(null);
            ft.commit();
        } else if (id == R.id.menu_create_folder) {
            // On atLeastSem3101 without all-files access, the access dialog is shown instead of
            // the new-folder dialog.
            if (DeviceFeatures.SemVersion.atLeastSem3101 && !Environment.isExternalStorageManager()) {
                PermissionUtil.showAllFilesAccessDialog(getContext());
            } else {
                NewFolderDialogFragment dialog = new NewFolderDialogFragment();
                dialog.setAnchor(((VideoListBaseActivity) getActivity()).getToolbar(), true);
                // Request code 11 routes the dialog's result back to this fragment.
                dialog.setTargetFragment(this, 11);
                dialog.show(getFragmentManager(), TAG);
            }
        }
        // Every branch still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    private boolean isHiddenFolderExist() {
        // Without required permissions, or while the permission notice must be shown, answers
        // false without touching the database.
        if (!PermissionUtil.hasRequiredPermissions(getContext())
                || PermissionUtil.shouldNoticePermission(getContext(), PermissionNotice.getInstance().isRequired(getContext()))) {
            return false;
        }

        // The database is asked only when the version check passes and mDB exists.
        if (UpdateCheckUtil.getInstance().isValidVersion()) {
            if (mDB != null && mDB.isHiddenFolderExist()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (mDB != null) {
            // Called for its effect; the return value only decides whether to log.
            if (mDB.hideFoldersAgain()) {
                Logger.d(TAG, "needToHideFolderAgain : hideFolder called");
            }
        }

        // The path map is refreshed from a new bucket cursor before the superclass handles the
        // loaded cursor.
        if (mDB != null && mAdapter instanceof NewCommonFolderViewAdapter)
            ((NewCommonFolderViewAdapter) mAdapter).setPathMap(mDB.createBucketCursor(true));

        super.onLoadFinished(loader, data);

        // Badge and count run after the superclass so they follow the newly delivered data.
        updateLatestFolderBadgeInfo();
        updateFolderNum(data);

    }

    private void updateFolderNum(Cursor data){
        // A null or closed cursor counts as zero folders.
        int fileNum = (data == null || data.isClosed()) ? 0 : data.getCount();
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoListBaseActivity) {
            VideoListBaseActivity sep = (VideoListBaseActivity) activity;
            Fragment current = sep.getCurrentFragment();
            // The folder count is flagged as a normal folder view only outside selection mode and
            // when the activity's current fragment is a folder list.
            boolean isNormalFolder = mIsSelectionMode ? false
                    : (current instanceof NewLocalFolderFragment);
            sep.setFileNum2(1, fileNum, isNormalFolder);
        }
    }

    private long getModifiedTimeOfLatestItem() {
        // Returns -1 when no time has been stored.
        return PrefStore.init(getContext()).getLong2("latest_update_time", -1L);
    }

    /**
     * Finds the newest video, stores its time and bucket, and raises folder_new_mark when that
     * time changed. Example: stored 1000, now 2000, newest 1500 marks the badge and stores 1500.
     * Newest 900 with stored 1000 returns early and changes nothing.
     */
    private void updateLatestFolderBadgeInfo() {
        long latestUpdateTime = -1;
        int latestFolderId = 0;
        long maxTime = -1;

        long savedModifiedTime = getModifiedTimeOfLatestItem();
        // Seconds, matching MediaStore's date_modified; files dated after now are left out by the
        // selection.
        long currentTime = System.currentTimeMillis() / 1000;
        String selection = MediaStore.MediaColumns.DATE_MODIFIED + " <= " + currentTime;

        // A stored time later than now is treated as unset (-1) so the early return below cannot
        // keep it.
        if (savedModifiedTime > currentTime) {
            Logger.d(TAG, "updateLatestFolderBadgeinfo() : savedModifiedTime = " + savedModifiedTime + ", currentTime = " + currentTime);
            savedModifiedTime = -1;
        }

        Cursor cursor = null;
        try {
            ContentResolver cr = getContext().getContentResolver();
            // Newest first, ties broken by the higher _id; only the first row is read.
            cursor = cr.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"bucket_id", "date_modified"},
                    selection,
                    null,
                    "date_modified DESC, _id DESC"
            );

            // An empty or failed query leaves the time at -1 and the folder at 0.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    latestUpdateTime = cursor.getLong(1);
                    latestFolderId = cursor.getInt(0);
                    maxTime = latestUpdateTime;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "updateLatestFolderBadgeinfo :" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Logger.d(TAG, "updateLatestFolderBadgeinfo()");

        // Skips updating when the newest video is older than the stored, non-future time.
        if (maxTime < savedModifiedTime && currentTime >= savedModifiedTime) {
            return;
        }

        // With no videos and nothing stored, both values are -1, so no mark is raised; -1 and
        // folder 0 are still stored.
        if (latestUpdateTime != savedModifiedTime) {
            Logger.d(TAG, "FOLDER_NEW_MARK : true");
            PrefStore.init(getContext()).putBoolean("folder_new_mark", true);
        }

        Logger.d(TAG, "LATEST_UPDATE_TIME / LATEST_UPDATE_FOLDER : " + latestUpdateTime + " / " + latestFolderId);
        PrefStore.init(getContext()).putLong("latest_update_time", latestUpdateTime);
        PrefStore.init(getContext()).putInt("latest_update_folder", latestFolderId);
    }

    @Override
    protected boolean handleItemLongClick(final View v, final int position, Cursor c) {
        // Long press is disabled in picker mode.
        if (mIsPickerMode) {
            return false;
        } else {
            return super.handleItemLongClick(v, position, c);
        }
    }

    @Override
    protected boolean setOnItemLongClickDrag(final View v) {
        // Dragging from a long click is never started in this list.
        return false;
    }

    @Override
    protected void initOtherArgs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Flags come from saved state; the view type read here is replaced at once by the
            // stored preference.
            mEnableAni = savedInstanceState.getBoolean("enable_animator");
            mIsPickerMode = savedInstanceState.getBoolean("set_selection_mode");
            mViewType = savedInstanceState.getInt("view_type", 2);
        }
        mViewType = PrefStore.init(getActivity()).getInt2("viewas_folder", 2);
        // Sort type defaults to 0 and sort order to 3 when nothing is stored.
        mSortType = PrefStore.init(getActivity()).getInt2("sort_type", 0);
        mSortOrder = PrefStore.init(getActivity()).getInt2("sort_order", 3);
    }

    @Override
    protected void saveViewType(int viewType) {
        super.saveViewType(viewType);
        // Also stored under the folder-specific key that onPrepareOptionsMenu and initOtherArgs
        // read.
        PrefStore.init(getActivity()).putInt("viewas_folder", viewType);
    }

    @Override
    public void handleItemClick(Cursor cursor, int position) {
        // launchFolderItemList returns true, so the check always runs: opening the bucket recorded
        // as latest clears the badge and redraws the list.
        if (launchFolderItemList(cursor, 4)) {
            if (cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID)) == PrefStore.init(getContext()).getInt2("latest_update_folder", -1)) {
                PrefStore.init(getContext()).putBoolean("folder_new_mark", false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens FolderItemList for the cursor's current row, passing list type, bucket id and bucket
     * name as extras; handleItemClick passes list type 4.
     */
    boolean launchFolderItemList(Cursor cursor, int listType) {
        SALogUtil.insertEventLog("103", "1061");

        String bucketDisplayName = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.BUCKET_DISPLAY_NAME));
        // A null display name falls back to a name derived from the row's DATA path.
        if (bucketDisplayName == null) {
            bucketDisplayName = StoragePaths.getBucketNameFromPath(cursor.getString(cursor.getColumnIndex(Video.VideoColumns.DATA)));
        }
        int bucketID = cursor.getInt(cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID));

        Intent intent = new Intent(getContext(), FolderItemList.class);
        intent.putExtra("list_type", listType);
        intent.putExtra("bucket_id", bucketID);
        intent.putExtra("bucket_name", bucketDisplayName);
        startActivity(intent);
        return true;
    }

    @Override
    protected void handleFileOperations(int operation, int resultCode, Intent intent) {

        // For operations 0 and 1 the intent's extras are read directly, so it must be non-null. In
        // the folder picker the result is passed to the activity unless the move was skipped;
        // elsewhere resultMsg is shown in a snackbar.
        if (operation == 1 || operation == 0) {
            if (getActivity() instanceof MoveFolderPickerActivity) {
                boolean fileMoveSkipped = intent.getBooleanExtra("fileMoveSkipped", false);
                if (!fileMoveSkipped) {
                    getActivity().setResult(resultCode, intent);
                }
            } else {
                String resultMsg = intent.getStringExtra("resultMsg");
                ViewUtil.showSnackbarText(getActivity(), resultMsg);
            }
        }
        // The superclass handler runs for every operation.
        super.handleFileOperations(operation, resultCode, intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any open action mode is finished once the view is gone.
        if (mActionMode != null)
            mActionMode.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is recomputed on every resume, not only after a load.
        updateSortChanged();
        updateLatestFolderBadgeInfo();
    }

    @Override
    protected void startActionMode(int sortType) {
        super.startActionMode(sortType);
        if (DeviceFeatures.hasSpen)
            mFolderHoverPopup.setSelectionMode2(true);
        // This runs only when the edit item showed the delete title, one item is selected and the
        // selection type is 2. It fires the delete-done action on the selection menu once.
        if (mSelectedForOneItem && mEditMenuToDeleteMenu && mSelectionType == 2) {
            // Cleared before the click so a later action-mode start does not delete again.
            mEditMenuToDeleteMenu = false;
            MenuItem item = mSelectionMenu.findItem(R.id.action_delete_done);
            onActionItemClicked(mActionMode, item);
        }
    }

    @Override
    public void startActionMode(int[] selections) {
        super.startActionMode(selections);
        // The hover popup follows selection mode, switched on here and off in onDestroyActionMode.
        if (DeviceFeatures.hasSpen)
            mFolderHoverPopup.setSelectionMode2(true);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        if (DeviceFeatures.hasSpen)
            mFolderHoverPopup.setSelectionMode2(false);
    }

    @Override
    protected boolean skipOnScrollStateChanged() {
        return mSkip;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, final int nextAnim) {
        // Returning null leaves the transition unanimated.
        if (!mEnableAni) {
            return null;
        }
        int animId = enter ? R.animator.fade_in_fragment : R.animator.fade_out_fragment;
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), animId);
        // Only enter animations get the listener that clears mSkip.
        if (animator != null && enter) {
            animator.addListener(mAnimatorListener);
        }
        return animator;
    }

    private final Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // mSkip is cleared at the end only when the adapter is a NewFolderViewAdapter.
            if (mAdapter instanceof NewFolderViewAdapter) {
                mSkip = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };

    @Override
    int getNumColumns() {
        // Pinch views report their own count. Otherwise the layout manager's portrait maximum
        // applies, overridden in landscape (4, or 7 on Samsung DeX) and in portrait on DeX (5).
        if (DeviceFeatures.sem3101a && mRecyclerView instanceof RecyclerPinchView) {
            return ((RecyclerPinchView) mRecyclerView).getColumnCount();
        } else {
            int maxColumns = mLayoutManager.getPortraitMaxCol();
            boolean isSamsungDex = AppUtils.isSamsungDesktopMode(getContext());
            if (AppUtils.isLandscape(getActivity())) {
                maxColumns = isSamsungDex ? 7 : 4;
            } else {
                if (isSamsungDex) {
                    maxColumns = 5;
                }
            }
            return maxColumns;
        }
    }

    @Override
    protected PinchAnimationManager getPinchAnimationMgr(NewCommonLayoutManager layoutMgr) {
        // Folder grids use their own pinch transition over the given layout manager.
        return new FolderPinchTransition(layoutMgr);
    }

    @Override
    protected NewCommonLayoutManager getLayoutManager(Context context, int spanCount) {
        // The spanCount argument is not used; the manager is always built with -1.
        return new NewFolderLayoutManager(context, -1);
    }

    @Override
    public void resetColumnsInfo() {
        // Pinch column counts are reloaded before the superclass resets column info.
        updatePinchColumn();
        super.resetColumnsInfo();
    }

}
