/*
 * Folder list that lets the user choose a move destination by tapping an album. It reuses
 * LocalFolderFragment with single selection, its own list type and a query of one row per bucket.
 * Long presses and menus are turned off, and a tap hands the folder path and a display name to
 * fileMoveOperation.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.fragment.LocalFolderFragment;

public class MoveFolderPickerFragment extends LocalFolderFragment {
    /**
     * Blocks a second tap from starting another move; it is reset in onResume once the screen
     * returns.
     */
    private boolean mClicked;

    @Override
    protected String getClassTag() {
        return MoveFolderPickerFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setMultiSelectionEnable(false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mClicked = false;
    }

    @Override
    protected void initOtherArgs(Bundle args) {
        super.initOtherArgs(args);
        // Overrides the view and list types set by the superclass after it has read the arguments.
        mViewType = 1;
        mListType = 16;
    }

    @Override
    protected void clickItem(int position, View view) {
        if (!mClicked) {
            mClicked = true;
            Cursor cursor = (Cursor) mAdapter.getItem(position);
            String displayName = getProgressMessage(cursor);
            String filePath = cursor.getString(cursor.getColumnIndex("_data"));
            // Cuts the file name from the row's path to get its folder, e.g.
            // "/storage/emulated/0/DCIM/clip.mp4" becomes "/storage/emulated/0/DCIM".
            filePath = filePath.substring(0, filePath.lastIndexOf('/'));

            LogS.d(TAG, "clickItem, position : " + position + " filePath : " + filePath);
            SALogUtil.insertSALog("LIBRARY_CURRENT", "1201");
            fileMoveOperation(filePath, displayName);
        }
    }

    private String getProgressMessage(Cursor cursor) {
        String displayName;
        int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));

        // The SD card bucket gets a fixed label, but only when the external root is not the
        // "/NoSDCard" marker; every other bucket uses its own display name.
        if (!Path.EXTERNAL_ROOT_PATH.equals("/NoSDCard")
                && bucketId == Path.SDCARD_BUCKET_ID) {
            displayName = getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
        } else {
            displayName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        }

        return displayName;
    }

    @Override
    protected String getSelection() {
        // The parentheses balance only inside an enclosing pair. In that form the string ends the
        // filter on non-empty, non-hidden, non-private rows and adds GROUP BY bucket_id, so each
        // folder appears once.
        return "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%') AND (is_hide = -1) AND (is_secretbox = 0)  GROUP BY (bucket_id";
    }

    @Override
    protected void setOnItemLongClickListener() {
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view,
                                           int position,
                                           long id) {
                // Returning true consumes the long press, so no selection mode or context menu
                // starts.
                return true;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }
}
