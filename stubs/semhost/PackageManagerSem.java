package semhost;

import android.content.pm.PackageManager;

/**
 * Stand-in for Samsung's member on android.content.pm.PackageManager: a system feature's level is
 * 1 where the device has the feature, else -1. The pre-SEM name is the same member.
 */
public final class PackageManagerSem {
    public static int semGetSystemFeatureLevel(PackageManager pm, String name) {
        return pm.hasSystemFeature(name) ? 1 : -1;
    }

    public static int getSystemFeatureLevel(PackageManager pm, String name) {
        return semGetSystemFeatureLevel(pm, name);
    }
}
