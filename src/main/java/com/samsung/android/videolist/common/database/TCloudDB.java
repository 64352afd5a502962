/*
 * Supplies the columns, sort order, title column and content URI that CommonDB-based code uses to
 * read videos from the TcloudStore provider. It also builds item URIs from a path or from a cursor
 * row. getInstance returns one shared instance created under double-checked locking.
 */
package com.samsung.android.videolist.common.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.skp.tcloud.service.lib.TcloudStore;

public class TCloudDB extends CommonDB {

    private static volatile TCloudDB sTCloudDB = null;

    private TCloudDB() {
    }

    /**
     * Resolved once, when the instance is built; every URI this class returns is based on it.
     */
    public Uri TCLOUD_URI = TcloudStore.Videos.getContentUri();

    /*
     * DATABASE COLUMNS
     */
    private String ID = MediaStore.Video.Media._ID;

    private String TITLE = MediaStore.Video.Media.TITLE;

    private String DATA = MediaStore.Video.Media.DATA;

    private String DURATION = MediaStore.Video.VideoColumns.DURATION;

    /**
     * Cloud-specific column names that sit alongside the MediaStore ones.
     */
    private String CLOUD_SERVER_ID = "tcloud_server_id";

    private String CLOUD_IS_CACHED = "tcloud_is_cached";

    private String DISPLAY_NAME = MediaStore.Video.Media.DISPLAY_NAME;

    private String BUCKET_ID = MediaStore.Video.Media.BUCKET_ID;

    private String BUCKET_DISPLAY_NAME = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;

    private String DATE_MODIFIED = MediaStore.Video.Media.DATE_MODIFIED;

    public static TCloudDB getInstance() {
        if (sTCloudDB == null) {
            synchronized (TCloudDB.class) {
                if (sTCloudDB == null) {
                    sTCloudDB = new TCloudDB();
                }
            }
        }
        return sTCloudDB;
    }

    @Override
    public String getTitleColumn() {
        // DISPLAY_NAME, not TITLE, serves as the title column for this source.
        return DISPLAY_NAME;
    }

    @Override
    public String[] getVideoColumns() {
        // Eight columns; resumePos is named literally rather than taken from MediaStore.
        String[] returnValue = {
                ID, TITLE, DURATION, DATA, CLOUD_SERVER_ID, CLOUD_IS_CACHED, DISPLAY_NAME,
                "resumePos"
        };
        return returnValue;
    }

    @Override
    public String[] getFolderColumns() {
        String[] returnValue = {BUCKET_ID, ID, BUCKET_DISPLAY_NAME, DATA, CLOUD_SERVER_ID};
        return returnValue;
    }

    @Override
    public String getSortOrderString() {
        // Most recently modified first.
        return (DATE_MODIFIED + " DESC");
    }

    @Override
    public Uri getUriByPath(String selectedPath) {
        // Delegates to the inherited two-argument lookup, passing the cloud content URI.
        return getUriByPath(selectedPath, TCLOUD_URI);
    }

    @Override
    public Uri getUri(Cursor c) {
        // Reads _ID from the cursor's current row, so the cursor must already sit on a row.
        // Returns null for a null or empty cursor, or for an id of -1; id 42 gives the cloud URI
        // with the query parameter id=42.
        Uri uri = null;
        if (c != null && c.getCount() > 0) {
            final long id = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));
            if (id != -1) {
                // The cloud provider takes the id as a query parameter
                uri = TCLOUD_URI.buildUpon().appendQueryParameter("id", String.valueOf(id)).build();
            }
        }
        return uri;
    }

    @Override
    public Uri getContentUri() {
        return TCLOUD_URI;
    }
}
