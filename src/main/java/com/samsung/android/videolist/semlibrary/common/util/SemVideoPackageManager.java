/*
 * Singleton that reports the level of a named system feature through semhost.PackageManagerSem,
 * and lists feature name strings callers can ask about, for hovering UI, pen and wifi display.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.pm.PackageManager;

public class SemVideoPackageManager {
    private static SemVideoPackageManager mPackageManager = null;
    public static final String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";
    public static final String FEATURE_SPEN = "com.sec.feature.spen_usp";
    public static final String FEATURE_WIFI_DISPLAY = "com.sec.feature.wfd_support";

    private SemVideoPackageManager() {}

    public static SemVideoPackageManager getInstance() {
        if (mPackageManager == null) {
            mPackageManager = new SemVideoPackageManager();
        }
        return mPackageManager;
    }

    /**
     * Passes the caller's PackageManager and feature name to the helper and returns its integer
     * level unchanged.
     */
    public int getSystemFeatureLevel(PackageManager mPM, String name) {
        return semhost.PackageManagerSem.semGetSystemFeatureLevel(mPM, name);
    }
}
