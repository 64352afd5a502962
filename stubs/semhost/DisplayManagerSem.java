package semhost;

import android.hardware.display.DisplayManager;
import android.hardware.display.SemWifiDisplayStatus;

/**
 * Stand-in for Samsung's members on android.hardware.display.DisplayManager: screen sharing (Wi-Fi
 * display) is answered as supported (code 1); the Wi-Fi display status is the stand-in's.
 */
public final class DisplayManagerSem {
    public static int semCheckScreenSharingSupported(DisplayManager displayManager) {
        return 1;
    }

    public static SemWifiDisplayStatus semGetWifiDisplayStatus(DisplayManager displayManager) {
        return new SemWifiDisplayStatus();
    }
}
