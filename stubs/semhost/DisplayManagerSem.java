package semhost;

import android.hardware.display.DisplayManager;
import android.hardware.display.SemDlnaDevice;
import android.hardware.display.SemWifiDisplayStatus;

/**
 * Stand-in for Samsung's members on android.hardware.display.DisplayManager: screen sharing (Wi-Fi
 * display) is answered as supported (code 1); the Wi-Fi display status is the stand-in's. No DLNA
 * device is active (state 0).
 */
public final class DisplayManagerSem {
    public static int semCheckScreenSharingSupported(DisplayManager displayManager) {
        return 1;
    }

    public static SemWifiDisplayStatus semGetWifiDisplayStatus(DisplayManager displayManager) {
        return new SemWifiDisplayStatus();
    }

    public static int semGetActiveDlnaState(DisplayManager displayManager) {
        return 0;
    }

    public static SemDlnaDevice semGetActiveDlnaDevice(DisplayManager displayManager) {
        return new SemDlnaDevice();
    }
}
