/*
 * Reports emergency mode by passing the context to the SEM or SDL helper, chosen by
 * Feature.FLAG_IS_SEM_AVAILABLE on each call.
 */
package com.samsung.android.videolist.common.factory;

import android.content.Context;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlVideoEmergencyManager;
import com.samsung.android.videolist.semlibrary.common.util.SemVideoEmergencyManager;

public class EmergencyManagerFactory {
    
    private static EmergencyManagerFactory mEmergencyManager = null;
    
    private EmergencyManagerFactory() {
    }
    
    /**
     * Created on the first call and reused after that.
     */
    public static EmergencyManagerFactory getInstance() {
        if (mEmergencyManager == null) {
            mEmergencyManager = new EmergencyManagerFactory();
        }
        return mEmergencyManager;
    }
    
    public boolean isEmergencyMode(Context context) {
        // The context goes to the backend unchanged; this method adds no null handling.
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemVideoEmergencyManager.getInstance().isEmergencyMode(context)
                : SdlVideoEmergencyManager.getInstance().isEmergencyMode(context);
    }
}
