/*
 * Lists the normal media folders from LocalMediaDb so the user can choose where items removed from
 * private storage should go. createFolderList reads the cursor once, at creation, into name/path
 * maps, and stores each folder path without its "/storage" prefix. A tap restores the prefix and
 * returns the path under "destPath" with result code 3. A static field exposes the running
 * instance from onCreate until onDestroy.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import util.SALogUtil;
import app.media.LocalMediaDb;

import java.util.ArrayList;
import java.util.HashMap;

public class PrivateFolderPickerActivity extends ListActivity {

    private static final String TAG = PrivateFolderPickerActivity.class.getSimpleName();

    private ArrayList<HashMap<String, String>> mFolderList;
    /**
     * Static handle to the live picker, so other classes can reach it; it is null when no instance
     * exists.
     */
    private static Activity mFolderPickerListActivity = null;

    public static Activity getFolderPickerListActivity() {
        return mFolderPickerListActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogS.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videolist_folder_picker_select_list);

        setTitle();
        mFolderPickerListActivity = this;
        mFolderList = createFolderList();

        // Only the "Name" key is bound to the row's R.id.name view; "Path" is kept for the click
        // handler.
        setListAdapter(new SimpleAdapter(this, mFolderList, 
                R.layout.videolist_folder_picker_list_row,
                new String[] { "Name" }, new int[] { R.id.name }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFolderPickerListActivity = null;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // For example, a stored "/emulated/0/DCIM" is returned as "/storage/emulated/0/DCIM".
        String path = "/storage" + (String) mFolderList.get(position).get("Path");
        LogS.v(TAG, "onListItemClick() FolderList selected path : " + path);
        Intent intent = new Intent();
        intent.putExtra("destPath", path);
        // The caller receives the custom code 3, not RESULT_OK, with the path in the extras.
        setResult(3, intent);
        finish();
    }

    private void setTitle() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        String title = getString(R.string.IDS_GALLERY_OPT_REMOVE_FROM_PRIVATE);
        actionBar.setTitle(title);
        this.setTitle(title);
    }

    private ArrayList<HashMap<String, String>> createFolderList() {
        // A null cursor leaves the count at 0, so the loop is skipped and an empty list is
        // returned.
        Cursor mPhotoCursor = LocalMediaDb.getInstance().getNormalFolderCursor();
        int mCursorNumber = 0;
        if (mPhotoCursor != null) {
            mCursorNumber = mPhotoCursor.getCount();
        }

        ArrayList<HashMap<String, String>> folderArray = new ArrayList<HashMap<String, String>>();
        // Iterates by count, reading the current row and then advancing; rows whose DATA is null
        // are skipped, but the cursor still moves on.
        for (int i = 0; i < mCursorNumber; i++) {
            String bucketPath = mPhotoCursor.getString(
                    mPhotoCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            String bucketName = mPhotoCursor.getString(
                    mPhotoCursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
            if (bucketPath != null) {
                // Trims the file name and then the "/storage" prefix, for example
                // "/storage/emulated/0/DCIM/a.jpg" becomes "/emulated/0/DCIM"; a path with no
                // slash is kept whole.
                int index = bucketPath.lastIndexOf('/');
                if (index != -1) {
                    bucketPath = bucketPath.substring(0, index);
                    bucketPath = bucketPath.substring("/storage".length());
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Name", bucketName);
                map.put("Path", bucketPath);
                folderArray.add(map);
            }

            mPhotoCursor.moveToNext();
        }

        // Closed once all rows are copied into the list, which holds all the data the adapter
        // needs.
        if (mPhotoCursor != null) {
            mPhotoCursor.close();
        }

        return folderArray;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closing from home sets no result, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
