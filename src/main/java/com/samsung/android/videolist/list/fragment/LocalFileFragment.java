/*
 * Lists local video files, optionally within one bucket, as either a grid or a one-column list.
 * The view type lives in the "viewas" preference: changing it stores the new value and recreates
 * the activity, and onResume also recreates it if the preference no longer matches. In grid mode
 * the column count comes from a preference whose key depends on whether the list is inside a
 * folder. That count is converted for landscape and written back on pause and when action mode
 * starts. The menus add view-as switching, a share restriction for DRM items and sort-order check
 * marks on tablets.
 */
package com.samsung.android.videolist.list.fragment;

import android.database.Cursor;
import android.database.StaleDataException;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import app.prefs.PrefStore;
import com.samsung.android.videolist.common.factory.ConstFactory;
import app.brariria.ListMenuHelper;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.ListViewAdapter;
import com.samsung.android.videolist.common.log.LogS;
import app.brariria.AppUtils;

public class LocalFileFragment extends LocalFragment {
    @Override
    protected void initOtherArgs(Bundle args) {
        if (args != null) {
            mBucketId = args.getInt("bucket_id", 0);
            mViewType = args.getInt("view_type", 0);
            mInFolder = args.getBoolean("in_folder", false);
            mBucketName = args.getString("bucket_name","");
        }
        LogS.d(TAG, TAG+" initOtherArgs() : mBucketId = "+mBucketId);
        // The stored "viewas" preference, default 0, replaces any view_type argument, so the
        // preference always decides the view type.
        mViewType = PrefStore.init(getActivity()).getInt2("viewas", 0);
        LogS.d(TAG, TAG+" initOtherArgs() : mViewType = "+mViewType);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        int type =  PrefStore.init(getActivity()).getInt2("viewas", 0);
        // If the value read at creation no longer matches the current preference, the activity is
        // rebuilt so the adapter and layout follow the new type.
        if (mViewType != type) {
            getActivity().recreate(); // the older BaseList.refreshFragment rebuilt the screen
        }
}

    @Override
    protected int getLoaderType() {
        // Local content uses loader type 0, while the cloud fragments use 1 or 2.
        return 0;
    }
    
    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        if (mBucketId != 0) {
            stringBuilder.append(" AND ").append("bucket_id").append("=").append(mBucketId);
        }
        return stringBuilder.toString();
    }
    
    @Override
    protected String getClassTag() {
        return LocalFileFragment.class.getSimpleName();
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        // View type 1 selects the list adapter, and the list layout below; any other value keeps
        // the parent's grid.
        return (mViewType == 1) ? new ListViewAdapter(getActivity()) : super.getNewAdapter();
    }

    @Override
    protected int getLayout() {
        return mViewType == 1 ? mListView.getLayout(3) : super.getLayout();
    }

    @Override
    protected boolean setNumColumns() {
        // List mode always uses a single column and ignores the stored count.
        if (mViewType == 1) {
            mListView.setNumColumns(1);
            return true;
        }

        if (!super.setNumColumns()) return false;

        // Separate preferences keep the column count inside a folder apart from the top-level one.
        String state = (mInFolder) ? "column_nums_in_folder" : "column_nums";
        int nColumnNum;
        if (Feature.IS_TABLET) {
            // On a tablet the stored default is 4 when MODEL_GALAXY_VIEW is set and 3 otherwise.
            // Without that flag, landscape turns a stored 3 into 4 and any other value into 2;
            // with the flag the stored value is kept.
            nColumnNum = PrefStore.init(getActivity()).getInt2(state, Feature.MODEL_GALAXY_VIEW ? 4 : 3);
            if (AppUtils.isLandscape(getActivity()) && !Feature.MODEL_GALAXY_VIEW) { 
                nColumnNum =  (nColumnNum == 3) ? 4 : 2;
            }
        } else {
            // On a phone the default is 2. Landscape turns a stored 2 into 4 and anything else
            // into 2, so a portrait count of 1 shows as 2 columns in landscape.
            nColumnNum = PrefStore.init(getActivity()).getInt2(state, 2);
            if (AppUtils.isLandscape(getActivity()) ) { 
                nColumnNum =  (nColumnNum == 2) ? 4 : 2;
            }
        }
        mListView.setNumColumns(nColumnNum);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The column count is saved on every pause, so the next screen built from the preference
        // restores it.
        saveNumColumns();
    }

    @Override
    protected void startActionMode(int n) {
        super.startActionMode(n);
        // With a single preselected item and selection type 3, the share action fires at once.
        if (mSelecteForOneItem && mSelectionType == 3) {
            MenuItem menu = mSelectionMenu.findItem(R.id.action_share_done);
            onActionItemClicked(mActionMode, menu);
        }
    }
    
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The count is saved before the parent sets up action mode.
        saveNumColumns();
        return super.onCreateActionMode(mode, menu);
    }
    
    private void saveNumColumns() {
        // List mode has no column count to save.
        if (mViewType == 1) return;

        String state = (mInFolder) ? "column_nums_in_folder" : "column_nums";
        // An empty list saves nothing, and a count of -1 from the view is skipped.
        if (mListView.getCount() > 0) {
            int nColumnNum = mListView.getNumColumns();
            if (nColumnNum == -1) return;
            // Landscape counts are turned back into portrait values before saving, the reverse of
            // setNumColumns. On a tablet 4 is saved as 3 and other counts as 2; on a phone 4 is
            // saved as 2 and others as 1. With MODEL_GALAXY_VIEW set the count is saved unchanged.
            // For example, a phone showing 4 columns in landscape stores 2, which setNumColumns
            // turns back into 4.
            if (AppUtils.isLandscape(getActivity()) && !Feature.MODEL_GALAXY_VIEW) {
                if (Feature.IS_TABLET) {
                    nColumnNum = (nColumnNum == 4) ? 3 : 2;
                } else {
                    nColumnNum = (nColumnNum == 4) ? 2 : 1;
                }
            }
            PrefStore.init(getActivity()).putInt(state, nColumnNum);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_viewas:
                changeViewType();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is built in selection mode. A long press on an item
        // (AdapterContextMenuInfo) hides the empty-area group, and any other source hides the item
        // group.
        if (!mIsSelectionmode) {
            getActivity().getMenuInflater().inflate(R.menu.list_local_context_menu, menu);
            if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
                menu.setGroupVisible(R.id.list_local_empty_context_menu, false);
            } else {
                menu.setGroupVisible(R.id.list_local_content_context_menu, false);
            }
            super.onCreateContextMenu(menu, v, menuInfo);
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = true;
        
        int id = item.getItemId();
        
        switch(id) {
            case R.id.action_view_as_grid: 
                changeViewType(0);
                break;
            
            case R.id.action_view_as_list: 
                changeViewType(1);
                break;
                
            default:
                ret = super.onContextItemSelected(item);
                break;
        }
        
        return ret;
    }
    
    private void changeViewType() {
        // Toggles between list (1) and grid (0); any value other than 1 switches to list.
        int viewType = (mViewType == 1) ? 0 : 1;
        changeViewType(viewType);
    }
    
    private void changeViewType(int viewType) {
        LogS.d(TAG, TAG+" changeViewType() saveState : "+viewType);
        // The preference is written before recreate, so the rebuilt fragment reads the new type in
        // initOtherArgs.
        PrefStore.init(getActivity()).putInt("viewas", viewType);
        getActivity().recreate(); // the older BaseList.refreshFragment rebuilt the screen
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Update for View as
        ListMenuHelper.getInstance().setViewAs(menu, mViewType);

        // For a single preselected item, the IS_DRM column of the first cursor row decides whether
        // share is hidden. A StaleDataException leaves the value at 0, so share stays visible.
        if (mSelecteForOneItem) {
            int drmMediaType = 0;
            try {
                Cursor cursor = mAdapter.getCursor();
                cursor.moveToFirst();
                drmMediaType = cursor.getInt(cursor.getColumnIndex(ConstFactory.MediaColumns.IS_DRM));
            } catch(StaleDataException e) {
                Log.e(TAG, "Exception: "+e.toString());
            }
            if(drmMediaType == 1)
            {
                LogS.d(TAG, TAG+"onPrepareOptionsMenu() - This is the drm contents.");
                ListMenuHelper.getInstance().setMenuItemVisible(mMainMenu, R.id.action_share, false);
            }
        }
        
        if (Feature.IS_TABLET) {
            MenuItem timeItem = menu.findItem(R.id.action_sortby_time);
            MenuItem titleItem = menu.findItem(R.id.action_sortby_title);
            
            // If either sort item is missing, the check marks are left untouched.
            if (timeItem == null || titleItem == null) {
                return;
            }
            int sortorder = PrefStore.init(getActivity()).getInt2("sortorder", 0);
            timeItem.setChecked(false);
            titleItem.setChecked(false);
            
            // Sort order 0 checks time, 1 checks title, and any other value leaves both unchecked.
            switch(sortorder) {
                case 0:
                    timeItem.setChecked(true);
                    break;
                case 1:
                    titleItem.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }
}
