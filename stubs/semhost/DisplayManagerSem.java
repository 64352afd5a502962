package semhost;

import android.hardware.display.DisplayManager;

/**
 * Stand-in for Samsung's members on android.hardware.display.DisplayManager: screen sharing (Wi-Fi
 * display) is answered as supported (code 1).
 */
public final class DisplayManagerSem {
    public static int semCheckScreenSharingSupported(DisplayManager displayManager) {
        return 1;
    }
}
