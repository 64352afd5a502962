/*
 * Wraps the cloud agent's video content provider. A lazily made single instance holds the
 * application context, resolver and DBMgr, and its constructor checks whether the cloud agent
 * package is installed. Each query returns null or false when the package is absent, so callers
 * can call them without checking first. File paths map to cloud rows through DBMgr.getFileIdByPath
 * against CLOUD_URI, where -1 means no row.
 */
package com.samsung.android.videolist.common.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.log.LogS;
import com.sec.android.cloudagent.CloudStore;

public class CloudUtil {
    private static final String TAG = CloudUtil.class.getSimpleName();
    private static CloudUtil mUniqueInstance;

    public static final Uri CLOUD_URI = CloudStore.Videos.getContentUri();

    /**
     * Static and set only by the constructor; once true the package check is skipped.
     */
    private static boolean mCloudAgentExistence = false;
    private Context mContext = null;
    private DBMgr mVideoDB = null;
    private ContentResolver mResolver = null;
    private OnUrlUpdatedListener mOnUrlUpdatedListener = null;

    private CloudUtil(Context context, DBMgr videodb) {
        // With a null context all fields stay null and the agent flag stays false, so every query
        // returns null or false.
        if (context == null) {
            return;
        }

        mContext = context.getApplicationContext();
        mResolver = mContext.getContentResolver();
        mVideoDB = videodb;
        checkCloudAgentExistence();
    }

    public interface OnUrlUpdatedListener {
    }

    /**
     * The first call's context and DBMgr are kept; arguments to later calls are ignored.
     */
    public static CloudUtil get(Context context, DBMgr videodb) {
        if (mUniqueInstance == null) {
            mUniqueInstance = new CloudUtil(context, videodb);
        }
        return mUniqueInstance;
    }

    public Bitmap requestThumbnail(String filePath) {
        if (!mCloudAgentExistence || mContext == null || filePath == null) {
            return null;
        }

        LogS.d(TAG, "requestThumbnail() : filePath:" + filePath);

        if (mCloudAgentExistence) {
            Uri uri = getUriByFilepath(filePath);
            if (uri != null) {
                return CloudStore.API.getThumbnail(mContext, uri);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public boolean isCloudContent(String filePath) {
        if (!mCloudAgentExistence || mVideoDB == null || filePath == null) {
            return false;
        }

        boolean ret = false;
        Log.d(TAG, "isCloudContent(string)");
        // A cloud row id other than -1 means the path is known to the cloud provider.
        if (-1 != mVideoDB.getFileIdByPath(filePath, CLOUD_URI)) {
            ret = true;
        }
        return ret;
    }

    public boolean isCloudContent(Uri videoUri) {
        if (!mCloudAgentExistence || mVideoDB == null || videoUri == null || videoUri.toString().isEmpty()) {
            return false;
        }

        String strVideoUri = null;

        boolean ret = false;
        Log.d(TAG, "isCloudContent(uri)");
        // A string that starts with '/' is taken as a file path, for example "/storage/a.mp4"; any
        // other URI is first turned into a path through the DB.
        if (videoUri != null && videoUri.toString().charAt(0) == '/') {
            ret = isCloudContent(videoUri.toString());
        } else {
            strVideoUri = mVideoDB.getFilePath(videoUri);
            ret = isCloudContent(strVideoUri);
        }
        return ret;
    }

    private Uri getUriByFilepath(String path) {
        if (!mCloudAgentExistence || mContext == null) {
            return null;
        } else {
            long id = mVideoDB.getFileIdByPath(path, CLOUD_URI);
            // For example id 42 gives CLOUD_URI with "/42" appended; -1 gives null.
            return id == -1 ? null : ContentUris.withAppendedId(CLOUD_URI, id);
        }
    }

    private void checkCloudAgentExistence() {
        if (!mCloudAgentExistence && mContext != null) {
            PackageInfo StoragePkgInfo = null;

            try {
                StoragePkgInfo = mContext.getPackageManager().getPackageInfo("com.sec.android.cloudagent",
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "checkCloudAgentExistence() - NameNotFoundException");
            }

            // NameNotFoundException leaves the info null, so the package counts as missing.
            if (StoragePkgInfo == null) {
                mCloudAgentExistence = false;
            } else {
                mCloudAgentExistence = true;
            }
        }
    }

    public Cursor getCursorByBucketId(int bucketId) {
        if (!mCloudAgentExistence || mResolver == null) {
            return null;
        } else {
            // The bucket id is an int, so the filter holds only digits; rows come sorted by bucket
            // display name with localized collation, and the caller owns the returned cursor.
            final String bucketFilter = "bucket_id=" + bucketId;
            return mResolver.query(CLOUD_URI, null, bucketFilter, null,
                    "bucket_display_name COLLATE LOCALIZED ASC");
        }
    }

}
