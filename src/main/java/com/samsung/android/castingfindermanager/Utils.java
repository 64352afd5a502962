/*
 * Static helpers that report whether a casting, mirroring, DLNA, Bluetooth audio or HDMI
 * connection is active, mostly through the semhost wrappers and reflection on DisplayManager. They
 * also check Knox and P2P state and format a type bitmask for logs. Every helper except
 * typeToString reads the shared mContext, so setContext has to run first. isAnyDeviceConnected
 * chains the individual checks and stops at the first one that reports a connection.
 */
package com.samsung.android.castingfindermanager;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Parcelable;
import android.os.UserHandle;
import android.util.Log;
import android.view.Display;

import com.samsung.android.knox.SemPersonaManager;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

final class Utils {
    /**
     * Shared by all callers; the helpers that use it throw NullPointerException until setContext
     * stores a Context.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static boolean isWifiDisplayConnected() {
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        // Connected only when the active display state is 2 and the connected state is not 3; the
        // status is fetched once for each test.
        if (semhost.DisplayManagerSem.semGetWifiDisplayStatus(displayManager).getActiveDisplayState() == 2 && semhost.DisplayManagerSem.semGetWifiDisplayStatus(displayManager).getConnectedState() != 3) {
            return true;
        }
        return false;
    }

    public static boolean isDlnaDeviceConnected() {
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        // True only when the active DLNA state is 1 and the active device is not switching.
        if (semhost.DisplayManagerSem.semGetActiveDlnaState(displayManager) != 1 || semhost.DisplayManagerSem.semGetActiveDlnaDevice(displayManager).isSwitchingDevice()) {
            return false;
        }
        return true;
    }

    public static boolean isGoogleCastConnected() {
        // Below platform level 90000, a route counts only if it supports type bit 4, has no device
        // address, has status code 6, and has either a presentation display or a description
        // containing "Audio".
        if (semhost.BuildVersionSem.SEM_PLATFORM_INT < 90000) {
            MediaRouter.RouteInfo selectedRoute = ((MediaRouter) mContext.getSystemService(Context.MEDIA_ROUTER_SERVICE)).getSelectedRoute(4);
            if ((4 & selectedRoute.getSupportedTypes()) == 0 || semhost.RouteInfoSem.semGetDeviceAddress(selectedRoute) != null || semhost.RouteInfoSem.semGetStatusCode(selectedRoute) != 6 || (selectedRoute.getPresentationDisplay() == null && (selectedRoute.getDescription() == null || !selectedRoute.getDescription().toString().contains("Audio")))) {
                return false;
            }
            return true;
        }
        try {
            // On newer platforms the active device is read by reflection, and connect type 3 means
            // connected; any reflection failure is logged and yields false.
            Class<?> displayManagerClass = Class.forName("android.hardware.display.DisplayManager");
            Parcelable activeDevice = (Parcelable) displayManagerClass.getMethod("semGetActiveDevice", new Class[0]).invoke((DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE), new Object[0]);
            if (activeDevice != null) {
                Class<?> deviceInfoClass = Class.forName("android.hardware.display.SemDeviceInfo");
                return ((Integer) deviceInfoClass.getMethod("getConnectType", new Class[0]).invoke(activeDevice, new Object[0])).intValue() == 3;
            }
        } catch (Exception e) {
            Log.e("CastingFinder_Utils", "isGoogleCastConnected " + e);
        }
        return false;
    }

    public static boolean isWifiDisplaySinkConnected() {
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        try {
            // Any exception from the lookup or the call, including a missing method, is logged and
            // reported as false.
            return ((Boolean) Class.forName("android.hardware.display.DisplayManager").getMethod("semIsWifiDisplaySinkConnected", new Class[0]).invoke(displayManager, new Object[0])).booleanValue();
        } catch (Exception e) {
            Log.e("CastingFinder_Utils", "isWifiDisplaySinkConnected " + e);
            return false;
        }
    }

    public static boolean isBluetoothA2dpConnected() {
        // Returns false while Bluetooth is off, before any reflection; otherwise the active
        // device's connect type must be 5.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return false;
        }
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        try {
            Class<?> deviceInfoClass = Class.forName("android.hardware.display.SemDeviceInfo");
            Object activeDevice = Class.forName("android.hardware.display.DisplayManager").getMethod("semGetActiveDevice", new Class[0]).invoke(displayManager, new Object[0]);
            if (activeDevice != null && ((Integer) deviceInfoClass.getMethod("getConnectType", new Class[0]).invoke(activeDevice, new Object[0])).intValue() == 5) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isBluetoothA2dpReceiverConnected() {
        // Same check as isBluetoothA2dpConnected, except that the connect type must be 6.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return false;
        }
        DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        try {
            Class<?> deviceInfoClass = Class.forName("android.hardware.display.SemDeviceInfo");
            Object activeDevice = Class.forName("android.hardware.display.DisplayManager").getMethod("semGetActiveDevice", new Class[0]).invoke(displayManager, new Object[0]);
            if (activeDevice != null && ((Integer) deviceInfoClass.getMethod("getConnectType", new Class[0]).invoke(activeDevice, new Object[0])).intValue() == 6) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCastDeviceConnected() {
        // The session table is queried only after isCastAvailable confirms the package and the
        // expected columns; a non-empty sessionId in the first row means connected.
        if (isCastAvailable()) {
            try {
                ContentResolver contentResolver = mContext.getContentResolver();
                Uri parse = Uri.parse("content://com.samsung.android.oneconnect.db.clouddb/cast/session");
                Cursor query = contentResolver.query(parse, null, null, null, null);
                if (query != null) {
                    if (query.moveToFirst()) {
                        String string = query.getString(query.getColumnIndex("sessionId"));
                        if (string != null && !string.isEmpty()) {
                            query.close();
                            return true;
                        }
                    }
                    query.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isAnyDeviceConnected() {
        // Evaluated left to right with short-circuiting, so the later checks, such as the content
        // provider query, run only while every earlier one is false.
        return isWifiDisplayConnected() || isDlnaDeviceConnected() || isGoogleCastConnected() || isWifiDisplaySinkConnected() || isBluetoothA2dpConnected() || isBluetoothA2dpReceiverConnected() || isCastDeviceConnected();
    }

    public static boolean isKnoxMode() {
        int semGetMyUserId = semhost.UserHandleSem.semGetMyUserId();
        // True for both Knox container user ids and Secure Folder user ids.
        return SemPersonaManager.isKnoxId(semGetMyUserId) || SemPersonaManager.isSecureFolderId(semGetMyUserId);
    }

    public static boolean isP2pConnected() {
        return semhost.WifiP2pManagerSem.semIsWifiP2pConnected((WifiP2pManager) mContext.getSystemService("wifip2p"));
    }

    public static boolean isSmartMirroringSupported() {
        // A result of 0 means screen sharing is supported; any other value means it is not.
        return semhost.DisplayManagerSem.semCheckScreenSharingSupported((DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE)) == 0;
    }

    public static boolean isHDMIConnect() {
        // When the virtual switch node exists, the state is read from the class switch path;
        // otherwise presentation displays are searched.
        if (new File("/sys/devices/virtual/switch/hdmi/state").exists()) {
            FileReader fileReader = null;
            boolean connected = false;
            try {
                fileReader = new FileReader("/sys/class/switch/hdmi/state");
                char[] buffer = new char[15];
                int read = fileReader.read(buffer);
                // At least one digit plus a trailing character is needed, and that last character
                // is dropped; for example, "1\n" reads 2 chars and parses to 1, giving true, while
                // "0\n" gives false. Parse or read errors are logged and return false.
                if (read > 1) {
                    connected = Integer.parseInt(new String(buffer, 0, read - 1)) != 0;
                }
            } catch (IOException | NumberFormatException e) {
                Log.d("CastingFinder_Utils", "Couldn't read hdmi state from /sys/class/switch/hdmi/state: " + e);
            } finally {
                // The reader is closed on every path, and a failure while closing is ignored.
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return connected;
        } else {
            // Any presentation display whose name starts with "HDMI" counts as a cable connection.
            for (Display display : ((DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE)).getDisplays("android.hardware.display.category.PRESENTATION")) {
                if (display.getName().startsWith("HDMI")) {
                    Log.e("CastingFinder_Utils", "HDMI Cable connected");
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Each set bit appends a space-prefixed name in fixed order; for example, 10 (8|2) gives "
     * WIFIDISPLAY_SOURCE GOOGLECAST" and 0 gives an empty string.
     */
    public static String typeToString(int i) {
        StringBuilder sb = new StringBuilder();
        if ((i & 8) != 0) {
            sb.append(" WIFIDISPLAY_SOURCE");
        }
        if ((i & 4) != 0) {
            sb.append(" WIFIDISPLAY_SINK");
        }
        if ((i & 2) != 0) {
            sb.append(" GOOGLECAST");
        }
        if ((i & 16) != 0) {
            sb.append(" DLNA_AVPLAYER");
        }
        if ((i & 32) != 0) {
            sb.append(" DLNA_IMAGEVIEWER");
        }
        if ((i & 256) != 0) {
            sb.append(" BLUETOOTH_A2DP_SINK");
        }
        if ((i & 512) != 0) {
            sb.append(" BLUETOOTH_A2DP_RECEIVER");
        }
        if ((i & 1) != 0) {
            sb.append(" CAST");
        }
        return sb.toString();
    }

    private static boolean isCastAvailable() {
        try {
            // getApplicationInfo throws when the package is absent, and the catch below turns that
            // into false.
            mContext.getPackageManager().getApplicationInfo("com.samsung.android.oneconnect", PackageManager.GET_META_DATA);
            Cursor query = mContext.getContentResolver().query(Uri.parse("content://com.samsung.android.oneconnect.db.clouddb/cast/session"), null, null, null, null);
            if (query != null) {
                // All six columns must be present, so a provider with a different schema is
                // treated as unavailable.
                if (query.getColumnIndex("sessionId") != -1 && query.getColumnIndex("deviceId") != -1 && query.getColumnIndex("deviceName") != -1 && query.getColumnIndex("providerAppUri") != -1 && query.getColumnIndex("providerId") != -1 && query.getColumnIndex("deviceType") != -1) {
                    query.close();
                    return true;
                }
                query.close();
            }
        } catch (Exception e) {
            Log.w("CastingFinder_Utils", "isCastAvailable : " + e.toString());
        }
        return false;
    }
}
