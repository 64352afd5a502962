package com.samsung.android.feature;

/**
 * Stand-in for Samsung's CSC (country and carrier) feature table. Each key answers from the JVM's
 * system properties, a plain table that the start or a test sets; a key that is not set answers
 * the caller's default.
 */
public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public String getString(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
