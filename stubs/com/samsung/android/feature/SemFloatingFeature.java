package com.samsung.android.feature;

/**
 * Stand-in for Samsung's floating-feature table (a device's build-time feature settings). Each key
 * answers from the JVM's system properties, a plain table that the start or a test sets; a key
 * that is not set answers the caller's default, or "" and 0.
 */
public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return System.getProperty(key, "");
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return Integer.getInteger(key, defaultValue);
    }
}
