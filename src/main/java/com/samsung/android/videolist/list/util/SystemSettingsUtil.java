/*
 * Reads system and secure settings to answer on/off questions about pen hovering, auto-rotation, a
 * connection state and two accessibility services. Integer lookups go through getIntFromSettings,
 * which asks SecureFolderUtil.isKnoxMode whether to read the value for user 0 instead of the
 * current user. Every method treats a null context as "off" rather than failing.
 */
package com.samsung.android.videolist.list.util;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

public class SystemSettingsUtil {

    private static final String TAG = SystemSettingsUtil.class.getSimpleName();

    /**
     * Returns false, meaning hover is usable, only when context is non-null, "pen_hovering" is 1,
     * and the event is null or its first pointer is a stylus. A finger hover or any other setting
     * value gives true.
     */
    public static boolean isHoverSettingDisabled(Context context, MotionEvent ev) {
        boolean result = true;

        if (context != null) {
            int penHoverSetting = Settings.System.getInt(
                    context.getContentResolver(), "pen_hovering", 0);
            boolean isPenHoverSettingOn = penHoverSetting == 1;
            boolean isStylusInput = (ev == null || ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
            if (isPenHoverSettingOn && isStylusInput) {
                return false;
            }
        } else {
            LogS.v(TAG, "isHoverSettingDisabled() context is null.");
        }
        LogS.v(TAG, "isHoverSettingDisabled() returns " + result);

        return result;
    }

    public static boolean isAutoRotationEnabled(Context context) {
        final boolean autoRotation = getIntFromSettings(context, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        return autoRotation;
    }

    public static boolean isDopConnected(Context context) {
        final boolean isDopConnected = getIntFromSettings(context, "dexonpc_connection_state",
                0)
                == 3;
        return isDopConnected;
    }

    /**
     * In secure-folder mode the value is read for user 0 through semGetIntForUser rather than from
     * the current user's settings. A null context returns defValue without reading any setting.
     */
    private static int getIntFromSettings(Context context, String name, int defValue) {
        int value = defValue;
        if (context != null) {
            boolean isKnoxMode = SecureFolderUtil.getInstance(context).isKnoxMode();
            if (isKnoxMode) {
                value = Settings.System.semGetIntForUser(context.getContentResolver(), name, defValue, 0);
            } else {
                value = Settings.System.getInt(context.getContentResolver(), name, defValue);
            }
        }
        return value;
    }

    public static boolean isTalkBackOn(Context context) {
        if (context == null) {
            return false;
        }
        String applicationPackageName = "com.samsung.android.app.talkback";
        boolean talkBackOn = false;
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services != null) {
            // Matches case-insensitively anywhere in the colon-separated list of enabled services.
            // The unescaped dots in the pattern match any character, so the slash of a flattened
            // component name also fits.
            if (services.matches("(?i).*" + applicationPackageName + ".TalkBackService.*")) {
                talkBackOn = true;

            } else if (services.matches("(?i).*" + "com.google.android.marvin.talkback.TalkBackService.*")) {
                talkBackOn = true;
            }
        }
        return talkBackOn;
    }

    public static boolean isUniversalSwitchEnabled(Context mContext) {
        if (mContext == null) {
            return false;
        }

        TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        String universalswitchPID = "com.samsung.android.universalswitch";
        // On the SEP 10.0 series the service is looked up under a different package.
        if (Feature.SDK.SEP_10_0_SERIES) {
            universalswitchPID = "com.samsung.accessibility";
        }

        String str = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (str == null) {
            str = "";
        }
        // A null setting was turned into "" above, which yields no entries and therefore false.
        // Each entry is parsed as a flattened component, entries that fail to parse are skipped,
        // and only the package name is compared, so any service of that package counts.
        simpleStringSplitter.setString(str);
        while (simpleStringSplitter.hasNext()) {
            String str2 = simpleStringSplitter.next();
            ComponentName unflattenFromString = ComponentName.unflattenFromString(str2);
            if (unflattenFromString != null && universalswitchPID.equals(unflattenFromString.getPackageName())) {
                return true;
            }
        }

        return false;
    }
}
