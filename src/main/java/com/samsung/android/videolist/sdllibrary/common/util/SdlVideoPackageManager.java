/*
 * A shared helper that reads the level of a named system feature through
 * semhost.PackageManagerSem. It also provides constants naming the hovering UI, wireless display
 * and pen features.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.content.pm.PackageManager;

public class SdlVideoPackageManager {
    private static SdlVideoPackageManager mPackageManager = null;
    public static final String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";
    public static final String FEATURE_WIFI_DISPLAY = "com.sec.feature.wfd_support";
    public static final String FEATURE_SPEN = "com.sec.feature.spen_usp";

    private SdlVideoPackageManager() {

    }

    public static SdlVideoPackageManager getInstance() {
        if (mPackageManager == null) {
            mPackageManager = new SdlVideoPackageManager();
        }

        return mPackageManager;
    }

    public int getSystemFeatureLevel(PackageManager mPM, String mFeature) {
        // The level is returned exactly as semhost.PackageManagerSem reports it; no default or
        // interpretation is applied here.
        return semhost.PackageManagerSem.getSystemFeatureLevel(mPM, mFeature);
    }
}
