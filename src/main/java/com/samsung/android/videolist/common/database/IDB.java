/*
 * Declares what a per-source video table offers: its content URI, column sets and sort order,
 * lookups by URI, cursor or path, bucket queries and deletion. Callers hold an IDB, as DBMgr does,
 * without knowing which table answers.
 */
package com.samsung.android.videolist.common.database;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.ArrayMap;

/**
 * The older version's video table contract, written from its implementers (CommonDB and its
 * subclasses) and its callers: one table of videos per source (local, cloud, nearby).
 */
public interface IDB {
    /**
     * MediaStore's external and internal video tables, available to every implementer through the
     * interface.
     */
    Uri EXTERNAL_MEDIA_DB_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    Uri INTERNAL_MEDIA_DB_URI = MediaStore.Video.Media.INTERNAL_CONTENT_URI;

    Uri getContentUri();

    String[] getVideoColumns();

    String[] getFolderColumns();

    String getSortOrderString();

    String getTitleColumn();

    Uri getUriByPath(String filePath);

    Uri getUri(Cursor cursor);

    int getNumberOfItemsInCurrentFolder(int bucketId);

    int deleteVideo(Uri uri);

    int deleteFolder(int buckID);

    long getFileIdByPath(String filePath, Uri uri);

    String getPathColumn();

    String getResumePosColumn();

    long getResumePosition(Uri uri);

    int getBucketID(Uri uri);

    long getFileId(Uri uri);

    String getFilePath(Uri uri);

    String getResolution(Uri uri);

    String getFolderName(Uri uri);

    String getQuerySafeString(String searchKey);

    String getTitle(Uri uri);

    String getThumnbnailFilePath(Cursor cursor);

    ArrayMap<Long, String> getInfoOfItemsInCurrentFolder(int bucketId);

    Cursor getVideoCursor(int bucketId, boolean bAllBucket, String strFilter);
}
