/*
 * Declares lookups of configuration values by string key from two sources, floatingFeature and
 * cscFeature, most taking a default for missing keys, plus two gate queries.
 */
package com.samsung.android.videolist.InterfaceLib.common.constant;

public interface FeatureInterface {
    int    floatingFeatureGetInt(final String key, final int defValue);
    /**
     * Unlike its siblings, it takes no default value.
     */
    String floatingFeatureGetString(final String key);
    boolean floatingFeatureGetBool(final String key, final boolean defValue);
    String cscFeatureGetString(final String key, final String defValue);
    boolean cscFeatureGetBool(final String key, final boolean defValue);
    boolean isGateEnabled();
    boolean isGateLcdtextEnabled();
}
