/*
 * Decides whether a menu item for a hard-coded system package should appear, and launches that
 * package by action. prepareOptionsMenu hides the item, then shows it under the package's label
 * only on non-tablet builds, and only when isVZCloudEnabled passes and getVZCloudAppName returns a
 * name. launchVZCloud fires an implicit intent carrying just the caller's action.
 */
package com.samsung.android.videolist.list.local.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

public final class VZCloudUtils {
    /**
     * Returns the installed package's display label, or null when the package is not found; a null
     * result keeps the menu item hidden.
     */
    private static String getVZCloudAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        String name = null;
        try {
            appInfo = pm.getApplicationInfo("com.vcast.mediamanager",0);
            name = (String) pm.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e("VZCloudUtils", "getVZCloudAppName|Package not found");
        }
        return name;
    }

    public static void prepareOptionsMenu(Context context, Menu menu, int menuitem) {
        MenuItem vzCloud = menu.findItem(menuitem);
        if (vzCloud == null) {
            return;
        }
        // Hidden first so that any failed check below leaves it off, even if an earlier call had
        // made it visible.
        vzCloud.setVisible(false);
        if (!Feature.IS_TABLET) {
            if (isVZCloudEnabled(context)) {
                String name = getVZCloudAppName(context);
                if (name != null) {
                    vzCloud.setVisible(true);
                    vzCloud.setTitle(name);
                }
            }
        }
    }

    private static boolean isVZCloudEnabled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pkginfo = packageManager.getPackageInfo("com.vcast.mediamanager", PackageManager.GET_META_DATA);
            // Only a package flagged as system and currently enabled counts; for example, a
            // user-installed copy lacks FLAG_SYSTEM and yields false.
            if ((pkginfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if (pkginfo.applicationInfo.enabled)
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e("VZCloudUtils", "hasVZCloudpkg|Package not found");
        }
        return false;
    }

    public static void launchVZCloud(Context context, String action) {
        // No component or package is set, so the system resolves the action; if nothing matches,
        // the exception is logged and nothing starts.
        Intent vzIntent = new Intent();
        vzIntent.setAction(action);
        try {
            context.startActivity(vzIntent);
        } catch (ActivityNotFoundException e) {
            LogS.e("VZCloudUtils", "launchVZCloud| intent not found");
        }
    }
}
