/*
 * Decides whether a screen-mirroring device is connected. With Feature.WIFI_DISPLAY off the answer
 * is always false. On SEP_95_SERIES builds CastingFinderCompat answers; otherwise the active Wi-Fi
 * display state from DisplayManager is compared with connected.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.SemWifiDisplayStatus;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.CastingFinder.CastingFinderCompat;

public class WfdUtil {
	private static final String TAG = WfdUtil.class.getSimpleName();
	
	public static boolean isMirroringDeviceConnected(Context context) {
		if (!Feature.WIFI_DISPLAY) {
			return false;
		}
        boolean connectedState;
		if (Feature.SDK.SEP_95_SERIES) {
			connectedState = CastingFinderCompat.isDeviceConnected(context);
		} else {
			connectedState = isWifiDisplayConnected(context);
		}
        LogS.i(TAG, "isMirroringDeviceConnected: "+connectedState);
        return connectedState;
	}
	
	public static boolean isWifiDisplayConnected(Context context) {
		// 2: connected
		return (getActiveWifiDisplayState(context) == 2);
	}
		
	/**
	 * Returns 0 for a null context or when DisplayManager reports no status, so callers see "not
	 * connected". Otherwise it returns the raw active display state from SemWifiDisplayStatus.
	 */
	public static int getActiveWifiDisplayState(Context context) {
        
		if (context == null) {
        	return 0;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        int displayState;
        SemWifiDisplayStatus wifiDisplayStatus = displayManager.semGetWifiDisplayStatus();
        if (wifiDisplayStatus == null) {
        	LogS.e(TAG, "getActiveDisplayState. SemWifiDisplayStatus is null");
        	return 0;
        }
        displayState = wifiDisplayStatus.getActiveDisplayState();
        LogS.i(TAG, "getActiveDisplayState: " + displayState);

		return displayState;
	}
}
