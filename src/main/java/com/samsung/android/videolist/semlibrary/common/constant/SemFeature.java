/*
 * Singleton FeatureInterface that answers feature-flag queries by delegating to SemGateConfig,
 * SemFloatingFeature and SemCscFeature, passing on the caller's default wherever those lookups
 * accept one. isSupportSep probes whether SemCscFeature can be loaded at all, which tells callers
 * whether the methods that touch these classes can run on this device.
 */
package com.samsung.android.videolist.semlibrary.common.constant;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.feature.SemGateConfig;
import com.samsung.android.videolist.InterfaceLib.common.constant.FeatureInterface;

public class SemFeature implements FeatureInterface {
    private static SemFeature mFeature = null;
    private static final String TAG = "SemFeature";

    private SemFeature() {}

    public static SemFeature getInstance() {
        if (mFeature == null) {
            mFeature = new SemFeature();
        }
        return mFeature;
    }

    public boolean isGateEnabled() {
        return SemGateConfig.isGateEnabled();
    }

    public boolean isGateLcdtextEnabled() {
        return SemGateConfig.isGateLcdtextEnabled();
    }

    /**
     * The boolean argument is only the default handed to SemFloatingFeature.getBoolean; nothing is
     * read from it here.
     */
    public boolean floatingFeatureGetBool(String seLazyDetail, boolean semFloatingFeatureGetInt) {
        return SemFloatingFeature.getInstance().getBoolean(seLazyDetail, semFloatingFeatureGetInt);
    }

    public int floatingFeatureGetInt(String item, int returnValue) {
        return SemFloatingFeature.getInstance().getInt(item, returnValue);
    }

    public String floatingFeatureGetString(String item) {
        return SemFloatingFeature.getInstance().getString(item);
    }

    public boolean cscFeatureGetBool(String item, boolean returnValue) {
        return SemCscFeature.getInstance().getBoolean(item, returnValue);
    }

    public String cscFeatureGetString(String item, String returnValue) {
        return SemCscFeature.getInstance().getString(item, returnValue);
    }

    /**
     * Calling SemCscFeature.getInstance forces the class to load; if the platform lacks it, the
     * JVM throws NoClassDefFoundError, which is caught and mapped to false, while success gives
     * true. Any other error or exception propagates to the caller.
     */
    public boolean isSupportSep(){
        boolean retVal=false;
        try {
            SemCscFeature.getInstance();
            retVal=true;
        } catch (java.lang.NoClassDefFoundError e) {
            retVal=false;
        }
        return retVal;
    }
}
