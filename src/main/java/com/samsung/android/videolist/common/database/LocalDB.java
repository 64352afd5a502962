/*
 * Provides local video store settings and lookups as a lazily created CommonDB singleton. The
 * overrides supply the video and folder projections and a sort order chosen by the "sortorder"
 * value in PrefStore. They also supply a path-to-URI lookup that tries the external media store
 * before the internal one. The other helpers query the external media store through the inherited
 * mContext, which must be set before any of them runs. They build a per-bucket folder list, check
 * for videos outside the secret box, read a recording mode and count cursor rows inside and
 * outside a bucket.
 */
package com.samsung.android.videolist.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.android.videolist.common.factory.ConstFactory;
import app.prefs.PrefStore;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;

public class LocalDB extends CommonDB {
    private static final String TAG = LocalDB.class.getSimpleName();
    /**
     * volatile, so the double-checked test in getInstance never sees a partly built instance from
     * another thread.
     */
    private static volatile LocalDB sLocalDB = null;

    public static String VIDEO_DB_COLUMN_IS_SECRET_BOX = "is_secretbox";
    public static String VIDEO_DB_COLUMN_IS_360_VIDEO = "is_360_video";
    public static String VIDEO_DB_COLUMN_RECORDING_MODE = "recording_mode";
    /**
     * Video projection returned by getVideoColumns. Besides the standard MediaStore columns it
     * asks for resumePos, is_secretbox, the DRM flag, is_360_video and recording_mode.
     */
    private static String[] VideoColumns = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATA,
            "resumePos",
            VIDEO_DB_COLUMN_IS_SECRET_BOX,
            ConstFactory.MediaColumns.IS_DRM,
            VIDEO_DB_COLUMN_IS_360_VIDEO,
            VIDEO_DB_COLUMN_RECORDING_MODE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.BUCKET_ID
    };

    /**
     * Folder projection returned by getFolderColumns and used by getCursorNormalFoldeList, with
     * the bucket id first.
     */
    private static String[] FolderColumns = {
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            VIDEO_DB_COLUMN_IS_SECRET_BOX,
            ConstFactory.MediaColumns.IS_DRM
    };

    private LocalDB() {

    }

    /**
     * Takes the lock only while the instance is still null; the second null check stops two
     * threads that both passed the first check from creating two instances.
     */
    public static LocalDB getInstance() {
        if (sLocalDB == null) {
            synchronized (LocalDB.class) {
                if (sLocalDB == null) {
                    sLocalDB = new LocalDB();
                }
            }
        }
        return sLocalDB;
    }

    @Override
    public String[] getVideoColumns() {
        return VideoColumns;
    }

    @Override
    public String[] getFolderColumns() {
        return FolderColumns;
    }

    @Override
    public String getSortOrderString() {

        String orderBy = null;

        // A stored 0, or no stored value, sorts by date taken with the newest first; any other
        // value, e.g. 1, sorts by title in localized ascending order.
        int order = PrefStore.init(mContext).getInt2("sortorder", 0);
        LogS.d(TAG, "DB getSortOrderString() order : " + order);

        switch (order) {

            case 0:
                orderBy = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
                break;
            default:
                orderBy = MediaStore.Video.VideoColumns.TITLE + " COLLATE LOCALIZED ASC";
        }

        return orderBy;
    }

    @Override
    public Uri getUriByPath(String filePath) {
        // The internal store is tried only when the external lookup returns null.
        Uri uri = getUriByPath(filePath, EXTERNAL_MEDIA_DB_URI);
        if (uri == null) {
            uri = getUriByPath(filePath, INTERNAL_MEDIA_DB_URI);
        }
        return uri;
    }

	@Override
    public Uri getContentUri() {
        return EXTERNAL_MEDIA_DB_URI;
    }

    @Override
    public String getTitleColumn() {
        return MediaStore.Video.Media.TITLE;
    }

    /**
     * Returns one row per bucket for videos outside the secret box, skipping paths under the cloud
     * agent cache, sorted by bucket display name.
     */
    public Cursor getCursorNormalFoldeList() {
        // The clause relies on the provider putting parentheses around a selection, so it reads
        // "(data not like ...) AND (is_secretbox = 0) GROUP BY (bucket_id)", with the last
        // parenthesis closed by that wrapper.
        StringBuilder where = new StringBuilder(24);

        where.append(MediaStore.Video.Media.DATA + " not like \'/storage/sdcard0/cloudagent/cache%\'");
        where.append(") AND (");
        where.append(VIDEO_DB_COLUMN_IS_SECRET_BOX + " = " + 0);
        where.append(")  GROUP BY (" + MediaStore.Video.Media.BUCKET_ID);
        String orderBy = null;
        orderBy = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor cursorVideo = null;
        // Returns null when the query returns null or throws SQLiteException or SecurityException;
        // otherwise it returns the cursor, which the caller must close.
        try {
            cursorVideo = mContext.getContentResolver().query(
                    EXTERNAL_MEDIA_DB_URI,
                    getFolderColumns(),
                    where.toString(),
                    null,
                    orderBy);
            if (cursorVideo == null) {
                return null;
            }
        } catch (SQLiteException e) {
            Log.e(TAG, "getFilePathOfItemsInCurrentFolder :" + e);
            return null;
        } catch (SecurityException e) {
            Log.e(TAG, "getFilePathOfItemsInCurrentFolder :" + e);
            return null;
        }
        // Positions the cursor on its first row; an empty cursor is still returned, left before
        // the first row.
        cursorVideo.moveToFirst();
        return cursorVideo;
    }

    /**
     * True when the external store has at least one row with is_secretbox = 0; a SecurityException
     * is logged and yields false. The cursor is closed in finally in every case.
     */
    public boolean isExistNormalContents() {
        int count = 0;
        Cursor video = null;
        String[] VideoColumns = new String[] {
                VIDEO_DB_COLUMN_IS_SECRET_BOX };
        String where = new StringBuilder(VIDEO_DB_COLUMN_IS_SECRET_BOX).append(" = 0")
                .toString();
        try {
            video = mContext.getContentResolver().query(EXTERNAL_MEDIA_DB_URI, VideoColumns,
                    where, null, null);
            if (video != null) {
                count = video.getCount();
            }
        } catch (SecurityException e) {
            Log.e(TAG, "isExistNormalContents :" + e);
		} finally {
			if(video!=null)
            video.close();
        }
        if (count != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads recording_mode from the first row at uri; returns 0 for a null uri, a null or empty
     * cursor, or any exception.
     */
    public int getSlowFastMotinInfo(Uri uri) {

        int mode = 0;
        if (uri == null) {
            return mode;
        }

        Cursor cursor = null;
        String[] Columns = new String[] {
                VIDEO_DB_COLUMN_RECORDING_MODE };
        try {
            cursor = mContext.getContentResolver().query(uri, Columns, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    mode = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getSlowFastMotinInfo :" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mode;
    }

    /**
     * Returns [videos in bucketID, videos elsewhere], or [0, 0] for an empty cursor. The cursor
     * must include bucket_id. Its position is restored by stepping forward from the first row, so
     * a position before the first row comes back as the first row.
     */
    public ArrayList getSearchedVideoCount(Cursor cursor, int bucketID) {
        LogS.d(TAG, TAG + " getSearchedVideoCount");
        ArrayList<Integer> videoCount = new ArrayList<Integer>();

        int itemInCurrentFolder = 0;
        int itemInOtherFolder = 0;

        // Saved so the loop below can walk the whole cursor and the position can be restored
        // afterwards.
        int currentIndex = cursor.getPosition();

        if (cursor.moveToFirst()) {
            do {
                int tempID = cursor.getInt(cursor.
                        getColumnIndex("bucket_id"));
                // E.g. with bucketID 7 and rows in buckets 7, 9 and 7, the counts end as 2 in the
                // folder and 1 elsewhere.
                if (bucketID == tempID) {
                    itemInCurrentFolder++;
                } else {
                    itemInOtherFolder++;
                }
            } while (cursor.moveToNext());
        }

        cursor.moveToFirst();
        for (int iter = 0; iter < currentIndex; iter++) {
            cursor.moveToNext();
        }
        videoCount.add(0, itemInCurrentFolder);
        videoCount.add(1, itemInOtherFolder);

        return videoCount;
    }

}
