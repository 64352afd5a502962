/*
 * Shows a menu entry only on non-tablet devices where a specific package is installed as an
 * enabled system app. It launches the service by starting an Intent with a caller-supplied action.
 * Failed package lookups and unmatched intents are logged and swallowed, so the item stays hidden
 * or the launch does nothing.
 */
package com.samsung.android.videolist.list.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.MenuItem;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

public final class VZCloudUtils {
    private static final String PACKAGE_VCM = "com.vcast.mediamanager";

    public static void prepareOptionsMenu(Context context, Menu menu, int menuId) {
        MenuItem menuVzCloud = menu.findItem(menuId);
        if (menuVzCloud == null) {
            return;
        }
        // The item is hidden first, so every early return leaves it hidden. An unknown menu id is
        // ignored.
        menuVzCloud.setVisible(false);
        if (Feature.isTablet(context) || !VZCloudUtils.isVZCloudEnabled(context)) {
            return;
        }

        menuVzCloud.setVisible(true);
        menuVzCloud.setTitle(R.string.menu_verizon_cloud);
    }

    private static boolean isVZCloudEnabled(Context context) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(PACKAGE_VCM, PackageManager.GET_META_DATA);
            // The package must be both a system app and enabled. A user-installed or disabled copy
            // counts as absent.
            boolean isSystem = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean isEnabled = info.applicationInfo.enabled;
            if (isSystem && isEnabled) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogS.e("VZCloudUtils", "hasVZCloudpkg|Package not found");
        }

        return result;
    }

    public static void launchVZCloud(Context context, String intent) {
        // The Intent carries only an action, so the system resolves the handler. If there is none,
        // the exception is logged instead of thrown.
        Intent intentToLaunch = new Intent();
        intentToLaunch.setAction(intent);
        try {
            context.startActivity(intentToLaunch);
        } catch (ActivityNotFoundException e) {
            LogS.e("VZCloudUtils", "launchVZCloud| intent not found");
        }
    }
}
