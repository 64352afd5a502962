/*
 * Lists local video files, limited to one bucket when a bucket id is set, as a list or a grid. The
 * view type is kept in the viewas preference: changing it saves the new value and detaches and
 * reattaches the fragment, so the layout, adapter and column count are rebuilt from mViewType. A
 * view-type change requested during the hide animation is posted as message 400 and carried out
 * later in handleMessage. In picker mode the menus and action mode are switched to picker
 * variants, and with list type 4 the fragment hides the folder fragment given to
 * setLocalFolderFragment on load and shows it again in onDestroyView.
 */
package com.samsung.android.videolist.list.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.database.Cursor;
import android.database.StaleDataException;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.WfdUtil;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.adapter.NewBaseViewAdapter;
import com.samsung.android.videolist.list.adapter.NewGridViewAdapter;
import com.samsung.android.videolist.list.adapter.NewListViewAdapter;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.tab.TabFragment;
import com.samsung.android.videolist.list.util.ListMenuHelper;
import com.samsung.android.videolist.list.util.PlayListUtil;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;

public class NewLocalFileFragment extends NewLocalFragment {
    private NewLocalFolderFragment mLocalFolderFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mFakeView = view.findViewById(R.id.fake_space);
        setViewHeight(mFakeView, mFakeHeight);
        // The inflated root must be a RelativeLayout, or this cast throws.
        mRoot = (RelativeLayout) view;

        PlayListUtil.getInstance().setContext(getContext());
        return view;
    }

    @Override
    protected void initOtherArgs(Bundle savedInstanceState) {
        // Saved state restores the bucket, name, animation flag and picker mode from a previous
        // instance.
        if(savedInstanceState != null) {
            mBucketId   = savedInstanceState.getInt("bucket_id", 0);
            mViewType   = savedInstanceState.getInt("view_type", 3);
            mBucketName = savedInstanceState.getString("bucket_name", "");
            bEnableAni  = savedInstanceState.getBoolean("enable_animator", false);
            mIsPickerMode = savedInstanceState.getBoolean("set_selection_mode", false);
            LogS.i(TAG, "mIsPickerMode = " + mIsPickerMode);
        }

        LogS.i(TAG, "initOtherArgs() : mBucketId = "+mBucketId);

        // The view type and sort settings come from preferences whether or not state was saved, so
        // the stored viewas value replaces any saved view type.
        mViewType = Pref.getInstance(getActivity()).loadInt("viewas", 3);
        mSortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
        mSortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);

        LogS.i(TAG, "initOtherArgs() : mViewType = "+mViewType);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mListType == 4) {
            VideoListInfo.getInstance().setNormalScreen(4);
        }
    }

    @Override
    protected String getSelection() {

        StringBuilder selection = new StringBuilder();
        // Base filter: a non-empty path that does not start with the cache directory; LocalDB then
        // appends its normal-content conditions.
        selection.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        LocalDB.getSelectionForNormalContent(selection);

        // A bucket id of 0 means all buckets; for example mBucketId 57 appends " AND bucket_id =
        // 57".
        if(mBucketId != 0) {
            selection.append(" AND ");
            selection.append("bucket_id");
            selection.append(" = ");
            selection.append(mBucketId);
        }

        return selection.toString();
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    protected String getClassTag() {
        return NewLocalFileFragment.class.getSimpleName();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        Animator animator = null;

        // Returning null makes the transaction run without a custom animator.
        if(bEnableAni == false) {
            return animator;
        }

        int animId;
        if (enter) {
            animId = R.animator.fade_in_fragment;
        } else {
            animId = R.animator.fade_out_fragment;
        }
        animator = AnimatorInflater.loadAnimator(getActivity(), animId);

        return animator;
    }

    @Override
    protected NewBaseViewAdapter getNewAdapter() {
        // View type 3 is the only one that gets the list adapter; getLayout makes the same split,
        // so the two always agree.
        return (mViewType == 3 ? new NewListViewAdapter(getActivity()) : new NewGridViewAdapter(getActivity()));
    }

    @Override
    protected int getLayout() {
        return (mViewType == 3 ? R.layout.videolist_recycler_main : R.layout.videolist_recycler_main_ex);
    }

    @Override
    int getNumColumns() {
        int numColumns;

        // Example traces: type 3 gives 1 column. Type 2 gives 5 in landscape or 3 in portrait in
        // desktop mode, and outside it 2 in landscape or the portrait minimum otherwise.
        if (mViewType == 3) {
            numColumns = 1;
        } else {
            int maxCol = mGridLayoutManager.getPortraitMaxCol();
            int minCol = mGridLayoutManager.getPortraitMinCol();

            boolean isDexState = Utils.isSamsungDesktopMode(getActivity().getApplicationContext());
            int desireCol = 2;
            final int phoneDexCol = 5;
            final int mediumCol = 4;

            if (mViewType == 2) {
                if (isDexState) {
                    desireCol = Utils.isLandscape(getActivity()) ? phoneDexCol : 3;
                } else {
                    desireCol = Utils.isLandscape(getActivity()) ? 2 : minCol;
                }
            } else {
                // For the other grid types, seqanceCol is 5 in desktop mode and the portrait
                // maximum otherwise. In landscape outside desktop mode it equals maxCol, the check
                // matches and the result is 4; in desktop mode the result is 7. In portrait it is
                // used as is.
                int seqanceCol = isDexState ? phoneDexCol : maxCol;
                if (Utils.isLandscape(getActivity())) {
                    if (seqanceCol == phoneDexCol || seqanceCol == maxCol) {
                        desireCol = isDexState ? 7 : mediumCol;
                    } else {
                        desireCol = isDexState ? phoneDexCol : 2;
                    }
                } else {
                    desireCol = seqanceCol;
                }
            }

            numColumns = desireCol;
        }

        return numColumns;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        LogS.i(TAG, "onOptionsItemSelected.");

        switch (item.getItemId()){
            case R.id.action_viewas:

                if(mHideAnimationShowing) {
                    LogS.i(TAG, "mHideAnimationShowing. give delay to call changeViewType");
                    // postpone the view type change until the hide animation is over
                    if(mHandler != null) {
                        // Removing a pending message first means repeated taps queue a single
                        // change, run 250 ms later.
                        mHandler.removeMessages(400);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(400), 250L);
                    }
                } else {
                    changeViewType();
                }
                // Returns before closeVelbeDor(), unlike every other item.
                return true;

            case android.R.id.home:
                // Inside a TabFragment the up arrow is hidden and the tab bar shown again before
                // leaving.
                Fragment parent = getParentFragment();
                if (parent instanceof TabFragment) {
                    setNavigationUpVisibility(false);
                    setViewPagerTabHide(false);
                }
                getActivity().onBackPressed();
                break;
        }

        closeVelbeDor();

        return super.onOptionsItemSelected(item);
    }

    private void changeViewType() {
        LogS.i(TAG, "changeViewType");

        String saLogEvent = null;
        int type = 0;

        // Cycles the view type 3 to 1, 1 to 2, 2 to 3; 0 also goes to 2. Any other value gives
        // type 0 and no log event.
        switch (mViewType) {
            case 0:
            case 1:
                type = 2;
                saLogEvent = "2";
                break;
            case 2:
                type = 3;
                saLogEvent = "1";
                break;
            case 3:
                type = 1;
                saLogEvent = "0";
                break;
        }

        changeViewType(type);

        if(saLogEvent != null) {
            SALogUtil.insertSALog("LIBRARY_CURRENT", "1001", saLogEvent);
        }
    }

    public int getCurrentViewType() {
        return mViewType;
    }

    private void changeViewType(int type) {
        // Nothing happens when the type is unchanged, so the call in onPrepareOptionsMenu reloads
        // only if the stored preference differs from mViewType.
        if (mViewType != type) {
            mViewType = type;
            mInChangViewType = true;
            Pref.getInstance(getActivity()).saveState("viewas", mViewType);
            reloadFragment();

            LogS.i(TAG, "changeViewType() reloadFragment : " + type);
        }
    }

    public void reloadFragment() {
        final FragmentTransaction fragmentTx = getFragmentManager().beginTransaction();
        // With reordering allowed, the detach and attach of the same fragment could cancel out;
        // disabling it forces the view to be torn down and rebuilt with the new layout and
        // adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragmentTx.setReorderingAllowed(false);
        }
        fragmentTx.detach(this);
        fragmentTx.attach(this);
        fragmentTx.commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        if (mIsPickerMode) {
            //the options menu is not prepared in picker mode
            return;
        }

        super.onPrepareOptionsMenu(menu);
        // Picks up a view type saved elsewhere since this fragment last built its view.
        changeViewType(Pref.getInstance(getActivity()).loadInt("viewas", 3));
        LogS.i(TAG, "onPrepareOptionsMenu() : mViewType = " + mViewType);

        ListMenuHelper.getInstance().updateViewAsMenu(menu, mViewType);

        boolean isMultiWindowState = Utils.getMultiWindowStatus();
        // The menu updated through updateVelbeDorMenu is shown only when none of these holds:
        // multi-window, landscape, a connected mirroring device or desktop state.
        if (  isMultiWindowState
           || (Utils.isLandscape(getActivity()))
           || (WfdUtil.isMirroringDeviceConnected(getContext()))
           || (Utils.isSamsungDesktopState(getContext()))) {
            ListMenuHelper.getInstance().updateVelbeDorMenu(mMainMenu, false);
        } else {
            ListMenuHelper.getInstance().updateVelbeDorMenu(mMainMenu, true);
        }

        if (mSelectedForOneItem) {
            Cursor cursor;
            boolean isDrmContent = false;

            try {
                // Only the cursor's first row is checked; on StaleDataException isDrmContent stays
                // false, so share remains visible.
                cursor = mAdapter.getCursor();
                if (cursor != null) {
                    cursor.moveToFirst();
                    isDrmContent = (cursor.getInt(cursor.getColumnIndex("is_drm")) == 1);
                }
            } catch (StaleDataException e) {
                LogS.e(TAG, "StaleDataException: " + e.toString());
            }

            if (isDrmContent) {
                LogS.i(TAG, "onPrepareOptionsMenu() - This is the drm contents.");
                ListMenuHelper.getInstance().setMenuItemVisibility(mMainMenu, R.id.action_share, false);
            }

        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        LogS.i(TAG, "onLoadFinished");
        super.onLoadFinished(loader, cursor);

        updateFileNum(cursor);

        // In picker mode the action mode is started on every load; with list type 4 the up arrow
        // is shown and the folder list hidden, and onDestroyView reverses both.
        if (mIsPickerMode) {
            startActionMode(-1);
            if (mListType == 4) {
                setNavigationUpVisibility(true);
                if (mLocalFolderFragment != null) {
                    mLocalFolderFragment.setLocalFragmentVisibility(false);
                }
            }
            FragmentActivity activity = getActivity();
            if (activity instanceof NewFolderPickerActivity) {
                ((NewFolderPickerActivity) activity).showActionBar();
            }
        }
    }

    private void updateFileNum(Cursor cursor) {
        int cntNum = 0;
        // A null or closed cursor counts as zero files.
        if (cursor != null && !cursor.isClosed()) {
            cntNum = cursor.getCount();
        }

        FragmentActivity activity = getActivity();

        if (activity instanceof BaseList) {
            Fragment selectedFragment = ((BaseList) activity).getSelectedFragment();
            ((BaseList) activity).setFileNum(0, cntNum, (!mIsSelectionMode && (selectedFragment instanceof NewLocalFileFragment)));
        }
    }

    @Override
    public int getGapBetweenColumns() {
        int gap = (int) getResources().getDimension(R.dimen.gridview_horizontal_space);

        return gap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getMenuGroup() {
        // Picker mode uses the same hide/done menu group and resource as the folder picker list.
        if (mIsPickerMode) {
            return R.id.action_hide_done;
        } else {
            return super.getMenuGroup();
        }
    }

    @Override
    protected int getMenuRes() {
        if (mIsPickerMode) {
            return R.menu.list_local_folder_hide_menu;
        } else {
            return super.getMenuRes();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        if (mIsPickerMode) {
            // Returning true starts the action mode without the parent's menu handling.
            return true;
        } else {
            return super.onCreateActionMode(actionMode, menu);
        }
    }

    private void setNavigationUpVisibility(boolean flag) {
        // Requires the host activity to be a BaseList.
        ViewUtil.getActionBar((BaseList) getActivity()).setDisplayHomeAsUpEnabled(flag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onLoadFinished set for picker list type 4, and also shows the tab bar again.
        if (mIsPickerMode && mListType == 4) {
            setNavigationUpVisibility(false);
            if (mLocalFolderFragment != null) {
                mLocalFolderFragment.setLocalFragmentVisibility(true);
            }
            setViewPagerTabHide(false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mIsPickerMode && mListType == 4) {
            //nothing to do
            return;
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    public void refreshDataPicker() {
        LogS.i(TAG, "refreshDataPicker form changePager");
        // Outside picker mode this does nothing; otherwise the selection helper is rebuilt from
        // the adapter's current cursor before redrawing.
        if (mIsPickerMode) {
            mMultiSelectionHelper.refreshDataPicker(mAdapter.getCursor());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setLocalFolderFragment(NewLocalFolderFragment fragment) {
        // Needs to be set before the load finishes for the folder list to be hidden; a null
        // fragment is skipped in both places.
        mLocalFolderFragment = fragment;
    }

    @Override
    void prepareActionMode(int selectedFileCount) {
        // For picker list type 4 the parent's action-mode update for the selection count is
        // skipped.
        if (mIsPickerMode && mListType == 4) {
            //do not anything
            return;
        } else {
            super.prepareActionMode(selectedFileCount);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch(msg.what) {
            // Message 400 is the deferred view-type change posted from onOptionsItemSelected;
            // other pending copies are dropped so the type advances only one step.
            case 400:
                mHandler.removeMessages(400);
                changeViewType();
                break;
        }
    }
}
