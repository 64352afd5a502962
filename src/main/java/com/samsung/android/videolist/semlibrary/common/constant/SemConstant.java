/*
 * Holds string keys for search suggestion columns, system settings, a system service name and a
 * media column, grouped in nested holder classes whose private constructors leave only their
 * static fields usable; the outer singleton exposes the build version read from
 * semhost.BuildVersionSem.
 */
package com.samsung.android.videolist.semlibrary.common.constant;

import android.os.Build;

public class SemConstant {
    private static SemConstant mConstant = null;

    private SemConstant () {}

    public static SemConstant getInstance() {
        if (mConstant == null) {
            mConstant = new SemConstant();
        }
        return mConstant;
    }

    /**
     * Returns the semhost constant directly, so the value is fixed by that helper, not computed
     * here.
     */
    public int getBuildVersion() {
        return semhost.BuildVersionSem.SEM_INT;
    }

    public static final class Search {
        private Search () {}
        public static final String SUGGEST_URI_PATH_REGEX_QUERY = "search_suggest_regex_query";
        public static final String SUGGEST_COLUMN_URI = "suggest_uri";
        public static final String SUGGEST_COLUMN_MIME_TYPE = "suggest_mime_type";
        public static final String SUGGEST_COLUMN_TEXT_3 = "suggest_text_3";
        public static final String SUGGEST_COLUMN_TEXT_4 = "suggest_text_4";
    }

    /**
     * Inside SemConstant this nested class shadows java.lang.System, so code here must fully
     * qualify java.lang.System to reach the standard one.
     */
    public static final class System {
        private System () {}
        public static final String PEN_HOVERING = "pen_hovering";
        public static final String PEN_HOVERING_INFORMATION_PREVIEW = "";
    }

    /**
     * Inside SemConstant this nested class shadows android.content.Context, so the platform type
     * must be fully qualified here.
     */
    public static final class Context {
        private Context () {}
        public static final String PERSONA_SERVICE = "persona";
    }

    public static final class MediaColumns {
        private MediaColumns () {}
        public static final String IS_DRM = "is_drm";
    }
}
