package platform.sem;

import android.os.Build;

import java.lang.reflect.Field;

import reflection.ReflectionUtil;

public class SemPlatformInfo {

    private static final Class<?> versionClass = Build.VERSION.class;

    // Reads Build.VERSION.SEM_PLATFORM_INT by reflection; -1 when the field is missing or not an Integer.
    public static int getSemPlatformInt() {
        int result = -1;
        final Field field = ReflectionUtil.getField(versionClass, "SEM_PLATFORM_INT");
        // The field is static, so the receiver is null; the instanceof check also rejects a null
        // value, which keeps the -1 default.
        if (field != null && ReflectionUtil.getValue(null, field) instanceof Integer) {
            result = (int) ReflectionUtil.getValue(null, field);
        }

        return result;
    }
}
