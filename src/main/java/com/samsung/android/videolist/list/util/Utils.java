/*
 * Collects static helpers for layout direction and orientation, presence and version checks of
 * companion packages, desktop and emergency mode queries, string and progress arithmetic, and
 * bitmap cache eviction. Several process-wide static fields (grid sort, multi-window, easy-mode
 * snapshot, cached package version) are written by callers and read back later, so their values
 * depend on the order of those calls. getPackageVersion caches its first successful lookup, and
 * UpdateCheckUtil builds its version comparisons on that value.
 */
package com.samsung.android.videolist.list.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.emergencymode.SemEmergencyManager;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.imageloader.ImageCacheManager;

import java.lang.reflect.Field;
import java.util.Locale;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Lifecycle stages passed to shouldPendingRecreateRequest to decide whether a recreate request
     * must wait.
     */
    public enum ActivityState {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }

    // Constant class
    private Utils() {
        throw new IllegalStateException("Constant class");
    }

    public static boolean isRtl() {
        int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        boolean isRtl = directionality == View.LAYOUT_DIRECTION_RTL;
        LogS.i(TAG, "isRtl - " + isRtl);
        return isRtl;
    }

    /**
     * The real display metrics are only logged. The answer comes from the resource configuration's
     * orientation, not from the pixel sizes.
     */
    public static boolean isLandscape(Activity activity) {
        if (activity == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(metrics);

        LogS.i(TAG, "isLandscape() width : " + metrics.widthPixels + ", height : " + metrics.heightPixels);

        boolean result = (activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
        LogS.i(TAG, "isLandscape() - " + result);
        return result;
    }

    /**
     * True only for landscape with the default display rotated by 270 degrees. A null activity or
     * portrait returns false before the display is queried.
     */
    public static boolean isReverseLandscape(Activity activity) {
        if (activity == null || !isLandscape(activity)) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        return (display.getRotation() == Surface.ROTATION_270);
    }

    /**
     * Process-wide flag: whichever caller ran setGridSortStarted last decides what
     * isGridSortStarted returns.
     */
    private static boolean isGridSortStarted = false;

    public static boolean isGridSortStarted() {
        return isGridSortStarted;
    }

    public static void setGridSortStarted(boolean flag) {
        isGridSortStarted = flag;
    }

    /**
     * True only when three checks pass in order: the com.samsung.android.voc package is installed,
     * an activity resolves the voc contact-us URI, and the installed versionCode is at least
     * 170001000. Each failed check logs and returns false.
     */
    public static boolean isSamsungMembersAvailable(Context context) {
        if( context == null){
            return false;
        }
        final String PACKAGE_NAME_SAMSUNG_MEMBERS = "com.samsung.android.voc";
        final long VERSION_CODE_SAMSUNG_MEMBERS = 170001000;
        final String URI_SAMSUNG_MEMBERS_CONTACT_US = "voc://view/contactUs";

        Intent contactAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URI_SAMSUNG_MEMBERS_CONTACT_US));
        PackageManager contactPm = context.getPackageManager();
        PackageInfo contactPi;

        try {
            contactPi = contactPm.getPackageInfo(PACKAGE_NAME_SAMSUNG_MEMBERS, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            LogS.i(TAG, "Unable to find Samsung Members Package.");
            return false;
        }

        if (contactAppIntent.resolveActivity(context.getPackageManager()) == null) {
            LogS.i(TAG, "Unable to resolve Samsung Members Activity.");
            return false;
        } else if (contactPi != null && contactPi.versionCode >= VERSION_CODE_SAMSUNG_MEMBERS) {
            return true;
        } else {
            LogS.i(TAG, "Samsung members version is low.");
            return false;
        }
    }

    /**
     * The context must be non-null, because its package name is read before the availability
     * check. The intent is started only when isSamsungMembersAvailable passes; otherwise nothing
     * happens.
     */
    public static void callSamsungMembers(Context context) {
        Intent contactAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("voc://view/contactUs"));
        contactAppIntent.putExtra("packageName", context.getPackageName());
        contactAppIntent.putExtra("appId", "YOUR_SAMSUNG_MEMBERS_APP_ID");
        contactAppIntent.putExtra("appName", "VideoList");

        if (isSamsungMembersAvailable(context)) {
            context.startActivity(contactAppIntent);
        }
    }

    /**
     * Checks whether the installed video player supports 360 videos.
     * @return false if the player's minor version is 0, otherwise true.
     */
    public static synchronized boolean isPlayerSupport360Video(Context context) {
        if (context == null) {
            LogS.i(TAG, "isPlayerSupport360Video. context is null");
            return false;
        }

        final String PACKAGE_NAME_SVPLAYER = "com.samsung.android.video";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        String currentVersion = null;

        try {
            pi = pm.getPackageInfo(PACKAGE_NAME_SVPLAYER, 0);
            currentVersion = pi != null ? pi.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e(TAG, "NameNotFoundException occurred. msg : " + e.getMessage());
            return false;
        } 

        if (currentVersion == null) {
            LogS.i(TAG, "isPlayerSupport360Video. Cannot get current version.");
            return false;
        }

        LogS.i(TAG, "current : " + currentVersion);

        // splitIdx 0 : major
        // splitIdx 1 : minor
        // splitIdx 2 : patch
        // splitIdx 3 : buildNo
        int version = 1;
        int splitIdx = 1;
        String[] separatedVersion = currentVersion.split("\\.");
        version = Integer.parseInt(separatedVersion[splitIdx]);

        return version >= 1;
    }

    /**
     * Checks whether the installed video player supports list and search.
     * @return false if the player's version code is too low on SEP 10.0 series, otherwise true.
     */
    public static synchronized boolean isPlayerSupportSearch(Context context) {
        if (context == null) {
            LogS.i(TAG, "isPlayerSupportSearch. context is null");
            return false;
        }

        final String PACKAGE_NAME_SVPLAYER = "com.samsung.android.video";
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        int currentVersion = 0;

        try {
            pi = pm.getPackageInfo(PACKAGE_NAME_SVPLAYER, 0);
            currentVersion = pi != null ? pi.versionCode : 0;
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e(TAG, "NameNotFoundException occurred. msg : " + e.getMessage());
            return false;
        }

        if (currentVersion == 0) {
            LogS.i(TAG, "isPlayerSupportSearch. Cannot check current version.");
            return false;
        }

        LogS.i(TAG, "current : " + currentVersion);

        // Outside the SEP 10.0 series any installed player passes. Within it the versionCode must
        // reach 730110041, so 730110040 gives false. A versionCode of 0 has already returned false
        // above as unreadable.
        return currentVersion >= 730110041 || !(Feature.SDK.SEP_10_0_SERIES);
    }

    private static String mPackageVersion = null;

    /**
     * Only a successful lookup is cached in the static field. The "unknown" results for a null
     * context, a missing PackageManager or a missing package are not cached, so a later call can
     * still succeed. Once a value is cached, the context argument is ignored.
     */
    public static String getPackageVersion(Context context) {
        if (mPackageVersion != null) {
            return mPackageVersion;
        }

        String appVersion = "unknown";
        if (context == null) {
            return appVersion;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return appVersion;
        }

        PackageInfo pi;

        try {
            pi = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e(TAG, "getPackageVersion() - NameNotFoundException");
            return appVersion;
        }

        mPackageVersion = pi.versionName;
        appVersion = mPackageVersion;

        return appVersion;
    }

    public static void removeBitmapFromCache(String path, long dateModified) {
        LogS.v(TAG, "removeBitmapFromCache. " + LogS.getSecLog(path) + " / " + dateModified);
        // Evicts the entry under both cache variants 0 and 1, so no stale bitmap of the file
        // survives under either key.
        ImageCacheManager.getInstance().removeBitmapFromCache(path, dateModified, 0);
        ImageCacheManager.getInstance().removeBitmapFromCache(path, dateModified, 1);
    }

    public static boolean isEmergencyMode(Context context) {
        try {
            // A null context also reaches the catch, through the NullPointerException it causes,
            // so any failure reads as not being in emergency mode.
            return SemEmergencyManager.isEmergencyMode(context.getApplicationContext());

        } catch (NoClassDefFoundError | Exception e) {
            // NoClassDefFoundError when the framework class is unavailable
            LogS.e(TAG, " Exception: " + e.toString());
            LogS.i(TAG, " isEmergencyMode flag is false.");
        }
        return false;
    }

    /**
     * Reads the flag from the context's configuration, whereas isSamsungDesktopState asks the
     * desktop mode manager for its state. Both return false when the feature is off or the context
     * is null.
     */
    public static boolean isSamsungDesktopMode(final Context context) {
        boolean deskTopMode = false;
        if (Feature.SUPPORT_SAMSUNG_DESKTOP && context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration != null && configuration.semDesktopModeEnabled == 1) {
                deskTopMode = true;
            }
        }
        LogS.i(TAG, "isSamsungDesktopMode: " + deskTopMode);
        return deskTopMode;
    }

    public static boolean isSamsungDesktopState(final Context context){
        boolean deskTopOn = false;
        if (Feature.SUPPORT_SAMSUNG_DESKTOP && context != null) {
            SemDesktopModeManager mDesktopManager = context.getApplicationContext().getSystemService(SemDesktopModeManager.class);
            if (mDesktopManager!= null && mDesktopManager.getDesktopModeState().enabled == 4) {
                deskTopOn = true;
            }
        }
        LogS.i(TAG, "isSamsungDesktopState: " + deskTopOn);
        return deskTopOn;
    }

    /**
     * Cuts only at the last dot: "clip.final.mp4" becomes "clip.final". A name with no dot, or
     * null, comes back unchanged.
     */
    public static String removeExtension(String str) {
        if (str != null) {
            int nPos = str.lastIndexOf('.');
            if (nPos != -1) {
                str = str.substring(0, nPos);
            }
        }
        return str;
    }

    public static int getResumePositionPercent(long curPosition, long totalDuration) {
        int resumePositionPercent = 0;
        if (curPosition > 0 && totalDuration > 0) {
            // Multiplies before dividing in long arithmetic: 450000 of 900000 gives 45000000 /
            // 900000 = 50, while 5 of 1000 gives 0, which is raised to 1 below. Non-positive
            // inputs skip this step and return 0.
            resumePositionPercent = (int) (curPosition * 100 / totalDuration);
            // if resume position percent value is zero(0.001%~1%), set resume percent value is 1.
            if (resumePositionPercent == 0) {
                resumePositionPercent = 1;
            }
        }
        return resumePositionPercent;
    }

    /**
     * Process-wide multi-window flag set by callers through setMultiWindowStatus; it is only as
     * current as the last call.
     */
    private static boolean mMultiWindowState;
    public static boolean getMultiWindowStatus() {
        return mMultiWindowState;
    }
    public static void setMultiWindowStatus(boolean isInMultiWindowMode){
        mMultiWindowState = isInMultiWindowMode;
    }

    /**
     * ON_CREATE and ON_START fall to the default and, like ON_STOP and ON_DESTROY, return true to
     * hold the request. Only ON_PAUSE and ON_RESUME return false.
     */
    public static boolean shouldPendingRecreateRequest(ActivityState state) {
        LogS.i(TAG, "shouldPendingRecreateRequest state " + state.toString());
        switch (state) {
            case ON_PAUSE:
            case ON_RESUME:
                return false;
            case ON_STOP:
            case ON_DESTROY:
                return true;
            default:
                return true;
        }
    }

    private static int mEasyModeSetting;
    /**
     * Snapshots "easy_mode_switch", using 1 when the setting is absent. isEasyModeValueChanged
     * compares against this snapshot, so this must run first, or the comparison uses the field's
     * initial 0.
     */
    public static void initEasyModeSettingValue(Context context) {
        mEasyModeSetting = Settings.System.getInt(context.getContentResolver(), "easy_mode_switch", 1);
        LogS.i(TAG, "initEasyModeSettingValue - " + mEasyModeSetting);
    }
    public static boolean isEasyModeValueChanged(int equal) {
        LogS.i(TAG, "isEasyModeValueChanged: " + mEasyModeSetting + " vs " + equal);
        return mEasyModeSetting != equal;
    }

    /**
     * Reads the Configuration field "FlipFont" by reflection. When that field is absent or
     * inaccessible, the stack trace is printed and 0 is returned.
     */
    public static int getFlipFontValue(Configuration config) {
        try {
            Field field = Configuration.class.getDeclaredField("FlipFont");
            field.setAccessible(true);
            int value = field.getInt(config);
            return value;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
