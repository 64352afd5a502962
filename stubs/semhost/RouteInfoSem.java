package semhost;

import android.media.MediaRouter;

/**
 * Stand-in for Samsung's members on android.media.MediaRouter.RouteInfo: the stand-in device has
 * no remote display, so a route has no device address and status 0 (none).
 */
public final class RouteInfoSem {
    public static String semGetDeviceAddress(MediaRouter.RouteInfo route) {
        return null;
    }

    public static int semGetStatusCode(MediaRouter.RouteInfo route) {
        return 0;
    }
}
