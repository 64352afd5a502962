/*
 * Reports whether Wi-Fi is switched on, asking the system WifiManager, and answers false when no
 * context is given.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtil {
    private static final String TAG = WifiUtil.class.getSimpleName();

    public static boolean isWifiEnabled(Context context) {
        if (context == null) {
            return false;
        }

        WifiManager wManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wManager.isWifiEnabled();
    }
}
