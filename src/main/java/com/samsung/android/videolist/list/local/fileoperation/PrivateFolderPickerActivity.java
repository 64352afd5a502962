/*
 * List screen for picking the normal folder that items removed from the private area go to. It
 * loads folder names and paths from LocalDB into a SimpleAdapter. The stored paths have their
 * "/storage" prefix cut off, and a tap adds it back, returns the path as "destPath" under result
 * code 3 and closes the screen. A static field exposes the running instance while it exists.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivateFolderPickerActivity extends ListActivity {
    private static final String TAG = PrivateFolderPickerActivity.class.getSimpleName();
    /**
     * Set in onCreate and cleared in onDestroy, so the getter returns null when no picker is open.
     */
    private static Activity mFolderPickerListActivity;
    private ArrayList<HashMap<String, String>> mFolderList;

    public static Activity getFolderPickerListActivity() {
        return mFolderPickerListActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogS.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videolist_folder_picker_select_list);
        setTitle();

        mFolderPickerListActivity = PrivateFolderPickerActivity.this;
        mFolderList = createFolderList();

        SimpleAdapter folderAdapter = new SimpleAdapter(this, mFolderList,
                                                        R.layout.videolist_folder_picker_list_row,
                                                        new String[]{"Name"}, new int[]{R.id.name});
        setListAdapter(folderAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFolderPickerListActivity = null;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String path;
        // Restores the prefix removed in createFolderList, e.g. "/emulated/0/Movies" becomes
        // "/storage/emulated/0/Movies".
        path = "/storage" + mFolderList.get(position).get("Path");

        LogS.v(TAG, "onListItemClick() FolderList selected path : " + path);

        Intent intent = new Intent();
        intent.putExtra("destPath", path);
        // The caller reads "destPath" from this intent under result code 3.
        setResult(3, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        if (menuItem.getItemId() == android.R.id.home) {
            SALogUtil.insertSALog("LIBRARY_CURRENT", "0001");
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(menuItem);
        }

        return handled;
    }

    private void setTitle() {
        ActionBar bar = ViewUtil.getActionBar(this);
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.IDS_GALLERY_OPT_REMOVE_FROM_PRIVATE);
        bar.setTitle(title);
        setTitle(title);
    }

    /**
     * Reads totalCount rows and advances the cursor after each one. Rows with a null path are
     * skipped, and the cursor is closed at the end. The file name is cut off, and then the first
     * eight characters, the length of "/storage", are dropped: "/storage/emulated/0/Movies/a.mp4"
     * becomes "/emulated/0/Movies". A path without '/' is kept whole. With a null cursor the list
     * is empty.
     */
    private ArrayList<HashMap<String, String>> createFolderList() {
        Cursor cursor = LocalDB.getInstance().getCursorNormalFolderList();
        int totalCount = 0;

        if (cursor != null) {
            totalCount = cursor.getCount();
        }

        int index;
        HashMap<String, String> listInfo;

        ArrayList<HashMap<String, String>> folderList = new ArrayList<HashMap<String, String>>();
        String folderpath, folderName;
        for (int i = 0; i < totalCount; i++) {
            folderpath = cursor.getString(cursor.getColumnIndex("_data"));
            folderName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            if (folderpath != null) {
                index = folderpath.lastIndexOf('/');
                if (index != -1) {
                    folderpath = folderpath.substring(0, index);
                    folderpath = folderpath.substring("/storage".length());
                }
                // Each row maps "Name" to the bucket's display name, which the adapter shows, and
                // "Path" to the shortened folder path, which onListItemClick reads.
                listInfo = new HashMap<String, String>();
                listInfo.put("Name", folderName);
                listInfo.put("Path", folderpath);
                folderList.add(listInfo);
            }
            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }

        return folderList;
    }
}
