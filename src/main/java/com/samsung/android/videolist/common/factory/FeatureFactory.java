/*
 * Resolves the feature-query backend, SEM or SDL, once and caches it in a static field for all
 * later callers.
 */
package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.InterfaceLib.common.constant.FeatureInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.constant.SdlFeature;
import com.samsung.android.videolist.semlibrary.common.constant.SemFeature;

public class FeatureFactory {

    private static FeatureInterface mFeature = null;

    /**
     * The flag is read only on the first call; later calls return the cached object.
     */
    public static FeatureInterface getFeature() {
        if (mFeature == null) {
            if (Feature.FLAG_IS_SEM_AVAILABLE) {
                mFeature = SemFeature.getInstance();
            } else {
                mFeature = SdlFeature.getInstance();
            }
        }
        return mFeature;
    }

    public static boolean isSupportSep() {
        // Always asks the SEM backend, whatever FLAG_IS_SEM_AVAILABLE says.
        return SemFeature.getInstance().isSupportSep();
    }
}
