/*
 * Process-wide static helpers: flags that callers set and read later (crash reporting, dev mode,
 * player support), plus direct queries of orientation, display rotation, layout direction, desktop
 * mode and installed companion packages. The state lives in plain static fields, so a getter
 * returns whatever was last stored, or the field default before any setter runs. The easy-mode
 * value must be captured with initEasyModeSetting before isEasyModeChanged compares against it;
 * until then the stored value is 0. openContactUs relies on isSamsungMembersInstalled to decide
 * whether the contact screen can be launched.
 */
package app.brariria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.text.TextUtilsCompat;

import app.config.DeviceFeatures;
import log.Logger;

import com.samsung.android.desktopmode.SemDesktopModeManager;

import java.util.Locale;

public class AppUtils {
    private static boolean crashReportEnabled;
    private static boolean devMode;
    /**
     * Holds the value read by initEasyModeSetting. It stays 0 until that method runs, although a
     * missing system setting reads as 1.
     */
    private static int easyModeSetting;
    private static boolean playerSupported;
    /**
     * Filled by the first successful getVersionName lookup. Failed lookups return "unknown"
     * without caching, so the next call retries.
     */
    private static String versionName;

    // Any non-zero progress is reported as at least 1 percent.
    public static int calculatePercent(long current, long total) {
        int ret = 0;
        if (current > 0 && total > 0) {
            // Integer division truncates, so tiny progress is bumped to 1. For example, 5 of 1000
            // gives 500/1000 = 0, which becomes 1, and 999 of 1000 gives 99. A zero or negative
            // argument gives 0.
            ret = (int) ((100 * current) / total);
            if (ret == 0) {
                ret = 1;
            }
        }
        return ret;
    }

    public static String getVersionName(Context context) {
        if (versionName != null) {
            return versionName;
        }
        // A null context gives the fallback and leaves the cache empty.
        if (context == null) {
            return "unknown";
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return "unknown";
        }
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Utils", "getPackageVersion() - NameNotFoundException");
            return "unknown";
        }
    }

    public static void initEasyModeSetting(Context context) {
        // When the setting is absent, 1 is stored.
        easyModeSetting = Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1);
        Logger.debug("Utils", "initEasyModeSettingValue - " + easyModeSetting);
    }

    public static boolean isCrashReportEnabled() {
        return crashReportEnabled;
    }

    public static boolean isDevMode() {
        return devMode;
    }

    public static boolean isEasyModeChanged(int newEasyModeSetting) {
        Logger.debug("Utils", "isEasyModeValueChanged: " + easyModeSetting + " vs " + newEasyModeSetting);
        // Compares against the value captured by the last initEasyModeSetting call.
        return easyModeSetting != newEasyModeSetting;
    }

    public static boolean isLandscape(Activity context) {
        boolean isLandscape = false;
        if (context != null) {
            // 2 is Configuration.ORIENTATION_LANDSCAPE. A null activity gives false without
            // logging.
            if (context.getResources().getConfiguration().orientation == 2) {
                isLandscape = true;
            }
            Logger.debug("Utils", "isLandscape() - " + isLandscape);
        }
        return isLandscape;
    }

    public static boolean isLandscapeRotation(Activity context) {
        boolean isRotateLandscape = false;
        if (context != null) {
            int rotation = context.getWindowManager().getDefaultDisplay().getRotation();
            // 1 and 3 are Surface.ROTATION_90 and ROTATION_270, the two sideways rotations. This
            // reads the physical display rotation, not the resource configuration that isLandscape
            // uses.
            if (rotation == 1 || rotation == 3) {
                isRotateLandscape = true;
            }
            Logger.debug("Utils", "isLandscapeRotation() - " + rotation);
        }
        return isRotateLandscape;
    }

    public static boolean isLandscapeRotation270(Activity context) {
        // Both must hold: the configuration is landscape and the display is at ROTATION_270 (3).
        // Either one alone gives false.
        if (context == null || !isLandscape(context) || context.getWindowManager().getDefaultDisplay().getRotation() != 3) {
            return false;
        }
        return true;
    }

    public static synchronized boolean isPlayerSupport360Video(Context context) {
        if (context == null) {
            Logger.debug("Utils", "isPlayerSupport360Video. context is null");
            return false;
        }
        String installedVersion = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.video", 0);
            if (packageInfo != null) {
                installedVersion = packageInfo.versionName;
            }
            if (installedVersion == null) {
                Logger.debug("Utils", "isPlayerSupport360Video. Cannot get current version.");
                return false;
            }
            Logger.debug("Utils", "current : " + installedVersion);
            // Takes the second dot-separated field of the player's versionName as a number.
            // "7.1.05" gives 1, so true; "7.0.9" gives 0, so false.
            if (Integer.parseInt(installedVersion.split("\\.")[1]) < 1) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Utils", "NameNotFoundException occurred. msg : " + e.getMessage());
            return false;
        }
    }

    public static synchronized boolean isPlayerSupportSearch(Context context) {
        if (context == null) {
            Logger.debug("Utils", "isPlayerSupportSearch. context is null");
            return false;
        }
        int installedVersion = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.video", 0);
            if (packageInfo != null) {
                installedVersion = packageInfo.versionCode;
            }
            // A versionCode of 0 is treated as unreadable and means no support.
            if (installedVersion == 0) {
                Logger.debug("Utils", "isPlayerSupportSearch. Cannot check current version.");
                return false;
            }
            Logger.debug("Utils", "current : " + installedVersion);
            // The check passes when the versionCode reaches the threshold, or for any version on
            // platforms below atLeastSem2801.
            if (installedVersion >= 730110041 || !DeviceFeatures.SemVersion.atLeastSem2801) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("Utils", "NameNotFoundException occurred. msg : " + e.getMessage());
            return false;
        }
    }

    public static boolean isPlayerSupported() {
        return playerSupported;
    }

    public static boolean isPortrait(Activity context) {
        boolean isPortrait = false;
        if (context != null) {
            if (context.getResources().getConfiguration().orientation == 1) {
                isPortrait = true;
            }
            Logger.debug("Utils", "isPortrait() - " + isPortrait);
        }
        return isPortrait;
    }

    public static boolean isPortraitRotation180(Activity context) {
        // 2 is Surface.ROTATION_180, which means portrait turned upside down.
        return context != null && isPortrait(context) && context.getWindowManager().getDefaultDisplay().getRotation() == 2;
    }

    public static boolean isRtl() {
        boolean isRtl = false;
        // 1 is the right-to-left layout direction returned for the default locale.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1) {
            isRtl = true;
        }
        Logger.debug("Utils", "isRtl - " + isRtl);
        return isRtl;
    }

    public static boolean isSamsungDesktopMode(Context context) {
        boolean isDesktopMode = false;
        // Both desktop checks return false without querying anything when the device feature flag
        // is off or the context is null. This one reads a Configuration field;
        // isSamsungDesktopState asks the desktop mode manager for its current state.
        if (DeviceFeatures.knoxDesktopSupported && context != null) {
            Configuration cfg = context.getResources().getConfiguration();
            if (cfg != null && semhost.ConfigurationSem.semDesktopModeEnabled(cfg) == 1) {
                isDesktopMode = true;
            }
        }
        Logger.debug("Utils", "isSamsungDesktopMode: " + isDesktopMode);
        return isDesktopMode;
    }

    public static boolean isSamsungDesktopState(Context context) {
        boolean isDesktopState = false;
        if (DeviceFeatures.knoxDesktopSupported && context != null) {
            SemDesktopModeManager mDesktopModeManager = context.getApplicationContext().getSystemService(SemDesktopModeManager.class);
            if (mDesktopModeManager != null) {
                isDesktopState = mDesktopModeManager.getDesktopModeState().enabled == 4;
            }
        }
        Logger.debug("Utils", "isSamsungDesktopState: " + isDesktopState);
        return isDesktopState;
    }

    public static boolean isSamsungMembersInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String message = "Unable to find Samsung Members Package.";
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo("com.samsung.android.voc", 1);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("Utils", message);
            return false;
        }
        if (new Intent("android.intent.action.VIEW", Uri.parse("voc://view/contactUs")).resolveActivity(context.getPackageManager()) == null) {
            message = "Unable to resolve Samsung Members Activity.";
        } else {
            if (packageInfo != null && packageInfo.versionCode >= 170001000) {
                return true;
            }
            message = "Samsung members version is low.";
        }
        Logger.debug("Utils", message);
        return false;
    }

    /**
     * context must be non-null, because its package name is read before the install check runs.
     */
    public static void openContactUs(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("voc://view/contactUs"));
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("appId", "YOUR_APP_ID");
        intent.putExtra("appName", "VideoList");
        // The intent is started only when the target package and activity check out; otherwise
        // this call does nothing.
        if (isSamsungMembersInstalled(context)) {
            context.startActivity(intent);
        }
    }

    /**
     * Held only in a static field, so the value resets with the process.
     */
    public static void setCrashReportEnabled(boolean isEnabled) {
        crashReportEnabled = isEnabled;
    }

    public static void setDevMode(boolean isEnabled) {
        devMode = isEnabled;
    }

    public static void setPlayerSupported(boolean enabled) {
        playerSupported = enabled;
    }
}
