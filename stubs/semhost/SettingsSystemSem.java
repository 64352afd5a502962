package semhost;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for Samsung's members on android.provider.Settings.System: a setting for a user is read
 * from the current user's settings (the stand-in device has one user).
 */
public final class SettingsSystemSem {
    public static int semGetIntForUser(ContentResolver resolver, String name, int def, int userId) {
        return Settings.System.getInt(resolver, name, def);
    }
}
