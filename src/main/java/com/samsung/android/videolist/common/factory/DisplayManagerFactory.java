/*
 * Sends the Wi-Fi display status query to the SEM or SDL display helper, chosen by
 * Feature.FLAG_IS_SEM_AVAILABLE.
 */
package com.samsung.android.videolist.common.factory;

import android.hardware.display.DisplayManager;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlDisplayManager;
import com.samsung.android.videolist.semlibrary.common.util.SemDisplayManager;

public class DisplayManagerFactory {
    
    private static DisplayManagerFactory mDisplayManager = null;
    
    public static final int DISPLAY_STATE_CONNECTED = 2;
    
    private DisplayManagerFactory() {
    }
    
    /**
     * Created on the first call and reused after that.
     */
    public static DisplayManagerFactory getInstance() {
        if (mDisplayManager == null) {
            mDisplayManager = new DisplayManagerFactory();
        }
        return mDisplayManager;
    }
    
    /**
     * Returns -1 for a null manager without touching either backend. Otherwise it returns the
     * chosen backend's status value unchanged.
     */
    public int getDisplayStatus(DisplayManager context) {
        if (context == null) {
            return -1;
        }
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemDisplayManager.getInstance().getWifiDisplayStatus(context)
                : SdlDisplayManager.getInstance().getWifiDisplayStatus(context);
    }
}
