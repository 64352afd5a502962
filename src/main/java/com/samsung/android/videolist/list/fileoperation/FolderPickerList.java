/*
 * Lists folders from LocalMediaDb's normal folder cursor and returns the chosen one to the caller.
 * createFolderList turns each row into a Name/Path map, with the parent directory stripped of its
 * '/storage' prefix. The SimpleAdapter shows the names, and a click adds the prefix back and
 * finishes with result code 3 and a 'path' extra. A static reference to the running instance is
 * kept from onCreate until onDestroy.
 */
package com.samsung.android.videolist.list.fileoperation;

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
import com.samsung.android.videolist.common.constant.Feature;
import app.media.LocalMediaDb;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderPickerList extends ListActivity
{
    private final static String TAG = FolderPickerList.class.getSimpleName();

    /**
     * Set in onCreate and cleared in onDestroy; null when no picker is alive.
     */
    private static Activity mFolderPickerListActivity;
    ArrayList<HashMap<String, String>> mFolderList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogS.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videolist_folder_picker_select_list);

        setTitle();

        mFolderPickerListActivity = this;

        mFolderList = createFolderList();

        SimpleAdapter adapter = new SimpleAdapter(this, mFolderList, R.layout.videolist_folder_picker_list_row, new String[] { "Name" },
                new int[] { R.id.name });
        setListAdapter(adapter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        mFolderPickerListActivity = null;
    }
    
    public static Activity getFolderPickerListActivity()
    {
        return mFolderPickerListActivity;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // Rebuilds the absolute directory, e.g. stored '/emulated/0/Movies' gives
        // '/storage/emulated/0/Movies'.
        String fullPath = "/storage" + mFolderList.get(position).get("Path");
        LogS.d(TAG, "FolderList selected path : " + fullPath);

        Intent intent = new Intent();
        intent.putExtra("path", fullPath);
        // Result code 3, with the directory in the 'path' extra.
        setResult(3, intent);
        finish();
    }

    private void setTitle()
    {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The custom back arrow is set only when the SEM flag is off.
        if (!Feature.FLAG_IS_SEM_AVAILABLE)
        {
            actionBar.setHomeAsUpIndicator(R.drawable.tw_ic_ab_back_material);
        }

        String title = getString(R.string.IDS_GALLERY_OPT_REMOVE_FROM_PRIVATE);
        actionBar.setTitle(title);
        setTitle(title);
    }
    
    private ArrayList<HashMap<String, String>> createFolderList()
    {
        Cursor cur = LocalMediaDb.getInstance().getNormalFolderCursor();
        String folderName;

        int count = 0;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

        if (cur != null)
        {
            count = cur.getCount();
        }
        for (int i = 0; i < count; i++)
        {
            // Rows with a null _data value are left out of the list, but the cursor still advances
            // at the end of the iteration.
            String folderPath = cur.getString(cur.getColumnIndex("_data"));
            folderName = cur.getString(cur.getColumnIndex("bucket_display_name"));

            if (folderPath != null)
            {
                // Keeps the parent directory and cuts the prefix by its length, e.g.
                // '/storage/emulated/0/DCIM/a.mp4' becomes '/emulated/0/DCIM'. A path without '/'
                // is kept whole.
                int pos = folderPath.lastIndexOf('/');
                if (pos != -1)
                {
                    folderPath = folderPath.substring(0, pos);
                    folderPath = folderPath.substring("/storage".length());
                }

                HashMap<String, String> listInfo = new HashMap<String, String>();
                listInfo.put("Name", folderName);
                listInfo.put("Path", folderPath);
                list.add(listInfo);
            }
            cur.moveToNext();
        }
        if(cur!=null)
        {
            cur.close();
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        switch (item.getItemId())
        {
        // The up button closes the picker without setting a result.
        case android.R.id.home:
            finish();
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }
}
