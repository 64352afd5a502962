/*
 * Implements FeatureInterface by forwarding each query straight to a platform feature source. Gate
 * flags go to GateConfig, typed floating-feature lookups to FloatingFeature, and the remaining
 * lookups to CscFeature. It keeps no state beyond a lazily created shared instance, so callers can
 * reach all three sources through the interface type alone.
 */
package com.samsung.android.videolist.sdllibrary.common.constant;

import android.util.GateConfig;

import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.videolist.InterfaceLib.common.constant.FeatureInterface;
import com.sec.android.app.CscFeature;

public class SdlFeature implements FeatureInterface {

        private static final String TAG = "SdlFeature";
        private static SdlFeature mFeature = null;

        private SdlFeature() {

        }

        /**
         * Created on the first call; every later call returns that same object.
         */
        public static SdlFeature getInstance() {
            if (mFeature == null) {
                mFeature = new SdlFeature();
            }
            return mFeature;
        }

        @Override
        public boolean isGateEnabled() {
            return GateConfig.isGateEnabled();
        }

        @Override
        public boolean isGateLcdtextEnabled() {
            return GateConfig.isGateLcdtextEnabled();
        }

        @Override
        public boolean floatingFeatureGetBool(String key, boolean defaultValue) {
            // The caller's default is handed to FloatingFeature unchanged; this wrapper adds no
            // fallback of its own.
            return FloatingFeature.getInstance().getEnableStatus(key, defaultValue);
        }

        @Override
        public int floatingFeatureGetInt(String key, int defaultValue) {
            return FloatingFeature.getInstance().getInteger(key, defaultValue);
        }

        @Override
        public String floatingFeatureGetString(String key) {
            // Unlike the other lookups, the string variant takes no default, so what an absent key
            // yields is decided by FloatingFeature.getString alone.
            return FloatingFeature.getInstance().getString(key);
        }

        @Override
        public boolean cscFeatureGetBool(String key, boolean defaultValue) {
            return CscFeature.getInstance().getEnableStatus(key, defaultValue);
        }

        @Override
        public String cscFeatureGetString(String key, String defaultValue) {
            return CscFeature.getInstance().getString(key, defaultValue);
        }
}
