/*
 * Exposes feature name strings and sends feature-level lookups to the SEM or SDL package-manager
 * helper, chosen by Feature.FLAG_IS_SEM_AVAILABLE.
 */
package com.samsung.android.videolist.common.factory;

import android.content.pm.PackageManager;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlVideoPackageManager;
import com.samsung.android.videolist.semlibrary.common.util.SemVideoPackageManager;

public class PackageManagerFactory {
    
    private static PackageManagerFactory mPackageManager = null;

    public static final String FEATURE_SPEN = "com.sec.feature.spen_usp";

    public static final String FEATURE_WIFI_DISPLAY = "com.sec.feature.wfd_support";
    
    private PackageManagerFactory() {
    }
    
    /**
     * Created on the first call and reused after that.
     */
    public static PackageManagerFactory getInstance() {
        if (mPackageManager == null) {
            mPackageManager = new PackageManagerFactory();
        }
        return mPackageManager;
    }
    
    /**
     * Passes the package manager and the feature name to the chosen backend and returns its level
     * unchanged; the flag is checked on every call.
     */
    public int getSystemFeatureLevel(PackageManager context, String name) {
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemVideoPackageManager.getInstance()
                .getSystemFeatureLevel(context, name)
                : SdlVideoPackageManager.getInstance().getSystemFeatureLevel(context, name);
    }
}
