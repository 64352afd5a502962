/*
 * Routes each IDB call to one of several CommonDB singletons, chosen by an integer type set
 * through setDBType. The constructor starts on the type 0 table, and changing the type swaps the
 * target for all later calls. Each switch hands the application context to the chosen singleton;
 * since the singletons are shared, that context is also seen by any other holder of the same
 * table.
 */
package com.samsung.android.videolist.common.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.ArrayMap;

/**
 * The older version's DB hub, written from its callers: the video table of the current source,
 * chosen by DB type (0 local, 1 cloud agent, 2 T cloud, 3 nearby devices), with the IDB calls
 * passed on to it.
 */
public class DBMgr implements IDB {
    private final Context mContext;
    /**
     * Stores the type as given even outside 0 to 3, so setDBType(7) selects LocalDB while
     * getDBType still returns 7.
     */
    private int mDBType = 0;
    private CommonDB mDB;

    public DBMgr(Context context) {
        // Holding the application context rather than the one passed in keeps an Activity from
        // being retained by the shared singletons.
        mContext = context.getApplicationContext();
        setDBType(0);
    }

    public void setDBType(int type) {
        mDBType = type;
        switch (type) {
            case 1:
                mDB = CloudDB.getInstance();
                break;
            case 2:
                mDB = TCloudDB.getInstance();
                break;
            case 3:
                mDB = AsfDB.getInstance();
                break;
            // Any type other than 1, 2 or 3, negatives included, selects LocalDB.
            default:
                mDB = LocalDB.getInstance();
                break;
        }
        // Set on every switch, so a table chosen here always has a context before the first
        // forwarded call.
        mDB.setContext(mContext);
    }

    public int getDBType() {
        return mDBType;
    }

    /**
     * Fixed for all types rather than asked of the current table.
     */
    public String getIdColumn() {
        return "_id";
    }

    public String getMimeType(Uri uri) {
        return mDB.getMimeType(uri);
    }

    /**
     * Each forwarder reads mDB at call time, so its result follows the most recent setDBType.
     */
    @Override public Uri getContentUri() { return mDB.getContentUri(); }
    @Override public String[] getVideoColumns() { return mDB.getVideoColumns(); }
    @Override public String[] getFolderColumns() { return mDB.getFolderColumns(); }
    @Override public String getSortOrderString() { return mDB.getSortOrderString(); }
    @Override public String getTitleColumn() { return mDB.getTitleColumn(); }
    @Override public Uri getUriByPath(String filePath) { return mDB.getUriByPath(filePath); }
    @Override public Uri getUri(Cursor cursor) { return mDB.getUri(cursor); }
    @Override public int getNumberOfItemsInCurrentFolder(int bucketId) { return mDB.getNumberOfItemsInCurrentFolder(bucketId); }
    @Override public int deleteVideo(Uri uri) { return mDB.deleteVideo(uri); }
    @Override public int deleteFolder(int buckID) { return mDB.deleteFolder(buckID); }
    @Override public long getFileIdByPath(String filePath, Uri uri) { return mDB.getFileIdByPath(filePath, uri); }
    @Override public String getPathColumn() { return mDB.getPathColumn(); }
    @Override public String getResumePosColumn() { return mDB.getResumePosColumn(); }
    @Override public long getResumePosition(Uri uri) { return mDB.getResumePosition(uri); }
    @Override public int getBucketID(Uri uri) { return mDB.getBucketID(uri); }
    @Override public long getFileId(Uri uri) { return mDB.getFileId(uri); }
    @Override public String getFilePath(Uri uri) { return mDB.getFilePath(uri); }
    @Override public String getResolution(Uri uri) { return mDB.getResolution(uri); }
    @Override public String getFolderName(Uri uri) { return mDB.getFolderName(uri); }
    @Override public String getQuerySafeString(String searchKey) { return mDB.getQuerySafeString(searchKey); }
    @Override public String getTitle(Uri uri) { return mDB.getTitle(uri); }
    @Override public String getThumnbnailFilePath(Cursor cursor) { return mDB.getThumnbnailFilePath(cursor); }
    @Override public ArrayMap<Long, String> getInfoOfItemsInCurrentFolder(int bucketId) { return mDB.getInfoOfItemsInCurrentFolder(bucketId); }
    @Override public Cursor getVideoCursor(int bucketId, boolean bAllBucket, String strFilter) { return mDB.getVideoCursor(bucketId, bAllBucket, strFilter); }
}
