/*
 * Central store of device capability flags, read from the floating and CSC feature tables, the SEM
 * version integers and system services. Most flags are final and are filled once by the static
 * initializer when the class loads. They combine raw feature values with the thresholds from the
 * nested SemVersion class. Five flags need a Context and are computed by initRuntimeFlags; until a
 * caller runs it with a valid context, they keep their field defaults or the value the static
 * block gave them.
 */
package app.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.SemSystemProperties;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;

import log.Logger;

public final class DeviceFeatures {
    private static final SemCscFeature cscFeature = SemCscFeature.getInstance();
    public static final int superSlowMotionMode;
    private static SemFloatingFeature floatingFeature = SemFloatingFeature.getInstance();
    public static final boolean minimizedSipSupported;
    public static final boolean replaceWifiWithWlan;
    public static final boolean ismvMimeType;
    public static final boolean dataPromptPopupSupported;
    public static final boolean foldUxSupported;
    public static final boolean sem3101a;
    public static final boolean sem3101b;
    public static final boolean sem3101c;
    public static final boolean sem3101d;
    public static final boolean semPlatform130100;
    public static final boolean isSem2801;
    public static final boolean ssmVariousRegionTime;
    public static boolean lowRam;
    public static boolean hasSpen;
    public static boolean diagDmaSupported;
    public static boolean isSem2803;
    public static boolean semAt2701NotLowRam;
    public static final boolean surveyModeEnabled;
    public static final boolean knoxDesktopSupported;
    public static final boolean slowMotionV2Supported;
    public static final boolean slowMotion120Supported;
    public static boolean wifiDisplaySupported;

    /**
     * Returns true only when the DMA package is installed with a version code of at least
     * 540000000. A null context, a missing package or any other exception gives false, and the
     * exception is logged.
     */
    private static boolean isDmaVersionSupported(Context context) {
        boolean recentEnough = true;
        if (context == null) {
            return false;
        }
        boolean supported = false;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.sec.android.diagmonagent", 0);
            Logger.debug("Feature", "CheckVersion of DMA.");
            Logger.info("Feature", "Validation, dma pkg : " + pkgInfo.versionCode);
            if (pkgInfo.versionCode < 540000000) {
                recentEnough = false;
            }
            supported = recentEnough;
        } catch (Exception e) {
            Logger.error("Feature", e.toString());
        }
        return supported;
    }

    /**
     * Scans the comma-separated multimedia editor plugin list for the first entry that starts with
     * superslowmotion_. The mode is 0 when no such entry exists.
     */
    private static int getSuperSlowMotionMode() {
        boolean startsWith;
        int mode = 0;
        String plugin = floatingFeature.getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_MULTIMEDIA_EDITOR_PLUGIN_PACKAGES");
        // A null or empty feature string skips the scan, leaving mode 0.
        if (!(plugin == null || plugin.isEmpty())) {
            String[] plugins = plugin.split(",");
            int length = plugins.length;
            int index = 0;
            while (index < length) {
                String pkg = plugins[index];
                startsWith = pkg.startsWith("superslowmotion_");
                if (startsWith) {
                    // The text after the first underscore is parsed as the mode, e.g.
                    // "superslowmotion_960" gives 960.
                    mode = Integer.parseInt(pkg.substring(pkg.indexOf("_") + 1));
                    break;
                }
                index++;
            }
        }
        Logger.debug("Feature", " getSupportRecordingMode : " + mode);
        return mode;
    }

    /**
     * Each flag compares the SEM version integer with a threshold once, when this nested class
     * loads. For example, a value of 2803 makes the 2601 through 2803 flags true and the 2901 and
     * later flags false.
     */
    public static final class SemVersion {
        public static final boolean atLeastSem2601;
        public static final boolean atLeastSem2701;
        public static final boolean atLeastSem2801;
        public static final boolean atLeastSem2803;
        public static final boolean atLeastSem2901;
        public static final boolean atLeastSem2903;
        public static final boolean atLeastSem3001;
        public static final boolean atLeastSem3101;
        public static final boolean atLeastSem3101Platform130100;
        public static final boolean atLeastSem3301;
        public static final boolean permissionGroupSupported;

        static {
            int i = semhost.BuildVersionSem.SEM_INT;
            atLeastSem2601 = i >= 2601;
            atLeastSem2701 = i >= 2701;
            atLeastSem2801 = i >= 2801;
            atLeastSem2803 = i >= 2803;
            atLeastSem2901 = i >= 2901;
            atLeastSem2903 = i >= 2903;
            atLeastSem3001 = i >= 3001;
            atLeastSem3101 = i >= 3101;
            // Requires both SEM 3101 and a separate platform integer of at least 130100.
            atLeastSem3101Platform130100 = atLeastSem3101 && semhost.BuildVersionSem.SEM_PLATFORM_INT >= 130100;
            atLeastSem3301 = semhost.BuildVersionSem.SEM_INT >= 3301;
            // From Android 10 (SEM 2901) apps no longer read the platform's permission groups, so
            // the rationale lists the app's preset group names.
            permissionGroupSupported = atLeastSem2901;
        }
    }

    /**
     * Order matters: lowRam must be computed before semAt2701NotLowRam, which replaces the value
     * the static block derived while lowRam was still false. The && short-circuits, so the package
     * manager is queried for the DMA package only on SEM 2801 or later.
     */
    public static void initRuntimeFlags(Context context) {
        hasSpen = hasSpenSupport(context);
        lowRam = hasLowRam(context);
        semAt2701NotLowRam = SemVersion.atLeastSem2701 && !lowRam;
        diagDmaSupported = SemVersion.atLeastSem2801 && isDmaVersionSupported(context);
        wifiDisplaySupported = isWifiDisplaySupported(context);
    }

    public static boolean isLaunchedOnApi28() {
        // A missing property reads as 0, so only a device with fold UX and a recorded first API
        // level of exactly 28 returns true.
        return foldUxSupported && SemSystemProperties.getInt("ro.product.first_api_level", 0) == 28;
    }

    private static boolean hasSpenSupport(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Either the spen_usp system feature or a positive pen version in the floating table is
        // enough. A null PackageManager falls back to the floating table check alone.
        if ((packageManager == null || !packageManager.hasSystemFeature("com.sec.feature.spen_usp")) && floatingFeature.getInt("SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_SPEN_VERSION", 0) <= 0) {
            return false;
        }
        return true;
    }

    public static boolean isTabletDevice(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // A null PackageManager or an absent tablet category feature both count as not a tablet.
        if (packageManager == null || !packageManager.hasSystemFeature("com.samsung.feature.device_category_tablet")) {
            return false;
        }
        return true;
    }

    // Total memory of 3 GB or less counts as low RAM.
    private static boolean hasLowRam(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // Without the activity service, memInfo is never filled in, and the check below runs on
        // its unfilled totalMem.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memInfo);
        }
        // Integer division turns bytes into MiB. For example, 4096 MiB gives false, while 3072
        // MiB, or slightly more that rounds down to it, gives true.
        if (memInfo.totalMem / 1048576 <= 3072) {
            return true;
        }
        return false;
    }

    private static boolean isWifiDisplaySupported(Context context) {
        if (context == null) {
            return false;
        }
        boolean supported = false;
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        if (displayManager != null) {
            int ret = semhost.DisplayManagerSem.semCheckScreenSharingSupported(displayManager);
            Logger.debug("Feature", "isWifiDisplayFeatureSupported: " + ret);
            // Return codes 0 and 1 both count as supported. Any other code, or a missing display
            // service, gives false.
            if (ret == 1 || ret == 0) {
                supported = true;
            }
        }
        return supported;
    }

    static {
        boolean foldUx = false;
        surveyModeEnabled = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE", false);
        knoxDesktopSupported = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP", false);
        superSlowMotionMode = getSuperSlowMotionMode();
        // V2 is on when either its floating flag or SEM 2901 is set. 120 fps needs 2901, or 2801
        // together with its own floating flag.
        slowMotionV2Supported = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_MMFW_SUPPORT_SLOWMOTION_V2", false) || SemVersion.atLeastSem2901;
        slowMotion120Supported = SemVersion.atLeastSem2901 || (SemVersion.atLeastSem2801 && floatingFeature.getBoolean("SEC_FLOATING_FEATURE_MMFW_SUPPORT_SLOWMOTION_V2_120FPS", false));
        minimizedSipSupported = cscFeature.getBoolean("CscFeature_Common_SupportMinimizedSip", false);
        // matches tests the whole CSC string against the regex, so any value containing lowercase
        // wlan sets the flag; the empty default gives false.
        replaceWifiWithWlan = cscFeature.getString("CscFeature_Common_ReplaceStringWifi", "").matches(".*wlan.*");
        boolean ismv = cscFeature.getString("CscFeature_Video_ConfigMimeType", "").matches(".*ISMV.*");
        ismvMimeType = ismv;
        dataPromptPopupSupported = cscFeature.getBoolean("CscFeature_Video_SupportDataPromptPopup", false);
        // Only the low four bits of the fold UX version are tested; fold UX is on when they equal
        // 1.
        if ((floatingFeature.getInt("SEC_FLOATING_FEATURE_SIP_CONFIG_FOLD_UX_VERSION") & 15) == 1) {
            foldUx = true;
        }
        foldUxSupported = foldUx;
        // The four 3101 flags are identical copies of atLeastSem3101.
        sem3101a = SemVersion.atLeastSem3101;
        sem3101b = SemVersion.atLeastSem3101;
        sem3101c = SemVersion.atLeastSem3101;
        sem3101d = SemVersion.atLeastSem3101;
        semPlatform130100 = SemVersion.atLeastSem3101Platform130100;
        isSem2801 = SemVersion.atLeastSem2801;
        ssmVariousRegionTime = floatingFeature.getBoolean("SEC_FLOATING_FEATURE_MMFW_SUPPORT_SSM_VARIOUS_REGION_TIME", false) || SemVersion.atLeastSem2701;
        isSem2803 = SemVersion.atLeastSem2803;
        // lowRam is still false at this point, so this equals atLeastSem2701 until
        // initRuntimeFlags recomputes it.
        semAt2701NotLowRam = SemVersion.atLeastSem2701 && !lowRam;
    }
}
