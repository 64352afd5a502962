/*
 * A local video list that takes its bucket, view type and sort settings from arguments and
 * preferences. From these it supplies the query selection, adapter, layout and grid column count
 * for the current view type. The "viewas" preference is the source of truth for the view type.
 * Switching it from the options or context menu saves the preference and asks the BaseList
 * activity to rebuild the fragment. onResume also rebuilds when that preference changed elsewhere,
 * and restarts the loader when the sort preferences changed. View type 3 uses a one-column list,
 * and the other values use grid layouts.
 */
package com.samsung.android.videolist.list.local.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.database.Cursor;
import android.database.StaleDataException;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.ListMenuHelper;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.activity.BaseList;
import com.samsung.android.videolist.list.local.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.local.adapter.GridViewExAdapter;
import com.samsung.android.videolist.list.local.adapter.GridViewMgr;
import com.samsung.android.videolist.list.local.adapter.ListViewAdapter;
import com.samsung.android.videolist.list.root.util.Utils;

public class LocalFileFragment extends LocalFragment {

    private boolean bEnableAni = false;

    @Override
    protected void initOtherArgs(Bundle args) {
        if(args != null){
            // The view type read here is overwritten below by the "viewas" preference, so the
            // preference decides.
            mBucketId = args.getInt("bucket_id", 0);
            mViewType = args.getInt("view_type", 1);
            mBucketName = args.getString("bucket_name", "");
            bEnableAni = args.getBoolean("enable_animator", false);
        }
        LogS.d(TAG, "initOtherArgs() : mBucketId = " + mBucketId);
        mViewType = Pref.getInstance(getActivity()).loadInt("viewas", 1);
        // Sort type and order default to 0 and 3 when not yet saved.
        mSortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
        mSortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);
        LogS.d(TAG, "initOtherArgs() : mViewType = " + mViewType);
    }

    @Override
    public void onResume() {
        super.onResume();
        int viewType = Pref.getInstance(getActivity()).loadInt("viewas", 1);
        // Another screen may have changed "viewas"; rebuilding keeps the layout and adapter in
        // step with it.
        if(mViewType != viewType){
            ((BaseList)getActivity()).refreshFragment();
        }
        if(mListType == 4){
            VideoListInfo.getInstance().setNormalScreen(4);
        }else if(mListType == 0){
            int sortType = Pref.getInstance(getActivity()).loadInt("sort_type", 0);
            int sortOrder = Pref.getInstance(getActivity()).loadInt("sort_order", 3);
            LogS.d(TAG,"onResume() : type = " + sortType + " mSortType = " + mSortType);
            LogS.d(TAG, "onResume() : order = " + sortOrder + " mSortOrder = "+ mSortOrder);
            // Restarts the query only when the saved sort differs from the one this fragment
            // loaded with.
            if(mSortType != sortType || mSortOrder != sortOrder){
                restartLoader();
            }
        }
    }

     @Override
    protected String getSelection() {
         StringBuilder strBuild = new StringBuilder();
         // Keeps rows with a non-blank _data path outside the cache folder and with is_hide equal
         // to -1. A nonzero bucket adds a filter, for example " AND bucket_id=42"; bucket 0 leaves
         // all buckets.
         strBuild.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
         strBuild.append(" AND ").append("is_hide").append(" = ").append(-1);
         if (mBucketId != 0) {
             strBuild.append(" AND ").append("bucket_id")
                 .append("=").append(mBucketId);
         }
         return strBuild.toString();
     }

     @Override
     protected String getClassTag() {
         return LocalFileFragment.class.getSimpleName();
     }

     @Override
     public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
         Animator a = null;
         // Returning null keeps the default transition. On MODEL_GALAXY_A5X the fade is cut to 50
         // ms.
         if (bEnableAni) {
             int animId = enter ? R.animator.fade_in_fragment :
                 R.animator.fade_out_fragment;
             a = AnimatorInflater.loadAnimator(getActivity(), animId);
             if (Feature.MODEL_GALAXY_A5X && a != null) {
                 a.setDuration(50);
             }
         }
         return a;
     }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        BaseViewAdapter adapter;
        if(mViewType == 3){
            adapter = new ListViewAdapter(getActivity());
        }else{
            adapter = new GridViewExAdapter(getActivity(), mListView);
        }
        return adapter;
    }

    @Override
    protected int getLayout() {
        return (mViewType == 3 ? R.layout.videolist_search_main : R.layout.videolist_main_ex);
    }

    @Override
    protected void setNumColumns() {
        // View type 3 always uses one column. Type 2 uses 5 in landscape and 3 in portrait in
        // desktop mode, and otherwise GridViewMgr's landscape or portrait minimum. Any other type
        // starts from the default and then goes to the landscape adjustment.
        if (mViewType == 3) {
            mListView.setNumColumns(1);
        }else {
            int numColumns;
            boolean bDexMode = Utils.isSamsungDesktopMode(getActivity().getApplicationContext());
            if(mViewType == 2){
                if(bDexMode){
                    numColumns = Utils.isLandscape(getActivity()) ? 5 : 3;
                }else{
                    numColumns = Utils.isLandscape(getActivity())? GridViewMgr.ColumnNums.LANDSCAPE_MIN : GridViewMgr.ColumnNums.PORTRAIT_MIN;
                }
                mListView.setNumColumns(numColumns);
                return;
            }
            int defaultNumColumns = bDexMode ? 5 : GridViewMgr.ColumnNums.PORTRAIT_MAX;
            // With expand view support the saved "column_nums" is ignored; otherwise it is read,
            // falling back to 5 in desktop mode or PORTRAIT_MAX.
            numColumns = Utils.isSupportExpandView()? defaultNumColumns
                    : Pref.getInstance(getActivity()).loadInt("column_nums", defaultNumColumns);
            int minColumns;
            if (Utils.isLandscape(getActivity())) {
                // In landscape the portrait count is replaced: 5 or PORTRAIT_MAX becomes 7 in
                // desktop mode or 4 otherwise, and anything else becomes 5 or LANDSCAPE_MIN. In
                // desktop mode, for example, 5 becomes 7. Portrait keeps the count.
                if (numColumns == 5 || numColumns == GridViewMgr.ColumnNums.PORTRAIT_MAX) {
                    minColumns =  bDexMode ?
                            7: 4;
                } else {
                     minColumns = bDexMode ? 5 : GridViewMgr.ColumnNums.LANDSCAPE_MIN;
                }
                numColumns = minColumns;
            }
            mListView.setNumColumns(numColumns);
        }
    }

    @Override
    protected void startActionMode(int executeByMenu) {
        super.startActionMode(executeByMenu);
        // For a single-item start with selection type 3, the share action is fired at once, as if
        // its menu item had been tapped.
        if(mSelectedForOneItem && mSelectionType == 3){
            MenuItem shareItem = mSelectionMenu.findItem(R.id.action_share_done);
            onActionItemClicked(mActionMode, shareItem);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        boolean bHandled = false;
        if(menuitem.getItemId() == R.id.action_viewas){
             changeViewType();
             bHandled = true;
        }
        return bHandled || super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onCreateContextMenu(ContextMenu vContextMenu, View v, ContextMenu.ContextMenuInfo vMenuInfo) {
        // No context menu while selecting items.
        if (mIsSelectionMode) {
            return;
        }
        getActivity().getMenuInflater().inflate(R.menu.list_local_context_menu, vContextMenu);
        // AdapterContextMenuInfo means the press landed on an item, so the empty-area group is
        // hidden; otherwise the item group is hidden.
        if (vMenuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            vContextMenu.setGroupVisible(R.id.list_local_empty_context_menu, false);
        } else {
            vContextMenu.setGroupVisible(R.id.list_local_content_context_menu, false);
        }
        super.onCreateContextMenu(vContextMenu, v, vMenuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean bHandled = false;
        if (item != null && item.getItemId() == R.id.action_viewas_context) {
            changeViewType();
            bHandled = true;
        }
        return bHandled || super.onContextItemSelected(item);
    }

    private void changeViewType(){
        // Cycles the type: 3 goes to 1; 0 or 1 goes to 2 when expand view is supported and to 3
        // otherwise; 2 goes to 3; any other value goes to 0 with no analytics event.
        int viewStyle;
        String viewStyleValue = null;
        switch (mViewType) {
            case 3:
                viewStyle = 1;
                viewStyleValue = "0";
            break;
            case 0:
            case 1:
                if (Utils.isSupportExpandView()) {
                    viewStyle = 2;
                    viewStyleValue = "2";
                    break;
                }
                // falls through to the list view when expand view is not supported
            case 2:
                viewStyle = 3;
                viewStyleValue = "1";
            break;
            default:
                viewStyle = 0;
                break;
        }
        changeViewType(viewStyle);
        if(viewStyleValue != null){
            SALogUtil.insertSALog("LIBRARY_CURRENT", "1001", viewStyleValue);
        }
    }

    private void changeViewType(int type){
        LogS.d(TAG, "changeViewType() saveState : " + type);
        mViewType = type;
        // Saved before the refresh so that the rebuilt fragment's initOtherArgs reads the new
        // type.
        Pref.getInstance(getActivity()).saveState("viewas", type);
        ((BaseList)getActivity()).refreshFragment();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Re-read so the view-as menu matches a value another screen may have saved.
        mViewType = Pref.getInstance(getActivity()).loadInt("viewas", 1);
        LogS.d(TAG, "onPrepareOptionsMenu() : mViewType = " + mViewType);
        ListMenuHelper.getInstance().updateViewAsMenu(menu, mViewType);
        // For a single selected item, reads is_drm from the first row of the adapter's cursor and
        // hides Share for DRM content. A StaleDataException or a null cursor leaves isDrm at 0, so
        // Share stays visible.
        if(mSelectedForOneItem){
            Cursor cursor = null;
            int isDrm = 0;
            try{
                cursor = mAdapter.getCursor();
                if(cursor != null){
                    cursor.moveToFirst();
                    isDrm = cursor.getInt(cursor.getColumnIndex("is_drm"));
                }
            }catch(StaleDataException e){
                LogS.e(TAG,"Exception: " + e.toString());
            }
            if(isDrm == 1){
                LogS.d(TAG,"onPrepareOptionsMenu() - This is the drm contents.");
                ListMenuHelper.getInstance().setMenuItemVisibility(mMainMenu, R.id.action_share, false);
            }
        }
    }
}
