/*
 * Answers video and folder queries against the external media store for the local library, as a
 * lazily created singleton that uses the inherited mContext. A static initializer and the two
 * column getters pick the id column and projections by the SEP 12 feature flag, so the same key is
 * used when rows are matched. Folder listing builds a hidden-aware selection with a grouping
 * clause, queries with it, and counts the rows. Other methods look up one row per uri for playback
 * position, the latest played item, recording mode, recording type and HDR10 state, and each falls
 * back to a default value when the query fails or finds nothing.
 */
package com.samsung.android.videolist.list.database;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.list.mainmenu.ResumeContentsData;

import java.util.ArrayList;

public class LocalDB extends CommonDB {
    /**
     * Key used to match rows to a uri's id: media_id on SEP 12 series, _id otherwise; it is set
     * once in the static block below.
     */
    public static final String COLUMN_ID;
    private static final String TAG = LocalDB.class.getSimpleName();
    private static final String[] VIDEO_COLUMNS_UNDER_SEP12 = {
            "_id",
            "_display_name",
            "duration",
            "_data",
            "resumePos",
            "is_drm",
            "is_360_video",
            "recording_mode",
            "recordingtype",
            "is_hdr10_video",
            "_size",
            "bucket_id"
    };
    /**
     * Same as the list above plus media_id, so rows on SEP 12 series expose the key that COLUMN_ID
     * names.
     */
    private static final String[] VIDEO_COLUMNS = {
            "_id",
            "media_id",
            "_display_name",
            "duration",
            "_data",
            "resumePos",
            "is_drm",
            "is_360_video",
            "recording_mode",
            "recordingtype",
            "is_hdr10_video",
            "_size",
            "bucket_id"
    };
    /**
     * COUNT(_id) only makes sense with the GROUP BY bucket_id that getFolderWhere appends, giving
     * one row per folder with its video count.
     */
    private static final String[] FOLDER_COLUMNS_UNDER_SEP12 = {
            "bucket_id",
            "_id",
            "bucket_display_name",
            "_data",
            "is_drm",
            "is_hide",
            "COUNT(_id)",
            "_display_name"
    };
    private static final String[] FOLDER_COLUMNS = {
            "bucket_id",
            "_id",
            "media_id",
            "bucket_display_name",
            "_data",
            "is_drm",
            "is_hide",
            "COUNT(_id)",
            "_display_name"
    };

    static {
        if (Feature.SDK.SEP_12_0_SERIES) {
            COLUMN_ID = "media_id";
        } else {
            COLUMN_ID = "_id";
        }
    }

    /**
     * During SingletonHolder initialization INSTANCE is still null, so the first construction
     * passes; any later construction, such as by reflection, throws.
     */
    private LocalDB() {
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily, and
     * the JVM's class initialization makes that thread safe.
     */
    public static LocalDB getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String[] getVideoColumns() {
        if (Feature.SDK.SEP_12_0_SERIES) {
            return VIDEO_COLUMNS;
        } else {
            return VIDEO_COLUMNS_UNDER_SEP12;
        }
    }

    @Override
    public String[] getFolderColumns() {
        if (Feature.SDK.SEP_12_0_SERIES) {
            return FOLDER_COLUMNS;
        } else {
            return FOLDER_COLUMNS_UNDER_SEP12;
        }
    }

    @Override
    public String getSortOrderString() {
        // Defaults are type 0 (date) and order 3, which gives DESC because only 2 selects ASC.
        int type = Pref.getInstance(mContext).loadInt("sort_type", 0);
        int order = Pref.getInstance(mContext).loadInt("sort_order", 3);
        LogS.i(TAG, "DB getSortOrderString() type : " + type + " order : " + order);

        // sort order 2 is ascending; sort type 0 sorts by date, anything else by name
        String sort = (order == 2 ? " ASC" : " DESC");
        // For example, type 1 with order 2 gives "_display_name COLLATE UNICODE_NATURAL ASC,
        // mime_type DESC, date_added ASC".
        if (type != 0) {
            return "_display_name COLLATE UNICODE_NATURAL" + sort
                    + ", mime_type DESC, date_added ASC";
        } else {
            // _id breaks ties between rows that have the same date_modified, so their order stays
            // stable between queries.
            return "date_modified" + sort + ", " + "_id" + sort;
        }
    }

    /**
     * get content uri configured by path, including contents in external sd card as well.
     *
     * @param path - full path for a content
     * @return content uri, if found. otherwise, {@code null}.
     */
    public Uri getUriByPath(final String path) {
        // External storage is tried first; the internal store is queried only when that finds
        // nothing, and null comes back when neither does.
        Uri uri = getUriByPath(path, IDB.EXTERNAL_MEDIA_DB_URI);
        if (uri == null) {
            uri = getUriByPath(path, IDB.INTERNAL_MEDIA_DB_URI);
        }

        return uri;
    }

    @Override
    public Uri getContentUri() {
        return IDB.EXTERNAL_MEDIA_DB_URI;
    }

    public String getFolderWhere() {
        // Exclude the CloudAgent video cache
        final StringBuilder where = new StringBuilder();
        where.append("_data not like '/storage/sdcard0/cloudagent/cache%'");
        // Appends " AND (is_hide != 1 OR is_hide IS NULL)", so hidden rows are left out but rows
        // with no is_hide value stay in.
        LocalDB.getSelectionForNormalContent(where);
        where.append(")  GROUP BY (");
        where.append("bucket_id");

        return where.toString();
    }

    public Cursor getCursorNormalFolderList() {
        final String where = getFolderWhere();

        Cursor normalFolderCursor = null;

        try {
            normalFolderCursor = mContext.getContentResolver().query(
                    IDB.EXTERNAL_MEDIA_DB_URI,
                    getFolderColumns(),
                    where,
                    null,
                    "bucket_display_name COLLATE UNICODE_NATURAL ASC"
            );
        } catch (Exception e) {
            // A query exception is reported the same way as a null cursor: the caller gets null.
            LogS.e(TAG, "getCursorNormalFolderList: " + e);
            return null;
        }

        if (normalFolderCursor == null) {
            return null;
        }

        // The result of moveToFirst is ignored, so an empty cursor is still returned; the caller
        // owns the cursor and must close it.
        normalFolderCursor.moveToFirst();
        return normalFolderCursor;
    }

    public int getNormalFolderListCount() {
        int totalCount = 0;

        // try-with-resources skips a null resource, so a failed query just leaves the count at 0.
        try (Cursor normalFolderListCursor = getCursorNormalFolderList()) {
            if (normalFolderListCursor != null) {
                totalCount = normalFolderListCursor.getCount();
                LogS.i(TAG, "getNormalFolderListCount() totalCount : " + totalCount);
            }
        }

        return totalCount;
    }

    private long getCurrentId(final Uri uri) {
        if (uri == null) {
            return -1L;
        }

        final String uriStr = uri.toString();
        final String[] uriAry = uriStr.split("/");

        // The id is the last path segment, e.g. ".../video/media/42" gives 42; a segment that is
        // not a number throws NumberFormatException.
        return Long.parseLong(uriAry[uriAry.length - 1]);
    }

    /**
     * Gives the zero-based index, in sortOrder, of the row whose COLUMN_ID equals the uri's id. A
     * null uri, no match or any exception all give 0. The projection must include COLUMN_ID.
     */
    public int getCurrentPlayingPositionByUri(final String[] projection, final String selection, final String sortOrder, final Uri uri) {
        if (uri == null) {
            LogS.i(TAG, "getCurrentPlayingPositionByUri : uri is null");
            return 0;
        }

        int currentPos = 0;
        try (Cursor cursor = mContext.getContentResolver().query(
                IDB.EXTERNAL_MEDIA_DB_URI,
                projection,
                selection,
                null,
                sortOrder
        )) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    int idx = 0;
                    if (cursor.moveToFirst()) {
                        // Called inside the try, so a uri whose last segment is not a number is
                        // caught below and gives 0.
                        final long curUri = getCurrentId(uri);

                        do {
                            // For example, ids 7, 42, 9 in sort order and a uri ending in 42 give
                            // index 1.
                            final long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                            if (curUri == id) {
                                currentPos = idx;
                                LogS.i(TAG, "getCurrentPlayingPositionByUri : currentPos : " + currentPos);
                                break;
                            }

                            idx++;
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            LogS.e(TAG, "getCurrentPlayingPositionByUri : " + e.toString());
        }

        return currentPos;
    }

    /**
     * Returns the row with the highest isPlayed value that is not hidden, limited to one folder
     * unless bucketId is 0. It returns null when there is no such row or the query throws.
     */
    public ResumeContentsData getRecentlyContents(final int bucketId) {
        ResumeContentsData resumeData = null;

        final String[] projection = {
                COLUMN_ID,
                "_data",
                "isPlayed",
                "title",
                "resumePos",
                "bucket_id",
                "duration",
        };

        final StringBuilder where = new StringBuilder();
        where.append("isPlayed != 0 AND ")
                .append("(is_hide != 1")
                .append(" OR is_hide IS NULL)");

        if (bucketId != 0) {
            where.append(" AND ")
                    .append("bucket_id")
                    .append(" = ")
                    .append(bucketId);
        }
        LogS.v(TAG, "getRecentlyContents : where = " + where.toString());

        final String sortOrder = "isPlayed DESC";

        try (Cursor cursor = mContext.getContentResolver().query(
                IDB.EXTERNAL_MEDIA_DB_URI,
                projection,
                where.toString(),
                null,
                sortOrder
        )) {
            // A null cursor counts as zero rows, so cursor is non-null from here on.
            if (((cursor == null) ? 0 : cursor.getCount()) != 0) {
                cursor.moveToFirst();

                final long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                // The play uri is built from the playback base uri plus the row's key, not from
                // the uri that was queried.
                final Uri uri = ContentUris.withAppendedId(IDB.EXTERNAL_MEDIA_DB_URI_FOR_PLAY, id);
                final String title = cursor.getString(cursor.getColumnIndex("title"));
                final String data = cursor.getString(cursor.getColumnIndex("_data"));
                final long resume = cursor.getLong(cursor.getColumnIndex("resumePos"));
                final long duration = cursor.getLong(cursor.getColumnIndex("duration"));

                LogS.v(TAG, "getRecentlyContents(). uri : "
                        + uri + ", id : " + id + " , title : "
                        + title + " , resume : " + resume
                        + " , duration : " + duration
                );

                resumeData = new ResumeContentsData();
                resumeData.setId(id);
                resumeData.setData(data);
                resumeData.setUri(uri);
                resumeData.setTitle(title);
                resumeData.setResumtPosition(resume);
                resumeData.setDuration(duration);
            }
        } catch (Exception e) {
            LogS.e(TAG, "getRecentlyContents : " + e);
        }

        return resumeData;
    }


    /**
     * Reads recording_mode through the converted uri; 0 is returned for a null uri, no row or an
     * error.
     */
    public int getSlowFastMotionInfo(final Uri uri) {
        if (uri == null) {
            return 0;
        }

        final String[] projection = {
                "recording_mode",
        };

        try (Cursor cursor = mContext.getContentResolver().query(
                DBMgr.convertToSecMpUri(uri),
                projection,
                null,
                null,
                null
        )) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                }
            }
        } catch (Exception e) {
            LogS.e(TAG, "getSlowFastMotionInfo : " + e);
        }

        return 0;
    }

    public int getRecordingType(final Uri uri) {
        if (uri == null) {
            return -1;
        }

        final String[] projection = {
                "recordingtype"
        };

        // Rows with a null recordingtype are filtered out, so -1 rather than a null-derived 0 is
        // returned for them.
        try (Cursor cursor = mContext.getContentResolver().query(
                DBMgr.convertToSecMpUri(uri),
                projection,
                "recordingtype IS NOT NULL",
                null,
                null
        )) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        return cursor.getInt(0);
                    }
                }
            }
        } catch (Exception e) {
            LogS.e(TAG, "getRecordingType : " + e);
        }

        return -1;
    }

    public boolean isHDR10Content(final Uri uri) {
        if (uri == null) {
            return false;
        }

        final String[] projection = {
                "is_hdr10_video",
        };

        try (Cursor cursor = mContext.getContentResolver().query(
                DBMgr.convertToSecMpUri(uri),
                projection,
                null,
                null,
                null
        )) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        final int hdr10Ret = cursor.getInt(0);
                        // Only the value 1 counts as HDR10; 0, other values and a null column
                        // (getInt usually reads it as 0) all give false.
                        return hdr10Ret == 1;
                    }
                }
            }
        } catch (Exception e) {
            LogS.e(TAG, "isHDR10Contents : " + e);
        }

        return false;
    }

    /**
     * Returns [included, notIncluded] by comparing each row's bucket_id with bucketId. An empty
     * cursor gives [0, 0].
     */
    public ArrayList getSearchedVideoCount(Cursor cursor, int bucketId){

        LogS.i(TAG, "getSearchedVideoCount");

        ArrayList list = new ArrayList();
        // The position is saved so the cursor can be put back for the caller after the counting
        // pass moves it to the end.
        int cursorPosition = cursor.getPosition();
        int included = 0;
        int notIncluded = 0;

        // Count video item
        if (cursor.moveToFirst()) {
            do {
                int videoId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                // If the video is included the specific bucketID
                if(bucketId == videoId) {
                    included++;
                } else {
                    notIncluded++;
                }
            } while(cursor.moveToNext());
        }

        // The position is restored by stepping forward from the first row. A cursor that started
        // before the first row, at -1, ends on row 0 instead.
        cursor.moveToFirst();
        for (int i = 0; i < cursorPosition; i++) {
            cursor.moveToNext();
        }

        // Index 0 holds the count for bucketId and index 1 the count for every other bucket,
        // stored as boxed Integers.
        list.add(0, included);
        list.add(1, notIncluded);

        return list;
    }

    /**
     * Holds the singleton; it loads only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final LocalDB INSTANCE = new LocalDB();
    }

    @Override
    public String getTitleColumn() {
        return "_display_name";
    }

    /**
     * The text starts with " AND", so the builder must already hold a condition; the same builder
     * is returned so calls can be chained.
     */
    public static StringBuilder getSelectionForNormalContent(final StringBuilder stringBuilder) {
        stringBuilder.append(" AND (")
                .append("is_hide")
                .append(" != ")
                .append("1")
                .append(" OR ")
                .append("is_hide")
                .append(" IS NULL)");
        return stringBuilder;
    }

    /**
     * Appends " AND is_hide = 1"; rows whose is_hide is NULL do not match, which is the opposite
     * of the normal-content clause.
     */
    public static StringBuilder getSelectionForHiddenContent(final StringBuilder stringBuilder) {
        stringBuilder.append(" AND ")
                .append("is_hide")
                .append(" = ")
                .append("1");
        return stringBuilder;
    }

}
