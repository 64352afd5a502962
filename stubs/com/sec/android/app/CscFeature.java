package com.sec.android.app;

import com.samsung.android.feature.SemCscFeature;

/**
 * Stand-in for the pre-SEM CSC (carrier/country) feature table: the same table as SemCscFeature,
 * under the older member names.
 */
public class CscFeature {
    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String key, boolean defaultValue) {
        return SemCscFeature.getInstance().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return SemCscFeature.getInstance().getString(key, defaultValue);
    }
}
