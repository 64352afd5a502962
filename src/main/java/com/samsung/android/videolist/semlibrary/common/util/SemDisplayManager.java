/*
 * Singleton that reports the active wifi display state by asking semhost.DisplayManagerSem for the
 * display status and reading its active state, which callers can compare with
 * DISPLAY_STATE_CONNECTED.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.hardware.display.DisplayManager;

public class SemDisplayManager{
    private static SemDisplayManager mVideoDispayManager = null;
    public static final int DISPLAY_STATE_CONNECTED = 2;

    private SemDisplayManager(){
    }

    public static SemDisplayManager getInstance(){
        if(mVideoDispayManager == null){
            mVideoDispayManager = new SemDisplayManager();
        }
        return mVideoDispayManager;
    }

    /**
     * The status object from the helper is dereferenced at once, so this relies on the helper
     * returning non-null.
     */
    public int getWifiDisplayStatus(DisplayManager mDisplayManager){
        return semhost.DisplayManagerSem.semGetWifiDisplayStatus(mDisplayManager).getActiveDisplayState();
    }
}
