/*
 * Backend that works through TcloudStore.API and is kept as a lazily created singleton. The agent
 * counts as present only when its package is installed and its application is enabled. Thumbnails
 * are requested with a URI built from the database's content URI plus the file's id. Each download
 * call starts a new thread. Sync first initializes the API when the agent is present and then runs
 * on an AsyncTask. API exceptions are caught and logged or dropped, so failures show up only as
 * null, false or no effect.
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
import com.skp.tcloud.service.lib.TcloudException;
import com.skp.tcloud.service.lib.TcloudStore;

import java.util.ArrayList;

public class TCloudUtil extends ComCloud {

    private static final String TAG = TCloudUtil.class.getSimpleName();

    private static volatile TCloudUtil sTCloudUtil = null;

    public static TCloudUtil getInstance() {
        if (sTCloudUtil == null) {
            synchronized (TCloudUtil.class) {
                if (sTCloudUtil == null) {
                    sTCloudUtil = new TCloudUtil();
                }
            }
        }
        return sTCloudUtil;
    }

    private TCloudUtil() {

    }

    @Override
    public Bitmap requestThumbnail(String path) {
        Bitmap result = null;
        if (path != null) {
            LogS.d(TAG, TAG + " requestThumbnail() : filePath:" + path);
            // Example: a content URI C and a file id of 42 give C with ?id=42 appended. The id
            // goes through String.valueOf unchecked, so whatever getFileIdByPath returns ends up
            // in the query.
            Uri uri = mDB.getContentUri()
                    .buildUpon()
                    .appendQueryParameter("id", String.valueOf(mDB.getFileIdByPath(path, mDB.getContentUri())))
                    .build();
            if (uri != null) {
                try {
                    // A TcloudException is logged and leaves result null.
                    result = TcloudStore.API.getThumbnail(mContext, uri);
                } catch (TcloudException e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
        return result;
    }

    @Override
    public void downloadCloudFile(final ArrayList<Uri> selectedUri) {
        LogS.d(TAG, TAG + " downloadCloudFile");
        final ArrayList<Uri> mUriList = selectedUri;
        // A new thread is started per call; the caller's list is read on it, so changing the list
        // afterwards races with the loop.
        Thread loadingThread = new Thread(new Runnable() {
            public void run() {
                for (Uri mUri : mUriList) {
                    // The catch is per URI, so one failed download does not stop the rest.
                    try {
                        TcloudStore.API.download(mContext, mUri);
                    } catch (TcloudException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        });
        loadingThread.start();
    }

    @Override
    public void syncCloudDB() {
        // init is skipped without the agent, but the sync task still starts, and its
        // TcloudException is caught and logged.
        if (mCloudAgentExistence) {
            TcloudStore.API.init(mContext);
        }
        new SyncWithCloud(mContext).execute();
    }

    private class SyncWithCloud extends AsyncTask<Void, Void, Void> {

        public SyncWithCloud(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{
                TcloudStore.API.sync(mContext);
            } catch (TcloudException e) {
                Log.e(TAG, e.toString());
            }
            return null;
        }
    }

    @Override
    public void checkCloudAgentExistence() {

        PackageInfo info = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            info = pm.getPackageInfo("com.skp.tcloud.agent", PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "NameNotFoundException. Package: com.skp.tcloud.agent");
        }

        if (info == null) {
            mCloudAgentExistence = false;
        } else {
            // An installed but disabled package counts as absent, just like a missing one.
            if (info.applicationInfo.enabled) {
                LogS.d(TAG, TAG + " checkCloudAgentExistence() : " + "enabled");
                mCloudAgentExistence = true;
            } else {
                LogS.d(TAG, TAG + " checkSKTCloudServiceFeature() : " + "disabled");
                mCloudAgentExistence = false;
            }
        }

        LogS.d(TAG, TAG + " checkCloudAgentExistence() : " + mCloudAgentExistence);
    }

    @Override
    public boolean isCloudAccountCheck() {
        boolean isReady = false;

        // Any exception from the availability check leaves isReady false, and nothing is logged.
        if (mCloudAgentExistence) {
            try {
                isReady = TcloudStore.API.isCloudAvailable(mContext);
            } catch (Exception e) {}
        }
        return isReady;
    }
}
