package reflection;

import java.lang.reflect.Field;

/**
 * Field lookups by reflection, written from their caller (platform.sem.SemPlatformInfo): a missing
 * field or an unreadable value answers null.
 */
public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Field getField(Class<?> clazz, String name) {
        try {
            return clazz.getField(name);
        } catch (NoSuchFieldException | SecurityException e) {
            return null;
        }
    }

    public static Object getValue(Object receiver, Field field) {
        try {
            return field.get(receiver);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }
}
