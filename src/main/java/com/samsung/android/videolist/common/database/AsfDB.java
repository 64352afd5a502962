/*
 * Supplies the column names, sort order and URIs for a content provider table of remotely browsed
 * videos, on top of the shared query helpers in CommonDB. The table is replaced as a batch:
 * deleteVideo empties it and updateRemoteFiles bulk-inserts a fresh list. One lazily created
 * instance is shared by every caller, and its context is set from outside, as DBMgr does through
 * setContext.
 */
package com.samsung.android.videolist.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The older version's nearby-device (AllShare) video table, written from its callers: the items
 * browsed on the selected device, kept in AsfProvider's table.
 */
public class AsfDB extends CommonDB {
    /**
     * volatile makes the double-checked locking in getInstance see a fully constructed object.
     */
    private static volatile AsfDB sAsfDB = null;

    private AsfDB() {
    }

    public static AsfDB getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (sAsfDB == null) {
            synchronized (AsfDB.class) {
                if (sAsfDB == null) {
                    sAsfDB = new AsfDB();
                }
            }
        }
        return sAsfDB;
    }

    @Override
    public Uri getContentUri() {
        return AsfProvider.CONTENT_URI;
    }

    @Override
    public String[] getVideoColumns() {
        return new String[] {"_id", "title", "duration", "_data", "thumbnail", "_size", "mime_type", "seed"};
    }

    @Override
    public String[] getFolderColumns() {
        return new String[] {"_id", "device", "_data"};
    }

    @Override
    public String getSortOrderString() {
        return "_id ASC";
    }

    @Override
    public String getTitleColumn() {
        return "title";
    }

    @Override
    public Uri getUriByPath(String filePath) {
        return getUriByPath(filePath, AsfProvider.CONTENT_URI);
    }

    // A nearby item's thumbnail is the URL the device gives for it.
    @Override
    public String getThumnbnailFilePath(Cursor cursor) {
        // The cursor must include the thumbnail column, as the projection from getVideoColumns
        // does.
        return cursor.getString(cursor.getColumnIndex("thumbnail"));
    }

    public int deleteVideo() {
        // A null selection deletes every row; the result is the number of rows removed.
        return mContext.getContentResolver().delete(AsfProvider.CONTENT_URI, null, null);
    }

    public int updateRemoteFiles(ArrayList<AsfColumnItem> items) {
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < values.length; i++) {
            AsfColumnItem item = items.get(i);
            ContentValues value = new ContentValues();
            value.put("_id", item.getId());
            value.put("title", item.getTitle());
            value.put("_display_name", item.getTitle());
            // Each row gets an empty device value, and the title is written to both title and
            // _display_name.
            value.put("device", "");
            value.put("duration", item.getDuration());
            value.put("_size", item.getFileSize());
            value.put("date_modified", item.getDate());
            value.put("mime_type", item.getMimeType());
            value.put("thumbnail", item.getThumbnailData());
            value.put("resolution", item.getResolution());
            value.put("_data", item.getUri());
            value.put("seed", item.getItemSeed());
            value.put("extension", item.getExtension());
            value.put("seekmode", item.getSeekMode());
            values[i] = value;
        }
        // One bulkInsert covers the whole list; the result is the number of rows inserted.
        return mContext.getContentResolver().bulkInsert(AsfProvider.CONTENT_URI, values);
    }

    public String getItemSeed(Uri uri) {
        // fetchString comes from CommonDB and reads the seed column of the row at uri.
        return fetchString(uri, "seed");
    }
}
