/*
 * Gives the video list access to cloud videos through the TcloudStore content provider, but only
 * while the cloud agent package is installed and enabled. The first getInstance call builds the
 * single instance, stores the application context, its ContentResolver and the DBMgr, and checks
 * the agent once. That result, kept in a static flag, gates every query, URI lookup and
 * cloud-content test; when it is false they return null or false. A file counts as cloud content
 * when DBMgr finds a file id for its path under VIDEO_URI.
 */
package com.samsung.android.videolist.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.log.LogS;
import com.skp.tcloud.service.lib.TcloudStore;

public class SKTCloudUtil {
    /**
     * Created lazily without locking; the context and DBMgr from the first call are kept, and
     * arguments of later calls are ignored.
     */
    private static SKTCloudUtil         mUniqueInstance            = null;
    private static final String         TAG                        = SKTCloudUtil.class.getSimpleName();
    public static final Uri             VIDEO_URI                  = TcloudStore.Videos.getContentUri();
    /**
     * Static and written only by the agent check, so it reflects the agent state when the instance
     * was created; it stays false if the context was null.
     */
    private static boolean              mCloudAgentExistence       = false;
    /**
     * Projection of the bucket id and display name plus constant 1 columns aliased as _id and
     * tcloud_server_id.
     */
    private final String[]              FOLDER_COLUMNS             = getSKTCloudFolderColumns();
    private Context                     mContext                   = null;
    private DBMgr                       mVideoDB                   = null;
    private ContentResolver             mResolver                  = null;

    private OnUrlUpdatedSKTcloudListener mOnUrlUpdatedListener     = null;
    private boolean                      mCloudServiceEnable      = false;

    public static interface OnUrlUpdatedSKTcloudListener {
    }

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold on to an Activity. With a null context every field stays null and the agent
     * check is skipped.
     */
    private SKTCloudUtil(Context activity, DBMgr db) {
        if (activity != null) {
            mContext    = activity.getApplicationContext();
            mResolver   = mContext.getContentResolver();
            mVideoDB    = db;

            checkCloudAgentExistence();
        }
    }

    public static SKTCloudUtil getInstance(Context context, DBMgr db) {
        if (mUniqueInstance == null) {
            mUniqueInstance = new SKTCloudUtil(context, db);
        }
        return mUniqueInstance;
    }

    private String[] getSKTCloudFolderColumns() {
        String[] returnValue = null;
        returnValue = new String[] { "distinct bucket_id",
                "1 as _id", "bucket_display_name",
                "1 as tcloud_server_id" };
        return returnValue;
    }

    /**
     * Returns null when the agent is absent or there is no resolver. Otherwise it queries all
     * columns of cloud videos whose bucket_id equals the given id, sorted by localized folder
     * name, and the caller must close the returned cursor.
     */
    public Cursor getCursorByBucketId(int bucketId) {
        Cursor cursor = null;

        if (mCloudAgentExistence && mResolver != null) {
            final String where = "bucket_id=" + bucketId;
            final String orderBy = "bucket_display_name COLLATE LOCALIZED ASC";

            cursor = mResolver.query(VIDEO_URI, null, where, null, orderBy);
        }
        return cursor;
    }

    public boolean isCloudContent(String path) {
        boolean retValue = false;
        if (mCloudAgentExistence && mVideoDB != null && path != null) {
            LogS.d(TAG, "isCloudContent(string)");
            // getFileIdByPath returning -1 means no row for the path under VIDEO_URI; any other id
            // counts as cloud content.
            if (-1 != mVideoDB.getFileIdByPath(path, VIDEO_URI)) {
                retValue = true;
            }
        }
        return retValue;
    }

    /**
     * Only URIs whose text starts with VIDEO_URI are checked. Text beginning with '/' is passed on
     * as a file path; otherwise DBMgr first resolves the URI to a path. Both routes end in the
     * String overload.
     */
    public boolean isCloudContent(Uri uri) {
        boolean retValue = false;
        if (mCloudAgentExistence && mVideoDB != null && uri != null && !uri.toString().isEmpty()
                && uri.toString().startsWith(VIDEO_URI.toString())) {
            LogS.d(TAG, "isCloudContent(uri)");
            if (uri != null && uri.toString().charAt(0) == '/') {
                retValue = isCloudContent(uri.toString());
            } else {
                retValue = isCloudContent(mVideoDB.getFilePath(uri));
            }
        }

        return retValue;
    }


    public Uri getSKTCloudVideoUriById(long id) {
        if (!mCloudAgentExistence) {
            return null;
        }
        return TcloudStore.Videos.getVideoUri(id);
    }


    /**
     * Checks in two steps: the agent package must be found with its activities and services, and
     * then its ApplicationInfo must be enabled. An installed but disabled agent sets
     * mCloudServiceEnable yet leaves the existence flag false. When the package is not found, the
     * existence flag keeps its previous value, which is false on the first check.
     */
    private void checkCloudAgentExistence() {
        LogS.d(TAG, "checkCloudAgentExistence E");
        PackageInfo pi = null;
        if (mContext == null) {
            mCloudAgentExistence = false;
        } else {
            try {
                // check com.skp.tcloud.agent existence
                 pi = mContext.getPackageManager().getPackageInfo(
                        "com.skp.tcloud.agent", PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.toString());
            }
            if (pi == null) {
                mCloudServiceEnable = false;
            } else {
                mCloudServiceEnable = true;
            }
            LogS.d(TAG, "checkCloudAgentExistence. mCloudServiceEnable : " + mCloudServiceEnable);
            if(mCloudServiceEnable){
                try {
                    // true only if the agent app is enabled
                    mCloudAgentExistence = mContext.getPackageManager()
                            .getPackageInfo("com.skp.tcloud.agent", PackageManager.GET_META_DATA).applicationInfo.enabled;
                    LogS.d(TAG, "checkCloudAgentExistence. mCloudAgentExistence : " + mCloudAgentExistence);
                } catch (Exception e) {
                    mCloudAgentExistence = false;
                    LogS.d(TAG, "checkCloudAgentExistence. mCloudAgentExistence make false ");
                }
            }
        }
    }
}
