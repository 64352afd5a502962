/*
 * Decides whether the app must push the user onto a newer release, using one shared instance that
 * needs setContext before checkForNewVersion. A forced version name found earlier is kept in Pref.
 * Each check reloads it, and if the installed version is still below it, the force-update popup is
 * shown again without contacting the server. Otherwise the stored name is cleared, and at most
 * once per 24 hours an update check goes out through GalaxyAppsManager. The listener's onResponse
 * records the result code, and when an update is offered whose version counts as forced, it saves
 * that version and shows the popup.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;

import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.galaxyapps.GalaxyAppsEntry;
import com.samsung.android.videolist.common.galaxyapps.GalaxyAppsManager;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.popup.ForceUpdatePopup;
import com.samsung.android.videolist.list.util.Utils;

public class UpdateCheckUtil {
    /**
     * Number of dot-separated numeric parts compared in isUpdatedForceVersion; both the stored and
     * the installed version names need at least this many.
     */
    private final int NUM_OF_PARTS = 3;

    private static UpdateCheckUtil sInstance = new UpdateCheckUtil();
    private static final String TAG = UpdateCheckUtil.class.getSimpleName();
    private Context mContext = null;
    private String mForceVersionName = null;
    private String mCurrentVersionName = null;
    private int mResultCode = 0;


    /**
     * Runs when GalaxyAppsManager answers; a null entry leaves mResultCode and the stored forced
     * version unchanged.
     */
    private GalaxyAppsManager.OnGalaxyAppsCheckUpdateListener mGAppsListener = new GalaxyAppsManager.OnGalaxyAppsCheckUpdateListener() {
        @Override
        public void onResponse(GalaxyAppsEntry entry) {
            LogS.d(TAG, "OnGalaxyAppsCheckUpdateListener onResponse()");

            if (entry != null) {
                mResultCode = entry.getResultCode();
                String resultMsg = entry.getResultMsg();

                LogS.d(TAG, "setResultEntry onResponse() resultCode: " + mResultCode);
                LogS.d(TAG, "setResultEntry onResponse() resultMsg: " + resultMsg);

                // 2: an update is available
                if (mResultCode == 2) {
                    final String versionName = entry.getVersionName();
                    LogS.d(TAG, "onResponse(). RESULT_CAN_UPDATE versionName: " + versionName);

                    // Only a forced version is persisted, so later calls to checkForNewVersion can
                    // show the popup again without another server request.
                    if (isForceUpdateVersion(versionName)) {
                        mForceVersionName = versionName;
                        Pref.getInstance(mContext).saveState("galaxyapps_force_update_version_name", mForceVersionName);
                        showForceUpdateDialog();
                    }
                }
            }
        }
    };

    public static UpdateCheckUtil getInstance() {
        return sInstance;
    }

    private UpdateCheckUtil() {
    }

    /**
     * Returns the shared instance for chaining, as in
     * getInstance().setContext(ctx).checkForNewVersion(); the context is kept until it is
     * replaced.
     */
    public UpdateCheckUtil setContext(Context context) {
        LogS.d(TAG, "setContext()");
        mContext = context;
        return sInstance;
    }

    public synchronized void checkForNewVersion() {
        if (mContext == null) {
            LogS.d(TAG, "checkForNewVersion() context is null");
            return;
        }

        mCurrentVersionName = Utils.getPackageVersion(mContext);
        Pref pref = Pref.getInstance(mContext);
        mForceVersionName = pref.loadString("galaxyapps_force_update_version_name");

        if (mForceVersionName != null && !mForceVersionName.isEmpty()) {
            if (!isUpdatedForceVersion()) {
                showForceUpdateDialog();
                return;
            }

            // The installed version has reached the forced one, so the stored name is cleared and
            // the normal daily check goes ahead.
            mForceVersionName = null;
            pref.saveState("galaxyapps_force_update_version_name", mForceVersionName);
        }

        long lastChecking = pref.loadLong("galaxyapps_check_once_a_day", 0);
        if (System.currentTimeMillis() - lastChecking < 86400000) { // 24hours
            LogS.d(TAG, "checkForNewVersion() operate only once a day. So skip.");
            return;
        }

        // The timestamp is saved before the request is sent, so the next check waits a full day
        // whatever the response turns out to be.
        pref.saveState("galaxyapps_check_once_a_day", System.currentTimeMillis());
        GalaxyAppsManager.getInstance().CheckUpdate(mContext, "com.samsung.android.videolist");
        GalaxyAppsManager.getInstance().setOnUpdateCheckListener(mGAppsListener);
    }

    /**
     * Compares the stored forced version with the installed one, part by part, as integers; it
     * returns false only when the first differing part is larger on the forced side. Example:
     * forced 2.1.4 against installed 2.1.10 gives 4 < 10, so true; forced 2.2.4 against installed
     * 2.1.9 gives 2 > 1, so false.
     */
    private boolean isUpdatedForceVersion() {
        String[] serverVersion = mForceVersionName.split("\\.");
        String[] currentVersion = mCurrentVersionName.split("\\.");

        for (int i = 0; i < NUM_OF_PARTS; i++) {
            int sPart = Integer.parseInt(serverVersion[i]);
            int cPart = Integer.parseInt(currentVersion[i]);

            if (sPart > cPart) {
                return false;
            } else if (sPart < cPart) {
                break;
            }
        }

        return true;
    }

    /**
     * A version counts as forced when the last digit of its third part is 4: for 3.0.14, 14 % 10 =
     * 4, so true; for 3.0.15 the result is 5, so false.
     */
    private boolean isForceUpdateVersion(String ver) {
        if (ver == null) {
            return false;
        }

        String [] s = ver.split("\\.");
        return (Integer.parseInt(s[2])%10 == 4) ? true : false;
    }

    private void showForceUpdateDialog() {
        LogS.d(TAG, "showForceUpdateDialog() - " + mForceVersionName);
        new ForceUpdatePopup().setContext(mContext).create().show();
    }

    public int getResultCode() {
        return mResultCode;
    }

    /**
     * Reads the package version lazily if no check has filled it yet, which needs mContext to be
     * set.
     */
    public String getCurrentVersionName() {
        if (mCurrentVersionName == null)
            mCurrentVersionName = Utils.getPackageVersion(mContext);
        return mCurrentVersionName;
    }
}
