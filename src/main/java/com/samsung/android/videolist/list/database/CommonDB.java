/*
 * Reads and updates video rows of a media content provider for the video list: counts, per-bucket
 * queries, hide and unhide flags, resume positions, last-played times and single-column lookups by
 * URI. Subclasses supply getContentUri(), getSortOrderString() and getTitleColumn(), and the
 * shared code queries through them. The only shared state is mContext, which setContext must set
 * first: some methods return a default when it is null, while others dereference it directly.
 * Every write goes through the private update and delete helpers, which rewrite the URI through
 * DBMgr before calling the ContentResolver. Most failures are logged and turned into -1, null, 0
 * or false rather than thrown.
 */
package com.samsung.android.videolist.list.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonDB implements IDB {

    private final static String TAG = "CommonDB";
    Context mContext;

    /**
     * On SEP 12.0 series devices the projection gains media_id, which getUri then reads instead of
     * _id.
     */
    private static String[] getDefaultVideoColumns() {
        if (Feature.SDK.SEP_12_0_SERIES) {
            return new String[] {
                    "_id",
                    "media_id",
                    "_display_name",
                    "duration",
                    "_data",
                    "resumePos",
                    "resolution"};
        }

        return new String[] {
                "_id",
                "_display_name",
                "duration",
                "_data",
                "resumePos",
                "resolution"};
    }

    /**
     * Returns this so the call can be chained on construction.
     */
    public CommonDB setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Builds a playback URI from the row at the cursor's current position, so the cursor must
     * already be moved onto a row; a cursor still before its first row throws
     * CursorIndexOutOfBoundsException, which is logged and gives null.
     */
    @Override
    public Uri getUri(Cursor cursor) {
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    long id = -1;
                    if(Feature.SDK.SEP_12_0_SERIES) {
                        id = cursor.getLong(cursor.getColumnIndex("media_id"));
                    }else {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                    if (id != -1) {
                        return ContentUris.withAppendedId(EXTERNAL_MEDIA_DB_URI_FOR_PLAY, id);
                    }
                }
            } catch (CursorIndexOutOfBoundsException e) {
                LogS.e(TAG, e.toString());
            }
        }
        return null;
    }

    /**
     * An empty path gives null, but a path with no match still returns a URI, because
     * getFileIdByPath yields -1 and that id is appended as is.
     */
    Uri getUriByPath(String filepath, Uri uri) {
        long id = -1;
        if (!TextUtils.isEmpty(filepath)) {
            id = getFileIdByPath(filepath, uri);
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    public int getNumberOfItemsInCurrentFolder(int bucketID) {
        return getNumberOfItemsInCurrentFolder(bucketID, 0);
    }

    /**
     * action 0 counts every row in the bucket, 1 adds LocalDB's normal-content condition and 2
     * adds its hidden-content condition. Any other value adds no filter. The count is the number
     * of rows in an all-column query, and it stays 0 when mContext is null or the query fails.
     */
    public int getNumberOfItemsInCurrentFolder(int bucketID, int action) {
        int count = 0;
        StringBuilder selection = new StringBuilder("bucket_id" + " = " + bucketID);

        if (action == 1) {
            LocalDB.getSelectionForNormalContent(selection);
        } else if (action == 2) {
            LocalDB.getSelectionForHiddenContent(selection);
        }

        if (mContext != null) {
            try (Cursor cursor = mContext.getContentResolver().query(getContentUri(), null, selection.toString(), null, null)) {
                if (cursor != null) {
                    count = cursor.getCount();
                }
            } catch (Exception e) {
                LogS.e(TAG, "getNumberOfItemsInCurrentFolder :" + e);
            }
        }

        return count;
    }

    /**
     * The unbalanced parentheses assume the provider wraps the selection in parentheses, giving
     * "(is_hide = 1) GROUP BY (bucket_id)", so the cursor holds one row per hidden bucket. The
     * caller owns and closes it, and it is null on failure.
     */
    public Cursor getHiddenFolderList() {
        String selection = "is_hide" + " = " + "1"
                + ") GROUP BY (" + "bucket_id";
        String[] columns = {"bucket_id", "_data"};

        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(getContentUri(), columns, selection, null, null);
        } catch (Exception e) {
            LogS.e(TAG, "getHiddenFolderList :" + e);
        }

        return c;
    }

    @Override
    public int deleteVideo(Uri uri) {
        return delete(uri, null);
    }

    /**
     * Removes every row whose bucket_id matches, through the same delete path as deleteVideo.
     */
    @Override
    public int deleteFolder(int bucketID) {
        String selection = "bucket_id" + " = " + bucketID;
        return delete(getContentUri(), selection);
    }

    /**
     * Clears the hidden flag by setting is_hide to -1 on every row of the given buckets. For two
     * ids the selection becomes "bucket_id = ? OR bucket_id = ?", and the list values are bound in
     * order.
     */
    private void showFolder(List<String> bucketIDList) {
        if (bucketIDList == null || bucketIDList.size() <= 0 || mContext == null) {
            return;
        }

        LogS.i(TAG, "showFolder : ");

        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[bucketIDList.size()];

        for (int i = 0; i < bucketIDList.size(); i++) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }

            selection.append("bucket_id");
            selection.append(" = ?");
        }

        if (!bucketIDList.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("is_hide", "-1");
            update(getContentUri(), values, selection.toString(), bucketIDList.toArray(selectionArgs));
        }
    }

    /**
     * With isClearExistHidefolders set, every row is first reset to is_hide -1 with no selection.
     * Only then are the listed buckets set to 1; in the reverse order the reset would wipe the new
     * flags. An empty list with the reset flag just unhides everything.
     */
    @Override
    public void hideFolder(List<String> bucketIDList, boolean isClearExistHidefolders) {
        if (bucketIDList == null || mContext == null) {
            return;
        }

        LogS.i(TAG, "hideFolder : reset = " + isClearExistHidefolders);

        StringBuilder selection = new StringBuilder();
        String[] selectionArgs = new String[bucketIDList.size()];

        for (int i = 0; i < bucketIDList.size(); i++) {
            if (selection.length() > 0) {
                selection.append(" OR ");
            }

            selection.append("bucket_id");
            selection.append(" = ?");
        }

        if (isClearExistHidefolders) {
            ContentValues values = new ContentValues();
            values.put("is_hide", "-1");
            update(getContentUri(), values, null, null);
        }


        if (!bucketIDList.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("is_hide", "1");
            update(getContentUri(), values, selection.toString(), bucketIDList.toArray(selectionArgs));
        }
    }

    /**
     * Checks hidden folders and hides them again if needed.
     *
     * @return true if folders were hidden again, otherwise false
     */
    @Override
    public boolean needToHideFolderAgain() {
        if (mContext == null) {
            return false;
        }

        List<String> fileList = new ArrayList<>();
        List<String> showBucketList = new ArrayList<>();
        Cursor cursor = getHiddenFolderList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                // A bucket id is compared with String.hashCode() of the lowercased directory path,
                // so these folders are recognised by that hash alone.
                if (bucketId != -1 && (bucketId == Path.CAMERA_DIR.toLowerCase().hashCode()
                        || bucketId == Path.SDCARD_CAMERA_DIR.toLowerCase().hashCode()
                        || bucketId == Path.SCREENSHOTS_DIR.toLowerCase().hashCode()
                        || bucketId == Path.DOWNLOADS_DIR.toLowerCase().hashCode()
                        || bucketId == Path.ROOT_FOLDER.toLowerCase().hashCode()
                )) {
                    showBucketList.add(String.valueOf(bucketId));
                } else {
                    fileList.add(String.valueOf(bucketId));
                }
            }
            cursor.close();
        }

        if (showBucketList.size() > 0) {
            showFolder(showBucketList);
        }

        if (fileList.size() > 0) {
            LogS.i(TAG, "needToHideFolderAgain : Hidden folders exist. ");

            StringBuilder selection = new StringBuilder();
            String[] selectionArgs = new String[fileList.size()];

            // The OR group is wrapped in parentheses so that the condition appended by
            // getSelectionForNormalContent applies to the whole group. The length check uses 1
            // because "(" is already in the builder.
            selection.append("(");
            for (int i = 0; i < fileList.size(); i++) {
                if (selection.length() > 1) {
                    selection.append(" OR ");
                }

                selection.append("bucket_id");
                selection.append(" = ?");
            }
            selection.append(")");
            LocalDB.getSelectionForNormalContent(selection);

            String[] columns = {"bucket_id"};

            // One entry is added per matching row, so a bucket may appear several times.
            // hideFolder then only repeats the same OR term.
            List<String> id = new ArrayList<>();
            try (Cursor hiddenCursor = mContext.getContentResolver().query(getContentUri(), columns, selection.toString(),
                    fileList.toArray(selectionArgs), null)) {
                if (hiddenCursor != null) {
                    while (hiddenCursor.moveToNext()) {
                        id.add(String.valueOf(hiddenCursor.getInt(hiddenCursor.getColumnIndex(columns[0]))));
                    }

                    // True is returned only when at least one bucket was hidden again. A query
                    // failure or a null cursor falls through to false.
                    if (id.size() <= 0) {
                        return false;
                    }
                    hideFolder(id, false);
                    return true;
                }
            } catch (Exception e) {
                LogS.e(TAG, "needToHideFolderAgain: " + e);
            }
        }
        return false;
    }

    @Override
    public boolean isHiddenFolderExist() {
        if (!PermissionUtil.hasListSelfPermission(mContext))
            return false;

        if (mContext != null) {
            // Uses the same closing-parenthesis GROUP BY form as getHiddenFolderList, so each
            // non-empty bucket outside the cloud agent cache is visited once.
            String selection = "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%') GROUP BY (bucket_id";
            String[] columns = {"bucket_id"};
            try (Cursor cursor = mContext.getContentResolver().query(getContentUri(), null, selection, null, null)) {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Each bucket is counted with action 2, so any bucket holding at least one
                        // hidden row returns true immediately.
                        if (getNumberOfItemsInCurrentFolder(cursor.getInt(cursor.getColumnIndex(columns[0])), 2) > 0) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                LogS.e(TAG, "isHiddenFolderExist :" + e);
            }
        }

        return false;
    }

    public long getFileIdByPath(String fileName, Uri uri) {
        // This is an exact match on the full path. The first row in provider order wins, and
        // the result is -1 when nothing matches or on SQLite or security errors.
        String selection = "_data" + " = ?";
        String[] columns = {"_id"};

        long id = -1;
        try (Cursor cursor = mContext.getContentResolver().query(uri, columns, selection, new String[]{fileName}, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
            }
        } catch (SQLiteException e) {
            LogS.e(TAG, "getFileIdByPath : " + e);
        } catch (SecurityException e) {
            LogS.e(TAG, "getFileIdByPath :" + e);
        }
        return id;
    }

    /**
     * A pos of -1 is treated as "no position" and skips the write.
     */
    @Override
    public void updateResumePosition(Uri uri, int pos) {
        if (uri == null || pos == -1) {
            LogS.i(TAG, "updateResumePosition : not updated resumePos = " + pos);
            return;
        }

        LogS.i(TAG, "updateResumePosition : resumePos = " + pos + ", " + LogS.getSecLog(uri));
        ContentValues values = new ContentValues();
        values.put("resumePos", pos);
        update(uri, values, null, null);
    }

    @Override
    public long getResumePosition(Uri uri) {
        uri = DBMgr.convertToSecMpUri(uri);
        return fetchLong(uri, "resumePos");
    }

    /**
     * Stores the time in whole seconds as an int. For example, 1,700,000,000,000 ms becomes
     * 1,700,000,000, which fits while the seconds stay below 2,147,483,647.
     */
    @Override
    public int saveRecentlyPlayedTime(Uri uri) {
        int currentTime = (int) (System.currentTimeMillis() / 1000L);
        LogS.i(TAG, "saveRecentlyPlayedTime : currentTime = " + currentTime + ", " + LogS.getSecLog(uri));
        ContentValues values = new ContentValues();
        values.put("isPlayed", currentTime);
        return update(uri, values, null, null);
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
    public long getSize(Uri uri) {
        return fetchLong(uri, "_size");
    }

    @Override
    public String getFilePath(Uri uri) {
        return fetchString(uri, "_data");
    }

    @Override
    public String[] getResolution(Uri uri) {
        return fetchString(uri, new String[]{"width", "height"});
    }

    public String getMimeType(Uri uri) {
        return fetchString(uri, "mime_type");
    }

    /**
     * Reads column 0 of the first row, which is the single requested column. A null URI or
     * context, an empty result or any exception gives -1, so a stored -1 cannot be told apart from
     * a failure.
     */
    private long fetchLong(Uri uri, String value) {
        if (uri != null && mContext != null) {
            String[] columns = {value};

            try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        return cursor.getLong(0);
                    }
                }
            } catch (Exception e) {
                LogS.e(TAG, "fetchLong: " + e);
            }
        }
        return -1;
    }

    /**
     * Same first-row rule as fetchLong, with null in place of -1.
     */
    private String fetchString(Uri uri, String value) {
        if (uri != null && mContext != null) {
            String[] columns = {value};
            try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                }
            } catch (Exception e) {
                LogS.e(TAG, "fetchString: " + e);
            }
        }
        return null;
    }

    /**
     * Values come back in the order of the columns array, and the whole result is null when no row
     * exists.
     */
    private String[] fetchString(Uri uri, String[] columns) {
        if (uri != null && mContext != null) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String[] values = new String[columns.length];
                        for (int i = 0; i < columns.length; i++) {
                            values[i] = cursor.getString(i);
                        }
                        return values;
                    }
                }
            } catch (Exception e) {
                LogS.e(TAG, "fetchString: " + e);
            }
        }
        return null;
    }

    private int fetchInt(Uri uri, String value) {
        if (uri != null && mContext != null) {
            String[] columns = {value};
            try (Cursor cursor = mContext.getContentResolver().query(uri, columns, null, null, null)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                }
            } catch (Exception e) {
                LogS.e(TAG, "fetchInt: " + e);
            }
        }
        return -1;
    }

    /**
     * Only on SEP 12.0 series devices is the URI rewritten with convertToMpUri before deleting. A
     * null URI or context, or an exception, gives -1, which is distinct from 0 rows deleted.
     */
    private int delete(Uri uri, String selection) {
        if (uri != null && mContext != null) {
            if (Feature.SDK.SEP_12_0_SERIES) {
                uri = DBMgr.convertToMpUri(uri);
            }
            try {
                return mContext.getContentResolver().delete(uri, selection, null);
            } catch (Exception e) {
                LogS.e("delete :", e.toString());
            }
        }
        return -1;
    }

    /**
     * The URI is always rewritten with convertToSecMpUri, so getResumePosition and the writers
     * here address the same form of URI. A null URI or context, or an exception, gives -1.
     */
    private int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uri != null && mContext != null) {
            uri = DBMgr.convertToSecMpUri(uri);
            try {
                int result = mContext.getContentResolver().update(uri, values, selection, selectionArgs);
                LogS.i(TAG, "udpate result = " + result);
                return result;
            } catch (Exception e) {
                LogS.e("udpate :", e.toString());
            }
        }
        return -1;
    }

    /**
     * Escapes text for a LIKE pattern that uses '!' as its escape character, as getVideoCursor
     * does. "!" is doubled first so the escapes added later are not doubled again. For example,
     * "50%_a'b" becomes "50%_a''b", then "50%!_a''b", then "50!%!_a''b". A null input returns "_",
     * which in a LIKE pattern matches any single character.
     */
    @Override
    public String getQuerySafeString(String str) {
        if (str == null) {
            return "_";
        }
        return str.replace("!", "!!")
                .replace("\'", "\'\'").replace("_", "!_").replace("%", "!%");
    }

    @Override
    public String getTitle(Uri uri) {
        return fetchString(uri, getTitleColumn());
    }

    /**
     * Reads the path column at the cursor's current position, so the caller must have moved the
     * cursor onto a row.
     */
    @Override
    public String getThumbnailFilePath(Cursor c) {
        return c.getString(c.getColumnIndex(getPathColumn()));
    }

    @Override
    public String getPathColumn() {
        return "_data";
    }

    @Override
    public String getResumePosColumn() {
        return "resumePos";
    }

    /**
     * Maps each _id to its _data path for the bucket; a repeated id would keep the last path read.
     * Only SecurityException is caught, and the map is empty when nothing matches.
     */
    @Override
    public ArrayMap<Long, String> getInfoOfItemsInCurrentFolder(int bucketID) {
        String[] projection = {
                "_id",
                "_data"
        };
        String selection = "bucket_id" + " = " + bucketID;
        ArrayMap<Long, String> res = new ArrayMap<>();

        try (Cursor c = mContext.getContentResolver().query(getContentUri(), projection, selection, null, null)) {
            if (c != null) {
                int count = c.getCount();
                if (count > 0) {
                    c.moveToFirst();
                }

                // The loop runs count times, starting from the first row, so each row is read
                // exactly once.
                for (int i = 0; i < count; i++) {
                    res.put(c.getLong(0), c.getString(1));
                    c.moveToNext();
                }
            }
        } catch (SecurityException e) {
            LogS.e(TAG, "getInfoOfItemsInCurrentFolder :" + e);
        }

        return res;
    }

    @Override
    public Cursor getVideoCursor(int bucketId, boolean isAllBuckets, String strFilter) {
        // The base condition drops rows with a blank path and rows under the cloud agent cache
        // directory.
        StringBuilder selection = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        if (!isAllBuckets) {
            selection.append(" AND ").append("bucket_id").append("=").append(bucketId);
        }

        // The title filter is a substring match: the escaped text is placed between % wildcards,
        // and escape '!' makes any literal % or _ in it match itself.
        if (!TextUtils.isEmpty(strFilter)) {
            LogS.e(TAG, "getVideoCursor. strFilter : " + strFilter);
            selection.append(" AND ").append("title").append(" like '%")
                    .append(getQuerySafeString(strFilter)).append("%' escape '!'");
        }

        // Queries EXTERNAL_MEDIA_DB_URI rather than getContentUri(), using the device-dependent
        // projection and the subclass sort order.
        return getCursor(EXTERNAL_MEDIA_DB_URI, getDefaultVideoColumns(), selection.toString(), getSortOrderString());
    }

    /**
     * The catch order is required because SQLiteException and UnsupportedOperationException are
     * both RuntimeExceptions; catching RuntimeException first would make the others unreachable.
     * On failure the result is null.
     */
    protected Cursor getCursor(Uri uri, String[] defaultVideoColumns, String selection, String sortOrder) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, defaultVideoColumns, selection, null, sortOrder);
        } catch (SQLiteException e) {
            LogS.e(TAG, "getVideoCursor - SQLiteException :" + e);
        } catch (UnsupportedOperationException e) {
            LogS.e(TAG, "getVideoCursor - UnsupportedOperationException :" + e);
        } catch (RuntimeException e) {
            LogS.e(TAG, "getVideoCursor - RuntimeException :" + e);
        }

        // A non-empty cursor is returned already on its first row, and the caller must close it.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Returns bucket_id and path for every row that passes the path filter, optionally limited to
     * normal content. The rows use the subclass sort order, the caller must close the cursor, and
     * it is null if the query throws.
     */
    @Override
    public Cursor createCursorBucketID(boolean bOnlyNormalContents) {
        Cursor ret = null;
        String[] columns = {
                "bucket_id",
                "_data",
        };

        String defaultSelectionForSDCardVideo = "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'";
        StringBuilder sb = new StringBuilder(defaultSelectionForSDCardVideo);

        if (bOnlyNormalContents) {
            LocalDB.getSelectionForNormalContent(sb);
        }

        defaultSelectionForSDCardVideo = sb.toString();

        try {
            ret = mContext.getContentResolver().query(
                    getContentUri(), columns, defaultSelectionForSDCardVideo, null,
                    getSortOrderString());
        } catch (Exception e) {
            LogS.e(TAG, "createCursorBucketID:" + e);
        }
        return ret;
    }
}
