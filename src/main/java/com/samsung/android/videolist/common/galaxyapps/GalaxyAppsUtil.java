package com.samsung.android.videolist.common.galaxyapps;

import android.content.Context;

import update.GalaxyAppsUpdater;

/**
 * The store helper that list/popup/ForceUpdatePopup calls, written from that caller: the deep link
 * to a package's store page is the program's (update.GalaxyAppsUpdater.launchGalaxyStore).
 */
public class GalaxyAppsUtil {
    private static final GalaxyAppsUtil sInstance = new GalaxyAppsUtil();

    public static GalaxyAppsUtil getInstance() {
        return sInstance;
    }

    public void callGalaxyAppsDeepLink(Context context, String packageName) {
        GalaxyAppsUpdater.launchGalaxyStore(context, packageName);
    }
}
