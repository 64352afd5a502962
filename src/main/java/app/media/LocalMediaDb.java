/*
 * A single shared instance answers video-library queries against VideoContents.CONTENT_URI through
 * the context's content resolver. It picks column lists and the id column from the
 * DeviceFeatures.SemVersion flags, builds the sort string from the stored preferences, and builds
 * folder selections from a path exclusion plus appendNotHiddenClause. Per-item lookups map the uri
 * through MediaDbManager.toSecMediaUri and read the first column of the first row. They return a
 * fallback value when the uri is null, no row matches or the query throws.
 */
package app.media;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.config.DeviceFeatures;
import log.Logger;
import app.prefs.PrefStore;

import java.util.ArrayList;

public class LocalMediaDb extends MediaDbBase {
    /**
     * Column that holds the item id in query results. getCurrentPositionByUri and
     * getRecentlyContentsUri read ids from it, so every projection those queries use must contain
     * it.
     */
    public static final String idColumn = DeviceFeatures.SemVersion.atLeastSem3001 ? "media_id" : "_id";

    /**
     * Base column list for getProjection, used when neither SemVersion flag is set; the two lists
     * below add media_id, and one of them also adds sef_file_type.
     */
    private static final String[] projection =
        new String[]{"_id", "_display_name", "duration", "_data", "resumePos", "is_drm",
            "is_360_video", "recording_mode", "recordingtype", "is_hdr10_video", "_size",
            "bucket_id"};

    private static final String[] projectionWithSefType =
        new String[]{"_id", "media_id", "_display_name", "duration", "_data", "resumePos", "is_drm",
            "is_360_video", "recording_mode", "recordingtype", "sef_file_type", "is_hdr10_video",
            "_size", "bucket_id"};

    private static final String[] projectionWithoutSefType =
        new String[]{"_id", "media_id", "_display_name", "duration", "_data", "resumePos", "is_drm",
            "is_360_video", "recording_mode", "recordingtype", "is_hdr10_video", "_size",
            "bucket_id"};

    /**
     * INSTANCE is created when InstanceHolder is first loaded, and the JVM loads a class once and
     * thread-safely, so no locking is needed.
     */
    private static class InstanceHolder {
        private static final LocalMediaDb INSTANCE = new LocalMediaDb();

        static LocalMediaDb getInstance() {
            return INSTANCE;
        }
    }

    private LocalMediaDb() {
        // While INSTANCE is still being initialised the holder returns null, so the first
        // construction passes; any later construction, for example through reflection, sees the
        // instance and throws.
        if (InstanceHolder.getInstance() != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    private static final String[] folderProjection = new String[]{"bucket_id", "_id", "bucket_display_name", "_data", "is_drm", "is_hide", "COUNT(_id)", "_display_name"};
    private static final String[] folderProjectionWithMediaId = new String[]{"bucket_id", "_id", "media_id", "bucket_display_name", "_data", "is_drm", "is_hide", "COUNT(_id)", "_display_name"};

    // The id is the last path segment of the uri.
    private long idFromUri(Uri uri) {
        if (uri == null) {
            return -1L;
        } else {
            String[] segments = uri.toString().split("/");
            return Long.parseLong(segments[segments.length - 1]);
        }
    }

    public static LocalMediaDb getInstance() {
        return LocalMediaDb.InstanceHolder.getInstance();
    }

    /**
     * Appends " AND is_hide = 1", so the builder must already hold a condition for the result to
     * be valid SQL.
     */
    public static StringBuilder appendHiddenClause(StringBuilder builder) {
        builder.append(" AND ");
        builder.append("is_hide");
        builder.append(" = ");
        builder.append("1");
        return builder;
    }

    /**
     * Appends " AND (is_hide != 1 OR is_hide IS NULL)"; the IS NULL branch is needed because a
     * comparison with NULL is never true in SQL, so rows with no is_hide value would otherwise be
     * dropped.
     */
    public static StringBuilder appendNotHiddenClause(StringBuilder builder) {
        builder.append(" AND (");
        builder.append("is_hide");
        builder.append(" != ");
        builder.append("1");
        builder.append(" OR ");
        builder.append("is_hide");
        builder.append(" IS NULL)");
        return builder;
    }

    @Override
    public Uri getContentUri() {
        return VideoContents.CONTENT_URI;
    }

    @Override
    public String getDisplayNameColumn() {
        return "_display_name";
    }

    @Override
    public String[] getProjection() {
        // The newer flag is tested first, so a device with both flags set gets the list with
        // sef_file_type.
        if (DeviceFeatures.SemVersion.atLeastSem3101) {
            return projectionWithSefType;
        } else {
            if (DeviceFeatures.SemVersion.atLeastSem3001) {
                return projectionWithoutSefType;
            } else {
                return projection;
            }
        }
    }

    @Override
    public String[] getFolderProjection() {
        if (DeviceFeatures.SemVersion.atLeastSem3001) {
            return folderProjectionWithMediaId;
        }
        return folderProjection;
    }

    @Override
    public String getSortOrder() {
        // sort_type defaults to 0 and sort_order defaults to 3 when the preferences hold no value.
        PrefStore prefs = PrefStore.init(context);
        int sortType = prefs.getInt2("sort_type", 0);
        prefs = PrefStore.init(context);
        int sortOrder = prefs.getInt2("sort_order", 3);
        String tag = "LocalDB";
        StringBuilder message = new StringBuilder();
        message.append("DB getSortOrderString() type : ");
        message.append(sortType);
        message.append(" order : ");
        message.append(sortOrder);
        Logger.d(tag, message.toString());
        String direction;
        // Only sort_order 2 sorts ascending; any other value, including the default 3, sorts
        // descending.
        if (sortOrder == 2) {
            direction = " ASC";
        } else {
            direction = " DESC";
        }

        StringBuilder builder;
        // Any non-zero sort_type sorts by name in the chosen direction, with ties broken by
        // mime_type descending and then date_added ascending. Type 0 with order 2 gives
        // "date_modified ASC, _display_name COLLATE UNICODE_NATURAL ASC".
        if (sortType != 0) {
            builder = new StringBuilder();
            builder.append("_display_name COLLATE UNICODE_NATURAL");
            builder.append(direction);
            builder.append(", ");
            builder.append("mime_type");
            builder.append(" DESC");
            builder.append(", ");
            builder.append("date_added");
            builder.append(" ASC");
            return builder.toString();
        } else {
            builder = new StringBuilder();
            builder.append("date_modified");
            builder.append(direction);
            builder.append(", ");
            builder.append("_display_name");
            builder.append(" COLLATE UNICODE_NATURAL");
            builder.append(direction);
            return builder.toString();
        }
    }

    public int getBurstGroupId(Uri uri) {
        return this.fetchInt(uri, "burst_group_id");
    }

    // Returns the row index of the item matching the uri's id, or 0 when it is not found.
    public int getCurrentPositionByUri(String[] projection, String where, String sort, Uri uri) {
        // A null uri returns 0, the same value as a first-row match, a miss or a failed query, so
        // callers cannot tell these cases apart.
        if (uri == null) {
            Logger.d("LocalDB", "getCurrentPlayingPositionByUri : uri is null");
            return 0;
        }
        // Rows are walked in the caller's where and sort order, so the returned index counts rows
        // in that order; the projection must contain idColumn or getColumnIndex gives -1 and the
        // read throws, which is caught below.
        try (Cursor cursor = context.getContentResolver().query(VideoContents.CONTENT_URI, projection, where, null, sort)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The id is parsed once before the loop and compared with each row in turn until a
                // match ends the scan early.
                long id = this.idFromUri(uri);
                int position = 0;
                do {
                    if (id == cursor.getLong(cursor.getColumnIndex(idColumn))) {
                        Logger.d("LocalDB", "getCurrentPlayingPositionByUri : currentPos : " + position);
                        return position;
                    }
                    ++position;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("LocalDB", "getCurrentPlayingPositionByUri : " + e.toString());
        }
        return 0;
    }

    public Cursor getNormalFolderCursor() {
        Bundle queryArgs = MediaDbManager.buildQueryArgs(buildNormalFolderSelection(), null, null, "bucket_id");
        Cursor cursor;
        try {
            // The selection excludes the cache path and hidden rows, and the folder projection
            // supplies COUNT(_id) beside each bucket's columns.
            cursor = context.getContentResolver().query(VideoContents.CONTENT_URI, getFolderProjection(), queryArgs, null);
        } catch (Exception e) {
            Logger.error("LocalDB", "getCursorNormalFolderList: " + e);
            return null;
        }
        if (cursor == null) {
            return null;
        }
        // The cursor is returned already on its first row and the caller owns it and must close
        // it; null means the query failed or returned no cursor.
        cursor.moveToFirst();
        return cursor;
    }

    public int getGroupType(Uri uri) {
        return this.fetchInt(uri, "group_type");
    }

    public int getNormalFolderListCount2() {
        int count = 0;
        // The folder cursor is opened only to be counted and is closed by try-with-resources,
        // which accepts a null resource, so a failed query gives 0.
        try (Cursor cursor = this.getNormalFolderCursor()) {
            if (cursor != null) {
                count = cursor.getCount();
                Logger.d("LocalDB", "getNormalFolderListCount() totalCount : " + count);
            }
        }
        return count;
    }

    public Uri getRecentlyContentsUri(int bucketId) {
        // Picks the played, non-hidden item with the highest isPlayed value, limited to one bucket
        // unless bucketId is 0.
        String[] columns = new String[]{idColumn, "isPlayed"};
        StringBuilder where = new StringBuilder();
        where.append("isPlayed");
        where.append(" != 0");
        where.append(" AND ");
        where.append("(");
        where.append("is_hide");
        where.append(" != 1");
        where.append(" OR ");
        where.append("is_hide");
        where.append(" IS NULL");
        where.append(")");
        if (bucketId != 0) {
            where.append(" AND ");
            where.append("bucket_id");
            where.append(" = ");
            where.append(bucketId);
        }

        Logger.info("LocalDB", "getRecentlyContents : where = " + where.toString());
        Uri uri = null;

        // Sorting by isPlayed descending puts the highest value first, so only the first row is
        // read.
        try (Cursor cursor = context.getContentResolver().query(VideoContents.CONTENT_URI, columns, where.toString(), null, "isPlayed DESC")) {
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
            }

            // count stays 0 when the cursor is null, so the cursor is dereferenced only when it
            // exists.
            if (count != 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(idColumn);
                long id = cursor.getLong(columnIndex);
                // The result is built on FILE_CONTENT_URI, not on the CONTENT_URI that was
                // queried; it stays null when nothing matches or the query throws.
                uri = ContentUris.withAppendedId(VideoContents.FILE_CONTENT_URI, id);
                StringBuilder message = new StringBuilder();
                message.append("getRecentlyContents(). uri : ");
                message.append(uri);
                message.append(", id : ");
                message.append(id);
                Logger.info("LocalDB", message.toString());
            }
        } catch (Exception e) {
            Logger.error("LocalDB", "getRecentlyContents : " + e);
        }
        return uri;
    }

    public int getRecordingType(Uri uri) {
        if (uri == null) {
            return -1;
        }
        String[] columns = new String[]{"recordingtype"};
        // The IS NOT NULL filter makes an item whose recordingtype is NULL return -1 instead of a
        // value read from a null column.
        try (Cursor cursor = context.getContentResolver().query(MediaDbManager.toSecMediaUri(uri), columns, "recordingtype IS NOT NULL", null, null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error("LocalDB", "getRecordingType : " + e);
        }
        return -1;
    }

    public String buildNormalFolderSelection() {
        // The result reads "_data not like '/storage/sdcard0/cloudagent/cache%' AND (is_hide != 1
        // OR is_hide IS NULL)".
        StringBuilder builder = new StringBuilder();
        builder.append("_data not like '");
        builder.append("/storage/sdcard0/cloudagent/cache");
        builder.append("%'");
        appendNotHiddenClause(builder);
        return builder.toString();
    }

    // Counts rows inside and outside the given bucket, then restores the cursor position.
    public ArrayList getBucketCounts(Cursor cursor, int bucketId) {
        Logger.d("LocalDB", "getSearchedVideoCount");
        // Index 0 gets the count of rows whose bucket_id equals bucketId and index 1 the count of
        // all other rows.
        ArrayList counts = new ArrayList();
        // The position is saved so it can be restored afterwards by stepping moveToNext that many
        // times from the first row. A saved position of 3 takes three steps, while a position of
        // -1 (before the first row) leaves the cursor on the first row.
        int position = cursor.getPosition();
        int otherCount = 0;
        int matchCount = 0;
        if (cursor.moveToFirst()) {
            do {
                if (bucketId == cursor.getInt(cursor.getColumnIndex("bucket_id"))) {
                    ++matchCount;
                } else {
                    ++otherCount;
                }
            } while (cursor.moveToNext());
        }

        cursor.moveToFirst();

        for (int i = 0; i < position; ++i) {
            cursor.moveToNext();
        }

        counts.add(0, matchCount);
        counts.add(1, otherCount);
        return counts;
    }

    public int getSefFileSubType(Uri uri) {
        return this.fetchInt(uri, "sef_file_sub_type");
    }

    public int getSlowFastMotionMode(Uri uri) {
        // A null uri, an empty result or a failed query all give mode 0.
        if (uri == null) {
            return 0;
        }
        String[] columns = new String[]{"recording_mode"};
        try (Cursor cursor = context.getContentResolver().query(MediaDbManager.toSecMediaUri(uri), columns, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error("LocalDB", "getSlowFastMotionInfo : " + e);
        }
        return 0;
    }

    public Uri getUriByFilePath(String path) {
        Uri uri = buildUriByPath(path, VideoContents.CONTENT_URI);
        // The path is looked up in CONTENT_URI first, and ALTERNATE_CONTENT_URI is tried only when
        // that lookup returns null.
        return uri == null ? buildUriByPath(path, VideoContents.ALTERNATE_CONTENT_URI) : uri;
    }

    public boolean isHdr10Content(Uri uri) {
        if (uri == null) {
            return false;
        }
        String[] columns = new String[]{"is_hdr10_video"};
        try (Cursor cursor = context.getContentResolver().query(MediaDbManager.toSecMediaUri(uri), columns, null, null, null)) {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Only a stored value of exactly 1 counts as HDR10; any other value or a missing
                // row gives false.
                return cursor.getInt(0) == 1;
            }
        } catch (Exception e) {
            Logger.error("LocalDB", "isHDR10Contents : " + e);
        }
        return false;
    }
}
