/*
 * Reads and writes video rows through the Android content resolver for a MediaStoreUris
 * implementation whose subclass supplies the content URI, title column and sort order. Private
 * helpers fetch one value from the first row of a URI, update rows or delete rows, and they turn a
 * missing URI, a missing context or a thrown exception into -1 or null. The public methods build
 * selection strings on top of these helpers. Hidden folders are tracked in an is_hide column,
 * where 1 marks a hidden row and -1 a cleared one. setContext must be called first; without a
 * context most methods return a fallback value instead of querying.
 */
package app.media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.config.DeviceFeatures;
import app.config.StoragePaths;
import log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaDbBase implements MediaStoreUris {
    /**
     * Shared by every query and set through setContext; while it is null, most methods return -1,
     * 0, false or null.
     */
    Context context;

    /**
     * Returns the provider's deleted-row count, or -1 for a null URI, a missing context or any
     * exception. With atLeastSem3001 set, a secmedia video URI is first rewritten to the
     * MediaStore external video URI, so deletes go to the standard provider, while updateRows
     * converts in the opposite direction.
     */
    private int deleteRows(Uri uri, String where) {
        if (uri == null || this.context == null) {
            return -1;
        }
        Uri finalUri = uri;

        if (DeviceFeatures.SemVersion.atLeastSem3001) {
            finalUri = MediaDbManager.toMediaStoreUri(uri);
        }

        try {
            return this.context.getContentResolver().delete(finalUri, where, null);
        } catch (Exception e) {
            Logger.error("delete :", e.toString());
            return -1;
        }
    }

    /**
     * Reads column from the first row as a long. -1 stands for a null URI or context, an empty
     * result or any exception, so a stored -1 cannot be told apart from a failure. The finally
     * block closes the cursor even on the early return.
     */
    private long fetchLong(Uri uri, String column) {
        if (uri == null || this.context == null) {
            return -1;
        }

        String[] projection = new String[]{column};
        try {
            Cursor c = this.context.getContentResolver().query(uri, projection, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0 && c.moveToFirst()) {
                        return c.getLong(0);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Logger.error("CommonDB", "fetchLong: " + e);
        }
        return -1;
    }

    /**
     * Same pattern as fetchLong, but returns a String and gives null for every failure case,
     * including a column that holds SQL NULL.
     */
    private String fetchString(Uri uri, String column) {
        if (uri == null || this.context == null) {
            return null;
        }

        String[] projection = new String[]{column};
        try {
            Cursor c = this.context.getContentResolver().query(uri, projection, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0 && c.moveToFirst()) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Logger.error("CommonDB", "fetchString: " + e);
        }
        return null;
    }

    /**
     * Returns one String per requested column from the first row, in the order of columns (for
     * example width then height for getResolution), or null when there is no row or the query
     * throws.
     */
    private String[] fetchStrings(Uri uri, String[] columns) {
        if (uri == null || this.context == null) {
            return null;
        }

        try {
            Cursor c = this.context.getContentResolver().query(uri, columns, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0 && c.moveToFirst()) {
                        String[] results = new String[columns.length];
                        for (int i = 0; i < columns.length; i++) {
                            results[i] = c.getString(i);
                        }
                        return results;
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Logger.error("CommonDB", "fetchString: " + e);
        }
        return null;
    }

    /**
     * The column order depends on the platform flag: with atLeastSem3001 a media_id column sits
     * second, and getUriFromCursor reads it under the same flag, so callers must look columns up
     * by name, not by position.
     */
    private static String[] getVideoProjection() {

        if (DeviceFeatures.SemVersion.atLeastSem3001) {
            return new String[] {
                    MediaStore.Video.Media._ID,
                    "media_id",
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATA,
                    "resumePos",
                    MediaStore.Video.Media.RESOLUTION
            };
        } else {
            return new String[] {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATA,
                    "resumePos",
                    MediaStore.Video.Media.RESOLUTION
            };
        }
    }

    /**
     * Clears the hidden mark by writing is_hide = -1 on rows in any of the given buckets. Each id
     * is bound to its own placeholder and the placeholders are joined with OR; for example, two
     * ids give 'bucket_id = ? OR bucket_id = ?'.
     */
    private void unhideFolders(List<String> unhideBucketIds) {
        if (unhideBucketIds == null || unhideBucketIds.size() <= 0 || this.context == null) {
            return;
        }
        Logger.debug("CommonDB", "showFolder : ");

        StringBuilder whereBuckets = new StringBuilder();

        String[] params = new String[unhideBucketIds.size()];
        for (int i = 0; i < unhideBucketIds.size(); i++) {
            if (whereBuckets.length() > 0) {
                whereBuckets.append(" OR ");
            }
            whereBuckets.append(MediaStore.Video.Media.BUCKET_ID);
            whereBuckets.append(" = ?");
        }

        if(!unhideBucketIds.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("is_hide", "-1");

            // update database
            this.updateRows(getContentUri(), values, whereBuckets.toString(), unhideBucketIds.toArray(params));
        }
    }

    /**
     * Always passes the URI through toSecMediaUri, so MediaStore external video URIs are rewritten
     * to the secmedia authority before the update. Returns the updated-row count, or -1 for a null
     * URI, a missing context or an exception. With a null where, an item URI updates that one item
     * and the table URI updates every row, as hideFolder's reset does.
     */
    private int updateRows(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        if (uri == null || this.context == null) {
            return -1;
        }
        try {
            Uri finalUri = MediaDbManager.toSecMediaUri(uri);
            int nUpdate = this.context.getContentResolver().update(finalUri, values, where, selectionArgs);
            Logger.debug("CommonDB", "udpate result = " + nUpdate);
            return nUpdate;
        } catch (Exception e) {
            Logger.error("udpate :", e.toString());
        }
        return -1;
    }

    /**
     * Same -1 fallbacks as fetchLong, but reads an int; getBucketId relies on it.
     */
    protected int fetchInt(Uri uri, String column) {
        if (uri == null || this.context == null) {
            return -1;
        }

        String[] projection = new String[]{column};
        try {
            Cursor c = this.context.getContentResolver().query(uri, projection, null, null, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0 && c.moveToFirst()) {
                        return c.getInt(0);
                    }
                } finally {
                    c.close();
                }
            }
        } catch (Exception e) {
            Logger.error("CommonDB", "fetchInt: " + e);
        }
        return -1;
    }

    protected Cursor queryCursor(Uri libUri, String[] projection, String selection, String sort) {
        return this.queryCursorWithArgs(libUri, projection, selection, sort, null);
    }

    /**
     * Unlike the fetch helpers, this leaves the cursor open and already moved to its first row
     * when it is non-empty. Callers should read the current row before calling moveToNext, and
     * they must close the cursor. Any RuntimeException, including one caused by a missing context,
     * is logged and gives null.
     */
    public Cursor queryCursorWithArgs(Uri libUri, String[] projection, String selection, String sort, String[] selectionArgs) {
        Cursor cur = null;
        try {
            cur = this.context.getContentResolver()
                    .query(libUri, projection, selection, selectionArgs, sort);
        } catch (SQLiteException e) {
                Logger.error("CommonDB", "getVideoCursor - SQLiteException :" + e);
        } catch (UnsupportedOperationException e) {
                Logger.error("CommonDB", "getVideoCursor - UnsupportedOperationException :" + e);
        } catch (RuntimeException e) {
                Logger.error("CommonDB", "getVideoCursor - RuntimeException :" + e);
        }
        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
        }
        return cur;
    }

    /**
     * Matches the full path exactly. The first row wins. Returns -1 on no match. Only SQLite and
     * security errors are caught, so context must be set.
     */
    public long getFileIdByPath(String filePath, Uri tableUri) {
        long itemId = -1;
        // The path is bound as an argument with '=' rather than LIKE, so % or _ in a path match
        // literally.
        String likePathSelection = "_data = ?";
        String selectColumn = "_id";
        String[] selectColumns = new String[]{selectColumn};

        try {
            Cursor cursor = this.context.getContentResolver().query(tableUri, selectColumns, likePathSelection, new String[]{filePath}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        itemId = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException e) {
            Logger.error("CommonDB", "getFileIdByPath : " + e);
        } catch (SecurityException e2) {
            Logger.error("CommonDB", "getFileIdByPath :" + e2);
        }
        return itemId;
    }

    /**
     * Returns rows with is_hide = 1, projected to bucket id and path and grouped by bucket id
     * through the query Bundle, or null if the query throws. The caller closes the cursor;
     * hideFoldersAgain is its caller here.
     */
    public Cursor getHiddenFolderList(){
        StringBuilder selection = new StringBuilder();
        selection.append("is_hide");
        selection.append(" = ");
        selection.append("1");

        String[] projection = {
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DATA
        };
        Bundle args = MediaDbManager.buildQueryArgs(selection.toString(), null, null, MediaStore.Video.Media.BUCKET_ID);
        Cursor cursor = null;

        try {
            cursor = this.context.getContentResolver().query(getContentUri(), projection, args, null);
        } catch (Exception e) {
            Logger.error("CommonDB", "getHiddenFolderList :" + e);
        }
        return cursor;
    }

    public String getMimeType(Uri uri) {
        return fetchString(uri, MediaStore.Video.Media.MIME_TYPE);
    }

    /**
     * hiddenOpt 0 adds no hidden filter, so this counts every row in the bucket.
     */
    public int getItemCount(int bucketId) {
        return this.countItemsInFolder(bucketId, 0);
    }
    /**
     * Counts the rows in one bucket by running a query with all columns and taking the cursor's
     * row count. hiddenOpt 1 keeps only rows LocalMediaDb treats as not hidden, 2 keeps only
     * hidden rows, and any other value adds no filter. A missing context or an exception gives 0,
     * the same result as an empty bucket.
     */
    public int countItemsInFolder(int bucketId, int hiddenOpt){
        StringBuilder selectbuilder = new StringBuilder();

        selectbuilder.append(MediaStore.Video.Media.BUCKET_ID);
        selectbuilder.append(" = ");
        selectbuilder.append(bucketId);

        if(hiddenOpt == 1){
            LocalMediaDb.appendNotHiddenClause(selectbuilder);
        }else if(hiddenOpt == 2){
            LocalMediaDb.appendHiddenClause(selectbuilder);
        }

        int count = 0;

        if(this.context != null){
            Cursor cur = null;
            try {
                cur = this.context.getContentResolver()
                        .query(getContentUri(), null, selectbuilder.toString(), null, null);

                if(cur != null) {
                    try{
                        count = cur.getCount();
                    }finally{
                        cur.close();
                    }
                }

            } catch (Exception e) {
                Logger.error("CommonDB", "getNumberOfItemsInCurrentFolder :" + e);
            }

        }

        return count;
    }

    /**
     * An empty path or a path with no matching row gives null.
     */
    Uri buildUriByPath(String path, Uri tableUri) {
        if (!TextUtils.isEmpty(path)) {
            long id = getFileIdByPath(path, tableUri);
            // For example, an id of 42 gives tableUri with /42 appended.
            return id == -1 ? null : ContentUris.withAppendedId(tableUri, id);
        }
        return null;
    }

    /**
     * Returns this so one chained call can both obtain and configure an instance, as
     * MediaDbManager.initDb does.
     */
    public MediaDbBase setContext(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public String getResumeColumn() { return "resumePos"; }

    @Override
    public long getSize(Uri uri) {
        return fetchLong(uri, MediaStore.Video.Media.SIZE);
    }

    @Override
    public long getResumePosition(Uri uri) {
        // Reads through the secmedia authority, the same one updateResumePosition writes resumePos
        // to via updateRows.
        uri = MediaDbManager.toSecMediaUri(uri);
        return fetchLong(uri, "resumePos");
    }

    @Override
    public String getFilePath(Uri item) {
        return fetchString(item, MediaStore.Video.Media.DATA);
    }

    @Override
    public int deleteFolder(int bucketId) {
        // create selection string
        String where = "bucket_id" + " = " + bucketId;
        // Deletes every row of the subclass's content URI that lies in the bucket. The int is
        // concatenated directly because it needs no quoting. Returns the count, or -1 as
        // deleteRows does.
        return deleteRows(this.getContentUri(), where);
    }

    @Override
    public int saveRecentlyPlayedTime(Uri uri) {
        long mTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds (for example, 5,999 ms gives 5), and the
        // result is then narrowed to int for isPlayed.
        int currentTime = (int) (mTime / 1000);
        Logger.debug("CommonDB", "saveRecentlyPlayedTime : currentTime = " + currentTime + ", "
                + Logger.describe(uri));

        ContentValues values = new ContentValues();
        values.put("isPlayed", currentTime);

        // update database
        return this.updateRows(uri, values, null, null);
    }

    /**
     * Hidden buckets whose id equals the hash code of a lowercased well-known storage path are
     * unhidden. Every other hidden bucket is checked for rows not yet marked hidden, such as items
     * added after hiding, and those buckets are hidden again without a reset. Returns true only
     * when that re-hide runs; a missing context, no remaining hidden buckets or a failed query
     * gives false.
     */
    @Override
    public boolean hideFoldersAgain() {
        if(this.context == null){
            return false;
        }

        List<String> unhideBucketIds =  new ArrayList<String>();
        List<String> hideBucketIds =  new ArrayList<String>();;

        Cursor cur = getHiddenFolderList();

        if(cur != null){
            int targetBucketId;

            while(cur.moveToNext()) {
                targetBucketId = cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                // Well-known storage folders are never kept hidden
                if (targetBucketId != -1 && (targetBucketId == StoragePaths.dcimCameraPath.toLowerCase().hashCode() ||
                        targetBucketId == StoragePaths.externalCameraPath.toLowerCase().hashCode() ||
                        targetBucketId == StoragePaths.dcimScreenshotsPath.toLowerCase().hashCode() ||
                        targetBucketId == StoragePaths.downloadsDirPath.toLowerCase().hashCode() ||
                        targetBucketId == StoragePaths.externalStorageRoot.toLowerCase().hashCode())) {
                    unhideBucketIds.add(String.valueOf(targetBucketId));
                } else {
                    hideBucketIds.add(String.valueOf(targetBucketId));
                }
            }
            cur.close();
        }

        if(unhideBucketIds.size() > 0){
            unhideFolders(unhideBucketIds);
        }

        if(hideBucketIds.size() > 0) {
            Logger.debug("CommonDB", "needToHideFolderAgain : Hidden folders exist. ");

            StringBuilder whereHiddenBuckets = new StringBuilder();

            String[] params = new String[hideBucketIds.size()];
            whereHiddenBuckets.append("(");
            for (int i = 0; i < hideBucketIds.size(); i++) {
                // The opening parenthesis is already appended, so the length check is > 1 instead
                // of > 0. The parentheses group the OR terms as one unit ahead of whatever
                // appendNotHiddenClause adds.
                if (whereHiddenBuckets.length() > 1) {
                    whereHiddenBuckets.append(" OR ");
                }
                whereHiddenBuckets.append(MediaStore.Video.Media.BUCKET_ID);
                whereHiddenBuckets.append(" = ?");
            }
            whereHiddenBuckets.append(")");

            LocalMediaDb.appendNotHiddenClause(whereHiddenBuckets);

            String[] countProjection = {MediaStore.Video.Media.BUCKET_ID};

            List<String> needToHideBucketIds = new ArrayList<String>();

            try {
                // Yields one row per item that is in a listed bucket but not itself hidden, so the
                // same bucket id can be collected several times; hideFolder then just repeats that
                // OR term.
                cur = this.context.getContentResolver().query(getContentUri(), countProjection, whereHiddenBuckets.toString(), hideBucketIds.toArray(params), null);

                if(cur != null){
                    try {
                        while (cur.moveToNext()) {
                            needToHideBucketIds.add(String.valueOf(cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID))));
                        }

                        if(needToHideBucketIds.size() > 0){
                            // resetBeforeHiding is false so that the other hidden buckets keep
                            // their marks; the finally block still closes the cursor after this
                            // return.
                            this.hideFolder(needToHideBucketIds, false);
                            return true;
                        }
                    }finally {
                        cur.close();
                    }
                }

            } catch (Exception e) {
                Logger.error("CommonDB", "needToHideFolderAgain: " + e);
            }
        }
        return false;
    }

    @Override
    public String getDataColumn(){
        return MediaStore.Video.Media.DATA;
    }

    /**
     * Builds a URI from the cursor's current row by appending either media_id (with
     * atLeastSem3001, matching getVideoProjection) or _ID to MEDIA_ID_BASE_URI; for example, an id
     * of 7 gives that base with /7. Returns null for a null or empty cursor, an id of -1, or a
     * cursor that is not on a row.
     */
    @Override
    public Uri getUriFromCursor(Cursor cur){
        if(cur == null || cur.getCount() <= 0){
            return null;
        }

        Uri uri = null;
        try{
            long mediaId = cur.getLong(cur.getColumnIndex(DeviceFeatures.SemVersion.atLeastSem3001 ? "media_id" : MediaStore.Video.Media._ID));
            if(mediaId != -1){
                uri = ContentUris.withAppendedId(MEDIA_ID_BASE_URI, mediaId);
            }

        }catch (CursorIndexOutOfBoundsException e){
            Logger.error("CommonDB", e.toString());
        }
        return uri;

    }

    @Override
    public String getDataFromCursor(Cursor cur){
        // There are no null or position checks, so the cursor must be non-null and positioned on a
        // row.
        int index = cur.getColumnIndex(this.getDataColumn());
        return cur.getString(index);
    }

    /**
     * Returns true as soon as one bucket with a non-blank path outside the cloudagent cache prefix
     * has at least one hidden row, counted with hiddenOpt 2. A missing context or an exception
     * gives false.
     */
    @Override
    public boolean isHiddenFolderExist(){
        boolean result = false;

        if(this.context != null){
            String selectbuilder;
            selectbuilder = "length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'";

            // Grouping by bucket id gives one row per bucket, so each count query below runs once
            // per bucket.
            Bundle queryArgs = MediaDbManager.buildQueryArgs(selectbuilder, null, null, MediaStore.Video.Media.BUCKET_ID);
            Cursor cur = null;
            try {
                cur = this.context.getContentResolver()
                        .query(getContentUri(), null, queryArgs, null);

                if(cur != null){
                    try {
                        // Runs one count query per bucket and stops at the first bucket that
                        // holds a hidden item.
                        if(cur.getCount() > 0){
                            while (cur.moveToNext()) {

                                int nCount = this.countItemsInFolder(cur.getInt(cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)), 2);
                                if(nCount > 0){
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }finally {
                        cur.close();
                    }
                }
            } catch (Exception e) {
                Logger.error("CommonDB", "isHiddenFolderExist :" + e);
            }
        }

        return  result;
    }

    /**
     * Marks the given buckets hidden by writing is_hide = 1 with bound ids. With
     * resetBeforeHiding, every row of the content URI is first set to -1 so that only the listed
     * buckets end up hidden; the reset must run before the hide, or it would undo it. An empty
     * list with reset still clears every mark, while a null list does nothing.
     */
    @Override
    public void hideFolder(List<String> bucketIds, boolean resetBeforeHiding) {
        if(bucketIds == null || this.context == null) return;
        Logger.debug("CommonDB", "hideFolder : reset = " + resetBeforeHiding);

        StringBuilder whereBuckets = new StringBuilder();

        String[] params = new String[bucketIds.size()];

        for (int i = 0; i < bucketIds.size(); i++) {
            if (whereBuckets.length() > 0) {
                whereBuckets.append(" OR ");
            }
            whereBuckets.append(MediaStore.Video.Media.BUCKET_ID);
            whereBuckets.append(" = ?");
        }

        // Reset existing options
        if(resetBeforeHiding){
            ContentValues values = new ContentValues();
            values.put("is_hide", "-1");

            // update database
            this.updateRows(getContentUri(), values, null, null);
        }

        if(!bucketIds.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("is_hide", "1");
            // update database
            this.updateRows(getContentUri(), values, whereBuckets.toString(), bucketIds.toArray(params));
        }
    }

    @Override
    public String getTitle(Uri item) {
        // The column name comes from the subclass through getTitleColumn.
        return fetchString(item, getTitleColumn());
    }

    @Override
    public String[] getResolution(Uri item) {
        // Width and height come back as strings in that order, or null when the item has no row.
        return fetchStrings(item, new String[]{MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT});
    }

    @Override
    public long getId(Uri item) { return fetchLong(item, MediaStore.Video.Media._ID); }

    @Override
    public void updateResumePosition(Uri uri, int resumePos) {
        // check values
        if (uri == null || resumePos == -1) {
            Logger.debug("CommonDB", "updateResumePosition : not updated resumePos = " + resumePos);
            return;
        }
        Logger.debug("CommonDB", "updateResumePosition : resumePos = " + resumePos + ", "
                + Logger.describe(uri));
        ContentValues values = new ContentValues();
        values.put("resumePos", resumePos);

        // update database
        this.updateRows(uri, values, null, null);
    }

    @Override
    public String escapeLike(String strFilter){
        if(strFilter == null){
            return "_";
        }
        String likeEscape = "!";
        String escapedFilter = strFilter;
        escapedFilter = escapedFilter.replace(likeEscape, likeEscape + likeEscape);
        escapedFilter = escapedFilter.replace("'", "''");
        escapedFilter = escapedFilter.replace("_", likeEscape + "_");
        escapedFilter = escapedFilter.replace("%", likeEscape + "%");
        return escapedFilter;
    }

    @Override
    public Cursor getVideoCursor(int bucketId, boolean includeAllBuckets, String strFilter) {
        StringBuilder strSelectionBuilder = new StringBuilder("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        // create selection string
        if (!includeAllBuckets) {
            strSelectionBuilder.append(" AND ");
            strSelectionBuilder.append("bucket_id");
            strSelectionBuilder.append("=");
            strSelectionBuilder.append(bucketId);
        }

        if(!TextUtils.isEmpty(strFilter)){
            Logger.error("CommonDB", "getVideoCursor. strFilter : " + strFilter);
            strSelectionBuilder.append(" AND title like '%");
            strSelectionBuilder.append(escapeLike(strFilter));
            strSelectionBuilder.append("%'");
            strSelectionBuilder.append(" escape '!'"); // must append single quotes such as escape '!'
        }
        return queryCursor(VIDEO_CONTENT_URI, getVideoProjection(), strSelectionBuilder.toString(), this.getSortOrder());
    }

    @Override
    public ArrayMap<Long, String> getItemsInFolder(int bucketId) {
        String[] projection = new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
        // create selection string
        String selection = "bucket_id" + " = " + bucketId;
        // return map
        ArrayMap<Long, String> mapItems = new ArrayMap<Long, String>();

        try {
            Cursor cur = this.context.getContentResolver().query(getContentUri(), projection, selection, null, null);
            if(cur != null){
                try{
                    int nCount = cur.getCount();
                    if(nCount > 0) {
                        cur.moveToFirst();
                    }

                    // The loop runs for the count taken up front and reads each row before moving
                    // on, because moveToFirst has already placed the cursor on row 0.
                    for(int cursor = 0; cursor < nCount; cursor++)
                    {
                        mapItems.put(cur.getLong(0), cur.getString(1));
                        cur.moveToNext();
                    }
                }finally{
                    cur.close();
                }
            }

        } catch (SecurityException e) {
            Logger.error("CommonDB", "getInfoOfItemsInCurrentFolder :" + e);
        }
        // return result
        return mapItems;
    }

    @Override
    public int deleteItem(Uri uri) {
        // No selection is passed, so everything the item URI addresses is deleted; returns the
        // count or -1.
        return deleteRows(uri, null);
    }

    @Override
    public Cursor createBucketCursor(boolean excludeHiddenBuckets) {
        String[] BUCKET_PROJECTION = {
                MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA
        };

        StringBuilder selection = new StringBuilder();
        selection.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");

        if(excludeHiddenBuckets){
            LocalMediaDb.appendNotHiddenClause(selection);
        }

        Cursor ret = null;
        try {
            ret = this.context.getContentResolver().query(getContentUri(), BUCKET_PROJECTION, selection.toString(), null, this.getSortOrder());
        } catch (Exception e) {
            Logger.error( "CommonDB", "createCursorBucketID:" + e);
        }
        return ret;
    }

    @Override
    public int getBucketId(Uri item) {
        return fetchInt(item, MediaStore.Video.Media.BUCKET_ID);
    }
}
