package semhost;

import android.content.res.Configuration;

import com.samsung.android.desktopmode.SemDesktopModeManager;

/**
 * Stand-in for Samsung's fields on android.content.res.Configuration: semDesktopModeEnabled is 1
 * while the desktop mode (DeX) stand-in is on, else 0; semDisplayDeviceType is 0, the main display
 * (5 would be a foldable's front display).
 */
public final class ConfigurationSem {
    public static int semDesktopModeEnabled(Configuration configuration) {
        return SemDesktopModeManager.enabled ? 1 : 0;
    }

    public static int semDisplayDeviceType(Configuration configuration) {
        return 0;
    }
}
