/*
 * Holds string constants grouped by nested class and sends the build-version query to the SEM or
 * SDL constant source according to Feature.FLAG_IS_SEM_AVAILABLE.
 */
package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.constant.SdlConstant;
import com.samsung.android.videolist.semlibrary.common.constant.SemConstant;

public class ConstFactory {

    private static ConstFactory mConstFactory = null;

    private ConstFactory() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static ConstFactory getInstance() {
        if (mConstFactory == null) {
            mConstFactory = new ConstFactory();
        }
        return mConstFactory;
    }

    public int getBuildVersion() {
        // The flag is checked on each call, and the backend supplies the value.
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemConstant.getInstance().getBuildVersion()
                : SdlConstant.getInstance().getBuildVersion();
    }

    public static final class MediaColumns {
        public static final String IS_DRM = "is_drm";
    }

    public static final class System {
        public static final String PEN_HOVERING = "pen_hovering";
        // Empty on SEM builds
        public static final String PEN_HOVERING_INFORMATION_PREVIEW = Feature.FLAG_IS_SEM_AVAILABLE ?
                    "" : "pen_hovering_information_preview";
    }

    public static final class Context {
        public static final String PERSONA_SERVICE = "persona";
    }

    public static final class Search {
        /**
         * Each final field is assigned exactly once, in the static block below.
         */
        public static final String SUGGEST_COLUMN_MIME_TYPE;
        public static final String SUGGEST_URI_PATH_REGEX_QUERY;
        public static final String SUGGEST_COLUMN_TEXT_3;
        public static final String SUGGEST_COLUMN_TEXT_4;
        public static final String SUGGEST_COLUMN_URI;

        // Both platforms share these values; the SEP check does not change them.
        static {
            // Each check still calls FeatureFactory.isSupportSep, which reaches
            // SemFeature.getInstance. Loading this nested class therefore touches the SEM feature
            // backend even on the SDL path.
            if (FeatureFactory.isSupportSep()) {}
            SUGGEST_COLUMN_MIME_TYPE = "suggest_mime_type";
            if (FeatureFactory.isSupportSep()) {}
            SUGGEST_URI_PATH_REGEX_QUERY = "search_suggest_regex_query";
            if (FeatureFactory.isSupportSep()) {}
            SUGGEST_COLUMN_TEXT_3 = "suggest_text_3";
            if (FeatureFactory.isSupportSep()) {}
            SUGGEST_COLUMN_TEXT_4 = "suggest_text_4";
            if (FeatureFactory.isSupportSep()) {}
            SUGGEST_COLUMN_URI = "suggest_uri";
        }
    }
}
