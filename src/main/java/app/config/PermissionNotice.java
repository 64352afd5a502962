package app.config;

import android.content.Context;
import android.os.SemSystemProperties;

/**
 * Whether the app must show its permission notice (the list of the permissions it uses and why)
 * before it uses them: so on devices sold in Korea, whose law asks apps for that notice. It is
 * the default of PermissionUtil.shouldNoticePermission until the notice has been confirmed.
 */
public class PermissionNotice {
    private static final PermissionNotice instance = new PermissionNotice();

    private PermissionNotice() {
    }

    public static PermissionNotice getInstance() {
        return instance;
    }

    public boolean isRequired(Context context) {
        return "KOREA".equalsIgnoreCase(SemSystemProperties.get("ro.csc.country_code", ""));
    }
}
