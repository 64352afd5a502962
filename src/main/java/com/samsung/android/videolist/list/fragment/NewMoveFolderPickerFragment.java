/*
 * Lists folders one row per bucket as move or copy targets, reusing the local folder list with
 * view type 1 and list type 18 for a copy or 16 for a move. Tapping a folder cancels the pending
 * action mode, resolves a display name and the folder's directory path, and starts the file
 * operation once; mClicked blocks further taps and is kept across instance state. Long clicks are
 * consumed, and the context menu and options menu are left empty.
 */
package com.samsung.android.videolist.list.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.util.MultiSelector;

public class NewMoveFolderPickerFragment extends NewLocalFolderFragment {

    private boolean mClicked;

    @Override
    protected String getClassTag() {
        return NewMoveFolderPickerFragment.class.getSimpleName();
    }

    @Override
    protected void initOtherArgs(Bundle savedInstanceState) {
        super.initOtherArgs(savedInstanceState);

        mViewType = 1;
        if (isCopyFileOperation()) {
            mListType = 18;
        } else {
            mListType = 16;
        }

    }

    @Override
    protected String getSelection() {
        StringBuilder queryOption = new StringBuilder();
        // Rows with an empty path or under the cloud cache prefix are excluded before the
        // normal-content conditions are added.
        queryOption.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        LocalDB.getSelectionForNormalContent(queryOption);

        // One row per folder
        queryOption.append(")  GROUP BY (");

        queryOption.append("bucket_id");
        return queryOption.toString();
    }

    @Override
    public void handleItemClick(Cursor cursor, int position) {
        // Only the first tap starts an operation; later taps return at once, also after the
        // fragment is recreated.
        if (mClicked) {
            return;
        }
        // When the user picks a folder, cancel the previous contextual action mode at once.
        MultiSelector.getInstance().cancelActionModeAfterFolderPicked();
        mClicked = true;
        int bucketId = cursor
                .getInt(cursor.getColumnIndex("bucket_id"));
        String bucketName;
        // SD card bucket is named with the localized SD card string, but only when an external
        // root is present.
        if (!Path.EXTERNAL_ROOT_PATH.equals("/NoSDCard") &&
                bucketId == Path.SDCARD_BUCKET_ID) {
            bucketName = getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
        } else {
            bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        }
        String path = cursor.getString(cursor.getColumnIndex("_data"));

        // Null display name falls back to a name derived from the file path.
        if (bucketName == null) {
            bucketName = Path.getBucketNameFromPath(path);
        }

        // Path is cut at its last '/', turning a file path such as
        // "/storage/emulated/0/Movies/a.mp4" into its folder "/storage/emulated/0/Movies".
        path = path.substring(0, path.lastIndexOf('/'));

        SALogUtil.insertSALog("LIBRARY_CURRENT", "1201");
        fileMoveOperation(path, bucketName, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated picker still ignores taps after a folder has been chosen.
        outState.putBoolean("folder_clicked", mClicked);
    }

    @Override
    protected void restoreInstanceState(Bundle outState) {
        super.restoreInstanceState(outState);
        if (outState != null) {
            mClicked = outState.getBoolean("folder_clicked");
        }
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    protected boolean handleItemLongClick(View v, int position,
                                          Cursor cursor) {
        // Returning true consumes the long click, so no selection or drag starts.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,
                                    MenuInflater inflater) {
    }
}
