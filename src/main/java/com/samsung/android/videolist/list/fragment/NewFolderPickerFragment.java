/*
 * Shows the folder list inside the folder picker activity and opens a folder's files when one is
 * tapped. A click goes through launchFolderItemList, which builds a ContentsData for the tapped
 * bucket and creates the file fragment with FragmentFactory. It links that fragment back to this
 * one, registers it as the activity's current fragment and adds it over folder_frame. The folder's
 * new mark is cleared only after that launch returns true.
 */
package com.samsung.android.videolist.list.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.tab.ContentsData;
import com.samsung.android.videolist.list.tab.FragmentFactory;

public class NewFolderPickerFragment extends NewLocalFolderFragment {
    private Fragment mLocalFolderFileFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectionModeHelper.setActionBarTitle(0);
    }

    @Override
    public void handleItemClick(Cursor cursor, int position) {
        if (launchFolderItemList(cursor, 4)) {
            //folder new mark remove
            int bucket_id = cursor.getInt(cursor.getColumnIndex("bucket_id"));
            // The mark is cleared only when the tapped bucket equals the stored
            // latest_update_folder id, which defaults to -1 when none is stored; the adapter is
            // then redrawn so the mark disappears.
            if (bucket_id == Pref.getInstance(getContext()).loadInt("latest_update_folder", -1)) {
                Pref.getInstance(getContext()).saveState("folder_new_mark", false);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    boolean launchFolderItemList(Cursor cursor, int listType) {

        SALogUtil.insertSALog("103", "1061");

        int bucketID = cursor.getInt(cursor.getColumnIndex("bucket_id"));

        String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        // Buckets with no display name get a name derived from the row's _data path.
        if (bucketName == null)
            bucketName = Path.getBucketNameFromPath(cursor.getString(cursor.getColumnIndex("_data")));

        ContentsData data = new ContentsData();
        data.setListType(listType);
        data.setBucketId(bucketID);
        data.setBucketName(bucketName);
        data.setEnableAni(false);
        data.setPickerMode(mIsPickerMode);

        ((NewFolderPickerActivity) getActivity()).setPreviousFragment();

        // The cast below requires FragmentFactory to return a NewLocalFileFragment for this data;
        // the back link lets that fragment hide and later restore this list.
        mLocalFolderFileFragment = FragmentFactory.create(data);
        ((NewLocalFileFragment) mLocalFolderFileFragment).setLocalFolderFragment(this);

        ((NewFolderPickerActivity) getActivity()).setCurrentFragment(mLocalFolderFileFragment);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        // Adding instead of replacing keeps this list underneath, and the back-stack entry lets
        // Back remove the file list and return here.
        fragmentTransaction.add(R.id.folder_frame, mLocalFolderFileFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        return true;
    }

    @Override
    protected int getMenuGroup() {
        return R.id.action_hide_done;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }

}
