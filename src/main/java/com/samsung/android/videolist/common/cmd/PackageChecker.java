/*
 * Keeps a process-wide cache of whether each of several helper apps is installed, keyed by the
 * integer ids declared below. init builds the table through PackageInfoFactory, checkAvailable
 * fills in every entry whose checked flag is false by calling Utils.isPackageAvailable, and
 * isAvailable only reads the cached flag. When a package change is reported, checkChanged clears
 * the checked flag of the matching entry and reruns checkAvailable, so only that entry is queried
 * again. All state lives in the static sPackageInfoList, so until init runs the readers return
 * false and the other methods do nothing.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.util.Utils;

public class PackageChecker {
    private static final String TAG = PackageChecker.class.getSimpleName();

    /**
     * Shared table of cached results; while it is null, isAvailable returns false and
     * checkAvailable, checkChanged and printInfo return without work.
     */
    public static SparseArray<PackageInfoFactory.PackageInfo> sPackageInfoList = null;

    /**
     * These ids double as SparseArray keys and run 0 to 7 without gaps, which is what lets
     * isAvailable use size() as a bound. checkAvailable issues no query for
     * VIDEO_EDITOR_ON_S_APPS, so that entry keeps the value it was created with.
     */
    public static int NXP_EDITOR = 0;
    public static int VIDEO_EDITOR = 1;
    public static int VIDEO_TRIM = 2;
    public static int VIDEO_EDITOR_ON_S_APPS = 3;
    public static int SLOW_MOTION = 4;
    public static int PLAY_360_CONTENTS_VIEWER = 5;
    public static int PLAY_360_CONTENTS_MANAGER = 6;
    public static int PLAY_360_CONTENTS_MANAGER_GLOBE = 7;

    /**
     * Replaces any existing table with a fresh one, discarding all cached results; every entry
     * then reads unavailable until checkAvailable runs.
     */
    public static void init() {
        sPackageInfoList = new PackageInfoFactory().create();
    }

    /**
     * Never queries the package manager, only the cache. With eight entries, id 7 passes size() >
     * packageId while id 8 returns false; a negative id passes the size test but get finds no
     * entry and yields false.
     */
    public static boolean isAvailable(int packageId) {
        boolean result = false;
        if (sPackageInfoList == null) {
            return result;
        }
        if (sPackageInfoList.size() > packageId) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(packageId);
            if (pi != null) {
                result = pi.available;
            }
        }
        return result;
    }

    /**
     * Queries only entries not yet checked and marks each one checked after storing its result, so
     * repeated calls do no package lookups until checkChanged clears a flag.
     */
    public static void checkAvailable(Context context) {
        if (sPackageInfoList != null) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(VIDEO_EDITOR);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.sec.android.app.vepreload", context);
                pi.checked = true;
            }

            pi = sPackageInfoList.get(NXP_EDITOR);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.lifevibes.trimapp", context);
                pi.checked = true;
            }

            pi = sPackageInfoList.get(VIDEO_TRIM);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.samsung.app.newtrim", context);
                pi.checked = true;
            }

            pi = sPackageInfoList.get(SLOW_MOTION);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.samsung.app.slowmotion", context);
                pi.checked = true;
            }

            pi = sPackageInfoList.get(PLAY_360_CONTENTS_VIEWER);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.samsung.android.gear360viewer", context);
                pi.checked = true;
            }

            pi = sPackageInfoList.get(PLAY_360_CONTENTS_MANAGER);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.samsung.android.samsunggear360manager", context);
                pi.checked = true;
            }

            pi = sPackageInfoList.get(PLAY_360_CONTENTS_MANAGER_GLOBE);
            if (pi != null && !pi.checked) {
                pi.available = Utils.isPackageAvailable("com.samsung.android.gear360manager", context);
                pi.checked = true;
            }

            // Logs the whole table after the checks, one key=available pair per entry.
            Log.d(TAG, "checkAvailable. " + printInfo());
        }
    }

    /**
     * Maps a reported package name to its entry, clears that entry's checked flag and reruns
     * checkAvailable so just that package is queried again. A null or unlisted name matches no
     * branch and causes no work.
     */
    public static void checkChanged(Context context, String packageName) {
        if (sPackageInfoList == null) {
            return;
        }

        boolean isChanged = false;

        // Each branch only clears checked; the stale available value remains readable through
        // isAvailable until the requery below replaces it.
        if ("com.sec.android.app.vepreload".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(VIDEO_EDITOR);
            if (pi != null) {
                pi.checked = false;
                isChanged = true;
            }
        } else if ("com.lifevibes.trimapp".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(NXP_EDITOR);
            if (pi != null) {
                pi.checked = false;
                isChanged = true;
            }
        } else if ("com.samsung.app.newtrim".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(VIDEO_TRIM);
            if (pi != null) {
                pi.checked = false;
                isChanged = true;
            }
        } else if ("com.samsung.app.slowmotion".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(SLOW_MOTION);
            if (pi != null) {
                pi.checked = false;
                isChanged = true;
            }
        } else if ("com.samsung.android.gear360viewer".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(PLAY_360_CONTENTS_VIEWER);
            if (pi != null) {
                pi.checked = false;
                isChanged = true;
            }
        } else if ("com.samsung.android.samsunggear360manager".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(PLAY_360_CONTENTS_MANAGER);
            if (pi != null) {
                pi.checked = false;
                isChanged = true;
            }
        } else if ("com.samsung.android.gear360manager".equals(packageName)) {
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.get(PLAY_360_CONTENTS_MANAGER_GLOBE);
            if (pi != null) {
                pi.checked = false;
            }
            isChanged = true;
        }

        // The requery runs with the application context rather than the caller's context.
        if (isChanged) {
            LogS.d(TAG, "checkChanged. packageName: " + packageName);
            checkAvailable(context.getApplicationContext());
        }
    }

    /**
     * Builds a one-line dump such as "0=true, 1=false, " with each key and its available flag in
     * ascending key order, trailing separator included.
     */
    private static String printInfo() {
        if (sPackageInfoList == null) {
            return null;
        }
        StringBuilder printBuilder = new StringBuilder();
        int size = sPackageInfoList.size();
        for (int i = 0; i < size; i++) {
            int key = sPackageInfoList.keyAt(i);
            printBuilder.append(key);
            printBuilder.append('=');
            PackageInfoFactory.PackageInfo pi = sPackageInfoList.valueAt(i);
            printBuilder.append(pi.available);
            printBuilder.append(", ");
        }
        return printBuilder.toString();
    }
}
