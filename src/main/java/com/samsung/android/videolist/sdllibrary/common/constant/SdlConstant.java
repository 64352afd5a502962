/*
 * Groups string keys for media columns, search suggestions, system settings and a context service
 * name into non-instantiable nested classes. It also has a lazily created shared instance that
 * reports the build version value from semhost.BuildVersionSem; the instance is created on the
 * first getInstance call and reused afterwards.
 */
package com.samsung.android.videolist.sdllibrary.common.constant;

import android.os.Build;

public class SdlConstant {
    private  static SdlConstant mConstant = null;

    private SdlConstant() {

    }

    public static SdlConstant getInstance() {
        if (mConstant == null) {
            mConstant = new SdlConstant();
        }

        return mConstant;
    }

    public int getBuildVersion() {
        // SDL_INT is returned as is; SdlPersona compares the same field against a threshold.
        return semhost.BuildVersionSem.SDL_INT;
    }

    /**
     * Each nested group has a private constructor, so it serves only as a namespace for its
     * constants.
     */
    public static final class MediaColumns {
        public static final String IS_DRM = "is_drm";

        private MediaColumns() {
        }
    }

    public static final class Search {
        public static final String SUGGEST_URI_PATH_REGEX_QUERY = "search_suggest_regex_query";
        public static final String SUGGEST_COLUMN_TEXT_4 = "suggest_text_4";
        public static final String SUGGEST_COLUMN_MIME_TYPE = "suggest_mime_type";
        public static final String SUGGEST_COLUMN_URI = "suggest_uri";
        public static final String SUGGEST_COLUMN_TEXT_3 = "suggest_text_3";

        private Search() {
        }
    }

    /**
     * This nested System shadows java.lang.System throughout SdlConstant, so any use of the
     * standard class inside this file must be written as java.lang.System.
     */
    public static final class System {
        public static final String PEN_HOVERING_INFORMATION_PREVIEW = "pen_hovering_information_preview";
        public static final String PEN_HOVERING = "pen_hovering";

        private System() {
        }
    }

    /**
     * This nested Context shadows the platform Context by simple name inside SdlConstant, so code
     * here that needs the platform class must use its full name.
     */
    public static final class Context {
        public static final String PERSONA_SERVICE = "persona";

        private Context() {
        }
    }

}
