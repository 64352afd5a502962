/*
 * Lists individual local video files, optionally limited to one bucket, in list or grid layouts
 * whose column count depends on view type, orientation, desktop mode and a pinch-zoom feature
 * flag. The view type is read from preferences when arguments are set up, read again whenever the
 * options menu is prepared, and written back under the same key on change. "View as" requests go
 * straight to changeViewType, or through a delayed message 400 on the shared handler while a hide
 * animation runs. When a load finishes, the file count goes to the activity. In picker mode with
 * list type 4, the paired folder fragment is hidden and navigation-up is shown, and onDestroyView
 * undoes this.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.database.Cursor;
import android.database.StaleDataException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.animation3.PinchAnimationManager;
import app.animation3.PinchListAnimator;
import app.config.DeviceFeatures;
import app.brariria.AppUtils;
import app.brariria.ListMenuHelper;
import app.brariria.PlaybackQueue;
import app.velbedor.ThumbHoverViewer;
import log.Logger;
import app.media.LocalMediaDb;
import androidx.loader.content.Loader;
import app.prefs.PrefStore;
import app.videolist.fragment.TabFragment;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewCommonLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewFileLayoutManager;
import com.samsung.android.videolist.list.activity.fragment.adapter.NewFileViewAdapter;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;
import util.VideoListInfo;
import util.ViewUtil;
import util.WfdUtil;

public class NewLocalFileFragment extends NewLocalFragment {
    /**
     * Folder fragment paired with this one, assigned only through setLocalFolderFragment; while it
     * is null the picker-mode hide and show steps skip it.
     */
    private NewLocalFolderFragment mLocalFolderFragment;

    private void setNavigationUpVisibility(boolean visibility) {
        ViewUtil.getActionBar((VideoListBaseActivity) getActivity()).setDisplayHomeAsUpEnabled(visibility);
    }

    /**
     * A null or closed cursor counts as 0 rows. The last flag is true only outside selection mode
     * while a file fragment is the activity's current fragment, e.g. 12 rows in that state give
     * setFileNum2(0, 12, true).
     */
    private void updateFileNum(Cursor data) {
        int numItem = (data == null || data.isClosed()) ? 0 : data.getCount();
        FragmentActivity activity = getActivity();
        if (activity instanceof VideoListBaseActivity) {
            VideoListBaseActivity base = (VideoListBaseActivity) activity;
            Fragment currentFragment = base.getCurrentFragment();
            base.setFileNum2(0, numItem,
                    !this.mIsSelectionMode && (currentFragment instanceof NewLocalFileFragment));
        }
    }

    /**
     * Hands the pinch view the column-count array from resources; a no-op unless the pinch flag is
     * on and the recycler really is a pinch view.
     */
    private void updatePinchColumn() {
        if (DeviceFeatures.sem3101a && (this.mRecyclerView instanceof RecyclerPinchView)) {
            ((RecyclerPinchView) this.mRecyclerView).setColumnCount(getResources().getIntArray(R.array.videos_column_count));
        }
    }

    @Override
    protected String getClassTag() {
        return "NewLocalFileFragment";
    }

    @Override
    protected int getContentMenuGroup() {
        // In picker mode the group id is the hide-done item's id instead of the base group.
        if (this.mIsPickerMode) {
            return R.id.action_hide_done;
        }
        return super.getContentMenuGroup();
    }

    @Override
    public int getGapBetweenColumns() {
        return (int) getResources().getDimension(R.dimen.gridview_horizontal_space);
    }

    @Override
    protected int getLayout() {
        // The pinch flag wins regardless of view type; otherwise view type 3 gets the plain layout
        // and every other type the _ex variant.
        if (DeviceFeatures.sem3101a) {
            return R.layout.videolist_recycler_main_pinch_zoom;
        }
        if (this.mViewType == 3) {
            return R.layout.videolist_recycler_main;
        }
        return R.layout.videolist_recycler_main_ex;
    }

    @Override
    protected NewCommonLayoutManager getLayoutManager(Context ctx, int val) {
        // The column argument is ignored and -1 is always passed on.
        return new NewFileLayoutManager(ctx, -1);
    }

    @Override
    protected int getMenuRes() {
        if (this.mIsPickerMode) {
            return R.menu.list_local_folder_hide_menu;
        }
        return super.getMenuRes();
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        // The first call returns a new adapter without assigning it to mAdapter. Adapter view
        // types are zero-based, so mViewType 3 becomes 2.
        if (this.mAdapter == null) {
            NewFileViewAdapter itemAdapter = new NewFileViewAdapter(this, getActivity());
            itemAdapter.setViewType(this.mViewType - 1);
            return itemAdapter;
        }
        // Later calls only re-sync the existing adapter's view type.
        if (this.mAdapter instanceof NewFileViewAdapter) {
            ((NewFileViewAdapter) this.mAdapter).setViewType(this.mViewType - 1);
        }
        return this.mAdapter;
    }

    @Override
    int getNumColumns() {
        return getNumColumns(this.mViewType);
    }

    /**
     * With the pinch flag the pinch view's count is used, and the cast assumes the recycler is
     * one. View 3 is a single-column list. View 1 gives 5 landscape or 3 portrait on desktop, else
     * 2 landscape or the layout manager's portrait minimum.
     */
    int getNumColumns(int view) {
        int columns = 1;
        if (DeviceFeatures.sem3101a) {
            return ((RecyclerPinchView) this.mRecyclerView).getColumnCount();
        }
        if (view == 3) {
            return 1;
        }
        // Read before branching but used only on the non-list paths.
        int portraitMaxColumns = this.mLayoutManager.getPortraitMaxCol();
        int portraitMinColumns = this.mLayoutManager.getPortraitMinCol();
        boolean isOnDesktopMode = AppUtils.isSamsungDesktopMode(getActivity().getApplicationContext());
        if (view == 1) {
            boolean isLandscape = AppUtils.isLandscape(getActivity());
            if (isOnDesktopMode) {
                columns = isLandscape ? 5 : 3;
            } else {
                columns = isLandscape ? 2 : portraitMinColumns;
            }
        } else {
            // Portrait grids use 5 columns on desktop, otherwise the layout manager's portrait
            // maximum.
            int value = isOnDesktopMode ? 5 : portraitMaxColumns;
            if (AppUtils.isLandscape(getActivity())) {
                // value is always 5 or portraitMaxColumns here, so in landscape this yields 7
                // columns on desktop mode and 4 otherwise.
                if (value == 5 || value == portraitMaxColumns) {
                    value = isOnDesktopMode ? 7 : 4;
                } else {
                    value = isOnDesktopMode ? 5 : 2;
                }
            }
            columns = value;
        }
        return columns;
    }

    @Override
    protected PinchAnimationManager getPinchAnimationMgr(NewCommonLayoutManager parent) {
        return new PinchListAnimator(parent);
    }

    /**
     * Excludes blank paths, cloud-agent cache paths and hidden items. A bucket id of 0 means all
     * buckets; bucket 42 appends " AND bucket_id = 42".
     */
    @Override
    protected String getSelection() {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        LocalMediaDb.appendNotHiddenClause(whereClause);
        if (this.mBucketId != 0) {
            whereClause.append(" AND ");
            whereClause.append("bucket_id");
            whereClause.append(" = ");
            whereClause.append(this.mBucketId);
        }
        return whereClause.toString();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // Message 400 is the deferred view-type change posted from onOptionsItemSelected; pending
        // copies are dropped before acting.
        if (what == 400) {
            this.mHandler.removeMessages(400);
            changeViewType();
        }
    }

    @Override
    protected void initOtherArgs(Bundle savedInstanceState) {
        // Restores bucket, name, animation and picker flags; the view type restored here is
        // overwritten below by the preference, so the stored preference wins.
        if (savedInstanceState != null) {
            this.mBucketId = savedInstanceState.getInt("bucket_id", 0);
            this.mViewType = savedInstanceState.getInt("view_type", 3);
            this.mBucketName = savedInstanceState.getString("bucket_name", "");
            this.bEnableAni = savedInstanceState.getBoolean("enable_animator", false);
            this.mIsPickerMode = savedInstanceState.getBoolean("set_selection_mode", false);
            Logger.d(TAG, "mIsPickerMode = " + this.mIsPickerMode);
        }
        Logger.d(TAG, "initOtherArgs() : mBucketId = " + this.mBucketId);
        // Runs even without saved state; defaults are view type 3, sort type 0 and sort order 3.
        this.mViewType = PrefStore.init(getActivity()).getInt2("viewas_files", 3);
        this.mSortType = PrefStore.init(getActivity()).getInt2("sort_type", 0);
        this.mSortOrder = PrefStore.init(getActivity()).getInt2("sort_order", 3);
        Logger.d(TAG, "initOtherArgs() : mViewType = " + this.mViewType);
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hover previews exist only on devices with the S Pen feature. This dereferences mAdapter,
        // so the adapter must already exist once activity creation completes.
        if (DeviceFeatures.hasSpen) {
            this.mThumbHoverView = new ThumbHoverViewer(getActivity(), this.mViewType, this.mListType, this.mDB).setDeleteListener(this);
            setHoverViewNumOfColumns();
            this.mAdapter.setHover(this.mThumbHoverView);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returns true without delegating to the base class.
        if (this.mIsPickerMode) {
            return true;
        }
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // bEnableAni is set in this class only from saved state; returning null keeps the default
        // transition.
        if (!this.bEnableAni) {
            return null;
        }
        return enter ? AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_in_fragment) : AnimatorInflater.loadAnimator(getActivity(), R.animator.fade_out_fragment);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only picker mode with list type 4 skips building the base menu; it just reveals the done
        // item when the menu contains it.
        if (!this.mIsPickerMode || this.mListType != 4) {
            super.onCreateOptionsMenu(menu, inflater);
            return;
        }
        MenuItem done = menu.findItem(R.id.action_hide_done);
        if (done != null) {
            done.setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The pinch view maps its depth changes onto view types.
        if (DeviceFeatures.sem3101a) {
            updatePinchColumn();
            if (this.mRecyclerView instanceof RecyclerPinchView) {
                RecyclerPinchView pinchView = (RecyclerPinchView) this.mRecyclerView;
                // the pinch view reports a zero-based index, view types start at 1
                pinchView.setChangeViewListener(depth -> {
                    changeViewType(depth + 1);
                    return false;
                });
            }
        }
        // The spacer view takes its height from mFakeHeight.
        this.mFakeView = view.findViewById(R.id.fake_space);
        setViewHeight(this.mFakeView, this.mFakeHeight);
        this.mRoot = (RelativeLayout) view;
        PlaybackQueue.getInstance().setContext(getContext());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverses what onLoadFinished did for picker mode with list type 4: hides up, shows the
        // folder fragment again and restores the tabs.
        if (this.mIsPickerMode && this.mListType == 4) {
            setNavigationUpVisibility(false);
            NewLocalFolderFragment newLocalFolderFragment = this.mLocalFolderFragment;
            if (newLocalFolderFragment != null) {
                newLocalFolderFragment.setLocalFragmentVisibility(true);
            }
            setViewPagerTabHide(false);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Logger.d(TAG, "onLoadFinished");
        // Logged only while resumed on list type 0.
        if (isResumed() && this.mListType == 0) {
            Log.i("VerificationLog", "Executed");
        }
        super.onLoadFinished(loader, data);
        // Runs after the base has handled the new cursor, so the count reflects the fresh data.
        updateFileNum(data);
        if (this.mIsPickerMode) {
            // Picker mode re-enters action mode on every finished load.
            startActionMode(-1);
            if (this.mListType == 4) {
                setNavigationUpVisibility(true);
                NewLocalFolderFragment newLocalFolderFragment = this.mLocalFolderFragment;
                if (newLocalFolderFragment != null) {
                    newLocalFolderFragment.setLocalFragmentVisibility(false);
                }
            }
            FragmentActivity fActivity = getActivity();
            if (fActivity instanceof NewFolderPickerActivity) {
                ((NewFolderPickerActivity) fActivity).hideActionBar();
            }
        }
        // Side margins apply only to pinch grids; view type 3, the list, keeps its layout margins.
        if (DeviceFeatures.sem3101a && (this.mRecyclerView instanceof RecyclerPinchView) && this.mViewType != 3) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.mRecyclerView.getLayoutParams();
            lp.setMarginStart((int) getResources().getDimension(R.dimen.gridview_margin_left));
            lp.setMarginEnd((int) getResources().getDimension(R.dimen.gridview_margin_right));
            this.mRecyclerView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.d(TAG, "onOptionsItemSelected.");
        int itemId = item.getItemId();
        // While a hide animation runs, the change is postponed 250 ms. Removing pending 400
        // messages first collapses repeated taps into one change.
        if (itemId == R.id.action_viewas) {
            if (this.mHideAnimationShowing) {
                Logger.d(TAG, "mHideAnimationShowing. give delay to call changeViewType");
                this.mHandler.removeMessages(400);
                Handler handler = this.mHandler;
                handler.sendMessageDelayed(handler.obtainMessage(400), 250);
            } else {
                changeViewType();
            }
            return true;
        } else if (itemId == 16908332) {
            if (getParentFragment() instanceof TabFragment) {
                setNavigationUpVisibility(false);
                setViewPagerTabHide(false);
            }
            getActivity().onBackPressed();
            closeVelbeDor();
            return super.onOptionsItemSelected(item);
        } else {
            closeVelbeDor();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean isDrm;
        // Picker mode leaves the menu untouched, without base preparation.
        if (!this.mIsPickerMode) {
            super.onPrepareOptionsMenu(menu);
            if (DeviceFeatures.semPlatform130100) {
                menu.removeItem(R.id.action_share);
            }
            // Re-reads the stored view type on each prepare. Pinch views receive it as a
            // zero-based depth instead of going through changeViewType.
            this.mViewType = PrefStore.init(getActivity()).getInt2("viewas_files", 3);
            if (!DeviceFeatures.sem3101a || !(this.mRecyclerView instanceof RecyclerPinchView)) {
                changeViewType(this.mViewType);
            } else {
                ((RecyclerPinchView) this.mRecyclerView).setDepth(this.mViewType - 1);
            }
            Logger.d(TAG, "onPrepareOptionsMenu() : mViewType = " + this.mViewType);
            ListMenuHelper.getInstance().setViewAs(menu, this.mViewType);
            // The VelbeDor item is shown only with crash reporting off, in portrait, with no
            // mirroring device and outside desktop state.
            ListMenuHelper.getInstance().setVelbeDorItem(this.mMainMenu, !AppUtils.isCrashReportEnabled() && !AppUtils.isLandscape(getActivity()) && !WfdUtil.isMirroringDeviceConnected(getContext()) && !AppUtils.isSamsungDesktopState(getContext()));
            // For a single selection, the first row of the adapter cursor decides DRM, and is_drm
            // equal to 1 hides share. A stale cursor counts as not DRM.
            if (this.mSelectedForOneItem) {
                try {
                    Cursor cursor = this.mAdapter.getCursor();
                    if (cursor != null) {
                        cursor.moveToFirst();
                        isDrm = cursor.getInt(cursor.getColumnIndex("is_drm")) == 1;
                    } else {
                        isDrm = false;
                    }
                } catch (StaleDataException e) {
                    Logger.e(TAG, "StaleDataException: " + e.toString());
                    isDrm = false;
                }
                if (isDrm) {
                    Logger.d(TAG, "onPrepareOptionsMenu() - This is the drm contents.");
                    ListMenuHelper.getInstance().setMenuItemVisible(this.mMainMenu, R.id.action_share, false);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // List type 4 marks normal screen 4 each time the fragment resumes.
        if (this.mListType == 4) {
            VideoListInfo.getInstance().setNormalScreen(4);
        }
    }

    @Override
    void prepareActionMode(int num) {
        // Picker mode with list type 4 skips the base action-mode preparation.
        if (this.mIsPickerMode && this.mListType == 4) {
            return;
        }
        super.prepareActionMode(num);
    }

    @Override
    public void resetColumnsInfo() {
        // Column counts are refreshed before the base recomputes column info.
        updatePinchColumn();
        super.resetColumnsInfo();
    }

    @Override
    protected void saveViewType(int view) {
        // Stored under viewas_files, the key read back in initOtherArgs and onPrepareOptionsMenu.
        super.saveViewType(view);
        PrefStore.init(getActivity()).putInt("viewas_files", view);
    }

    public void setLocalFolderFragment(NewLocalFolderFragment folderFragment) {
        this.mLocalFolderFragment = folderFragment;
    }
}
