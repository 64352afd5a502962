/*
 * Implements IDB by running ContentResolver queries against the content URI chosen by each
 * subclass. Subclasses supply that URI, their projections, their sort order and their title
 * column. setContext must be called first, because every query goes through mContext. Single-value
 * lookups go through the fetchLong, fetchInt and fetchString helpers, which query an item URI and
 * return -1 or null instead of throwing. getVideoCursor builds the filtered list query for both
 * the cloud and the default case.
 */
package com.samsung.android.videolist.common.database;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

public abstract class CommonDB implements IDB {
    private static final String TAG = CommonDB.class.getSimpleName();

    Context mContext;

    /**
     * Returns this so a call can be chained, e.g.
     * CloudDB.getInstance().setContext(context).getVideoCursor(...).
     */
    public CommonDB setContext(Context context) {
        mContext = context;

        return this;
    }

    @Override
    public Uri getUri(Cursor cursor) {
        Uri uri = null;

        if (cursor != null && cursor.getCount() > 0) {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));

            if (id != -1) {
                uri = ContentUris.withAppendedId(getContentUri(), id);
            }
        }
        return uri;
    }

    /**
     * id starts at -1, so the lookup always runs for a non-empty path. A path with no row gives id
     * -1, and the provisional .../-1 URI is then replaced by null. A null or empty path also
     * returns null.
     */
    protected Uri getUriByPath(String filePath, Uri uriType) {
        Uri uri = null;
        long id = -1;

        if (filePath != null && !filePath.equals("")) {
            if (id == -1) {
                id = getFileIdByPath(filePath, uriType);
                uri = ContentUris.withAppendedId(uriType, id);
            }

            if (id == -1) {
                uri = null;
            }
        }

        return uri;
    }

    @Override
    public int getNumberOfItemsInCurrentFolder(int bucketId) {
        Cursor cursor = null;
        int count = 0;
        String[] column = {
            "_id"
        };
        String where = "bucket_id = " + bucketId;
        try {
            cursor = mContext.getContentResolver().query(getContentUri(), column, where, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (SecurityException exception) {
            Log.e(TAG, "getNumberOfItemsInCurrentFolder :" + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    @Override
    public int deleteVideo(Uri uri) {
        int count = mContext.getContentResolver().delete(uri, null, null);
        return count;
    }

    @Override
    public int deleteFolder(int buckID) {
        // Removes every row of the bucket under this subclass's content URI in one delete call.
        String where = "bucket_id = " + buckID;
        int count = mContext.getContentResolver().delete(getContentUri(), where, null);
        return count;
    }

    @Override
    public long getFileIdByPath(String filePath, Uri uri) {
        long id = -1;
        Cursor cursor = null;
        String[] cols = {
            "_id"
        };
        // The path is passed as a bound argument, so quotes in it need no escaping, unlike the
        // LIKE filter in getVideoCursor.
        String where = "_data = ?";

        try {
            cursor = mContext.getContentResolver().query(uri, cols, where, new String[] {
                filePath
            }, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Takes the first matching row's _id. The result stays -1 when nothing matches
                    // or the query throws.
                    id = cursor.getLong(0);
                }
            }
        } catch (SQLiteException sqliteException) {
            Log.e(TAG, "getFileIdByPath : " + sqliteException);
        } catch (SecurityException exception) {
            Log.e(TAG, "getFileIdByPath :" + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    @Override
    public String getPathColumn() {
        return "_data";
    }

    @Override
    public String getResumePosColumn() {
        return "resumePos";
    }

    @Override
    public long getResumePosition(Uri uri) {
        return fetchLong(uri, "resumePos");
    }

    @Override
    public int getBucketID(Uri uri) {
        return fetchInt(uri, "bucket_id");
    }

    @Override
    public long getFileId(Uri uri) {
        return fetchLong(uri, "_id");
    }

    @Override
    public String getFilePath(Uri uri) {
        return fetchString(uri, "_data");
    }

    public String getDisplayName(Uri uri) {
        return fetchString(uri, "_display_name");
    }

    @Override
    public String getResolution(Uri uri) {
        return fetchString(uri, "resolution");
    }

    @Override
    public String getFolderName(Uri uri) {
        return fetchString(uri, "bucket_display_name");
    }

    public String getMimeType(Uri uri) {
        return fetchString(uri, "mime_type");
    }

    /**
     * Shared by getResumePosition and getFileId: it queries the item URI with a one-column
     * projection and reads index 0 of the first row. A null uri, an empty result or any exception
     * gives -1, which cannot be told apart from a stored -1.
     */
    public long fetchLong(Uri uri, String column) {
        if (uri == null) {
            return -1;
        }

        Cursor cursor = null;
        String[] col = {
            column
        };
        long itemID = -1;
        try {
            cursor = mContext.getContentResolver().query(uri, col, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                itemID = cursor.getLong(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "fetchLong: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemID;
    }

    /**
     * Same pattern as fetchLong, but a missing uri, an empty result or an error gives null.
     */
    public String fetchString(Uri uri, String column) {
        if (uri == null) {
            return null;
        }

        Cursor cursor = null;
        String[] col = {
            column
        };
        String str = null;
        try {
            cursor = mContext.getContentResolver().query(uri, col, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                str = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "fetchString: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return str;
    }

    /**
     * Used by getBucketID. It returns -1 under the same conditions as fetchLong.
     */
    public int fetchInt(Uri uri, String column) {
        if (uri == null) {
            return -1;
        }

        Cursor cursor = null;
        String[] col = {
            column
        };
        int itemID = -1;
        try {
            cursor = mContext.getContentResolver().query(uri, col, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                itemID = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "fetchInt: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemID;
    }

    @Override
    public String getQuerySafeString(String searchKey) {
        // A null key becomes "_", which inside '%_%' matches any value at least one character
        // long.
        if (searchKey == null) {
            return "_";
        }
        // Escapes for a LIKE clause using '!' as the escape character. '!' is doubled first so the
        // escapes added below are not doubled again, and quotes are doubled for the SQL literal.
        // Example: 50%_a'b becomes 50!%!_a''b.
        searchKey = searchKey.replace("!", "!!");
        searchKey = searchKey.replace("'", "''");
        searchKey = searchKey.replace("_", "!_");
        searchKey = searchKey.replace("%", "!%");
        return searchKey;
    }

    @Override
    public String getTitle(Uri uri) {
        return fetchString(uri, getTitleColumn());
    }

    @Override
    public String getThumnbnailFilePath(Cursor cursor) {
        String path = null;
        // Reads the subclass's path column at the cursor's current row, so the cursor must already
        // be positioned.
        path = cursor.getString(cursor.getColumnIndex(getPathColumn()));
        return path;
    }

    @Override
    public ArrayMap<Long, String> getInfoOfItemsInCurrentFolder(int bucketId) {
        Cursor cursor = null;
        String[] column = {"_id", "_data"};
        String where = "bucket_id = " + bucketId;
        ArrayMap<Long, String> items = new ArrayMap<Long, String>();
        try {
            cursor = mContext.getContentResolver().query(getContentUri(), column, where, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    cursor.moveToFirst();
                }
                for (int i = 0; i < count; i++) {
                    items.put(cursor.getLong(0), cursor.getString(1));
                    cursor.moveToNext();
                }
            }
        } catch (SecurityException exception) {
            Log.e(TAG, "getInfoOfItemsInCurrentFolder :" + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Gets Cursor of Videos [Video list / Folder list]
     *
     * @param bucketId
     * @param bAllBucket
     * @param strFilter
     * @return cursor of the videos, or null if the query failed
     */
    @Override
    public Cursor getVideoCursor(int bucketId, boolean bAllBucket, String strFilter) {
        // Cloud instances query their own URI and projection, while all others query
        // EXTERNAL_MEDIA_DB_URI with the default columns. The where clause always drops rows with
        // a blank path or one under the cloud-agent cache folder. Example: bucketId 7, bAllBucket
        // false and filter a_b, in the non-cloud case, add " AND bucket_id=7 AND title like
        // '%a!_b%' escape '!'".
        String orderByClause = getSortOrderString();
        StringBuilder where = new StringBuilder();
        boolean isCloud = this instanceof CloudDB;
        Uri baseUri = isCloud ? getContentUri() : EXTERNAL_MEDIA_DB_URI;
        String[] cols = isCloud ? getVideoColumns() : getDefaultVideoColumns();

        where.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        if (!bAllBucket) {
            where.append(" AND ").append("bucket_id").append("=").append(bucketId);
        }

        if (!TextUtils.isEmpty(strFilter)) {
            Log.d(TAG, "getVideoCursor. strFilter : " + strFilter);
            if (isCloud) {
                where.append(" AND ").append("_display_name").append(" like " +
                    "'%").append(getQuerySafeString(strFilter)).append("%'")
                     .append(" escape '!'");
            } else {
                where.append(" AND title like '%").append(getQuerySafeString(strFilter))
                     .append("%'")
                     .append(" escape '!'");
            }
        }

        Cursor cursorVideo = null;
        try {
            cursorVideo = mContext.getContentResolver().query(baseUri, cols, where.toString(), null, orderByClause);
            if (cursorVideo == null) {
                return null;
            }
        } catch (SQLiteException sqliteException) {
            Log.e(TAG, "getVideoCursor - SQLiteException :" + sqliteException);
            return null;
        } catch (UnsupportedOperationException exception) {
            Log.e(TAG, "getVideoCursor - UnsupportedOperationException :" + exception);
            return null;
        } catch (RuntimeException exception) {
            Log.e(TAG, "getVideoCursor - RuntimeException :" + exception);
            return null;
        }

        // An empty cursor is still returned, unpositioned. A non-empty one is moved to its first
        // row so getUri can read it directly.
        if (cursorVideo.getCount() <= 0) {
            Log.e(TAG, "cursorVideo.getCount() <= 0");
        } else {
            cursorVideo.moveToFirst();
        }
        return cursorVideo;
    }

    /**
     * Unlike the cloud projection, these columns include resolution and leave out the cloud
     * columns.
     */
    private static String[] getDefaultVideoColumns() {
        final String[] returnValue = {
            "_id",
            "title",
            "duration",
            "_data",
            "resumePos",
            "resolution"
        };
        return returnValue;
    }
}
