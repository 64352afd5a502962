/*
 * Backend that works through CloudStore.API and is kept as a lazily created singleton. The base
 * class's setContext runs checkCloudAgentExistence. That check marks the agent present only if its
 * package is installed and the vendor name from the API equals a fixed string. Thumbnails look up
 * the file's URI in the database by path, so setDBType must run first. Each download call starts a
 * new thread. Sync runs on an AsyncTask.
 */
package com.samsung.android.videolist.list.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.videolist.common.log.LogS;
import com.sec.android.cloudagent.CloudStore;
import com.sec.android.cloudagent.exception.CloudException;

import java.util.ArrayList;

public class DropboxUtil extends ComCloud {

    private static final String TAG = DropboxUtil.class.getSimpleName();

    private static volatile DropboxUtil sDropboxUtil = null;

    public static DropboxUtil getInstance() {
        if (sDropboxUtil == null) {
            synchronized (DropboxUtil.class) {
                if (sDropboxUtil == null) {
                    sDropboxUtil = new DropboxUtil();
                }
            }
        }
        return sDropboxUtil;
    }

    private DropboxUtil() {
    }

    @Override
    public Bitmap requestThumbnail(String path) {
        Uri uri;
        Bitmap result = null;
        if (path != null) {
            LogS.d(TAG, TAG + " requestThumbnail() : filePath:" + path);
            // A path the database cannot map gives a null uri; the API call is then skipped and
            // null is returned.
            uri = mDB.getUriByPath(path);
            if (uri != null) {
                result = CloudStore.API.getThumbnail(mContext, uri);
            }
        }
        return result;
    }

    @Override
    public void downloadCloudFile(final ArrayList<Uri> selectedUri) {
        LogS.d(TAG, TAG + " downloadCloudFile");
        // The caller's list is read later on the worker thread, so changing it after this call
        // races with the loop.
        final ArrayList<Uri> mUriList = selectedUri;
        Thread loadingThread = new Thread(new Runnable() {
            public void run() {
                for (Uri mUri : mUriList) {
                    // The catch sits inside the loop, so one failed URI is logged and the
                    // remaining ones are still downloaded.
                    try {
                        CloudStore.API.download(mContext, mUri);
                    } catch (CloudException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        });
        loadingThread.start();
    }

    @Override
    public void syncCloudDB() {
            // execute returns at once; the sync runs in the background and nothing reports when it
            // finishes.
            new SyncWithCloud(mContext).execute();
    }

    private class SyncWithCloud extends AsyncTask<Void, Void, Void> {

        public SyncWithCloud(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CloudStore.API.sync(mContext);
            return null;
        }
    }

    @Override
    public void checkCloudAgentExistence() {
        PackageInfo info = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Throws NameNotFoundException when the package is absent, which leaves info null and
            // the flag false below.
            info = pm.getPackageInfo("com.sec.android.cloudagent", PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException. Package: com.sec.android.cloudagent");
        }

        if (info == null) {
            mCloudAgentExistence = false;
        } else {
            mCloudAgentExistence = checkAlibabaCloudAgentExistence();
        }

        LogS.d(TAG, TAG + " checkCloudAgentExistence() : " + mCloudAgentExistence);
    }

    /**
     * Returns false when the name is null or differs, and when the API throws
     * IllegalArgumentException.
     */
    private boolean checkAlibabaCloudAgentExistence() {
        boolean result = false;
        try {
            final String name = CloudStore.API.getCloudVendorName(mContext);
            if (name != null) {
                if (name.equals("ALIBABA")) {
                    result = true;
                }
            }
        } catch(IllegalArgumentException e) {
            Log.e(TAG, e.toString());
        }
        return result;
    }

    @Override
    public boolean isCloudAccountCheck() {
        boolean isReady = false;

        // With no agent the API is never called and false is returned. An exception from the API
        // also returns false, and in that case the log line below is skipped.
        if (mCloudAgentExistence) {
            try {
                isReady = CloudStore.API.isCloudAvailable(mContext);
            } catch (Exception e) {
                return isReady;
            }
        }
        LogS.d(TAG, TAG + " isCloudAccountCheck() : " + isReady);
        return isReady;
    }
}
