/*
 * Base for the cloud list fragments. On each resume it sets up the shared CloudMgr instance with
 * the application context and this fragment's database manager, sets the cloud type and starts a
 * database sync. It also supplies the remote menu resources, and for a single preselected item it
 * completes a download at once.
 */
package com.samsung.android.videolist.list.fragment;

import android.view.MenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.cloud.CloudMgr;
import com.samsung.android.videolist.common.log.LogS;

public abstract class CloudFragment extends BaseFragment {

    CloudMgr mCloud;

    // Fragment
    // ------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        LogS.d(TAG, TAG+" onResume");
        mCloud = CloudMgr.getInstance()
                         .setContext(getActivity().getApplicationContext())
                         .setDBMgr(mDB);
        // getLoaderType yields 2 when isCloudListType() is true and 1 otherwise; the type is set
        // before the sync is started.
        mCloud.setCloudType(getLoaderType());
        mCloud.syncCloudDB();
    }

    // BaseFragment
    // -------------------------------------------
    @Override
    protected int getLoaderType() {
        return isCloudListType() ? 2 : 1;
    }
    
    @Override
    protected void startActionMode(int n) {
        super.startActionMode(n);
        // With a single preselected item and selection type 4, the download action fires straight
        // away instead of waiting for the user.
        if (mSelecteForOneItem && mSelectionType == 4) {
            MenuItem menu = mSelectionMenu.findItem(R.id.action_download_done);
            onActionItemClicked(mActionMode, menu);
        }
    }

    // Menu
    // ---------------------------------------------
    @Override
    protected int getMenuRes() {
        return R.menu.list_remote_menu;
    }
    
    @Override
    protected int getMenuGroup() {
        return R.id.list_remote_menu;
    }

    @Override
    protected int getSelectionMenuRes() {
        return R.menu.list_selection_remote_menu;
    }
}
