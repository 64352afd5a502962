/*
 * Singleton that throttles update checks against the store updater and stores the outcome in
 * PrefStore to drive a badge. setContext must be called first: it supplies the context and current
 * version that every check uses, and checks return early without a context. checkForNewVersion
 * first clears a stored pending version that the installed app has already reached. It then skips
 * the very first launch and any call within a day of the last check; otherwise it starts a query
 * whose callback writes the badge flag and pending version and notifies a one-shot listener.
 * forceCheckForNewVersion ignores the daily limit.
 */
package app.brariria;

import android.content.Context;
import app.config.DeviceFeatures;
import log.Logger;
import app.prefs.PrefStore;
import update.GalaxyAppsUpdater;
import update.UpdateCheckResult;

public class UpdateCheckUtil {
    private static final UpdateCheckUtil instance = new UpdateCheckUtil();
    private Context context = null;
    private String currentVersion = null;
    /**
     * -1 means no result has arrived yet. The first-launch path sets it to 1 without contacting
     * the server.
     */
    private int resultCode = -1;
    private UpdateResultListener resultListener;
    private final GalaxyAppsUpdater.UpdateCheckListener updateCheckListener = new GalaxyAppsUpdater.UpdateCheckListener() {
        @Override
        public void onResponse(UpdateCheckResult updateCheckResult) {
            Logger.info("UpdateCheckUtil", "OnGalaxyAppsCheckUpdateListener onResponse()");
            if (updateCheckResult != null) {
                UpdateCheckUtil.this.resultCode = updateCheckResult.getResultCode();
                String resultMsg = updateCheckResult.getResultMessage();
                Logger.info("UpdateCheckUtil", "setResultEntry onResponse() resultCode: " + UpdateCheckUtil.this.resultCode);
                Logger.info("UpdateCheckUtil", "setResultEntry onResponse() resultMsg: " + resultMsg);
                // 2 means an update is available: the badge is turned on and the offered version
                // is saved for later comparison. 0 and 1 clear both prefs; other codes leave them
                // unchanged.
                if (UpdateCheckUtil.this.resultCode == 2) {
                    Logger.info("UpdateCheckUtil", "onResponse(). RESULT_CAN_UPDATE versionName: " + updateCheckResult.getVersionName());
                    PrefStore.init(UpdateCheckUtil.this.context).putBoolean("galaxyapps_show_badge_notifications", true);
                    PrefStore.init(UpdateCheckUtil.this.context).putString("galaxyapps_can_update_version", updateCheckResult.getVersionName());
                } else if (UpdateCheckUtil.this.resultCode == 0 || UpdateCheckUtil.this.resultCode == 1) {
                    PrefStore.init(UpdateCheckUtil.this.context).putBoolean("galaxyapps_show_badge_notifications", false);
                    PrefStore.init(UpdateCheckUtil.this.context).putString("galaxyapps_can_update_version", "");
                }
                if (UpdateCheckUtil.this.resultListener != null) {
                    UpdateCheckUtil.this.resultListener.onResult(UpdateCheckUtil.this.resultCode);
                    // Cleared after firing, so each setResultListener call yields at most one
                    // callback.
                    UpdateCheckUtil.this.resultListener = null;
                }
            }
        }
    };
    /**
     * Stays true until isValidVersionInstalled finds a patch number below the minimum.
     */
    private boolean validVersion = true;

    public interface UpdateResultListener {
        void onResult(int resultCode);
    }

    private UpdateCheckUtil() {
    }

    public static UpdateCheckUtil getInstance() {
        return instance;
    }

    /**
     * Compares numeric dot fields left to right, only up to the length of the shorter version;
     * equal prefixes count as not newer. For example, server 1.2.10 against current 1.2.9 compares
     * 10 > 9 and returns false, while 1.2 against 1.2.3 returns true. currentVersion must already
     * be set.
     */
    private boolean isNotNewerThanCurrent(String serverVersion) {
        String[] serverVersionArr = serverVersion.split("\\.");
        String[] currentVersionArr = this.currentVersion.split("\\.");
        for (int i = 0; i < Math.min(serverVersionArr.length, currentVersionArr.length); i++) {
            int server = Integer.parseInt(serverVersionArr[i]);
            int current = Integer.parseInt(currentVersionArr[i]);
            if (server > current) {
                return false;
            }
            if (server < current) {
                return true;
            }
        }
        return true;
    }

    public synchronized void checkForNewVersion() {
        if (this.context == null) {
            Logger.info("UpdateCheckUtil", "checkForNewVersion() context is null");
            return;
        }
        PrefStore prefStore = PrefStore.init(this.context);
        Logger.debug("UpdateCheckUtil", "checkForNewVersion(). current version : " + this.currentVersion);
        Logger.debug("UpdateCheckUtil", "checkForNewVersion(). mResultCode : " + this.resultCode);
        String canUpdateVersion = PrefStore.init(this.context).getString2("galaxyapps_can_update_version");
        // An empty pending version skips the comparison. A pending version not newer than the
        // installed one means the update was applied, so the badge is cleared.
        if (!canUpdateVersion.isEmpty() && isNotNewerThanCurrent(canUpdateVersion)) {
            Logger.debug("UpdateCheckUtil", "checkForNewVersion(). update to latest version. clear the badge notification.");
            PrefStore.init(this.context).putBoolean("galaxyapps_show_badge_notifications", false);
            PrefStore.init(this.context).putString("galaxyapps_can_update_version", "");
        }
        long lastCheckTime = prefStore.getLong2("galaxyapps_check_once_a_day", 0L);
        // A zero timestamp marks the first launch: the current time is recorded and resultCode
        // becomes 1 with no server call.
        if (lastCheckTime == 0) {
            Logger.debug("UpdateCheckUtil", "checkForNewVersion(). do not check server app version at the first app launch.");
            prefStore.putLong("galaxyapps_check_once_a_day", System.currentTimeMillis());
            this.resultCode = 1;
        } else if (System.currentTimeMillis() - lastCheckTime < 86400000) {
            Logger.info("UpdateCheckUtil", "checkForNewVersion() operate only once a day. So skip.");
        } else {
            // The timestamp is written before the request is made, so a failed request still waits
            // a full day before the next attempt.
            prefStore.putLong("galaxyapps_check_once_a_day", System.currentTimeMillis());
            GalaxyAppsUpdater.getInstance().setCheckUpdateListener(this.updateCheckListener);
            GalaxyAppsUpdater.getInstance().prepare();
            GalaxyAppsUpdater.getInstance().checkForUpdate(this.context, "com.samsung.android.videolist");
        }
    }

    public synchronized void forceCheckForNewVersion() {
        if (this.context == null) {
            Logger.info("UpdateCheckUtil", "forcedCheckForNewVersion() context is null");
            return;
        }
        GalaxyAppsUpdater.getInstance().setCheckUpdateListener(this.updateCheckListener);
        GalaxyAppsUpdater.getInstance().checkForUpdate(this.context, "com.samsung.android.videolist");
    }

    public String getCurrentVersion() {
        if (this.currentVersion == null) {
            this.currentVersion = AppUtils.getVersionName(this.context);
        }
        return this.currentVersion;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public boolean isValidVersion() {
        return this.validVersion;
    }

    public boolean isValidVersionInstalled() {
        if (!DeviceFeatures.SemVersion.atLeastSem3001) {
            return true;
        }
        this.validVersion = true;
        // Only platforms at atLeastSem3001 or later reach this check. It reads the third dot field
        // as the patch number: 1.2.25 gives 25, which passes, while 1.2.7 fails and marks
        // validVersion false.
        int patchVersion = Integer.parseInt(this.currentVersion.split("\\.")[2]);
        if (patchVersion >= 20) {
            return true;
        }
        Logger.debug("UpdateCheckUtil", "isValidVersionInstalled : patch = " + patchVersion);
        this.validVersion = false;
        return false;
    }

    /**
     * Returns this so calls can be chained. It also refreshes currentVersion, which AppUtils
     * caches after its first successful lookup.
     */
    public UpdateCheckUtil setContext(Context context) {
        Logger.info("UpdateCheckUtil", "setContext()");
        this.context = context;
        this.currentVersion = AppUtils.getVersionName(context);
        return this;
    }

    public void setResultListener(UpdateResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
