/*
 * Reads system and secure settings to answer device-state questions: auto-rotate, pen hover, a PC
 * connection state, and whether particular accessibility services are enabled. Integer system
 * settings go through getSettingInt, which switches to a per-user read when SecureFolderUtil
 * reports Knox mode; the hover check reads its setting directly. Every method treats a null
 * context as the feature being off; for the hover check that means it reports hover as disabled.
 */
package app.brariria;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.config.DeviceFeatures;
import log.Logger;

public class SystemSettingsUtil {
    private static int getSettingInt(Context context, String key, int def) {
        int result = def;
        if (context != null) {
            boolean knoxMode = SecureFolderUtil.getInstance(context).isKnoxMode();
            ContentResolver cr = context.getContentResolver();
            if (knoxMode) {
                // Reads the value stored for user 0 rather than going through the plain per-caller
                // lookup.
                result = semhost.SettingsSystemSem.semGetIntForUser(cr, key, def, 0);
            } else {
                result = Settings.System.getInt(cr, key, def);
            }
        }
        return result;
    }

    public static boolean isAutoRotationEnabled(Context context) {
        return getSettingInt(context, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    // Hover is only treated as enabled for stylus input (or when no event is given) with pen hovering switched on.
    public static boolean isHoverSettingDisabled(Context context, MotionEvent event) {
        if (context != null) {
            boolean penHoveringOn = Settings.System.getInt(context.getContentResolver(), "pen_hovering", 0) == 1;
            if ((event == null || event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) && penHoveringOn) {
                return false;
            }
        } else {
            Logger.info("SystemSettingsUtil", "isHoverSettingDisabled() context is null.");
        }
        Logger.info("SystemSettingsUtil", "isHoverSettingDisabled() returns " + true);
        return true;
    }

    public static boolean isDexOnPcConnected(Context context) {
        // Only connection state 3 counts as connected; any other value, including the default 0,
        // gives false.
        return getSettingInt(context, "dexonpc_connection_state", 0) == 3;
    }

    public static boolean isTalkBackEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        // Runs a case-insensitive regex over the whole colon-joined service list. The unescaped
        // dots in the pattern match any character. A null list means no service is enabled.
        if (enabledServices == null || (!enabledServices.matches("(?i).*com.samsung.android.app.talkback.TalkBackService.*") && !enabledServices.matches("(?i).*com.google.android.marvin.talkback.TalkBackService.*"))) {
            return false;
        }
        return true;
    }

    public static boolean isUniversalSwitchEnabled(Context context) {
        if (context == null) {
            return false;
        }
        TextUtils.SimpleStringSplitter sSplitter = new TextUtils.SimpleStringSplitter(':');
        // The package to look for depends on the platform version flag.
        String universalSwitchPackage = !DeviceFeatures.SemVersion.atLeastSem2801 ? "com.samsung.android.universalswitch" : "com.samsung.accessibility";
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        sSplitter.setString(enabledServices == null ? "" : enabledServices);
        while (sSplitter.hasNext()) {
            // Each colon-separated entry is a flattened ComponentName. Entries that fail to parse
            // are skipped, and only the package name is compared, so any service from that package
            // counts.
            ComponentName cn = ComponentName.unflattenFromString(sSplitter.next());
            if (cn != null && TextUtils.equals(universalSwitchPackage, cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
