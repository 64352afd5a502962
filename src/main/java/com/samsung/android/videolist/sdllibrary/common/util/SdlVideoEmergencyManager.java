/*
 * A shared helper that asks EmergencyManager whether the device is in emergency mode for the given
 * context. It holds no state beyond its lazily created instance.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.content.Context;

import com.sec.android.emergencymode.EmergencyManager;

public class SdlVideoEmergencyManager {
    private static SdlVideoEmergencyManager mEmergencyManager = null;

    private SdlVideoEmergencyManager() {

    }

    public static SdlVideoEmergencyManager getInstance() {
        if (mEmergencyManager == null) {
            mEmergencyManager = new SdlVideoEmergencyManager();
        }

        return mEmergencyManager;
    }

    public boolean isEmergencyMode(Context mContext) {
        return EmergencyManager.isEmergencyMode(mContext);
    }
}
