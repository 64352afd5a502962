/*
 * Provides the folder list used inside NewFolderPickerActivity for hiding folders. When a folder
 * is tapped, it adds a file list for that bucket to folder_frame on the back stack, so the folder
 * list stays underneath. Tapping the folder stored as "latest_update_folder" also clears
 * "folder_new_mark" and refreshes the adapter. The options menu is turned off when the view is
 * created, and the hide action shows only while MultiSelector selection is enabled.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.StoragePaths;

import app.brariria.MultiSelector;

import app.prefs.PrefStore;

import app.videolist.fragment.FragmentArgsBuilder;
import app.videolist.fragment.FragmentFactory;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;

import util.SALogUtil;

public class NewFolderPickerFragment extends NewLocalFolderFragment {
    private Fragment mLocalFolderFileFragment;

    @Override
    protected int getContentMenuGroup() {
        return R.id.action_hide_done;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.list_local_folder_hide_menu;
    }


    @Override
    public void handleItemClick(Cursor cursor, int position) {
        // launchFolderItemList always returns true, so the bucket check runs on each tap; the mark
        // clears only when the tapped bucket_id equals the stored value, whose default is -1.
        if ((launchFolderItemList(cursor, 4)) &&
                (cursor.getInt(cursor.getColumnIndex("bucket_id")) == PrefStore.init(getContext()).getInt2("latest_update_folder", -1))) {
            PrefStore.init(getContext()).putBoolean("folder_new_mark", false);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    boolean launchFolderItemList(Cursor cursor, int listType) {
        SALogUtil.insertEventLog("103", "1061");
        int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
        String bucketNameFromCursor = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        String bucketNameFromPath = null;
        if (bucketNameFromCursor == null) {
            int index = cursor.getColumnIndex("_data");
            bucketNameFromPath = StoragePaths.getBucketNameFromPath(cursor.getString(index));
        } else {
            bucketNameFromPath = bucketNameFromCursor;
        }
        FragmentArgsBuilder builder = new FragmentArgsBuilder()
                .withListType(listType)
                .withBucketId(bucketId)
                .withBucketName(bucketNameFromPath)
                .withEnableAnimator(false)
                .withSelectionMode(mIsPickerMode);
        ((NewFolderPickerActivity) getActivity()).saveCurrentFragment();
        mLocalFolderFileFragment = FragmentFactory.createFragment(builder);
        ((NewLocalFileFragment) mLocalFolderFileFragment).setLocalFolderFragment(this);
        ((NewFolderPickerActivity) getActivity()).setFragment2(mLocalFolderFileFragment);
        FragmentTransaction fe = getFragmentManager().beginTransaction();
        fe.add(R.id.folder_frame, mLocalFolderFileFragment);
        // With the transaction on the back stack, Back removes the file list and shows the folder
        // list again.
        fe.addToBackStack(null);
        fe.commit();

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem hidemenu = menu.findItem(R.id.action_hide_done);
        // The hide action is hidden unless MultiSelector selection is enabled.
        if (hidemenu != null && !MultiSelector.getInstance().isSelectionEnabled()) {
            hidemenu.setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Options-menu callbacks are switched off before the base class builds the view.
        setHasOptionsMenu(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the base view setup, the selection-mode action bar title is set with 0.
        mSelectionModeHelper.setActionBarTitle(0);
    }
}
