package semhost;

import android.content.res.Configuration;

import com.samsung.android.desktopmode.SemDesktopModeManager;

/**
 * Stand-in for Samsung's fields on android.content.res.Configuration: semDesktopModeEnabled is 1
 * while the desktop mode (DeX) stand-in is on, else 0.
 */
public final class ConfigurationSem {
    public static int semDesktopModeEnabled(Configuration configuration) {
        return SemDesktopModeManager.enabled ? 1 : 0;
    }
}
