/*
 * A shared helper that reads the active wireless display state from a DisplayManager.
 * DISPLAY_STATE_CONNECTED gives the state value 2 for the connected state.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;

public class SdlDisplayManager {
    private static SdlDisplayManager mVideoDispayManager = null;
    public static final int DISPLAY_STATE_CONNECTED = 2;

    private SdlDisplayManager() {

    }

    public static SdlDisplayManager getInstance() {
        if (mVideoDispayManager == null) {
            mVideoDispayManager = new SdlDisplayManager();
        }

        return mVideoDispayManager;
    }

    public int getWifiDisplayStatus(DisplayManager mDisplayManager) {
        // The status is read at call time, so a later change in connection state is seen only on
        // the next call.
        WifiDisplayStatus status = mDisplayManager.getWifiDisplayStatus();
        return status.getActiveDisplayState();
    }
}
