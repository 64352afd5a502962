package com.samsung.android.feature;

/**
 * Stand-in for the pre-SEM floating-feature table: the same table as SemFloatingFeature, under the
 * older member names.
 */
public class FloatingFeature {
    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String key, boolean defaultValue) {
        return SemFloatingFeature.getInstance().getBoolean(key, defaultValue);
    }

    public int getInteger(String key, int defaultValue) {
        return SemFloatingFeature.getInstance().getInt(key, defaultValue);
    }

    public String getString(String key) {
        return SemFloatingFeature.getInstance().getString(key);
    }
}
