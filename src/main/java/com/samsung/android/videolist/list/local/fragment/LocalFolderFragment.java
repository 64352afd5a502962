/*
 * Shows the device's video folders as a grid, one cell per bucket, and marks the folder holding
 * the newest video with a "new" badge. The query strings, projection and adapter are supplied to
 * the LocalFragment base class, which loads the cursor. Each resume and each finished load rescans
 * the media store for the newest item and updates the badge state kept in Pref, which the adapter
 * reads. A LocalFolderHideFragment is built once in the constructor. The hide-folder menu item
 * swaps it into the same frame and hides this grid until that fragment's view is destroyed.
 */
package com.samsung.android.videolist.list.local.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.ListMenuHelper;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.local.adapter.FolderGridViewAdapter;
import com.samsung.android.videolist.list.local.adapter.GridViewMgr;
import com.samsung.android.videolist.list.local.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.root.tab.ContentsData;
import com.samsung.android.videolist.list.root.tab.FragmentFactory;
import com.samsung.android.videolist.list.root.util.Utils;

public class LocalFolderFragment extends LocalFragment {
    /**
     * Set from the title of the edit item when it is chosen; startActionMode reads it to go
     * straight to delete for a single selected folder.
     */
    private boolean mEditMenuToDeleteMenu = false;
    /**
     * True while an animated entry holds adapter post-binding off; reported through
     * skipOnScrollStateChanged and cleared when the enter animation ends.
     */
    private boolean bSkip = false;
    /**
     * Only attached to enter animations. When one ends it turns post-binding back on and replaces
     * any pending message 100 with a single new one.
     */
    private final Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mAdapter instanceof FolderGridViewAdapter) {
                ((FolderGridViewAdapter) mAdapter).setSkipPostBinding(false);
                bSkip = false;
            }
            mHandler.removeMessages(100);
            mHandler.sendMessage(mHandler.obtainMessage(100));
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    };
    /**
     * Taken from the "enable_animator" argument; it gates both the fade animators and the deferred
     * binding in getNewAdapter.
     */
    private boolean bEnableAni = false;
    /**
     * Created once per instance and reused, so hiding folders several times shows the same
     * fragment object.
     */
    private final Fragment mFolderHideFragment;

    /**
     * The cast assumes FragmentFactory returns a LocalFolderHideFragment for list type 14. The
     * back-link lets that fragment make this grid visible again when it closes.
     */
    public LocalFolderFragment() {
        ContentsData data = new ContentsData().setListType(14).setEnableAni(false);
        mFolderHideFragment = FragmentFactory.create(data);
        ((LocalFolderHideFragment) mFolderHideFragment).setLocalFolderFragment(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup = new FolderHoverPopup(getActivity(), mDB);
        }
        // A transparent selector means a tapped cell shows no selector highlight.
        mListView.setSelector(R.color.transparent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ListMenuHelper.getInstance().updateHideFolderMenu(menu, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends any open selection so the action mode does not outlive the grid it acts on.
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLatestFolderBadgeInfo();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        updateLatestFolderBadgeInfo();
    }

    @Override
    protected String getSelection() {
        // Lists only rows whose is_hide is -1; the hide screen treats 1 as hidden. Rows with an
        // empty path or a path under the cloud agent cache are also excluded. The unbalanced
        // parentheses rely on the query builder wrapping the selection in parentheses, so the
        // trailing GROUP BY returns one row per bucket_id.
        return "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'and is_hide = -1) GROUP BY (bucket_id";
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
        return R.layout.videolist_folder_main;
    }

    /**
     * Picks 7 columns for landscape and 5 for portrait in desktop mode. Otherwise it uses 4 for
     * landscape and the grid manager's portrait maximum.
     */
    @Override
    void setNumColumns() {
        int numColumns = 0;
        if (Utils.isSamsungDesktopMode(getActivity().getApplicationContext())) {
            if (Utils.isLandscape(getActivity())) {
                numColumns = 7;
            } else {
                numColumns = 5;
            }
        } else {
            if (Utils.isLandscape(getActivity())) {
                numColumns = 4;
            } else {
                numColumns = GridViewMgr.ColumnNums.PORTRAIT_MAX;
            }
        }
        mListView.setNumColumns(numColumns);
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        FolderGridViewAdapter adapter = new FolderGridViewAdapter(getActivity());
        // With animation enabled, binding starts suppressed and is released by mAnimatorListener
        // when the fade-in ends.
        adapter.setViewMgr().setView(mListView).setSkipPostBinding(bEnableAni);
        bSkip = bEnableAni;
        return adapter;
    }

    @Override
    protected void handleScrollStateChanged(int scrollState) {
        if (mAdapter instanceof FolderGridViewAdapter) {
            ((FolderGridViewAdapter) mAdapter).setSkipPostBinding((scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
        }
    }

    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            bEnableAni = args.getBoolean("enable_animator");
        }
    }

    /**
     * After opening the folder, the badge is cleared only if the tapped bucket is the one saved as
     * holding the newest video. The adapter is then notified so the badge cell redraws.
     */
    @Override
    protected void clickItem(int position, View view) {
        launchFolderItemList(position, 4);
        Cursor item = ((Cursor)mAdapter.getItem(position));
        int bucketId = item.getInt(item.getColumnIndex("bucket_id"));
        int latestUpdateFolderId = Pref.getInstance(getContext()).loadInt("latest_update_folder", -1);
        if (bucketId == latestUpdateFolderId) {
            Pref.getInstance(getContext()).saveState("folder_new_mark", false);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getSelectStringID() {
        return R.string.IDS_VPL_HEADER_SELECT_FOLDERS_ABB2;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_menu;
    }

    @Override
    protected int getMenuGroup() {
        return R.id.list_local_folder_menu;
    }

    @Override
    protected boolean setOnItemLongClickDrag(View view) {
        return false;
    }

    @Override
    protected String getClassTag() {
        return LocalFolderFragment.class.getSimpleName();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (!bEnableAni) {
            return null;
        }
        int animResId = enter ? R.animator.fade_in_fragment : R.animator.fade_out_fragment;
        Animator animator = AnimatorInflater.loadAnimator(getActivity(), animResId);
        if (animator != null) {
            // The model feature flag shortens the fade to 50 ms.
            if (Feature.MODEL_GALAXY_A5X) {
                animator.setDuration(50);
            }
            if (enter) {
                animator.addListener(mAnimatorListener);
            }
        }
        return animator;
    }

    @Override
    protected boolean skipOnScrollStateChanged() {
        return bSkip;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            // Compares the item's current title with the delete string, so the same menu id can
            // mean edit or delete.
            mEditMenuToDeleteMenu = getResources().getString(R.string.IDS_VPL_OPT_DELETE).equals(item.getTitle());
        } else if (item.getItemId() == R.id.menu_hide_folder) {
            // The grid is made invisible rather than removed;
            // LocalFolderHideFragment.onDestroyView makes it visible again.
            setViewVisible(false);
            SALogUtil.insertSALog("LIBRARY_CURRENT", "0008");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.folder_frame, mFolderHideFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Adding to the back stack lets the back key, or the hide screen's onBackPressed after
            // "done", return to this grid.
            ft.addToBackStack(null);
            ft.commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is shown during selection or for views that are not adapter items.
        if (!mIsSelectionMode && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            getActivity().getMenuInflater().inflate(R.menu.list_folder_context_menu, menu);
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }

    @Override
    protected void startActionMode(int checkedPosition) {
        super.startActionMode(checkedPosition);
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup.setSelectionMode(true);
        }
        // When the edit item was showing as delete, one item was selected and the selection type
        // is 2, the delete action runs at once instead of waiting for a tap.
        if (mSelectedForOneItem && mEditMenuToDeleteMenu && (mSelectionType == 2)) {
            MenuItem item = mSelectionMenu.findItem(R.id.action_delete_done);
            onActionItemClicked(mActionMode, item);
        }
    }

    @Override
    protected void startActionMode(int[] multiCheckedPosition) {
        super.startActionMode(multiCheckedPosition);
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup.setSelectionMode(true);
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        super.onDestroyActionMode(mode);
        if (Feature.SUPPORT_HOVERING) {
            mFolderHoverPopup.setSelectionMode(false);
        }
    }

    /**
     * Seconds value saved by updateLatestFolderBadgeInfo; -1 when nothing has been saved.
     */
    private long getModifiedTimeOfLatestItem() {
        return Pref.getInstance(getContext()).loadLong("latest_update_time", -1);
    }

    /**
     * Finds the newest video whose date_modified is not later than now and saves its time and
     * bucket. The badge flag is set when that time differs from the saved one. Example: saved 1000
     * and newest 1200 turns the badge on and saves 1200. If the newest is still 1000, the flag is
     * left as it is. A saved time later than now is treated as -1. If the query fails or returns
     * no rows, modifiedTime stays -1. In that case nothing is saved unless the saved time is also
     * -1.
     */
    private void updateLatestFolderBadgeInfo() {
        Cursor cursor = null;
        int lastBucket = 0;
        long modifiedTime = -1;
        long savedModifiedTime = getModifiedTimeOfLatestItem();
        // date_modified is in seconds, so the millisecond clock is divided by 1000.
        long currentTime = System.currentTimeMillis() / 1000;
        String selection = "date_modified <= " + currentTime;
        String sortOrder = "date_modified DESC, _id DESC";
        if (savedModifiedTime > currentTime) {
            LogS.d(TAG, "updateLatestFolderBadgeinfo() : savedModifiedTime = " + savedModifiedTime + ", currentTime = " + currentTime);
            savedModifiedTime = -1;
        }
        try {
            cursor = getContext().getContentResolver().query(LocalDB.EXTERNAL_MEDIA_DB_URI,
                    new String[] {"bucket_id", "date_modified"},
                    selection, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                lastBucket = cursor.getInt(0);
                modifiedTime = cursor.getLong(1);
            }
        } catch (Exception e) {
            LogS.e(TAG, "updateLatestFolderBadgeinfo :" + e);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }

        LogS.d(TAG, "updateLatestFolderBadgeinfo()");
        if ((modifiedTime >= savedModifiedTime) || (currentTime < savedModifiedTime)) {
            if (modifiedTime != savedModifiedTime) {
                LogS.d(TAG, "FOLDER_NEW_MARK : true");
                Pref.getInstance(getContext()).saveState("folder_new_mark", true);
            }
            LogS.d(TAG, "LATEST_UPDATE_TIME / LATEST_UPDATE_FOLDER : " + modifiedTime + " / " + lastBucket);
            Pref.getInstance(getContext()).saveState("latest_update_time", modifiedTime);
            Pref.getInstance(getContext()).saveState("latest_update_folder", lastBucket);
        }
    }

    /**
     * Checks for null because this can be called before the view exists or after it is gone.
     */
    public void setViewVisible(boolean visible) {
        if (mListView != null) {
            mListView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
