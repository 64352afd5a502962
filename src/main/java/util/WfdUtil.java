/*
 * Detects whether the screen is mirrored to an external display. It checks the wireless display
 * status first and the selected remote-display media route second, and both checks are gated by a
 * device feature flag.
 */
package util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.SemWifiDisplayStatus;
import android.media.MediaRouter;

import app.config.DeviceFeatures;
import log.Logger;

public class WfdUtil {
    private static final String TAG = "WfdUtil";

    /**
     * A null context or a missing status gives 0; otherwise the raw state from the wireless
     * display status is returned.
     */
    public static int getActiveDisplayState(Context context) {
        int activeDisplayState;
        if (context == null) {
            return 0;
        }

        DisplayManager mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        SemWifiDisplayStatus semWifiDisplayStatus = semhost.DisplayManagerSem.semGetWifiDisplayStatus(mDisplayManager);
        if (semWifiDisplayStatus == null){
            Logger.error(TAG,"getActiveDisplayState. SemWifiDisplayStatus is null");
            return 0;
        }

        activeDisplayState = semWifiDisplayStatus.getActiveDisplayState();
        Logger.debug(TAG, "getActiveDisplayState: " + activeDisplayState);
        
        return activeDisplayState;
    }

    private static boolean isMediaRouteConnected(Context context) {
        MediaRouter mediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MediaRouter.RouteInfo selectedRoute = mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_REMOTE_DISPLAY);

        // All four conditions must hold: the route supports remote display, has no device address,
        // reports status code 6 and has a presentation display.
        return (MediaRouter.ROUTE_TYPE_REMOTE_DISPLAY & selectedRoute.getSupportedTypes()) != 0 &&
                        semhost.RouteInfoSem.semGetDeviceAddress(selectedRoute) == null &&
                        semhost.RouteInfoSem.semGetStatusCode(selectedRoute) == 6 &&
                        selectedRoute.getPresentationDisplay() != null;
    }

    public static boolean isMirroringDeviceConnected(Context context) {
        if (!DeviceFeatures.wifiDisplaySupported) {
            return false;
        }
        // The check short-circuits, so the media router is queried only when the display state is
        // not 2.
        boolean isMirrorDeviceConnected = isWifiDisplayConnected(context) || isMediaRouteConnected(context);
        Logger.debug(TAG, "isMirroringDeviceConnected: " + isMirrorDeviceConnected);
        return isMirrorDeviceConnected;
    }

    public static boolean isWifiDisplayConnected(Context context) {
        // Compares the state from getActiveDisplayState with 2, so a null context reads as not
        // connected.
        return getActiveDisplayState(context) == 2;
    }
}
