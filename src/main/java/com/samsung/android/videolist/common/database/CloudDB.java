/*
 * Supplies the cloud-specific parts of CommonDB: the cloud videos URI, the projections for list
 * and folder queries, newest-first ordering, and _display_name as the title column. The inherited
 * query helpers then run against this URI. The class is a lazily created singleton, and since
 * getInstance never sets a context, callers must call setContext before any query method.
 */
package com.samsung.android.videolist.common.database;

import android.net.Uri;

import com.sec.android.cloudagent.CloudStore;

/**
 * CommonDB implementation for Cloud
 */

public class CloudDB extends CommonDB {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CloudDB sCloudDB = null;
    private static Uri CLOUD_URI = CloudStore.Videos.getContentUri();
    private String ID = "_id";
    private String TITLE = "title";
    private String DATA = "_data";
    private String DURATION = "duration";
    private String CLOUD_SERVER_ID = "cloud_server_id";
    private String CLOUD_IS_CACHED = "cloud_is_cached";
    private String DISPLAY_NAME = "_display_name";
    private String BUCKET_ID = "bucket_id";
    private String BUCKET_DISPLAY_NAME = "bucket_display_name";
    private String DATE_MODIFIED = "date_modified";

    private CloudDB() {

    }

    public static CloudDB getInstance() {
        if (sCloudDB == null) {
            synchronized (CloudDB.class) {
                if (sCloudDB == null) {
                    sCloudDB = new CloudDB();
                }
            }
        }
        return sCloudDB;
    }

    @Override
    public String[] getVideoColumns() {
        // Includes resumePos as well, and getVideoCursor uses this list for cloud queries instead
        // of the default columns.
        final String[] returnValue = {
            ID,
            TITLE,
            DURATION,
            DATA,
            CLOUD_SERVER_ID,
            CLOUD_IS_CACHED,
            DISPLAY_NAME,
            "resumePos"
        };
        return returnValue;
    }

    @Override
    public String[] getFolderColumns() {
        final String[] returnValue = {
            BUCKET_ID,
            ID,
            BUCKET_DISPLAY_NAME,
            DATA,
            CLOUD_SERVER_ID
        };
        return returnValue;
    }

    @Override
    public Uri getContentUri() {
        return CLOUD_URI;
    }

    @Override
    public String getSortOrderString() {
        // Sorts by modification time, newest first, and getVideoCursor uses it as the ORDER BY
        // clause.
        return DATE_MODIFIED + " DESC";
    }

    @Override
    public Uri getUriByPath(String filePath) {
        return super.getUriByPath(filePath, CLOUD_URI);
    }

    @Override
    public String getTitleColumn() {
        // getTitle and the cloud search filter both read the display name, not the title column.
        return DISPLAY_NAME;
    }

}
