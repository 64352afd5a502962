/*
 * Tracks whether a newer build of this app is offered, keeping a badge flag and the offered
 * version name in preferences. checkForNewVersion first clears a stale badge once the installed
 * version has caught up. It then skips the server on the first launch and otherwise asks
 * GalaxyAppsManager at most once every 24 hours; forcedCheckForNewVersion skips those limits. The
 * answer reaches mGAppsListener, which stores the result code, updates preferences and notifies a
 * one-shot status listener. setContext must run on the shared instance before any check, since it
 * supplies both the context and the current version name.
 */
package com.samsung.android.videolist.list.util;

import android.content.Context;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.list.galaxyapps.GalaxyAppsEntry;
import com.samsung.android.videolist.list.galaxyapps.GalaxyAppsManager;

public class UpdateCheckUtil {

    private static final String TAG = UpdateCheckUtil.class.getSimpleName();

    private static final UpdateCheckUtil sInstance = new UpdateCheckUtil();
    private Context mContext = null;
    private String mCurrentVersionName = null;
    /**
     * Holds -1 until a response arrives, and is set to 1 by the first-launch path without any
     * server call.
     */
    private int mResultCode = -1;

    private OnUpdateVersionStatusListener mUpdateVersionStatusListener;

    /**
     * A null entry is ignored entirely. Code 2 turns the badge on and stores the offered version;
     * codes 0 and 1 clear both. Any other code leaves preferences unchanged but is still stored
     * and reported.
     */
    private final GalaxyAppsManager.OnGalaxyAppsCheckUpdateListener mGAppsListener =
            new GalaxyAppsManager.OnGalaxyAppsCheckUpdateListener() {
                @Override
                public void onResponse(GalaxyAppsEntry entry) {
                    LogS.v(TAG, "OnGalaxyAppsCheckUpdateListener onResponse()");

                    if (entry != null) {
                        mResultCode = entry.getResultCode();
                        String resultMsg = entry.getResultMsg();
                        LogS.v(TAG,"setResultEntry onResponse() resultCode: " + mResultCode);
                        LogS.v(TAG,"setResultEntry onResponse() resultMsg: " + resultMsg);

                        if (mResultCode == 2) {
                            LogS.v(TAG, "onResponse(). RESULT_CAN_UPDATE versionName: " + entry.getVersionName());

                            Pref.getInstance(mContext).saveState("galaxyapps_show_badge_notifications", true);

                            Pref.getInstance(mContext).saveState(
                                    "galaxyapps_can_update_version", entry.getVersionName());

                        } else if (mResultCode == 0
                                || mResultCode == 1) {
                            // reset galaxy apps version info
                            Pref.getInstance(mContext).saveState("galaxyapps_show_badge_notifications", false);
                            Pref.getInstance(mContext).saveState("galaxyapps_can_update_version", "");
                        }

                        if (mUpdateVersionStatusListener != null) {
                            mUpdateVersionStatusListener.onUpdateVersionStatus(mResultCode);
                            // Clearing the listener after delivery makes it one-shot, so a caller
                            // that wants the next result must register again.
                            mUpdateVersionStatusListener = null;
                        }
                    }
                }
            };

    private UpdateCheckUtil() {
    }

    public static UpdateCheckUtil getInstance() {
        return sInstance;
    }

    /**
     * Also caches the current version name that isUpdatedLatestVersion and isValidVersionInstalled
     * split. Returns this so a check can be chained.
     */
    public UpdateCheckUtil setContext(Context context) {
        LogS.v(TAG, "setContext()");
        mContext = context;
        mCurrentVersionName = Utils.getPackageVersion(context);
        return this;
    }

    private static boolean mValidVersion = true;

    public static boolean isValidVersion() {
        return mValidVersion;
    }

    public synchronized void checkForNewVersion() {
        if (mContext == null) {
            LogS.v(TAG, "checkForNewVersion() context is null");
            return;
        }

        Pref pref = Pref.getInstance(mContext);

        LogS.i(TAG, "checkForNewVersion(). current version : " + mCurrentVersionName);
        LogS.i(TAG, "checkForNewVersion(). mResultCode : " + mResultCode);

        String showNotificationsVersion = Pref.getInstance(mContext).loadString("galaxyapps_can_update_version");
        // An empty stored version means no badge is pending. If the installed version is equal or
        // newer, the badge and stored version are cleared before any server check.
        if (!showNotificationsVersion.isEmpty()) {
            boolean updatedVersion = isUpdatedLatestVersion(showNotificationsVersion);

            if (updatedVersion) {
                LogS.i(TAG, "checkForNewVersion(). update to latest version. clear the badge notification.");

                Pref.getInstance(mContext).saveState("galaxyapps_show_badge_notifications", false);
                Pref.getInstance(mContext).saveState("galaxyapps_can_update_version", "");
            }
        }

        long lastCheckTime = pref.loadLong("galaxyapps_check_once_a_day", 0);
        // A zero timestamp marks the first launch. Only the time is stored, so the first real
        // server check comes a day later.
        if (lastCheckTime == 0) {
            LogS.i(TAG, "checkForNewVersion(). do not check server app version at the first app launch.");
            pref.saveState("galaxyapps_check_once_a_day", System.currentTimeMillis());
            mResultCode = 1;
            return;
        }

        long timeout = System.currentTimeMillis() - lastCheckTime;
        // 86400000 ms is 24 hours. A clock set backwards gives a negative difference, which also
        // skips the check.
        if (timeout < 86400000L) {
            // operate only once a day.
            LogS.v(TAG, "checkForNewVersion() operate only once a day. So skip.");
            return;
        }

        // The timestamp is written before the request is sent, so an unanswered request still
        // waits a full day before the next try.
        pref.saveState("galaxyapps_check_once_a_day", System.currentTimeMillis());

        GalaxyAppsManager.getInstance().setOnUpdateCheckListener(mGAppsListener);
        GalaxyAppsManager.getInstance().checkUpdate(mContext, "com.samsung.android.videolist");
    }

    /** Check whether already updated to latest version or not.
     * When this function return true, means already updated to latest version.
     * When this function return false, means new update available.
     *
     * @param showNotificationsVersion version of notified.
     */
    private boolean isUpdatedLatestVersion(String showNotificationsVersion) {
        String[] showNotificationsVersions = showNotificationsVersion.split("\\.");
        String[] currentVersion = mCurrentVersionName.split("\\.");

        for(int i = 0; i < 4; ++i) {
            int notificationsVersion = Integer.parseInt(showNotificationsVersions[i]);
            int version = Integer.parseInt(currentVersion[i]);

            if (notificationsVersion > version) {
                return false;
            } else if (notificationsVersion < version) {
                break;
            }
        }

        return true;
    }

    public boolean isValidVersionInstalled() {
        if (Feature.SDK.SEP_12_0_SERIES) {
            mValidVersion = true;
            String[] version = mCurrentVersionName.split("\\.");
            int patch = Integer.parseInt(version[2]);

            if (patch < 20) {
                LogS.i(TAG, "isValidVersionInstalled : patch = " + patch);
                mValidVersion = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Skips the first-launch and daily limits and leaves the check timestamp untouched, so
     * scheduled checks keep their own 24-hour rhythm.
     */
    public synchronized void forcedCheckForNewVersion() {
        if (mContext == null) {
            LogS.v(TAG, "forcedCheckForNewVersion() context is null");
            return;
        }

        GalaxyAppsManager.getInstance().setOnUpdateCheckListener(mGAppsListener);
        GalaxyAppsManager.getInstance().checkUpdate(mContext, "com.samsung.android.videolist");
    }

    public int getResultCode() {
        return mResultCode;
    }

    /**
     * Falls back to a fresh lookup when setContext was never called. With a null context this is
     * "unknown" unless Utils already cached a version.
     */
    public String getCurrentVersionName() {
        if (mCurrentVersionName == null) {
            mCurrentVersionName = Utils.getPackageVersion(mContext);
        }
        return mCurrentVersionName;
    }

    public void setUpdateVersionStatusListener(OnUpdateVersionStatusListener listener) {
        mUpdateVersionStatusListener = listener;
    }

    public interface OnUpdateVersionStatusListener {
        void onUpdateVersionStatus(int resultCode);
    }
}
