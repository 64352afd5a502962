/*
 * Singleton that answers whether the device is in emergency mode by passing the caller's context
 * to the static SemEmergencyManager.isEmergencyMode; it keeps no state of its own.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.Context;

import com.samsung.android.emergencymode.SemEmergencyManager;

public class SemVideoEmergencyManager {
    private static SemVideoEmergencyManager mEmergencyManager = null;
    private SemVideoEmergencyManager() {
    }

    public static SemVideoEmergencyManager getInstance(){
        if(mEmergencyManager == null){
            mEmergencyManager = new SemVideoEmergencyManager();
        }
        return mEmergencyManager;
    }

    public boolean isEmergencyMode(Context mContext){
        return SemEmergencyManager.isEmergencyMode(mContext);
    }
}
