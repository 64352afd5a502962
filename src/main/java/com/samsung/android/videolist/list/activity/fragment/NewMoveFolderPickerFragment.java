/*
 * Lists non-hidden local folders, one per bucket_id, as a destination picker for moving or copying
 * files. The first tap cancels the shared action mode, derives the folder path and a display name
 * from the tapped row and hands them to fileMoveOperation. Every later tap is ignored because of
 * mClicked, and that flag survives recreation through the saved state. Long presses are consumed,
 * and no context or options menus are built.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import app.config.StoragePaths;
import app.brariria.MultiSelector;
import app.media.LocalMediaDb;

import com.samsung.android.videolist.R;

import util.SALogUtil;

public class NewMoveFolderPickerFragment extends NewLocalFolderFragment {

    /**
     * A one-way latch, set on the first tap and never cleared, so fileMoveOperation runs at most
     * once per picker.
     */
    private boolean mClicked;

    @Override
    protected String getClassTag() {
        return "NewMoveFolderPickerFragment";
    }

    @Override
    protected String getGroupBy() {
        return "bucket_id";
    }

    @Override
    protected int getLayout() {
        return R.layout.videolist_folder_main_rv;
    }

    @Override
    protected String getSelection() {
        StringBuilder builder = new StringBuilder();
        builder.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        LocalMediaDb.appendNotHiddenClause(builder);
        return builder.toString();
    }

    @Override
    public void handleItemClick(Cursor cursor, int position) {
        if (!mClicked) {
            MultiSelector.getInstance().cancelActionMode();
            mClicked = true;
            // The bucket id is read as an int because it is compared with
            // StoragePaths.externalPathHash.
            int id = cursor.getInt(cursor.getColumnIndex("bucket_id"));

            String name = null;
            // Unless externalPath equals "/NoSDCard", the bucket whose id equals externalPathHash
            // gets the SD card label; every other row uses bucket_display_name.
            if (StoragePaths.externalPath.equals("/NoSDCard") == false) {
                if (id == StoragePaths.externalPathHash) {
                    name = this.getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
                } else {
                    name = cursor.getString(cursor
                            .getColumnIndex("bucket_display_name"));
                }
            } else {
                name = cursor.getString(cursor
                        .getColumnIndex("bucket_display_name"));
            }

            String filePath = cursor
                    .getString(cursor.getColumnIndex("_data"));
            // Falls back to a name derived from the file path when the cursor's display name is
            // null.
            String bucketName = name != null ? name : StoragePaths
                    .getBucketNameFromPath(filePath);
            // Takes the text before the last slash, so a _data of "/x/Movies/a.mp4" gives the
            // destination "/x/Movies".
            String destination = filePath.substring(0,
                    filePath.lastIndexOf('/'));
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "1201");
            fileMoveOperation(destination, bucketName, false);
        }
    }

    /**
     * Returning true consumes the long press, so it starts no selection or drag.
     */
    @Override
    protected boolean handleItemLongClick(View view, int position, Cursor cursor) {
        return true;
    }

    /**
     * Forces view type 2 and sets list type 19 for a copy or 16 for a move, overriding what the
     * parent read.
     */
    @Override
    protected void initOtherArgs(Bundle args) {
        super.initOtherArgs(args);
        mViewType = 2;
        mListType = isCopyFileOperation() ? 19 : 16;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        /*Do Nothing*/
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        /*Do Nothing*/
    }

    /**
     * Saves the latch so a recreated picker keeps ignoring taps after a folder was chosen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("folder_clicked", mClicked);
    }

    /**
     * The latch is restored only when a saved state exists; otherwise it keeps its default false.
     */
    @Override
    protected void restoreInstanceState(Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mClicked = savedInstanceState.getBoolean("folder_clicked");
        }
    }
}
