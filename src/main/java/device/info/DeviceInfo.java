/*
 * Collects the OS release, model, build incremental, UI language and SIM operator codes into one
 * lazily created, process-wide instance. The first getInstance call reads everything from its
 * context. Later calls return the same object and ignore their argument, so afterwards only
 * updateSimInfo can refresh anything, and only the two operator codes.
 */
package device.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile DeviceInfo instance;
    private final String osRelease;
    private final String model;
    private final String buildIncremental;
    private final String language;
    private String mcc = "";
    private String mnc = "";

    private DeviceInfo(Context context) {
        // Language is read once here, so a later locale change is not reflected.
        language = context.getResources().getConfiguration().locale.getLanguage();
        osRelease = Build.VERSION.RELEASE;
        model = Build.MODEL;
        buildIncremental = Build.VERSION.INCREMENTAL;
        updateSimInfo(context);
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) instance = new DeviceInfo(context);
            }
        }
        return instance;
    }

    public String getOsRelease() {
        return osRelease;
    }

    public String getModel() {
        return model;
    }

    public String getBuildIncremental() {
        return buildIncremental;
    }

    public String getLanguage() {
        return language;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    /**
     * Leaves mcc and mnc unchanged unless the SIM is ready and the operator string has at least
     * three characters.
     */
    public void updateSimInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getSimState() ==
                TelephonyManager.SIM_STATE_READY) {
            String operator = telephonyManager.getSimOperator();
            if (operator != null && operator.length() >= 3) {
                mcc = operator.substring(0, 3);
                // The first three characters become mcc and the rest become mnc: "12345" gives
                // "123" and "45", and a three-character operator gives an empty mnc.
                mnc = operator.substring(3);
            }
        }
    }
}
