/*
 * A shared accessor that reads a system property by key through SystemProperties.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.os.SystemProperties;

public class SdlSysProperties {
    private static final String TAG = "SdlSysProperties";
    private static SdlSysProperties mSystemProp = null;

    private SdlSysProperties() {

    }

    public static SdlSysProperties getInstance() {
        if (mSystemProp == null) {
            mSystemProp = new SdlSysProperties();
        }

        return mSystemProp;
    }

    public String get(String key) {
        // No default is passed, so for an unset key the result is whatever SystemProperties.get
        // returns on its own.
        return SystemProperties.get(key);
    }

}
